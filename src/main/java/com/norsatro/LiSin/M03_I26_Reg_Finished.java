/*
 * Shows the confirmation screen after an outpatient registration, filling its views from the
 * registration's intent extras and two preference flags. onCreate reads the extras, fills the
 * views, then saves the registration locally if the auto-save preference is "Y". The alarm time
 * starts as the start of the booked session and can be changed with a picker. Pressing OK
 * schedules a reminder only if the notify toggle is checked at that moment: it stores an alert
 * record and sets an AlarmManager broadcast. It then returns to the banner menu.
 */
package com.norsatro.LiSin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norsatro.LiSin.dataclass.AppointmentDetail;
import com.norsatro.LiSin.dataclass.PatientVisit;
import com.norsatro.LiSin.util.model.RegistrationDao;
import com.norsatro.LiSin.util.model.RegistrationDaoImpl;
import com.norsatro.LiSin.util.model.RegistrationRepository;
import com.norsatro.LiSin.util.model.RegistrationStore;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;
import lib.datetime.picker.OnDateTimeSetListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Confirmation activity; the fields below are filled once in onCreate, except dateTime and
 * displayDate, which change when a new alarm time is picked.
 */
public class M03_I26_Reg_Finished extends ActivityParent implements View.OnClickListener {

    private TextView consultDateView;

    private TextView consultNoonView;

    private TextView consultDivView;

    private TextView locationView;

    private TextView doctorView;

    private TextView seqView;

    private TextView roomLocationView;

    private Button okButton;

    private SingleLineTextView dateView;

    /**
     * Alarm time as twelve digits in yyyyMMddHHmm order; scheduleAlarm splits it by fixed
     * substring positions, so it must keep that length.
     */
    private String dateTime;

    /**
     * Readable form of dateTime, kept in step with it by updateDateView and the picker callback.
     */
    private String displayDate;

    private String hospitalId;

    private String divId;

    private String doctorId;

    private String hospitalName;

    private String deptGroupId;

    private String divName;

    private String doctorName;

    /**
     * Session date read as yyyyMMdd; onCreate strips slashes so that updateDateView can cut it at
     * fixed positions.
     */
    private String opdDate;

    private String opdTimeId;

    private String memo;

    private String patNumber;

    private String birthday;

    private String roomId;

    private String roomName;

    private String opdRoomPlace;

    /**
     * Estimated time, reformatted to HH:mm when possible, otherwise the raw extra.
     */
    private String estiTime;

    private TextView estiTimeView;

    private ToggleButton notifyToggle;

    private RelativeLayout alarmDatetimeLayout;

    private MessageDialog notifyHelper;

    private Button moreButton;

    /**
     * "Y" or "N" flags from encrypted preferences, defaulting to "Y" for notify and "N" for
     * auto-save.
     */
    private String autoNotifyFlag;

    private String autoSaveFlag;

    private String regCode;

    private String regNumber;

    private String subDoctorId;

    private String subDoctorName;

    private String idNo;

    private String patientName = "";

    private String specialDivCodeFlag;

    /**
     * Replaced in onCreate by the "idType" extra, which is null if the extra is absent.
     */
    private String idType = "2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m03_i18_reg_finished);
        TitleBar bar = new TitleBar(this);// 設置標題

        bar.setTitle(R.string.RegFinished);
        Intent mint = getIntent();

        Button left = (Button) findViewById(R.id.left);
        // The title bar's left button is hidden, so this screen offers no back button there.
        left.setVisibility(View.GONE);

        Bundle bundle = mint.getExtras();
        hospitalId = bundle.getString("hospitalID");
        hospitalName = bundle.getString("hospitalName");
        divId = bundle.getString("divID");
        divName = bundle.getString("divCName");
        doctorId = bundle.getString("doctorID");
        doctorName = bundle.getString("doctorCName");
        opdDate = bundle.getString("OPDDate");
        // The "OPDDate" extra is required; a missing value would fail here before any view is set
        // up.
        opdDate = opdDate.replace("/", "");
        opdTimeId = bundle.getString("OPDTimeID");
        regCode = bundle.getString("regCode");
        regNumber = bundle.getString("regNumber");
        memo = bundle.getString("memo");
        subDoctorId = bundle.getString("subDoctorID");
        subDoctorName = bundle.getString("subDoctorName");
        idNo = bundle.getString("IDNO");
        patNumber = bundle.getString("PatNumber");
        birthday = bundle.getString("Birthday");
        patientName = bundle.getString("Name");
        roomId = bundle.getString("roomID");
        roomName = bundle.getString("roomCName");
        opdRoomPlace = bundle.getString("OPDROOMPLACE");
        deptGroupId = bundle.getString("deptGroupID");
        estiTime = bundle.getString("estiTime");
        estiTime = AppUtils.reformatTime(estiTime, "HH:mm");
        idType = bundle.getString("idType");
        specialDivCodeFlag = bundle.getString("specialDivCodeFlag");
        // Fall back to the raw value when it cannot be reformatted
        if (estiTime == null || estiTime.equals("")) {

            estiTime = bundle.getString("estiTime");
        }

