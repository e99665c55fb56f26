/*
 * Loads a member's payment transaction history on a background thread and shows it as a list.
 * onResume clears the list and calls loadHistory. That method either fetches records from the web
 * service or, in pay mode, may build fixed rows, and then posts message 1 to resultHandler. On the
 * main thread the handler checks for binding and service errors, shows the returned tip text, and
 * sets a HistoryAdapter when there is at least one item. The history field is shared between the
 * worker thread and the handler.
 */
package com.norsatro.LiSin;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.ScheduleItem;
import com.norsatro.LiSin.dataclass.ScheduleList;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

public class M17_I21_Pay_Transaction_History extends ActivityMemberAuthority {

    protected String                hospitalCode8;
    private ProgressDialog          loadingDialog;
    private ListView                listView;
    private MessageDialog           messageDialog;
    /**
     * Written by the worker thread in loadHistory and read by the handler and adapter afterwards;
     * it may be null if no branch assigned it.
     */
    private ScheduleList            history;
    private TextView bottomTipsView;
    // web services
    private CCallWebServices webService = new CCallWebServices();
    /**
     * Taken from the pay authority flag in onCreate; when true, the member records web call is
     * skipped.
     */
    private Boolean isPayMode = false;


    private void loadHistory() {
        loadingDialog = ProgressDialog.show(M17_I21_Pay_Transaction_History.this,
                "", getString(R.string.loading), true);
        Thread t = new Thread() {
            public void run() {
                // Outside pay mode, the records come from the web service using the hospital code
                // and the member details inherited from the parent.
                if(!isPayMode) {
                    history = webService.getMemberTransactionRecords(hospitalCode8, memberId, memberRecord, activityContext);
                }
                else if(webService.runTestCase()){
                    history = new ScheduleList();
                    history.message = "如需收據，請親洽繳費櫃檯，只列出近180天的繳費資料。";
                    history.items = new ScheduleItem[3];
                    ScheduleItem temp = new ScheduleItem();
                    temp.type = "N";
                    temp.title = "失敗";
                    temp.code = "appTransTime";
                    temp.date = "CardNumber";
                    temp.time = "payMoney";
                    temp.number = "7450";
                    temp.count = "卡片餘額不足";
                    temp.description = "請儲值後再試";
                    temp.location = "patName";
                    temp.remark = "deptName";
                    history.items[0] = temp;
                    history.items[1] = temp;
                    history.items[2] = temp;
                }
                // The web call blocks, so it runs on this worker thread, and the view updates are
                // handed to resultHandler on the main thread through message 1.
                resultHandler.sendEmptyMessage(1);
            }
        };
        t.start();

    }

    private void showHistoryList() {
        HistoryAdapter historyAdapter = new HistoryAdapter(this);
        listView.setAdapter(historyAdapter);
    }

    public final class HistoryRowHolder {
        TextView    dateTimeView;
        TextView    cardNumberView;
        TextView    moneyView;
        TextView    deptNameView;
        TextView    statusView;
        TextView    patNameView;
    }

    private class HistoryAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public HistoryAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Valid only once history and its items exist; the adapter is set only after the
            // handler has checked both.
            return history.items.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for each position, so the holder set as tag is freshly built
            // every time.
            convertView = layoutInflater.inflate(R.layout.m17_i21_pay_transaction_history_list_item, null);
            HistoryRowHolder holder = new HistoryRowHolder();

            holder.dateTimeView = (TextView) convertView.findViewById(R.id.txt_m17i21_pay_date_time);
            holder.cardNumberView = (TextView) convertView.findViewById(R.id.txt_m17i25_card_number);
            holder.moneyView = (TextView) convertView.findViewById(R.id.txt_m17i25_pay_money);
            holder.deptNameView = (TextView) convertView.findViewById(R.id.txt_m17i25_pay_dept_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.txt_m17i25_pay_status);
            holder.patNameView = (TextView) convertView.findViewById(R.id.txt_m17i25_pay_name);

            convertView.setTag(holder);

            // The ScheduleItem fields are reused for transaction data. For the fixed row,
            // appTransTime goes to the date-time view, CardNumber to the card view, payMoney to
            // the amount view, deptName to the department view, and patName to the name view.
            holder.dateTimeView.setText(history.items[position].code);
            holder.cardNumberView.setText(history.items[position].date);
            holder.moneyView.setText(history.items[position].time);
            holder.deptNameView.setText(history.items[position].remark);
            holder.statusView.setText(history.items[position].getLabel());
            holder.patNameView.setText(history.items[position].location);

            return convertView;
        }
    }

    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // A true result from validateBinding ends handling at once; otherwise a non-empty
            // errorCode is mapped to a user message, shown, and the loading dialog is closed.
            if(validateBinding(webService, messageDialog, loadingDialog)) {
                return;
            }
            else {
                if(!webService.errorCode.equals("")) {
                    String errMsg = webService.errorMessage;
                    errMsg = AppUtils.getErrorMessage(getApplicationContext(),"ErrUser", errMsg);
                    messageDialog.show(errMsg);
                    loadingDialog.dismiss();
                    return;
                }
            }

            // Message 1 is the only code loadHistory sends.
            if(msg.what == 1) {
                // 歷史紀錄載入成功
                loadingDialog.dismiss();
                if(history == null) {
                    return;
                }

                // The tip text is set even when the list is empty, so it is the only output shown
                // in that case.
                if(history.message != null) {
                    bottomTipsView.setText(history.message);
                }

                if(history.items.length == 0) {
                    return;
                }
                else {
                    showHistoryList();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        // Read before the layout is set, so the worker thread sees the final mode.
        isPayMode = authorityFlags.get("pay");
        Bundle data = getIntent().getExtras();
        hospitalCode8 = data.getString("hospital");
        data.getString("hospitalName");
        setContentView(R.layout.m17_i21_pay_transaction_history_list);
        new TitleBar(this).setTitle(R.string.PayTransactionHistory);
        listView = (ListView) findViewById(R.id.lst_m17i21_pay_transaction_history_list);
        messageDialog = new MessageDialog(activityContext);

        bottomTipsView = (TextView) findViewById(R.id.r_m17i21_bottomTips);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the adapter first means each resume shows an empty list until the new load
        // completes.
        listView.setAdapter(null);
        loadHistory();
    }
}
