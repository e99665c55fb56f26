/*
 * Shows a patient's referral records for one hospital. Each resume clears the list and queries the
 * patient on a worker thread; when that query finds a patient, a second worker thread fetches the
 * referral records and fills the list. Both threads post to messageHandler, which runs on the main
 * thread and chains the steps by message code, 0 for the patient and 1 for the referrals. The
 * steps share patientInfo, referrals and the single webService, whose errorCode decides whether a
 * step failed. A row's detail button opens the referral tools screen with that record's fields,
 * and the healthy-manage button opens the health passbook with the stored identity.
 */
package com.norsatro.LiSin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.ReferralRecord;
import com.norsatro.LiSin.dataclass.PatientInfo;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

public class M13_I02_Referral_Inf  extends ActivityParent implements View.OnClickListener {

    private ListView listView;
    /**
     * Shared by both fetch steps. fetchPatientData checks whether it is showing to detect a
     * running chain, and messageHandler dismisses whichever dialog is current.
     */
    private ProgressDialog progressDialog;

    /**
     * Starts from the "UserName" extra and is replaced by the queried patient name only when that
     * name is non-blank; the health passbook receives this value.
     */
    private String userName = "";

    private Button healthyManageButton;

    private MessageDialog messageDialog;

    // 登入的身分證號碼
    private String idNumber;
    /**
     * Held as yyyy/MM/dd after onCreate reformats the incoming extra.
     */
    private String birthday;
    // 是否第一次登入 Y 是第一次登入 N 不是第一次登入
    private String strisFirst;
    // 醫院代碼
    private String hospitalId;
    // 醫院名稱
    private String hospitalName;
    // 身分證號碼 OR 病歷號碼 (1：病歷號碼)
    private int idType = 2;
    // 病患資訊
    private PatientInfo patientInfo;
    // 轉診紀錄清單
    private ReferralRecord[] referrals;
    // 病歷號碼
    private String patientNumber;
    // 地址
    private String refMapStr;

    /**
     * One instance serves both requests, so after each call errorCode and errorMessage describe
     * only the latest call.
     */
    private CCallWebServices webService = new CCallWebServices();

    /**
     * Built fresh for every row in getView and attached to the row view as its tag.
     */
    public final class ReferralViewHolder {
        TextView refTextView;
        ImageButton detailButton;
    }

    /**********************************************************************
     *  method : onCreate
     *  description : onCreate
     * *********************************************************************
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m13_i02_referral_inf);

        TitleBar title = new TitleBar(this);
        title.setTitle(R.string.referral_query);

        // The launching intent must carry extras: without them getExtras returns null and the
        // reads below throw.
        Bundle localBundle = this.getIntent().getExtras();

        healthyManageButton = findViewById(R.id.btn_m13i02_healthy_manage);
        healthyManageButton.setOnClickListener(this);

        messageDialog = new MessageDialog(context);

        hospitalId = localBundle.getString("hospitalID");
        hospitalName = localBundle.getString("hospitalName");
        idNumber = localBundle.getString("IDNumber");
        // Birthday is kept as yyyy/MM/dd. Every call that sends it to a server or to the health
        // passbook strips "/" first.
        birthday = AppUtils.formatDateWeekday(context, localBundle.getString("Birthday"), "yyyy/MM/dd", 99);
        strisFirst = localBundle.getString("strisFirst");
        localBundle.getString("isPassword");
        localBundle.getString("password");
        userName = localBundle.getString("UserName");
        // Keeps 2 (lookup by ID number) when the extra is absent; 1 means idNumber actually holds
        // a chart number.
        idType = localBundle.getInt("idType", idType);


        listView = findViewById(R.id.lst_m04i24_register);
    }

    /**********************************************************************
     *  method : onStart
     *  description : onStart
     * *********************************************************************
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**********************************************************************
     *  method : onRestart
     *  description : onRestart
     * *********************************************************************
     */
    @Override
    public void onRestart() {
        super.onRestart();
    }


    /**********************************************************************
     *  method : onResume
     *  description : onResume
     * *********************************************************************
     */
    @Override
    public void onResume() {
        super.onResume();

        // Clears rows from an earlier load, so a refetch that fails or finds nothing leaves the
        // list empty instead of stale.
        listView.setAdapter( null );

        // Each resume starts the whole chain again unless one is still running, so returning from
        // the detail screen always refetches.
        fetchPatientData();
    }


