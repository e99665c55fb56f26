/*
 * Launch screen that decides where the app goes at start-up. It checks that encrypted storage
 * round-trips and applies the saved locale. Unless the intent asks for no animation, it checks the
 * network, then either logs in for a service token or goes straight to the server-info query.
 * Login and server queries run on background threads and hand results back to main-thread Handlers
 * through shared fields such as loginResult, newVersion and serverTokenId. A successful server
 * check starts a three-second splash timer whose message routes to first-run setup, a URL, a
 * pop-up or the hospital menu, based on auto-save and the launching intent's extras.
 */
package com.norsatro.LiSin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norsatro.LiSin.dataclass.CReceivePushData;
import com.norsatro.LiSin.dataclass.ServiceInfo;
import com.norsatro.LiSin.dataclass.TimeRange;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.PrefsStore;
import com.norsatro.LiSin.util.model.RealmManager;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint({"HandlerLeak"})
public class LisinActivity extends ActivityParent implements View.OnClickListener {
    // Decrypted regAutoSave value; empty means first-run setup has not stored a Y or N choice yet,
    // and the splash handler then opens M00_I01_FirstTimeRun.
    private String autoSave;
    private Animation splashAnimation;
    private Context appContext;
    private EncryptedPrefs prefs;
    // Set to 1 by startSplashTimer; the splash message routes onward only once it is 1, otherwise
    // it re-posts itself every 3000 ms.
    private int animationState = 0;
    private String locale = "";
    private String hospitalId = "";
    private String hospitalName = "";
    // Server-issued id from queryPhoneToken, sent with push receipts; "0" means none, and only
    // values other than "0" are saved to prefs.
    private String serverTokenId = "0";
    // A non-empty value after the server query means an update is available, which replaces the
    // splash with the update dialog.
    private String newVersion = "";
    // Written by the login thread and read by loginHandler after that thread posts its message;
    // start holds the phone sequence and end the service token.
    private TimeRange loginResult = null;
    private LinearLayout splashScreen;
    private int buttonVisibility = 8;
    private RelativeLayout mainView;
    private ImageView mainView2;
    private Button hiddenButton;
    private ProgressDialog loadingDialog;
    // Main-thread handler for the delayed splash message (what == 0) posted by startSplashTimer;
    // other what values only reach the superclass.
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if (msg.what == 0) {
                if (animationState == 1) {
                    // Starts the fade; its end callback, set in startSplashTimer, calls
                    // showMainView.
                    splashScreen.startAnimation(splashAnimation);
                    splashScreen.setVisibility(View.INVISIBLE);
                    // Empty auto-save means setup was never completed, so first-run setup opens
                    // and this activity closes.
                    if ("".equals(autoSave)) {
                        Intent openRegister = new Intent(LisinActivity.this, M00_I01_FirstTimeRun.class);
                        LisinActivity.this.startActivity(openRegister);
                        LisinActivity.this.finish();
                    } else {
                        @SuppressLint("ParcelCreator") final CReceivePushData pushData = new CReceivePushData();
                        // Copies every extra of the launching intent into the push data as a
                        // string, so a notification tap that started this activity carries its
                        // payload here.
                        if (getIntent().getExtras() != null) {
                            for (String key : getIntent().getExtras().keySet()) {
                                pushData.setAll(key, getIntent().getExtras().get(key).toString());
                            }
                            pushData.setDataModuleFactory();
                        }
                        // A message id triggers a receipt report to the server on a background
                        // thread using serverTokenId; the routing below does not wait for it.
                        if (!pushData.msgId.equals("")) {
                            new Thread() {
                                public void run() {
                                    new CCallWebServices().pushReturn(getString(R.string.hospital_id), serverTokenId, pushData.msgId, appContext);
                                }
                            }.start();
                        }
                        if (pushData.isAction()) {
                            String action = pushData.action;
                            byte defaultActionType = -1;
                            // String-switch pattern: the hash cases only narrow the choice and the
                            // equals check decides, so an unknown action keeps -1 and falls to the
                            // pop-up.
                            switch(action.hashCode()) {
                                case 401449637:
                                    if (action.equals("OpenUrl")) {
                                        defaultActionType = 0;
                                    }
                                    break;
                                case 996665241:
                                    if (action.equals("OpenActivity")) {
                                        defaultActionType = 1;
                                    }
                            }

                            switch(defaultActionType) {
                                case 0:
                                    openUrl(pushData);
                                    break;
                                case 1:
                                    openHospitalMenuFromPush(pushData);
                                    break;
                                default:
                                    showPopUp(pushData);
                            }
                        } else if (pushData.isURL.equals("Y")) {
                            openUrl(pushData);
                        } else if ("".equals(pushData.body)) {
                            openHospitalMenuFromPush(pushData);
                        } else {
                            showPopUp(pushData);
                        }
                    }
                } else {
                    // Re-checks after another 3000 ms until startSplashTimer has set the state to
                    // 1.
                    sendEmptyMessageDelayed(0, 3000);
                }
            }
            super.handleMessage(msg);
        }
    };
    private ArrayList<HashMap<String, String>> hospitalList = new ArrayList();
    private AdapterView.OnItemClickListener HospitalClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            String hospitalList = parent.getItemAtPosition(position).toString();
            String openhospitalID = (String)((HashMap)parent.getItemAtPosition(position)).get("hospitalID");
            String openhospitalName = (String)((HashMap)parent.getItemAtPosition(position)).get("hospitalName");
            LisinActivity.this.openHospitalMenu(hospitalId,hospitalName);
        }
    };

    public LisinActivity() {
    }

    // Null push data does nothing and leaves this activity open. Otherwise the body is passed as
    // "content", NotifyCount goes up by one, and this activity finishes after starting ShowPopUp.
    private void showPopUp(CReceivePushData pushData) {
        if (pushData == null) {
        } else {
            Bundle pushDataBundle = new Bundle();
            pushDataBundle.putString("content", pushData.body);
            PrefsStore.getInstance(this).addCount("NotifyCount",1);
            Intent btnStartIntent = new Intent(this, ShowPopUp.class);
            // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP, so an existing ShowPopUp on the
            // stack is brought back instead of a second copy being stacked.
            btnStartIntent.setFlags(603979776);
            btnStartIntent.putExtras(pushDataBundle);
            this.startActivity(btnStartIntent);
            this.finish();
        }
    }

    // Null data or an empty URL does nothing; otherwise the URL opens as a VIEW intent and this
    // activity finishes whether or not the launch succeeds.
    private void openUrl(CReceivePushData pushData) {
        if (pushData == null) {
        } else if (pushData.URL.equals("")) {
        } else {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(pushData.URL));
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(268435456);
            // Tries Chrome first; if it is not installed, the catch clears the package so any
            // browser can take the link. An exception from that second attempt is not caught here.
            intent.setPackage("com.android.chrome");

            try {
                this.appContext.startActivity(intent);
            } catch (ActivityNotFoundException notFound) {
                intent.setPackage(null);
                this.appContext.startActivity(intent);
            } finally {
                this.finish();
            }

        }
    }

    // Opens ThreeBannerMenu for the hospital fixed in resources, saving its id and name as the
    // selected hospital and forwarding all push fields plus the hospital keys; 168 is the request
    // code, but this activity finishes at once.
    private void openHospitalMenuFromPush(CReceivePushData pushData) {
        this.setContentView(R.layout.main);
        this.hospitalId = this.getString(R.string.hospital_id);
        this.hospitalName = this.getString(R.string.hospital_title);
        EncryptedPrefs.getInstance(this).putEncrypted("selectHospitalID", this.hospitalId);
        EncryptedPrefs.getInstance(this).putEncrypted("selectHospitalName", this.hospitalName);
        Bundle pushDataBundle = pushData.toBundle((Bundle)null);
        pushDataBundle.putString("hospital", this.hospitalId);
        pushDataBundle.putString("hospitalName", this.hospitalName);
        Intent openHospitalIntent = new Intent(this, ThreeBannerMenu.class);
        openHospitalIntent.putExtras(pushDataBundle);
        this.startActivityForResult(openHospitalIntent, 168);
        this.finish();
    }

    // Same as openHospitalMenuFromPush, but for the given hospital and without push fields.
    private void openHospitalMenu(String hospitalId, String hospitalName) {
        EncryptedPrefs.getInstance(this).putEncrypted("selectHospitalID", hospitalId);
        EncryptedPrefs.getInstance(this).putEncrypted("selectHospitalName", hospitalName);
        Bundle openHospitalBundle = new Bundle();
        openHospitalBundle.putString("hospital", hospitalId);
        openHospitalBundle.putString("hospitalName", hospitalName);
        Intent openHospitalintent = new Intent(this, ThreeBannerMenu.class);
        openHospitalintent.putExtras(openHospitalBundle);
        this.startActivityForResult(openHospitalintent, 168);
        this.finish();
    }

    // Reads auto-save and locale from encrypted prefs, with the device country as the default
    // locale. Only "CN" in any case selects Locale.CHINA; every other value, including that
    // default, selects Locale.TAIWAN, and the app resources are updated in place.
    private void loadPreferences() {
        this.autoSave = EncryptedPrefs.getInstance(this).getDecryptedOrDefault("regAutoSave", "");
        this.locale = EncryptedPrefs.getInstance(this).getDecryptedOrDefault("regLangLocate", Locale.getDefault().getCountry());
        Resources resources = this.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = this.locale.equalsIgnoreCase("CN") ? Locale.CHINA : Locale.TAIWAN;
        resources.updateConfiguration(config, dm);
    }

    // Polls connectivity up to three times, sleeping 100 ms between tries on the calling thread,
    // before showing the no-network dialog and returning false.
    private boolean checkNetwork() {
        if (!AppUtils.isNetworkAvailable(this.getApplicationContext())) {
            SystemClock.sleep(100L);
            if (!AppUtils.isNetworkAvailable(this.getApplicationContext())) {
                SystemClock.sleep(100L);
                if (!AppUtils.isNetworkAvailable(this.getApplicationContext())) {
                    this.showErrorDialog("網路無法連線", "請協助前往開啟網路");
                    return false;
                }
            }
        }

        return true;
    }

    // True only when ServicToken decrypts to a non-null, non-empty string.
    private boolean hasServiceToken() {
        String serviceToken = EncryptedPrefs.getInstance(this.appContext).getDecrypted("ServicToken");
        return serviceToken != null && !serviceToken.equals("");
    }

    // Fetches a phone sequence and service token on a background thread, then stores them on the
    // main thread. Only a non-empty token leads on to Realm setup and the server query; a null
    // result or empty token stops the start-up flow here.
    private void login() {
        final CCallWebServices webServices = new CCallWebServices();
        final Handler loginHandler = new Handler() {
            @SuppressLint("ApplySharedPref")
            public void handleMessage(Message msg) {
                if (loginResult != null) {
                    if (!loginResult.start.isEmpty()) {
                        EncryptedPrefs.getInstance(appContext).putEncrypted("PhoneSeq", loginResult.start);
                    }
                    if (!loginResult.end.isEmpty()) {
                        EncryptedPrefs.getInstance(appContext).putEncrypted("ServicToken", loginResult.end);
                        // realmKey is written once, from the first token stored, and later logins
                        // do not replace it.
                        if (!EncryptedPrefs.getInstance(appContext).contains("realmKey")) {
                            EncryptedPrefs.getInstance(appContext).putEncrypted("realmKey", EncryptedPrefs.getInstance(appContext).getDecrypted("ServicToken"));
                        }
                        startSync();
                        fetchServerInfo();
                    }
                }
            }
        };
        new Thread() {
            public void run() {
                loginResult = webServices.getServiceToken(LisinActivity.this.getString(R.string.hospital_id), appContext);
                loginHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    // Called when the splash fade ends or when the intent asks for no animation.
    private void showMainView() {
        this.mainView.setVisibility(View.VISIBLE);
        this.mainView2.setVisibility(View.VISIBLE);
        this.splashScreen.setVisibility(View.GONE);
    }

    // Persists the current locale, so a default taken from the device country becomes the stored
    // choice.
    private void saveLanguage() {
        EncryptedPrefs.getInstance(this.appContext).putEncrypted("regLangLocate", this.locale);
    }

    private void startSync() {
        RealmManager.getInstance(this.getApplication()).initRealmSchema();
    }

    // Runs after the server check succeeds. It arms the state that lets the splash message route,
    // posts that message for 3000 ms later, and sets the fade's end callback before the handler
    // starts the fade.
    private void startSplashTimer() {
        this.splashAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_gone);
        this.animationState = 1;
        Message msg = new Message();
        msg.what = 0;
        this.handler.sendMessageDelayed(msg, 3000L);
        this.splashAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                LisinActivity.this.showMainView();
            }
        });
    }

    protected void openStore() {
        String packageName = this.getPackageName();

        try {
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException notFound) {
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }

    }

    // Modal update prompt: it is not cancelable and the back key is consumed, so only Update
    // (store, then finish) or Cancel (finish) closes it.
    void showUpdateDialog(String title, String message) {
        AlertDialog.Builder updateDialogBuilder = new AlertDialog.Builder(this);
        updateDialogBuilder.setTitle(title);
        updateDialogBuilder.setMessage(message);
        updateDialogBuilder.setCancelable(false);
        updateDialogBuilder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                LisinActivity.this.openStore();
                LisinActivity.this.finish();
            }
        });
        updateDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                LisinActivity.this.finish();
            }
        });
        updateDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isBackKey = false;
                // 4 is KEYCODE_BACK; returning true swallows it.
                if (keyCode == 4) {
                    isBackKey = true;
                }

                return isBackKey;
            }
        });
        updateDialogBuilder.create();
        updateDialogBuilder.show();
    }

    // Error dialog whose only button finishes this activity; back is swallowed as in
    // showUpdateDialog.
    protected void showErrorDialog(String title, String message) {
        AlertDialog.Builder updateDialogBuilder = new AlertDialog.Builder(this);
        updateDialogBuilder.setTitle(title);
        updateDialogBuilder.setMessage(message);
        updateDialogBuilder.setCancelable(false);
        updateDialogBuilder.setNegativeButton("離開前往設定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                LisinActivity.this.finish();
            }
        });
        updateDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isBackKey = false;
                if (keyCode == 4) {
                    isBackKey = true;
                }

                return isBackKey;
            }
        });
        updateDialogBuilder.create();
        updateDialogBuilder.show();
    }

    // Returns true, meaning storage is unusable, in three cases: PhoneSeq and ServicToken both
    // exist but decrypt to empty strings; writing "Y" under isSecureStorageKey and reading it back
    // gives anything else; or any of this throws.
    protected boolean needsSecureStorageSetup() {
        try {
            if (this.prefs.contains("PhoneSeq") && this.prefs.contains("ServicToken") && this.prefs.getDecrypted("PhoneSeq").equals("") && this.prefs.getDecrypted("ServicToken").equals("")) {
                return true;
            } else {
                this.prefs.putEncrypted("isSecureStorageKey", "Y");
                return !this.prefs.getDecrypted("isSecureStorageKey").equals("Y");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }

    // Shows a loading dialog, then queries the server on a background thread with the FCM token,
    // app version and a device description. Back on the main thread, server errors show an error
    // dialog, a non-empty newVersion shows the update dialog, a missing service token clears all
    // encrypted prefs, and otherwise the splash timer starts.
    protected void fetchServerInfo() {
        final CCallWebServices webServices = new CCallWebServices();
        this.loadingDialog = ProgressDialog.show(this, "", this.getString(R.string.loading), true);
        final Handler serverHandler = new Handler() {
            public void handleMessage(Message msg) {
                loadingDialog.dismiss();
                if (webServices.errorCode != null) {
                    // Err09 is shown with the server's own message, and any other non-empty code
                    // gets the reinstall message; a null or empty code counts as success.
                    if (webServices.errorCode.equals("Err09")) {
                        LisinActivity.this.showErrorDialog("無法連線至伺服器", webServices.errorMessage);
                        return;
                    }

                    if (!webServices.errorCode.equals("")) {
                        LisinActivity.this.showErrorDialog("系統序號取的異常", "請協解除安裝APP並重新於Google play安裝");
                        return;
                    }
                }

                if (!newVersion.equals("")) {
                    LisinActivity.this.showUpdateDialog("有新版本", "是否更新");
                } else if (!LisinActivity.this.hasServiceToken()) {
                    EncryptedPrefs.getInstance(LisinActivity.this.appContext).clear();
                    LisinActivity.this.showErrorDialog("系統序號取的異常", "請協解除安裝APP並重新於Google play安裝");
                } else {
                    LisinActivity.this.startSplashTimer();
                }
            }
        };
        (new Thread() {
            public void run() {
                String token = FirebaseInstanceId.getInstance().getToken();
                String appVersion = "";
                String systemVersion = "";

                try {
                    String e = "";
                    // Builds a comma-terminated device description ending in, for example,
                    // "Device: x,Model (and Product): y (z),". If anything here throws,
                    // systemVersion becomes empty and appVersion keeps the value it had.
                    e = e + "OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + "),";
                    e = e + "OS API Level: " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + "),";
                    e = e + "Device: " + Build.DEVICE + ",";
                    e = e + "Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + "),";
                    systemVersion = e;
                    appVersion = LisinActivity.this.getPackageManager().getPackageInfo(LisinActivity.this.getPackageName(), 0).versionName;
                } catch (Exception ex) {
                    systemVersion = "";
                }

                // With no FCM token the query is skipped, so newVersion stays empty and
                // serverTokenId keeps its stored value when the handler runs.
                if (token != null && !token.equals("")) {
                    ServiceInfo mainServiceInfo = webServices.queryPhoneToken(LisinActivity.this.getString(R.string.hospital_id), token, appVersion, systemVersion, appContext);
                    if (mainServiceInfo != null) {
                        LisinActivity.this.serverTokenId = mainServiceInfo.code;
                        // As read here, the response's price field carries the new-version marker
                        // and its code field the token id.
                        LisinActivity.this.newVersion = mainServiceInfo.price;
                        EncryptedPrefs.getInstance(LisinActivity.this.appContext).putEncrypted("healthBankKey", mainServiceInfo.description);
                        EncryptedPrefs.getInstance(LisinActivity.this.appContext).putEncrypted("FourPushSave", mainServiceInfo.name);
                        if (!LisinActivity.this.serverTokenId.equals("0")) {
                            EncryptedPrefs.getInstance(LisinActivity.this.appContext).putEncrypted("serverTokenId", LisinActivity.this.serverTokenId);
                        }
                    }
                }

                serverHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Drops the pending splash message so routing cannot run after destroy.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        String[] hospitals = this.getResources().getStringArray(R.array.hospital_id);

        switch (v.getId()) {
            case R.id.btnhidden:
                // Each tap flips buttonVisibility between 8 and 6; any other view id does nothing.
                if (this.buttonVisibility == 6) {
                    this.buttonVisibility = 8;
                } else {
                    this.buttonVisibility = 6;
                }

                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = this;
        this.prefs = EncryptedPrefs.getInstance(this);
        // Storage that fails the round-trip stops start-up at an error dialog, and nothing else is
        // set up.
        if (this.needsSecureStorageSetup()) {
            this.showErrorDialog("系統序號取的異常!!", "請協解除安裝APP並重新於Google play安裝");
        } else {
            this.loadPreferences();
            // Opening the app resets the notification counter and clears every shown notification.
            PrefsStore.getInstance(this).resetCount("NotifyCount");
            ((NotificationManager)this.getSystemService("notification")).cancelAll();
            this.setContentView(R.layout.main);
            MessageDialog msgDialog = new MessageDialog(this);
            Button leftButton = (Button)this.findViewById(R.id.left);
            leftButton.setVisibility(8);
            TitleBar titleBar = new TitleBar(this);
            titleBar.setTitleText("");
            this.splashScreen = (LinearLayout)this.findViewById(R.id.splashscreen);
            this.autoSave = this.prefs.getDecryptedOrDefault("regAutoSave", "");
            this.locale = this.prefs.getDecryptedOrDefault("regLangLocate", Locale.getDefault().getCountry());
            this.serverTokenId = this.prefs.getDecryptedOrDefault("serverTokenId", "0");
            this.hiddenButton = (Button)this.findViewById(R.id.btnhidden);
            // Alpha 0 hides the button's background while it still takes clicks.
            this.hiddenButton.getBackground().setAlpha(0);
            this.hiddenButton.setOnClickListener(this);
            this.saveLanguage();
            this.mainView = (RelativeLayout)this.findViewById(R.id.mainView);
            this.mainView2 = (ImageView)this.findViewById(R.id.mainView2);
            // noAnimation skips the network check, the server calls and the splash routing, and
            // shows the main view at once.
            if (this.getIntent().getBooleanExtra("noAnimation", false)) {
                this.showMainView();
            } else if (this.checkNetwork()) {
                // A login runs only when neither PhoneSeq nor ServicToken is stored; if either one
                // exists, start-up goes straight to Realm setup and the server query.
                if (!EncryptedPrefs.getInstance(this.appContext).contains("PhoneSeq") && !EncryptedPrefs.getInstance(this.appContext).contains("ServicToken")) {
                    this.login();
                } else {
                    this.startSync();
                    this.fetchServerInfo();
                }

            }
        }
    }
}
