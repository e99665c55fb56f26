/*
 * Runs the home menu for the hospital whose ID and name are stored in encrypted preferences. Each
 * button or bottom tab maps to a function type, and that type opens an activity, the dialer or a
 * browser. On create it builds a rotating banner from images cached on disk, then starts three
 * worker threads: banner changes, app-wide notices and, for a logged-in member, personal notices.
 * Each worker ends by posting a code (1, 0 or 2) to a main-thread handler, which updates the
 * banner cache or saves notifications and refreshes the unread badges. Push extras from the
 * launching or a later intent choose a function the same way a tap does.
 */
package com.norsatro.LiSin;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norsatro.LiSin.cache.BannerImageCache;
import com.norsatro.LiSin.dataclass.CReceivePushData;
import com.norsatro.LiSin.dataclass.EMemberFuncType;
import com.norsatro.LiSin.dataclass.ESkipFuncActivityType;
import com.norsatro.LiSin.dataclass.ItemGroup;
import com.norsatro.LiSin.dataclass.MessageGroup;
import com.norsatro.LiSin.dataclass.OptionItem;
import com.norsatro.LiSin.dataclass.PushMessage;
import com.norsatro.LiSin.dataclass.PushMessage2;
import com.norsatro.LiSin.notification.GlobalNotificationManager;
import com.norsatro.LiSin.notification.MemberPreferences;
import com.norsatro.LiSin.notification.PersonalNotificationManager;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.HospitalInfo;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.jude.rollviewpager.RollPagerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as its own click and touch listener, so each bound button and bottom tab is handled by
 * onClick, and the buttons also pass through onTouch for the pressed tint.
 */
public class ThreeBannerMenu extends ActivityParent implements View.OnClickListener, View.OnTouchListener {
    private String hospitalCode,hospitalName;
    private MessageDialog messageDialog;
    /**
     * While false, each worker thread takes the web service branch; the mock branches run only
     * when this is true and the service's test-case check also passes.
     */
    private Boolean useMockData = false;// 是否使用測試數據
    private ProgressDialog progressDialog;

    // 推播帶進來的內容
    private CReceivePushData pushData = new CReceivePushData();
    /**
     * Shared by all three worker threads; the handler reads its errorCode, and a non-empty code
     * makes the handler drop the result of whichever message arrived.
     */
    private CCallWebServices webService;
    /**
     * Written by the notices worker thread and read by the handler's case 0, which saves it.
     */
    private MessageGroup messageGroup;// 訊息列表資料結構
    private GlobalNotificationManager globalNotificationManager;// App訊息管理工具
    /**
     * Written by the personal-notices worker only when a member is logged in; the handler's case 2
     * saves whatever it holds at that moment.
     */
    private ItemGroup personalItemGroup;// 個人訊息列表資料結構
    private PersonalNotificationManager personalNotificationManager;// 個人訊息管理工具

    private RadioButton hospInfoRadio,settingRadio;
    private RadioButton noticeRadio,memberRadio,iconRadio;
    /**
     * Both badges show at most 9 and are hidden when the unread count is zero or less.
     */
    private TextView noticeBadge;
    private TextView memberBadge;

    /**
     * Looked up on the first setupBanner call that finds at least one cached image, and reused
     * after that.
     */
    private RollPagerView viewPager;
    // 圖片 Adapter
    private BannerAdapter bannerAdapter;
    // 圖片快取(for 圖片內容)
    private BannerImageCache imageCache;
    // 現有 Banner 的圖片清單
    private List<String> bannerFiles;

    // Banner 資訊快取(for 圖片的新增/刪除/未改變)
    private Map<String, OptionItem> savedItems = new HashMap<String, OptionItem>();

    // Mock Banner 資訊快取
    private Map<String, OptionItem> mockItemMap;

    // 目前在 Banner 顯示的 Banner 設定內容
    private OptionItem[] bannerItems;

    /**
     * 建構子
     */
    public ThreeBannerMenu() {
        // The notification managers need the activity context, so they start as null here and are
        // built in onCreate; the badge methods must not run before that.
        webService = new CCallWebServices();
        messageGroup = null;
        globalNotificationManager = null;
        personalItemGroup = null;
        personalNotificationManager = null;
    }

    /**
     * 處理推播的內容
     * @param extras 推播的內容
     */
    private void handlePushData(Bundle extras) {
        // Fills the shared pushData from the extras. It is kept afterwards because
        // openMemberFunction copies it into the bundle of whichever member screen opens next.
        pushData.setCReceivePushData(extras,"CReceivePushData");
        if(pushData == null) return;
        // Only pushes that carry an action code open a screen; any other push just leaves its data
        // in pushData.
        if(!pushData.isActionCode()) return;
        try {
            // valueOf throws for a code that is not a constant of the enum, and the empty catch
            // turns such a push into a no-op instead of a crash.
            var code = ESkipFuncActivityType.valueOf(pushData.activityCode);
            openFunction(code);
        }
        catch (Exception ignore) {}
    }

