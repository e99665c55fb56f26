/*
 * Shows a bookable outpatient schedule table for one department or doctor, split into date periods
 * and, within a period, into at most six day buttons. onCreate reads the caller's extras and calls
 * fetchDateRanges, whose worker thread loads the periods; its Handler then picks the first period
 * and calls loadSchedules, which loads that period's schedules, labels the day buttons from their
 * distinct opdDate values and calls buildScheduleRows. buildScheduleRows turns the checked day's
 * schedules into three-column rows that ScheduleAdapter renders, and tapping an open cell calls
 * openConfirmScreen to start M03_I25_Reg_Confirm. Each fetch writes its results to fields on a
 * worker thread and the Handler reads them on the UI thread after sendEmptyMessage, while the
 * shared progressDialog's visibility decides whether a day change rebuilds the table.
 */
package com.norsatro.LiSin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import android.support.percent.PercentRelativeLayout;

import com.norsatro.LiSin.dataclass.COPDSchedule;
import com.norsatro.LiSin.dataclass.IdLabel;
import com.norsatro.LiSin.dataclass.TextValue;
import com.norsatro.LiSin.util.model.SingleLineTextView;
import com.norsatro.LiSin.util.view.ActionButton;
import com.norsatro.LiSin.util.view.ActivityParent;
import com.norsatro.LiSin.util.view.MessageDialog;
import com.norsatro.LiSin.util.view.TitleBar;

