/*
 * Plan selection screen with a pick-item option, an all-items option and a logout link. onCreate
 * has to run first, because it sets the activity and gson fields that the three click listeners
 * read, and then attaches those listeners. Results come back to onActivityResult and are told
 * apart by the two static request codes. An all-items result shows either a logout-or-continue
 * dialog or a timeout message, and a successful pick-item result closes this screen with
 * RESULT_OK.
 */
package com.calvazo.mhbsdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.calvazo.mhbsdk.domain.ChoiceSet;
import com.calvazo.mhbsdk.util.AppLinkHelper;
import com.calvazo.mhbsdk.util.DialogUtils;

public class PlanSelectActivity extends AppCompatActivity {
    /**
     * Self-reference set in onCreate and used as the Context by the listeners and dialogs.
     */
    Activity activity;
    /**
     * The two request codes must differ so that onActivityResult can tell the two launches apart.
     */
    static int pickRequestCode = 5001;
    static int allRequestCode = 5002;
    /**
     * Shared with AllItemClickListener to serialize the choice sent to DownloadStatementActivity.
     */
    Gson gson;
    private RelativeLayout pickItemView;
    private RelativeLayout allItemView;
    private TextView logoutView;
    private TextView contentText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK offers logout or continue, RESULT_CANCELED may show a timeout message, and any
        // other result code does nothing.
        if (requestCode == allRequestCode) {
            if (resultCode == RESULT_OK) {
                DialogInterface.OnClickListener logoutListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Logout passes CardLoginActivity to ChoiceSet.openActivityClearTop, while
                        // continue only dismisses the dialog and the user stays on this screen.
                        ChoiceSet.openActivityClearTop(activity, CardLoginActivity.class);
                    }
                };
                DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                DialogUtils.showConfirmDialogWithTwoButtons(activity, getString(StringResourceIds.nhisdk_data_download_dialog_msg), getString(StringResourceIds.nhisdk_data_download_dialog_logout_app), getString(StringResourceIds.nhisdk_data_download_dialog_continue), logoutListener, continueListener);
            } else if (resultCode == RESULT_CANCELED) {
                // Empty default: with no extras, or a missing or empty timeoutRtnMsg, no dialog
                // appears. getString can return null, hence the null check below.
                String timeoutMessage = "";
                if (data != null && data.getExtras() != null) {
                    timeoutMessage = data.getExtras().getString("timeoutRtnMsg");
                }
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Context context = PlanSelectActivity.this.activity;
                        Intent intent = new Intent();
                        intent.setClass(context, CardLoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                };
                if (timeoutMessage != null && !timeoutMessage.equals("")) {
                    DialogUtils.showConfirmDialog(activity, timeoutMessage, getString(StringResourceIds.nhisdk_data_production_dialog_ok), okListener);
                }
            }
        } else if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            // Passes the success on to whoever started this screen and then closes it.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.gson = new Gson();
        setContentView(LayoutRes.activity_plan_selection);
        this.logoutView = findViewById(IdRes.nhisdk_data_logout);
        this.contentText = findViewById(IdRes.nhisdk_plan_selection_txt_content);
        this.pickItemView = findViewById(IdRes.nhisdk_plan_pick_item_btn);
        this.allItemView = findViewById(IdRes.nhisdk_plan_all_item_btn);
        this.logoutView.setOnClickListener(new LogoutClickListener(this));
        this.pickItemView.setOnClickListener(new PickItemClickListener(this));
        this.allItemView.setOnClickListener(new AllItemClickListener(this));
        AppLinkHelper.applyLinks(activity,contentText);
    }
}