    /**
     * 開啟會員功能
     * @param type 要開啟的功能
     */
    private void openMemberFunction(EMemberFuncType type) {
        Bundle data; Intent go;
        // Login state picks the target. A logged-out user goes to member registration and a
        // logged-in user to the member menu; both receive the wanted function as fastVal.
        var memberPref = new MemberPreferences(context);
        // The health member web app is the only function a logged-out user gets without
        // registering; it opens in the browser and returns before any intent is built.
        if(!memberPref.isLoggedIn()) {
            // 沒會員認證
            if(type.equals(EMemberFuncType.HealthMemberWebApp)) { openHealthMemberWebApp(); return; }
            // 開啟會員註冊認證
            var bundle = new Bundle();
            bundle.putString("hospital",hospitalCode);
            bundle.putString("hospitalName",hospitalName);
            bundle.putSerializable("fastVal", type);
            // toBundle merges the push parameters with this bundle, and its return value, not the
            // local bundle, is what gets attached to the intent below.
            data = pushData.toBundle(bundle);   // 把推播帶進來的參數寫入到指定功能中
            go = new Intent(this, M15_I00_Member_Reg.class);
        }
        else{
            // 開啟會員功能選單
            var bundle = new Bundle();
            bundle.putString("hospital",hospitalCode);
            bundle.putString("hospitalName",hospitalName);
            bundle.putSerializable("fastVal", type);    // 要開啟的會員中心功能
            data = pushData.toBundle(bundle); // 把推播帶進來的參數寫入到指定功能中
            go = new Intent(this, M15_I02_Member_Menu.class);
        }
        go.putExtras(data); startActivity(go);
    }

    /**
     * 電子病歷本地資料檔
     */
    private void openQryNotices(){
        // Reached only through the QryNotices type, which comes from a push action code; no view
        // id in onClick maps to it.
        Bundle bundle = new Bundle();
        bundle.putString("hospital", hospitalCode);
        bundle.putString("hospitalName", hospitalName);
        Intent go = new Intent(this, ActivityLocalRecord.class);
        go.putExtras(bundle);
        startActivity(go);
    }

    /**
     * 開啟(排隊)叫號進度表
     */
    private void openCallQueryList(){
        var bundle = new Bundle();
        // This target receives the hospital under the key hospitalID, as do the register and
        // refilling screens, while the other launchers here use the key hospital.
        bundle.putString("hospitalID",hospitalCode);
        bundle.putString("hospitalName",hospitalName);
        var go = new Intent(this, M06_I13_CallAllQryList.class);
        go.putExtras(bundle);
        startActivity(go);
    }

    /**
     * 個人註冊查詢功能
     */
    private void openRegQuery(){
        var bundle = new Bundle();
        bundle.putString("hospital",hospitalCode);
        bundle.putString("hospitalName",hospitalName);
        var go = new Intent(this, M04_i07_Reg_Query.class);
        go.putExtras(bundle);
        startActivity(go);
    }

    /**
     * 門診註冊功能
     */
    private void openRegister(){
        var bundle = new Bundle();
        bundle.putString("hospitalID",hospitalCode);
        bundle.putString("hospitalName",hospitalName);
        var go = new Intent(this, M03_I21_Reg_Register.class);
        go.putExtras(bundle);
        startActivity(go);
    }

