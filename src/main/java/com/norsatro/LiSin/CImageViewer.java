/*
 * Displays a web address, an asset image or an asset page in a WebView, chosen from the "isURL",
 * "imageFile" and "URL" extras, under a title taken from the "title" extra. A progress dialog
 * shown while loading is dismissed through handler h when a page finishes or after about 15
 * seconds, whichever comes first. When a "msgId" extra is present, a background thread reports it
 * to the server with the stored token. In URL mode, tel: links open the dialer, links ending in
 * .pdf are downloaded to external storage and opened in a viewer through a FileProvider URI, and
 * other links load in the same view.
 */
package com.norsatro.LiSin;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CImageViewer extends ActivityParent {
	private WebView mWebView;

	private ProgressDialog pdWait;
	/**
	 * Server token sent with the message receipt; it stays "0" when none is stored.
	 */
	private String sServerToken = "0";

	private String sContent;

	/**
	 * Cleared only when the sSupportZoom extra is exactly "0"; any other or missing value keeps
	 * zoom.
	 */
	private boolean bSupprtZoom = true;

	private String messageId;
	private String sIsURL;
	EncryptedPrefs svPref;

	/**
	 * Created with the activity on the main thread, so background threads post here and the
	 * dismiss runs on the UI thread.
	 */
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			pdWait.dismiss();

		}
	};

	private void downloadPdf(final String url) {
		String PDF_DIR = Environment.getExternalStorageDirectory().toString();
		String PDF_DIR_TEMP = PDF_DIR + "/PDF/Temp/";
		String fileName = "temp";
		// Every download writes to the same temp.pdf path, overwriting the previous file.
		String savePath = PDF_DIR_TEMP + fileName + ".pdf";

		File dir = new File(PDF_DIR_TEMP);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			// 取得HttpURLConnection儲存剛剛取得的HttpURLConnection
			HttpURLConnection conn = (HttpURLConnection) (new URL(url))
					.openConnection();
			// 設定HTTP要求為GET模式
			conn.setRequestMethod("GET");
			// 開始連線
			conn.connect();
			// 若回應為OK
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 取得inputStream (即將儲存體空間中已存在的資料拿來轉換成串流資料)
				InputStream is = conn.getInputStream();
				File filePath = new File(savePath);
				FileOutputStream fos = new FileOutputStream(filePath);
				// 設定缓衝區
				byte[] buf = new byte[1024];
				int index = 0;
				// 開使讀取
				while ((index = is.read(buf)) > 0) {
					fos.write(buf, 0, index);
				}
				fos.flush();
				fos.close();
				is.close();
			}
		} catch (Exception e) {
			// Any network or file error ends the method without opening a viewer.
			return;
		}
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		File file = new File(savePath);
		String mimetype = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("pdf");

		// The viewer gets a content URI with read permission; a file URI is refused from Android 7.
		intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), mimetype);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_image_viewer);

		Bundle b = getIntent().getExtras();
		new TitleBar(this).setTitle(b.getString("title"));

		String sSupportZoom = b.getString("sSupportZoom");
		if ((sSupportZoom != null) && (sSupportZoom.equals("0")))
			bSupprtZoom = false;

		mWebView = (WebView) findViewById(R.id.mybrowser);

		WebSettings webSettings = mWebView.getSettings();
		// Pinch zoom works through the built-in controls while their on-screen buttons stay
		// hidden.
		webSettings.setSupportZoom(bSupprtZoom);
		webSettings.setDisplayZoomControls(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);

		// Together with the wide viewport, this starts pages zoomed out to fit the screen width.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		// Used as is for the image and asset modes; the URL branch replaces it with a client that
		// also handles errors and links.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView webView, String url) {
				h.sendEmptyMessage(0);
				super.onPageFinished(webView, url);
			}
		});

		pdWait = ProgressDialog.show(CImageViewer.this, "",
				getString(R.string.loading), true);

		messageId = b.getString("msgId");
		svPref = EncryptedPrefs
				.getInstance(CImageViewer.this.context);
		sServerToken = svPref.getDecryptedOrDefault("serverTokenId", "0");
		if ((messageId != null) && (!messageId.equals(""))) {

			final Object id = messageId;

			Thread p = new Thread() {
				@Override
				public void run() {
					CCallWebServices pushCallWebServices = new CCallWebServices();
					pushCallWebServices.pushReturn(getString(R.string.hospital_id),
							sServerToken, id.toString(), CImageViewer.this.context);
				}
			};
			p.start();
		}

		sIsURL = b.getString("isURL");
		// The isURL extra must be present. Any value other than "Y" selects the local content
		// branch, which then needs the imageFile extra.
		if (sIsURL.equals("Y")) {
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView webView, String url) {
					h.sendEmptyMessage(0);
					super.onPageFinished(webView, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					StringBuilder s = new StringBuilder();
					s.append("errorCode=");
					s.append(errorCode);
					s.append(" \n");
					s.append("description=");
					s.append(description);
					s.append(" \n");
					s.append("failingUrl=");
					s.append(failingUrl);
					String error = s.toString();
				}

				@TargetApi(23)
				@Override
				public void onReceivedError(WebView view,
						WebResourceRequest request, WebResourceError error) {
					super.onReceivedError(view, request, error);
					StringBuilder s = new StringBuilder();
					s.append("errorCode=");
					s.append(error.getErrorCode());
					s.append(" \n");
					s.append("description=");
					s.append(error.getDescription());
					s.append(" \n");
					s.append("failingUrl=");
					s.append(request.getUrl());
					String error1 = s.toString();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse(url));
						startActivity(intent);
					} else if (url.endsWith(".pdf")) {
						// The download is network work, so it runs off the UI thread.
						new Thread() {
							@Override
							public void run() {
								try {
									downloadPdf(url);
								} catch (Exception e) {
									System.out.println(e);
								}
							}
						}.start();
					} else {
						view.loadUrl(url);
					}
					// Returning true in every branch keeps the WebView from navigating on its own,
					// and ordinary links are loaded explicitly above.
					return true;
				}
			});
			sContent = b.getString("URL");
			mWebView.loadUrl(sContent);
		} else {
			if (!b.getString("imageFile").equals("")) {
				sContent = b.getString("imageFile");

				// The asset base URL makes a relative src such as "a.png" resolve inside the app's
				// assets, and width 100% with zero margins fills the view's width.
				mWebView.loadDataWithBaseURL(
						"file:///android_asset/",
						"<body style=\"margin:0;padding:0;border:0;\"><img width=\"100%\" src='"
								+ sContent + "' /></body>", "text/html",
						"utf-8", null);
			} else {
				sContent = b.getString("URL");
				mWebView.loadUrl("file:///android_asset/" + sContent);
			}
		}

		// closes the progress dialog after 15 seconds at the latest
		new Thread() {
			@Override
			public void run() {

				int count = 0;
				int timeOut = 15;

				// Sleeps one second per pass and stops after 15 passes or on interruption, then
				// dismisses the dialog whether or not the page has finished.
				while (true) {
					try {
						Thread.sleep(1000L);
						count++;
						if (count >= timeOut) {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
				h.sendEmptyMessage(0);
			}
		}.start();

	}

	@Override
	protected void onDestroy() {
		// The dialog goes with the screen; the timeout's later dismiss then does nothing.
		pdWait.dismiss();
		if (mWebView != null) {
			// 很重要！！！要釋放資源
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8",
					null);
			mWebView.clearHistory();

			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back steps through the WebView's history before closing the screen, and returning true
		// stops the default back handling. Key-up events and other keys go to super.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);

	}
}
