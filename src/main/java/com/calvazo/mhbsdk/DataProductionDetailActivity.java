/*
 * Shows the medical data categories passed in the launching intent as rows, one per category, each
 * summarising its checked year-months. It also handles the result of the download screen that
 * DownloadClickListener starts. onCreate reads dataList and selectAllMode from the extras, wires
 * the logout and download listeners, and fills the rows only when the list has entries. The
 * listeners read the package-visible fields dataList, selectAllMode, gson and activity, so
 * onCreate must set them first. onActivityResult then picks a dialog, a finish or nothing, based
 * on the result code and the isContinueChoiceData extra.
 */
package com.calvazo.mhbsdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.calvazo.mhbsdk.domain.ChoiceSet;
import com.calvazo.mhbsdk.domain.DataYearMonth;
import com.calvazo.mhbsdk.domain.MedicalDataHistory;
import com.calvazo.mhbsdk.domain.MedicalInfoData;
import com.calvazo.mhbsdk.util.DialogUtils;

import java.util.List;

import codec.text.cipher.PairCipher;

public class DataProductionDetailActivity extends AppCompatActivity {
    private TextView logoutView;
    private LinearLayout detailContainer;
    private RelativeLayout downloadButton;

    List<MedicalInfoData> dataList;
    boolean selectAllMode;
    Gson gson;
    Activity activity;

    /**
     * Request code that DownloadClickListener passes to startActivityForResult; onActivityResult
     * only acts on results carrying this value.
     */
    static int requestCode = 5005;
    /**
     * Set to true once at least one category row has been added to detailContainer.
     */
    private boolean hasContainerItems = false;
    /**
     * The four keys that decodeString passes to PairCipher.decodePair for every pair of chars.
     */
    private static char cipherKeyZ = 61646, cipherKeyA = 31054, cipherKeyB = 64978, cipherKeyC = 46513;

    // Decodes an encoded string two chars at a time; the first decoded char holds the length.
    private static String decodeString(String encoded) {
        // Input is read in pairs, so codes[counter + 1] is read for each even counter.
        int counter = 0;
        char[] codes = encoded.toCharArray();
        char[] output = new char[codes.length];
        for (char[] block = new char[2];
             counter < codes.length;
             counter += 2) {
            block[0] = codes[counter];
            int nextIdx = counter + 1;
            block[1] = codes[nextIdx];
            PairCipher.decodePair(block, cipherKeyZ, cipherKeyA, cipherKeyB, cipherKeyC);
            output[counter] = block[0];
            output[nextIdx] = block[1];
        }
        char len = output[0];
        // Slot 0 is only the length, so the text is the len chars that follow it.
        return new String(output, 1, len);
    }

    /**
     * Adds one inflated row to detailContainer for each category that has non-empty summary text.
     */
    private void populateDetailList() {
        for (MedicalInfoData info : dataList) {
            ViewGroup container = this.detailContainer;
            String categoryName = info.getoCtgyName();
            List<MedicalDataHistory> histories = info.getoDataHistory();
            Boolean allSelect = info.isAllSelect();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            View itemView = this.activity.getLayoutInflater().inflate(R.layout.medical_data_detail_item, null);
            LinearLayout itemLayout = itemView.findViewById(R.id.nhisdk_data_detail_item_layout);
            TextView titleView = itemView.findViewById(R.id.nhisdk_data_detail_item_title);
            TextView contentView = itemView.findViewById(R.id.nhisdk_data_detail_item_content);
            titleView.setText(categoryName);
            String content;
            if (histories == null || histories.size() <= 0) {
                content = "";
            } else {
                content = "";
                // Counts histories with a null or empty year; compared against the history count
                // below to detect a category with no year breakdown.
                int emptyYearCount = 0;

                for (MedicalDataHistory history : histories) {
                    String year = history.getoYear();
                    if (year == null || year.equals("")) {
                        ++emptyYearCount;
                    }

                    if (history.getDataYearMonthList() != null && history.getDataYearMonthList().size() > 0) {
                        for (DataYearMonth dataYearMonth : history.getDataYearMonthList()) {
                            if (dataYearMonth.getCheck()) {
                                // Checked year-months are concatenated in list order across all
                                // histories, so checked values "A" then "B" give "AB".
                                content = new StringBuilder().append(content).append(dataYearMonth.getYearMonth())
                                        .append("").toString();
                            }
                        }
                    }
                }

                // Every history without a year and the category fully selected: show the "all data" text
                if (allSelect && emptyYearCount == histories.size()) {
                    content = this.getString(R.string.nhisdk_data_production_detail_all_data);
                }
            }

            String text = (new StringBuilder()).append(content).append("").toString().replace("", "").replace("", "");
            contentView.setText(text);
            itemLayout.setLayoutParams(params);
            // A category with nothing checked, and not fully selected, gets no row, though its
            // view was already inflated.
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            if (!this.hasContainerItems) {
                this.hasContainerItems = true;
            }

            container.addView(itemView);
        }

    }

