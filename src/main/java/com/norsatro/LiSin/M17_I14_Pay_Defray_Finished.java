/*
 * Shows the result of a finished payment and sends the user back to an earlier screen. onCreate
 * copies each detail from the intent extras into a BookingResult and then writes the shown fields
 * into the layout's text views. The OK button calls returnToPrevious, which picks the target
 * screen from the backActivity extra, passes the hospital code, hospital name and member function
 * type on, and finishes this screen.
 */
package com.norsatro.LiSin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.BookingResult;
import com.norsatro.LiSin.util.view.TitleBar;

public class M17_I14_Pay_Defray_Finished extends ActivityMemberAuthority implements View.OnClickListener {

    // 代付細節
    protected TextView  payDateView;
    protected TextView  cardNumberView;
    protected TextView  payAmountView;
    protected TextView  patNameView;
    protected TextView  inDateView;
    protected TextView  patIdView;
    protected TextView  deptNameView;
    protected TextView  apnNameView;


    // 完成按鈕
    private Button      okButton;

    // 病院代碼
    protected String    hospitalCode7;
    // 病院名稱
    protected String    hospitalName13;
    /**
     * Built field by field from the extras in onCreate; dateseq, memo, payIsSuccess and payTradeNo
     * are stored here but never put on screen.
     */
    protected BookingResult payRecord;
    /**
     * Routing key read from the extras; relatedPay, scanQRCode and pendingList each select a
     * specific screen, and any other value falls through to the menu.
     */
    protected String backActivity;


    public void returnToPrevious() {
        Bundle data = new Bundle();
        data.putString("hospital",      hospitalCode7);
        data.putString("hospitalName",  hospitalName13);
        data.putSerializable("fastVal", memberFuncType);
        Intent intent = null;
        // For example, a flow started from M17_I32 carries relatedPay and returns to the M17_I31
        // query screen.
        switch (backActivity) {
            case "relatedPay":
                intent = new Intent(this, M17_I31_Related_Pay_Defray_Pending_Query.class);
                break;
            case "scanQRCode":
                intent = new Intent(this, M17_I12_Pay_Defray_Scan_QRCode.class);
                break;
            case "pendingList":
                intent = new Intent(this, M17_I11_Pay_Defray_Pending_List.class);
                break;
            default:
                intent = new Intent(this, M17_I10_Pay_Defray_Menu.class);
        }
        // With CLEAR_TOP, if the target screen is already in the back stack, the activities above
        // it are removed instead of a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(data);
        startActivity(intent);
        // Finishing here keeps the receipt out of the back stack, so Back from the target cannot
        // return to it.
        M17_I14_Pay_Defray_Finished.this.finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_m17i14_ok: {
                returnToPrevious();
                break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the inherited onCreate has already begun finishing this activity, so
        // neither extras nor views are touched.
        if (isFinishing()) return;

        Bundle data = getIntent().getExtras();
        hospitalCode7 = data.getString("hospital");
        hospitalName13 = data.getString("hospitalName");
        backActivity = data.getString("backActivity");

        // The keys read here must match the ones M17_I33.openFinished writes.
        payRecord = new BookingResult();
        // Every value is read with getString, so a key missing from the bundle leaves its field
        // null and its text view empty.
        payRecord.cardNumber = data.getString("cardNumber");
        payRecord.dateseq = data.getString("dateseq");
        payRecord.idNumber = data.getString("idNumber");
        payRecord.memo = data.getString("memo");
        payRecord.patName = data.getString("patName");
        payRecord.opdDate = data.getString("opdDate");
        payRecord.payDateTime = data.getString("payDateTime");
        payRecord.payIsSuccess = data.getString("payIsSuccess");
        payRecord.payMoney = data.getString("payMoney");
        payRecord.payTradeNo = data.getString("payTradeNo");
        payRecord.deptName = data.getString("deptName");
        payRecord.apnName = data.getString("apnName");
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.m17_i14_pay_defray_finished);
        new TitleBar(this).setTitle(R.string.PayDefrayFinished);

        payDateView = (TextView)findViewById(R.id.txt_m17i14_pay_date);
        payDateView.setText(payRecord.payDateTime);

        cardNumberView = (TextView)findViewById(R.id.txt_m17i14_pay_card);
        cardNumberView.setText(payRecord.cardNumber);

        payAmountView = (TextView)findViewById(R.id.txt_m17i14_pay_amount);
        payAmountView.setText(payRecord.payMoney);

        patNameView = (TextView)findViewById(R.id.txt_m17i14_pay_pat_name);
        patNameView.setText(payRecord.patName);

        patIdView = (TextView)findViewById(R.id.txt_m17i14_pay_pat_id);
        patIdView.setText(payRecord.idNumber);

        inDateView = (TextView)findViewById(R.id.txt_m17i14_pay_in_date);
        inDateView.setText(payRecord.opdDate);

        apnNameView = (TextView)findViewById(R.id.txt_m17i14_apn_name);
        apnNameView.setText(payRecord.apnName);

        deptNameView = (TextView)findViewById(R.id.txt_m17i14_dept_name);
        deptNameView.setText(payRecord.deptName);

        // assign buttons
        okButton = (Button) findViewById(R.id.btn_m17i14_ok);
        // Only this button is wired, so returnToPrevious is reached only through onClick.
        okButton.setOnClickListener(this);

    }


}
