/*
 * Handles the login reply. It parses the JSON, shows the server's rMsg if the status field lacks
 * the expected value, then shows the first sub entry's oMsg if that is non-empty. Otherwise oToken
 * and the identity number become the SDK session, the card number is encrypted and stored or
 * cleared according to the remember-card box, and the plan screen is started for a result. Any
 * exception in this, including a missing status field or an empty sub array, ends in the generic
 * error dialog. A failed request shows a different error.
 */
package com.calvazo.mhbsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calvazo.mhbsdk.api.ApiRequest;
import com.calvazo.mhbsdk.util.ApiClient;
import com.calvazo.mhbsdk.util.DialogUtils;
import com.calvazo.mhbsdk.util.KeystoreCrypto;
import com.calvazo.mhbsdk.util.PasswordMaskTransformation;

import java.io.UnsupportedEncodingException;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.HashMap;

import javax.crypto.Cipher;

final class LoginResponseHandler implements ApiRequest.RequestCallback {
    private static char[] decodeTable = {};
    private CardLoginActivity owner;
    /**
     * Becomes SdkClient.sessionId once the login succeeds.
     */
    private String identityNo;

    LoginResponseHandler(CardLoginActivity owner, String identityNo) {
        this.owner = owner;
        this.identityNo = identityNo;
    }

    @Override
    public final void onSuccess(String response) {
        try {
            AbstractMap result = PasswordMaskTransformation.MaskedCharSequence.parseJsonObject(response);
            if (!((String) result.get(decodeText(new int[0], true, "").intern())).equals(decodeText(new int[0], false, "").intern())) {
                DialogUtils.showDialogWithCallback(this.owner.activity, (String) result.get("rMsg"), this.owner.getString(StringResourceIds.nhisdk_login_failed_check), new NoOpDialogCallback(this.owner));
                return;
            }
            AbstractList list = PasswordMaskTransformation.MaskedCharSequence.parseJsonArray((String) result.get("sub"));
            // Only the first entry of sub is read; an empty array throws and ends in the generic
            // error dialog.
            if (!TextUtils.isEmpty((CharSequence) ((HashMap) list.get(0)).get("oMsg"))) {
                DialogUtils.showDialogWithCallback(this.owner.activity, (String) ((HashMap) list.get(0)).get("oMsg"), this.owner.getString(StringResourceIds.nhisdk_login_failed_check), new NoOpDialogCallback(this.owner));
                return;
            }

            // The session is set before the remember-card step, so a storage failure there does
            // not undo the login.
            SdkClient.sessionKey = (String) ((HashMap) list.get(0)).get("oToken");
            SdkClient.sessionId = this.identityNo;
            if (this.owner.rememberCardCheck.isChecked()) {
                try {
                    // Built from the current field text in the dash form that CardLoginActivity
                    // splits when it restores the number.
                    String cardNo = this.owner.cardPart1Input.getText() + "-" + this.owner.cardPart2Input.getText() + "-" + this.owner.cardPart3Input.getText();
                    // Mode 1 is ENCRYPT_MODE; init creates a fresh IV, which is saved because
                    // decryption needs it, and the ciphertext is stored as hex.
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    cipher.init(1, KeystoreCrypto.getOrCreateAesKey());
                    ApiClient.getInstance().saveIv(cipher.getIV());
                    ApiClient.getInstance().saveValue("HEALTH_CARD_NUMBER", ApiClient.bytesToHexString(cipher.doFinal(cardNo.getBytes("UTF-8"))));
                    ApiClient.setCardNumber(ApiClient.getInstance().getValue("HEALTH_CARD_NUMBER"));
                } catch (Exception e) {
                    // Saving failed, so no card number is kept
                    ApiClient.getInstance().saveValue("HEALTH_CARD_NUMBER", "");
                }
            } else {
                // An unticked box clears the stored number, so the next onCreate shows the hint
                // instead of filled fields.
                ApiClient.getInstance().saveValue("HEALTH_CARD_NUMBER", "");
            }

            Activity activity = this.owner.activity;
            int requestCode = CardLoginActivity.planRequestCode;
            Intent intent = new Intent();
            intent.setClass(activity, PlanSelectActivity.class);
            // The result of this screen comes back to CardLoginActivity.onActivityResult.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            DialogUtils.showDialogWithCallback(this.owner.activity, this.owner.getString(StringResourceIds.nhisdk_error_code_095), this.owner.getString(StringResourceIds.nhisdk_login_failed_check), new NoOpDialogCallback(this.owner));
        }

    }

    @Override
    public final void onFailure() {
        // Runs when the request itself fails, so no reply is parsed.
        DialogUtils.showDialogWithCallback(this.owner.activity, this.owner.getString(StringResourceIds.nhisdk_error_code_099), this.owner.getString(StringResourceIds.nhisdk_login_failed_check), new NoOpDialogCallback(this.owner));
    }

    // Rebuilds an obfuscated string from the decode table.
    private static String decodeText(int[] spec, boolean reverse, String mask) throws UnsupportedEncodingException {
        // A null mask skips the mask step; after it come rotation, reversal and shift, in that
        // order.
        byte[] maskBytes = mask != null ? mask.getBytes("ISO-8859-1") : null;
        // spec must hold at least four entries: offset, length, shift and rotation.
        int offset = spec[0];
        int length = spec[1];
        int shift = spec[2];
        int rotation = spec[3];
        char[] chars = new char[length];
        System.arraycopy(decodeTable, offset, chars, 0, length);
        if (maskBytes != null) {
            char[] decoded = new char[length];
            char previous = 0;
            for (int i = 0; i < length; i++) {
                // Each char is doubled, plus one where the mask byte is 1, minus the char produced
                // just before it; for example chars 3, 5 with mask 1, 0 give 3*2+1-0=7, then
                // 5*2-7=3.
                if (maskBytes[i] == 1) {
                    decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                } else {
                    decoded[i] = (char) ((chars[i] << 1) - previous);
                }
                previous = decoded[i];
            }
            chars = decoded;
        }

        // Rotates left by rotation places; for example "abcde" with rotation 2 gives split 3 and
        // becomes "cdeab".
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            int split = length - rotation;
            System.arraycopy(copy, 0, chars, split, rotation);
            System.arraycopy(copy, rotation, chars, 0, split);
        }

        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = chars[length - i - 1];
            }
            chars = reversed;
        }

        // Subtracts shift from every char; char arithmetic wraps within 16 bits.
        if (shift > 0) {
            for (int i = 0; i < length; i++) {
                chars[i] -= spec[2];
            }
        }

        return new String(chars);
    }
}
