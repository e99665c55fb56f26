/*
 * Lets the user switch a reminder on or off for one referral and pick its date and time, then
 * returns to the referral info screen. onCreate reads the referral from the launching intent's
 * extras and builds a key by joining hospitalId, refHospitalId, refDate, refId and idNumber. It
 * uses that key with hospitalId to look up a stored MemberNotice in AlertStore, and a hit turns
 * the toggle on and loads its send date. The chosen time is kept in reminderDate as a twelve-digit
 * yyyyMMddHHmm string and shown in mb_Date as weekday-formatted text. On OK the date is checked,
 * then moveNext either saves the notice and schedules an AlarmManager broadcast to
 * CHospitalReceiver, or deletes the notice and cancels its alarm, with the notice id as the
 * PendingIntent request code in both cases.
 */
package com.norsatro.LiSin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norsatro.LiSin.dataclass.MemberNotice;
import com.norsatro.LiSin.util.model.AlertStore;
import com.norsatro.LiSin.util.model.LocalRecordDao;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;
import lib.datetime.picker.OnDateTimeSetListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Registered in onCreate as the click listener for the date field, the OK button and the toggle,
 * and onClick dispatches on the clicked view's id.
 */
public class M13_I04_Referral_Reminds extends ActivityParent implements View.OnClickListener{


    private SingleLineTextView mb_Date;
    private Button okButton;
    private ToggleButton notifyToggle;
    private RelativeLayout reminderDateLayout;
    /**
     * reminderDate holds the chosen time as yyyyMMddHHmm, and reminderText holds the same time as
     * shown in mb_Date.
     */
    private String  hospitalId, refHospitalId, refId, reminderText, reminderDate, refText;
    private String hospitalName, idNumber, patNumber, birthday, strisFirst, idType, refHospitalName, refDate;
    private String refMapCoordinate, refMapStr, refStartDate, refEndDate;
    private MessageDialog alertDialog;
    private String dialogTitle;
    /**
     * Replaced in onCreate by the lookup result, which is null when no reminder is stored or the
     * lookup throws.
     */
    private MemberNotice mbNotice = new MemberNotice();


