/*
 * Drives a registration detail screen: it fills the views from the launching intent's extras,
 * shows the live called number on the visit day, and cancels the registration through the web
 * service. It can also start a quick re-registration from the doctor's schedule, and set or clear
 * a reminder alarm that is kept in two local stores. Each web call runs on a plain worker thread
 * that writes its result into a field and then posts an empty message to a Handler, which reads
 * that field and updates the dialogs. loadIntent must run before any other entry point, because it
 * binds the views and fills the fields the other methods read.
 */
package com.norsatro.LiSin.presenter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norsatro.LiSin.AppUtils;
import com.norsatro.LiSin.CCallWebServices;
import com.norsatro.LiSin.CHospitalReceiver;
import com.norsatro.LiSin.M03_I16_Reg_Register;
import com.norsatro.LiSin.M04_I35_Personal_Reg_Query_Detail;
import com.norsatro.LiSin.R;
import com.norsatro.LiSin.dataclass.AppointmentDetail;
import com.norsatro.LiSin.dataclass.COPDSchedule;
import com.norsatro.LiSin.dataclass.IdLabel;
import com.norsatro.LiSin.dataclass.KeyValuePair;
import com.norsatro.LiSin.dataclass.OpdProgress;
import com.norsatro.LiSin.dataclass.PatientVisit;
import com.norsatro.LiSin.util.model.RegistrationDao;
import com.norsatro.LiSin.util.model.RegistrationDaoImpl;
import com.norsatro.LiSin.util.model.RegistrationRepository;
import com.norsatro.LiSin.util.model.RegistrationStore;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.MessageDialog;

import lib.datetime.picker.OnDateTimeSetListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * onClick is registered on the buttons, toggle and layout bound in loadIntent and showQueueStatus,
 * and routes each click by view id.
 */
public class RegQueryDetailPresenter implements View.OnClickListener  {
	private Activity activity;
	private Context context;
	
	/**
	 * Created in the constructor with no looper, so it runs on the thread that built the
	 * presenter. loadQueue posts to it once queueItems and the shared webService error fields are
	 * set.
	 */
	private final Handler loadHandler;
	/**
	 * Almost all of these are copied from intent extras in loadIntent and stay null until it runs.
	 */
	private String idNumber, hospitalId, hospitalName, patientNumber,regNumber, opdDate, opdTimeId, doctorName, doctorId, roomName, 
			roomId, divisionName, opdSection, regCode, roomLocation, estimatedTime, memo, appointmentDateTime, displayDateTime, userName,
			accountNo,regNumberText,deptId,subDoctorId,subDoctorName,isFirst;
	/**
	 * idType keeps "2" only until loadIntent overwrites it from the extras. alarmId holds the
	 * alarm number as text, and "0" means no stored reminder.
	 */
	private String idType = "2", birthday, specialDivCodeFlag, deptGroupId, alarmPid, alarmId;
	private ProgressDialog progressDialog;
	private CCallWebServices webService = new CCallWebServices();
	private Button moreButton,quickRegButton,updateButton,cancelButton,updateNowButton,dateButton;
	private MessageDialog dialog;
	private SingleLineTextView currentNumberView,onlyCurrentNumberView;
	/**
	 * After loadSchedules, the first count entries hold the bookable slots, moved to the front in
	 * place. The tail still holds the original entries.
	 */
	private COPDSchedule schedules[];
    /**
     * A trimmed copy of the first count entries of schedules. Index i matches strDates[i].
     */
    private COPDSchedule mySchedules[];
	private String strDates[];
	private TextView consultDateView,consultNoonView,doctorView,memoView,divisionView,roomView,roomLocationView, userNameView;
    private TextView yourNumberView,onlyYourNumberView,estimatedTimeView;
    private LinearLayout tbrAlarm, llTips;
	/**
	 * Written on the loadQueue worker thread and read in loadHandler after the message arrives.
	 */
	private OpdProgress[] queueItems;
	/**
	 * Set by the cancel worker thread before it posts to the handler, so the handler always reads
	 * the reply for that call.
	 */
	private KeyValuePair webResult;
	/**
	 * notifyEnabled is overwritten from the extras in loadIntent. onlyNotify keeps the value the
	 * constructor sets.
	 */
	private boolean notifyEnabled = true, onlyNotify = false;

	//提醒开关
    private ToggleButton notifyToggle;

	/**
	 * Only a false isNotify changes state here: it sets onlyNotify, which later hides the
	 * isOnlyNotifyDismiss block. A true value leaves both defaults alone.
	 */
	public RegQueryDetailPresenter(boolean isNotify,Activity activity, Context context,MessageDialog dialog) {
		this.activity = activity;
		this.context = context;
		this.dialog = dialog;
		if(!isNotify){
			this.notifyEnabled = isNotify;
			this.onlyNotify = true;
		}

		loadHandler = new Handler() {
			public void handleMessage(Message msg) {
				// A non-empty errorCode from the shared webService means the queue fetch failed,
				// so the dialog shows the mapped error instead of queue data.
				if (!webService.errorCode.equals("")) {
					progressDialog.dismiss();
					RegQueryDetailPresenter.this.dialog.showMessage(AppUtils.getErrorMessage(context, webService.errorCode, webService.errorMessage));
				} else {
					progressDialog.dismiss();
					// An empty queue list is reported with the Err06 message and leaves the number
					// views as showQueueStatus(0) set them.
					if (queueItems.length == 0) {
                        MessageDialog dialog = new MessageDialog(context);
                        dialog.showMessage(AppUtils.getErrorMessage(context, "Err06", ""));

					} else {
						showQueueStatus(1);
					}
				}
			}
		};
	}

