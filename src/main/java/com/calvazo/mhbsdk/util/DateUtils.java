package com.calvazo.mhbsdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>日期工具類。</p>
 *
 */
public final class DateUtils {

    static {
        new SimpleDateFormat("");
    }

    // 檢查 dateB 是否比 dateA 晚超過一分鐘
    public static boolean isMoreThanMinuteApart(long dateA, long dateB) {
        // 設置日期格式
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = new Date(dateA);
        Date date2 = new Date(dateB);
        String formattedA = format.format(date1);
        String formattedB = format.format(date2);
        // 計算從 dateA 到 dateB 的毫秒差異
        long diff = date2.getTime() - date1.getTime();
        // 將毫秒差異轉換為秒
        double second = diff / 1000.0;
        // 返回是否超過一分鐘
        return second > 60.0;
    }

    // 檢查 dateB 是否比 dateA 晚超過一天
    public static boolean isMoreThanDayApart(long dateA, long dateB) {
        // 設置日期格式
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = new Date(dateA);
        Date date2 = new Date(dateB);
        String formattedA = format.format(date1);
        String formattedB = format.format(date2);
        // 計算從 dateA 到 dateB 的毫秒差異
        long diff = date2.getTime() - date1.getTime();
        // 將毫秒差異轉換為小時
        double hour = diff / 3600000.0;
        // 返回是否超過一天
        return hour > 24.0;
    }
}
