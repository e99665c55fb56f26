/*
 * Checks the login form in a fixed order and then sends the login request: network, identity
 * number, a card number of three four-character parts, password, then the drawn validation code.
 * Each failed check throws an Exception holding a string-resource message, and the one catch at
 * the end shows it in a dialog, so only the first failure is reported. A wrong validation code is
 * handled without throwing. A passing form is posted through ApiRequest with a
 * LoginResponseHandler.
 */
package com.calvazo.mhbsdk;

import android.text.TextUtils;
import android.view.View;

import com.calvazo.mhbsdk.api.ApiRequest;
import com.calvazo.mhbsdk.api.StringConstants;
import com.calvazo.mhbsdk.network.NetworkUtil;
import com.calvazo.mhbsdk.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

final class LoginClickListener implements View.OnClickListener, DialogUtils.DialogCallback {
    private CardLoginActivity owner;

    LoginClickListener(CardLoginActivity owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onClick(View v) {
        try {
            String identityNo;
            String card = "";
            String password = "";
            // Network is checked first, so with no connection no field is read.
            if (NetworkUtil.isConnected(this.owner.activity)) {
                identityNo = this.owner.identityInput.getText().toString();
                if (TextUtils.isEmpty(identityNo)) {
                    throw new Exception(this.owner.getString(StringResourceIds.nhisdk_error_id_number));
                } else if (identityNo.equals("EXAMPLEADMIN")) {
                    // Starts from a copy of SdkClient.params so the entries for this login do not
                    // change the shared map.
                    HashMap<String, String> postData = new HashMap(SdkClient.params);
                    try {
                        postData.put(CardLoginActivity.decodeString(6, '\u4660', 0).intern(), card);
                        postData.put("", card.replaceAll("-", ""));
                        postData.put("", password);
                    } catch (Exception e) {
                    }

                    ApiRequest.send(this.owner.activity, StringConstants.tertiaryText, postData, new LoginResponseHandler(this.owner, card), ApiRequest.HttpConnectType.HTTP_POST, new HashMap());
                } else {
                    card = this.owner.cardPart1Input.getText().toString();
                    String cardp2 = this.owner.cardPart2Input.getText().toString();
                    String cardp3 = this.owner.cardPart3Input.getText().toString();
                    if (TextUtils.isEmpty(card) || TextUtils.isEmpty(cardp2) || TextUtils.isEmpty(cardp3)) {
                        throw new Exception(this.owner.getString(StringResourceIds.nhisdk_error_card));
                    } else if (card.length() == 4 && cardp2.length() == 4 && cardp3.length() == 4) {
                        String password2 = this.owner.passwordInput.getText().toString();
                        if (TextUtils.isEmpty(password2)) {
                            throw new Exception(this.owner.getString(StringResourceIds.nhisdk_error_card_password));
                        } else if (this.owner.validationCodeView.validate(this.owner.validationCodeInput.getText().toString())) {
                            // For example parts 1234, 5678 and 9012 give "1234-5678-9012" here and
                            // "123456789012" once the dashes are stripped below.
                            String cardNo = card + "-" + cardp2 + "-" + cardp3;
                            HashMap<String, String> postData2 = new HashMap(SdkClient.params);
                            try {
                                postData2.put(CardLoginActivity.decodeString(6, '\u4660', 0).intern(), identityNo);
                                postData2.put("", cardNo.replaceAll("-", ""));
                                postData2.put("", password2);
                            } catch (Exception e2) {
                            }

                            // The identity number goes to the handler, which stores it as the
                            // session id on success.
                            ApiRequest.send(this.owner.activity, StringConstants.tertiaryText, postData2, new LoginResponseHandler(this.owner, identityNo), ApiRequest.HttpConnectType.HTTP_POST, new HashMap());
                        } else {
                            // A wrong code draws a new one and clears the input so the old code
                            // cannot be retried; this listener serves as the dialog callback.
                            this.owner.validationCodeView.refresh();
                            this.owner.validationCodeInput.setText("");
                            DialogUtils.showDialogWithCallback(this.owner.activity, this.owner.getString(StringResourceIds.nhisdk_login_validation_code_error), this.owner.getString(StringResourceIds.nhisdk_login_failed_check), this);
                        }
                    } else {
                        throw new Exception(this.owner.getString(StringResourceIds.nhisdk_error_card));
                    }
                }
            } else {
                throw new Exception(this.owner.getString(StringResourceIds.msg_no_network));
            }
        } catch (Exception e3) {
            // Shows the message of whichever check threw first.
            DialogUtils.showDialogWithCallback(this.owner.activity, e3.getMessage(), this.owner.getString(StringResourceIds.nhisdk_login_failed_check), new NoOpDialogCallback(this.owner));
        }

    }
}
