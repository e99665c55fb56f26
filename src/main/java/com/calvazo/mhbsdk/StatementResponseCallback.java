/*
 * Handles the outcome of the download request for DownloadStatementActivity. onSuccess parses the
 * response text into a map and compares its result field with an expected value, both built by
 * decodeLiteral. On a match it stores the returned ticket number in LocalStorage and closes the
 * screen with RESULT_OK. Other outcomes either close the screen with a timeout message or show the
 * server's message, or a generic error code, in the failure dialog. onFailure always shows the
 * generic failure dialog, and the flow counters are static state shared by every instance.
 */
package com.calvazo.mhbsdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvazo.mhbsdk.api.ApiRequest;
import com.calvazo.mhbsdk.util.LocalStorage;
import com.calvazo.mhbsdk.util.PasswordMaskTransformation;

import java.util.AbstractMap;

final class StatementResponseCallback implements ApiRequest.RequestCallback {
    /**
     * Added to index before every table lookup and to the starting read position in decodeLiteral.
     */
    private static int tableOffset = 2029136100;
    private static int lengthBase = 39;
    private static int charBase = -1138390242;
    private static short[] decodeShorts;
    /**
     * Both counters are rewritten mod 128, so their values stay in 0..127 and are shared across
     * instances.
     */
    private static int flowCounter;
    private static int flowIndex = 1;
    /**
     * decodeLiteral reads this byte table whenever it is non-null and falls back to decodeShorts
     * only when it is null.
     */
    private static byte[] decodeBytes = {};
    /**
     * The screen this response belongs to; every path in onSuccess and onFailure either finishes
     * it or shows a dialog on it.
     */
    private DownloadStatementActivity activity;

    StatementResponseCallback(DownloadStatementActivity downloadstatementactivity) {
        activity = downloadstatementactivity;
    }

    // Decodes an obfuscated string literal from the lookup table
    private static String decodeLiteral(int lengthOffset, int index, int charOffset, byte xorKey, short addend) {
        // The output length is lengthOffset plus lengthBase, so for example -37 gives 2
        // characters; only a sum of -1 makes it read the length from the table at tableOffset +
        // index instead.
        StringBuilder joiner = new StringBuilder();
        int length = lengthOffset + lengthBase;
        int fromTable;
        if (length == -1) {
            int n = flowCounter + 27;
            flowIndex = n % 128;
            int n2 = n % 2;
            fromTable = 1;
        } else {
            fromTable = 0;
        }
        tableLookup: {
            if (fromTable != 0) {
                int n = flowCounter + 119;
                flowIndex = n % 128;
                if (n % 2 == 0) {
                    byte[] bytes = decodeBytes;
                    ((StatementResponseCallback) null).superHashCode();
                    int hasBytes = bytes != null ? 1 : 0;
                    if (hasBytes == 0) {
                        length = (short) (decodeShorts[tableOffset + index] + lengthBase);
                        break tableLookup;
                    }
                } else if (decodeBytes == null) {
                    length = (short) (decodeShorts[tableOffset + index] + lengthBase);
                    break tableLookup;
                }
                int n3 = flowCounter + 61;
                flowIndex = n3 % 128;
                int n4 = n3 % 2;
                length = (byte) (decodeBytes[tableOffset + index] + lengthBase);
            }
        }
        // A zero or negative length yields an empty string.
        if (length > 0) {
            int n = flowCounter + 123;
            flowIndex = n % 128;
            int n2 = n % 2;
            // Reading starts at the last table entry for the literal and moves down one entry per
            // character; it is shifted one further when the length itself came from the table.
            int position = index + length - 2 + tableOffset + (fromTable != 0 ? 1 : 0);
            // The first character comes from the arguments alone: charOffset plus charBase.
            char current = (char) (charOffset + charBase);
            joiner.append(current);
            for (int charPos = 1; charPos < length; charPos++) {
                int n3 = flowCounter + 1;
                flowIndex = n3 % 128;
                int n4 = n3 % 2;
                byte[] bytes = decodeBytes;
                int next;
                short step;
                if (bytes != null) {
                    next = position - 1;
                    step = (byte) (bytes[position] + addend);
                } else {
                    short[] shorts = decodeShorts;
                    next = position - 1;
                    step = (short) (shorts[position] + addend);
                }
                // Each character is the previous one plus (entry + addend) XOR xorKey, so one
                // wrong entry shifts every character after it; char arithmetic wraps at 16 bits.
                current += step ^ xorKey;
                position = next;
                joiner.append(current);
            }
        }
        return joiner.toString();
    }

