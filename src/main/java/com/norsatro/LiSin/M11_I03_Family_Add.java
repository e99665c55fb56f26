/*
 * Lets the user add or edit one family member record (name, ID type and number, birthday, consent
 * flag and photo) stored through IdentityDaoImpl. onCreate reads the launching extras. When an
 * "IDNumber" extra is present, it loads the matching record, fills the form with a masked ID and a
 * slash-formatted birthday, and decodes the stored Base64 photo once the view is laid out. Camera,
 * gallery, crop and saved-file results arrive in onActivityResult, are shrunk and shown in
 * photoView, and saving reads the photo back from that view. The title bar check button runs
 * validateRequiredFields, then saveFamilyMember checks for a conflicting identity, inserts or
 * updates the row, and returns the key fields to the caller with RESULT_OK.
 */
package com.norsatro.LiSin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.desmond.squarecamera.CameraActivity;
import com.norsatro.LiSin.dataclass.FamilyMemberRecord;
import com.norsatro.LiSin.util.model.BitmapDecoder;
import com.norsatro.LiSin.util.model.FamilyDataSource;
import com.norsatro.LiSin.util.model.IdentityDaoImpl;
import com.norsatro.LiSin.util.view.ActionButton;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Patient data maintenance (add/edit) page.
 */
public class M11_I03_Family_Add extends ActivityParent implements
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Numeric ID type code. The spinner listener replaces it with the entry of R.array.idTypes_id
     * at the selected position, and edit mode first sets it from the "idType" extra.
     */
    private int idType = 2; // Default ID type.
    /**
     * Views checked for empty text before saving, filled at the end of onCreate. Each must sit in
     * a LinearLayout whose first child is the TextView used as its label in the error message, or
     * the casts in validateRequiredFields fail.
     */
    private ArrayList requiredFields;
    private EditText nameField;
    private EditText idNumberField;
    private ImageView photoView;
    private ImageButton photoButton;
    private Button birthdayButton;
    private ToggleButton consentToggle;
    private Spinner idTypeSpinner;
    private MessageDialog alertHelper;
    /**
     * Record found by loadFamilyMember. Null makes saving insert a new row; non-null makes it
     * update that row and keep its row ID and create date.
     */
    private FamilyMemberRecord existingMember;
    /**
     * Display size taken in onCreate. Its width bounds photo decoding in onActivityResult, so it
     * must be set before any result arrives.
     */
    private Point screenSize;

    /**
     * Copied from the "hospital" extra and only sent back in the result bundle.
     */
    private String hospitalId;
    /**
     * Unmasked ID from the "IDNumber" extra. It is used for the lookup, and it is saved instead of
     * the field text while the field still shows the masked form.
     */
    private String idNumber;
    /**
     * Birthday from the extras, used only as a lookup key in loadFamilyMember.
     */
    private String birthday;
    /**
     * Used as the picker's initial date. It is set only when the user picks a date, not from a
     * loaded record.
     */
    private String apiBirthday; // Selected birthday as yyyyMMdd.
    /**
     * onCreate overwrites this with the "forPushFlag" extra. Saving sets it from the toggle.
     */
    private String consentFlag = "N";
    /**
     * Copied from the "fun" extra and returned unchanged in the result bundle.
     */
    private String mFun;	// Page mode, defaults to edit.
    // Convert compressed bitmap content into a low-memory bitmap for temporary display.
    private Bitmap getGoodBitmapAddPhoto(Bitmap image) {
        // Shrinks the image to 200 pixels wide through a WEBP and Base64 round trip, then decodes
        // the bytes with a BitmapDecoder bound to photoView, so the displayed bitmap is small.
        String resultStringTemp = compressPhoto(image, 200);
        byte[] byteArray = Base64.decode(resultStringTemp.getBytes(), 0);	// Base64 to byte[].
        BitmapDecoder decoderHelper = new BitmapDecoder(photoView);
        return decoderHelper.decodeBytes(byteArray);
    }

    // Compress bitmap content and convert it into a Base64 string.
    // type 101 keeps the original size, otherwise it is the target width.
    private String compressPhoto(Bitmap bmpPhoto, int type) {
        // A null bitmap yields an empty string instead of encoded data.
        String result = "";

        if (bmpPhoto == null
                || bmpPhoto.equals("")) {
            result = "";
        } else {
            // Resize bitmap.
            Matrix matrix = new Matrix();
            // The scale factor stays 1 for type 101; otherwise it is target width over current
            // width, applied to both axes to keep the aspect ratio. For example, 800x600 with type
            // 200 gives 0.25 and a 200x150 bitmap.
            float sx = (float) 1;
            if (type != 101) {
                // Not 101.
                sx = (float) type / bmpPhoto.getWidth();
            }
            matrix.setScale(sx, sx);
            // The matrix applies the scale while copying; filter false skips bilinear smoothing.
            Bitmap bmp = Bitmap.createBitmap(bmpPhoto, 0, 0,
                    bmpPhoto.getWidth(), bmpPhoto.getHeight(), matrix, false);

            ByteArrayOutputStream baops = new ByteArrayOutputStream();
            // WEBP at quality 100. NO_WRAP gives one unbroken Base64 string, which the
            // Base64.decode calls in this class read back.
            bmp.compress(Bitmap.CompressFormat.WEBP, 100, baops);
            byte[] photo = baops.toByteArray();
            result = Base64.encodeToString(photo, Base64.NO_WRAP);
        }

        return result;
    }

    // Handle photo results from the saved file, the camera, the gallery and the crop screen.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Successful results and crop errors are handled. A cancelled camera, gallery or crop
        // leaves the current photo untouched.
        if (resultCode == RESULT_OK
                || (requestCode == 6709 && resultCode == Crop.RESULT_ERROR)) {
            // Each branch below either sets this bitmap, shows a URI or placeholder, or returns
            // early.
            Bitmap getBitmap = null;
            // Fixed file in the app's internal files directory, read only by request 111.
            File f = new File(getFilesDir(), "familyPic.webp");
            switch (requestCode) {
                case 111:

                    @SuppressWarnings("unused")
                    BitmapDecoder decoderHelper1 = new BitmapDecoder();
                    // Decodes the saved file sampled to the screen width in both dimensions, then
                    // shrinks it to 200 pixels wide. A failed decode shows the p13_user
                    // placeholder.
                    final String filePath = f.getAbsolutePath();
                    getBitmap = BitmapDecoder.decodeSampledFile(filePath,
                            screenSize.x, screenSize.x);
                    getBitmap = getGoodBitmapAddPhoto(getBitmap);
                    if (getBitmap == null || getBitmap.equals("")) {
                        photoView.setImageResource(R.drawable.p13_user);
                    } else {
                        photoView.setImageBitmap(getBitmap);
                    }
                    break;
                case 888:
                    // Without a returned intent there is no path to read, so the current photo
                    // stays.
                    if (data == null) {
                        return;
                    }

                    // The returned Uri's path is opened as a file path, so the camera result must
                    // point at a file.
                    final String filePathTaken = data.getData().getPath();
                    getBitmap = BitmapDecoder.decodeSampledFile(filePathTaken, screenSize.x, screenSize.x);
                    getBitmap = getGoodBitmapAddPhoto(getBitmap);
                    if (getBitmap == null || getBitmap.equals("")) {
                        photoView.setImageResource(R.drawable.p13_user);
                    } else {
                        photoView.setImageBitmap(getBitmap);
                    }
                    break;

                case 6709:
                    // On success the cropped image is shown straight from its output Uri. On error
                    // the crop's error message is shown as a toast.
                    if (resultCode == RESULT_OK) {
                        Uri uri = Crop.getOutput(data);
                        if (uri == null || uri.equals("")) {
                            return;
                        } else {
                            photoView.setImageURI(Crop.getOutput(data));
                        }
                    } else if (resultCode == Crop.RESULT_ERROR) {
                        Toast.makeText(this,
                                Crop.getError(data).getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        return;
                    }
                    break;
                case 999:
                    // Starts a square crop of the picked image. The same output and error handling
                    // then runs on the gallery's own result intent.
                    if (data != null) {
                        startCrop(data.getData());
                    }
                    if (resultCode == RESULT_OK) {
                        Uri uri = Crop.getOutput(data);
                        if (uri == null || uri.equals("")) {
                            return;
                        } else {
                            photoView.setImageURI(Crop.getOutput(data));
                        }
                    } else if (resultCode == Crop.RESULT_ERROR) {
                        Toast.makeText(this,
                                Crop.getError(data).getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        return;
                    }
                    break;
                default:
                    break;

            }// switch

        }// if resultCode
    }

    private void startCrop(Uri source) {
        // Every crop writes to the same "cropped" file in the cache directory, replacing the
        // previous one.
        Uri destination = Uri.fromFile(new File(this.getCacheDir(), "cropped"));
        Crop crop = Crop.of(source, destination);
        crop.asSquare();
        crop.start(M11_I03_Family_Add.this);
    }

    // Validate required fields.
    private void validateRequiredFields() {
        int sz = requiredFields.size();
        String errorString = "";
        LinearLayout requiredParent = null;

        for (int i = 0; i < sz; i++) {
            // Cleared each pass so a filled field never reuses the parent found for an earlier
            // empty one.
            if (requiredParent != null)
                requiredParent = null;
            if (requiredFields.get(i) instanceof EditText) {
                if (((EditText) requiredFields.get(i)).getText().toString()
                        .trim().length() == 0) {
                    requiredParent = (LinearLayout) ((EditText) requiredFields
                            .get(i)).getParent();
                }
            } else if (requiredFields.get(i) instanceof Button) {
                if (((Button) requiredFields.get(i)).getText().toString().trim()
                        .length() == 0) {
                    requiredParent = (LinearLayout) ((Button) requiredFields
                            .get(i)).getParent();
                }
            }
            if (requiredParent != null) {
                // The label is child 0 of the field's parent. For example, an empty name and
                // birthday give "name label\nbirthday label\n", followed by a blank line and
                // ErrorMsg01.
                errorString += ((TextView) requiredParent.getChildAt(0))
                        .getText() + "\n";
            }
        }
        // Saving starts only when no empty field was found.
        if (!errorString.equals("")) {
            errorString += "\n";
            errorString = errorString + getString(R.string.ErrorMsg01);
            alertHelper.showMessage(AppUtils.getErrorMessage(
                    getApplicationContext(), "ErrUser",
                    errorString));
        } else {
            saveFamilyMember();
        }
    }

    // Show birthday picker.
    private void pickBirthday() {
        // Opens the picker preset to apiBirthday. A chosen "yyyy/MM/dd" date is reformatted with
        // the yyyyMMdd pattern into apiBirthday, while the button shows the slash form that saving
        // reads. A null or empty selection changes nothing.
        AppUtils.DatePickerHelper.showBirthdayPicker(
                M11_I03_Family_Add.this, apiBirthday,
                new lib.datetime.picker.OnDateTimeSetListener() {
                    @Override
                    public void onDateSelected(int year, int month,
                                          String selectedDate) {
                        if (selectedDate == null || selectedDate.equals("")) {
                            return;
                        }
                        apiBirthday = AppUtils.formatDateWeekdayPattern(context,
                                selectedDate, "yyyy/MM/dd", "yyyyMMdd", 99);
                        birthdayButton.setText(selectedDate);
                    }
                });
    }

    // Load family member data.
    private void loadFamilyMember() {
        String memberKey = "" + idType + idNumber + birthday;
        FamilyDataSource ds = new IdentityDaoImpl(this);
        try {
            // Looks up by type code string, extras ID and extras birthday. An exception leaves
            // existingMember null, and onCreate then stops filling the form.
            existingMember = ds.findIdentity("" + idType, idNumber, birthday);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Save family member data.
    private void saveFamilyMember() {
        int updateFlag = 0;
        String createDate = "";
        boolean isConflictingIdentity = false;
        FamilyDataSource ds = new IdentityDaoImpl(this);
        FamilyMemberRecord member = new FamilyMemberRecord();
        String generatedPhoneNumber;

        // updateFlag 1 means insert a new row; 0 means update the loaded one.
        if (existingMember == null) {
            updateFlag = 1;
            createDate = "";
        } else {
            updateFlag = 0;
            createDate = existingMember.getCreateDate();
        }

        // Person name.
        member.setName(nameField.getText().toString().trim());

        // ID number; a masked value keeps the original one.
        if (idNumberField.getText().toString().contains("*")) {
            // The masked form from onCreate contains "*", e.g. "A12****789", so an untouched field
            // saves the original ID from the extras instead of the mask. This same value feeds the
            // conflict query.
            member.setIdNumber(idNumber);
            generatedPhoneNumber = idNumber;
        } else {
            member.setIdNumber(idNumberField.getText().toString().trim());
            generatedPhoneNumber = idNumberField.getText().toString().trim();
        }

        // Prepare data for conflict query.
        String idTypeStr = String.valueOf(idType);
        String chartNoStr = generatedPhoneNumber;
        // Digits of the shown birthday, e.g. "2001/03/05" becomes "20010305". This form is both
        // the query key and the stored birthday.
        String birthdayStr = birthdayButton.getText().toString().replace("/", "").trim();
        int maxKey;

        try {
            // Read before anything is written. New rows get maxKey + 1 (a maximum of 7 gives row
            // 8), and a failure aborts with FamilySaveFail before any change.
            maxKey = ds.findMaxMemberKey();
        } catch (Exception e) {
            e.printStackTrace();
            alertHelper.showMessage(AppUtils.getErrorMessage(
                    getApplicationContext(), "ErrUser",
                    getString(R.string.FamilySaveFail)));
            return;
        }

        // Birthday.
        member.setBirthday(birthdayButton.getText().toString()
                .replace("/", "").trim());

        // Consent flags.
        member.setAuthCode(consentToggle.getText().toString());
        // The flag follows the toggle: "Y" when checked, otherwise "N".
        consentFlag = consentToggle.isChecked() ? "Y" : "N";
        // Replaces the toggle-text value set just above, so the stored auth code is always "Y" or
        // "N".
        member.setAuthCode(consentFlag);

        // ID type.
        member.setIdType(String.valueOf(idType));

        // Photo.
        member.setBankNo(compressPhoto(
                ((BitmapDrawable) photoView.getDrawable()).getBitmap(), 101));
        // One timestamp serves as both the create and update date of a new row.
        String clientDate = AppUtils.currentTimestamp();
        
        if (updateFlag == 1) {
            member.setRowIdByValue(maxKey + 1);
            member.setCreateDate(clientDate);
        } else {
            // An edit keeps its existing row ID, so the upsert targets the same row.
            member.setRowIdByValue(existingMember.getRowId());
            // Preserve the original created date.
            member.setCreateDate(createDate);
        }

        // Update timestamp.
        member.setUpdateDate(clientDate);

        // Conflict check only.

        try {
            // New rows pass -1; edits pass their own row ID as the row to leave out of the match.
            int exceptRowId = updateFlag == 1 ? -1 : existingMember.getRowId();
            isConflictingIdentity = ds.hasConflictingMember(
                    idTypeStr, chartNoStr, birthdayStr, exceptRowId
            );
        } catch (Exception e) {
            // On a query failure the data source is closed before FamilySaveFail is shown. A
            // failing close is only logged.
            try {
                ds.closeIfOpen();
            } catch (Exception innerE) {
                innerE.printStackTrace();
            }
            e.printStackTrace();
            alertHelper.showMessage(AppUtils.getErrorMessage(
                    getApplicationContext(), "ErrUser",
                    getString(R.string.FamilySaveFail)));
            return;
        }

        // A conflict stops the save with FamilyExist and leaves the page open for changes.
        if (isConflictingIdentity) {
            alertHelper.showMessage(AppUtils.getErrorMessage(
                    getApplicationContext(), "ErrUser",
                    getString(R.string.FamilyExist)));
            return;
        }

        // Persist local data.
        try {
            // Inserts go through saveIdentity, edits through upsertIdentity.
            if (updateFlag == 1) {
                ds.saveIdentity(member);
            } else {
                ds.upsertIdentity(member);
            }
        } catch (Exception e) {
            try {
                ds.closeIfOpen();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            alertHelper.showMessage(AppUtils.getErrorMessage(
                    getApplicationContext(), "ErrUser",
                    getString(R.string.FamilySaveFail)));
            return;
        }

        // addIDNumber is the field text, so an edit with an untouched ID returns the masked form.
        // addBirthday is digits only.
        Bundle bundle = new Bundle();
        bundle.putString("hospital", hospitalId);
        bundle.putString("fun", mFun);
        bundle.putString("addIDNumber", idNumberField.getText().toString()
                .trim());
        bundle.putString("addBirthday", birthdayButton.getText().toString()
                .replace("/", "").trim());

        // This intent only carries the extras for setResult; nothing is launched with it.
        Intent intent = new Intent(this, M11_I03_Family_Add.this.getClass());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }

    // Request camera permission, or open the camera when it is already granted.
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 567 is matched in onRequestPermissionsResult, which opens the camera
            // once access is granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    567);
        } else {
            openCamera();
        }
    }

    private void showConsentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Consent text is shown in a WebView loaded from a remote page inside the dialog.
        WebView view = new WebView(context);

        view.loadUrl("https://hospital.example/app_use/personalinfo.php");

        // The dialog cannot be cancelled, so it closes only through agree, which checks the
        // toggle, or disagree, which unchecks it.
        builder.setTitle("同意書")
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        consentToggle.setChecked(true);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        consentToggle.setChecked(false);
                    }
                });
        builder.show();
    }

    private void showPhotoOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(M11_I03_Family_Add.this);
        builder.setTitle(R.string.PaymentEditMethod);
        // The order of these adds fixes the positions handled below: 0 camera, 1 gallery, 2
        // delete, 3 cancel.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                M11_I03_Family_Add.this, android.R.layout.select_dialog_item);
        adapter.add(getString(R.string.PaymentTakePic));
        adapter.add(getString(R.string.PaymentPhoto));
        adapter.add(getString(R.string.PaymentDeletePhoto));
        adapter.add(getString(R.string.cancel));

        builder.setAdapter(adapter,
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Launch camera.
                                requestCameraPermission();
                                break;
                            case 1:
                                // Open gallery.
                                pickImageFromGallery();
                                break;
                            case 2:
                                // After deleting, saving compresses this placeholder image as the
                                // member's photo.
                                photoView.setImageResource(R.drawable.p13_user);
                                break;
                            case 3:
                                break;
                        }
                    }
                });
        builder.show();
    }

    // Validate fields and initiate save.
    public void submit() {
        // Saving is reachable only through validation, which calls saveFamilyMember when every
        // required field has text.
        validateRequiredFields();
    }

    public void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 999);
    }

    public void openCamera() {
        // The square camera activity's result comes back under request 888.
        Intent intent = new Intent(this, CameraActivity.class);
        startActivityForResult(intent, 888);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_m11i03_Birthday:
                // Pick birthday.
                pickBirthday();
                break;
            case R.id.btn_m11i03_fourPushFlag:
                // A ToggleButton has already flipped its state when onClick runs, so checked here
                // means the user just turned it on. It is reset to off, and only the consent
                // dialog's agree button turns it on. Turning it off needs no dialog.
                if (consentToggle.isChecked()) {
                    consentToggle.setChecked(false);
                    showConsentDialog();
                }
                break;
            case R.id.image_photo:
                showPhotoOptions();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        String mainTitle;

        super.onCreate(savedInstanceState);// Call parent onCreate.
        setContentView(R.layout.m11_i03_family_add);

        alertHelper = new MessageDialog(this);

        // Get screen size.
        Display display = getWindowManager().getDefaultDisplay();
        // Filled before any activity result can arrive, because photo decoding reads its width.
        screenSize = new Point();
        display.getSize(screenSize);

        Intent intent = getIntent();
        // The launching intent must carry extras; getString is called on this bundle directly.
        Bundle bundle = intent.getExtras();
        hospitalId = bundle.getString("hospital");
        idNumber = bundle.getString("IDNumber");
        birthday = bundle.getString("birthday");
        // Overwritten on save from the toggle, so this value only matters until then.
        consentFlag = bundle.getString("forPushFlag");
        // A missing "fun" extra falls back to "edit".
        mFun = bundle.getString("fun") == null ? "edit" : bundle
                .getString("fun");
        idTypeSpinner = (Spinner) findViewById(R.id.cmb_m11i03_idtype);

        AppUtils.setupIdTypeSpinner(idTypeSpinner, this);

        // Get id type.
        final String[][] idTypes = new String[1][1];
        // idTypes is a final one-element holder so the anonymous listener can replace its content.
        // Each selection rereads R.array.idTypes_id and parses the entry at the selected position
        // into idType.
        idTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                idTypes[0] = getResources().getStringArray(R.array.idTypes_id);
                idType = Integer.valueOf(idTypes[0][idTypeSpinner
                        .getSelectedItemPosition()]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Name field.
        nameField = (EditText) findViewById(R.id.edt_m11i03_name);
        // Names are capped at 30 characters.
        nameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        // ID number field.
        idNumberField = (EditText) findViewById(R.id.edt_m11i03_id_num);
        // IDs are capped at 10 characters and uppercased as typed.
        idNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter.AllCaps()});
        // Focusing the ID field clears it (see onFocusChange).
        idNumberField.setOnFocusChangeListener(this);

        photoView = (ImageView) findViewById(R.id.imageFamily);
        photoButton = (ImageButton) findViewById(R.id.image_photo);
        photoButton.setOnClickListener(this);

        birthdayButton = (Button) findViewById(R.id.btn_m11i03_Birthday);
        birthdayButton.setOnClickListener(this);
        // The cast through Button still yields the ToggleButton.
        consentToggle = (ToggleButton) (Button) findViewById(R.id.btn_m11i03_fourPushFlag);
        consentToggle.setOnClickListener(this);

        // Header.
        if (idNumber != null) {
            // An "IDNumber" extra selects edit mode. getInt returns 0 when "idType" is absent.
            idType = bundle.getInt("idType");
            mainTitle = getString(R.string.PaymentFamilyEdit); // Edit member.

            loadFamilyMember();

            // Without a stored record, onCreate returns before the title bar, its submit button
            // and requiredFields are set up, so the page has no save action.
            if (existingMember == null) {
                return;
            }
            nameField.setText(existingMember.getName());

            // Mask the middle of a long ID number.
            if (existingMember.getIdNumber().length() > 7) {
                // IDs longer than 7 characters show the first 3, four asterisks, then everything
                // from index 7, e.g. "A123456789" becomes "A12****789".
                idNumberField.setText(existingMember.getIdNumber().substring(
                        0, 3)
                        + "****"
                        + existingMember.getIdNumber().substring(7,
                        existingMember.getIdNumber().length()));
            } else {
                idNumberField.setText(existingMember.getIdNumber());
            }
            // A birthday without slashes gets them inserted after 4 and 6 digits, e.g. "20010305"
            // becomes "2001/03/05". This needs at least 6 characters.
            if (existingMember.getBirthday().indexOf("/") == -1) {
                birthdayButton.setText(existingMember.getBirthday().substring(0,
                        4)
                        + "/"
                        + existingMember.getBirthday().substring(4, 6)
                        + "/"
                        + existingMember.getBirthday().substring(6,
                        existingMember.getBirthday().length()));
            } else {
                birthdayButton.setText(existingMember.getBirthday());
            }
            //토글버튼
            if (existingMember.getAuthCode() != null
                    && existingMember.getAuthCode().equals("Y")) {
                // Only an exact "Y" checks the toggle; anything else leaves the default unchecked
                // state.
                consentToggle.setChecked(true);
            }
            // Get id type.
            final String[] idTypeIds = getResources().getStringArray(
                    R.array.idTypes_id);
            // Falls back to position 0 when no entry of R.array.idTypes_id parses to idType.
            int idTypeIndex = 0;
            for (int i = 0; i < idTypeIds.length; i++) {
                if (idType == Integer.valueOf(idTypeIds[i])) {
                    idTypeIndex = i;
                    break;
                }
            }
            // Selecting fires onItemSelected, which sets idType again from the chosen entry.
            idTypeSpinner.setSelection(idTypeIndex);

            // The photo is stored as Base64 text in the bank number field. Flag 0 is default
            // decoding.
            byte[] photo = Base64.decode(existingMember.getBankNo().getBytes(), 0);
            final byte[] photoBytes = photo;
            // Load photo.
            photoView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @SuppressLint("NewApi")
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            // Decode once the view has been laid out.
                            BitmapDecoder decoderHelper1 = new BitmapDecoder(
                                    photoView);
                            Bitmap bmp = decoderHelper1
                                    .decodeBytes(photoBytes);
                            photoView.setImageBitmap(bmp);
                            // Removing the listener after its first run means the photo is decoded
                            // once. Versions before 16 only have the older method name.
                            if (Build.VERSION.SDK_INT >= 16)
                                photoView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            else
                                photoView.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                        }
                    });

        } else {
            mainTitle = getString(R.string.PaymentAddFamily);
        }

        TitleBar titleBar = new com.norsatro.LiSin.util.view.TitleBar(this);
        // The check button in the title bar triggers submit.
        ActionButton titleButton = new com.norsatro.LiSin.util.view.ActionButton(0,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submit();
                    }

                }, R.drawable.check_button_background);
        titleBar.showTitle(mainTitle, titleButton);

        // Required fields.
        requiredFields = new ArrayList();
        // This order sets the order of labels in the missing-field message.
        requiredFields.addAll(Arrays.asList(new TextView[]{nameField,
                idNumberField, birthdayButton}));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A new DAO instance is used only to close the realm; failures are logged and ignored.
        FamilyDataSource ds = new IdentityDaoImpl(this);
        try {
            ds.closeRealm();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {

            case R.id.edt_m11i03_id_num:
                if (hasFocus) {
                    // Focusing clears the whole ID, masked value included. Editing therefore means
                    // retyping the full ID, and a field left empty fails validation.
                    idNumberField.setText("");
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 567) {
            // A denial or an empty result array (a cancelled request) does nothing. Other request
            // codes go to the parent class.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