        estiTimeView = (TextView) findViewById(R.id.txt_m03i18_estiTime);
        estiTimeView.setText(estiTime);

        consultDateView = (TextView) findViewById(R.id.txt_m03i18_consult_date);
        consultNoonView = (TextView) findViewById(R.id.txt_m03i18_consult_noon);
        doctorView = (TextView) findViewById(R.id.txt_m03i18_doctor);
        roomLocationView = (TextView) findViewById(R.id.txt_m03i18_consult_room_location);
        roomLocationView.setText(roomName);
        seqView = (TextView) findViewById(R.id.txt_m03i18_seq);
        consultDivView = (TextView) findViewById(R.id.txt_m03i18_consult_div);
        locationView = (TextView) findViewById(R.id.txt_m03i18_location);
        locationView.setText(opdRoomPlace);
        SingleLineTextView patientNameTextView = (SingleLineTextView) findViewById(R.id.txt_m03i18_Name);

        okButton = (Button) findViewById(R.id.btn_m03i18_ok);
        okButton.setOnClickListener(this);
        dateView = (SingleLineTextView) findViewById(R.id.btn_m03i18_date);
        dateView.setOnClickListener(this);
        notifyToggle = (ToggleButton) findViewById(R.id.tb_m03i18_notifity);
        notifyToggle.setOnClickListener(this);
        TextView memoTxt = (TextView) findViewById(R.id.txt_m03i18_memo);
        LinearLayout memoLayout = (LinearLayout) findViewById(R.id.ll_more);
        memoTxt.setText(memo);
        moreButton = (Button) findViewById(R.id.btn_m03i18_more);
        // With no memo the "more" button is hidden and the row's click listener is removed, so
        // onClick can only receive ll_more when a memo exists.
        if (memo == null || memo.equals("")) {
            moreButton.setVisibility(View.GONE);
            memoTxt.setText(getString(R.string.none));
            memoLayout.setOnClickListener(null);
        }
        else {
            moreButton.setVisibility(View.VISIBLE);
            memoLayout.setOnClickListener(this);

        }
        EncryptedPrefs settingsData = EncryptedPrefs.getInstance(context);
        // These flags must be read before populateViews and saveRegistration, which compare them
        // with "Y".
        autoSaveFlag = settingsData.getDecryptedOrDefault("regAutoSave", "N");
        autoNotifyFlag = settingsData.getDecryptedOrDefault("AutoNotify", "Y");
        // populateViews needs the views found above and sets the notify toggle, so it must run
        // before any click can reach toggleAlarmVisibility.
        populateViews();
        saveRegistration();

