/*
 * Lists the registrations saved on the device and lets the user open one or delete one or all of
 * them. loadRecords reads every PatientVisit from RegistrationStore, copies its fields into the
 * records array and binds that array to the list. It runs from onCreateView, from onResume and
 * after each delete. A delete first asks for confirmation in a MessageDialog and removes the row
 * from RegistrationStore. It then looks up the matching alarm id through RegistrationDao and
 * cancels that alarm, which also deletes the DAO entry. records and deletePosition are shared
 * between the item click handler and the dialog callbacks.
 */
package com.norsatro.LiSin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.norsatro.LiSin.dataclass.AppointmentDetail;
import com.norsatro.LiSin.dataclass.PatientVisit;
import com.norsatro.LiSin.dataclass.RegRecordItem;
import com.norsatro.LiSin.util.model.RegistrationDao;
import com.norsatro.LiSin.util.model.RegistrationDaoImpl;
import com.norsatro.LiSin.util.model.RegistrationRepository;
import com.norsatro.LiSin.util.model.RegistrationStore;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 預約掛號已預約成功列表
 */

public class RegRecFragment extends Fragment implements android.view.View.OnClickListener {
	private ListView listView;
	private Button deleteAllButton;
	private TitleBar toast;
	private MessageDialog confirmDialog;
	/**
	 * Passed to RegistrationAdapter on every load; nothing in this class changes it, so it stays
	 * false.
	 */
	private boolean showHeader = false;
	private String hospitalCode;
	private String hospitalName;
	/**
	 * Rebuilt by each loadRecords call and indexed by list position; it is an empty array, not
	 * null, when the store is empty or cannot be read.
	 */
	private RegRecordItem[] records;
	/**
	 * Set by the item click before the confirm dialog opens, and read later in deleteRecord to
	 * rebuild the regCode of the row being deleted.
	 */
	private int deletePosition;
	private Context context;

	public RegRecFragment() {
		super();
		// Allocation without use, kept as it was
		new ArrayList<String>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		toast = new TitleBar(getActivity());
		toast.setTitle(R.string.LocalRec);

		// The hosting activity must be started with extras, because getExtras returns null
		// otherwise and the getString calls then throw. hospitalCode prefixes every regCode built
		// in this class.
		Intent intent = getActivity().getIntent();
		Bundle extra = intent.getExtras();
		hospitalCode = extra.getString("hospital");
		hospitalName = extra.getString("hospitalName");
	}