    @Override
    protected void onActivityResult(int request, int resultCode, Intent data) {
        super.onActivityResult(request, resultCode, data);
        // Results from other request codes are ignored apart from the super call.
        if (request == requestCode) {
            String message;
            // -1 is RESULT_OK and 0 is RESULT_CANCELED; any other code, such as the 1 that
            // onBackPressed sets, finishes this screen so it passes back down the stack.
            if (resultCode != -1) {
                if (resultCode != 0) {
                    this.finish();
                    return;
                }

                // A cancel carrying isContinueChoiceData true means the user chose to keep
                // selecting, so no dialog is shown and the screen stays open.
                boolean continueChoice = false;
                if (data != null && data.getExtras() != null) {
                    continueChoice = data.getExtras().getBoolean("isContinueChoiceData", false);
                }

                if (!continueChoice) {
                    if (data != null && data.getExtras() != null) {
                        // The launched screen's timeout message is shown; it is empty when no
                        // extras came back.
                        message = data.getExtras().getString("timeoutRtnMsg");
                    } else {
                        message = "";
                    }

                    DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Context context = activity;
                            Intent intent = new Intent();
                            intent.setClass(context, CardLoginActivity.class);
                            // 67108864 is FLAG_ACTIVITY_CLEAR_TOP, so returning to
                            // CardLoginActivity removes the activities above it.
                            intent.setFlags(67108864);
                            context.startActivity(intent);
                        }
                    };
                    DialogUtils.showConfirmDialog(this.activity, message, this.getString(R.string.nhisdk_data_production_dialog_ok), okListener);
                }
                return;
            } else {
                // A successful download offers two choices: log out to CardLoginActivity, or go
                // back to the caller.
                message = this.getString(R.string.nhisdk_data_download_dialog_msg);
                String logoutText = this.getString(R.string.nhisdk_data_download_dialog_logout_app);
                String continueText = this.getString(R.string.nhisdk_data_download_dialog_continue);
                DialogInterface.OnClickListener logoutListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ChoiceSet.openActivityClearTop(activity, CardLoginActivity.class);
                    }
                };
                DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isContinueChoiceData", true);
                        intent.putExtras(bundle);
                        setResult(-1, intent);
                        finish();
                    }
                };
                DialogUtils.showConfirmDialogWithTwoButtons(this.activity, message, logoutText, continueText, logoutListener, continueListener);
                return;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Result code 1 is neither OK nor CANCELED; a caller using the same handling as
        // onActivityResult here would finish as well.
        this.setResult(1);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DownloadClickListener uses this reference to show dialogs and start the download screen.
        this.activity = this;
        this.gson = new Gson();
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // Both extras keys are produced at runtime by decodeString and interned.
            this.dataList = (List) this.getIntent().getExtras().getSerializable(decodeString("").intern());
            this.selectAllMode = this.getIntent().getExtras().getBoolean(decodeString("").intern());
        }

        this.setContentView(R.layout.activity_data_production_detail);
        this.logoutView = this.findViewById(R.id.nhisdk_data_logout);
        this.detailContainer = this.findViewById(R.id.nhisdk_data_production_detail_layout);
        this.downloadButton = this.findViewById(R.id.nhisdk_data_production_detail_download_btn);
        this.logoutView.setOnClickListener(new LogoutClickListener(this));
        this.downloadButton.setOnClickListener(new DownloadClickListener(this));
        // With no extras, or an empty list, no rows are built and the download button does
        // nothing.
        if (this.dataList != null && this.dataList.size() > 0) {
            this.populateDetailList();
        }
    }
}
