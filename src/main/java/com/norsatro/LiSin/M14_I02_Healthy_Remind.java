/*
 * Builds a screen for setting two health reminders, one for dental visits and one for adult
 * checkups, and schedules or cancels device alarms for them. onCreate reads extras, looks up any
 * stored reminder rows for the two keys, parses the optional health-record JSON into memo text,
 * and then fills toggles and dates. The date pickers update the dentalTime and checkupTime
 * strings, kept in yyyyMMddHHmm form, which submitReminders later passes to scheduleAlarm. The
 * stored row's sort number doubles as the alarm request code, so createReminder, cancelAlarm and
 * findRecordId must agree on it for an alarm to be replaced or cancelled.
 */
package com.norsatro.LiSin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norsatro.LiSin.dataclass.ClinicInfo;
import com.norsatro.LiSin.util.model.HealthyNotificationDao;
import com.norsatro.LiSin.util.model.HealthyNotificationDaoImpl;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.TitleBar;

import lib.datetime.picker.OnDateTimeSetListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class M14_I02_Healthy_Remind extends ActivityParent implements View.OnClickListener {

    /**
     * dentalKey and checkupKey are built in onCreate as hospitalId, then "R3" or "R11", then
     * idNumber; they identify the two stored reminder rows.
     */
    private String hospitalId, hospitalName, birthday, idNumber, userName = "", dentalKey, checkupKey;
    /**
     * Both hold yyyyMMddHHmm strings and stay null until setDentalDate, setCheckupDate or a picker
     * sets them; scheduleAlarm skips a reminder whose time is still null.
     */
    private String dentalTime, checkupTime;
    private String dentalDisplay, checkupDisplay;
    private String jsonText = "";
    /**
     * Filled from the mhbJsonString extra; parseHistory does nothing while it has no keys.
     */
    private JSONObject healthJson = new JSONObject();
    private JSONArray dentalArray = new JSONArray();
    private JSONArray checkupArray = new JSONArray();
    private ArrayList<Date> dentalDates = new ArrayList<>();
    private ArrayList<Date> checkupDates = new ArrayList<>();

    private Button okButton;
    private ToggleButton dentalToggle, checkupToggle;
    private RelativeLayout dentalTimeLayout, checkupTimeLayout;
    private SingleLineTextView dentalDateView, checkupDateView;
    private TextView dentalMemoView, checkupMemoView;

    /**
     * Built up by parseHistory with += and rendered through Html.fromHtml, so each call to
     * parseHistory appends rather than replaces.
     */
    private String dentalMemoHtml = "";
    private String checkupMemoHtml = "";
    /**
     * Replaced in onCreate by findRecord; null there means no stored reminder for that key.
     */
    private ClinicInfo dentalRecord = new ClinicInfo();
    private ClinicInfo checkupRecord = new ClinicInfo();


    /**
     * Returns the stored row for the hospital and key, which may be null when none exists. If the
     * lookup throws, the DAO is closed and an empty ClinicInfo is returned, so callers see a
     * non-null record.
     */
    private ClinicInfo findRecord(String hospitalId, String key) {
        HealthyNotificationDao healthyDao = new HealthyNotificationDaoImpl(this);
        ClinicInfo clinic = new ClinicInfo();
        try {
            return healthyDao.findByHealthyCode(hospitalId, key);
        } catch (Exception e) {
            try {
                healthyDao.closeIfOpen();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        try {
            healthyDao.closeRealm();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clinic;
    }

    /**
     * Stores a reminder row and returns its alert id as a string, or "" if the DAO call throws.
     * The row reuses ClinicInfo fields: sort number is the alert id, name the hospital code, dept
     * code the key, dr name the alarm time and room name the message.
     */
    private String createReminder(String hospitalCode, String key, String alarmTime, String alarmMsg, Boolean alarmOnOFF) {
        HealthyNotificationDao healthyDao = new HealthyNotificationDaoImpl(this);
        ClinicInfo clinic = new ClinicInfo();
        String alertId = "";
        try {
            ClinicInfo c = healthyDao.findByHealthyCode(hospitalCode, key);
            if (c == null) {
                // do insert
                clinic = new ClinicInfo();
                // Each new row takes one more than the current largest alert id, which keeps
                // request codes distinct across stored reminders.
                int val = healthyDao.findMaxAlertId() + 1;
                alertId = String.valueOf(val);
                clinic.assignSortNo(val);
                clinic.assignName(hospitalCode);
                clinic.assignDeptCode(key);
                clinic.assignDrName(alarmTime);
                clinic.assignRoomName(alarmMsg);
                healthyDao.save(clinic);
            } else {
                // update RecordID by key
                alertId = String.valueOf(c.getSortNoValue());
                // cancelAlarm deletes the existing row as well as its alarm, so the recursive call
                // finds no row, takes the insert branch, and returns a freshly numbered id.
                cancelAlarm(alertId);
                alertId = createReminder(hospitalCode, key, alarmTime, alarmMsg, alarmOnOFF);
            }

        } catch (Exception e) {
            try {
                healthyDao.closeIfOpen();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        try {
            healthyDao.closeRealm();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertId;
    }

    /**
     * The alertId > 0 check lets findRecordId's "0" result mean there is nothing to cancel. The
     * stored row is deleted before the pending alarm is cancelled.
     */
    private void cancelAlarm(String alertId) {
        if (alertId != null && !alertId.equals("") && Integer.valueOf(alertId) > 0) {
            deleteRecord(alertId);
            // cancel alarm
            Intent myIntent = new Intent("com.norsatro.LiSin.action.BC_ACTION").setClass(context, CHospitalReceiver.class);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // This matches the alarm only when the action, receiver and request code equal those set
            // in scheduleAlarm. Extras do not take part in intent matching.
            PendingIntent pi = PendingIntent.getBroadcast(context, Integer.valueOf(alertId), myIntent, PendingIntent.FLAG_IMMUTABLE);
            am.cancel(pi);
        }
    }

    /**
     * Applies each toggle independently: checked schedules or replaces the alarm, unchecked
     * removes the stored row and its alarm. It then returns to HealthPassbook.
     */
    private void submitReminders() {

        if (dentalToggle.isChecked()) {
            //do insert alarm
            scheduleAlarm("R3", dentalKey);
        } else {
            //delete alarm
            String alertId = findRecordId(dentalKey);
            cancelAlarm(alertId);
        }

        if (checkupToggle.isChecked()) {
            //do insert alarm
            scheduleAlarm("R11", checkupKey);
        } else {
            //delete alarm
            String alertId = findRecordId(checkupKey);
            cancelAlarm(alertId);
        }

        // These extras mirror the ones onCreate reads, so HealthPassbook receives the same
        // identity data. The birthday loses its slashes, so yyyy/MM/dd becomes yyyyMMdd.
        Bundle data = new Bundle();
        data.putString("hospitalID", this.hospitalId);
        data.putString("hospitalName", this.hospitalName);
        data.putString("IDNumber", this.idNumber);
        data.putString("UserName", this.userName);
        data.putString("Birthday", this.birthday.replace("/", ""));
        data.putBoolean("reFlag", true);
        Intent intent = new Intent(this, HealthPassbook.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing HealthPassbook in the task and drops
        // activities above it, including this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(data);
        startActivity(intent);

    }

    /**
     * Removes the stored row for the alert id; on failure it only closes the DAO and prints the
     * error, so callers carry on.
     */
    private void deleteRecord(String alertId) {
        HealthyNotificationDaoImpl healthyDao = new HealthyNotificationDaoImpl(context);
        try {
            healthyDao.deleteByAlertId(alertId);
        } catch (Exception e) {
            try {
                healthyDao.closeIfOpen();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * type selects which stored time and message apply. createReminder runs first because its
     * returned id becomes both the pid extra and the PendingIntent request code.
     */
    private void scheduleAlarm(String type, String healthyCode) {
        String rptTime = "";
        String alarmMsg = "";
        if (type == "R3") {
            rptTime = dentalTime;
            alarmMsg = "牙科看診提醒";
        } else if (type == "R11") {
            rptTime = checkupTime;
            alarmMsg = "成人健檢提醒";
        }
        // A null time means the user never chose a date and no history set one, so no row or alarm
        // is created.
        if (rptTime == null) {
            return;
        }
        String alertId = createReminder(hospitalId, healthyCode, rptTime, alarmMsg, true);
        Calendar calendar_Reminder = Calendar.getInstance();
        // rptTime is read by fixed positions: 0 to 4 is the year, 4 to 6 the month, 6 to 8 the
        // day, 8 to 10 the hour and 10 to 12 the minute. The month is reduced by one because
        // Calendar months start at 0, so "12" becomes 11; seconds are zeroed.
        calendar_Reminder.set(Calendar.YEAR, Integer.valueOf(rptTime.substring(0, 4)));
        calendar_Reminder.set(Calendar.MONTH, Integer.valueOf(rptTime.substring(4, 6)) - 1);
        calendar_Reminder.set(Calendar.DAY_OF_MONTH, Integer.valueOf(rptTime.substring(6, 8)));
        calendar_Reminder.set(Calendar.HOUR_OF_DAY, Integer.valueOf(rptTime.substring(8, 10)));
        calendar_Reminder.set(Calendar.MINUTE, Integer.valueOf(rptTime.substring(10, 12)));
        calendar_Reminder.set(Calendar.SECOND, 0);

        // The action and receiver class must match the intent that cancelAlarm rebuilds, or a
        // later cancel would not find this alarm.
        Intent intent = new Intent(this, CHospitalReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putString("msg", alarmMsg);
        bundle.putString("pid", alertId);
        intent.putExtras(bundle);
        intent.setAction("com.norsatro.LiSin.action.BC_ACTION");

        // Reusing the alert id as request code gives each reminder its own PendingIntent, so the
        // dental and checkup alarms do not replace each other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Integer.valueOf(alertId), intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar_Reminder.getTimeInMillis(), pendingIntent);
    }

    /**
     * Returns the stored row's alert id for this hospital and code. It returns "0" when the code
     * is empty, no row exists, or the lookup throws, and cancelAlarm treats "0" as nothing to do.
     */
    private String findRecordId(String healthyCode) {
        if (healthyCode != null && !healthyCode.equals("")) {
            HealthyNotificationDao healthyDao = new HealthyNotificationDaoImpl(context);
            ClinicInfo clinic = new ClinicInfo();
            String alertId = String.valueOf(0);
            try {
                clinic = healthyDao.findByHealthyCode(hospitalId, healthyCode);
                if (clinic != null) {
                    alertId = String.valueOf(clinic.getSortNoValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                healthyDao.closeRealm();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return alertId;
        }
        return String.valueOf(0);
    }

    /**
     * Opens the picker seeded with the current checkupTime and, on selection, updates both the
     * shown text and the stored yyyyMMddHHmm value.
     */
    private void showCheckupDatePicker() {
        AppUtils.DatePickerHelper.showDateTimePicker(this, checkupTime, new OnDateTimeSetListener() {
            @Override
            public void onDateSelected(int year, int month, String selectedTime) {
                // Only a callback reporting month as -1 with a non-empty selection is applied; any
                // other callback leaves the time unchanged.
                if (month == -1 && selectedTime != null && !selectedTime.equals("")) {
                    checkupDisplay = AppUtils.formatDateWeekdayPattern(M14_I02_Healthy_Remind.this, selectedTime, "yyyy/MM/dd/HH/mm", "yyyy/MM/dd", 5) + " " +
                            AppUtils.formatDateWeekdayPattern(M14_I02_Healthy_Remind.this, selectedTime, "yyyy/MM/dd/HH/mm", "HH:mm", 99);
                    // The picker returns yyyy/MM/dd/HH/mm. The display string joins the
                    // weekday-formatted date with HH:mm, and this line keeps the compact form that
                    // scheduleAlarm slices.
                    checkupTime = AppUtils.formatDateWeekdayPattern(M14_I02_Healthy_Remind.this, selectedTime, "yyyy/MM/dd/HH/mm", "yyyyMMddHHmm", 99);
                    checkupDateView.setText(checkupDisplay);
                }
            }
        });
    }

    /**
     * Expects at least 12 characters in yyyyMMddHHmm form. The first eight are formatted as a date
     * with weekday, and the hour and minute are appended as HH:mm.
     */
    private String formatDisplayDate(String dateTime) {
        String keepTime = dateTime.substring(0, 8);
        Context context = getApplicationContext();
        String result = AppUtils.formatDateWeekday(context, keepTime, "yyyy/MM/dd", 5) + " " + dateTime.substring(8, 10) + ":" + dateTime.substring(10, 12);
        return result;
    }

    /**
     * Same flow as showCheckupDatePicker, but it writes dentalTime, dentalDisplay and
     * dentalDateView.
     */
    private void showDentalDatePicker() {
        AppUtils.DatePickerHelper.showDateTimePicker(this, dentalTime, new OnDateTimeSetListener() {
            @Override
            public void onDateSelected(int year, int month, String selectedTime) {
                if (month == -1 && selectedTime != null && !selectedTime.equals("")) {
                    dentalDisplay = AppUtils.formatDateWeekdayPattern(M14_I02_Healthy_Remind.this, selectedTime, "yyyy/MM/dd/HH/mm", "yyyy/MM/dd", 5) + " " +
                            AppUtils.formatDateWeekdayPattern(M14_I02_Healthy_Remind.this, selectedTime, "yyyy/MM/dd/HH/mm", "HH:mm", 99);
                    dentalTime = AppUtils.formatDateWeekdayPattern(M14_I02_Healthy_Remind.this, selectedTime, "yyyy/MM/dd/HH/mm", "yyyyMMddHHmm", 99);
                    dentalDateView.setText(dentalDisplay);
                }
            }
        });
    }

    //拼裝自定義格式 yyyy-MM-dd
    private static Date parseDate(String appDate) {
        // Takes a yyyyMMdd string. The calendar keeps the current time of day after the date is
        // set, and formatting then re-parsing through yyyy-MM-dd truncates the result to midnight
        // of that day.
        Date result = new Date();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = Calendar.getInstance().getTime();
        Calendar now = Calendar.getInstance();
        now.set(Integer.valueOf(appDate.substring(0, 4)),
                Integer.valueOf(appDate.substring(4, 6)) - 1,
                Integer.valueOf(appDate.substring(6, 8)));
        nowDate = now.getTime();
        try {
            nowDate = df.parse(df.format(nowDate));
        } catch (ParseException | java.text.ParseException e) {
            e.printStackTrace();
            nowDate = null;
        }
        Calendar resultCal = Calendar.getInstance();
        resultCal.setTime(nowDate);
        result = resultCal.getTime();
        return result;
    }

    /**
     * Routes taps on the two date views, the OK button and the two toggles; onCreate registers
     * this activity as the listener for all five.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_m14i02_date_1:
                showDentalDatePicker();
                break;
            case R.id.btn_m14i02_date_2:
                showCheckupDatePicker();
                break;
            case R.id.btn_m14i02_ok:
                submitReminders();
                break;
            case R.id.tb_m14i02_notifity_1:
                updateDentalTimeVisibility();
                break;
            case R.id.tb_m14i02_notifity_2:
                updateCheckupTimeVisibility();
                break;
            default:
                break;
        }
    }

    /**
     * Looks the row up again on each call and hides it with GONE, so the hidden row takes no
     * layout space.
     */
    private void updateCheckupTimeVisibility() {
        if (checkupToggle.isChecked()) {
            checkupTimeLayout = findViewById(R.id.tbr_m14i02_alarm_datetime_2);
            checkupTimeLayout.setVisibility(View.VISIBLE);
        } else {
            checkupTimeLayout = findViewById(R.id.tbr_m14i02_alarm_datetime_2);
            checkupTimeLayout.setVisibility(View.GONE);
        }
    }

    private void updateDentalTimeVisibility() {
        if (dentalToggle.isChecked()) {
            dentalTimeLayout = findViewById(R.id.tbr_m14i02_alarm_datetime_1);
            dentalTimeLayout.setVisibility(View.VISIBLE);
        } else {
            dentalTimeLayout = findViewById(R.id.tbr_m14i02_alarm_datetime_1);
            dentalTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty string falls back to the current moment; otherwise the yyyyMMddHHmm input is parsed
     * with seconds zeroed. Reformatting yields a normalized checkupTime, and the display text is
     * derived from it.
     */
    private void setCheckupDate(String checkDateTime) {
        Calendar cal = Calendar.getInstance();
        if (!checkDateTime.isEmpty()) {
            cal.set(Integer.valueOf(checkDateTime.substring(0, 4)), Integer.valueOf(checkDateTime.substring(4, 6)) - 1,
                    Integer.valueOf(checkDateTime.substring(6, 8)), Integer.valueOf(checkDateTime.substring(8, 10)),
                    Integer.valueOf(checkDateTime.substring(10, 12)), 0);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        checkupTime = sdf.format(cal.getTime());
        checkupDisplay = formatDisplayDate(checkupTime);
        checkupDateView.setText(checkupDisplay);
    }

    /**
     * Same logic as setCheckupDate, applied to dentalTime, dentalDisplay and dentalDateView.
     */
    private void setDentalDate(String checkDateTime) {
        Calendar cal = Calendar.getInstance();
        if (!checkDateTime.isEmpty()) {
            cal.set(Integer.valueOf(checkDateTime.substring(0, 4)), Integer.valueOf(checkDateTime.substring(4, 6)) - 1,
                    Integer.valueOf(checkDateTime.substring(6, 8)), Integer.valueOf(checkDateTime.substring(8, 10)),
                    Integer.valueOf(checkDateTime.substring(10, 12)), 0);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        dentalTime = sdf.format(cal.getTime());
        dentalDisplay = formatDisplayDate(dentalTime);
        dentalDateView.setText(dentalDisplay);
    }

    /**
     * Parses yyyyMMddHHmm, or returns the current moment for an empty string; onCreate uses
     * toDate("") as "now" when checking whether a stored time is still ahead.
     */
    private Date toDate(String checkDateTime) {
        Calendar cal = Calendar.getInstance();
        if (!checkDateTime.isEmpty()) {
            cal.set(Integer.valueOf(checkDateTime.substring(0, 4)), Integer.valueOf(checkDateTime.substring(4, 6)) - 1,
                    Integer.valueOf(checkDateTime.substring(6, 8)), Integer.valueOf(checkDateTime.substring(8, 10)),
                    Integer.valueOf(checkDateTime.substring(10, 12)), 0);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        return cal.getTime();
    }

    /**
     * Reads myhealthbank.bdata and turns its r3 and r11 arrays into HTML memo text. getJSONObject
     * and getString throw JSONException when a key is missing, which stops parsing before that
     * memo's setText runs.
     */
    public void parseHistory() throws JSONException {
        if (healthJson.length() > 0) {
            JSONObject jsonSet = healthJson.getJSONObject("myhealthbank");
            JSONObject bdata = jsonSet.getJSONObject("bdata");
            if (bdata.length() > 0) {
                if (!bdata.isNull("r3")) {
                    dentalArray = bdata.getJSONArray("r3");
                }
                if (!bdata.isNull("r11")) {
                    checkupArray = bdata.getJSONArray("r11");
                }
                if (dentalArray.length() > 0) {
                    // Only the last dental entry is shown, using its r3.4 name and r3.5 visit date
                    // in yyyyMMdd form.
                    JSONObject r3 = dentalArray.getJSONObject(dentalArray.length() - 1);
                    String r3_1 = r3.getString("r3.1");
                    String r3_2 = r3.getString("r3.2");
                    String r3_3 = r3.getString("r3.3");
                    String r3_4 = r3.getString("r3.4");
                    String r3_5 = r3.getString("r3.5");
                    String r3_6 = r3.getString("r3.6");
                    String r3_7 = r3.getString("r3.7");
                    String r3_8 = r3.getString("r3.8");
                    String r3_9 = r3.getString("r3.9");
                    String r3_10 = r3.getString("r3.10");
                    String r3_11 = r3.getString("r3.11");
                    String r3_12 = r3.getString("r3.12");

                    dentalMemoHtml += "牙科最近就醫紀錄：<br />";
                    dentalMemoHtml += "<b>" + r3_4 + "</b><br />";
                    dentalMemoHtml += "就醫日期：" + r3_5 + "<br />";

                    // The suggested next cleaning is the visit date plus one calendar year, at
                    // midnight, printed as yyyyMMdd.
                    Calendar c = Calendar.getInstance();
                    c.setTime(parseDate(r3_5));
                    c.add(Calendar.YEAR, 1);//年份加1
                    String next = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(c.getTime());
                    dentalMemoHtml += "建議下次洗牙日期：" + next + "<br />";

                    dentalMemoView.setText(Html.fromHtml(dentalMemoHtml));
                }
                if (checkupArray.length() > 0) {
                    checkupMemoHtml += "健康檢查最近就醫紀錄：<br />";
                    // Each checkup entry adds a header line and, if its r11_1 array is non-empty,
                    // details from that array's last element only, numbered from 1.
                    for (int i = 0; i < checkupArray.length(); i++) {
                        JSONObject r11 = checkupArray.getJSONObject(i);
                        String r11_1 = r11.getString("r11.1");
                        String r11_2 = r11.getString("r11.2");
                        String r11_mi5 = r11.getString("r11_1");
                        checkupMemoHtml += "<b>" + r11_1 + "</b>-" + r11_2 + "<br />";

                        // optJSONArray returns null when r11_1 is not an array, but the getString
                        // call above has already required the key to exist.
                        JSONArray checkupList = r11.optJSONArray("r11_1");
                        if (checkupList.length() > 0) {
                            JSONObject r11_1_1 = checkupList.getJSONObject(checkupList.length() - 1);

                            String r11_1_11 = r11_1_1.getString("r11_1.1");
                            Date r11_1_11_date = parseDate(r11_1_11);
                            checkupDates.add(r11_1_11_date);

                            checkupMemoHtml += "<b>" + (i + 1) + "</b>." + "檢查日期：" + r11_1_1.getString("r11_1.1") + "<br />";
                            checkupMemoHtml += "檢查醫院：" + r11_1_1.getString("r11_1.2") + "<br />";
                            checkupMemoHtml += "說明：" + r11_1_1.getString("r11_1.4") + "<br />";
                        }
                    }
                    checkupMemoView.setText(Html.fromHtml(checkupMemoHtml));
                }
            }//end if
        }//end if
    }

    /**
     * Order matters: views are bound before extras are read, and JSON history is parsed before
     * stored records. Stored values are applied last, so a stored reminder's message replaces any
     * memo parseHistory wrote.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m14_i02_healthy_remind);
        final TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.referral_query);
        okButton = (Button) findViewById(R.id.btn_m14i02_ok);
        okButton.setOnClickListener(this);

        dentalMemoView = (TextView) (TextView) findViewById(R.id.txt_m14i02_memo_1);
        dentalMemoView.setText("尚未設定提醒");
        checkupMemoView = (TextView) (TextView) findViewById(R.id.txt_m14i02_memo_2);
        checkupMemoView.setText("尚未設定提醒");

        dentalToggle = (ToggleButton) (Button) findViewById(R.id.tb_m14i02_notifity_1);
        dentalToggle.setOnClickListener(this);
        dentalToggle.setChecked(false);
        checkupToggle = (ToggleButton) (Button) findViewById(R.id.tb_m14i02_notifity_2);
        checkupToggle.setOnClickListener(this);
        checkupToggle.setChecked(false);

        dentalDateView = (SingleLineTextView) findViewById(R.id.btn_m14i02_date_1);
        dentalDateView.setOnClickListener(this);
        checkupDateView = (SingleLineTextView) findViewById(R.id.btn_m14i02_date_2);
        checkupDateView.setOnClickListener(this);

        // Each extra is read without a default, so absent keys become null; the keys below then
        // contain the text "null".
        Bundle bundle = getIntent().getExtras();
        //取得身分證字號、生日、姓名
        this.hospitalId = bundle.getString("hospitalID");
        this.hospitalName = bundle.getString("hospitalName");
        this.idNumber = bundle.getString("IDNumber");
        this.birthday = bundle.getString("Birthday");
        this.userName = bundle.getString("UserName");
        this.jsonText = bundle.getString("mhbJsonString");
        this.dentalKey = String.format("%s%s%s", hospitalId, "R3", this.idNumber);//R3
        this.checkupKey = String.format("%s%s%s", hospitalId, "R11", this.idNumber);//R11


        // Looked up before parsing so the branches below can decide between stored values and
        // defaults.
        dentalRecord = findRecord(this.hospitalId, dentalKey);//Code(成人健檢、牙科)
        checkupRecord = findRecord(this.hospitalId, checkupKey);

        if (!jsonText.equals("")) {
            //JSON資料解析
            try {
                // If parsing fails, healthJson stays empty and parseHistory returns without
                // changes.
                healthJson = new JSONObject(jsonText.trim().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                parseHistory();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A stored reminder turns its toggle on only if its time is still after now. The stored
        // time and message are shown either way, so a past reminder appears with its toggle off.
        if (dentalRecord != null) {
            //Set Toggle & Memo
            Date dentalDate = this.toDate(dentalRecord.getDrNameValue());
            Date today = this.toDate("");
            if (dentalDate.after(today)) {
                dentalToggle.setChecked(true);
            }
            setDentalDate(dentalRecord.getDrNameValue());
            dentalMemoView.setText(dentalRecord.getRoomNameValue());
        } else {
            // With no stored row but some dental history, the date defaults to now, which gives
            // scheduleAlarm a non-null time to use.
            if (dentalArray.length() > 0) {
                setDentalDate("");
            }
        }

        if (checkupRecord != null) {
            Date mDate = this.toDate(checkupRecord.getDrNameValue());
            Date today = this.toDate("");
            if (mDate.after(today)) {
                checkupToggle.setChecked(true);
            }
            setCheckupDate(checkupRecord.getDrNameValue());
            checkupMemoView.setText(checkupRecord.getRoomNameValue());
        } else {
            if (checkupArray.length() > 0) {
                setCheckupDate("");
            }
        }
    }
}