	// action of registration rec button click
	private void openDetail(int position) {
		Bundle bundle = new Bundle();
		bundle.putString("hospitalID", hospitalCode);
		bundle.putString("hospitalName", hospitalName);

		bundle.putString("IDNumber", records[position].idNumber);
		bundle.putString("patNumber", records[position].patNumber);
		bundle.putString("Birthday", records[position].birthday);
		bundle.putString("idType", records[position].idType);
		bundle.putString("calledNumber", records[position].calledNumber);
		// The regCode is hospitalCode, deptId, roomId, opdDate, timeId and regNumber joined with
		// no separator; for example H, D, R, O, T and N give "HDROTN". deleteRecord builds the
		// same string to find the alarm.
		bundle.putString("regCode", String.format("%s%s%s%s%s%s",
						hospitalCode, records[position].deptId, records[position].roomId,
						records[position].opdDate, records[position].timeId, records[position].regNumber));
		bundle.putString("regNumber", records[position].regNumber);

		bundle.putString("OPDDate", records[position].opdDate);
		bundle.putString("OPDTimeID", records[position].timeId);
		bundle.putString("doctorCName", records[position].doctorName);
		bundle.putString("roomCName", records[position].roomName);
		bundle.putString("OPDTimeName", AppUtils.getTimeName(context,
						records[position].timeId));

		bundle.putString("roomID", records[position].roomId);
		bundle.putString("OPDSECTION", records[position].deptId);
		bundle.putString("divName", records[position].divName);
		bundle.putString("roomLocation", records[position].roomLocation);
		bundle.putString("doctorID", records[position].doctorId);

		bundle.putString("paswsord", "");
		bundle.putString("memo", records[position].memo);
		bundle.putString("accountNo", records[position].calledNumber);
		bundle.putString("UserName", records[position].userName);
		bundle.putString("deptID", records[position].deptId);
		bundle.putString("deptGroupID", records[position].deptGroupId);
		bundle.putString("isFirst", "N");
		bundle.putString("estiTime", records[position].estimatedTime);
		bundle.putString("subDoctorID", records[position].subDoctorId);
		bundle.putString("subDoctorCName", records[position].subDoctorName);
		bundle.putString("specialDivCodeFlag", "N");


		// The detail screen receives only the Bundle built above, and position must be a valid
		// index into the current records array.
		Intent intent = new Intent(context, M04_i25_Reg_Query_Detail.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void cancelAlarm(String recordID) {

		// The DAO entry is deleted before the alarm is cancelled, so the caller must already hold
		// the alarm id.
		removeLocal(recordID);

		// Action, receiver and request code must match the PendingIntent used when the alarm was set, or
		// cancel finds nothing.
		Intent intent = new Intent("com.norsatro.LiSin.action.BC_ACTION", null, context, CHospitalReceiver.class);
		AlarmManager alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
		// The alarm id doubles as the request code; Integer.valueOf throws NumberFormatException
		// for a non-numeric id, and nothing here catches it.
		PendingIntent pi = PendingIntent.getBroadcast(context,
						Integer.valueOf(recordID), intent, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pi);
	}

	

	

	/*
	 * Delete record by RegistrationDao
	 */
	private void removeLocal(String recordID) {
		// On failure the DAO is closed and the error is only logged; the caller is not told, so
		// cancelAlarm goes on to cancel the alarm anyway.
		RegistrationDao registrationDao = new RegistrationDaoImpl(context);
		try {
		   	registrationDao.deleteByAlertId(recordID);			
			
		} catch (Exception e) {
			try {
				registrationDao.closeIfOpen();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	/*
	 * Delete record by RegistrationRepository
	 */
	private void deleteRecord(String recordID) {
		// On failure the transaction is cancelled and the error message is shown in the dialog
		// that confirmed the delete. The method then returns before it touches alarms or reloads
		// the list.
		RegistrationRepository stores = new RegistrationStore(context);

		try {
			stores.deleteByRegKey(recordID);
			
		} catch (Exception e) {
			try {
				stores.cancelTransaction();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			confirmDialog.showMessage(R.string.delete_data_fail);
			return;
		}

		// Also cancel the matching alarm, kept under the regCode (with the room, unlike the RegKey)
		String id = findRecordId(String.format("%s%s%s%s%s%s", hospitalCode, records[deletePosition].deptId,
				records[deletePosition].roomId, records[deletePosition].opdDate, records[deletePosition].timeId,
				records[deletePosition].regNumber));
		// Only a non-null, non-empty id reaches cancelAlarm.
		if (id != null && !id.equals("")) {
			cancelAlarm(id);
		}

		// Reloading must come last, because the regCode above reads records[deletePosition] from
		// the array as it was before this delete, and loadRecords replaces that array.
		loadRecords();
	}

	/**
	 * Only the OK button acts, and it runs deleteAllRecords. The new dialog replaces any earlier
	 * one held in confirmDialog.
	 */
	private void showDeleteConfirm() {
		confirmDialog = new MessageDialog(context);
		confirmDialog.show("", getString(R.string.RegRecDeleteMessage), Gravity.CENTER,
						new View.OnClickListener() {
			// OnClickListener for OK button
			@Override
			public void onClick(View v) {
				deleteAllRecords();
			}
		}, "", // default label for OK button
						null // OnClickListener for cancel button
		);
	}
/*get alarm ID of record by RegistrationDao*/
	private String findRecordId(String recordID) {
		RegistrationDao dao = new RegistrationDaoImpl(context);
		AppointmentDetail item = new AppointmentDetail();
		String id = "";
		try {
			// Looks up the DAO entry by hospitalCode and the full regCode, then returns its
			// appointment number as text; for example, 42 gives "42".
			item = dao.findByRegCode(hospitalCode, recordID);
			id = String.valueOf(item.getApptNoValue());
		} catch (Exception e) {
			e.printStackTrace();
			try {
				dao.closeRealm();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
		// When findByRegCode throws or finds no record, null is returned above and no alarm is cancelled.
		if (id == "") {
			id = String.valueOf(0);
		}
		return id;
	}

	/**
	 * Collects every alarm id from the DAO and closes it before cancelling any alarm, since each
	 * cancelAlarm call opens its own DAO to delete its entry. If findAll throws, no alarm is
	 * cancelled.
	 */
	private void cancelAllAlarms() {

		List<AppointmentDetail> items=null;
		RegistrationDao dao = new RegistrationDaoImpl(context);
		try {
			items = dao.findAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<String> ids = new ArrayList<String>();
		if (items != null && !items.equals("")) {
			for (int i = 0; i < items.size(); i++) {
				ids.add(String.valueOf(items.get(i).getApptNoValue()));
			}
		}
		try {
			dao.closeRealm();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < ids.size(); i++) {
			cancelAlarm(ids.get(i));
		}
	}

	private void deleteAllRecords() {
		RegistrationRepository stores = new RegistrationStore(context);

		try {
			// Alarms are cancelled only after deleteAll succeeds. On failure the transaction is
			// cancelled and the error is logged without any message to the user, and the list
			// still reloads.
			stores.deleteAll();
			cancelAllAlarms();
		} catch (Exception e) {
			try {
				stores.cancelTransaction();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}

		loadRecords();
	}

	private void loadRecords() {
		// Reset first, so a failed read leaves an empty list rather than the previous rows.
		records = new RegRecordItem[0];
		PatientVisit[] recordList =null; 
		RegistrationRepository stores = new RegistrationStore(context);
		List<PatientVisit> result=null;
		try {
			result =stores.findAll();
		} catch (Exception e) {
		 
			e.printStackTrace();
		}
		if (result != null) {		 
			recordList = result.toArray(new PatientVisit[result.size()]);		
		}
	
	
		if (recordList != null && recordList.length > 0) {
			records = new RegRecordItem[recordList.length];
			for (int i = 0; i < recordList.length; i++) {
				records[i] = new RegRecordItem();
				// Each store field is copied into the RegRecordItem field on its line. openDetail
				// and the regCode depend on exactly this pairing, so keep it when editing either
				// side.
				records[i].memberNo=recordList[i].getMemberNo();  
				records[i].deptId =recordList[i].getPatientName();  //code
				records[i].opdDate = recordList[i].getSex(); 					
				// Slashes are stripped, so "a/b/c" becomes "abc", and the regCode uses the form
				// without slashes.
				if (records[i].opdDate != null && !records[i].opdDate.equals("")) {
					records[i].opdDate = records[i].opdDate.replace("/", "");
				}	
				records[i].divName=recordList[i].getBirthday();  		
				records[i].doctorName=recordList[i].getAddress();  
				records[i].doctorId=recordList[i].getPhone();
				records[i].idNumber=recordList[i].getEmail();
				records[i].timeId=recordList[i].getCity();
				records[i].birthday=recordList[i].getZipCode();
				records[i].userName=recordList[i].getDeptName();
				records[i].idType=recordList[i].getMedicalNo();
				records[i].patNumber=recordList[i].getDoctorName();
				records[i].regNumber=recordList[i].getVisitDate();
				records[i].roomId=recordList[i].getRoomNo(); 
				records[i].roomName=recordList[i].getNote();  
				records[i].deptGroupId=recordList[i].getPushTitle();
				records[i].roomLocation= recordList[i].getStatus();
				records[i].memo=recordList[i].getReservedTime();
				records[i].estimatedTime=recordList[i].getPushBody();
				records[i].subDoctorId=recordList[i].getSubDoctorID();   //相同科別不同醫師之健保醫師代號
				records[i].subDoctorName=recordList[i].getSendTime(); 
				recordList[i].getRemark();
				
			}
		}
		try {
			// The store is closed whether or not findAll succeeded.
			stores.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		RegistrationAdapter adapter = new RegistrationAdapter(context,
						showHeader, records);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is cleared before reloading, so each return to the screen rebuilds the list
		// from the store. On first display loadRecords runs both here and in onCreateView.
		listView.setAdapter(null);
		loadRecords();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.m05_i00_reg_rec, container,
						false);
		deleteAllButton = (Button) view
						.findViewById(R.id.btn_m05i00_delete_all);
		deleteAllButton.setOnClickListener(this);

		listView = (ListView) view.findViewById(R.id.lst_m05i00_reg_rec);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id1) {
				String tag="";
				// The clicked view's id decides the action: the delete button starts a confirmed
				// delete and the detail button opens the detail screen; any other id does nothing.
				// On the delete path, the view's tag supplies the key later passed to
				// deleteByRegKey.
				final long id = view.getId();
				if (id == R.id.btn_m05i00_delete) {
					tag=view.getTag().toString();
					deletePosition = position;
					confirmDelete(tag);
				} else if (id == R.id.btn_m05i00_detail) {
					openDetail(position);
				}
			}
		});
		listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
							int bottom, int oldLeft, int oldTop, int oldRight,
							int oldBottom) {
				// Runs only on the first layout change, because the listener removes itself.
				ClipData.Item item = (ClipData.Item) listView.getAdapter().getItem(
								0);
				listView.removeOnLayoutChangeListener(this);
			}
		});

		loadRecords();

		return view;
	}

	@Override
	public void onClick(View v) {
		// Only the delete-all button has this fragment as its click listener.
		if (v.getId() == R.id.btn_m05i00_delete_all)
			showDeleteConfirm();
	}

	public void confirmDelete(String patientId) {
		final String recordID=patientId;
		// recordID is captured as final, so the OK callback deletes the row that was chosen when
		// the dialog opened.
		confirmDialog = new MessageDialog(context);
		confirmDialog.show("", getString(R.string.RegRecDeleteMessage),
						Gravity.CENTER, new View.OnClickListener() {
			// OnClickListener for OK button
			@Override
			public void onClick(View v) {
				deleteRecord(recordID);
			}
		}, "", // default label for OK button
						null // OnClickListener for cancel button
		);
	}
}
