/*
 * Two-pane symptom browser: the left list shows the symptoms fetched for a hospital, the right
 * list shows the departments of the selected symptom, and tapping a department opens the doctor
 * list for it. loadSymptoms fetches symptoms on a worker thread, and a main-thread Handler fills
 * the left list, selects the first symptom and shows any alert text; an error or an empty result
 * ends the screen with a message. selectedIndex links the panes: the left click listener sets it,
 * loadDeptNames rebuilds deptNames and the right adapter from it, and the right click listener
 * reads details of the same symptom. Both adapters read activity fields directly, so symptoms and
 * deptNames must be set before the adapters are attached.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.ResultBundle;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class M09_I01_Symption_Query extends ActivityParent implements View.OnClickListener {

    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    /**
     * Filled on the worker thread with one map per symptom; the map under "dept" holds a single
     * "dept" entry with only that symptom's last department, because each put replaces the
     * previous value.
     */
    ArrayList<Map<String, Object>> symptomData = new ArrayList<>();

    private ListView symptomListView;
    private ListView deptListView;
    /**
     * Index into symptoms of the symptom whose departments are in the right list.
     */
    private int selectedIndex;
    /**
     * Row drawn as checked in the left list; -1 until the first load, so no row is checked.
     */
    private int selectedPosition = -1;
    private TextView bottomMessage;

    private String hospitalId;
    private String hospitalName;

    /**
     * Assigned by the worker thread and read by both adapters and both listeners, so it is null
     * until the fetch returns.
     */
    private ResultBundle[] symptoms;
    private ArrayList<String> deptNames;
    private ProgressDialog progressDialog;

    private void openDoctorList(int index, String deptId, String deptName) {

        Bundle bundle = new Bundle();
        bundle.putString("hospitalID", hospitalId);
        bundle.putString("hospitalName", hospitalName);
        bundle.putString("deptID", deptId);
        bundle.putString("deptName", deptName);
        bundle.putString("type", "1");
        bundle.putString("deptAlertMsg", "");
        Intent intent = new Intent(this, M03_I13_Reg_Doctor_List.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Rebuilds the department names of symptoms[selectedIndex] in order, then attaches a new
     * RightAdapter so the right list redraws; a symptom with no details gives an empty list.
     */
    private void loadDeptNames() {
        // 轉換陣列型態
        deptNames = new ArrayList<>();

        for (int i = 0; i < symptoms[selectedIndex].details.length; i++) {
            deptNames.add(symptoms[selectedIndex].details[i].itemName);
        }

        setupDeptAdapter();
    }

    private void setupDeptAdapter() {
        rightAdapter = new RightAdapter(this);
        deptListView.setAdapter(rightAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.m09_i01_symptom_query);

        // 設定標題列
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.m09_i01_title);

        //取得Bundle
        Bundle bundle = this.getIntent().getExtras();

        hospitalId = bundle.getString("hospital");
        hospitalName = bundle.getString("hospitalName");

        //設定對話
        MessageDialog messageBox = new MessageDialog(this);

        //取得元件
        symptomListView = findViewById(R.id.lst_m09i01_stmptiom);
        deptListView = findViewById(R.id.lst_m09i01_stmptiom_detail);
        bottomMessage = findViewById(R.id.bottom_message);

        //設定監聽器
        symptomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Setting the adapter again redraws every row so the check mark and icons move to
                // the tapped row; setSelection scrolls to it.
                leftAdapter.setSelectedPosition(arg2);
                symptomListView.setAdapter(leftAdapter);
                symptomListView.setSelection(arg2);
                selectedIndex = arg2;
                loadDeptNames();
            }
        });

        deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String symptomId = symptoms[selectedIndex].code;
                String symptomName = symptoms[selectedIndex].message;
                // arg2 indexes details of the selected symptom, matching the right list that
                // loadDeptNames built from the same symptom.
                String deptGroupId = symptoms[selectedIndex].details[arg2].itemCode;
                String deptName = symptoms[selectedIndex].details[arg2].itemName;
                openDoctorList(arg2, deptGroupId, deptName);
            }
        });

        // 顯示及讀取資料
        loadSymptoms();
    }

    public void loadSymptoms() {

        // 向主機取得症狀資訊
        CCallWebServices webServices = new CCallWebServices();
        progressDialog = ProgressDialog.show(this, "", this.getString(R.string.loading), true);

        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // Any errorCode ends the screen, handing the service error message to
                // AppUtils.finishWithResult.
                if (webServices.errorCode.equals("") == false) {
                    progressDialog.dismiss();
                    AppUtils.finishWithResult(M09_I01_Symption_Query.this, ThreeBannerMenu.class, webServices.errorMessage);

                } else {

                    leftAdapter = new LeftAdapter(M09_I01_Symption_Query.this);
                    symptomListView.setAdapter(leftAdapter);
                    symptomListView.setSelection(0);
                    leftAdapter.setSelectedPosition(0);
                    selectedIndex = 0;

                    // Departments load only when a symptom exists, because loadDeptNames reads
                    // symptoms[0].
                    if (symptoms.length > 0) {
                        loadDeptNames();
                    }
                    progressDialog.dismiss();

                    // An empty symptom list ends the screen with error Err08.
                    if (symptoms.length == 0) {
                        AppUtils.finishWithResult(M09_I01_Symption_Query.this, ThreeBannerMenu.class, AppUtils.getErrorMessage(getApplicationContext(), "Err08", ""));
                    }

                    // The bottom message is replaced only when the service sent a non-empty alert.
                    if (webServices.alertMessage.equalsIgnoreCase("") == false)
                        bottomMessage.setText(webServices.alertMessage);
                }
            }
        };

        Thread thread = new Thread() {

            @Override
            public void run() {

                // The network call runs on a plain thread; the handler is signalled once with an
                // empty message after symptomData is built.
                symptoms = webServices.getSymptoms(hospitalId, context);
                LinkedHashMap linkedData = new LinkedHashMap();

                for (int i = 0; i < symptoms.length; i++) {

                    Map map = new HashMap();
                    Map map2 = new HashMap();

                    map.put("symptom", symptoms[i].code);
                    map.put("description", symptoms[i].message);

                    for (int j = 0; j < symptoms[i].details.length; j++) {
                        String[] deptStrings = {symptoms[i].details[j].itemCode, symptoms[i].details[j].itemName};
                        map2.put("dept", deptStrings);

                    }

                    map.put("dept", map2);
                    symptomData.add(map);
                }

                handler.sendEmptyMessage(0);
            }
        };

        thread.start();
    }

    @Override
    public void onClick(View view) {
    }

    private class LeftAdapter extends BaseAdapter {
        /**
         * Draws the symptom list from symptoms; getItem and getItemId return placeholders because
         * the click listener works from positions.
         */
        private LayoutInflater mInflater;

        public LeftAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return symptoms.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Sets the activity's selectedPosition; rows change only when getView runs again.
         */
        public void setSelectedPosition(int pos) {
            selectedPosition = pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LeftViewHolder leftViewHolder = null;

            // A recycled row reuses the holder kept in its tag, so its child views are looked up
            // only once.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.symptom_list_item_left, null);

                leftViewHolder = new LeftViewHolder();
                leftViewHolder.nameView = (CheckedTextView) convertView.findViewById(R.id.txtListItem);
                leftViewHolder.leftIcon = (ImageView) convertView.findViewById(R.id.left_img);
                leftViewHolder.rightIcon = (ImageView) convertView.findViewById(R.id.right_img);
                convertView.setTag(leftViewHolder);

            } else {
                leftViewHolder = (LeftViewHolder) convertView.getTag();
            }

            leftViewHolder.nameView.setText(symptoms[position].message);

            // Only the row at selectedPosition is checked and shows both icons; every other row
            // hides them with GONE so they take no space.
            if (position == selectedPosition) {
                leftViewHolder.nameView.setChecked(true);
                leftViewHolder.leftIcon.setVisibility(View.VISIBLE);
                leftViewHolder.rightIcon.setVisibility(View.VISIBLE);
            } else {
                leftViewHolder.nameView.setChecked(false);
                leftViewHolder.leftIcon.setVisibility(View.GONE);
                leftViewHolder.rightIcon.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    private class RightAdapter extends BaseAdapter {
        /**
         * Draws the department names of the selected symptom from deptNames, which loadDeptNames
         * must fill before this adapter is attached.
         */
        private LayoutInflater mInflater;

        public RightAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return deptNames.size();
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
            RightViewHolder holder = null;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.symptom_list_item_right, null);
                holder = new RightViewHolder();
                holder.labelView = (TextView) convertView.findViewById(R.id.txtRight);
                convertView.setTag(holder);

            } else {
                holder = (RightViewHolder) convertView.getTag();
            }

            holder.labelView.setText(deptNames.get(position));

            return convertView;
        }
    }

    /**
     * Caches the child views of a left row.
     */
    public final class LeftViewHolder {
        CheckedTextView nameView;
        ImageView leftIcon;
        ImageView rightIcon;
    }

    /**
     * Caches the label view of a right row.
     */
    public final class RightViewHolder {
        TextView labelView;
    }
}