        patientNameTextView.setText(patientName);
        notifyHelper = new MessageDialog(context);

    }

    /**
     * Expects at least twelve characters: it formats the first eight as a dated weekday string and
     * appends hour and minute from positions 8 to 12 as "HH:mm".
     */
    private String formatDateTime(String dateTimeStr) {

        String apptDate = dateTimeStr.substring(0, 8);
        String formattedDate = AppUtils.formatDateWeekday(getApplicationContext(),
                apptDate, "yyyy/MM/dd", 5);
        return formattedDate + " " + dateTimeStr.substring(8, 10) + ":" + dateTimeStr.substring(10, 12);

    }

    /**
     * Stores or updates the reminder record keyed by hospital and regCode and returns its numeric
     * id as a string. A new record gets the largest existing id plus one, and a repeat booking
     * reuses its old id. If the lookup or the id query throws before an id is assigned, the result
     * stays empty, and scheduleAlarm then sets no alarm.
     */
    private String saveAlarm(String hospital, String regCode, String dateTime,
                             String pushMsg) {
        String apptNoStr = "";

        RegistrationDao myDao = new RegistrationDaoImpl(this);
        AppointmentDetail alert = new AppointmentDetail();

        try {
            AppointmentDetail samerpord = myDao.findByRegCode(hospital, regCode);//從DB檢查是否已存同樣資料

            if (samerpord == null) {

                AppointmentDetail alert_rec = new AppointmentDetail();
                // For example, if the largest stored id is 41, the new record and the returned
                // string both become 42.
                int maxId = myDao.findMaxAlertId();
                apptNoStr = String.valueOf(maxId + 1);
                alert_rec.assignApptNo(maxId + 1);
                alert_rec.assignTitle(hospital);
                alert_rec.assignSubtitle(regCode);
                alert_rec.assignDoctorName(dateTime);
                alert_rec.assignDeptName(pushMsg);
                myDao.save(alert_rec);

            }
            else {
                // Only the alarm time and hospital are refreshed; the stored message keeps its
                // earlier text.
                apptNoStr = String.valueOf(samerpord.getApptNoValue());
                samerpord.assignDoctorName(dateTime);
                samerpord.assignTitle(hospital);
                myDao.upsertRecord(samerpord);

            }

        }
        catch (Exception e) {
            // After a failure the DAO is closed only if it is still open, then the error is
            // printed; the id may already be set if the save step was what failed.
            try {

                myDao.closeIfOpen();
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        try {

            // Runs on both the success and failure paths, so the DAO is released either way.
            myDao.closeRealm();
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }

        return apptNoStr;
    }

    private void openBannerMenu() {
        // The toggle state is read only at this point, so flipping it earlier only changed the
        // layout's visibility.
        if (notifyToggle.isChecked()) {
            scheduleAlarm();
        }

        Bundle bundle = new Bundle();

        bundle.putString("hospital", hospitalId);
        bundle.putString("hospitalName", hospitalName);
        Intent LaunchIntent = new Intent(this, ThreeBannerMenu.class);

        // CLEAR_TOP removes every activity above an existing banner menu in the task, so going
        // back does not return to this confirmation.
        LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LaunchIntent.putExtras(bundle);
        this.startActivity(LaunchIntent);
    }

    private void pickDate() {
        AppUtils.DatePickerHelper.showDateTimePicker(this, dateTime,
                new OnDateTimeSetListener() {
                    @Override
                    public void onDateSelected(int year, int month, String dateStr) {
                        // Only acts when the callback's second argument equals RESULT_OK and the
                        // string is non-empty; the string is parsed as yyyy/MM/dd/HH/mm and
                        // converted three ways, for the date part, the time part and the
                        // twelve-digit dateTime.
                        if (month == RESULT_OK && dateStr != null && !dateStr.equals("")) {
                            displayDate = AppUtils.formatDateWeekdayPattern(M03_I26_Reg_Finished.this, dateStr, "yyyy/MM/dd/HH/mm", "yyyy/MM/dd", 5);
                            displayDate = displayDate + " " + AppUtils.formatDateWeekdayPattern(M03_I26_Reg_Finished.this, dateStr, "yyyy/MM/dd/HH/mm", "HH:mm", 99);
                            dateTime = AppUtils.formatDateWeekdayPattern(M03_I26_Reg_Finished.this, dateStr, "yyyy/MM/dd/HH/mm", "yyyyMMddHHmm", 99);

                            dateView.setText(displayDate);
                        }
                    }

                });
    }

    private void populateViews() {
        String displayDate;

        // Dashes are also removed so the date formatter always gets plain digits, whether the
        // extra used slashes or dashes.
        displayDate = AppUtils.formatDateWeekday(getApplicationContext(),
                opdDate.replace("-", ""), "yyyy/MM/dd", 5);
        displayDate = displayDate + " " + AppUtils.getTimeName(this, opdTimeId);
        consultDateView.setText(displayDate);
        consultNoonView.setText(hospitalName);
        String name = doctorName;
        // The doctor name is parsed as HTML, so markup inside it is rendered rather than shown as
        // text.
        doctorView.setText(Html.fromHtml(name));

        seqView.setText(regNumber);
        // A null flag is treated like "N", and the normal number and estimated time stay on
        // screen.
        if (specialDivCodeFlag != null && !specialDivCodeFlag.equals("N")) {
        	// Show the special division code in place of the number and the estimated time
        	seqView.setText(specialDivCodeFlag);
        	
        	estiTimeView.setText(specialDivCodeFlag);
        }
        consultDivView.setText(divName);

        alarmDatetimeLayout = (RelativeLayout) (RelativeLayout) findViewById(R.id.tbr_m03i18_alarm_datetime);

        if (autoNotifyFlag.equals("Y")) {

            notifyToggle.setChecked(true);
            // 0 and 8 are View.VISIBLE and View.GONE, so the alarm time row is shown only when
            // auto notify is on.
            alarmDatetimeLayout.setVisibility(0);
        }
        else {
            notifyToggle.setChecked(false);
            alarmDatetimeLayout.setVisibility(8);
        }

        updateDateView();
    }

    /**
     * Builds the default alarm time from the session date plus the session's start time. For
     * example, a start of "0830" gives hour 08 and minute 30 at positions 8 to 12. Calendar months
     * count from zero, hence the minus one. Formatting back through SimpleDateFormat yields a
     * normalised twelve-digit dateTime.
     */
    private void updateDateView() {
        String noonStart = AppUtils.getNoonTimeStart(this, opdTimeId);
        String startDatetime = opdDate + noonStart;

        Calendar calendar = Calendar.getInstance();
        int year = Integer.valueOf(startDatetime.substring(0, 4)).intValue();
        int month = Integer.valueOf(startDatetime.substring(4, 6)).intValue() - 1;
        int date = Integer.valueOf(startDatetime.substring(6, 8)).intValue();
        int hourOfDay = Integer.valueOf(startDatetime.substring(8, 10)).intValue();
        int minute = Integer.valueOf(startDatetime.substring(10, 12)).intValue();
        int second = 0;
        calendar.set(year, month, date, hourOfDay, minute, second);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        dateTime = sdf.format(calendar.getTime());

        String formatted = formatDateTime(dateTime);
        displayDate = formatted;

        dateView.setText(formatted);

    }

    private void openMore() {

        // A new dialog is created on each tap, replacing the one made in onCreate.
        notifyHelper = new MessageDialog(context);
        notifyHelper.show(memo, null);
    }

    /**
     * Runs only when auto-save is "Y". regKey joins hospital, division, date, session and number
     * to look for an earlier copy. The values go into the record's setters in fixed positions, and
     * regKey goes into the remark field. A failed lookup leaves updateProg null, so the record is
     * then saved as new.
     */
    private void saveRegistration() {

        if (autoSaveFlag.equals("Y")) {
            RegistrationRepository myDao = new RegistrationStore(this);

            PatientVisit updateProg = null;
            String regKey = hospitalId + divId + opdDate + opdTimeId + regNumber;
            try {
                updateProg = myDao.findByRegKey(regKey);
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }

            PatientVisit progRecord = new PatientVisit();
            progRecord.setMemberNo(hospitalId);
            progRecord.setPatientName(divId);
            progRecord.setBirthday(divName);
            progRecord.setSex(opdDate);
            progRecord.setAddress(doctorName);

            progRecord.setPhone(doctorId);
            // toUpperCase needs a non-null "IDNO" extra whenever auto-save is on.
            progRecord.setEmail(idNo.toUpperCase());
            progRecord.setZipCode(birthday);
            progRecord.setCity(opdTimeId);
            progRecord.setMedicalNo(idType);
            progRecord.setDoctorName(patNumber);
            progRecord.setDeptName(patientName);
            progRecord.setVisitDate(regNumber);
            progRecord.setRoomNo(roomId);
            progRecord.setNote(roomName);
            progRecord.setStatus(opdRoomPlace);
            progRecord.setReservedTime(memo);
            progRecord.setPushTitle(deptGroupId);
            progRecord.setPushBody(estiTime);
            progRecord.setSendTime(subDoctorName);
            progRecord.setExtra(subDoctorId);
            progRecord.setRemarkValue(regKey);

            try {
                if (updateProg != null)// 已有資料則更新
                {

                    // When a record with this key already exists, detach is called instead of
                    // saveRegistration.
                    myDao.detach(progRecord);
                }
                else {

                    myDao.saveRegistration(progRecord);
                }
            }
            catch (Exception e) {
                try {
                    // On a failed write the transaction is cancelled before the error is printed,
                    // and close below still runs.
                    myDao.cancelTransaction();
                }
                catch (Exception e1) {
                    e1.printStackTrace();
                }

                e.printStackTrace();
            }

            try {

                myDao.close();
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Builds the reminder text from the session details and stores it with saveAlarm. It then
     * schedules a broadcast to CHospitalReceiver at dateTime, carrying the text and the record id.
     */
    private void scheduleAlarm() {

        String message = getString(R.string.push_alert_date)
                + AppUtils.formatDateWeekday(getApplicationContext(),
                opdDate.replace("-", ""), "yyyy/MM/dd", 5)
                + AppUtils.getTimeName(this, opdTimeId) + "\n"
                + getString(R.string.push_alert_dept) + divName + "\n"
                + getString(R.string.push_alert_roomName) + roomName + "\n"
                + getString(R.string.push_alert_doctor) + doctorName + "\n"
                + getString(R.string.push_alert_EstiTime) + estiTime;
        String apptId = saveAlarm(hospitalId, regCode, dateTime, message);
        // An empty id means the alert record could not be stored, so no alarm is set.
        if (apptId.equals("")) {
            return;
        }
        Calendar c = Calendar.getInstance();
        // dateTime is cut at 0-4, 4-6, 6-8, 8-10 and 10-12 for year, month, day, hour and minute;
        // the month is made zero-based for Calendar.
        c.set(Calendar.YEAR, Integer.valueOf(dateTime.substring(0, 4))
                .intValue());
        c.set(Calendar.MONTH, Integer.valueOf(dateTime.substring(4, 6))
                .intValue() - 1);
        c.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dateTime.substring(6, 8))
                .intValue());
        c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(dateTime.substring(8, 10))
                .intValue());
        c.set(Calendar.MINUTE, Integer.valueOf(dateTime.substring(10, 12))
                .intValue());
        c.set(Calendar.SECOND, 0);

        Intent intent = new Intent(this, CHospitalReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putString("msg", message);
        bundle.putString("pid", apptId);
        intent.putExtras(bundle);

        intent.setAction("com.norsatro.LiSin.action.BC_ACTION");

        // The record id is the request code, so each appointment has its own PendingIntent; with
        // FLAG_UPDATE_CURRENT, rebooking the same regCode reuses its id and replaces the earlier
        // alarm's extras instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(this,
                Integer.valueOf(apptId), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am;

        am = (AlarmManager) getSystemService(ALARM_SERVICE);

        // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device when it fires.
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
    }

    /**
     * Only shows or hides the alarm time row to match the toggle; nothing is scheduled until OK is
     * pressed.
     */
    private void toggleAlarmVisibility() {

        if (notifyToggle.isChecked()) {

            alarmDatetimeLayout = (RelativeLayout) (RelativeLayout) findViewById(R.id.tbr_m03i18_alarm_datetime);

            alarmDatetimeLayout.setVisibility(0);
        }
        else {
            alarmDatetimeLayout = (RelativeLayout) (RelativeLayout) findViewById(R.id.tbr_m03i18_alarm_datetime);

            alarmDatetimeLayout.setVisibility(8);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent Intent) {
        super.onActivityResult(requestCode, resultCode, Intent);
        // A successful result carries a twelve-digit "DATE" extra, which becomes the new alarm
        // time and is shown as a weekday date with HH:mm.
        if (resultCode == RESULT_OK) {

            Bundle extras = Intent.getExtras();
            dateTime = extras.getString("DATE");
            String displayDateTemp = AppUtils.formatDateWeekday(
                    getApplicationContext(), dateTime.substring(0, 8),
                    "yyyy/MM/dd", 5);

            displayDateTemp = displayDateTemp + " " + dateTime.substring(8, 10)
                    + ":" + dateTime.substring(10, 12);

            dateView.setText(displayDateTemp);

        }
        // The date view is re-enabled whatever the result, so a cancelled pick still leaves it
        // usable.
        dateView.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the four listeners set in onCreate; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_m03i18_ok:
                openBannerMenu();
                break;
            case R.id.tb_m03i18_notifity:
                toggleAlarmVisibility();
                break;
            case R.id.btn_m03i18_date:
                pickDate();
                break;

            case R.id.ll_more:
                openMore();
                break;
            default:
                break;
        }

    }
}