    /**
     * Opens a fresh AlertStore on each call and looks up the notice by hospital id and referral
     * key.
     */
    private MemberNotice getReminder(String mbID, String alertID) {
        LocalRecordDao localorder = new AlertStore(this);

        // A lookup that throws returns null, the same as when no reminder is stored, because
        // onCreate treats any non-null result as an existing reminder.
        try {
            return localorder.findByKeys(mbID, alertID);
        } catch (Exception e) {
            try {
                localorder.closeIfOpen();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            // the store is only closed when the lookup failed
            try {
                localorder.closeRealm();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Creates or updates the stored notice for the key pair and returns its id as text, which
     * setAlarm uses as the alarm request code. If an exception is thrown before the id is
     * assigned, "" is returned, and setAlarm then skips scheduling.
     */
    private String doSaveAlert(String mbID, String id, String date, String memo, Boolean enable) {
        LocalRecordDao localorder = new AlertStore(this);
        MemberNotice aPtient = new MemberNotice();
        String newID = "";

        try {
            aPtient = localorder.findByKeys(mbID, id);
            if (aPtient == null) {
                //new record
                MemberNotice newpatient = new MemberNotice();
                // A new notice gets the record count plus one as its id, so three stored records
                // give id "4". The first key goes into the title, the second into the content, the
                // date into the send date and the memo into the read date.
                int count = localorder.countRecords();
                newID = String.valueOf(count + 1);
                newpatient.setNoticeIdByValue(count + 1);
                newpatient.setTitle(mbID);
                newpatient.setContent(id);
                newpatient.setSendDate(date);
                newpatient.setReadDate(memo);
                localorder.saveRecord(newpatient);

            } else {
                //current one
                newID =  String.valueOf(aPtient.getNoticeId());
                // An existing notice keeps its id and only has its send date replaced.
                aPtient.setSendDate(date);
                localorder.upsertRecord(aPtient);
            }

        } catch (Exception e) {
            try {
                localorder.closeIfOpen();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        // Runs after both the success path and the failure path, so the store is closed either
        // way.
        try {
            localorder.closeRealm();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newID;
    }
    private void moveNext() {

        // Must be built in the same order as in onCreate so the lookup, save and delete all reach
        // the same record; any null field is formatted as the text "null".
        String mbID = String.format("%s%s%s%s%s", hospitalId, refHospitalId, refDate, refId, idNumber);
        if (notifyToggle.isChecked() == true) {
            setAlarm(mbID);
        } else {
            // The id is used as the alarm request code, so it has to be the same one setAlarm used
            // when scheduling.
            String userID = getAlertId(mbID);
            if (userID != null && !userID.equals("")) {
                deleteAlarm(userID);
            }
        }

        Bundle extras = new Bundle();
        extras.putString("hospitalID", hospitalId);
        extras.putString("hospitalName", hospitalName);
        extras.putString("IDNumber", idNumber);
        extras.putString("patNumber", patNumber);
        extras.putString("Birthday", birthday);
        extras.putString("strisFirst", strisFirst);
        extras.putString("idType", idType);
        extras.putString("refHospitalID", refHospitalId);
        extras.putString("refHospitalName", refHospitalName);
        extras.putString("refMapStr", refMapStr);
        extras.putString("refMapCoordinate", refMapCoordinate);
        extras.putString("refStartDate", refStartDate);
        extras.putString("refEndDate", refEndDate);
        extras.putString("refDate", refDate);
        extras.putString("refText", refText);
        extras.putString("refId", refId);
        Intent nextScreen = new Intent(M13_I04_Referral_Reminds.this, M13_I03_Referral_Inf_tools.class);
        // CLEAR_TOP goes back to an instance of the info screen already in the task and finishes
        // the activities above it, rather than stacking a new copy.
        nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nextScreen.putExtras(extras);

        startActivity(nextScreen);
    }

    /**
     * Removes the stored notice first and then cancels its alarm. The id must parse as an int
     * because it becomes the request code, otherwise Integer.valueOf throws NumberFormatException.
     */
    private void deleteAlarm(String id) {
        deleteAlertFromDataBase(id);
        Intent receiver = new Intent("com.norsatro.LiSin.action.BC_ACTION").setClass(context, CHospitalReceiver.class);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling matches on action, receiver and request code; extras are not compared, so this
        // bare intent still cancels the alarm set in setAlarm.
        PendingIntent pending = PendingIntent.getBroadcast(context, Integer.valueOf(id), receiver, PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pending);
    }

    /**
     * Opens the date-time picker seeded with the current reminderDate. The picker returns text in
     * yyyy/MM/dd/HH/mm form, which becomes both the display text (date part plus HH:mm) and the
     * twelve-digit reminderDate. A cancelled or empty result leaves both unchanged.
     */
    private void doChoose() {
        AppUtils.DatePickerHelper.showDateTimePicker(this, reminderDate, new OnDateTimeSetListener() {
            @Override
            public void onDateSelected(int requestCode, int resultCode, final String date) {

                if (resultCode == RESULT_OK) {
                    if (date != null && !date.equals("")) {
                        reminderText = AppUtils.formatDateWeekdayPattern(M13_I04_Referral_Reminds.this, date, "yyyy/MM/dd/HH/mm", "yyyy/MM/dd", 5);
                        reminderText += " ";
                        reminderText += AppUtils.formatDateWeekdayPattern(M13_I04_Referral_Reminds.this, date, "yyyy/MM/dd/HH/mm", "HH:mm", 99);
                        reminderDate = AppUtils.formatDateWeekdayPattern(M13_I04_Referral_Reminds.this, date,"yyyy/MM/dd/HH/mm", "yyyyMMddHHmm", 99);
                        mb_Date.setText(reminderText);
                    }
                }
            }
        });

    }
    /**
     * Deletes by id alone. Failures are only logged, so deleteAlarm still goes on to cancel the
     * alarm.
     */
    private void deleteAlertFromDataBase(String id) {
        AlertStore localorder = new AlertStore(context);
        try {
            localorder.deleteByAlertId(id);
        } catch (Exception e) {
            try {
                localorder.closeIfOpen();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }
    /**
     * Looks up the notice with the same key pair as getReminder, returns its id as text and closes
     * the store on both paths. If the lookup returns null, getNoticeId throws and the result is
     * "0", as it is for any other exception.
     */
    private String getAlertId(String mbID) {
        LocalRecordDao localorder = new AlertStore(context);
        MemberNotice alert = new MemberNotice();
        int count = 0;

        try {
            alert = localorder.findByKeys(hospitalId, mbID);
            count = alert.getNoticeId();
            try {
                localorder.closeRealm();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return String.valueOf(count);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                localorder.closeRealm();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return String.valueOf(0);
        }
    }
    /**
     * Runs when the ll_more view is clicked and shows a new dialog titled with dialogTitle.
     */
    private void setAlertMessage() {
        alertDialog = new MessageDialog(context);
        alertDialog.showDialog(dialogTitle, null);
    }

    /**
     * Expects at least twelve characters in yyyyMMddHHmm order, and shorter input makes substring
     * throw. The first eight go through AppUtils.formatDateWeekday and the hour and minute are
     * appended, so input ending in 1430 gives text ending in " 14:30".
     */
    private String spilitFormatDate(String date) {
        String tmpdate = date.substring(0, 8);
        String hours = date.substring(8, 10);
        String minute = date.substring(10, 12);
        String rtndate = AppUtils.formatDateWeekday(getApplicationContext(), tmpdate,"yyyy/MM/dd", 5);
        rtndate += (" " + hours + ":" + minute);
        return rtndate;
    }

    /**
     * GONE hides the date row without keeping its space, so the layout closes up when reminders
     * are off.
     */
    private void choseNotify() {
        if ((notifyToggle).isChecked() == true) {
            reminderDateLayout = (RelativeLayout) findViewById(R.id.tbr_m13i04_alarm_datetime);
            reminderDateLayout.setVisibility(RelativeLayout.VISIBLE);
        } else {
            reminderDateLayout = (RelativeLayout) findViewById(R.id.tbr_m13i04_alarm_datetime);
            reminderDateLayout.setVisibility(RelativeLayout.GONE);
        }
    }
    /**
     * An empty string, as when no reminder is stored, leaves the calendar at the current time.
     * Otherwise the twelve digits are parsed, with the month reduced by one because Calendar
     * months start at 0 ("05" becomes 4), and seconds are set to 0. The result is written back in
     * yyyyMMddHHmm form and shown.
     */
    private void setDateString(String date) {
        Calendar c = Calendar.getInstance();
        if (!date.isEmpty()) {
            int tmpyear = Integer.valueOf(date.substring(0, 4));
            int tmpmonth = Integer.valueOf(date.substring(4, 6)) - 1;
            int tmpday = Integer.valueOf(date.substring(6, 8));
            int tmphour = Integer.valueOf(date.substring(8, 10));
            int tmpminute = Integer.valueOf(date.substring(10, 12));
            c.set(tmpyear, tmpmonth, tmpday, tmphour, tmpminute, 0);
        }

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        reminderDate = sdf.format(c.getTime());
        reminderText = spilitFormatDate(reminderDate);
        mb_Date.setText(reminderText);
    }

    /**
     * Parses the same way as setDateString but returns the Date. An empty string gives the current
     * time, which onClick uses as "now".
     */
    private Date getDataFormat(String date) {
        Calendar c = Calendar.getInstance();
        if (!date.isEmpty()) {
            int tmpyear = Integer.valueOf(date.substring(0, 4));
            int tmpmonth = Integer.valueOf(date.substring(4, 6)) - 1;
            int tmpday = Integer.valueOf(date.substring(6, 8));
            int tmphour = Integer.valueOf(date.substring(8, 10));
            int tmpminute = Integer.valueOf(date.substring(10, 12));
            c.set(tmpyear, tmpmonth, tmpday, tmphour, tmpminute, 0);
        }

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        return c.getTime();
    }

    /**
     * Saves the notice before scheduling and stops if no id comes back. The id also serves as the
     * PendingIntent request code, which is what lets deleteAlarm cancel this alarm later.
     */
    private void setAlarm(final String mbID) {
        Boolean enabled = false;
        if (notifyToggle.isChecked() == true) {
            enabled = true;
        }

        String strText = refText;
        String userID = doSaveAlert(hospitalId, mbID, reminderDate, strText, enabled);
        if (userID.isEmpty()) {
            return;
        }
        Calendar c = Calendar.getInstance();
        // reminderDate must hold twelve digits here; the month is reduced by one because Calendar
        // months are zero-based.
        int tmpyear = Integer.valueOf(reminderDate.substring(0, 4));
        int tmpmonth = Integer.valueOf(reminderDate.substring(4, 6)) - 1;
        int tmpday = Integer.valueOf(reminderDate.substring(6, 8));
        int tmphour = Integer.valueOf(reminderDate.substring(8, 10));
        int tmpminute = Integer.valueOf(reminderDate.substring(10, 12));
        c.set(Calendar.YEAR, tmpyear);
        c.set(Calendar.MONTH, tmpmonth);
        c.set(Calendar.DAY_OF_MONTH, tmpday);
        c.set(Calendar.HOUR_OF_DAY, tmphour);
        c.set(Calendar.MINUTE, tmpminute);
        c.set(Calendar.SECOND, 0);

        Intent i = new Intent(this, CHospitalReceiver.class);
        Bundle extras = new Bundle();
        // msg carries the referral text and pid the notice id for CHospitalReceiver.
        extras.putString("msg", strText);
        extras.putString("pid", userID);
        i.putExtras(extras);
        i.setAction("com.norsatro.LiSin.action.BC_ACTION");
        PendingIntent pi = PendingIntent.getBroadcast(this, Integer.valueOf(userID), i, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device, and on newer Android versions
        // set may deliver later than the requested time.
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
    }
    /**
     * Expects a DATE extra of at least twelve characters in yyyyMMddHHmm order and shows it as a
     * weekday date plus HH:mm. reminderText is not updated here, and mb_Date is re-enabled
     * whatever the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            Bundle mBundle = intent.getExtras();
            reminderDate = mBundle.getString("DATE");
            String gettxt = AppUtils.formatDateWeekday(getApplicationContext(), reminderDate.substring(0, 8),"yyyy/MM/dd", 5);
            gettxt += " ";
            gettxt += reminderDate.substring(8, 10);
            gettxt += ":";
            gettxt += reminderDate.substring(10, 12);
            mb_Date.setText(gettxt);
        }
        mb_Date.setEnabled(true);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_m13i04_date: {
                doChoose();
            }
            break;
            case R.id.btn_m13i04_ok:
                // reminderDate has no slashes to remove. Any slashes in refEndDate are removed and
                // 2359 is appended, so the limit is the last minute of the end day. The expiry
                // check runs even with the toggle off, while the past-date check below runs only
                // with it on and compares against getDataFormat(""), the current time.
                Date expdate = getDataFormat(reminderDate.replace("/", ""));
                Date db_exp_date = getDataFormat(refEndDate.replace("/", "") + "2359");
                if (expdate.after(db_exp_date)) {
                    alertDialog.showMessage("提醒日期不可大於有效日期!!");
                } else if (notifyToggle.isChecked() && getDataFormat(reminderDate.replace("/", "")).before(getDataFormat(""))) {
                    alertDialog.showMessage("提醒日期不可小於今天!!");
                } else {
                    moveNext();
                }
                break;
            case R.id.ll_more:
                setAlertMessage();
                break;
            // There is no break here, so this case falls through to default, whose break adds
            // nothing.
            case R.id.tb_m13i04_notifity: {
                choseNotify();
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m13_i04_referral_reminds);
        new TitleBar(this).setTitle("轉診提醒");

        mb_Date = findViewById(R.id.btn_m13i04_date);            //輸入日期
        mb_Date.setOnClickListener(this);

        SingleLineTextView dname = findViewById(R.id.txt_m13i04_Name);
        okButton = (Button) findViewById(R.id.btn_m13i04_ok);
        okButton.setOnClickListener(this);
        // The toggle is also a click target so that onClick can show or hide the date row.
        notifyToggle = (ToggleButton) ((Button) findViewById(R.id.tb_m13i04_notifity));
        notifyToggle.setOnClickListener(this);
        TextView mb_txt_memo = (TextView) findViewById(R.id.txt_m13i04_memo);       //備註

        Bundle extras = getIntent().getExtras();
        hospitalId = extras.getString("hospitalID");
        hospitalName = extras.getString("hospitalName");
        idNumber = extras.getString("idNumber");
        patNumber = extras.getString("patNumber");
        birthday = extras.getString("Birthday");
        strisFirst = extras.getString("strisFirst");
        idType = extras.getString("idType");
        refHospitalId = extras.getString("refHospitalID");
        refHospitalName = extras.getString("refHospitalName");
        refMapStr = extras.getString("refMapStr");
        refMapCoordinate = extras.getString("refMapCoordinate");
        refStartDate = extras.getString("refStartDate");
        refEndDate = extras.getString("refEndDate");
        refDate = extras.getString("refDate");
        refText = extras.getString("refText");
        refId = extras.getString("refId");

        mb_txt_memo.setText(refText);
        // Uses the same key format as moveNext; whether a stored notice is found with it decides
        // the toggle state and the starting date.
        String mbID = String.format("%s%s%s%s%s", hospitalId, refHospitalId, refDate, refId, idNumber);
        mbNotice = getReminder(hospitalId, mbID);
        notifyToggle.setChecked(false);
        String sdate = "";
        if (mbNotice != null) {
            sdate = mbNotice.getSendDate();
            notifyToggle.setChecked(true);
        }
        // An empty sdate makes the current time the starting reminder date.
        setDateString(sdate);
        // The OK branch of onClick shows its error messages through this dialog.
        alertDialog = new MessageDialog(context);
    }
}