    @Override
    public final void onFailure() {
        int i = flowCounter + 107;
        flowIndex = i % 128;
        if (i % 2 != 0) {
            DownloadStatementActivity statementActivity = activity;
            DownloadStatementActivity.showFailedDialog(statementActivity,
                statementActivity.getString(StringResourceIds.nhisdk_error_code_099));
        } else {
            DownloadStatementActivity statementActivity = activity;
            DownloadStatementActivity.showFailedDialog(statementActivity,
                statementActivity.getString(StringResourceIds.nhisdk_error_code_099));
            int length = ((Object[]) null).length;
        }
        int k = flowCounter + 31;
        flowIndex = k % 128;
        int j = k % 2;
    }

    @Override
    public final void onSuccess(String networkResultStr) {
        int k = flowCounter + 117;
        flowIndex = k % 128;
        int j1 = k % 2;
        AbstractMap networkResultMap;

        successPath: {
            try {
                // A parse error, a missing field or a non-string value here reaches the catch
                // below, which shows error 095.
                networkResultMap = PasswordMaskTransformation.MaskedCharSequence.parseJsonObject(networkResultStr);

                String resultValue = (String) networkResultMap.get(decodeLiteral(-32, -2029136100, 1138390324, (byte) -115, (short) 0).intern());
                String expectedValue = decodeLiteral(-35, -2029136094, 1138390313, (byte) 2, (short) 0);
                // A matching result leaves the labelled block and continues to the ticket handling
                // after it.
                if (resultValue.equals(expectedValue.intern())) {
                    break successPath;
                }
                String resultKey = decodeLiteral(-32, -2029136100, 1138390324, (byte) -115, (short) 0);
                // A second specific result closes the screen with RESULT_CANCELED and hands rMsg
                // back to the caller under timeoutRtnMsg.
                if (((String) networkResultMap.get(resultKey.intern())).equals("")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    networkResultMap.get("rMsg");
                    bundle.putString("timeoutRtnMsg", (String) networkResultMap.get("rMsg"));
                    intent.putExtras(bundle);
                    activity.setResult(0, intent);
                    activity.finish();
                    return;
                }
                // When rMsg is empty or missing, the generic 095 message is shown instead of a
                // blank dialog.
                if (TextUtils.isEmpty((CharSequence) networkResultMap.get("rMsg"))) {
                    DownloadStatementActivity.showFailedDialog(activity,
                        activity.getString(StringResourceIds.nhisdk_error_code_095));
                    return;
                }
            } catch (Exception exception) {
                DownloadStatementActivity statementActivity = activity;
                DownloadStatementActivity.showFailedDialog(statementActivity,
                    statementActivity.getString(StringResourceIds.nhisdk_error_code_095));
                return;
            }

            // Reached for any other result that carries an rMsg; the server's message is shown as
            // it is.
            k = flowIndex + 95;
            flowCounter = k % 128;
            int j = k % 2;

            try {
                DownloadStatementActivity.showFailedDialog(activity, (String) networkResultMap.get("rMsg"));
                return;
            } catch (Exception exception) {
                DownloadStatementActivity statementActivity = activity;
                DownloadStatementActivity.showFailedDialog(statementActivity,
                    statementActivity.getString(StringResourceIds.nhisdk_error_code_095));
                return;
            }
        }

        k = flowCounter + 101;
        flowIndex = k % 128;
        int j2 = k % 2;
        try {
            // The ticket number is the success payload; a missing or empty one falls through to
            // the generic error below.
            String ticketNum = (String) networkResultMap.get("oTicketNum");
            if (!TextUtils.isEmpty(ticketNum)) {
                String timestamp = String.valueOf(System.currentTimeMillis());
                // Each ticket gets its own key made from the File_Ticket_ prefix and the current
                // time in milliseconds, so repeated downloads add entries instead of replacing
                // earlier ones, unless two saves fall in the same millisecond.
                LocalStorage.getInstance().save("File_Ticket_".concat(String.valueOf(timestamp)), ticketNum);
                // -1 is Activity.RESULT_OK; this is the only place in the class that reports
                // success to the caller.
                activity.setResult(-1);
                activity.finish();
                return;
            }
        } catch (Exception exception) {
            DownloadStatementActivity statementActivity = activity;
            DownloadStatementActivity.showFailedDialog(statementActivity,
                statementActivity.getString(StringResourceIds.nhisdk_error_code_095));
            return;
        }

        k = flowIndex + 81;
        flowCounter = k % 128;
        int j3 = k % 2;
        // A matching result without a ticket number shows error 095.
        try {
            DownloadStatementActivity.showFailedDialog(activity,
                activity.getString(StringResourceIds.nhisdk_error_code_095));
            return;
        } catch (Exception exception) {
        }
        DownloadStatementActivity statementActivity = activity;
        DownloadStatementActivity.showFailedDialog(statementActivity,
            statementActivity.getString(StringResourceIds.nhisdk_error_code_095));
    }

    /**
     * Returns the superclass hash code; it is private and not part of the callback interface.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
