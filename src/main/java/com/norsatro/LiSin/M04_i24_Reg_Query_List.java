/*
 * Shows the registrations a patient holds at one hospital. On each resume, loadRecords fetches the
 * records on a worker thread through CCallWebServices and posts message 1 to the handler. The
 * handler shows the count and binds an ItemAdapter over the records array. If the service sets an
 * error code, or no records come back, the handler returns the hospital and error message to the
 * query screen and finishes. Tapping a row or its detail button opens the detail screen with that
 * record in a Bundle. saveAllRecords stores each registration not yet kept and schedules an alarm
 * for it.
 */
package com.norsatro.LiSin;

import android.app.AlarmManager;
import android.app.PendingIntent;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.AppointmentDetail;
import com.norsatro.LiSin.dataclass.PatientInfo;
import com.norsatro.LiSin.dataclass.PatientVisit;
import com.norsatro.LiSin.dataclass.PersonalRegistration;
import com.norsatro.LiSin.util.model.DateUtils;
import com.norsatro.LiSin.util.model.RegistrationDao;
import com.norsatro.LiSin.util.model.RegistrationDaoImpl;
import com.norsatro.LiSin.util.model.RegistrationRepository;
import com.norsatro.LiSin.util.model.RegistrationStore;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class M04_i24_Reg_Query_List extends ActivityParent {
	private ListView recordList;
	private String serverCode;
	private String serverNote;
	private PatientInfo response;
	private ProgressDialog loadingDialog;
	private String hospitalId;
	private String hospitalName;
	private String idNumber;
	/**
	 * Written by the loadRecords worker thread before it posts message 1, then read on the main
	 * thread by the handler, the adapter, openDetail and the save methods.
	 */
	private PersonalRegistration[] records;
	private String birthday;
	private String isFirst;
	private String userName = "";
	private String password;
	private CCallWebServices webService = new CCallWebServices();
	private String isPassword = "N";// 是否需要輸入密碼
	/**
	 * 1 means idNumber holds a patient number; any other value means it holds an ID number.
	 * onCreate replaces the default 2 with the "idType" extra.
	 */
	private int idType = 2;

	/**
	 * Created as a field, so it is bound to the main thread's looper and may touch views. Message
	 * 1 is the only one the worker thread in this class posts.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A non-empty errorCode skips the switch: the dialog is dismissed and execution falls
			// through to returnResult, closing the screen.
			if (webService.errorCode.equals("")) {// 無錯誤
				switch (msg.what) {
				// Keeps only non-blank user name, patient number and note from the response, then
				// reloads; a null response breaks out to returnResult instead.
				case 0:// 成功
					// 停止進度條
					loadingDialog.dismiss();
					// 有回應資訊時記下使用者資料，並重新取得掛號資料
					if (response != null) {
						if (!response.getUserName().trim().equalsIgnoreCase("")) {
							userName = response.getUserName().trim();
						}
						if (!response.getQPatNumber().trim().equalsIgnoreCase("")) {
							serverCode = response.getQPatNumber().trim();
						}
						if (!response.getServerNote().trim().equalsIgnoreCase("")) {
							serverNote = response.getServerNote().trim();
						}
						loadRecords();
						return;
					}
					break;
				case 1:// 已取得掛號資料
					TextView txtRecordCount = (SingleLineTextView) findViewById(R.id.txt_m04i24_recordcount);
					// 重繪
					txtRecordCount.setVisibility(View.GONE);
					recordList.setVisibility(View.GONE);

					txtRecordCount.setVisibility(View.VISIBLE);
					recordList.setVisibility(View.VISIBLE);

					TextView username = (TextView) findViewById(R.id.txt_m04i24_username);
					// An empty userName leaves whatever text the layout already holds.
					if (!userName.equals("")) {
						username.setText(userName);
					}

					// 顯示掛號筆數
					txtRecordCount.setText(getResources()
							.getString(R.string.YouHave)
							+ " "
							+ Integer.toString(records.length)
							+ " "
							+ getResources().getString(R.string.RegRecs) + ":");
					// 停止進度條
					loadingDialog.dismiss();

					// Zero records break out to returnResult, so the screen closes instead of
					// showing an empty list.
					if (records.length != 0) {
						showRecords();
						return;
					}
					break;
				// Any other message code leaves the dialog and the screen as they are.
				default:
					return;
				}
			} else {
				loadingDialog.dismiss();
			}
			returnResult();
		}
	};

	public M04_i24_Reg_Query_List() {
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAllRecords();
			}
		};
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRecords();
			}
		};
	}

	/**
	 * Row views, looked up once per row and stored as the row's tag.
	 */
	public final class ItemHolder {
		TextView hospitalNameView;
		TextView consultTypeView;
		TextView regNumberView;
		TextView divView;
		SingleLineTextView dateDoctorView;
		ImageButton detailButton;
	}

	/**
	 * getCount reads records.length each time it is called, so the array must be set before the
	 * adapter is attached.
	 */
	private class ItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ItemAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return records.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The passed convertView is ignored, and a new row is inflated on every call.
			convertView = inflater
					.inflate(R.layout.m04_i24_qry_reg_list_item, null);
			// 建立每筆預約資料的中繼Holder
			ItemHolder holder = new ItemHolder();
			holder.hospitalNameView = (TextView) convertView
					.findViewById(R.id.txt_m04i24_item_noonType);
			holder.consultTypeView = (TextView) convertView
					.findViewById(R.id.txt_m04i24_item_consultType);
			holder.divView = (TextView) convertView
					.findViewById(R.id.txt_m04i24_item_div);
			holder.dateDoctorView = (SingleLineTextView) convertView
					.findViewById(R.id.txt_m04i24_item_date_doctor);
			holder.regNumberView = (TextView) convertView
					.findViewById(R.id.txt_m04i24_item_regNumber);
			holder.detailButton = (ImageButton) convertView
					.findViewById(R.id.btn_m04i24_detail);

			convertView.setTag(holder);

			// Both separators are stripped, so a YYYY/MM/DD or YYYY-MM-DD value becomes YYYYMMDD
			// before formatting.
			String deptDate = records[position].opdDate.replace("-", "").replace("/", "");

			String strDate = AppUtils.formatDate(getApplicationContext(), deptDate,
					"yyyy/MM/dd", 99);

			// Every row shows the activity's hospital name, not a per-record field.
			holder.hospitalNameView.setText(hospitalName);

			strDate = strDate + " " + records[position].doctorName;
			holder.dateDoctorView.setText(strDate);
			String regno = "";
			// A flag of "N" shows the registration number; any other flag value is shown itself in
			// its place.
			if (records[position].specialDivCodeFlag.equals("N")) {
				regno = records[position].regNumber;
			} else {
				regno = records[position].specialDivCodeFlag;
			}
			holder.regNumberView.setText(getString(R.string.RegNo) + " " + regno);
			holder.consultTypeView.setText(records[position].roomId);
			holder.divView.setText(records[position].divName);
			// The position is captured as final, so the button opens the same record as tapping
			// the row.
			holder.detailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDetail(position);
				}
			});
			return convertView;
		}
	}

	/**
	 * Looks up the alarm row by hospital id and registration code. If none exists, it takes the
	 * largest stored id plus one, stores the alarm time in the doctor-name slot and the message in
	 * the dept-name slot, and saves the row. Otherwise it keeps the row's id and updates the time
	 * and title. The returned id becomes the PendingIntent request code. It is an empty string if
	 * an exception occurs before an id is set.
	 */
	private String saveAlarmRecord(String regtitle, String code, String fdate,
			String fliter) {
		RegistrationDao dao = new RegistrationDaoImpl(M04_i24_Reg_Query_List.this);
		AppointmentDetail record = new AppointmentDetail();
		String id = "";
		try {
			record = dao.findByRegCode(regtitle, code);
			if (record == null) {
				record = new AppointmentDetail();
				id = String.valueOf(dao.findMaxAlertId() + 1);
				record.assignApptNo(Integer.valueOf(id));
				record.assignTitle(regtitle);
				record.assignSubtitle(code);
				record.assignDoctorName(fdate);
				record.assignDeptName(fliter);
				dao.save(record);
			} else {
				id = String.valueOf(record.getApptNoValue());
				record.assignDoctorName(fdate);
				record.assignTitle(regtitle);
				dao.upsertRecord(record);
			}
		} catch (Exception e) {
			// After a failure the store is closed here if it is open, and closeRealm below still
			// runs.
			try {
				dao.closeIfOpen();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		try {
			dao.closeRealm();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	// 要求從網路取得掛號資料
	private void loadRecords() {
		// The dialog stays up until the handler dismisses it; onResume checks it so it does not
		// start a second load.
		loadingDialog = ProgressDialog.show(M04_i24_Reg_Query_List.this, "",
				getString(R.string.loading), true);
		new Thread() {
			public void run() {
				// The patient number and the ID number go into different argument slots: idType 1
				// fills the third with idNumber, and other types fill the fourth. The birthday is
				// sent without slashes.
				if (idType != 1) {
					records = webService.queryRegistration(hospitalId,
							isFirst, "", idNumber, String.valueOf(idType),
							birthday.replace("/", ""), context);
				} else {
					records = webService.queryRegistration(hospitalId,
							isFirst, idNumber, "", String.valueOf(idType),
							birthday.replace("/", ""), context);
				}

				// 通知
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * Builds a PatientVisit from records[i] and saves it under regkey. For idType 1, the
	 * upper-cased idNumber goes into the patient number and the ID number is left blank. A save
	 * failure cancels the transaction and is only printed.
	 */
	private void saveDetailRecord(int i, String regkey) {
		String idNo = idNumber.toUpperCase();
		String patNo = "";
		if (idType == 1) {
			patNo = idNumber.toUpperCase();
			idNo = "";
		}

		RegistrationRepository dao = new RegistrationStore(M04_i24_Reg_Query_List.this);
		PatientVisit record = new PatientVisit();
		record.setHospital(hospitalId);
		record.setDeptCode(records[i].deptId);
		record.setBirthday(records[i].divName);
		record.setDate(records[i].opdDate);
		record.setDoctor(records[i].doctorName);
		record.setDoctorID(records[i].doctorId);
		record.setIDNumber(idNo);
		record.setZipCode(birthday);
		record.setOpdtImeID(records[i].opdTimeId);
		record.setIDtype(String.valueOf(idType));
		record.setPatNumber(patNo);
		record.setUsername(userName);
		record.setRegNumber(records[i].regNumber);
		record.setRoomID(records[i].roomId);
		record.setRoomCName(records[i].roomName);
		record.setMemo(records[i].memo);
		record.setEstiTime(records[i].estiTime);
		record.setSubDoctor(records[i].subDoctorName);
		record.setSubDoctorID(records[i].subDoctorId);

		record.setRegKey(regkey);
		// 存到資料庫
		try {
			dao.saveRegistration(record);
		} catch (Exception e) {
			try {
				dao.cancelTransaction();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}

	}

	// 儲存尚未存過的掛號資料並設定提醒
	private void saveAllRecords() {
		RegistrationRepository dao = new RegistrationStore(
				M04_i24_Reg_Query_List.this);
		for (int i = 0; i < records.length; i++) {
			String regkey = hospitalId + records[i].deptId + records[i].opdDate
					+ records[i].opdTimeId + records[i].regNumber;
			try {
				if (dao.findByRegKey(regkey) == null) {
					saveDetailRecord(i, regkey);// 存到資料庫
					scheduleAlarm(i);// 設定AlarmManager
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			dao.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		showRecords();
	}

	/**
	 * A new adapter is built each call, so the whole list is redrawn from the current records
	 * array.
	 */
	private void showRecords() {
		ItemAdapter adapter = new ItemAdapter(M04_i24_Reg_Query_List.this);
		recordList.setAdapter(adapter);
	}

	/**
	 * Passes the whole record to the detail screen. When idType is 1, idNumber travels as
	 * "patNumber" and "IDNumber" is blank.
	 */
	private void openDetail(int index) {
		Intent intent = new Intent(M04_i24_Reg_Query_List.this,
				M04_i25_Reg_Query_Detail.class);

		Bundle bundle = new Bundle();
		bundle.putString("hospitalID", hospitalId);
		bundle.putString("hospitalName", hospitalName);
		Boolean isID = (idType != 1);
		bundle.putString("IDNumber", isID ? idNumber : "");
		bundle.putString("patNumber", isID ? "" : idNumber);
		bundle.putString("Birthday", birthday);
		bundle.putString("strisFirst", isFirst);
		bundle.putString("idType", String.valueOf(idType));
		bundle.putString("calledNumber", records[index].calledNumber);
		// Hospital, dept, room, slash-free date, session and registration number are joined.
		// scheduleAlarm builds this same string, so both screens refer to a registration by one
		// code.
		String regCode = String.format("%s%s%s%s%s%s", hospitalId,  // 院區
				records[index].deptId,       // 門診科別
				records[index].roomId,       // 診別
				records[index].opdDate.replace("/", ""),      // 看診日期
				records[index].opdTimeId,    // 時段
				records[index].regNumber);   // 批序
		bundle.putString("regCode", regCode);
		bundle.putString("regNumber", records[index].regNumber);
		bundle.putString("OPDDate", records[index].opdDate.replace("/", ""));
		bundle.putString("OPDTimeID", records[index].opdTimeId);
		bundle.putString("doctorCName", records[index].doctorName);
		bundle.putString("roomCName", records[index].roomName);
		bundle.putString("OPDTimeName", AppUtils.getOpdTimeName(this, records[index].opdTimeId));
		bundle.putString("roomID", records[index].roomId);
		bundle.putString("OPDSECTION", records[index].deptId);
		bundle.putString("divName", records[index].divName);
		bundle.putString("roomLocation", records[index].roomLocation);
		bundle.putString("doctorID", records[index].doctorId);
		bundle.putString("password", password);
		bundle.putString("memo", records[index].memo);
		bundle.putString("accountNo", records[index].calledNumber);
		bundle.putString("UserName", userName);
		bundle.putString("deptID", records[index].deptId);
		bundle.putString("estiTime", records[index].estiTime);
		bundle.putString("isFirst", isFirst);
		bundle.putString("isPassword", isPassword);
		bundle.putString("subDoctorID", records[index].subDoctorId);
		bundle.putString("subDoctorCName", records[index].subDoctorName);
		bundle.putString("idType", String.valueOf(idType));
		bundle.putString("specialDivCodeFlag", records[index].specialDivCodeFlag);

		intent.putExtras(bundle);

		startActivity(intent);
	}

	/**
	 * Returns RESULT_OK with the hospital and the service's error message, which may be empty, to
	 * the caller, and closes this screen.
	 */
	private void returnResult() {
		Intent returnIntent = new Intent(M04_i24_Reg_Query_List.this,
				M04_i07_Reg_Query.class);
		Bundle bundle = new Bundle();
		bundle.putString("hospital", hospitalId);
		bundle.putString("hospitalName", hospitalName);
		bundle.putString("errMsg", webService.errorMessage);
		returnIntent.putExtras(bundle);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Formats the date for the alert text and builds the message from date, session, division,
	 * room, doctor and estimated time. It then computes when the session starts and schedules a
	 * broadcast to CHospitalReceiver at that wall-clock time.
	 */
	private void scheduleAlarm(int i) {
		String memo = "";
		if (!userName.equals("")) {
			memo = "(" + userName + ")";
		}

		String fondate = records[i].opdDate;
		fondate = !records[i].opdDate.equals("") ? records[i].opdDate.replace("-", "")
				: fondate;
		fondate = AppUtils.formatDate(getApplicationContext(), fondate, "yyyy/MM/dd",
				5);
		String fdate = AppUtils.formatDate(getApplicationContext(),
				fondate.replace("-", ""), "yyyy/MM/dd", 5);

		String fliter = getString(R.string.push_alert_date)
				+ fdate
				+ AppUtils.getOpdTimeName(M04_i24_Reg_Query_List.this, records[i].opdTimeId)
				+ "\n" + getString(R.string.push_alert_dept) + records[i].divName
				+ "\n" + getString(R.string.push_alert_roomName)
				+ records[i].roomName + "\n" + getString(R.string.push_alert_doctor)
				+ records[i].doctorName + "\n"
				+ getString(R.string.push_alert_EstiTime) + records[i].estiTime;

		String ftext = AppUtils.getNoonTimeStart(this, records[i].opdTimeId);
		// The session start time is appended after the date digits. ftext must reach at least 12
		// characters, or substring throws, and saveAllRecords catches and prints the exception.
		ftext = records[i].opdDate.replace("/", "") + ftext;
		Calendar calendar = Calendar.getInstance();
		// Months are zero-based, so "03" becomes 2. For example, date digits YYYYMMDD followed by
		// "0830" set 08:30, with seconds at 0.
		calendar.set(Integer.valueOf(ftext.substring(0, 4)),
				Integer.valueOf(ftext.substring(4, 6)) - 1,
				Integer.valueOf(ftext.substring(6, 8)),
				Integer.valueOf(ftext.substring(8, 10)),
				Integer.valueOf(ftext.substring(10, 12)), 0);
		SimpleDateFormat fdf = new SimpleDateFormat("yyyyMMddHHmm");
		// Formatting back to yyyyMMddHHmm gives the alarm time string that is stored and then
		// parsed into sch.
		String formattedDate = fdf.format(calendar.getTime());

		String regCode = String.format("%s%s%s%s%s%s", hospitalId,  // 院區
				records[i].deptId,       // 門診科別
				records[i].roomId,       // 診別
				records[i].opdDate.replace("/", ""),      // 看診日期
				records[i].opdTimeId,    // 時段
				records[i].regNumber);   // 批序
		// Saving or updating the alarm row yields the id that keys this alarm's PendingIntent.
		String pid = saveAlarmRecord(hospitalId, regCode, formattedDate,
				fliter);
		Calendar sch = Calendar.getInstance();
		sch.set(Calendar.YEAR, Integer.valueOf(formattedDate.substring(0, 4)));
		sch.set(Calendar.MONTH,
				Integer.valueOf(formattedDate.substring(4, 6)) - 1);// 一月為0
		sch.set(Calendar.DAY_OF_MONTH,
				Integer.valueOf(formattedDate.substring(6, 8)));
		sch.set(Calendar.HOUR_OF_DAY,
				Integer.valueOf(formattedDate.substring(8, 10)));
		sch.set(Calendar.MINUTE,
				Integer.valueOf(formattedDate.substring(10, 12)));
		sch.set(Calendar.SECOND, 0);

		Intent alarmIntent = new Intent(this, CHospitalReceiver.class);
		Bundle bundle = new Bundle();
		bundle.putString("msg", fliter);// 放入Bundle物件
		bundle.putString("pid", pid);
		alarmIntent.putExtras(bundle);// 放入Intent物件
		alarmIntent.setAction("com.norsatro.LiSin.action.BC_ACTION");
		// Using pid as the request code gives each registration its own PendingIntent, so alarms
		// for different registrations do not replace each other.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				M04_i24_Reg_Query_List.this, Integer.valueOf(pid),
				alarmIntent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at the wall-clock time and wakes the device if it is asleep.
		am.set(AlarmManager.RTC_WAKEUP, sch.getTimeInMillis(), pendingIntent);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m04_i24_qry_reg_list);
		new TitleBar(this).setTitleText(R.string.qryResult);
		Bundle bundle = this.getIntent().getExtras();
		new MessageDialog(context);
		hospitalId = bundle.getString("hospitalID");
		hospitalName = bundle.getString("hospitalName");
		idNumber = bundle.getString("IDNumber");
		birthday = bundle.getString("Birthday");
		// DateUtils normalizes the birthday; loadRecords later strips its slashes and
		// saveDetailRecord stores it as is.
		birthday = DateUtils.normalizeDate(birthday);
		isFirst = bundle.getString("strisFirst");
		isPassword = bundle.getString("isPassword");
		password = bundle.getString("password");
		userName = bundle.getString("UserName");
		idType = bundle.getInt("idType");
		recordList = (ListView) findViewById(R.id.lst_m04i24_register);
		// A row tap opens the same detail screen as the row's detail button.
		recordList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						openDetail(position);
					}
				});
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// The adapter is detached first so no stale rows show while records reload, for example
		// after returning from the detail screen.
		super.onResume();
		recordList.setAdapter(null);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return;
		}
		loadRecords();
	}
}
