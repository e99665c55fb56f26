/*
 * Opens the camera, feeds each preview frame to a zbar ImageScanner, and returns the first decoded
 * barcode to the caller as the "scanBarCode" extra with RESULT_OK. Autofocus runs as a loop: each
 * focus completion schedules autoFocusRunner one second later, and the runner focuses again while
 * the camera is open and autoFocusEnabled is set. Once a code is found, the preview is stopped and
 * the camera released before the activity finishes. The back key and the title bar's back button
 * also release the camera before leaving.
 */
package com.norsatro.LiSin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.Iterator;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

public class M12_I03_Prescription_Scanner extends ActivityParent
{
    private Camera camera;
    private ImageScanner scanner;
    private Handler handler;
    private CameraPreview previewView;
    private Button scanButton;
    /**
     * Set once a frame decodes; the scan button restarts scanning only while this is true.
     */
    private boolean codeFound = false;
    /**
     * Cleared whenever scanning stops, so a pending autoFocusRunner does not focus again.
     */
    private boolean autoFocusEnabled = true;

    private Runnable autoFocusRunner = new Runnable() {
        public void run() {
            if (camera != null && autoFocusEnabled) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m12_i03_prescription_scanner);
        Button hiddenScanBtn = (Button) findViewById(R.id.ScanButton);
        hiddenScanBtn.setVisibility(View.GONE);

        TitleBar titleBar = new ScannerTitleBar(this);
        titleBar.setTitle("掃描條碼", null);

        setupScanner();
    }

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera cam) {
            Camera.Size size = cam.getParameters().getPreviewSize();
            // The frame is wrapped as a Y800 image, zbar's 8-bit grayscale format, at the current
            // preview size, so the leading width*height bytes are read as luminance.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // scanImage returns the number of symbols found; zero means waiting for the next
            // frame.
            int result = scanner.scanImage(barcode);
            if (result != 0) {
                // Scanning is shut down before the results are read, so no further frames arrive
                // and the focus loop ends.
                autoFocusEnabled = false;
                camera.setPreviewCallback(null);
                camera.stopPreview();

                Iterator it = scanner.getResults().iterator();
                if (it.hasNext()) {
                    Symbol sym = (Symbol) it.next();
                    String scanned = sym.getData().trim();
                    codeFound = true;

                    Bundle bundle = new Bundle();
                    bundle.putString("scanBarCode", scanned);
                    // The caller reads only the extras, so the component given here has no effect
                    // on delivery.
                    Intent intent = new Intent(M12_I03_Prescription_Scanner.this, getClass());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    releaseCamera();
                    finish();
                }
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Runs whether or not focusing succeeded, which keeps the one-second focus cycle
            // going.
            handler.postDelayed(autoFocusRunner, 1000L);
        }
    };

    /**
     * Returns null when Camera.open throws, for example when the camera is in use; Camera.open
     * itself returns null when there is no back-facing camera.
     */
    public static Camera openCamera() {
        Camera cam = null;
        try {
            cam = Camera.open();
        } catch (Exception e) {
            // ignore
        }
        return cam;
    }

    private void setupScanner() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        handler = new Handler();
        camera = openCamera();
        scanner = new ImageScanner();
        scanner.setConfig(0, 256, 3);
        scanner.setConfig(0, 257, 3);

        previewView = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
        FrameLayout frame = (FrameLayout) findViewById(R.id.cameraPreview);
        frame.addView(previewView);

        scanButton = (Button) findViewById(R.id.ScanButton);
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Restarts scanning only after a code was found: it reattaches the frame callback,
                // restarts the preview and starts the focus loop again.
                if (codeFound) {
                    codeFound = false;
                    camera.setPreviewCallback(previewCallback);
                    camera.startPreview();
                    autoFocusEnabled = true;
                    camera.autoFocus(autoFocusCallback);
                }
            }
        });
    }

    private class ScannerTitleBar extends TitleBar
    {
        public ScannerTitleBar(Activity act) {
            super(act);
            init(act);
        }

        @Override
        public View.OnClickListener createBackListener(final Activity act) {
            return new View.OnClickListener() {
                public void onClick(View v) {
                    releaseCamera();
                    finish();
                }
            };
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; the camera is released before the default back
        // handling runs.
        if (keyCode == 4) {
            releaseCamera();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void releaseCamera() {
        // Repeated calls do nothing once camera is null. Clearing autoFocusEnabled and camera also
        // stops autoFocusRunner, which checks both.
        if (camera != null) {
            autoFocusEnabled = false;
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    static {
        try { System.loadLibrary("iconv"); } catch (UnsatisfiedLinkError e) { /* only the native zbar needs it */ }
    }
}