    /**********************************************************************
     *  method : fetchPatientData
     *  description : get各院網頁裡的使用者資料
     * *********************************************************************
     */
    private void fetchPatientData() {
        // A chain still in progress keeps its dialog showing; let it finish and fill the list.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // The indeterminate dialog doubles as the "chain running" flag tested above.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);

        // 新開另一執行緒;get各院網頁裡的使用者資料
        (new Thread() {
            public void run() {
                // 開始取得病患資料
                String queryNumber = "";
                // Only one of the two query values carries idNumber and the other stays empty. For
                // example, idType 1 sends idNumber as the chart number and "" as the ID.
                String queryID = "";

                // 以病歷號碼查詢
                if (idType == 1) {
                    queryNumber = idNumber;
                } else {
                    queryID = idNumber;
                }

                // 取得病患資訊
                patientInfo = webService.queryPatient(hospitalId, queryNumber, queryID, String.valueOf(idType), context);
                // patientInfo is written on this worker thread but is read only after the handler
                // receives message 0 on the main thread.
                messageHandler.sendEmptyMessage(0);
            };
        }).start();
    }

    /**********************************************************************
     *  method : fetchReferrals
     *  description : 取得所有轉診清單資料
     * *********************************************************************
     */
    private void fetchReferrals() {
        // Called from the handler right after the patient dialog is dismissed, so a loading dialog
        // stays visible across both steps.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);

        // 新開另一執行緒;get各院網頁裡的使用者資料
        (new Thread() {
            public void run() {
                // The server receives the birthday without separators, so yyyy/MM/dd becomes
                // yyyyMMdd.
                referrals = webService.getReferralRecords(hospitalId, idNumber, birthday.replace("/",""), context);
                messageHandler.sendEmptyMessage(1);
            };
        }).start();
    }

    /**********************************************************************
     *  method : onClick
     *  description : onClick
     * *********************************************************************
     */
    @Override
    public void onClick(View button) {
        // Only the health-passbook button is registered with this listener.
        switch (button.getId()) {
            case R.id.btn_m13i02_healthy_manage:
                openHealthPassbook();
                break;
        }
    }

    /**********************************************************************
     *  method : messageHandler
     *  description : 開始取得訊息
     * *********************************************************************
     */
    Handler messageHandler = new Handler() {
        // Runs on the main thread. This lets it touch dialogs and the list after each worker posts
        // its result.
        public void handleMessage(Message msg) {

            //get error message
            if (!webService.errorCode.equals("")) {
                // An error from either step ends the chain here, whatever msg.what is, and
                // onDataLoaded then shows the service's message.
                progressDialog.dismiss();
                onDataLoaded();
            } else {
                switch (msg.what) {
                    //get a patient
                    case 0:
                    {
                        // The patient-step dialog closes before fetchReferrals opens its own.
                        progressDialog.dismiss();
                        // 若有查詢到病患資料
                        if (patientInfo != null){
                            // 病患姓名
                            if (!patientInfo.getUserName().trim().equalsIgnoreCase("")) {
                                // A blank name from the server keeps the name passed in by the
                                // launching screen.
                                userName = patientInfo.getUserName().trim();
                            }
                            // 病歷號碼
                            if (!patientInfo.getQPatNumber().trim().equalsIgnoreCase("")) {
                                // This field and the address below keep their previous values when
                                // the server returns blanks.
                                patientNumber = patientInfo.getQPatNumber().trim();
                            }
                            // 地址
                            if (!patientInfo.getServerNote().trim().equalsIgnoreCase("")) {
                                refMapStr = patientInfo.getServerNote().trim();
                            }

                            // Step two runs only when a patient was found; a null patientInfo
                            // shows the no-data message instead.
                            fetchReferrals();
                        } else {
                            onDataLoaded();
                        }
                        break;
                    }
                    //get referrals done
                    case 1:
                    {
                        // 資料前端處理
                        progressDialog.dismiss();

                        // An empty array counts as no data and shows the Err05 message rather than
                        // an empty list.
                        if (referrals.length != 0) {
                            showReferralList();
                        } else {
                            onDataLoaded();
                        }
                        break;
                    }
                }
            }
        }
    };

    /**********************************************************************
     *  method : onDataLoaded
     *  description : 取得資料後處理
     * *********************************************************************
     */
    private void onDataLoaded() {
        // A failed call shows the service's message; one that found nothing, the no-data message.
        if (!webService.errorCode.equals("")) {
            // The service's own errorMessage is wrapped under the "ErrUser" key.
            messageDialog.show(AppUtils.getErrorMessage(context, "ErrUser", webService.errorMessage), null);
        } else {
            messageDialog.show(AppUtils.getErrorMessage(context, "Err05", ""), null);
        }
    }

