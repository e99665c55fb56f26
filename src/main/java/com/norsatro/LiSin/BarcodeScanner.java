package com.norsatro.LiSin;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Iterator;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

public class BarcodeScanner extends AppCompatActivity {

	private Camera camera;
	private ImageScanner imageScanner;
	private Handler handler;

	private boolean result_Found = false;
	private boolean preview = true;

	private CameraPreview cameraPreview;
	private Button scanButton;

	static {
		try { System.loadLibrary("iconv"); } catch (UnsatisfiedLinkError e) { /* only the native zbar needs it */ }
	}
	
	private void showResultDialog(String data) {
		androidx.appcompat.app.AlertDialog.Builder d = new androidx.appcompat.app.AlertDialog.Builder(this);
		d.setTitle(getResources().getString(R.string.app_name));
		d.setCancelable(false);		
		d.setMessage(data);
		d.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		d.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_scanner);	
		setupCamera();		
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera openCamera() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	private void setupCamera() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// 開始進入掃瞄功能 initialise video stream
		handler = new Handler();
		// open a handle to camera
		camera = openCamera();
		// set the scan density along both image axes
		imageScanner = new ImageScanner();
		imageScanner.setConfig(0, Config.X_DENSITY, 3);
		imageScanner.setConfig(0, Config.Y_DENSITY, 3);
		// create a suitable preview object
		cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
		// get handle to frame layout element created in XML file
		FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
		// add camera preview to frame layout
		preview.addView(cameraPreview);
		// find scan button definition and add listener
		scanButton = (Button) findViewById(R.id.ScanButton);
		// 設置按鈕的監聽事件，當按下按鈕時，會將預覽的狀態打開(preview = true)
		scanButton.setOnClickListener(new View.OnClickListener() {
			// re-start preview mode 如果之前已經掃描出結果，按下按鈕表示要重新來過
			@Override
			public void onClick(View v) {
				if (result_Found) {
					result_Found = false;
					camera.setPreviewCallback(previewCallback);
					camera.startPreview();
					BarcodeScanner.this.preview = true;
					// 開始重新 auto focus
					camera.autoFocus(autoFocusCallback);
				}
			}
		});
	}

	private void releaseCamera() {
		if (camera != null) {
			preview = false;
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}
	private Runnable refocusTask = new Runnable() {
		@Override
		public void run() {
			// 如果是 preview mode 狀態，開始 auto focus；否則將不 focus
			if(preview)
				camera.autoFocus(autoFocusCallback);
		}
	};
	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);
			int result = imageScanner.scanImage(barcode);
			if (result != 0) {
				preview = false; //當有辨識到結果，關閉preview mode狀態 即不再使用 autoFocus
				BarcodeScanner.this.camera.setPreviewCallback(null);
				BarcodeScanner.this.camera.stopPreview();
				Iterator<Symbol> syms = imageScanner.getResults().iterator();
				if (syms.hasNext()) {
					String data2 = syms.next().getData().trim();
					showResultDialog(data2);
					result_Found = true;
				}
			}
		}
	};
	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			handler.postDelayed(refocusTask, 1000); //ask for auto focus every 1s
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			releaseCamera();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler.removeCallbacks(refocusTask);
		}
		releaseCamera();
		super.onDestroy();
	}
}
