/*
 * Shows the pass produced by the questionnaire: it reads the hospital, token, note, effective
 * date, id, name, phone and purpose text from the intent and puts them in text views. It draws the
 * token as a 768 by 768 QR bitmap with ZXing's BarcodeEncoder. The OK button goes back to the menu
 * activity with the hospital id and name.
 */
package com.norsatro.LiSin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsatro.LiSin.util.view.TitleBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class M16_I02_M_TOCC_QRCode extends ActivityMemberAuthority implements View.OnClickListener {
    private ImageView qrImage;
    private Button okButton;
    private TextView noteView, dateView, idView, nameView, telView, typeView;
    private String token, note, effectiveDate, idValue, nameValue, telValue, typeText, hospitalId, hospitalName3;
    /**
     * Sends the id under "hospitalID", a different key from the "hospital" this screen received.
     * CLEAR_TOP closes the activities above an existing menu instance, and finish ends this one.
     */
    public void returnToMenu() {
        Bundle bundle = new Bundle();
        bundle.putString("hospitalID", hospitalId);
        bundle.putString("hospitalName", hospitalName3);
        Intent intent = new Intent( getApplicationContext(), ThreeBannerMenu.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_m16i02_ok) {
            returnToMenu();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setContentView(R.layout.m16_i02_m_tocc_qrcode);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.tocc);

        Bundle extras = getIntent().getExtras();
        hospitalId = extras.getString("hospital");
        hospitalName3=extras.getString("hospitalName");
        // trim needs both TOCCToken and TOCCNote present and non-null, or onCreate throws.
        token      = extras.getString("TOCCToken").trim();
        note      = extras.getString("TOCCNote").trim();
        effectiveDate= extras.getString("TOCCEffectiveDate");
        idValue    = extras.getString("TOCCId");
        nameValue  = extras.getString("TOCCName");
        telValue   = extras.getString("TOCCTel");
        typeText   = extras.getString("TOCCTypeText");

        // Find views
        qrImage     = findViewById(R.id.imgQRCode);
        okButton    = findViewById(R.id.btn_m16i02_ok);
        okButton.setOnClickListener(this);


        noteView    = findViewById(R.id.m16_i02_TOCCNote);
        // Turns literal backslash-n pairs into real line breaks, so a note "a\nb" sent as text
        // shows on two lines.
        noteView.setText(note.replace("\\n", "\n"));

        // Drop the first five characters (year part) of the date
        dateView    = findViewById(R.id.m16_i02_mmdd);
        // Keeps everything from index 5, so a "yyyy-MM-dd" value shows as "MM-dd"; a non-null
        // value shorter than five characters throws.
        String mmdd = effectiveDate == null ? null : effectiveDate.substring(5);
        dateView.setText(mmdd);
        idView      = findViewById(R.id.m16_i02_id);
        idView.setText(idValue);

        nameView    = findViewById(R.id.m16_i02_name);
        nameView.setText(nameValue);

        telView     = findViewById(R.id.m16_i02_tel);
        telView.setText(telValue);

        typeView    = findViewById(R.id.m16_i02_type);
        typeView.setText(typeText);
        // With an empty token no QR is drawn and the image view stays empty.
        if (!token.equals("")) {
            //創建存放生成二維碼的容器, 設定寬高
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = null;
            try {
                int w = 768;
                int h = 768;
                bitmap = barcodeEncoder.encodeBitmap( token, BarcodeFormat.QR_CODE, w, h);
                qrImage.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

}