    /**********************************************************************
     *  method : showReferralList
     *  description : Show referral list.
     * *********************************************************************
     */
    private void showReferralList( ) {
        // The adapter reads referrals from the activity each time it is asked, with no copy of its
        // own.
        ReferralAdapter adapter = new ReferralAdapter(this);
        listView.setAdapter( adapter );
    }

    /**********************************************************************
     *  method : openReferralDetail
     *  description :  open referral detail.
     * *********************************************************************
     */
    private void openReferralDetail( int idx ) {
        // Passes the login identity and the chosen record's fields as extras that the tools screen
        // reads in its onCreate.
        Bundle bundle = new Bundle();
        Intent intent = new Intent();

        // 醫院ID
        bundle.putString("hospitalID", this.hospitalId);
        bundle.putString("hospitalName", this.hospitalName);

        String t_idNumber = "";
        String t_patNumber = "";

        // Fills IDNumber or patNumber to match the lookup type and leaves the other empty. For
        // example, idType 1 sends patNumber = idNumber and IDNumber = "".
        if(idType != 1) {
            t_idNumber = idNumber;
        }
        else {
            t_patNumber = idNumber;
        }
        bundle.putString("IDNumber", t_idNumber);
        bundle.putString("patNumber", t_patNumber);
        // Sent with slashes; the tools screen strips them before calling the server.
        bundle.putString("Birthday", this.birthday);
        bundle.putString("strisFirst", this.strisFirst);

        // 是否使用病歷號碼讀取 1：是
        bundle.putString("idType", String.valueOf(idType));

        // 轉入之醫院代碼
        bundle.putString("refHospitalID", referrals[idx].refHospitalId);
        // 轉入之醫院名稱
        bundle.putString("refHospitalName", referrals[idx].refHospitalName);
        // 轉入之醫院地址
        bundle.putString("refMapStr", referrals[idx].refMapStr);
        // 轉入之醫院地址坐標
        bundle.putString("refMapCoordinate", referrals[idx].refMapCoordinate);
        // 轉入之醫院可開始就診的起始時間
        bundle.putString("refStartDate", referrals[idx].refStartDate);
        // 轉入之醫院可開始就診的歸結時間
        bundle.putString("refEndDate", referrals[idx].refEndDate);
        // 發文日期
        bundle.putString("refDate", referrals[idx].refDate);
        //轉診通知內容(含檢查項目)
        bundle.putString("refText", this.referrals[idx].refText);
        //轉診單號
        bundle.putString("refId", referrals[idx].refId);

        intent.setClass(this, M13_I03_Referral_Inf_tools.class);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**********************************************************************
     *  method : openHealthPassbook
     *  description : 生活紀錄首頁
     * *********************************************************************
     */
    private void openHealthPassbook() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();

        intent.setClass(this, HealthPassbook.class);

        // 醫院ID
        bundle.putString("hospitalID", this.hospitalId);
        bundle.putString("hospitalName", this.hospitalName);

        bundle.putString("IDNumber", this.idNumber);

        bundle.putString("UserName", this.userName);
        // The passbook receives the birthday without separators, unlike the referral detail
        // screen.
        bundle.putString("Birthday", this.birthday.replace("/", ""));

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Presents referrals by array position. Row positions map one-to-one onto array indexes.
     */
    private class ReferralAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ReferralAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count equals the array length, so position always indexes referrals
            // directly.
            return M13_I02_Referral_Inf.this.referrals.length;
        }

        @Override
        public Object getItem( int location ) {
            // The list never looks rows up through getItem or item IDs; getView and the row button
            // read referrals by position.
            return null;
        }

        @Override
        public long getItemId( int position ) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and does not reuse convertView.
            View view = inflater.inflate( R.layout.m13_i02_referral_inf_item, null );
            ReferralViewHolder holder = new ReferralViewHolder();

            // 文字內容
            holder.refTextView = (TextView) view.findViewById( R.id.txt_m13i02_refText );
            holder.detailButton = (ImageButton) view.findViewById( R.id.btn_m13i02_detail );

            view.setTag(holder);

            // 日期轉換
            AppUtils.formatDateWeekday(getApplicationContext(), referrals[position].refDate.replace("/",""), "yyyy/MM/dd", 99);

            // Removes CRLF pairs so the text reads as one block; "a\r\nb" shows as "ab".
            holder.refTextView.setText( referrals[position].refText.replace("\r\n","") );

            // position is final, so each row's button opens the record it was built for.
            holder.detailButton.setOnClickListener( new View.OnClickListener() {
                public void onClick( View v ) {
                    M13_I02_Referral_Inf.this.openReferralDetail(position);
                }
            });

            return view;
        }
    }
}
