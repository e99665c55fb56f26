/*
 * Lists the member's registrations. A worker thread runs the query and fills the shared records
 * array. A Handler then either shows the service's error and closes the screen, or builds the list
 * from that array. The list's rows and each row's detail button pass the registration at their
 * position to openDetail, which packs it into extras for the detail screen. The list is built from
 * records and clicks index into it by position, so it must not change between showRecords and a
 * click.
 */
package com.norsatro.LiSin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norsatro.LiSin.dataclass.PersonalRegistration;
import com.norsatro.LiSin.dataclass.receivePushModule.CPersonalRegQueryDetail;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in member's registrations (M15_I02's registration list): the list of
 * M04_i24_Reg_Query_List through the member's personal registration query. A push that names
 * one registration (its dateseq) narrows the query to it. A row opens
 * M04_I35_Personal_Reg_Query_Detail with the extras that M04_i24 gives M04_i25.
 */
public class M04_I34_Personal_Reg_Query_List extends ActivityMemberAuthority {
	/**
	 * Starts as an empty array and is replaced wholesale by the worker thread. The count text, the
	 * rows and both click paths all read it by position.
	 */
	private PersonalRegistration[] records = new PersonalRegistration[0];
	private ListView recordList;
	private ProgressDialog loadingDialog;
	/**
	 * After the query, its errorCode and errorMessage are what the Handler checks to tell a
	 * failure from a result.
	 */
	private CCallWebServices webService = new CCallWebServices();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not logged in: the base class has gone on to the member registration.
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.m04_i24_qry_reg_list);
		new TitleBar(this).setTitleText(R.string.qryResult);
		recordList = (ListView) findViewById(R.id.lst_m04i24_register);
		// The clicked position indexes records directly, because the adapter's rows are built in
		// the same order as the array.
		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openDetail(records[position]);
			}
		});
		loadRecords();
	}

	private void loadRecords() {
		// The dialog is indeterminate with an empty title, and stays up until the Handler
		// dismisses it, on success or on error.
		loadingDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
		// The Handler is created on the main thread in onCreate, so handleMessage runs there. That
		// lets it touch views after the worker thread finishes.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				loadingDialog.dismiss();
				// A non-empty errorCode means the query failed. The dialog's button closes the
				// screen, and no rows are drawn.
				if (!webService.errorCode.equals("")) {
					new MessageDialog(activityContext).show(AppUtils.getErrorMessage(activityContext, "ErrUser", webService.errorMessage),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
					return;
				}
				showRecords();
			}
		};
		// Only push data of type CPersonalRegQueryDetail supplies a dateseq to narrow the query.
		// Any other push action data gives "".
		final String dateseq = pushData.getReceivePushActionData() instanceof CPersonalRegQueryDetail
				? ((CPersonalRegQueryDetail) pushData.getReceivePushActionData()).dateseq : "";
		new Thread() {
			public void run() {
				// visitDate is sent with every "/" removed, so "2001/02/03" goes out as
				// "20010203". records is assigned on the worker thread.
				records = webService.queryPersonalRegistration(hospitalCode, "N", memberId,
						memberInfo.visitDate.replace("/", ""), dateseq, activityContext);
				// The message is sent only after records has been assigned, so the Handler reads
				// the new array.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * The count line is built as "YouHave", the count, "RegRecs" and ":", so three records give
	 * "YouHave 3 RegRecs:" with the strings' own texts.
	 */
	private void showRecords() {
		((TextView) findViewById(R.id.txt_m04i24_username)).setText(memberInfo.clinicName);
		((TextView) findViewById(R.id.txt_m04i24_recordcount)).setText(getString(R.string.YouHave) + " "
				+ records.length + " " + getString(R.string.RegRecs) + ":");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (PersonalRegistration record : records) {
			Map<String, String> row = new HashMap<String, String>();
			// The map keys only have to match the from array below. noonType carries the hospital
			// name and consultType carries the room id.
			row.put("noonType", hospitalName);
			row.put("consultType", record.roomId);
			row.put("div", record.divName);
			// opdDate has "/" stripped before AppUtils.formatDate gets it. The doctor's name
			// follows after a space.
			row.put("dateDoctor", AppUtils.formatDate(this, record.opdDate.replace("/", ""), "yyyy/MM/dd", 99) + " " + record.doctorName);
			// A flag of "N" shows the registration number, so regNumber "12" gives "RegNo 12". Any
			// other flag value is shown in place of the number.
			row.put("regNumber", getString(R.string.RegNo) + " "
					+ (record.specialDivCodeFlag.equals("N") ? record.regNumber : record.specialDivCodeFlag));
			rows.add(row);
		}
		recordList.setAdapter(new SimpleAdapter(this, rows, R.layout.m04_i24_qry_reg_list_item,
				new String[] {"noonType", "consultType", "div", "dateDoctor", "regNumber"},
				new int[] {R.id.txt_m04i24_item_noonType, R.id.txt_m04i24_item_consultType, R.id.txt_m04i24_item_div,
						R.id.txt_m04i24_item_date_doctor, R.id.txt_m04i24_item_regNumber}) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// super.getView binds the texts. The button's listener is set again on every call,
				// because a recycled row would otherwise keep the listener for an older position.
				View row = super.getView(position, convertView, parent);
				// The row's detail button opens the same detail as the row, as in M04_i24.
				row.findViewById(R.id.btn_m04i24_detail).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openDetail(records[position]);
					}
				});
				return row;
			}
		});
	}

	private void openDetail(PersonalRegistration record) {
		// The slash-free date is used both inside regCode and as OPDDate.
		String opdDate = record.opdDate.replace("/", "");
		Bundle bundle = new Bundle();
		bundle.putString("hospitalID", hospitalCode);
		bundle.putString("hospitalName", hospitalName);
		// The member's ID number, name and birthday as the member login keeps them.
		bundle.putString("IDNumber", memberInfo.doctorName);
		bundle.putString("patNumber", "");
		bundle.putString("Birthday", memberInfo.visitDate);
		bundle.putString("UserName", memberInfo.clinicName);
		bundle.putString("idType", "2");
		// regCode joins six values with no separators: hospitalCode "H", deptId "D", roomId "R",
		// date "X", opdTimeId "T" and regNumber "5" give "HDRXT5".
		bundle.putString("regCode", hospitalCode + record.deptId + record.roomId + opdDate + record.opdTimeId + record.regNumber);
		bundle.putString("regNumber", record.regNumber);
		bundle.putString("OPDDate", opdDate);
		bundle.putString("OPDTimeID", record.opdTimeId);
		bundle.putString("doctorCName", record.doctorName);
		bundle.putString("roomCName", record.roomName);
		bundle.putString("roomID", record.roomId);
		bundle.putString("OPDSECTION", record.deptId);
		bundle.putString("divName", record.divName);
		bundle.putString("roomLocation", record.roomLocation);
		bundle.putString("doctorID", record.doctorId);
		bundle.putString("memo", record.memo);
		// The accountNo extra carries the record's calledNumber.
		bundle.putString("accountNo", record.calledNumber);
		bundle.putString("deptID", record.deptId);
		bundle.putString("estiTime", record.estiTime);
		bundle.putString("isFirst", "N");
		bundle.putString("subDoctorID", record.subDoctorId);
		bundle.putString("subDoctorCName", record.subDoctorName);
		bundle.putString("specialDivCodeFlag", record.specialDivCodeFlag);
		bundle.putBoolean("isNotify", true);
		Intent intent = new Intent(this, M04_I35_Personal_Reg_Query_Detail.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
