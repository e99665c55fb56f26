/*
 * Collects an ID number and a prescription barcode, checks that both are filled, and fetches the
 * chronic-medicine result on a worker thread before opening M12_I04_Prescription_Finished with the
 * returned token and the prompt text. The barcode can be typed or filled in from
 * M12_I03_Prescription_Scanner, which opens only once camera permission is held; the permission
 * request and the scan both use request code 1. On creation, two background lookups for hospitalId
 * load an alert, shown in a dialog, and a prompt, shown on screen. Each worker thread stores its
 * result in a field and then signals a Handler, which does the UI work on the main thread.
 */
package com.norsatro.LiSin;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norsatro.LiSin.dataclass.TokenHolder;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

public class M12_I02_Prescription_Number extends ActivityParent implements View.OnClickListener
{
    private Button queryButton, scanButton;
    private EditText idNumberInput;
    private EditText barcodeInput;
    /**
     * Taken from the "hospitalID" extra and used for the alert and prompt lookups; the
     * prescription query sends the R.string.hospital_id resource instead.
     */
    private String hospitalId;
    /**
     * Shared with prescriptionHandler, which reads the errorCode and errorMessage left here by
     * getChronicMedicines.
     */
    private CCallWebServices webService = new CCallWebServices();
    private TokenHolder prescriptionResult;
    /**
     * One field reused by every loading step; loadPromptText shows no dialog of its own but
     * dismisses whatever this field holds.
     */
    private ProgressDialog progressDialog;
    private String scannedCode;
    /**
     * Filled by loadPromptText's worker and forwarded as strPromptMessage to the result screen.
     */
    private String promptText;
    private String chronicAlertText;
    private MessageDialog dialogHelper;
    private TextView promptView;

    private void queryPrescription() {
        String idNumber = idNumberInput.getText().toString().trim();
        String barcode = barcodeInput.getText().toString().trim();
        // Collects the label of each missing field, one per line, and trim makes whitespace-only
        // input count as empty. With both fields blank, the dialog shows please_input_this, then
        // the ID label, a newline and the code label.
        String errors = "";
        if (idNumber.length() == 0) {
            errors += getResources().getString(R.string.id_number);
        }
        if (barcode.length() == 0) {
            if (!errors.equals("")) errors += "\n";
            errors += getResources().getString(R.string.prescription_code);
        }
        if (!errors.equals("")) {
            dialogHelper.show(getString(R.string.please_input_this).toString() + errors);
            return;
        }

        // The spinner stays until prescriptionHandler dismisses it. The worker re-reads both
        // fields and stores the result before posting message 0, so the handler sees it.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
        Thread worker = new Thread() {
            public void run() {
                String idNum = idNumberInput.getText().toString().trim();
                String code = barcodeInput.getText().toString().trim();
                prescriptionResult = webService.getChronicMedicines(getString(R.string.hospital_id), idNum, code, context);
                prescriptionHandler.sendEmptyMessage(0);
            }
        };
        worker.start();
    }

    final Handler prescriptionHandler = new Handler() {
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            // A non-empty errorCode from the web call wins: the error dialog is shown and no
            // navigation happens.
            if (!webService.errorCode.equals("")) {
                dialogHelper.show(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", webService.errorMessage), null);
                return;
            }
            if (msg.what != 0) return;

            Bundle bundle = new Bundle();
            // The key spelling strPrescruotionMsg must match the key M12_I04_Prescription_Finished
            // reads.
            bundle.putString("strPrescruotionMsg", prescriptionResult.token);
            bundle.putString("strPromptMessage", promptText);

            Intent intent = new Intent(M12_I02_Prescription_Number.this, M12_I04_Prescription_Finished.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    private void loadChronicAlert() {
        // alertHandler reads the error state from this instance, not from webService.
        final CCallWebServices service = new CCallWebServices();
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
        final Handler alertHandler = new Handler() {
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                if (!service.errorCode.equals("")) {
                    // An error here closes the whole screen once the dialog is acknowledged,
                    // because the listener calls finish().
                    dialogHelper.show(AppUtils.getErrorMessage(getApplicationContext(), "ErrUser", service.errorMessage), new View.OnClickListener() {
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    return;
                }
                // An empty alert text means there is nothing to show.
                if (!chronicAlertText.equalsIgnoreCase("")) {
                    dialogHelper.show(chronicAlertText);
                }
            }
        };

        Thread worker = new Thread() {
            public void run() {
                chronicAlertText = service.getAlertMessage(hospitalId, "Chronic", "alert", "", context);
                alertHandler.sendEmptyMessage(0);
            }
        };
        worker.start();
    }

    private void loadPromptText() {
        final CCallWebServices service = new CCallWebServices();
        // Dismisses the dialog opened by loadChronicAlert; when the fetched prompt is empty, the
        // prompt view keeps its layout text.
        final Handler promptHandler = new Handler() {
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                if (!promptText.equalsIgnoreCase("")) {
                    promptView.setText(promptText);
                }
            }
        };

        Thread worker = new Thread() {
            public void run() {
                promptText = service.getAlertMessage(hospitalId, "Chronic", "message", "", context);
                promptHandler.sendEmptyMessage(0);
            }
        };
        worker.start();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_m12i02_query:
                queryPrescription();
                break;
            case R.id.m12_i01_btnScanBarcode:
                openScanner();
                break;
        }
    }

    private void openScanner() {
        // Without camera permission this only asks for it; onRequestPermissionsResult calls back
        // here once it is granted, and the scanner then starts.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
        	ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            startActivityForResult(new Intent(this, M12_I03_Prescription_Scanner.class), 1);
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.m12_i02_prescription_number);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.prescription);

        Bundle intentExtras = getIntent().getExtras();
        // getExtras() must not be null here, because its values are read directly.
        hospitalId = intentExtras.getString("hospitalID");
        intentExtras.getString("hospitalName");

        dialogHelper = new MessageDialog(this);

        queryButton = (Button) findViewById(R.id.btn_m12i02_query);
        queryButton.setOnClickListener(this);

        scanButton = (Button) findViewById(R.id.m12_i01_btnScanBarcode);
        scanButton.setOnClickListener(this);

        idNumberInput = (EditText) findViewById(R.id.edt_m12i02_id_num);
        barcodeInput = (EditText) findViewById(R.id.edt_m12i02_barcode);

        // The ID input is capped at 10 characters and upper-cased as it is typed.
        InputFilter[] idFilters = new InputFilter[]{
            new InputFilter.LengthFilter(10),
            new InputFilter.AllCaps()
        };
        idNumberInput.setFilters(idFilters);

        // The barcode is capped at 12 characters and upper-cased. These filters also run on
        // setText, so a scanned 13-character code is kept as its first 12 characters in capitals.
        InputFilter[] barcodeFilters = new InputFilter[]{
            new InputFilter.LengthFilter(12),
            new InputFilter.AllCaps()
        };
        barcodeInput.setFilters(barcodeFilters);

        promptView = (TextView) findViewById(R.id.m12_i00_PromptMessage);

        // Both lookups start together; only loadChronicAlert shows the loading dialog.
        loadChronicAlert();
        loadPromptText();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, such as leaving the scanner with the back key, returns no RESULT_OK
        // and leaves the field unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            scannedCode = data.getStringExtra("scanBarCode");
            barcodeInput.setText(scannedCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // A grant calls openScanner again, which now passes the permission check and launches
            // the scanner; a denial only shows a short notice.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "已經拿到相機權限囉!", Toast.LENGTH_SHORT).show();
                openScanner();
            } else {
                Toast.makeText(this, "尚未取得相機權限!", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
