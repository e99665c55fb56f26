/*
 * Shows the result of a finished registration and lets the user set a reminder for it. onCreate
 * reads the visit details from the intent extras and reads two encrypted preferences. It fills the
 * views, sets a default reminder time at the start of the visit's time slot, and can save the
 * registration to a local store. The date field, picker result and toggle adjust the reminder. The
 * OK button schedules an alarm broadcast if the toggle is on, then returns to the banner menu.
 */
package com.norsatro.LiSin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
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
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.norsatro.LiSin.util.model.RegistrationDao;
import com.norsatro.LiSin.util.model.RegistrationDaoImpl;
import com.norsatro.LiSin.util.model.RegistrationRepository;
import com.norsatro.LiSin.util.model.RegistrationStore;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import lib.datetime.picker.OnDateTimeSetListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class M03_I18_Reg_Finished extends ActivityParent implements View.OnClickListener {

	private Button okButton;
	private String opdDate;
	private String opdTimeId;
	private String roomName;
	private String patientNumber;
	private String birthday;
	private String patientName = "";
	private String regNumber;
	private String memo;
	private SingleLineTextView dateTimeView;
	private ToggleButton notifyToggle;
	private RelativeLayout alarmRow_Date_Time;
	private MessageDialog infoDialog;
	private Button moreButton;
	/**
	 * 系統時間格式:yyyyMMddHHmm
	 **/
	private String rawDateTime;

	/**
	 * 日期選擇顯示時間格式 yyyy/MM/dd HH:mm
	 */
	private String displayDateTime;
	private TextView estiTimeView;

	/**
	 * Builds the reminder text, stores it locally to get a numeric id, then sets a wake-up alarm
	 * at rawDateTime. The id doubles as the PendingIntent request code, so re-saving the same
	 * registration reuses its id and its alarm slot.
	 */
	private void scheduleAlarm() {
		String msg = getString(R.string.push_alert_date)
				+ AppUtils.formatDate(getApplicationContext(), opdDate.replace("-", ""),
						"yyyy/MM/dd", 5)
				+ AppUtils.formatTimeSlot(M03_I18_Reg_Finished.this, opdTimeId)
				+ "\n"
				+ getString(R.string.push_alert_dept)
				+ divName
				+ "\n"
				+ getString(R.string.push_alert_roomName)
				+ roomName
				+ "\n"
				+ getString(R.string.push_alert_doctor)
				+ doctorName
				+ "\n"
				+ getString(R.string.push_alert_EstiTime)
				+ estiTime;

		// Must run before the PendingIntent is built, because the returned id is parsed with
		// Integer.valueOf as the request code.
		String pid = saveLocalRecord(hospitalId, regCode, rawDateTime, msg);

		Calendar cal = Calendar.getInstance();

		cal.set(Calendar.YEAR, Integer.valueOf(rawDateTime.substring(0, 4)));
		// Calendar months are zero-based, so a month field of "03" becomes 2.
		cal.set(Calendar.MONTH,
				Integer.valueOf(rawDateTime.substring(4, 6)) - 1);
		cal.set(Calendar.DAY_OF_MONTH,
				Integer.valueOf(rawDateTime.substring(6, 8)));
		cal.set(Calendar.HOUR_OF_DAY,
				Integer.valueOf(rawDateTime.substring(8, 10)));
		cal.set(Calendar.MINUTE, Integer.valueOf(rawDateTime.substring(10, 12)));
		// Only seconds are cleared. Year through minute come from the twelve-digit rawDateTime, so
		// for "...0930" the hour is 9 and the minute 30.
		cal.set(Calendar.SECOND, 0);

		Intent intent = new Intent(M03_I18_Reg_Finished.this, CHospitalReceiver.class);
		Bundle bnd = new Bundle();

		bnd.putString("msg", msg);
		bnd.putString("pid", pid);

		intent.putExtras(bnd);

		intent.setAction("com.norsatro.LiSin.action.BC_ACTION");
		PendingIntent p = PendingIntent.getBroadcast(M03_I18_Reg_Finished.this,
				Integer.valueOf(pid), intent, PendingIntent.FLAG_IMMUTABLE);

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// RTC_WAKEUP fires at wall-clock time and wakes the device.
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), p);
	}

	/**
	 * 依醫院代碼與 regCode 判斷要 insert 或 update 提醒紀錄
	 * 
	 * @param alertKey
	 *            醫院代碼
	 * @param alertTag
	 *            regCode
	 * @param alertDateTime
	 *            強制設定提醒日期時間 雖然可能跟醫院登錄不同
	 * @param msg
	 * @return PID
	 */
	private String saveLocalRecord(final String alertKey,
			final String alertTag, final String alertDateTime, String msg) {
		// The DAO is created per call and closed with closeRealm at the end, whether the lookup
		// and save succeed or fail.
		final RegistrationDao alertDao = new RegistrationDaoImpl(M03_I18_Reg_Finished.this);
		AppointmentDetail alert = new AppointmentDetail();

		String insertID = "";

		try {
			// Looks the record up by hospital id and regCode. A repeat registration therefore
			// updates one row instead of adding another.
			alert = alertDao.findByRegCode(alertKey,alertTag);
			if (alert == null) {
				alert = new AppointmentDetail();

				// New ids are the current maximum plus one. If the highest stored id is 7, this
				// record gets 8, and "8" becomes the alarm's request code.
				int apptNoMAX = alertDao.findMaxAlertId() + 1;
				insertID = String.valueOf(apptNoMAX);

				alert.assignApptNo(apptNoMAX);
				alert.assignTitle(alertKey);
				alert.assignSubtitle(alertTag);
				// The reminder time goes in the doctorName slot and the message in the deptName
				// slot. Readers of this record must use the same mapping.
				alert.assignDoctorName(alertDateTime);
				alert.assignDeptName(msg);

				alertDao.save(alert);
			} else {
				// Record exists, update its alert date time
				insertID = String.valueOf(alert.getApptNoValue());
				// Only the time and hospital id are refreshed here. The stored message keeps its
				// earlier value.
				alert.assignDoctorName(alertDateTime);
				alert.assignTitle(alertKey);

				alertDao.upsertRecord(alert);
			}
		} catch (Exception e) {
			// After a failure insertID may still be empty, which is what the method returns.
			try {
				alertDao.closeIfOpen();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		try {
			alertDao.closeRealm();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertID;
	}

	private String estiTime;
	private String specialDivCodeFlag;
	private TextView consultDateView;
	private TextView consultNoonView;
	private TextView doctorView;
	private TextView seqView;
	private TextView divView;
	private TextView locationView;
	private TextView roomLocationView;
	private String divId;
	private String doctorName;
	private String divName;
	private String doctorId;
	private String subDoctorId;
	private String subDoctorName;
	private String idNo;
	private String hospitalId;
	private String idType = "2";
	private String opdRoomPlace;
	private String roomId;
	private String hospitalName;
	private String regCode;
	private String autoNotify;
	private String deptGroupId;
	private String regAutoSave;

	/**
	 * Fills the summary views from the fields set in onCreate. It needs autoNotify to be read
	 * first, and it ends by computing the default reminder time.
	 */
	private void showRegistrationInfo() {

		consultDateView.setText(AppUtils.formatDate(getApplicationContext(),
				opdDate.replace("-", ""), "yyyy/MM/dd", 5)
				+ " " + AppUtils.formatTimeSlot(M03_I18_Reg_Finished.this, this.opdTimeId));
		consultNoonView.setText(this.hospitalName);
		// The doctor name is parsed as HTML, so any markup in the extra is rendered rather than
		// shown as text.
		doctorView.setText(Html.fromHtml(this.doctorName));
		seqView.setText(this.regNumber);
		// Any flag other than null or "N" replaces both the queue number and the estimated time
		// with the flag text.
		if (specialDivCodeFlag != null && !specialDivCodeFlag.equals("N"))
			seqView.setText(specialDivCodeFlag);
		// 預估時間
		if (specialDivCodeFlag != null && !specialDivCodeFlag.equals("N"))
			estiTimeView.setText(specialDivCodeFlag);
		divView.setText(divName);
		alarmRow_Date_Time = (RelativeLayout) findViewById(R.id.tbr_m03i18_alarm_datetime);
		// 0 and 8 are View.VISIBLE and View.GONE. The reminder row shows only when automatic
		// notification is on, which is the default "Y".
		if (autoNotify.equals("Y")) {
			notifyToggle.setChecked(true);
			alarmRow_Date_Time.setVisibility(0);
		} else {
			notifyToggle.setChecked(false);
			alarmRow_Date_Time.setVisibility(8);
		}
		updateDateDisplay();
	}

	/**
	 * Runs only when the regAutoSave preference is "Y", and its default is "N". The lookup key
	 * concatenates hospital, division, date, time slot and queue number, so each of those must be
	 * present.
	 */
	private void autoSaveRegistration() {
		if (regAutoSave.equals("Y")) {
			RegistrationRepository regStore = new RegistrationStore(
					M03_I18_Reg_Finished.this);
			PatientVisit existing = null;
			String nick = this.hospitalId + this.divId + this.opdDate
					+ this.opdTimeId + this.regNumber;
			try {
				existing = regStore.findByRegKey(nick);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The setters act as storage slots whose names differ from the values put in them. For
			// example, the division id goes into patientName and the visit date into sex. Code
			// reading these records must use the same mapping.
			PatientVisit pv = new PatientVisit();
			pv.setMemberNo(this.hospitalId);
			pv.setPatientName(this.divId);
			pv.setBirthday(this.divName);
			pv.setSex(this.opdDate);
			pv.setAddress(this.doctorName);
			pv.setPhone(this.doctorId);
			pv.setEmail(this.idNo.toUpperCase());
			pv.setZipCode(this.birthday);
			pv.setCity(this.opdTimeId);
			pv.setMedicalNo(this.idType);
			pv.setDoctorName(this.patientNumber);
			pv.setDeptName(this.patientName);
			pv.setVisitDate(this.regNumber);
			pv.setRoomNo(this.roomId);
			pv.setNote(this.roomName);
			pv.setStatus(this.opdRoomPlace);
			pv.setReservedTime(this.memo);
			pv.setPushTitle(this.deptGroupId);
			pv.setPushBody(this.estiTime);
			pv.setSendTime(this.subDoctorName);
			pv.setExtra(this.subDoctorId);
			pv.setRemarkValue(nick);
			// A key that already exists goes to detach, and a new key goes to saveRegistration. A
			// failure in either cancels the store's transaction before the store is closed.
			if (existing != null)
				try {
					regStore.detach(pv);
				} catch (Exception e) {
					try {
						regStore.cancelTransaction();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			else
				try {
					regStore.saveRegistration(pv);
				} catch (Exception e) {
					try {
						regStore.cancelTransaction();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			try {
				regStore.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the default reminder to the start of the visit's time slot. opdDate must be eight
	 * digits, and the slot start must supply HHmm. A start of "0830" gives hour 8 and minute 30.
	 */
	private void updateDateDisplay() {
		String exactTime = AppUtils.getNoonTimeStart(M03_I18_Reg_Finished.this, this.opdTimeId);
		String dateTime = this.opdDate + exactTime;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Integer.valueOf(dateTime.substring(0, 4)),
				Integer.valueOf(dateTime.substring(4, 6)) - 1,
				Integer.valueOf(dateTime.substring(6, 8)),
				Integer.valueOf(dateTime.substring(8, 10)),
				Integer.valueOf(dateTime.substring(10, 12)),
				0);
		// Reformatting the calendar normalizes the value back to the twelve-digit form that
		// scheduleAlarm parses.
		rawDateTime = new SimpleDateFormat("yyyyMMddHHmm").format(calendar
				.getTime());
		displayDateTime = formatDateTime(rawDateTime);
		dateTimeView.setText(displayDateTime);
	}

	/**
	 * Expects a yyyyMMddHHmm string. Only the date part goes through AppUtils.formatDate, and the
	 * time is rebuilt as HH:mm.
	 */
	private String formatDateTime(String dateTime) {
		String datePart = dateTime.substring(0, 8);
		return (new StringBuilder())
				.append(AppUtils.formatDate(getApplicationContext(), datePart, "yyyy/MM/dd", 5))
				.append(" ").append(dateTime.substring(8, 10)).append(":")
				.append(dateTime.substring(10, 12)).toString();
	}

	private void openInfoDialog() {
		infoDialog = new MessageDialog(context);
		infoDialog.showMessage(memo, null);
	}

	/**
	 * The row is looked up again on each toggle and is shown only while the toggle is checked.
	 */
	private void toggleAlarmRow() {
		int visibility = 8;
		if (notifyToggle.isChecked()) {
			alarmRow_Date_Time = (RelativeLayout) findViewById(R.id.tbr_m03i18_alarm_datetime);
			visibility = 0;
		} else
			alarmRow_Date_Time = (RelativeLayout) findViewById(R.id.tbr_m03i18_alarm_datetime);
		alarmRow_Date_Time.setVisibility(visibility);
	}

	/**
	 * The alarm uses whatever rawDateTime holds when OK is pressed: the slot-start default, or a
	 * value from the picker or the activity result. CLEAR_TOP removes activities above an existing
	 * banner menu.
	 */
	private void openBannerMenu() {
		if (notifyToggle.isChecked())
			scheduleAlarm();
		Bundle bnd = new Bundle();
		bnd.putString("hospital", hospitalId);
		bnd.putString("hospitalName", hospitalName);

		Intent intent = new Intent(M03_I18_Reg_Finished.this, ThreeBannerMenu.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bnd);
		startActivity(intent);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful result must carry a "DATE" extra in yyyyMMddHHmm form. displayDateTime is
		// not updated here, only the shown text.
		if (resultCode == RESULT_OK) {
			rawDateTime = data.getExtras().getString("DATE");
			String strDate = rawDateTime.substring(0, 8);
			String strTime = rawDateTime.substring(8, 10) + ":"
					+ rawDateTime.substring(10, 12);
			String displayDate = AppUtils.formatDate(getApplicationContext(), strDate,
					"yyyy/MM/dd", 5);
			dateTimeView.setText(displayDate + " " + strTime);
		}
		// Runs for every result code, so the date field is usable again even after a cancel.
		dateTimeView.setEnabled(true);
	}

	private void pickDate() {
		// The current rawDateTime is passed in as the picker's starting value.
		AppUtils.DatePickerHelper.showDateTimePicker(M03_I18_Reg_Finished.this, rawDateTime, new OnDateTimeSetListener() {
			@Override
			public void onDateSelected(int rYear, int rMonth, String date) {
				// A choice is applied only when rMonth is -1 and the date string is non-empty. The
				// date arrives as yyyy/MM/dd/HH/mm and is converted into both the display and
				// twelve-digit forms.
				if (rMonth == -1 && 
					date != null && !date.equals("")) {
					
					displayDateTime = (AppUtils
							.convertDate(M03_I18_Reg_Finished.this, date, "yyyy/MM/dd/HH/mm", "yyyy/MM/dd", 5))
							+ " "
							+ (AppUtils
									.convertDate(M03_I18_Reg_Finished.this, date, "yyyy/MM/dd/HH/mm", "HH:mm", 99));
					rawDateTime = AppUtils
									.convertDate(M03_I18_Reg_Finished.this, date, "yyyy/MM/dd/HH/mm", "yyyyMMddHHmm", 99);
					dateTimeView.setText(displayDateTime);	
				}		
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches the four clickable views. The more layout only gets this listener when a memo
		// exists.
		switch (v.getId()) {
		case R.id.btn_m03i18_ok:
			openBannerMenu();
			break;
		case R.id.btn_m03i18_date:
			pickDate();
			break;
		case R.id.tb_m03i18_notifity:
			toggleAlarmRow();
			break;
		case R.id.ll_more:
			openInfoDialog();
			break;
		}		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m03_i18_reg_finished);
		
		TitleBar tb = new TitleBar(this);
		tb.setTitle(R.string.RegFinished);
		
		final Intent intent = getIntent();
		Button leftButton = (Button) findViewById(R.id.left);
		leftButton.setVisibility(View.GONE);
		Bundle bnd = intent.getExtras();
		
		hospitalId = bnd.getString("hospitalID");
		this.hospitalName = bnd.getString("hospitalName");
		this.divId = bnd.getString("divID");
		this.divName = bnd.getString("divCName");
		this.doctorId = bnd.getString("doctorID");
		this.doctorName = bnd.getString("doctorCName");
		// Slashes are stripped so the date can be sliced as yyyyMMdd in updateDateDisplay.
		this.opdDate = bnd.getString("OPDDate").replace("/", "");
		this.opdTimeId = bnd.getString("OPDTimeID");
		this.regCode = bnd.getString("regCode");
		this.regNumber = bnd.getString("regNumber");
		this.memo = bnd.getString("memo");
		this.subDoctorId = bnd.getString("subDoctorID");
		this.subDoctorName = bnd.getString("subDoctorName");
		this.idNo = bnd.getString("IDNO");
		this.patientNumber = bnd.getString("PatNumber");
		this.birthday = bnd.getString("Birthday");
		this.patientName = bnd.getString("Name");

		this.roomId = bnd.getString("roomID");
		this.roomName = bnd.getString("roomCName");
		this.opdRoomPlace = bnd.getString("OPDROOMPLACE");
		this.deptGroupId = bnd.getString("deptGroupID");
		this.estiTime = bnd.getString("estiTime");

		// If reformatting to HH:mm gives null or empty, the estimated time is shown as received.
		String formattedEstiTime = AppUtils.reformatTime(estiTime, "HH:mm");

		if (formattedEstiTime != null && !formattedEstiTime.equals("")) {
			this.estiTime = formattedEstiTime;
		}
		
		// This overwrites the field's initial "2" with the extra, even when the extra is absent.
		this.idType = bnd.getString("idType");
		this.specialDivCodeFlag = bnd.getString("specialDivCodeFlag");

		estiTimeView = (TextView) findViewById(R.id.txt_m03i18_estiTime);
		estiTimeView.setText(this.estiTime);
		consultDateView = (TextView) findViewById(R.id.txt_m03i18_consult_date);
		consultNoonView = (TextView) findViewById(R.id.txt_m03i18_consult_noon);
		doctorView = (TextView) findViewById(R.id.txt_m03i18_doctor);
		roomLocationView = (TextView) findViewById(R.id.txt_m03i18_consult_room_location);
		roomLocationView.setText(this.roomName);
		seqView = (TextView) findViewById(R.id.txt_m03i18_seq);
		divView = (TextView) findViewById(R.id.txt_m03i18_consult_div);
		locationView = (TextView) findViewById(R.id.txt_m03i18_location);
		locationView.setText(this.opdRoomPlace);
		SingleLineTextView tv_name = (SingleLineTextView) findViewById(R.id.txt_m03i18_Name);

		okButton = (Button) findViewById(R.id.btn_m03i18_ok);
		okButton.setOnClickListener(this);
		dateTimeView = (SingleLineTextView) findViewById(R.id.btn_m03i18_date);
		dateTimeView.setOnClickListener(this);
		notifyToggle = (ToggleButton) (Button) findViewById(R.id.tb_m03i18_notifity);
		notifyToggle.setOnClickListener(this);
		final TextView infoTextView = (TextView) findViewById(R.id.txt_m03i18_memo);
		final LinearLayout mmoreLayout = (LinearLayout) findViewById(R.id.ll_more);
		infoTextView.setText(this.memo);

		moreButton = (Button) findViewById(R.id.btn_m03i18_more);
		// With no memo, the more button is hidden, "none" is shown, and the layout stops
		// responding to clicks.
		if (memo != null && !memo.equals("")) {
			moreButton.setVisibility(View.VISIBLE);
			mmoreLayout.setOnClickListener(this);
		} else {
			moreButton.setVisibility(View.GONE);
			infoTextView.setText(getString(R.string.none));
			mmoreLayout.setOnClickListener(null);
		}

		// Both preferences must be read before the next two calls, which branch on them.
		EncryptedPrefs prefs = EncryptedPrefs.getInstance(context);
		regAutoSave = prefs.getDecryptedOrDefault("regAutoSave", "N");
		autoNotify = prefs.getDecryptedOrDefault("AutoNotify", "Y");
		
		showRegistrationInfo();
		autoSaveRegistration();

		tv_name.setText(this.patientName);
		infoDialog = new MessageDialog(context);
	}
}
