/*
 * Handles the download button on DataProductionDetailActivity. If SdkClient.purgeExpiredEntries()
 * returns false, it shows the over-limit dialog. Otherwise it turns the host's selection into a
 * ChoiceWrapper, serialises it with the host's Gson, and starts DownloadStatementActivity for a
 * result. That result comes back to the host's onActivityResult through the shared request code.
 */
package com.calvazo.mhbsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvazo.mhbsdk.domain.ChoiceItem;
import com.calvazo.mhbsdk.domain.ChoiceWrapper;
import com.calvazo.mhbsdk.domain.DataYearMonth;
import com.calvazo.mhbsdk.domain.MedicalDataHistory;
import com.calvazo.mhbsdk.domain.MedicalInfoData;
import com.calvazo.mhbsdk.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

final class DownloadClickListener implements View.OnClickListener {
    private static int shiftKey = 27;

    // Shifts each char, then optionally rotates and reverses the result.
    private static String decodeShifted(int offset, boolean reverse, int rotation, String encoded, int length) {
        char[] source = encoded.toCharArray();
        char[] result = new char[length];

        for (int index = 0; index < length; ++index) {
            result[index] = (char) (source[index] + offset);
            result[index] -= shiftKey;
        }

        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            int split = length - rotation;
            System.arraycopy(copy, 0, result, split, rotation);
            System.arraycopy(copy, rotation, result, 0, split);
        }

        if (reverse) {
            char[] reversed = new char[length];
            for (int index = 0; index < length; ++index) {
                reversed[index] = result[length - index - 1];
            }
            result = reversed;
        }

        return new String(result);
    }

    private DataProductionDetailActivity host;

    DownloadClickListener(DataProductionDetailActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // A false result blocks the download and shows the nhisdk_over_produce_number message
        // instead.
        if (!SdkClient.purgeExpiredEntries()) {
            DataProductionDetailActivity host = this.host;
            String message = host.getString(R.string.nhisdk_over_produce_number);
            DialogUtils.showDialogWithCallback(host.activity, message, host.getString(R.string.nhisdk_login_failed_check),
                    new DialogCallbackImpl(host));
            return;
        }

        if (this.host.dataList != null && this.host.dataList.size() > 0) {
            ChoiceWrapper wrapper = new ChoiceWrapper();
            // In select-all mode the wrapper carries null items, so no per-category detail is
            // sent.
            if (this.host.selectAllMode) {
                wrapper.setTitle("");
                wrapper.setItems((List) null);
            } else {
                wrapper.setTitle("");

                for (MedicalInfoData data : this.host.dataList) {
                    ChoiceItem item = new ChoiceItem();
                    item.setCode(data.getoCtgy());
                    // A fully selected category sends null values; otherwise its checked
                    // year-months are collected, and a category without histories leaves values
                    // unset.
                    if (data.isAllSelect()) {
                        item.setLabel("");
                        item.setValues((List) null);
                    } else {
                        item.setLabel("");
                        if (data.getoDataHistory() != null && data.getoDataHistory().size() > 0) {
                            List<String> values = new ArrayList<>();

                            for (MedicalDataHistory history : data.getoDataHistory()) {
                                for (DataYearMonth dataYearMonth : history.getDataYearMonthList()) {
                                    if (dataYearMonth.getCheck()) {
                                        values.add(dataYearMonth.getYearMonth());
                                    }
                                }
                            }

                            item.setValues(values);
                        }
                    }

                    List<ChoiceItem> items = wrapper.getItems();
                    // The first item starts a new list; later items are added to whatever getItems
                    // returns, and the list is set back each time.
                    if (items == null || items.size() == 0) {
                        items = new ArrayList<>();
                    }

                    items.add(item);
                    wrapper.setItems(items);
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString(AllItemClickListener.choiceKey(), this.host.gson.toJson(wrapper));
            Activity activity = this.host.activity;
            int requestCode = DataProductionDetailActivity.requestCode;
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(activity, DownloadStatementActivity.class);
            // Launched from the host activity, so the result arrives in
            // DataProductionDetailActivity.onActivityResult.
            activity.startActivityForResult(intent, requestCode);
        }
    }

}