import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class M03_I24_Reg_Doctor_List extends ActivityParent implements
		OnClickListener {

	/**
	 * Shared by fetchDateRanges and loadSchedules, and each load replaces it; radioCheckedListener
	 * rebuilds the table only while it is not showing.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Periods from getSchedulePeriods: id carries the start date and label the end date, each
	 * parsed as yyyyMMdd once "/" is removed.
	 */
	private IdLabel[] dateRanges;
	private COPDSchedule[] schedules;

	/**
	 * Display text for each period at the same index as dateRanges, in the form yyyy/MM/dd ~
	 * yyyy/MM/dd.
	 */
	private String[] dateLabels;
	/**
	 * Raw opdDate value behind each visible day button, indexed by the button's position in
	 * dateRadioGroup; at most the first six entries are filled.
	 */
	private String[] dateKeys;

	private SingleLineTextView periodText;
	private ListView doctorList;
	private RadioGroup dateRadioGroup;
	CEHorizontalScrollView dateScrollView;
	private ImageView nextButton;
	private ImageView previousButton;
	/**
	 * One entry per table row; each array has three cells, one per opdTimeId column, and no cell
	 * is null once buildScheduleRows has added the row.
	 */
	private ArrayList<COPDSchedule[]> scheduleRows;
	private PercentRelativeLayout datePeriodLayout;
	private int idType;
	private String hospitalId;
	private String hospitalName;
	private String deptId;
	private String deptName;
	private String deptGroupId;
	private String scheduleType;
	private String doctorId;
	private String doctorName;
	private String deptAlertMessage;
	private String grayColor = "#5D5D5D";
	private String greenColor = "#14894D";
	private String redColor = "#FF0000";
	private String blueColor = "#3399FF";

	private String queuePatNumber;
	private String userName;
	private String idNumber;
	private String birthdayText;
	private String birthday;
	private String isQuick;
	private String isFirst;

	private MessageDialog messageBox;
	private ActionButton defaultNavigation;
	private ActionButton alternateNavigation;

	private String firstIdNumber;
	private String firstName;
	private String firstSelectDate;
	private String firstCell;
	private String firstMail;

	/**
	 * Written by the loadSchedules worker thread from the chosen period, with "/" removed, before
	 * the schedule request is sent.
	 */
	private String selectedStartDate;
	private String selectedEndDate;
	private int selectedDateIndex;

	/**
	 * Sorted, de-duplicated opdDate values of the current period; null until the first schedule
	 * load succeeds, so selectNextDate relies on a load having finished.
	 */
	private ArrayList<TextValue> distinctDates = null;

	public M03_I24_Reg_Doctor_List() {
		new CCallWebServices();
		dialogSelection = 0;
		selectedRadioIndex = 0;
	}

	/**
	 * Orders schedules by roomId using Traditional Chinese collation rules, fetching a Collator on
	 * each comparison; loadSchedules sorts schedules with it before building rows.
	 */
	class DoctorNameComparator implements Comparator<Object> {
		public int compare(Object obj1, Object obj2) {
			return Collator.getInstance(Locale.TRADITIONAL_CHINESE).compare(
					((COPDSchedule) obj1).roomId, ((COPDSchedule) obj2).roomId);
		}
	}

	/**
	 * Orders TextValue items by plain string comparison of value; the TreeSet in loadSchedules
	 * also uses it to drop duplicates, since equal values compare as 0. Fixed-width, year-first
	 * date strings sort chronologically this way.
	 */
	class DateItemComparator implements Comparator<TextValue> {
		public int compare(TextValue obj1, TextValue obj2) {
			return obj1.value.compareTo(obj2.value);
		}
	}

	/**
	 * Builds displayHtml in place and returns the same object. The label is divCName when
	 * scheduleType is "2", otherwise doctorCName, and a blank opdDate leaves displayHtml
	 * untouched. Example: canReg "Y", isFull "N" and no sub doctor give a green label only; isFull
	 * "Y" with an empty statusMessage gives a gray label plus a small red note with the
	 * register_is_full text.
	 */
	private COPDSchedule formatSchedule(COPDSchedule schedule) {
		String doctor = null;
		if (scheduleType.equalsIgnoreCase("2"))
			doctor = schedule.divCName;
		else
			doctor = schedule.doctorCName;

		if (schedule.opdDate.trim().length() > 0) {
			if (schedule.canReg.equals("N") || schedule.isFull.equals("Y"))
				schedule.displayHtml = "<font color='" + grayColor + "'>" + doctor
						+ "</font>";
			else
				schedule.displayHtml = "<font color='" + greenColor + "'>" + doctor
						+ "</font>";

			// The substitute line depends only on canReg, so a full slot with canReg "Y" still
			// shows it.
			if (!schedule.subDoctorName.equals("") && schedule.canReg.equals("Y")) {
				schedule.displayHtml += "<BR><font color='" + blueColor + "'>"
						+ schedule.subDoctorName + " " + this.getString(R.string.strReplace)
						+ "</font>";
			}

			// regMsg falls back to the register_is_full string for full slots, while status stays
			// empty, so a closed slot without a message gets no note because buildNoteHtml returns
			// "" for it.
			String regMsg = schedule.statusMessage == null || schedule.statusMessage.equals("") ? this
					.getString(R.string.register_is_full) : schedule.statusMessage;
			String status = schedule.statusMessage == null || schedule.statusMessage.equals("") ? ""
					: schedule.statusMessage;
			// Full takes priority: a slot that is both full and closed gets only the red note.
			if (schedule.isFull.equals("Y")) {
				schedule.displayHtml = schedule.displayHtml + buildNoteHtml(regMsg, redColor);
			} else if (schedule.canReg.equals("N")) {
				schedule.displayHtml = schedule.displayHtml + buildNoteHtml(status, grayColor);
			}
		}
		return schedule;
	}

	/**
	 * Wraps value in a small colored font tag on a new line; an empty value yields "", so callers
	 * can append the result unconditionally.
	 */
	private String buildNoteHtml(String value, String color) {
		String strNote = "";
		if (!value.equals("")) {
			strNote = "<br/>" + "<small><font color='" + color + "'>" + value
					+ "</font></small>";
		}
		return strNote;
	}

	/**
	 * Binds the period selector, arrows, title bar, list and day radio group. It must run after
	 * scheduleType, doctorName and deptName are read from the extras, because the title depends on
	 * them, and before any load, because the loaders use the views it stores.
	 */
	private void initViews() {
		// date related initialization
		periodText = (SingleLineTextView) findViewById(R.id.btn_m03i13_dateperiod);
		datePeriodLayout = (PercentRelativeLayout) findViewById(R.id.l_date_select);
		datePeriodLayout.setOnClickListener(this);
		nextButton = (ImageView) findViewById(R.id.navigation_right);
		previousButton = (ImageView) findViewById(R.id.navigation_left);
		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		// Both arrows start hidden; the scroll listener below shows them once the scroll view
		// reports its edge state.
		previousButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);

		PercentRelativeLayout dateLayout = (PercentRelativeLayout) findViewById(R.id.date_schedule);
		// hide date layout
		dateLayout.setVisibility(View.INVISIBLE);

		// initialize navigation buttons
		int id = this.getResources().getIdentifier(
				"btn_m03i13_right1", "string",
				this.getPackageName());
		// The title-bar button calls showAlternateNavigation, which swaps in the other button and
		// reloads the periods.
		defaultNavigation = new ActionButton(id, new OnClickListener() {

			public void onClick(View v) {
				showAlternateNavigation();
			}

		}, 0);

		TitleBar titleBar;
		// Type "2" titles the screen with the doctor's name, matching formatSchedule, which labels
		// cells by divCName for this type.
		if (scheduleType.equalsIgnoreCase("2")) {
			titleBar = new TitleBar(this);
			titleBar.setTitle(doctorName, defaultNavigation);
		} else {
			titleBar = new TitleBar(this);
			titleBar.setTitle(deptName, defaultNavigation);
		}
		// end initialize navigation buttons

		doctorList = (ListView) findViewById(R.id.lst_m03_i13_doctor_list);

		dateRadioGroup = (RadioGroup) findViewById(R.id.rg_m03i13_dates);
		dateRadioGroup.setOnCheckedChangeListener(this.radioCheckedListener);
		dateScrollView = (CEHorizontalScrollView) findViewById(R.id.rg_m03i13_datelist);

		// Keeps the arrows in line with the scroll position: the previous arrow hides at the left
		// edge and the next arrow hides at the right edge.
		dateScrollView
				.setScrollStateListener(new CEHorizontalScrollView.ScrollStateListener() {

					@Override
					public void onLeftEdgeLeft() {
						// show both
						previousButton.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.VISIBLE);
					}

					@Override
					public void onReachLeftEdge() {
						// hide previous arrow, show next arrow
						previousButton.setVisibility(View.INVISIBLE);
						nextButton.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLeftPastRight() {
						previousButton.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.VISIBLE);
					}

					@Override
					public void onReachRightEdge() {
						// When the row of day buttons is narrower than the visible extent there is
						// nothing to scroll, so the previous arrow stays hidden even at the right
						// edge.
						View view = (View) dateScrollView.getChildAt(0);
						if (view != null) {
							if (view.getWidth() < dateScrollView
									.computeHorizontalScrollExtent()) {
								// content fits, nothing to scroll back to
								previousButton.setVisibility(View.INVISIBLE);
							} else {
								previousButton.setVisibility(View.VISIBLE);
							}
						}
						nextButton.setVisibility(View.INVISIBLE);
					}

				});
	}

	/**
	 * Reacts to a newly checked day by centering its button in the scroll view and rebuilding the
	 * table for that day.
	 */
	private OnCheckedChangeListener radioCheckedListener = new OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			if (!progressDialog.isShowing()) {
				int radioBtnWidth = M03_I24_Reg_Doctor_List.this
						.findViewById(dateRadioGroup.getCheckedRadioButtonId())
						.getWidth();
				int radioBtnLeft = M03_I24_Reg_Doctor_List.this
						.findViewById(dateRadioGroup.getCheckedRadioButtonId())
						.getLeft();
				// The offset puts the button's center at the view's center; e.g. left 400, width
				// 184 and a 600-wide view give 400 + 92 - 300 = 192.
				int halfScrollViewWidth = dateScrollView.getWidth() / 2;
				dateScrollView.scrollTo(radioBtnLeft + radioBtnWidth / 2
						- halfScrollViewWidth, 0);

				// arg1 is the checked button's view id, not its position.
				selectedRadioIndex = arg1;

				buildScheduleRows();
			}
		}

	};

	/**
	 * Acts only when the cell at row and col has canReg "Y" and isFull "N"; other cells do nothing
	 * when tapped. Passes the patient data from the extras plus the cell's schedule fields to the
	 * confirmation screen.
	 */
	private void openConfirmScreen(int row, int col) {
		if (scheduleRows.get(row)[col].canReg.equals("Y")
				&& scheduleRows.get(row)[col].isFull.equals("N")) {
			Bundle bundle = new Bundle();
			bundle.putString("hospitalID", this.hospitalId);
			bundle.putString("hospitalName", this.hospitalName);
			bundle.putString("patNumber", this.queuePatNumber);
			bundle.putString("idNumber", this.idNumber);
			bundle.putInt("idType", this.idType);
			if (this.birthdayText != null && !this.birthdayText.isEmpty()) {
				this.birthdayText.replace("/", "");
			}

			// deptId goes out under both DivNo and deptID, doctorCName under both doctorCName and
			// doctorName, and subDoctorName under two keys as well.
			bundle.putString("DivNo", scheduleRows.get(row)[col].deptId);
			bundle.putString("divCName", scheduleRows.get(row)[col].divCName);
			bundle.putString("doctorCName", scheduleRows.get(row)[col].doctorCName);
			bundle.putString("Birthday", this.birthday);
			bundle.putString("deptID", scheduleRows.get(row)[col].deptId);
			bundle.putString("OPDDate", scheduleRows.get(row)[col].opdDate);
			bundle.putString("OPDTimeID", scheduleRows.get(row)[col].opdTimeId);
			bundle.putString("roomCName", scheduleRows.get(row)[col].roomCName);
			bundle.putString("roomID", scheduleRows.get(row)[col].roomId);
			bundle.putString("memo", scheduleRows.get(row)[col].memo);
			bundle.putString("subDoctorID", scheduleRows.get(row)[col].subDoctorId);
			bundle.putString("subDoctorName", scheduleRows.get(row)[col].subDoctorName);
			bundle.putString("doctorID", scheduleRows.get(row)[col].doctorId);
			bundle.putString("doctorName", scheduleRows.get(row)[col].doctorCName);
			bundle.putString("roomLocation", scheduleRows.get(row)[col].roomLocation);
			bundle.putString("subDoctorCName", scheduleRows.get(row)[col].subDoctorName);
			bundle.putString("alertMessage", scheduleRows.get(row)[col].alertMessage);

			bundle.putString("UserName", this.userName);
			bundle.putString("qPatNumber", this.queuePatNumber);
			bundle.putString("deptGroupID", this.deptGroupId);
			bundle.putString("isQuick", this.isQuick);

			bundle.putString("FirstIDNumber", this.firstIdNumber);
			bundle.putString("FirstName", this.firstName);
			bundle.putString("FirstSelectDate", this.firstSelectDate);
			bundle.putString("FirstCell", this.firstCell);
			bundle.putString("FirstMail", this.firstMail);
			bundle.putString("isFirst", this.isFirst);

			// email and phone always go out empty from this screen.
			bundle.putString("email", "");
			bundle.putString("phone", "");

			Intent intentReg2Confirm = new Intent(M03_I24_Reg_Doctor_List.this,
					M03_I25_Reg_Confirm.class);
			intentReg2Confirm.putExtras(bundle);
			this.startActivity(intentReg2Confirm);
		}
	}

	/**
	 * Sizes a day button as a square so three fill the scroll view: 92% of its width is split
	 * among three buttons and 8% among six side margins. For a 600-pixel view that is 552 / 3 =
	 * 184 per button and 48 / 6 = 8 per margin, and 3 × (184 + 16) = 600. The view must already be
	 * measured, or every size comes out 0.
	 */
	private void resizeDateButton(RadioButton button) {
		int scrollViewWidth = dateScrollView.getMeasuredWidth();
		int buttonWidth = ((scrollViewWidth * 92 / 100)) / 3;
		int margin = ((scrollViewWidth * 8 / 100)) / 6;

		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) button
				.getLayoutParams();
		// Set the width and height in pixels
		p.width = buttonWidth;
		p.height = buttonWidth;

		// Set the layout margin
		p.setMargins(margin, 0, margin, 0);
		button.setLayoutParams(p);
	}

	private void loadDateRanges(String hospitalId) {
		fetchDateRanges(hospitalId);
	}

	/**
	 * Index of the period last chosen, used to preselect it in showDatePicker; fetchDateRanges
	 * resets it to 0 after each successful load.
	 */
	private int dialogSelection = 0;

	/**
	 * Lists dateLabels as a single-choice dialog; picking an entry shows its label, remembers its
	 * index and loads that period's schedules.
	 */
	private void showDatePicker() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(
				R.string.SelectDatePeriod));
		builder.setSingleChoiceItems(dateLabels, dialogSelection,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						periodText.setText(dateLabels[which]);
						dialogSelection = which;
						loadSchedules(which);
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Loads the periods on a worker thread, then either shows an error or selects the first period
	 * and loads it. The Handler is created here on the UI thread, so handleMessage runs there.
	 */
	private void fetchDateRanges(final String hospitalId) {
		final CCallWebServices service = new CCallWebServices();
		progressDialog = ProgressDialog.show(this, "",
				getString(R.string.loading), true);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// A non-empty errorCode from the service marks a failed call.
				if (!service.errorCode.equals("")) {
					progressDialog.dismiss();
					messageBox.show(AppUtils.getErrorMessage(
							getApplicationContext(), "ErrUser",
							service.errorMessage), null);
				} else {
					progressDialog.dismiss();
					// With no periods there is nothing to select, so the error box is shown
					// instead of loading schedules.
					if (dateRanges.length == 0) {
						messageBox.show(AppUtils.getErrorMessage(
								getApplicationContext(), "ErrUser",
								service.errorMessage), null);
					} else {
						dialogSelection = 0;
						periodText.setText(dateLabels[dialogSelection]);
						loadSchedules(0);
					}
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				// dateRanges and dateLabels are replaced here on the worker thread; the Handler
				// reads them only after sendEmptyMessage below.
				dateRanges = service.getSchedulePeriods(hospitalId, context);
				dateLabels = new String[dateRanges.length];
				for (int i = 0; i < dateRanges.length; i++) {
					String startDateStr = dateRanges[i].id.replace("/", "");
					String endDateStr = dateRanges[i].label.replace("/", "");
					String rangePattern = "yyyyMMdd";
					SimpleDateFormat rangeDateFormat = new SimpleDateFormat(
							rangePattern);
					// Both dates default to the current time, so a bound that fails to parse shows
					// today's date in its label instead of stopping the loop.
					Date startDateObj = new Date(), endDateObj = new Date();
					try {
						startDateObj = rangeDateFormat.parse(startDateStr);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					try {
						endDateObj = rangeDateFormat.parse(endDateStr);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					SimpleDateFormat displayDateFormat = new SimpleDateFormat(
							"yyyy/MM/dd");
					dateLabels[i] = displayDateFormat.format(startDateObj)
							+ " ~ " + displayDateFormat.format(endDateObj);
				}
				handler.sendEmptyMessage(0);
			}
		};
		thread.start();
	}

	/**
	 * Rebuilds scheduleRows for the checked day and installs a new adapter. The day's schedules
	 * are sorted by roomCName, each run of equal roomCName is padded with placeholder schedules to
	 * a multiple of three, and each block of three becomes one row whose cells are placed by
	 * opdTimeId. Example: roomCName A, A, B becomes A, A, pad, B, pad, pad, giving two rows.
	 */
	private void buildScheduleRows() {
		RadioButton selectedRadio = (RadioButton) this
				.findViewById(dateRadioGroup.getCheckedRadioButtonId());
		int selectedPosition = dateRadioGroup.indexOfChild(selectedRadio);
		// dateKeys come from the same schedules' opdDate values, so the filter below finds at
		// least one match and tempArray.get(0) has an element.
		String key = dateKeys[selectedPosition];

		scheduleRows = new ArrayList<COPDSchedule[]>();

		ArrayList<COPDSchedule> tempArray = new ArrayList<COPDSchedule>();
		for (int i = 0; i < schedules.length; i++) {
			if (schedules[i].opdDate.equals(key)) {
				tempArray.add(schedules[i]);
			}
		}

		// Collections.sort is stable, so schedules with equal roomCName keep the roomId order set
		// by DoctorNameComparator in loadSchedules.
		Collections.sort(tempArray, new Comparator<COPDSchedule>() {
			@Override
			public int compare(COPDSchedule t1, COPDSchedule t2) {
				return t1.roomCName.compareTo(t2.roomCName);
			}
		});

		// scheduleRow collects the three cells of the row being built; strClinic remembers the
		// last placed roomCName for filling empty cells.
		COPDSchedule[] scheduleRow = new COPDSchedule[3];
		String strClinic = "";
		String time = tempArray.get(0).roomCName;
		ArrayList<COPDSchedule> tempArray2 = new ArrayList<COPDSchedule>();
		int count = 0;
		// count tracks the position within the current block of three; a change of roomCName
		// closes the block by adding 3 - count placeholders, so blocks never mix rooms. For A, A,
		// B: after two A entries count is 2, B adds one placeholder, resets count and starts a new
		// block.
		for (int i = 0; i < tempArray.size(); i++) {
			if (count == 3)
				count = 0;
			if (time.equals(tempArray.get(i).roomCName)) {
				// 時間相同
				tempArray2.add(tempArray.get(i));
			} else {
				// 時間不同
				time = tempArray.get(i).roomCName;
				if (count < 3 && count != 0) {
					for (int j = 0; j < (3 - count); j++) {
						tempArray2.add(new COPDSchedule());
					}
					count = 0;
				}
				tempArray2.add(tempArray.get(i));
			}
			// end 回診表格,子列未滿的處理
			count++;
			// 回診表格,最後一列未滿的處理
			if (i == tempArray.size() - 1) {
				// Pads the final block; with count at 3 the loop adds nothing.
				for (int j = 0; j < (3 - count); j++) {
					tempArray2.add(new COPDSchedule());
				}
			}
		}
		count = 0;
		for (int i = 0; i < tempArray2.size(); i++) {
			// Entries with a non-empty opdTimeId are formatted and placed in column opdTimeId - 1,
			// so "1" to "3" map to columns 0 to 2.
			if (!tempArray2.get(i).opdTimeId.equals("")) {
				tempArray2.set(i, this.formatSchedule(tempArray2.get(i)));
				scheduleRow[Integer.valueOf(tempArray2.get(i).opdTimeId) - 1] = tempArray2
						.get(i);
				strClinic = tempArray2.get(i).roomCName;
			}

			count++;
			// A row is closed after every third entry, or at the last entry while no row has been
			// added yet.
			if (count > 2 || (scheduleRows.size() == 0 && i == tempArray2.size() - 1)) {
				for (int j = 0; j < 3; j++) {
					if (scheduleRow[j] == null) {
						scheduleRow[j] = new COPDSchedule();
						// Empty cells get a placeholder carrying a room name, from strClinic or
						// else from column 0, so the adapter can read roomCName from cell 0 of
						// every row.
						scheduleRow[j].roomCName = (strClinic != null && !strClinic
								.equals("")) ? strClinic : scheduleRow[0].roomCName;
					}
				}
				scheduleRows.add(scheduleRow);

				scheduleRow = new COPDSchedule[3];
				count = 0;
			}
		}
		// The adapter reads scheduleRows on each getView call, so a new adapter is set after every
		// rebuild.
		ScheduleAdapter adapter = new ScheduleAdapter(this);
		doctorList.setAdapter(adapter);
	}

	/**
	 * Loads schedules for the period at position on a worker thread, then on the UI thread
	 * relabels the day buttons, checks the first one and builds the table; if the period has no
	 * schedules the activity finishes. The date area stays hidden until a non-empty result
	 * arrives.
	 */
	private void loadSchedules(final int position) {
		PercentRelativeLayout dateLayout = (PercentRelativeLayout) findViewById(R.id.date_schedule);
		// hide date layout
		dateLayout.setVisibility(View.INVISIBLE);
		dateScrollView.scrollTo(0, 0);
		final CCallWebServices service = new CCallWebServices();
		progressDialog = ProgressDialog.show(this, "",
				getString(R.string.loading), true);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!service.errorCode.equals("")) {
					progressDialog.dismiss();
					messageBox.show(AppUtils.getErrorMessage(
							getApplicationContext(), "ErrUser",
							service.errorMessage), new OnClickListener() {

						public void onClick(View arg0) {
						}
					});
				} else {
					periodText.setText(dateLabels[position]);
					// Every day button is resized and hidden first, so buttons beyond the new
					// period's distinct dates stay hidden.
					for (int i = 0; i < dateRadioGroup.getChildCount(); i++) {
						RadioButton button = (RadioButton) M03_I24_Reg_Doctor_List.this
								.findViewById(dateRadioGroup.getChildAt(i)
										.getId());
						resizeDateButton((RadioButton) button);
						button.setVisibility(View.GONE);
					}

					ArrayList<TextValue> dateArray = new ArrayList<TextValue>();
					for (int i = 0; i < schedules.length; i++) {
						TextValue abc = new TextValue();
						abc.value = schedules[i].opdDate;
						dateArray.add(abc);
					}

					// The TreeSet both sorts the opdDate values and drops repeats, e.g. values d2,
					// d1, d2 become d1, d2.
					Set<TextValue> distinctDateSet = new TreeSet<TextValue>(
							new DateItemComparator());

					distinctDateSet.addAll(dateArray);
					distinctDates = new ArrayList<TextValue>(distinctDateSet);
					dateKeys = new String[distinctDateSet.size()];
					// At most six buttons get labels: the loop stops after index 5, so later dates
					// get no button and no dateKeys entry. Each label comes from
					// AppUtils.formatDateWeekday applied to the date with "-" and "/" removed.
					for (int i = 0; i < distinctDateSet.size(); i++) {
						String strDate = AppUtils.formatDateWeekday(
								getApplicationContext(),
								distinctDates.get(i).value.replace("-", "")
										.replace("/", ""), "MM/dd\n",
								5);
						RadioButton button = (RadioButton) M03_I24_Reg_Doctor_List.this
								.findViewById(dateRadioGroup.getChildAt(i)
										.getId());
						button.setText(strDate);
						button.setVisibility(View.VISIBLE);
						dateKeys[i] = distinctDates.get(i).value;
						if (i == 5) {
							break;
						}
					}

					progressDialog.dismiss();
					if (dateRanges.length == 0) {
						messageBox.show(AppUtils.getErrorMessage(
								getApplicationContext(), "ErrUser",
								service.errorMessage), null);
					} else {
						// An empty schedule list closes this screen instead of showing an empty
						// table.
						if (schedules.length == 0) {
							finish();
						} else {
							dateLayout.setVisibility(View.VISIBLE);
							RadioButton button = (RadioButton) M03_I24_Reg_Doctor_List.this
									.findViewById(dateRadioGroup
											.getChildAt(0).getId());
							// progressDialog is already dismissed here, so this check reaches
							// radioCheckedListener, which builds rows if the checked state
							// changes; the sort and the explicit buildScheduleRows below rebuild
							// afterwards in roomId order either way.
							button.setChecked(true);

							progressDialog.dismiss();
							Arrays.sort(schedules, new DoctorNameComparator());
							buildScheduleRows();

						}
					}
				}
			}
		};

		// Records the chosen period's bounds and index, then fetches its schedules for this
		// hospital, doctor, department and patient.
		Thread thread = new Thread() {
			@Override
			public void run() {
				selectedStartDate = dateRanges[position].id.replace("/", "");
				selectedEndDate = dateRanges[position].label.replace("/", "");
				selectedDateIndex = position;
				schedules = service.getOpdScheduleByFvAndPatNumber(hospitalId,
						selectedStartDate, selectedEndDate, doctorId, deptId,
						isFirst, queuePatNumber, context);
				handler.sendEmptyMessage(0);
			}
		};
		thread.start();
	}

	private int selectedRadioIndex = 0;

	/**
	 * Checks the button before the current one; at the first button nothing happens. Checking
	 * fires radioCheckedListener, which rebuilds the table.
	 */
	private void selectPreviousDate() {
		RadioButton selectedRadio = (RadioButton) this
				.findViewById(dateRadioGroup.getCheckedRadioButtonId());
		int selectedPosition = dateRadioGroup.indexOfChild(selectedRadio);
		if (selectedPosition > 0) {
			selectedRadio = (RadioButton) this.findViewById(dateRadioGroup
					.getChildAt(selectedPosition - 1).getId());
			dateRadioGroup.check(selectedRadio.getId());
		}
	}

	private void selectNextDate() {
		RadioButton selectedRadio = (RadioButton) this
				.findViewById(dateRadioGroup.getCheckedRadioButtonId());
		int selectedPosition = dateRadioGroup.indexOfChild(selectedRadio);
		// The upper bound is the last date that has a button (at most six). Checking a button
		// fires radioCheckedListener, which rebuilds the table.
		if (selectedPosition < Math.min(distinctDates.size(), 6) - 1) {
			selectedRadio = (RadioButton) this.findViewById(dateRadioGroup
					.getChildAt(selectedPosition + 1).getId());
			dateRadioGroup.check(selectedRadio.getId());
		}
	}

	/**
	 * Swaps in the title-bar button whose string resource name ends in hospitalId, wired back to
	 * showDefaultNavigation, and reloads the periods. getIdentifier returns 0 when no such
	 * resource exists.
	 */
	private void showAlternateNavigation() {
		int id = this.getResources().getIdentifier(
				"btn_m03i13_right" + hospitalId, "string",
				this.getPackageName());
		alternateNavigation = new ActionButton(id, new OnClickListener() {

			public void onClick(View v) {
				showDefaultNavigation();
			}

		}, 0);

		new TitleBar(this).setTitle(deptName, alternateNavigation);

		loadDateRanges(hospitalId);

	}

	/**
	 * Restores the btn_m03i13_right1 button and reloads the periods; the two methods flip between
	 * each other on every tap.
	 */
	private void showDefaultNavigation() {
		int id = this.getResources().getIdentifier(
				"btn_m03i13_right1", "string",
				this.getPackageName());
		defaultNavigation = new ActionButton(id, new OnClickListener() {

			public void onClick(View v) {
				showAlternateNavigation();
			}

		}, 0);

		new TitleBar(this).setTitle(deptName, defaultNavigation);

		loadDateRanges(hospitalId);
	}

	/**
	 * Handles the period selector and the two arrows; each arrow is disabled while its selection
	 * runs.
	 */
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.l_date_select:
			showDatePicker();
			break;
		case R.id.navigation_right:
			nextButton.setEnabled(false);
			selectNextDate();
			nextButton.setEnabled(true);
			break;
		case R.id.navigation_left:
			previousButton.setEnabled(false);
			selectPreviousDate();
			previousButton.setEnabled(true);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.m03_i13_reg_doctor_list);
		Bundle bundle = getIntent().getExtras();

		this.hospitalId = bundle.getString("hospitalID");
		this.hospitalName = bundle.getString("hospitalName");
		this.deptId = bundle.getString("deptID");
		this.deptName = bundle.getString("deptName");
		this.deptGroupId = bundle.getString("deptGroupID");
		this.scheduleType = bundle.getString("type");
		this.doctorId = bundle.getString("doctorID");
		bundle.getInt("intPosition");
		// An absent doctorID becomes "" because the value is sent with the schedule request.
		if (this.doctorId == null) {
			this.doctorId = "";
		}
		this.deptAlertMessage = bundle.getString("deptAlertMsg");

		this.queuePatNumber = bundle.getString("qPatNumber");
		this.userName = bundle.getString("UserName");
		this.idNumber = bundle.getString("IDNumber");
		bundle.getString("isShowName");
		this.birthdayText = bundle.getString("strBirthday");
		this.birthday = bundle.getString("Birthday");
		this.isQuick = bundle.getString("isQuick");
		this.isFirst = bundle.getString("isFirst");
		this.idType = bundle.getInt("idType");
		this.firstIdNumber = bundle.getString("FirstIDNumber");
		this.firstName = bundle.getString("FirstName");
		this.firstSelectDate = bundle.getString("FirstSelectDate");
		this.firstCell = bundle.getString("FirstCell");
		this.firstMail = bundle.getString("FirstMail");

		messageBox = new MessageDialog(context);

		// deptAlertMsg must be present in the extras: a null here throws on equalsIgnoreCase, and
		// an empty value shows no alert.
		if (!this.deptAlertMessage.equalsIgnoreCase("")) {
			messageBox.show(this.deptAlertMessage);
		}

		this.doctorName = bundle.getString("doctorName");

		initViews();

		// dateRanges holds an empty array until the first fetch replaces it.
		dateRanges = new IdLabel[0];

		loadDateRanges(hospitalId);
	}

	/**
	 * Closes a load dialog that is still showing when the activity is destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Holds the four views of one table row: the room column and the three time-slot buttons.
	 */
	public final class ScheduleViewHolder {
		SingleLineTextView dateText;
		Button noon1Button;
		Button noon2Button;
		Button noon3Button;
	}

	/**
	 * Renders scheduleRows as a list, one table row per entry; getItem and getItemId return fixed
	 * values, so only the position identifies a row.
	 */
	private class ScheduleAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ScheduleAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return scheduleRows.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ScheduleViewHolder holder;
			holder = new ScheduleViewHolder();
			// A new row view is inflated on every call; convertView is not reused.
			convertView = inflater.inflate(
					R.layout.m03_i14_reg_doctor_detail_listitem, null);
			holder.dateText = (SingleLineTextView) convertView
					.findViewById(R.id.txt_m03i14_date);
			holder.noon1Button = (Button) convertView
					.findViewById(R.id.btn_m03i14_item_noon_1);
			holder.noon2Button = (Button) convertView
					.findViewById(R.id.btn_m03i14_item_noon_2);
			holder.noon3Button = (Button) convertView
					.findViewById(R.id.btn_m03i14_item_noon_3);

			convertView.setTag(holder);

			// The last row uses the schedule_table_buttom_row drawables in place of the layout's
			// own backgrounds.
			if (position == getCount() - 1) {
				holder.dateText
						.setBackgroundResource(R.drawable.schedule_table_buttom_row_left);
				holder.noon1Button
						.setBackgroundResource(R.drawable.schedule_table_buttom_row_center);
				holder.noon2Button
						.setBackgroundResource(R.drawable.schedule_table_buttom_row_center);
				holder.noon3Button
						.setBackgroundResource(R.drawable.schedule_table_buttom_row_right);
			}

			Object[] viewArray = { holder.dateText, holder.noon1Button,
					holder.noon2Button, holder.noon3Button };
			// Each view is measured with no constraint, since measure(0, 0) passes UNSPECIFIED
			// specs, and its maximum width is capped at that natural width before any text is set.
			for (int i = 0; i < viewArray.length; i++) {
				if (viewArray[i] instanceof SingleLineTextView) {
					((SingleLineTextView) viewArray[i]).measure(0, 0);
					int width = ((SingleLineTextView) viewArray[i])
							.getMeasuredWidth();
					((SingleLineTextView) viewArray[i]).setMaxWidth(width);
				} else {
					((Button) viewArray[i]).measure(0, 0);
					int width = ((Button) viewArray[i]).getMeasuredWidth();
					((Button) viewArray[i]).setMaxWidth(width);
				}
			}

			// The first column shows roomCName from cell 0, which buildScheduleRows fills for
			// every row; the three buttons render each cell's displayHtml, one per opdTimeId
			// column.
			holder.dateText.setText(scheduleRows.get(position)[0].roomCName);
			holder.noon1Button.setText(Html
					.fromHtml(scheduleRows.get(position)[0].displayHtml));
			holder.noon2Button.setText(Html
					.fromHtml(scheduleRows.get(position)[1].displayHtml));
			holder.noon3Button.setText(Html
					.fromHtml(scheduleRows.get(position)[2].displayHtml));

			// Each button passes its row position and column to openConfirmScreen, which decides
			// whether the cell can be booked.
			holder.noon1Button.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					openConfirmScreen(position, 0);
				}
			});

			holder.noon2Button.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					openConfirmScreen(position, 1);
				}
			});

			holder.noon3Button.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					openConfirmScreen(position, 2);
				}
			});

			return convertView;
		}

	}
}