    /**
     * 打電話
     */
    private void callPhone() {
        // 電話格式
        // tel:#{電話號碼#}
        var intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the hospital number filled in; the user still
        // places the call. A device with no dialer throws ActivityNotFoundException, which becomes
        // a short toast.
        intent.setData(Uri.parse("tel:" + getString(R.string.hospitalPhone)));
        try{
            startActivity(intent);
        }
        catch (android.content.ActivityNotFoundException e){
            Toast.makeText(this, getString(R.string.callPhoneFaild), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 是否有網路
     * @return 有網路時為 true
     */
    private boolean checkNetwork(){
        // Runs at the start of onClick, so with no network every tap shows the Err01 message and
        // opens nothing, including the phone and settings functions.
        if(!AppUtils.isNetworkAvailable(getApplicationContext())){
            new MessageDialog(context).showMessage(AppUtils.getErrorMessage(context, "Err01", ""));
            return false;
        }
        return true;
    }

    /**
     * 讀取醫院資訊
     */
    private void loadHospitalInfo(){
        // Reads both values from encrypted preferences on every call; onResume calls it again so
        // the fields match the stored selection whenever this screen returns to the front.
        var code = EncryptedPrefs.getInstance(this).getDecrypted("selectHospitalID");
        var name = EncryptedPrefs.getInstance(this).getDecrypted("selectHospitalName");
        hospitalCode = code; hospitalName = name;
        var info = new HospitalInfo(hospitalCode,hospitalName);
    }

    /**
     * 找出所有在 xml 主頁面佈局綁定事件
     */
    void bindViews() {
        // Must run after setContentView, because each lookup reads the layout set in onCreate.
        var btn_reg = ((Button) findViewById(R.id.btn_reg));
        var btn_refilling = ((Button) findViewById(R.id.btn_refilling));
        var btn_patientguide = ((Button) findViewById(R.id.btn_patientguide));// 就醫指南
        var btn_tocc = ((Button) findViewById(R.id.btn_tocc));// 個人就醫診療管理
        var btn_healthMember = ((Button) findViewById(R.id.btn_healthMemberWebAppLink));// 健康會員
        var btn_news = ((Button) findViewById(R.id.btn_process));// 進度表
        var btn_feedback = (Button) findViewById(R.id.btn_feedback);// 意見回饋
        var btn_query = (Button) findViewById(R.id.btn_query);// 個人註冊查詢
        var btn_callUp = (Button) findViewById(R.id.btn_call_up);// 一鍵叫號
        var btnEbook = (Button) findViewById(R.id.btn_electronic_consent_link);// 電子同意書
        // 底下按鈕
        hospInfoRadio = findViewById(R.id.rb_hospinfo);// 院所資訊
        settingRadio = findViewById(R.id.rb_setting);// 系統設定
        noticeRadio = findViewById(R.id.rb_notice_child);// 訊息中心
        memberRadio = findViewById(R.id.rb_member_child);// 會員中心
        iconRadio = findViewById(R.id.rb_icon);// logo
        // The bottom tabs get only a click listener, so unlike the buttons they show no pressed
        // tint.
        hospInfoRadio.setOnClickListener(this);
        settingRadio.setOnClickListener(this);
        noticeRadio.setOnClickListener(this);
        memberRadio.setOnClickListener(this);
        iconRadio.setOnClickListener(this);
        // 綁定按鈕 主頁面 onClick
        btn_reg.setOnClickListener(this);// 門診註冊
        btn_query.setOnClickListener(this);// 個人註冊查詢
        btn_news.setOnClickListener(this);// 一鍵叫號查詢進度表
        btn_patientguide.setOnClickListener(this);// 就醫指南
        btn_tocc.setOnClickListener(this);// 個人就醫診療管理
        btn_healthMember.setOnClickListener(this);// 健康會員 --> 開啟 WebAPP
        btn_refilling.setOnClickListener(this);// 呼叫批價號碼
        btn_feedback.setOnClickListener(this);// 意見回饋
        btn_callUp.setOnClickListener(this);// 一鍵叫號
        btnEbook.setOnClickListener(this);// 電子同意書
        // 綁定按鈕 點擊 Touch 動畫
        btn_reg.setOnTouchListener(this);// 門診註冊
        // Since onTouch returns true, taps on these buttons reach onClick through its ACTION_UP
        // branch rather than through the click listener set above.
        btn_query.setOnTouchListener(this);// 個人註冊查詢
        btn_news.setOnTouchListener(this);// 一鍵叫號查詢進度表
        btn_patientguide.setOnTouchListener(this);// 就醫指南
        btn_tocc.setOnTouchListener(this);// 個人就醫診療管理
        btn_healthMember.setOnTouchListener(this);// 健康會員
        btn_refilling.setOnTouchListener(this);// 呼叫批價號碼功能
        btn_feedback.setOnTouchListener(this);// 意見回饋
        btn_callUp.setOnTouchListener(this);// 一鍵叫號
        btnEbook.setOnTouchListener(this);// 電子同意書
        // 未閱讀訊息數量標記
        noticeBadge = (TextView) findViewById(R.id.bc_notice);
        memberBadge = (TextView) findViewById(R.id.cb_member);
    }

    /**
     * Shows a loading dialog, then asks the web service on a worker thread for banner changes,
     * sending bannerFiles, the cached file names collected by setupBanner. It must run after
     * setupBanner, and before any other worker can post, because the handler dismisses this
     * dialog.
     */
    public void loadBanners() {
        progressDialog = ProgressDialog.show(this,
                "",getString(R.string.loading),true);
        Thread thread = new Thread() {
            @Override
            public void run() {
                if (!useMockData) {
                    // bannerItems is written on this worker thread and read by the handler's case
                    // 1 only after the message below is queued.
                    bannerItems = webService.getBannerList(hospitalCode,
                            bannerFiles, context);
                }
                // Mock Response Data 測試程式
                else if (useMockData&&webService.runTestCase()) {
                    // 動作種類
                    String[] actions = new String[] {"add", "delete"};

                    // Banner 圖片編號,一共 10 組
                    String[] ids = new String[] {"1", "2", "5", "7",
                            "15", "26", "28", "32", "40", "50"};

                    // Mock 圖片內容,測試用
                    String[] fileNames = new String[] {"",""};

                    // OptionItem 陣列, 設定 Banner, 這裡模擬 Web Service 傳入新設定
                    mockItemMap = new HashMap<String, OptionItem>();
                    // The mock reply holds six entries: two fixed adds, three fixed deletes and
                    // one add with a random id. That id may repeat one already listed, and the
                    // handler skips an add whose code is already saved.
                    bannerItems = new OptionItem[6];

                    // OptionItem for ID.add.1
                    OptionItem mockItem5 = new OptionItem();
                    mockItem5.code = ids[5];
                    mockItem5.name = fileNames[new Random().nextInt(2)];
                    mockItem5.value = actions[0]; // add
                    mockItemMap.put(mockItem5.code, mockItem5);
                    bannerItems[0] = mockItem5;

                    // OptionItem for ID.delete.1
                    OptionItem mockItem6 = new OptionItem();
                    mockItem6.code = ids[6];
                    mockItem6.name = fileNames[new Random().nextInt(2)];
                    mockItem6.value = actions[1]; // delete
                    mockItemMap.put(mockItem6.code, mockItem6);
                    bannerItems[1] = mockItem6;

                    // OptionItem for ID.delete.2
                    OptionItem mockItem7 = new OptionItem();
                    mockItem7.code = ids[7];
                    mockItem7.name = fileNames[new Random().nextInt(2)];
                    mockItem7.value = actions[1]; // delete
                    mockItemMap.put(mockItem7.code, mockItem7);
                    bannerItems[2] = mockItem7;

                    // OptionItem for ID.delete.3
                    OptionItem mockItem8 = new OptionItem();
                    mockItem8.code = ids[8];
                    mockItem8.name = fileNames[new Random().nextInt(2)];
                    mockItem8.value = actions[1]; // delete
                    mockItemMap.put(mockItem8.code, mockItem8);
                    bannerItems[3] = mockItem8;

                    // OptionItem for ID.add.2
                    OptionItem mockItem9 = new OptionItem();
                    mockItem9.code = ids[9];
                    mockItem9.name = fileNames[new Random().nextInt(2)];
                    mockItem9.value = actions[0]; // add
                    mockItemMap.put(mockItem9.code, mockItem9);
                    bannerItems[4] = mockItem9;

                    // OptionItem for random ID.add
                    var idx = new Random().nextInt(ids.length);
                    var mockItem10 = new OptionItem();
                    mockItem10.code = ids[idx];
                    mockItem10.name = fileNames[new Random().nextInt(2)];
                    mockItem10.value = actions[0]; // add
                    mockItemMap.put(mockItem10.code, mockItem10);
                    bannerItems[5] = mockItem10;
                }
                // Posted after either branch, so the handler still dismisses the dialog when no
                // items came back; case 1 then returns early on a null or empty array.
                handler.sendEmptyMessage(1);
            }
        };
        thread.start();
    }

    /**
     * 設定 Banner
     */
    void setupBanner() {
        // 計算圖片 作成 String 陣列
        List<File> cacheFiles = imageCache.listFiles();
        // Each cached file becomes one banner page. images holds the text readImage returns, which
        // the adapter later Base64-decodes, in the order listFiles gives.
        int total = cacheFiles.size();
        String[] images = new String[total];
        var index = 0;
        // Rebuilt on every call, so after a sync it lists exactly the files now in the cache;
        // loadBanners sends this list to the service.
        bannerFiles = new ArrayList<String>();
        for (File f : cacheFiles) {
            String fileName = f.getName();
            images[index] = imageCache.readImage(fileName);
            // 這裡把已經載入並快取過的圖片,檔名加入清單
            bannerFiles.add(fileName);

            // 這裡把已經載入並快取過的圖片,保存資訊內容，這樣新版本的設定下來時，才能比對是否有異動
            OptionItem item = new OptionItem();
            // Only the key matters to the handler. It checks membership to skip an add for a code
            // already on disk and to ignore a delete for a code it never saved.
            item.code = fileName;
            item.value = "";
            savedItems.put(fileName, item);
            index++;
        }

        // With zero cached files, an existing adapter is emptied so no removed image stays shown.
        if (total > 0) {
            if (viewPager == null) {
                viewPager = (RollPagerView) findViewById(R.id.view_pager);
            }
            // A new adapter replaces the old one in the pager on every call that finds images. The
            // play delay is 10000 ms, so each page stays for 10 seconds.
            bannerAdapter = new BannerAdapter(viewPager);
            bannerAdapter.setImages(images);
            viewPager.setAdapter(bannerAdapter);
            viewPager.setPlayDelay(10000);// 自動輪播的時間
        }
        else if (bannerAdapter != null) {
            bannerAdapter.setImages(images);
        }
    }

    /**
     * 更新訊息通知數量 for Badge
     */
    public void updateMessageBadge() {
        // The count is capped for display: 3 unread shows 3 and 12 unread shows 9, while 0 or a
        // negative count hides the badge.
        int nCnt = globalNotificationManager.getUnreadCount();
        if(nCnt <= 0) {
            noticeBadge.setText(String.format("%d", nCnt));
            noticeBadge.setVisibility(View.GONE);
        }
        else{
            if(nCnt >= 10) nCnt = 9;
            noticeBadge.setText(String.format("%d", nCnt));
            noticeBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新個人訊息未讀數量
     */
    public void updatePersonalBadge() {
        // Same rule as the app badge, using the personal manager's unread count: 15 shows 9 and 0
        // hides it.
        int nCnt = personalNotificationManager.getUnreadCount();
        if(nCnt <= 0) {
            memberBadge.setText(String.format("%d", nCnt));
            memberBadge.setVisibility(View.GONE);
        }
        else{
            if(nCnt >= 10) nCnt = 9;
            memberBadge.setText(String.format("%d", nCnt));
            memberBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始公告訊息
     */
    public void fetchGlobalNotifications() {
        // Fetches on a worker thread because the service call blocks; message 0 is then posted so
        // the save and the badge update happen on the main thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    if (!useMockData) {
                        // The marker from the manager's getUpdateTime goes to the service with the
                        // hospital code; the returned group replaces messageGroup and is saved by
                        // the handler's case 0.
                        var msgId = globalNotificationManager.getUpdateTime("20240409114044");
                        messageGroup = webService.getUpdatedGlobalNotifications(hospitalCode, msgId, context);
                    }
                    // Mock Response Data 測試程式
                    else if (useMockData&&webService.runTestCase()) {
                        // Mock Response Data
                        MessageGroup messageGroup = new MessageGroup();
                        // The local messageGroup above hides the field of the same name, so the
                        // mock result is stored through ThreeBannerMenu.this at the end.
                        PushMessage mockMessage = new PushMessage();
                        mockMessage.pushId = "123";
                        mockMessage.title = "淺談胸痛-通知中心";
                        mockMessage.body = "胸痛是在門診常見的主訴，事實上胸痛有很多的原因，從皮膚、骨骼、肌肉、心臟、血管、食道、肺、肋膜、心包膜都有可能。\n";
                        mockMessage.pushData = new CReceivePushData();
                        // Mock Push Data
                        CReceivePushData pushdata = new CReceivePushData();
                        pushdata.activityCode = ESkipFuncActivityType.PersonalRegQuery.toString();
                        pushdata.pushId = "654";
                        pushdata.msgId = "654";
                        mockMessage.pushData = pushdata;

                        mockMessage.url = "20240320150000";
                        mockMessage.action = "20240320150000";
                        mockMessage.activityCode = "20240320150000";
                        mockMessage.msgId = "null";

                        // Three mock messages share one title and body; entries 1 and 2 are clones
                        // given their own pushId, 120 and 125, beside the first entry's 123.
                        messageGroup.messages = new PushMessage[3];
                        // testing
                        var choice = new Random().nextInt(1);
                        if (choice != 0){
                            mockMessage.msgId = "20240320150000";
                        }
                        messageGroup.messages[0] = mockMessage;
                        choice = new Random().nextInt(1);
                        if (choice != 0){
                            mockMessage.msgId = "20240320150000";
                        }
                        messageGroup.messages[1] = (PushMessage) mockMessage.clone();
                        messageGroup.messages[1].pushId = "120";
                        choice = new Random().nextInt(1);
                        if (choice != 0){
                            mockMessage.msgId = "20240320150000";
                        }
                        messageGroup.messages[2] = (PushMessage) mockMessage.clone();
                        messageGroup.messages[2].pushId = "125";

                        ThreeBannerMenu.this.messageGroup = messageGroup;
                    }
                } catch (Exception e) {
                    // Any failure is only printed. Message 0 is still posted, so the handler saves
                    // whatever messageGroup holds then, which may be the group from an earlier
                    // fetch.
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        };
        thread.start();
    }

    /**
     * 初始會員訊息
     */
    public void fetchPersonalNotifications() {
        // Fetches only for a logged-in member, sending the member's clinic code and the personal
        // manager's update time. Message 2 is posted either way, so a logged-out user still
        // triggers a save of whatever personalItemGroup holds.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    var memberPref = new MemberPreferences(context);
                    if(memberPref.isLoggedIn()) {
                        if (!useMockData) {
                            personalItemGroup = webService.getUpdatedPersonalNotifications(
                                    hospitalCode,
                                    memberPref.getMember().clinicCode,
                                    personalNotificationManager.getUpdateTime(),
                                    context);
                        }
                        // Mock Response Data 測試程式
                        else if (useMockData&&webService.runTestCase()) {
                            var notificationGroup = new ItemGroup();
                            var mockNotification = new PushMessage2();
                            mockNotification.id = "123";
                            mockNotification.title = "淺談胸痛-個人通知訊息";
                            mockNotification.body = "胸痛是在門診常見的主訴，事實上胸痛有很多的原因，從皮膚、骨骼、肌肉、心臟、血管、食道、肺、肋膜、心包膜都有可能。\n";
                            // Notification Data
                            CReceivePushData pushdata = new CReceivePushData();
                            pushdata.activityCode = ESkipFuncActivityType.PersonalRegQuery.toString();
                            pushdata.pushId = "123";
                            pushdata.msgId = "123";
                            mockNotification.pushData = pushdata;// testcode
                            mockNotification.target = "20240301150000";

                            // The mock group has three items built from one notification, with ids
                            // 123, 120 and 125 so each entry differs.
                            notificationGroup.items = new PushMessage2[3];
                            notificationGroup.items[0] = mockNotification;
                            notificationGroup.items[1] = (PushMessage2) mockNotification.clone();
                            notificationGroup.items[1].id = "120";
                            notificationGroup.items[2] = (PushMessage2) mockNotification.clone();
                            notificationGroup.items[2].id = "125";
                            notificationGroup.groupName = "20240428150000";

                            personalItemGroup = notificationGroup;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(2);
            }
        };
        thread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);// 一定要加
        if (resultCode == RESULT_OK) {  //  RESULT_OK = -1
            // Only request code 12 with RESULT_OK is handled. An empty errMsg shows the Err08
            // message, and any other text is shown as returned.
            switch (requestCode) {
                case 12:// 登入或會員註冊
                    Bundle extras = data.getExtras();
                    String returnMessage = extras.getString("errMsg");
                    if("".equals(returnMessage)){
                        messageDialog.showMessage(AppUtils.getErrorMessage(this, "Err08", ""));
                    }
                    else{
                        messageDialog.showMessage(returnMessage);
                    }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The view id chooses a function type; an id with no case leaves Main, which openFunction
        // ignores.
        if (!checkNetwork()) return;
        var type = ESkipFuncActivityType.Main;
        switch (v.getId()) {
            case R.id.btn_hospinfo:
            case R.id.rb_hospinfo:// 底下中間圓形按鈕
                type = ESkipFuncActivityType.HospitalInfo; break;
            case R.id.btn_record:
            case R.id.rb_member_child:// 會員中心
                type = ESkipFuncActivityType.Member; break;
            case R.id.btn_setting:
            case R.id.rb_setting:// 底下最右邊設定
                type = ESkipFuncActivityType.Setting; break;
            case R.id.btn_call_up:// 打電話
                type = ESkipFuncActivityType.CallPhone; break;
            case R.id.btn_query: type = ESkipFuncActivityType.RegQuery; break;// 個人註冊查詢
            case R.id.btn_refilling: type = ESkipFuncActivityType.Refilling; break;// 看診序號
            case R.id.btn_process: type = ESkipFuncActivityType.CallQueryList; break;// 叫號進度表
            case R.id.btn_reg: type = ESkipFuncActivityType.Register; break;// 門診註冊
            case R.id.btn_patientguide: type = ESkipFuncActivityType.Pay; break;// 就醫指南
            case R.id.btn_tocc: type = ESkipFuncActivityType.Tocc; break;// 診療管理
            case R.id.btn_healthMemberWebAppLink:// 健康會員
            {
                type = ESkipFuncActivityType.HealthMemberWebAppLink; break;
            }
            case R.id.btn_news: type = ESkipFuncActivityType.ReferralQuery; break;// 轉診查詢
            case R.id.btn_feedback: type = ESkipFuncActivityType.Feedback; break;// 意見回饋
            case R.id.rb_notice_child:// 訊息中心
                type = ESkipFuncActivityType.GlobalNotificationHistory; break;
            case R.id.btn_electronic_consent_link:// 電子同意書
                type = ESkipFuncActivityType.ElectronicConsentLink; break;
        }
        // Taps and push actions share openFunction, so a new button needs a case here and its type
        // needs a case there.
        openFunction(type);
    }

    /**
     * 開啟功能
     * @param type 要開啟的功能
     */
    private void openFunction(ESkipFuncActivityType type){
        // Types that open a member screen go through openMemberFunction and so depend on login
        // state. The rest launch their activity, the dialer or the browser directly, and Main does
        // nothing.
        switch (type){
            case Main:// 開啟的功能是首頁
                break;
            case Pay:// 開啟繳費功能
                openMemberFunction(EMemberFuncType.Pay); break;
            case Tocc:// 開啟個人就醫紀錄
                openMemberFunction(EMemberFuncType.TOCC); break;
            case ReferralQuery:// 開啟轉診查詢
                openReferralQuery(); break;
            case Setting:// 開啟設定
                openSetting(); break;
            case Feedback:// 開啟意見回饋連結
                openFeedback(); break;
            case HospitalInfo:// 開啟院所資訊連結
                openHospitalInfo(); break;
            case Register:// 開啟門診註冊
                openRegister(); break;
            case RegQuery:// 開啟個人註冊查詢
                openRegQuery(); break;
            case Member:// 開啟會員登入或註冊認證
                openMemberFunction(EMemberFuncType.Member); break;
            case CallPhone:// 打電話至醫院櫃台
                callPhone(); break;
            case PatientGuide:// 開啟就醫指南
                openPatientGuide(); break;
            case CallQueryList:// 開啟一鍵叫號查詢
                openCallQueryList(); break;
            case PersonalRegQuery:// 個人註冊查詢
                openMemberFunction(EMemberFuncType.PersonalRegQuery); break;
            case PersonalRegQueryDetail:// 個人註冊查詢詳細資料
                openMemberFunction(EMemberFuncType.PersonalRegQueryDetail); break;
            case HealthMemberWebAppLink:// 健康會員 WebAPP
                openMemberFunction(EMemberFuncType.HealthMemberWebApp); break;
            case Refilling:// 呼叫批價號碼
                openRefilling(); break;
            case QryNotices:// 電子病歷本地資料
                openQryNotices(); break;
            case GlobalNotificationHistory:// APP 訊息中心
                openGlobalNotificationHistory(); break;
            case ElectronicConsentLink:// 電子同意書
                openEbookMenu(); break;
        }
    }

    /**
     * 開啟看診註冊序號
     */
    private void openRefilling() {
        // Sends the hospital under hospitalID, like the call list and register screens.
        var bundle = new Bundle();
        bundle.putString("hospitalID",hospitalCode);
        bundle.putString("hospitalName",hospitalName);
        var go = new Intent(this, M12_I02_Prescription_Number.class);
        go.putExtras(bundle); startActivity(go);
    }

    /**
     * 開啟訊息中心
     */
    private void openGlobalNotificationHistory(){
        var bundle = new Bundle();
        bundle.putString("hospital",hospitalCode);
        bundle.putString("hospitalName",hospitalName);
        var go = new Intent(this, M19_I01_Global_Notification_History.class);
        go.putExtras(bundle); startActivity(go);
    }

    /**
     * 開啟就醫指南
     */
    private void openPatientGuide() {
        var bundle = new Bundle();
        bundle.putString("hospital",hospitalCode);
        bundle.putString("hospitalName",hospitalName);
        var go = new Intent(this, M09_I00_Health_Menu.class);
        go.putExtras(bundle); startActivity(go);
    }

    /**
     * 開啟院所資訊功能
     */
    private void openHospitalInfo(){
        // The intent is aimed first at the Chrome package. If Chrome is missing, the
        // ActivityNotFoundException leads to one retry with the package cleared, so any app that
        // handles the URL can open it; a failure of that retry is not caught.
        String url = getString(R.string.hospitalUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK starts the browser in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException ex) {
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }

    /**
     * 健康會員 WEBAPP
     */
    private void openHealthMemberWebApp(){
        // Opens the configured link in whichever app handles it. On ActivityNotFoundException it
        // makes one more start with the package cleared, and a failure there is not caught.
        String url = getString(R.string.healthMemberWebAppLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException ex) {
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }

    /**
     * 開啟轉診查詢選單
     */
    private void openReferralQuery() {
        var bundle = new Bundle();
        bundle.putString("hospital",hospitalCode);
        bundle.putString("hospitalName",hospitalName);
        var go = new Intent(this, M13_I01_Referral_Query.class);
        go.putExtras(bundle);
        startActivity(go);
    }

    /**
     * 開啟意見回饋
     */
    private void openFeedback(){
        // Same launch steps as the health member web app, using the feedback link.
        String url = getString(R.string.feedbackUrlLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException ex) {
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }

    /**
     * 開啟電子病歷同意書
     */
    private void openEbookMenu(){
        var bundle = new Bundle();
        bundle.putString("hospital", hospitalCode);
        bundle.putString("hospitalName", hospitalName);
        Intent go = new Intent(this, M21_I01_Ebook_Menu.class); go.putExtras(bundle);
        startActivity(go);
    }

    /**
     * 開啟系統設定
     */
    private void openSetting(){
        var bundle = new Bundle();
        bundle.putString("hospital",hospitalCode);
        bundle.putString("hospitalName",hospitalName);
        var go = new Intent(this, M00_I02_MySetting.class);
        go.putExtras(bundle); startActivity(go);
    }

    /**
     * 更新訊息未讀數量
     */
    private void refreshBadges(){
        // Reads both notification managers, so it may only run after onCreate has created them.
        updateMessageBadge();
        updatePersonalBadge();
    }

    /**
     * A Handler allows you to send and process Message and Runnable objects
     * associated with a thread's MessageQueue. Each Handler instance is
     * associated with a single thread and that thread's message queue. When you
     * create a new Handler, it is bound to the thread / message queue of the
     * thread that is creating it -- from that point on, it will deliver
     * messages and runnables to that message queue and execute them as they
     * come out of the message queue.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the activity on the main thread, so this code may touch
            // views. Every message dismisses the loadBanners dialog, which is why loadBanners
            // starts before the other workers. A non-empty errorCode on the shared service drops
            // the result of this message.
            progressDialog.dismiss();
            if (!webService.errorCode.equals("")) {
                return;
            }
            switch (msg.what) {
                /**
                 * 更新訊息
                 */
                case 0:
                    try {
                        // Saving stores the fetched notices in the manager, and the badge is
                        // recomputed from its unread count right after.
                        globalNotificationManager.saveNotifications(messageGroup);
                        updateMessageBadge();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                /**
                 * 新增、刪除 Banner
                 */
                case 1:
                    if (bannerItems == null) {
                        return;
                    }
                    if (bannerItems.length <= 0) {
                        return;
                    }
                    // Trace: with savedItems holding 26 and 40, an add for 26 is skipped and an
                    // add for 50 calls addImage with code 50 and the item's name. A delete for 28
                    // is skipped and a delete for 40 removes it. setupBanner then rebuilds the
                    // pager.
                    for (OptionItem item : bannerItems) {
                        if (item == null) {
                            continue;
                        }
                        // Entries with an empty value carry no change and are passed over.
                        if (item.value.equals("")) {
                            continue;
                        }

                        if (item.value.equals("add")) {
                            if (savedItems.containsKey(item.code)) {
                                continue;
                            }

                            // 這裡更新圖卡
                            try {
                                // If addImage throws, the entry is dropped silently and not
                                // recorded, so the same add in a later reply is tried again.
                                imageCache.addImage(item.code, item.name);
                                // 這裡把已經載入並快取過的圖片,保存資訊內容，這樣新版本的設定下來時，才能比對是否有異動
                                savedItems.put(item.code, item);
                            } catch (Exception e) {
                            }

                        } else if (item.value.equals("delete")) {
                            if (!savedItems.containsKey(item.code)) {
                                continue;
                            }

                            // 這裡刪除圖卡
                            imageCache.deleteImage(item.code);
                            savedItems.remove(item.code);
                        }
                    }
                    // Runs even when nothing changed, so the adapter is always rebuilt from the
                    // cache contents.
                    setupBanner();
                    break;
                /**
                 * 更新個人訊息系統
                 */
                case 2:
                    try {
                        // Personal notices go to their own manager and badge; a failing save is
                        // only printed.
                        personalNotificationManager.saveNotifications(personalItemGroup);
                        updatePersonalBadge();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * Holds one Base64 text per banner page and builds each page on request. setImages swaps in
     * the array, then calls the base class's b().
     */
    private class BannerAdapter extends com.jude.rollviewpager.f.a_2 {

        /**
         * Starts empty so the page count is zero before setImages runs.
         */
        String[] images = new String[0];

        public BannerAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        public void setImages(String[] images) {
            this.images = images;
            this.b();
        }

        /**
         * Builds a new ImageView for the position. A null entry gives an empty view; otherwise the
         * text is Base64-decoded to bytes, and Glide loads them into a view that fills the parent
         * and scales to fit at the start.
         */
        @Override
        public View b(ViewGroup parent, int position) {
            var img = new ImageView(parent.getContext());
            if (this.images[position] == null) {
                return img;
            }
            img.setScaleType(ImageView.ScaleType.FIT_START);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(ThreeBannerMenu.this)
                    .load(Base64.decode(this.images[position], Base64.DEFAULT))
                    .into(img);
            return img;
        }

        /**
         * The page count is the length of the last array passed to setImages.
         */
        @Override
        public int d() {
            return this.images.length;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout comes before bindViews, and the managers before
        // refreshBadges. The image cache exists before setupBanner lists it, and setupBanner fills
        // bannerFiles before loadBanners sends it. The loading dialog appears before any worker
        // can post.
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.three_banner_menu);
        {
            messageDialog = new MessageDialog(context);
            globalNotificationManager = new GlobalNotificationManager(context);
            personalNotificationManager = new PersonalNotificationManager(context);
            // 禁止在螢幕外點擊的關閉事件
            setFinishOnTouchOutside(false);
        }
        imageCache = new BannerImageCache(context, "BannerImg");
        loadHospitalInfo();
        bindViews();
        // This first call shows the counts already stored. The second call runs right after the
        // fetch threads start, and the handler refreshes each badge again once its result arrives.
        refreshBadges();
        setupBanner();
        loadBanners();
        // 取得公告訊息
        fetchGlobalNotifications();
        // 取得個人訊息
        fetchPersonalNotifications();
        // 刷新訊息通知
        refreshBadges();

        // 處理推播內容
        handlePushData(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * When this activity is reused, a new push comes here instead of onCreate, and its extras go
     * through the same handlePushData path.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // 這個在 onResume() 之前觸發
        super.onNewIntent(intent);
        // 處理推播內容
        handlePushData(intent.getExtras());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Re-reads the hospital and refreshes the badges each time the screen returns, without
     * starting new fetches.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadHospitalInfo();
        refreshBadges();
    }

    /**
     * DOWN darkens the background by multiplying it with a grey, UP clears the tint and calls
     * onClick, and CANCEL only clears it. Returning true consumes every event, so the view's own
     * click handling never runs and the call on UP is what opens a function.
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // PorterDuff.Mode.MULTIPLY：只畫前景與背景重疊之處，但顏色為兩圖像顏色值相乘並除以 255。
                v.getBackground().setColorFilter(
                        Color.parseColor("#B7B2B0"), PorterDuff.Mode.MULTIPLY);
                break;
            case MotionEvent.ACTION_UP:
                v.getBackground().clearColorFilter();
                onClick(v);// 按下後再觸發按鈕對應事件
                break;
            case MotionEvent.ACTION_CANCEL:
                v.getBackground().clearColorFilter();
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
