/*
 * Changes the inherited payment confirm screen for a related person. Pressing OK first shows a
 * consent dialog, and only its payment button calls submitPayment. A finished payment goes to
 * M17_I34, and every BookingResult field that M17_I14 reads travels as an extra, together with the
 * backActivity value.
 */
package com.norsatro.LiSin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norsatro.LiSin.dataclass.BookingResult;
import com.norsatro.LiSin.webservice.HospitalWebServiceAdapter;

public class M17_I33_Related_Pay_Defray_Confirm extends M17_I13_Pay_Defray_Confirm implements View.OnClickListener {

    @Override
    protected void openFinished(BookingResult payRecord) {
        Bundle data = new Bundle();
        data.putString("hospital",      hospitalCode6);
        data.putString("hospitalName",  hospitalName12);
        data.putSerializable("fastVal", memberFuncType);
        data.putString("cardNumber", payRecord.cardNumber);
        data.putString("dateseq", payRecord.dateseq);
        data.putString("idNumber", payRecord.idNumber);
        data.putString("memo", payRecord.memo);
        data.putString("patName" , payRecord.patName);
        data.putString("opdDate", payRecord.opdDate);
        data.putString("payDateTime", payRecord.payDateTime);
        data.putString("payIsSuccess", payRecord.payIsSuccess);
        data.putString("payMoney", payRecord.payMoney);
        data.putString("payTradeNo", payRecord.payTradeNo);
        // The department comes from the inherited deptName field, not from payRecord.
        data.putString("deptName", deptName);
        data.putString("apnName", payRecord.apnName);
        data.putString("backActivity", backActivity);
        Intent intent = new Intent(this, M17_I34_Related_Pay_Defray_Finished.class);
        // CLEAR_TOP plus finish removes this confirm screen, so Back from the receipt cannot lead
        // to a second payment.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(data);
        startActivity(intent);
        M17_I33_Related_Pay_Defray_Confirm.this.finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_m17i13_Ok: {
                // Payment is not submitted here; it runs only from okClickListener, which is
                // attached to the dialog's payment button.
                dialogHelper.showDialog(" ", "已獲得就醫者同意\n繳交此筆費用", 3, okClickListener, "付款", null);
                break;
            }
            case R.id.btn_m17i13_cancel: {
                goBack();
                break;
            }
        }
    }
    private View.OnClickListener okClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            submitPayment();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        paymentService = null;
        // Replaced before super.onCreate, so the inherited setup already sees this adapter.
        paymentService = new HospitalWebServiceAdapter(webServices);
        super.onCreate(savedInstanceState);
    }

}