    // 保存提醒数据
    private String saveAlarmRecord(String hospitalId, String regCode, String datetime, String msg) {
        // Stores reminder data in AppointmentDetail slots: hospitalId as title, regCode as
        // subtitle, the yyyyMMddHHmm time as doctor name and the message as dept name.
        // initDateTime and loadRegistrationById read these same slots back.
        RegistrationDao dao = new RegistrationDaoImpl(context);
        AppointmentDetail record = new AppointmentDetail();
        AppointmentDetail item;
        String id = "";

        try {
            item = dao.findByRegCode(hospitalId, regCode);

            // When no reminder exists for this hospital and regCode, a new one is created with a
            // new id.
            if (item == null) {
                item = new AppointmentDetail();
                // The new id is one past the highest stored alert id. For example, a highest id of
                // 4 gives "5", which also becomes the PendingIntent request code in scheduleAlarm.
                id = String.valueOf(dao.findMaxAlertId() + 1);
                item.setApptNo(Integer.parseInt(id));
                item.setTitle(hospitalId);
                item.setSubtitle(regCode);
                item.setDoctorName(datetime);
                item.setDeptName(msg);
                dao.save(item);
            } else {
                // An existing reminder keeps its id, title, subtitle and original message. Only
                // the time is replaced, so rescheduling reuses the same alarm slot.
                id = String.valueOf(item.getApptNo());
                record.setApptNo(item.getApptNo());
                record.setTitle(item.getTitle());
                record.setSubtitle(item.getSubtitle());
                record.setDoctorName(datetime);
                record.setDeptName(item.getDeptName());
                dao.upsertRecord(record);
            }
        } catch (Exception ex) {
            try {
                dao.closeIfOpen();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ex.printStackTrace();
        }

        try {
            // The realm is closed on both the success and failure paths. closeIfOpen above only
            // runs when the lookup or save throws.
            dao.closeRealm();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns an empty string if the store throws before an id is chosen.
        return id;
    }

    private void cancelRegistration() {
        final CCallWebServices service = new CCallWebServices();
        // The dialog is shown on the calling thread before the worker starts, and the handler
        // dismisses it on both outcomes.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true);

        // Created on the calling thread, so handleMessage runs there and can touch the dialogs
        // after the worker posts.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (!service.errorCode.equals("")) {
                    progressDialog.dismiss();
                    dialog.showMessage(AppUtils.getErrorMessage(context, "ErrUser", service.errorMessage), null);
                } else {
                    progressDialog.dismiss();

                    // A key of "Y" means the server accepted the cancellation. The local alarm and
                    // the stored visit are then removed before the confirmation closes the screen.
                    if (webResult.key.equals("Y")) {
                        cancelAlarm();
                        deleteDetailRecord();

                        dialog.showMessage(R.string.CancalRegisterFinished, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.finish();
                            }
                        });
                    } else {
                        // Any other key is a refusal, and the server's value text is shown as the
                        // reason.
                        dialog.showMessage(webResult.value);
                    }
                }
            }
        };

        new Thread() {
            public void run() {
                // With an ID number present, the request goes out as id type "2" with that number.
                // Otherwise it goes out as type "1" with the patient number. Both send the
                // birthday with its slashes removed.
                if (!idNumber.toUpperCase().trim().equalsIgnoreCase("")) {
                    webResult = service.cancelRegistration(hospitalId, "", idNumber.toUpperCase().trim(),
                            "2", birthday.replace("/", ""), opdDate, deptId, opdTimeId, doctorId, roomId, regNumber,
                            context);
                } else {
                    webResult = service.cancelRegistration(hospitalId, patientNumber, "",
                            "1", birthday.replace("/", ""), opdDate, deptId, opdTimeId, doctorId, roomId, regNumber,
                            context);

                }
                // Posted only after webResult is assigned, so the handler never reads a stale
                // reply from this call.
                handler.sendEmptyMessage(0);
            }
        }.start();
    }
	
	/**
	 * Mode 0 only shows accountNo and stamps the refresh time. Mode 1 clears the numbers and
	 * searches the fetched queue for this registration.
	 */
	private void showQueueStatus(int mode) {
		currentNumberView.setText(accountNo);
		onlyCurrentNumberView.setText(accountNo);

		updateButton = (Button) activity.findViewById(R.id.btn_m04i25_upDate);
		updateButton.setVisibility(View.VISIBLE);
		updateButton.setOnClickListener(this);

		updateNowButton = (Button) activity.findViewById(R.id.btn_m04i25_upDateNow);
		updateNowButton.setVisibility(View.VISIBLE);
		updateNowButton.setOnClickListener(this);

		SingleLineTextView dateTimeTxt = (SingleLineTextView) activity.findViewById(R.id.txt_m04i25_dateTime);
		dateTimeTxt.setVisibility(View.VISIBLE);
		Date date1 = new Date();
		// The same yyyy/MM/dd HH:mm stamp goes into both the normal and the notify-only label,
		// recording when the numbers were refreshed.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		dateTimeTxt.setText(sdf.format(date1));

		SingleLineTextView dateTimeNowTxt = (SingleLineTextView) activity.findViewById(R.id.txt_m04i25_dateTimeNow);
		dateTimeNowTxt.setVisibility(View.VISIBLE);
		dateTimeNowTxt.setText(sdf.format(date1));

		if (mode == 1) {
			currentNumberView.setText("");
			onlyCurrentNumberView.setText("");
			for (int i = 0; i < queueItems.length; i++) {
				// Rebuilds the regCode layout from each queue item. For example, hospital H, dept
				// D, room R, date, time slot T and number 12 give "HDR" + date + "T12", which is
				// compared to regCode ignoring case.
				String keyCode = String.format("%s%s%s%s%s%s",
						hospitalId, 
						queueItems[i].deptId,
						queueItems[i].roomId,
						opdDate,
						queueItems[i].opdTimeId,
						regNumber);
				// When no item matches, both number views stay blank and the tips row stays
				// hidden.
				if (keyCode.equalsIgnoreCase(regCode)) {
					currentNumberView.setText(queueItems[i].calledNumber);
					onlyCurrentNumberView.setText(queueItems[i].calledNumber);

                    //找到当前挂号就显示提示
					llTips.setVisibility(View.VISIBLE);

					// Stops at the first matching item, so a later duplicate key never overwrites
					// the shown number.
					return;
				}
			}
		}
	}

	/**
	 * The worker fetches the schedule periods, then the doctor's schedule across them, and keeps
	 * only the bookable slots for this doctor. The handler then opens the register screen.
	 */
	private void loadSchedules(final String deptId, String regType) {
        final CCallWebServices service = new CCallWebServices();
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true);

        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (!service.errorCode.equals("")) {
                    progressDialog.dismiss();
                    dialog.showMessage(AppUtils.getErrorMessage(context, "ErrUser", service.errorMessage), null);
                } else {
                    progressDialog.dismiss();

                    // The empty-date check runs first, so a doctor with no bookable slot gets the
                    // noDateReg message rather than the generic error.
                    if (strDates == null || strDates.length < 1) {
                        dialog.showMessage(AppUtils.getErrorMessage(context, "ErrUser", context.getString(R.string.noDateReg)), null);
                    } else if (schedules.length == 0) {
                        dialog.showMessage(AppUtils.getErrorMessage(RegQueryDetailPresenter.this.context, "ErrUser", service.errorMessage), null);
                    } else {
                        openRegisterActivity();
                    }
                }
            }
        };

        new Thread() {
            public void run() {

                // The fetch range runs from the first period's id to the last period's label, with
                // slashes removed to get plain digit dates.
                IdLabel[] datePeriods = service.getSchedulePeriods(hospitalId, context);
                if (service.errorCode.equals("")) {
                    String beginDate = datePeriods[0].id.replace("/", "");
                    String endDate = datePeriods[datePeriods.length - 1].label
                            .replace("/", "");

                    schedules = service.getOpdSchedule(hospitalId, beginDate, endDate, doctorId, deptId,
                            context);

                    String[] dateStr = new String[schedules.length];
                    int count = 0;
                    // Keeps entries whose doctorId matches ignoring case and whose canReg is
                    // exactly "Y". Each one gets a label of weekday date plus time name, and the
                    // remark in parentheses when it is non-empty.
                    for (int k = 0; k < schedules.length; k++) {
                        if (schedules[k].doctorId.equalsIgnoreCase(doctorId)) {
                            if(schedules[k].canReg.equals("Y")) {
                                String dt = AppUtils.formatDateWeekday(context, schedules[k].opdDate.replace("-", "").replace("/", ""), "yyyy/MM/dd", 5) + " "
                                        + AppUtils.getTimeName(context, schedules[k].opdTimeId);
                                String remark = schedules[k].remark;
                                String seatName = "(" + remark + ")";
                                if (!"".equals(schedules[k].remark)) {
                                    dt += seatName;
                                }
                                dateStr[count] = dt;
                                // Compacts in place. For example, with matches at indexes 1 and 3,
                                // slot 0 gets entry 1 and slot 1 gets entry 3, and count ends at
                                // 2. Since count never exceeds k, no unread entry is overwritten.
                                schedules[count] = schedules[k];
                                count += 1;
                            }
                        }
                    }

                    // strDates and mySchedules are cut to count, so both arrays have the same
                    // length and order.
                    strDates = new String[count];
                    System.arraycopy(dateStr, 0, strDates, 0, count);

                    mySchedules = new COPDSchedule[count];
                    System.arraycopy(schedules, 0, mySchedules, 0, count);

                }
                handler.sendEmptyMessage(0);
            }
        }.start();

    }

    /**
     * Reopens the detail screen for a stored visit. The hospital id and name come from the
     * presenter's fields, and everything else comes from the parameters.
     */
    private void openRegistrationDetail(String hospitalId, String deptId,String divisionName, String opdDate,
                                        String doctorName, String docId, String idNumber, String password,
                                        String birthday, String opdTime, String idType, String patNum,
                                        String username, String regNumber, String roomId, String roomname,
                                        String roomPosition, String memo, String deptGroupId,
                                        String seatName, String isFirst,String estiTime) {

        Bundle bunde = new Bundle();
		bunde.putString("hospitalID", this.hospitalId);
        bunde.putString("hospitalName", this.hospitalName);
		bunde.putString("IDNumber", idNumber);
		bunde.putString("patNumber", patNum);
		bunde.putString("Birthday", birthday);
		bunde.putString("idType", idType);
		bunde.putString("calledNumber", "");
		// Builds regCode in the same six-part order that showQueueStatus and loadRegistrationById
		// compare against.
		bunde.putString("regCode",String.format("%s%s%s%s%s%s",
		        hospitalId, deptId, roomId, opdDate, opdTime, regNumber));
		bunde.putString("regNumber", regNumber);
		bunde.putString("OPDDate", opdDate);
		bunde.putString("OPDTimeID", opdTime);
		bunde.putString("doctorCName", doctorName);
		bunde.putString("roomCName", roomname);
		bunde.putString("OPDTimeName", AppUtils.getTimeName(context, opdTime));
		bunde.putString("roomID", roomId);
		// deptId is stored under both OPDSECTION and deptID, so deleteDetailRecord and
		// ensureDetailRecord build the same key on the reopened screen.
		bunde.putString("OPDSECTION", deptId);
		bunde.putString("divName", divisionName);
		bunde.putString("roomLocation", roomPosition);
		bunde.putString("doctorID", docId);
		bunde.putString("paswsord", "");
		bunde.putString("memo", memo);
		bunde.putString("accountNo", "");
		bunde.putString("UserName", username);
		bunde.putString("deptID", deptId);
		bunde.putString("deptGroupID", deptGroupId);
		bunde.putString("isFirst", "Y");
		bunde.putString("estiTime", estiTime);
		bunde.putBoolean("isNotify", true);

        Intent intent = new Intent(context, M04_I35_Personal_Reg_Query_Detail.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtras(bunde);
        // Finishes the current screen before starting the new one, and the no-animation flag makes
        // the swap look like a refresh.
        activity.finish();
        activity.startActivity(intent);
    }
	
    /**
     * Compares today's yyyyMMdd with openDate as text, so the input must already have its
     * separators stripped, as loadIntent does for opdDate.
     */
    private boolean isToday(String openDate){
		SimpleDateFormat sDateFormat    = new SimpleDateFormat("yyyyMMdd");    
		String date = sDateFormat.format(new Date());
		
		if(date.equals(openDate)){
			return true;
		}else{
			return false;
		}
	}

	// 加载alarm
    private String loadAlarmId(String hospitalId, String regCode) {
        // Returns "0" when no reminder matches or the lookup throws. updateViews reads any value
        // above zero as an active reminder.
        RegistrationDao dao = new RegistrationDaoImpl(context);
        AppointmentDetail item = new AppointmentDetail();
        String id = String.valueOf(0);
        try {
            item = dao.findByRegCode(hospitalId, regCode);
            if (item != null) {
                id = String.valueOf(item.getApptNo());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            dao.closeRealm();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    // 如果不存在PatientVisit记录数据，则新建，并保存到数据库
    private void ensureDetailRecord() {
        // The key joins hospital, dept, date, time slot and registration number. A visit is saved
        // only when none has that key, so toggling the reminder on repeatedly never duplicates it.
        RegistrationRepository dao = new RegistrationStore(context);
        PatientVisit item;
        String key = hospitalId + deptId + opdDate + opdTimeId + regNumber;
        try {
            item = dao.findByRegKey(key);
            if (item == null) {
                saveDetailRecord(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            dao.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the reminder row by id. The store is closed here only when the delete throws.
     */
    private void deleteAlarmRecord(String id) {
        RegistrationDao dao = new RegistrationDaoImpl(context);
        try {
            dao.deleteByAlertId(id);
        } catch (Exception ex) {
            try {
                dao.closeIfOpen();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ex.printStackTrace();
        }
    }

    /**
     * Expects at least twelve characters as yyyyMMddHHmm. Characters 0-7 become a weekday date,
     * and 8-9 and 10-11 become HH:mm, so a value ending in "0930" shows "09:30".
     */
    private String formatDateTime(String datetime) {
        String result = "";
        String date = datetime.substring(0, 8);
        result = AppUtils.formatDateWeekday(context, date, "yyyy/MM/dd", 5) + " "
                + datetime.substring(8, 10) + ":" + datetime.substring(10, 12);
        return result;
    }
	
	private void cancelAlarm() {
        // alarmId is whatever loadAlarmId or scheduleAlarm last set. The same number is the
        // request code used below to find the PendingIntent.
        deleteAlarmRecord(alarmId);

        // Cancelling only matches the registered alarm when the action, receiver and request code
        // equal those in scheduleAlarm. Intent extras take no part in that match, so they need not be
        // repeated here.
        Intent intent = new Intent("com.norsatro.LiSin.action.BC_ACTION", null, context, CHospitalReceiver.class);
        AlarmManager alarmManager
                = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender
                = PendingIntent.getBroadcast(context, Integer.valueOf(alarmId), intent,
                PendingIntent.FLAG_IMMUTABLE);

        alarmManager.cancel(sender);
    }

    private void deleteDetailRecord() {
        // Uses opdSection where ensureDetailRecord uses deptId. The keys match when OPDSECTION and
        // deptID carry the same value, as openRegistrationDetail sets them.
        String key = hospitalId + opdSection + opdDate + opdTimeId + regNumber;
        RegistrationRepository dao = new RegistrationStore(context);
        try {
            dao.deleteByRegKey(key);
        } catch (Exception ex) {
            try {
                dao.cancelTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ex.printStackTrace();
        }
    }

    /**
     * Runs when the screen is opened from a reminder. It looks up the alarm by id, finds its
     * visit, then replaces this screen through openRegistrationDetail.
     */
    private void loadRegistrationById(String id) {
        RegistrationDao dao = new RegistrationDaoImpl(context);
        RegistrationRepository dao2 = new RegistrationStore(context);
        AppointmentDetail item = new AppointmentDetail();
        PatientVisit visit = new PatientVisit();
        try {
            item = dao.findByAlertId(Integer.parseInt(id));
            if (item != null) {
                // The alarm keeps the regCode, which holds the room id that the visit key lacks, so
                // the visit is the one whose regCode, built as openRegistrationDetail builds it, matches.
                visit = null;
                // Scans every stored visit without stopping, so if several match, the last one in
                // findAll order wins.
                for (PatientVisit stored : dao2.findAll()) {
                    if (String.format("%s%s%s%s%s%s", stored.getHospital(), stored.getDeptCode(), stored.getRoomID(),
                            stored.getDate(), stored.getOpdtImeID(), stored.getRegNumber()).equals(item.getSubtitle())) {
                        visit = stored;
                    }
                }
                // The arguments mirror saveDetailRecord's slot use: the birthday slot holds the
                // division name and the zip code slot holds the birthday. seatName is "N" and
                // isFirst is empty.
                openRegistrationDetail(
                        visit.getHospital(),
                        visit.getDeptCode(),
                        visit.getBirthday(),
                        visit.getDate(),
                        visit.getDoctor(),
                        visit.getDoctorID(),
                        visit.getIDNumber(),
                        "",
                        visit.getZipCode(),
                        visit.getOpdtImeID(),
                        visit.getIDtype(),
                        visit.getPatNumber(),
                        visit.getUsername(),
                        visit.getRegNumber(),
                        visit.getRoomID(),
                        visit.getRoomCName(),
                        visit.getRoomLocation(),
                        visit.getMemo(),
                        visit.getDeptGroupID(),
                        "N",
                        "",
                        visit.getEstiTime());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            dao.closeRealm();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            dao2.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
    /**
     * A fresh dialog replaces the field. Only its confirm button starts cancelRegistration.
     */
    private void showCancelDialog() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRegistration();
            }
        };
        dialog = new MessageDialog(context);
        dialog.showConfirm("",
                context.getString(R.string.WantCancalRegister),
                Gravity.CENTER,
                listener, "", null);
    }

    private void saveDetailRecord(String key) {
        String idNumberText = idNumber.toUpperCase();
        String patientNumberText;
        // For id type 1, the number in idNumber is stored as the patient number and the ID number
        // is left blank. Any other type keeps it as the ID number.
        if (Integer.valueOf(idType) == 1) {
            patientNumberText = idNumber.toUpperCase();
            idNumberText = "";
        } else {
            patientNumberText = "";
        }
        RegistrationRepository dao = new RegistrationStore(context);
        PatientVisit item = new PatientVisit();

        item.setHospital(hospitalId);
        item.setDeptCode(deptId);
        // The division name goes into the birthday slot and the slash-free birthday into the zip
        // code slot. loadRegistrationById reads them back from these same slots.
        item.setBirthday(divisionName);
        item.setDate(opdDate);
        item.setDoctor(doctorName);
        item.setDoctorID(doctorId);
        item.setIDNumber(idNumberText);
        item.setZipCode(birthday.replace("/", ""));
        item.setOpdtImeID(opdTimeId);
        item.setIDtype(idType);
        item.setPatNumber(patientNumberText);
        item.setUsername(userName);
        item.setRegNumber(regNumber);
        item.setRoomID(roomId);
        item.setRoomCName(roomName);
        item.setMemo(memo);
        item.setDeptGroupID(deptGroupId);
        item.setEstiTime(estimatedTime);
        //过号subDoctorID 和subDoctorName
        item.setSubDoctor(subDoctorName);
        item.setSubDoctorID(subDoctorId);
        item.setRegKey(key);
        try {
            dao.saveRegistration(item);
        } catch (Exception ex) {
            try {
                dao.cancelTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ex.printStackTrace();
        }
    }
	
	private void pickDate() {
        AppUtils.DatePickerHelper.showDateTimePicker(activity, appointmentDateTime, new OnDateTimeSetListener() {
            @Override
            public void onDateSelected(int code, int result, String dateTime) {
                // Acts only on an OK result with a non-empty value. Cancelling the picker leaves
                // the stored time and the alarm as they were.
                if (result == Activity.RESULT_OK && dateTime != null && !dateTime.equals("")) {
					displayDateTime = AppUtils.formatDateWeekdayPattern(context, dateTime, "yyyy/MM/dd/HH/mm", "yyyy/MM/dd", 5) + " "
									+ AppUtils.formatDateWeekdayPattern(context, dateTime, "yyyy/MM/dd/HH/mm", "HH:mm", 99);
					// The picker returns yyyy/MM/dd/HH/mm. It is stored as yyyyMMddHHmm, the form
					// that scheduleAlarm and formatDateTime slice by position.
					appointmentDateTime = AppUtils.formatDateWeekdayPattern(context, dateTime, "yyyy/MM/dd/HH/mm", "yyyyMMddHHmm", 99);

                    dateButton.setText(displayDateTime);

                    // Rescheduling saves the new time under the same alarm id and sets the alarm
                    // again with the matching request code.
                    scheduleAlarm();
                }

            }
        });
	}

	private void loadQueue() {
		progressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true);
		new Thread() {
			public void run() {
				// Uses the shared webService, so loadHandler reads the error fields from this
				// call. Queue data is fetched by hospital, dept and time slot only.
				queueItems = webService.getOpdProgress(
						hospitalId, deptId, 
						opdTimeId, context);
				loadHandler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	/**
	 * 初始化提醒时间
	 */
	private void initDateTime() {
        // Cleared first, so a missing or failed lookup falls through to the computed default
        // below.
        appointmentDateTime = "";
        RegistrationDao dao = new RegistrationDaoImpl(context);
        AppointmentDetail item = new AppointmentDetail();
        try {
            item = dao.findByRegCode(hospitalId, regCode);
            if (item != null) {
                // A stored reminder keeps its chosen time in the doctor name slot, as
                // saveAlarmRecord writes it.
                appointmentDateTime = item.getDoctorName();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (appointmentDateTime == null || appointmentDateTime.equals("")) {

            String timeStart = AppUtils.getNoonTimeStart(context, opdTimeId);
            // The noon start time is appended to the eight-digit opdDate to form twelve digits.
            // For example, a start of "0830" gives 08:30 on the visit day.
            String tempDate = opdDate + timeStart;

            Calendar c = Calendar.getInstance();
            c.set(Integer.parseInt(tempDate.substring(0, 4)),
                    Integer.parseInt(tempDate.substring(4, 6)) - 1,
                    Integer.parseInt(tempDate.substring(6, 8)),
                    Integer.parseInt(tempDate.substring(8, 10)),
                    Integer.parseInt(tempDate.substring(10, 12)), 0);
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
            // Passing through Calendar and formatting again normalises the value to a valid
            // yyyyMMddHHmm string.
            appointmentDateTime = df.format(c.getTime());

        }

        displayDateTime = formatDateTime(appointmentDateTime);
        dateButton.setText(displayDateTime);

        try {
            dao.closeRealm();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	// 進入會診掛號頁面  
	private void openRegisterActivity() {
		// Sends the quick-registration data to the register screen. The result comes back under
		// request code 2516.
		Bundle bundle = new Bundle();
        bundle.putString("hospitalID", hospitalId);
		bundle.putString("hospitalName", hospitalName);
		bundle.putString("DivNo", deptId);
		bundle.putString("divCName", divisionName);
		bundle.putString("doctorCName", doctorName);
		bundle.putString("doctorID", doctorId);
		bundle.putString("IDNAMBER", idNumber);

		bundle.putString("IDNumber", idNumber);
		bundle.putString("patNumber", patientNumber);

		bundle.putString("PASSWORD", "");
		bundle.putString("BIRTHDAY", birthday.replace("/", ""));

		bundle.putString("OPDDate", "");
		bundle.putString("OPDTimeID", "");
		bundle.putString("roomCName", "");
		bundle.putString("roomID", "");
		bundle.putString("memo", "");
		bundle.putString("subDoctorID", "");

		bundle.putString("isQuick", "Y");
		bundle.putInt("idType", Integer.valueOf(idType));

        bundle.putString("deptGroupID", deptGroupId);

        bundle.putString("roomLocation", roomLocation);
        // These later puts replace the empty memo and subDoctorID set above, because a Bundle
        // keeps one value per key.
        bundle.putString("memo", memo);
        bundle.putString("UserName", userName);
        bundle.putString("subDoctorID", subDoctorId);
        bundle.putString("subDoctorCName", subDoctorName);
        // Both the compacted full array and the trimmed copy are passed. Only the first
        // strDates.length entries of DUmyODP are the filtered slots.
        bundle.putSerializable("DUmyODP",schedules);
        bundle.putSerializable("myODP", mySchedules);
		bundle.putStringArray("strDates", strDates);
		Intent intent = new Intent(context, M03_I16_Reg_Register.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2516);
	}

	private void updateViews() {
		// Dashes and slashes are removed so the formatter always receives plain yyyyMMdd digits.
		String strDate = AppUtils.formatDateWeekday(context, opdDate.replace("-", "").replace("/", ""), "yyyy/MM/dd", 5) + " "
				+ AppUtils.getTimeName(context, opdTimeId);
		consultDateView.setText(strDate);
		consultNoonView.setText(AppUtils.getTimeName(context, opdTimeId));
		consultNoonView.setText(hospitalName);
		
		String docNames = doctorName;
		if(subDoctorName != null && !subDoctorName.equals("")){
			// A substitute doctor is appended in grey with the strReplace suffix. Html.fromHtml
			// below turns the font tag into styling.
			docNames += "　<font color='#5D5D5D'>"+subDoctorName+context.getString(R.string.strReplace)+"</font>";
		}
		doctorView.setText(Html.fromHtml(docNames));
		memoView.setText(memo);

		divisionView.setText(divisionName);
		
		// The toggle's initial state comes only from whether loadAlarmId found a reminder.
		if (Integer.valueOf(alarmId) > 0) {
			notifyToggle.setChecked(true);
        } else {
			notifyToggle.setChecked(false);
        }
	}	

	/**
	 * 用户变化提醒事件
	 */
	private void onNotifyToggled() {
		// The layout is updated first so the time row appears or hides with the new toggle state.
		updateAlarmLayout();
		if (notifyToggle.isChecked()) {
            // The visit is saved before the alarm is set, so loadRegistrationById can later find
            // it from the reminder's regCode.
            ensureDetailRecord();
			scheduleAlarm();
		} else {
			cancelAlarm();
		}
	}

	/**
	 * 显示更多信息(备注信息)
	 */
	private void showMemoDialog() {
        // A new dialog is built on each tap, showing the full memo that the inline view may not
        // fit.
        dialog = new MessageDialog(context);
        dialog.showDetail(memo, null);
	}

	// 设定提醒，写入数据库，注册alarm
    private void scheduleAlarm() {
        
        // Fails if userName is null, since equals is called on it directly.
        String sendUsername = "";
        if (!userName.equals("")) {
            sendUsername = "(" + userName + ")";
        }

        String msg = context.getString(R.string.push_alert_date)
                + AppUtils.formatDateWeekday(context, opdDate.replace("-", ""), "yyyy/MM/dd", 5)
                + AppUtils.getTimeName(context, opdTimeId) + "\n"
                + context.getString(R.string.push_alert_dept) + divisionName + "\n"
                + context.getString(R.string.push_alert_roomName) + roomName + "\n"
                + context.getString(R.string.push_alert_doctor) + doctorName + "\n"
                + context.getString(R.string.push_alert_EstiTime) + estimatedTime;

        // 先存数据库 并注册
        String id = saveAlarmRecord(hospitalId, regCode, appointmentDateTime, msg);
        // Stored before the alarm is set so cancelAlarm and updateViews see the same id.
        alarmId = id;
        // 注册
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, Integer.parseInt(appointmentDateTime.substring(0, 4)));
        // Calendar months are zero-based, so the month digits are reduced by one. For example,
        // "03" becomes 2 for March.
        c.set(Calendar.MONTH, Integer.parseInt(appointmentDateTime.substring(4, 6)) - 1);
        c.set(Calendar.DATE, Integer.parseInt(appointmentDateTime.substring(6, 8)));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(appointmentDateTime.substring(8, 10)));
        c.set(Calendar.MINUTE, Integer.parseInt(appointmentDateTime.substring(10, 12)));
        c.set(Calendar.SECOND, 0);

        Intent intent = new Intent(context, CHospitalReceiver.class);
        Bundle bndl = new Bundle();
        bndl.putString("msg", msg);
        bndl.putString("pid", id);
        intent.putExtras(bndl);
        intent.setAction("com.norsatro.LiSin.action.BC_ACTION");
        // The request code is the alarm id, and the action and receiver match cancelAlarm's intent
        // so a later cancel finds this alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, Integer.valueOf(id), intent,
                PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at the wall-clock time even if the device is asleep. Setting an equal
        // PendingIntent again replaces the earlier alarm.
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);

    }

	/**
	 * 根据提醒开关显示或隐藏提醒时间
	 */
	private void updateAlarmLayout() {
		// Both branches look up the same row, and the toggle only decides whether that row is
		// shown or removed from layout.
		tbrAlarm = (notifyToggle.isChecked()) ?
					(LinearLayout) activity.findViewById(R.id.tbr_m04i25_alarm_datetime)
					: (LinearLayout) activity.findViewById(R.id.tbr_m04i25_alarm_datetime);
		tbrAlarm.setVisibility((notifyToggle.isChecked()) ? View.VISIBLE : View.GONE);
	}		
	
	public void loadIntent(Intent intent) {

		Bundle bundle = intent.getExtras();

		// A non-empty pid means the screen was opened from a reminder. In that case the visit is
		// reloaded by alarm id and the rest of the setup is skipped.
		alarmPid = bundle.getString("pid");
		notifyEnabled = bundle.getBoolean("isNotify");

		if (alarmPid != null && !alarmPid.equals("")) {
			loadRegistrationById(alarmPid);
			return;
		}
		// When isNotify is set, the isNotifyDismiss block is hidden and the room location row is
		// shown.
		if (notifyEnabled) {
			LinearLayout view = (LinearLayout) activity.findViewById(R.id.isNotifyDismiss);
			view.setVisibility(View.GONE);

			view = (LinearLayout) activity.findViewById(R.id.ll_m04i25_roomLocation);
			view.setVisibility(View.VISIBLE);
		}
		//会诊详情 中提示部分
        llTips = (LinearLayout) activity.findViewById(R.id.Tips);
        // The tips row starts hidden and only showQueueStatus shows it, once the registration is
        // found in the queue.
        llTips.setVisibility(View.GONE);
		if (onlyNotify) {
			LinearLayout view = (LinearLayout) activity.findViewById(R.id.isOnlyNotifyDismiss);
			view.setVisibility(View.GONE);
		}

		hospitalId = bundle.getString("hospitalID");
        hospitalName = bundle.getString("hospitalName");
		idNumber = bundle.getString("IDNumber");
		patientNumber = bundle.getString("patNumber");
        regCode = bundle.getString("regCode");
		regNumber = bundle.getString("regNumber");
		// Slashes are removed here, so isToday, initDateTime and the key builders all see plain
		// yyyyMMdd.
		opdDate = bundle.getString("OPDDate").replace("/", "");
		opdTimeId = bundle.getString("OPDTimeID");
		doctorName = bundle.getString("doctorCName");
		roomId = bundle.getString("roomID");
		roomName = bundle.getString("roomCName");
		opdSection = bundle.getString("OPDSECTION");
		divisionName = bundle.getString("divName");
        deptId = bundle.getString("deptID");
		roomLocation = bundle.getString("roomLocation");
		doctorId = bundle.getString("doctorID");
		String password = bundle.getString("password");
		memo = bundle.getString("memo");
		opdSection = bundle.getString("OPDSECTION");

		String canCancel = bundle.getString("canCancel");

		userName = bundle.getString("UserName");
		subDoctorId = bundle.getString("subDoctorID");
		subDoctorName = bundle.getString("subDoctorCName");
		accountNo = bundle.getString("accountNo");
		regNumberText = bundle.getString("regNumber");
		specialDivCodeFlag = bundle.getString("specialDivCodeFlag");
		isFirst = bundle.getString("isFirst");
		idType = bundle.getString("idType");
		deptGroupId = bundle.getString("deptGroupID");

		birthday = bundle.getString("Birthday");

		yourNumberView = (TextView) activity.findViewById(R.id.txt_m04i25_your_number);
		onlyYourNumberView = (TextView) activity.findViewById(R.id.txt_m04i25_only_your_number);
		currentNumberView = (SingleLineTextView) activity.findViewById(R.id.txt_m04i25_now_number);
		onlyCurrentNumberView = (SingleLineTextView) activity.findViewById(R.id.txt_m04i25_only_now_number);

		yourNumberView.setText(regNumberText);
		onlyYourNumberView.setText(regNumberText);
		// Any flag other than null or "N" replaces both shown numbers and, further down, the
		// estimated time.
		if (specialDivCodeFlag != null  && !specialDivCodeFlag.equals("N")) {
			yourNumberView.setText(specialDivCodeFlag);
			onlyYourNumberView.setText(specialDivCodeFlag);
		}

		// 初期化快速掛號按钮
		quickRegButton = (Button) activity.findViewById(R.id.btn_m04i25_quickReg);
		quickRegButton.setOnClickListener(this);

		// 初期化显示部分
		consultDateView = (TextView) activity.findViewById(R.id.txt_m04i25_consult_date);
		consultNoonView = (TextView) activity.findViewById(R.id.txt_m04i25_consult_noon);
		doctorView = (TextView) activity.findViewById(R.id.txt_m04i25_doctor);
		divisionView = (TextView) activity.findViewById(R.id.txt_m04i25_consult_div);
		roomView = (TextView) activity.findViewById(R.id.txt_m04i25_roomID);
		roomView.setText(roomName);
		memoView = (TextView) activity.findViewById(R.id.txt_m04i25_memo);
		roomLocationView = (TextView) activity.findViewById(R.id.txt_m04i25_roomLocation);
		roomLocationView.setText(roomLocation);
		estimatedTimeView = (TextView) activity.findViewById(R.id.txt_m04i25_EstiTime);
		estimatedTime = bundle.getString("estiTime");
		String estimatedTime2 = "";
		// A colon after the first character selects HH:mm parsing, and anything else is read as
		// HHmm. A null or empty reformat result keeps the raw value.
		if(estimatedTime.indexOf(":")>0){
			estimatedTime2 = AppUtils.reformatDate(context, estimatedTime, "HH:mm", "HH:mm");
		}else{
			estimatedTime2 = AppUtils.reformatDate(context, estimatedTime, "HHmm", "HH:mm");
		}
		if (estimatedTime2 != null && !estimatedTime2.equals("")) {
			estimatedTime = estimatedTime2; 
		}
		estimatedTimeView.setText(estimatedTime);
		if (specialDivCodeFlag != null && !specialDivCodeFlag.equals("N")) {
			estimatedTimeView.setText(specialDivCodeFlag);
		}
		userNameView=(TextView) activity.findViewById(R.id.txt_m04i25_username);

		//	首次进入 就不显示用户名
		if (isFirst == null || isFirst.equals("") || isFirst.equalsIgnoreCase("Y")) {
			// When isFirst is missing, empty or "Y", the user name view is hidden.
			userNameView.setVisibility(View.GONE);
		}
		 
		// 初期化button
		cancelButton = (Button) activity.findViewById(R.id.btn_m04i2_cancel_register);
		cancelButton.setOnClickListener(this);
		dateButton = (Button) activity.findViewById(R.id.btn_m04i25_date);
		dateButton.setOnClickListener(this);
		notifyToggle = (ToggleButton) (Button) activity.findViewById(R.id.tb_m04i25_notifity);
		notifyToggle.setOnClickListener(this);
		
		// 获取alarm id
		alarmId = loadAlarmId(hospitalId, regCode);

		// Order matters: updateViews sets the toggle from the alarmId just loaded, initDateTime
		// needs dateButton and regCode, and updateAlarmLayout reads the toggle state.
		updateViews();
		initDateTime();
		updateAlarmLayout();

        userNameView.setText(userName);
		// 当天才能进行更新
        if (isToday(opdDate)) {
            // Queue numbers are fetched only on the visit day. showQueueStatus(0) shows accountNo
            // at once, and loadHandler fills in the called number later with mode 1.
            loadQueue();
            showQueueStatus(0);
        }

		LinearLayout llmore = (LinearLayout) activity.findViewById(R.id.ll_more);
		moreButton = (Button) activity.findViewById(R.id.btn_m0425_more);
        // With no memo, the more button is hidden, the memo view shows the "none" text and the row
        // stops taking clicks.
        if (memo != null && !"".equals(memo)) {
            moreButton.setVisibility(View.VISIBLE);
            llmore.setOnClickListener(this);
        } else {
            moreButton.setVisibility(View.GONE);
            memoView.setText(context.getString(R.string.none));
            llmore.setOnClickListener(null);
        }

	}

	@Override
	public void onClick(View v) {
		// The memo row and the toggle are checked with if before the switch. Both refresh buttons
		// run the same queue reload.
		int id = v.getId();
        if (id == R.id.ll_more) {
            showMemoDialog();
        } else if (id == R.id.tb_m04i25_notifity) {
            onNotifyToggled();
        }else {
			switch (id) {
                case R.id.btn_m04i25_date:
					pickDate();
					break;
                case R.id.btn_m04i25_quickReg:
                    loadSchedules(deptId, "2");
                    break;
				case R.id.btn_m04i25_upDate:
				case R.id.btn_m04i25_upDateNow:
					loadQueue();
					break;
                case R.id.btn_m04i2_cancel_register:
                    showCancelDialog();
					break;
				default:
					break;
			}
		}
	}


}
