/*
 * Handles a tap on the all-items option of the plan selection screen. onClick first calls
 * SdkClient.purgeExpiredEntries, and a false result shows the over-limit dialog. Otherwise it
 * serializes a ChoiceWrapper titled "Y" with null items through the host's Gson and stores the
 * JSON in a Bundle under the key from choiceKey. It then starts DownloadStatementActivity for a
 * result with PlanSelectActivity.allRequestCode, which the host's onActivityResult handles. The
 * static counters are shared by decodeString and onClick: each writes one of them from the other.
 */
package com.calvazo.mhbsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import codec.text.cipher.BlockCipher;
import com.calvazo.mhbsdk.domain.ChoiceWrapper;
import com.calvazo.mhbsdk.util.DialogUtils;

import java.util.List;

final class AllItemClickListener implements View.OnClickListener {
    /**
     * Host screen whose activity, gson and getString are used in onClick.
     */
    private PlanSelectActivity activity;
    // opaque control-flow counters
    private static int flowSeed;
    private static int flowState = 1;
    // key for the string cipher
    private static int[] cipherKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    AllItemClickListener(PlanSelectActivity activity) {
        this.activity = activity;
    }

    // Decodes an enciphered string: each pair of ints holds four chars, deciphered as one block.
    private static String decodeString(int[] encodedData, int length) {
        // The parity of flowSeed + 49 picks the buffer size and starting index. With an odd step
        // the buffer holds two chars per int, so 14 ints give 28 chars and decoding starts at
        // index 0.
        int step = flowSeed + 49;
        flowState = step % 128;
        char[] chars;
        char[] decoded;
        int startIndex;
        int[] decryptKey;
        if(step%2 == 0) {
            chars = new char[4];
            decoded = new char[encodedData.length >> 0];
            decryptKey = (int[])cipherKey.clone();
            startIndex = 1;
        } else{
            chars = new char[4];
            decoded = new char[encodedData.length << 1];
            decryptKey = (int[])cipherKey.clone();
            startIndex = 0;
        }


        int nextStep = flowSeed + 69;
        flowState = nextStep % 128;
        int nextParity = nextStep % 2;
        for(;startIndex < encodedData.length; startIndex += 2) {

            int loopStep = flowSeed + 79;
            flowState = loopStep % 128;
            int loopParity = loopStep % 2;
            // Each int packs two chars, high 16 bits first; the char cast keeps only the low 16
            // bits, so 0x00410042 gives 'A' then 'B'.
            chars[0] =(char) (encodedData[startIndex] >> 16);
            chars[1] =(char) encodedData[startIndex];
            chars[2] =(char) (encodedData[startIndex + 1] >> 16);
            chars[3] =(char) encodedData[startIndex + 1];
            // false selects the deciphering direction, and the four chars are processed in place
            // with the cloned key.
            BlockCipher.process(chars,decryptKey,false);
            // Two chars per int, so the block read at int index 4 lands at chars 8 to 11.
            int offset = startIndex << 1;
            decoded[offset] = chars[0];
                decoded[offset+1] = chars[1];
                decoded[offset+2] = chars[2];
                decoded[offset+3] = chars[3];
        }

        // Padding past length is cut off; for choiceKey, 28 decoded chars are trimmed to 26.
        return new String(decoded, 0, length);
    }

    // The extras key of the choice JSON, which DownloadClickListener and DownloadStatementActivity
    // use too.
    static String choiceKey() {
        // intern makes every call return the same String instance for this key.
        return decodeString(new int[]{-1452947037, -1179044555, 1909320569, -475579248, -938546739, -1802250343, -1801774636, -274582310, 1556752774, 1774442256, -1472843954, 1608132802, -1860565826, -526633512}, 26).intern();
    }

    @Override
    public final void onClick(View view) {
        // A false result from purgeExpiredEntries counts as over the limit and blocks the
        // download.
        boolean overLimit = !SdkClient.purgeExpiredEntries();
        if(overLimit) {
            int step = flowState + 29;
            flowSeed = step % 128;
            int parity = step % 2;

            // Title and message come from string resources; DismissCallback is the dialog's
            // callback.
            DialogUtils.showDialogWithCallback(this.activity.activity, this.activity.getString(StringResourceIds.nhisdk_over_produce_number), this.activity.getString(StringResourceIds.nhisdk_login_failed_check), new DismissCallback(this.activity));
            int nextStep = flowSeed + 3;
            flowState = nextStep % 128;
            int nextParity = nextStep % 2;
        } else {
            ChoiceWrapper choiceWrapper = new ChoiceWrapper();
            choiceWrapper.setTitle("Y");
            choiceWrapper.setItems((List)null);
            this.activity.gson.toJson(choiceWrapper);
            Bundle extras = new Bundle();
            String key = choiceKey();
            extras.putString(key, this.activity.gson.toJson(choiceWrapper));
            Activity host = this.activity.activity;
            int requestCode = PlanSelectActivity.allRequestCode;
            Intent intent = new Intent();
            intent.putExtras(extras);
            // The result comes back to the host's onActivityResult under allRequestCode.
            intent.setClass(host, DownloadStatementActivity.class);
            host.startActivityForResult(intent, requestCode);
        }
    }
}
