/*
 * Shows one doctor's details for a hospital. onCreate reads hospital and doctor ids from the
 * intent extras, builds the title bar with a register button, and calls loadDoctorInfo, which
 * fetches the doctor record on a worker thread and hands it to a Handler on the main thread. When
 * the record carries an image URL, bindDoctorViews starts DoctorImageTask, which downloads and
 * decodes the picture in the background and sizes it from imageWidth. imageWidth and the progress
 * overlay are set in the first global-layout pass of image_box, so the image task's calls to
 * setProgressVisible need that pass to have run first. onDestroy cancels a running image task and
 * nulls progressDialog, which the fetch handler checks before touching any window.
 */
package com.norsatro.LiSin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.support.percent.PercentRelativeLayout;

import com.norsatro.LiSin.dataclass.AccountInfo;
import com.norsatro.LiSin.util.model.BitmapDecoder;
import com.norsatro.LiSin.util.model.CircleTextImageView;
import com.norsatro.LiSin.util.view.ActionButton;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.io.InputStream;
import java.net.URL;

public class M07_I02_DrDetailQuery extends ActivityParent implements View.OnClickListener {

    /**
     * Hospital code from the "hospital" extra; it is sent with the detail request and forwarded to
     * the registration list under the key "hospitalID".
     */
    private String hospitalId;
    private String hospitalName;
    /**
     * doctorId and doctorName start from the intent extras and are overwritten from doctorInfo
     * when the fetch succeeds; the register button acts only when both are non-empty.
     */
    private String doctorId;
    private String doctorName;
    /**
     * Taken from doctorInfo.number; when it is null or empty, bindDoctorViews starts no image
     * task.
     */
    private String doctorImageUrl;
    private String doctorSkill;
    private String doctorExperience;
    private MessageDialog messageBox;
    /**
     * Written by the worker thread in loadDoctorInfo and read by its Handler after the empty
     * message arrives; null at that point shows error Err06.
     */
    private AccountInfo doctorInfo;
    private ImageView imageBox;
    /**
     * Measured width of image_box in pixels, set on the first layout pass; used both as the
     * decoder bounds and as the scaling target.
     */
    private int imageWidth;

    private TextView progressText;
    private ProgressBar progressBar;
    private View progressView;
    private PercentRelativeLayout progressLayout;

    private ActionButton regButton;
    /**
     * Modal spinner for the detail fetch; onDestroy sets it to null so a message arriving later
     * can tell the activity is gone.
     */
    private ProgressDialog progressDialog;

    // AsyncTask
    DoctorImageTask imageTask;

    @Override
    public void onClick(View view) {
    }

    private boolean isNullOrEmpty(String value) {
        return (value == null || value.isEmpty());
    }

    /**
     * Downloads the doctor picture off the main thread: params[0] is the URL, and the result goes
     * into the ImageView passed to the constructor.
     */
    private class DoctorImageTask extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;

        public DoctorImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // Stays null when opening, reading or decoding throws; the exception is printed, null
            // is returned, and onPostExecute leaves the view unchanged.
            Bitmap result = null;

            String strUrl = params[0];

            try {
                URL url = new URL(strUrl);
                InputStream inputData = url.openStream();

                // The inner finally closes the stream even when decoding throws; the outer catch
                // then absorbs that exception.
                try {
                    // imageWidth is read from the activity, so it must already be measured; both
                    // decoder bounds use the same width.
                    BitmapDecoder task = new BitmapDecoder(imageWidth, imageWidth);
                    result = task.decodeStream(inputData);
                } finally {
                    inputData.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            DisplayMetrics displaymetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displaymetrics);

            if (result == null) {
                return null;
            }

            // The target is 10 pixels under the box width; for imageWidth 300 the target is 290
            // and scaleBitmap returns a 260 by 260 bitmap.
            return scaleBitmap(result, (float)imageWidth - 10, true);

        }

