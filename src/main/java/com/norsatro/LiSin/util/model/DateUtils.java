package com.norsatro.LiSin.util.model;

/**
 * Dates as the screens pass them on: eight digits, with or without separators, become yyyy/MM/dd
 * (the callers strip the "/" again where a server wants yyyyMMdd). Anything else is returned as
 * it came.
 */
public class DateUtils {
    public static String normalizeDate(String date) {
        String digits = date == null ? "" : date.replaceAll("[^0-9]", "");
        if (digits.length() != 8) {
            return date;
        }
        return digits.substring(0, 4) + "/" + digits.substring(4, 6) + "/" + digits.substring(6);
    }
}
