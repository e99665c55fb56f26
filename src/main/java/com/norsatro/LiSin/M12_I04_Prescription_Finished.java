/*
 * Shows the prescription result text and prompt passed in by M12_I02_Prescription_Number, and
 * returns to ThreeBannerMenu when OK is tapped. The hospital ID and name read from its extras are
 * passed on to the menu under the keys "hospital" and "hospitalName".
 */
package com.norsatro.LiSin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.TitleBar;

public class M12_I04_Prescription_Finished extends ActivityParent implements View.OnClickListener {
    private Button okButton;
    private String hospitalId, hospitalName;
    private TextView promptView, medicineText;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle extras = getIntent().getExtras();
        hospitalId = extras.getString("hospitalID");
        hospitalName = extras.getString("hospitalName");

        setContentView(R.layout.m12_i04_prescription_finished);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.prescription, null);

        okButton = (Button) findViewById(R.id.btn_m12i04_prescription_ok);
        okButton.setOnClickListener(this);

        medicineText = (TextView) findViewById(R.id.txt_m12i04_medTxt);
        // Holds the token returned by getChronicMedicines on the previous screen.
        String medMsg = extras.getString("strPrescruotionMsg");
        medicineText.setText(medMsg);

        promptView = (TextView) findViewById(R.id.m12_i04_PromptMessage);
        String prompt = extras.getString("strPromptMessage");
        promptView.setText(prompt);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_m12i04_prescription_ok) {
            returnToMenu();
        }
    }

    private void returnToMenu() {
        Bundle bundle = new Bundle();
        bundle.putString("hospital", hospitalId);
        bundle.putString("hospitalName", hospitalName);
        Intent intent = new Intent(M12_I04_Prescription_Finished.this, ThreeBannerMenu.class);
        // When a ThreeBannerMenu is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the
        // screens stacked above it instead of putting a new menu on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