        @Override
        protected void onPostExecute(Bitmap result) {

            if (result != null) {
                imageView.setImageBitmap(result);
            }

            setProgressVisible(View.GONE);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            setProgressVisible(View.GONE);
        }
    }

    /**
     * Always returns a square bitmap whose side is targetSize truncated to an int minus 30, so the
     * source aspect ratio is not kept: a 400 by 200 image with target 290 becomes 260 by 260. A
     * target of 30 or less gives a side of zero or below, which createScaledBitmap rejects with
     * IllegalArgumentException.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float targetSize, boolean filter) {

        float scale = Math.min((float) targetSize / bitmap.getWidth(), (float) targetSize / bitmap.getHeight());

        int width = Math.round((float) scale * bitmap.getWidth());
        int height = Math.round((float) scale * bitmap.getHeight());

        int targetSize2 = (int) targetSize - 30;

        return Bitmap.createScaledBitmap(bitmap, targetSize2, targetSize2, filter);
    }


    public M07_I02_DrDetailQuery() {
        // 圖片下載進度
        new Handler() {
            public void handleMessage(Message msg) {

                // Only messages whose what is 65536 are handled; arg1 is the total size and arg2
                // the amount done.
                switch (msg.what) {
                    case 65536:

                        int totalSize = msg.arg1;
                        int doneSize = msg.arg2;
                        // Integer arithmetic: 250 done of 1000 gives 25, and a totalSize of zero
                        // throws ArithmeticException.
                        int percent = 100 * doneSize / totalSize;

                        progressBar.setProgress(percent);
                        progressText.setText(getString(R.string.doctor_download_image) + "\n" + String.valueOf(percent) + "%");

                        break;
                }
            }
        };
    }

    /**
     * Builds the download overlay at image_box's measured width and height, so it must run after
     * layout; it is called from the global-layout listener in setupViews.
     */
    private void setupProgressView() {

        progressLayout = (PercentRelativeLayout) findViewById(R.id.layout_progress);

        // 進度對話盒
        LayoutInflater inflater = LayoutInflater.from(this);
        progressView = inflater.inflate(R.layout.layout_progress_bar, null);
        PercentRelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(imageBox.getMeasuredWidth(), imageBox.getMeasuredHeight());
        progressView.setLayoutParams(params);
        progressBar = (ProgressBar) progressView.findViewById(R.id.progressBar1);
        // SRC_IN tints only the drawn pixels of the bar's progress drawable white, keeping its
        // shape.
        progressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        progressText = (TextView) progressView.findViewById(R.id.progressText);
        progressLayout.addView(progressView);

    }

    /**
     * Showing resets the bar to 0 of 100 and clears the text; hiding keeps the last values.
     */
    private void setProgressVisible(int value) {

        if (value == View.VISIBLE) {
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressText.setText("");
        }

        progressView.setVisibility(value);
    }

    /**
     * Fills the name, experience and skill views from the fields the fetch handler just set, then
     * starts the image download when a URL is present.
     */
    private void bindDoctorViews() {

        TextView drName = (TextView) M07_I02_DrDetailQuery.this.findViewById(R.id.doctor_name);
        TextView drExperience = (TextView) M07_I02_DrDetailQuery.this.findViewById(R.id.doctor_experience_sub);
        TextView drSkill = (TextView) M07_I02_DrDetailQuery.this.findViewById(R.id.doctor_ExpertSkill);

        drName.setText(doctorName);
        drExperience.setText(doctorExperience);
        drSkill.setText(doctorSkill);

        if (doctorImageUrl != null && !doctorImageUrl.equals("")) {
            CircleTextImageView doctorImage = findViewById(R.id.doctor_img);
            imageTask = new DoctorImageTask(doctorImage);
            imageTask.execute(doctorImageUrl);
        }

    }

    /**
     * Runs before the fetch, so the title shows the doctor name from the intent extras.
     */
    void setupViews() {

        regButton = new ActionButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the registration doctor list with type "2" and empty department fields,
                // selecting by doctor instead of by department.
                if (!isNullOrEmpty(doctorId) && !isNullOrEmpty(doctorName)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("hospitalID", hospitalId);
                    bundle.putString("hospitalName", hospitalName);
                    bundle.putString("deptID", "");
                    bundle.putString("doctorID", doctorId);
                    bundle.putString("deptName", "");
                    bundle.putString("deptGroupID", "");
                    bundle.putString("type", "2");
                    bundle.putString("doctorName", doctorName);
                    bundle.putString("deptAlertMsg", "");
                    Intent intent = new Intent(M07_I02_DrDetailQuery.this, M03_I13_Reg_Doctor_List.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }, R.drawable.btn_reg_background_01);

        //標題列
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitleWithButton(doctorName, regButton);

        // 取得實際可用空間
        imageBox = (ImageView) findViewById(R.id.image_box);
        ViewTreeObserver vto = imageBox.getViewTreeObserver();
        // Measured sizes are zero before layout, so the width and the overlay are taken in the
        // first global-layout callback.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                imageWidth = imageBox.getMeasuredWidth();

                // 設定進度條
                setupProgressView();

                // The listener removes itself so later layout passes don't add more overlays;
                // removeGlobalOnLayoutListener is the older name used below API level 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageBox.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    imageBox.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    public void loadDoctorInfo() {

        // 向主機取得醫生資訊
        CCallWebServices webServices = new CCallWebServices();
        progressDialog = ProgressDialog.show(this, "", this.getString(R.string.loading), true);

        // Created on the main thread, so handleMessage runs there and may touch views.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                // The activity has been destroyed; its windows are gone.
                if (progressDialog == null) {
                    return;
                }

                // A non-empty service errorCode takes precedence over any doctorInfo that came
                // back.
                if (webServices.errorCode.equals("") == false) {

                    progressDialog.dismiss();

                    messageBox.show(AppUtils.getErrorMessage(getApplicationContext(), webServices.errorCode, webServices.errorMessage));

                } else {

                    progressDialog.dismiss();

                    if (doctorInfo == null) {
                        messageBox.show(AppUtils.getErrorMessage(getApplicationContext(), "Err06", ""));
                    } else {

                        // Maps the record's generic fields onto the doctor fields: code is the id,
                        // number the image URL, type the experience and status the skill.
                        doctorId = doctorInfo.code;
                        doctorName = doctorInfo.name;
                        doctorImageUrl = doctorInfo.number;
                        doctorExperience = doctorInfo.type;
                        doctorSkill = doctorInfo.status;

                        bindDoctorViews();
                    }
                }
            }
        };

        // The network call runs on a plain thread that stores doctorInfo and then sends one empty
        // message to the handler.
        Thread thread = new Thread() {
            @Override
            public void run() {

                doctorInfo = webServices.getDoctorDetail(hospitalId, doctorId, context);

                handler.sendEmptyMessage(0);
            }
        };

        thread.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Order matters: the extras fill the ids before setupViews reads doctorName and
        // loadDoctorInfo sends hospitalId and doctorId.
        setContentView(R.layout.m07_i02_dr_query);

        // 取得院所代碼
        Bundle bundle = this.getIntent().getExtras();
        // getExtras must not be null here; the hospital code arrives under "hospital" but is
        // forwarded as "hospitalID".
        hospitalId = bundle.getString("hospital");
        hospitalName = bundle.getString("hospitalName");
        doctorId = bundle.getString("doctorID");
        doctorName = bundle.getString("doctorName");

        // 訊息對話盒
        messageBox = new MessageDialog(context);

        // 前置路徑
        String folderPath = this.getApplicationContext().getPackageName() + "/images/";

        // 設定視圖
        setupViews();

        // 讀取資料
        loadDoctorInfo();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Only a running task is cancelled; cancel(true) also interrupts the download thread.
        if (imageTask != null && imageTask.getStatus() == AsyncTask.Status.RUNNING) {
            imageTask.cancel(true);
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 99 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {

                    MessageDialog md = new MessageDialog(context);
                    md.show(getString(R.string.doctor_STORAGE_Permissions_msg));

                }

            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CircleTextImageView doctorImage = findViewById(R.id.doctor_img);
                imageTask = new DoctorImageTask(doctorImage);
                imageTask.execute(doctorImageUrl);

            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
