/*
 * Shows one department's or doctor's outpatient timetable and lets the user open a registration
 * form for an open slot. onCreate reads the request from the intent extras, and loadPeriods
 * fetches the selectable date periods on a worker thread. Its Handler then calls
 * loadDateSchedules, which fetches that period's schedules and labels up to six date radio
 * buttons. Checking a date runs buildScheduleRows, which groups that day's schedules by room into
 * rows of three time slots for ScheduleAdapter. Tapping a cell calls openRegisterForm. The worker
 * threads write periods, dateLabels and schedules, and the Handlers read them on the UI thread
 * after the thread posts its message.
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

public class M03_I13_Reg_Doctor_List extends ActivityParent implements
		OnClickListener {
	// Defined Class
	
	private ActionButton nextNavButton;
	/**
	 * Compares raw date strings with String.compareTo, so the TreeSet in loadDateSchedules drops
	 * equal dates and sorts the rest lexicographically; the order is chronological only when every
	 * date uses the same fixed-width format.
	 */
	class DateEntryComparator implements Comparator<TextValue> {
		@Override
		public int compare(TextValue obj0, TextValue obj1) {
			return obj0.value.compareTo(obj1.value);
		}
	}

	/**
	 * Orders schedules by roomId using a Traditional Chinese Collator, which is created again on
	 * each comparison; loadDateSchedules applies it before buildScheduleRows runs its stable sort
	 * by roomCName.
	 */
	class ScheduleNameComparator implements Comparator {
		@Override
		public int compare(Object obj0, Object obj1) {
			COPDSchedule q0 = (COPDSchedule) obj0;
			COPDSchedule q1 = (COPDSchedule) obj1;
			java.text.Collator comp = java.text.Collator
					.getInstance(java.util.Locale.TRADITIONAL_CHINESE);
			return comp.compare(q0.roomId, q1.roomId);
		}
	}

	/**
	 * Holds the four views of one timetable row: the room label and three time-slot buttons.
	 */
	public final class ScheduleViewHolder {
		SingleLineTextView dateText;
		Button noon1Button;
		Button noon2Button;
		Button noon3Button;
	}

	/**
	 * Renders scheduleRows, one three-slot array per row; it reads the list directly, so getItem
	 * and getItemId carry no data.
	 */
	private class ScheduleAdapter extends BaseAdapter {
		public ScheduleAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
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
		public int getCount() {
			return scheduleRows.size();
		}

		private LayoutInflater inflater;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused, so each row
			// gets fresh views and fresh listeners.
			ScheduleViewHolder holder = new ScheduleViewHolder();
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

			// Only the final row gets the bottom-edge backgrounds, which close off the table's
			// border.
			if (position == (this.getCount() - 1)) {
				holder.dateText
						.setBackgroundResource(R.drawable.schedule_table_buttom_row_left);
				holder.noon1Button
						.setBackgroundResource(R.drawable.schedule_table_buttom_row_center);
				holder.noon2Button
						.setBackgroundResource(R.drawable.schedule_table_buttom_row_center);
				holder.noon3Button
						.setBackgroundResource(R.drawable.schedule_table_buttom_row_right);
			}

			// ==== set specific button size ====
			Object wtf[] = { holder.dateText, holder.noon1Button,
					holder.noon2Button, holder.noon3Button };
			// measure(0, 0) passes an UNSPECIFIED spec, so each view reports its natural width,
			// which then becomes its maximum width.
			for (int t = 0; t < 4; t++) {
				if (wtf[t] instanceof SingleLineTextView) {
					((SingleLineTextView) wtf[t]).measure(0, 0);
					int measuredWidth = ((SingleLineTextView) wtf[t])
							.getMeasuredWidth();
					((SingleLineTextView) wtf[t]).setMaxWidth(measuredWidth);
				} else {
					((Button) wtf[t]).measure(0, 0);
					int measuredWidth = ((Button) wtf[t]).getMeasuredWidth();
					((Button) wtf[t]).setMaxWidth(measuredWidth);
				}
			}

			// The row label is the room name from slot 0; padding cells created in
			// buildScheduleRows are given the row's room name, so slot 0 is non-null.
			holder.dateText.setText(scheduleRows.get(position)[0].roomCName);
			holder.noon1Button.setText(Html
					.fromHtml(scheduleRows.get(position)[0].displayHtml));
			holder.noon2Button.setText(Html
					.fromHtml(scheduleRows.get(position)[1].displayHtml));
			holder.noon3Button.setText(Html
					.fromHtml(scheduleRows.get(position)[2].displayHtml));
			// Each button captures its row position and band 0 to 2, which index
			// scheduleRows.get(position)[band] in openRegisterForm.
			holder.noon1Button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					openRegisterForm(position, 0);
				}
			});
			holder.noon2Button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					openRegisterForm(position, 1);
				}
			});
			holder.noon3Button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					openRegisterForm(position, 2);
				}
			});

			return convertView;
		}
	}

	// Global Variable
	private PercentRelativeLayout dateSelectLayout;
	private SingleLineTextView dateText;
	private ImageView leftNavImage;
	private ImageView rightNavImage;
	private RadioGroup dateGroup;
	private ListView doctorListView;
	CEHorizontalScrollView dateScroll;
	private MessageDialog errorView;
	// - Data member
	private IdLabel[] periods;
	/**
	 * Raw schedules for the loaded period, replaced by each loadDateSchedules worker thread and
	 * sorted by roomId before the rows are built.
	 */
	private COPDSchedule[] schedules;
	private ProgressDialog loadingDialog;
	private String[] dateLabels;
	/**
	 * Raw opdDate strings indexed by date-button position; only the first six entries are filled.
	 */
	private String[] dateValues;
	private ArrayList<TextValue> dateEntries = null;
	/**
	 * Each element holds three cells indexed by opdTimeId minus one; this list is rebuilt each
	 * time a date is selected.
	 */
	private ArrayList<COPDSchedule[]> scheduleRows;
	private String grayColor = "#5D5D5D";
	private String greenColor = "#14894D";
	private String redColor = "#FF0000";
	private String blueColor = "#3399FF";
	private int selectedPeriodIndex = 0;
	/**
	 * Stores the checked radio button's view id, not its position in the group.
	 */
	private int selectedDateIndex = 0;
	private String hospitalId;
	private String hospitalName;
	private String deptId;
	private String deptName;
	private String deptGroupId;
	private String beginDate;
	private String endDate;
	private String type;
	private String doctorId;
	private String doctorName;
	private ActionButton firstNavButton;
	private String deptAlertMsg;
	/**
	 * Period index: for type "3" it chooses the period that is fetched; otherwise it records the
	 * last loaded index. It is forwarded to the registration form.
	 */
	private int intPosition;

	/**
	 * Builds displayHtml in place and returns the same object. Type "2" shows the division name
	 * and other types show the doctor name. For example, canReg "Y", isFull "Y" and an empty
	 * statusMessage give gray text followed by a red register_is_full note.
	 */
	private COPDSchedule buildScheduleCell(COPDSchedule schedule) {
		String mainText = type.equalsIgnoreCase("2") ? schedule.divCName
				: schedule.doctorCName;
		// Padding cells with a blank opdDate keep their displayHtml unchanged.
		if (schedule.opdDate.trim().length() > 0) {
			boolean unavailable = schedule.canReg.equals("N")
					|| schedule.isFull.equals("Y");
			schedule.displayHtml = "<font color='"
					+ (unavailable ? grayColor : greenColor)
					+ "'>" + mainText + "</font>";
			if (!schedule.subDoctorName.equals("") && schedule.canReg.equals("Y"))
				schedule.displayHtml += "<BR><font color='" + blueColor + "'>"
						+ schedule.subDoctorName + " " + getString(R.string.strReplace)
						+ "</font>";
			// A full slot falls back to the default full message, while a closed slot falls back
			// to no note at all.
			String errMsg = (schedule.statusMessage == null || schedule.statusMessage.equals("")) ? getString(R.string.register_is_full)
					: schedule.statusMessage;
			String msg = (schedule.statusMessage == null || schedule.statusMessage.equals("")) ? ""
					: schedule.statusMessage;
			if (schedule.isFull.equals("Y"))
				schedule.displayHtml += buildSmallNote(errMsg, redColor);
			else if (schedule.canReg.equals("N"))
				schedule.displayHtml += buildSmallNote(msg, grayColor);
		}
		return schedule;
	}

	/**
	 * Returns an empty string for an empty note, so no stray line break is appended.
	 */
	private String buildSmallNote(String note, String color) {
		if (note.equals(""))
			return "";
		else
			return "<br/><small><font color='" + color + "'>" + note
					+ "</font></small>";
	}

	/**
	 * Binds the views and their listeners. The arrows and the day schedule stay hidden until
	 * loadDateSchedules has data, and the title depends on type.
	 */
	private void initViews() {
		dateText = (SingleLineTextView) findViewById(R.id.btn_m03i13_dateperiod);
		dateSelectLayout = (PercentRelativeLayout) findViewById(R.id.l_date_select);
		dateSelectLayout.setOnClickListener(this);
		rightNavImage = (ImageView) findViewById(R.id.navigation_right);
		leftNavImage = (ImageView) findViewById(R.id.navigation_left);

		rightNavImage.setOnClickListener(this);
		leftNavImage.setOnClickListener(this);
		leftNavImage.setVisibility(View.INVISIBLE);
		rightNavImage.setVisibility(View.INVISIBLE);

		PercentRelativeLayout dayscheduleContainer = (PercentRelativeLayout) findViewById(R.id.date_schedule);
		dayscheduleContainer.setVisibility(View.INVISIBLE);

		// getIdentifier returns 0 when no string resource with this name exists.
		int btn_txt_id = getResources().getIdentifier(
				"btn_m03i13_right" + "1", "string",
				getPackageName());

		firstNavButton = new ActionButton(btn_txt_id,
				new OnClickListener() {
					public void onClick(View v) {
						showNextHospitalNav();
					}
				}, 0);
		TitleBar titlebar;
		if (type.equalsIgnoreCase("2")) {
			titlebar = new TitleBar(this);
			titlebar.setTitle(doctorName);
		} else if (type.equalsIgnoreCase("3")) {
			titlebar = new TitleBar(this);
			titlebar.setTitle(deptName + "(推薦)");
		} else {
			titlebar = new TitleBar(this);
			titlebar.setTitle(deptName);
		}
		doctorListView = (ListView) findViewById(R.id.lst_m03_i13_doctor_list);

		dateGroup = (RadioGroup) findViewById(R.id.rg_m03i13_dates);
		dateGroup.setOnCheckedChangeListener(dateChangeListener);

		dateScroll = (CEHorizontalScrollView) findViewById(R.id.rg_m03i13_datelist);
		dateScroll
				.setScrollStateListener(new CEHorizontalScrollView.ScrollStateListener() {
					@Override
					public void onLeftEdgeLeft() {
						leftNavImage.setVisibility(View.VISIBLE);
						rightNavImage.setVisibility(View.VISIBLE);
					}

					@Override
					public void onReachLeftEdge() {
						leftNavImage.setVisibility(View.INVISIBLE);
						rightNavImage.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLeftPastRight() {
						leftNavImage.setVisibility(View.VISIBLE);
						rightNavImage.setVisibility(View.VISIBLE);
					}

					// At the right end the left arrow is hidden too when the content is narrower
					// than the visible extent, because then there is nothing to scroll.
					@Override
					public void onReachRightEdge() {
						View view = dateScroll.getChildAt(0);
						if (view != null) {
							if (view.getWidth() < dateScroll
									.computeHorizontalScrollExtent()) {
								leftNavImage.setVisibility(View.INVISIBLE);
							} else {
								leftNavImage.setVisibility(View.VISIBLE);
							}
						}
						rightNavImage.setVisibility(View.INVISIBLE);
					}
				});
	}

	/**
	 * Opens the form only when the slot allows registration and is not full; any other tap does
	 * nothing.
	 */
	private void openRegisterForm(int position, int band) {
		// 請補上特別科掛號
		if (scheduleRows.get(position)[band].canReg.equals("Y")
				&& scheduleRows.get(position)[band].isFull.equals("N")) {
			// Open the registration form
			Bundle bundle = new Bundle();
			// The keys and values read here are what M03_I16_Reg_Register receives, so renaming a
			// key changes what that screen reads.
			bundle.putString("hospitalID", hospitalId);
			bundle.putString("hospitalName", hospitalName);
			bundle.putString("DivNo", scheduleRows.get(position)[band].deptId);
			bundle.putString("divCName", scheduleRows.get(position)[band].divCName);
			bundle.putString("doctorCName", scheduleRows.get(position)[band].doctorCName);
			bundle.putString("doctorID", scheduleRows.get(position)[band].doctorId);
			bundle.putString("OPDDate", scheduleRows.get(position)[band].opdDate);
			bundle.putString("OPDTimeID", scheduleRows.get(position)[band].opdTimeId);
			bundle.putString("roomCName", scheduleRows.get(position)[band].roomCName);
			bundle.putString("roomID", scheduleRows.get(position)[band].roomId);
			bundle.putString("memo", scheduleRows.get(position)[band].memo);

			bundle.putString("subDoctorID", scheduleRows.get(position)[band].subDoctorId);

			bundle.putString("isQuick", "N");
			bundle.putString("deptGroupID", deptGroupId);
			bundle.putString("roomLocation",
					scheduleRows.get(position)[band].roomLocation);
			bundle.putString("subDoctorID", scheduleRows.get(position)[band].subDoctorId);
			bundle.putString("subDoctorCName",
					scheduleRows.get(position)[band].subDoctorName);
			bundle.putString("alertMessage", scheduleRows.get(position)[band].alertMessage);
			bundle.putString("type", type);
			bundle.putInt("intPosition", intPosition);

			Intent formIntent = new Intent(this, M03_I16_Reg_Register.class);
			bundle.putBoolean("isSpecialDept", false);

			formIntent.putExtras(bundle);
			startActivity(formIntent);
		}
	}

	/**
	 * Sizes date buttons so that three fit across the scroll view: three squares share 92% of its
	 * width and the remaining 8% becomes six side margins. For example, a width of 900 gives IL =
	 * 276 and MX = 12, and 3 × (276 + 24) = 900. A width of 0 before layout gives zero-size
	 * buttons.
	 */
	private void sizeDateButton(RadioButton button) {
		int WID = dateScroll.getMeasuredWidth();
		int IL = 92 * WID / 100 / 3;
		int MX = (8 * WID / 100) / 3 / 2;
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) button
				.getLayoutParams();
		p.width = IL;
		p.height = IL;
		p.setMargins(MX, 0, MX, 0);
		button.setLayoutParams(p);
	}

	private void reloadPeriods(String hospitalID) {
		loadPeriods(hospitalID);
	}

	/**
	 * Choosing a period updates the label and reloads schedules. For type "3", loadDateSchedules
	 * still fetches periods[intPosition] instead of the chosen index.
	 */
	private void showDatePeriodDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.SelectDatePeriod))
				.setSingleChoiceItems(dateLabels, selectedPeriodIndex,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int w) {
								dateText.setText(dateLabels[w]);
								selectedPeriodIndex = w;
								loadDateSchedules(w);
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Runs whenever a date button becomes checked, including calls from selectPreviousDate,
	 * selectNextDate and loadDateSchedules.
	 */
	private OnCheckedChangeListener dateChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup r, int id) {
			// Ignores changes while a load is in progress; loadingDialog is assigned in
			// loadPeriods, before any date can be checked.
			if (loadingDialog.isShowing()) {
				return;
			}
			// Scrolls so that the checked button is centered. For example, left 300, width 100 and
			// view width 600 give 300 + 50 − 300 = 50.
			int w = findViewById(dateGroup.getCheckedRadioButtonId())
					.getWidth() / 2;

			int s = findViewById(dateGroup.getCheckedRadioButtonId()).getLeft();
			w += s;
			w -= dateScroll.getWidth() / 2;

			dateScroll.scrollTo(w, 0);
			selectedDateIndex = id;
			buildScheduleRows();
		}
	};

	/**
	 * Shows a progress dialog, fetches periods on a worker thread, formats their labels, then
	 * hands control to loadDateSchedules through the Handler.
	 */
	private void loadPeriods(final String HI) {
		final CCallWebServices gopd = new CCallWebServices();
		loadingDialog = ProgressDialog.show(this, "",
				getString(R.string.loading), true);
		// The Handler is created on the calling UI thread, so handleMessage runs there and can
		// touch views after the worker finishes.
		final Handler loadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!gopd.errorCode.equals("")) {
					loadingDialog.dismiss();
					errorView.showError(AppUtils.getErrorMessage(
							getApplicationContext(), "ErrUser",
							gopd.errorMessage), null);
					return;
				} else {
					loadingDialog.dismiss();
					// An empty result ends the flow with an error and no schedule load.
					if (periods.length == 0) {
						errorView.showError(AppUtils.getErrorMessage(
								getApplicationContext(), "ErrUser",
								gopd.errorMessage), null);
						return;
					}
					dateText.setText(dateLabels[selectedPeriodIndex]);
					loadDateSchedules(0);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				// Each period's id holds its start date and its label holds its end date; both are
				// read as yyyyMMdd after removing slashes.
				periods = gopd.getSchedulePeriods(HI, activity);
				dateLabels = new String[periods.length];
				for (int t = 0; t < periods.length; t++) {
					Date dateFrom, dateTo;
					String dateStart = periods[t].id.replace("/", "");
					String dateEnd = periods[t].label.replace("/", "");
					SimpleDateFormat formatter_in = new SimpleDateFormat(
							"yyyyMMdd");
					// If parsing fails, the current date set here stays in the label.
					dateFrom = new Date();
					dateTo = new Date();
					try {
						dateFrom = formatter_in.parse(dateStart);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					try {
						dateTo = formatter_in.parse(dateEnd);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					SimpleDateFormat formatter_out = new SimpleDateFormat(
							"yyyy/MM/dd");
					// The label comes out as "yyyy/MM/dd ~ yyyy/MM/dd", at the same index as its
					// period.
					dateLabels[t] = formatter_out.format(dateFrom) + " ~ "
							+ formatter_out.format(dateTo);
				}
				loadHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Builds the rows for the checked date. It filters that day's schedules, sorts them by room
	 * name, pads each room's run to a multiple of three, then packs every three entries into one
	 * row by opdTimeId.
	 */
	private void buildScheduleRows() {
		// Find the date index
		RadioGroup rGroup = (RadioGroup) dateGroup;
		View checkedView = findViewById(rGroup.getCheckedRadioButtonId());
		int ck = rGroup.indexOfChild(checkedView);
		// The checked button's position indexes dateValues, so at most the first six dates can be
		// shown.
		String curDate = dateValues[ck];
		// Build the table
		scheduleRows = new ArrayList<COPDSchedule[]>();
		ArrayList<COPDSchedule> schDays = new ArrayList<COPDSchedule>();
		for (int t = 0; t < schedules.length; t++) {
			if (schedules[t].opdDate.equals(curDate)) {
				schDays.add(schedules[t]);
			}
		}

		// Group the schedules by room, padding each group to full rows of three
		Collections.sort(schDays, new Comparator<COPDSchedule>() {
			@Override
			public int compare(COPDSchedule q0, COPDSchedule q1) {
				return q0.roomCName.compareTo(q1.roomCName);
			}
		});
		// schDays cannot be empty here because curDate came from the schedules themselves.
		String name = ((COPDSchedule) schDays.get(0)).roomCName;
		int counter = 0;
		ArrayList<COPDSchedule> schOrd = new ArrayList<COPDSchedule>();
		// Trace for rooms A, A, B: A, A are added (counter 2). At B one blank pads A's run, B is
		// added, and two trailing blanks follow, giving A, A, _, B, _, _. A counter of 3 resets at
		// the next step, so a room boundary that falls on a full row adds no padding.
		for (int i = 0; i < schDays.size(); i++) {
			if (counter == 3)
				counter = 0;
			if (name.equals(((COPDSchedule) schDays.get(i)).roomCName)) {
				schOrd.add(((COPDSchedule) schDays.get(i)));
			} else {
				name = ((COPDSchedule) schDays.get(i)).roomCName;
				if (counter < 3 && counter != 0) {
					for (int t = 0; t < 3 - counter; t++) {
						schOrd.add(new COPDSchedule());
					}
					counter = 0;
				}
				schOrd.add(((COPDSchedule) schDays.get(i)));
			}
			counter++;
			if (i == schDays.size() - 1) {
				for (int t = 0; t < 3 - counter; t++) {
					schOrd.add(new COPDSchedule());
				}
			}
		}

		// set up the ListView Adapter:
		COPDSchedule[] schRow = new COPDSchedule[3];
		int index = 0;
		String reg = "";
		// Entries with an empty opdTimeId are skipped, but they still count toward the three
		// entries of a row.
		for (int i = 0; i < schOrd.size(); i++) {
			if (!schOrd.get(i).opdTimeId.equals("")) {
				buildScheduleCell(schOrd.get(i));
				// opdTimeId must parse to 1, 2 or 3. A later entry with the same time in the same
				// group of three overwrites the earlier one.
				schRow[Integer.valueOf(schOrd.get(i).opdTimeId) - 1] = schOrd.get(i);
				reg = schOrd.get(i).roomCName;
			}
			index++;
			// A row is written after every third entry, or at the last entry if no row has been
			// written yet.
			if (index <= 2 && !(scheduleRows.size() == 0 && i == schOrd.size() - 1))
				continue;
			// Empty slots get placeholder schedules named after the last real room seen, so the
			// row label and buttons have objects to render.
			for (int t = 0; t < 3; t++) {
				if (schRow[t] == null) {
					schRow[t] = new COPDSchedule();
					schRow[t].roomCName = (reg == null || reg.equals("")) ? schRow[0].roomCName
							: reg;
				}
			}
			scheduleRows.add(schRow);
			schRow = new COPDSchedule[3];
			index = 0;
		}
		ListView listView = doctorListView;
		// A new adapter is set each time, so the list shows the freshly built scheduleRows.
		ScheduleAdapter adapter = new ScheduleAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * Fetches schedules for a period on a worker thread. The Handler then labels the date buttons,
	 * checks the first one and builds the rows, and it closes the activity when no schedules come
	 * back.
	 */
	private void loadDateSchedules(final int index) {
		final PercentRelativeLayout dayscheduleContainer = (PercentRelativeLayout) findViewById(R.id.date_schedule);
		dayscheduleContainer.setVisibility(View.INVISIBLE);
		dateScroll.scrollTo(0, 0);

		final CCallWebServices gopd = new CCallWebServices();
		loadingDialog = ProgressDialog.show(this, "",
				getString(R.string.loading), true);
		final Handler loadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!gopd.errorCode.equals("")) {
					loadingDialog.dismiss();
					errorView.showError(AppUtils.getErrorMessage(
							getApplicationContext(), "ErrUser",
							gopd.errorMessage), new OnClickListener() {
						@Override
						public void onClick(View v) {
						}

					});
					return;
				} else {
					dateText.setText(dateLabels[index]);

					// 隱藏所有radiobutton
					for (int j = 0; j < dateGroup.getChildCount(); j++) {
						// Every date button is sized and hidden first, so buttons left over from
						// an earlier period do not stay visible.
						RadioButton button = (RadioButton) findViewById(dateGroup
								.getChildAt(j).getId());
						sizeDateButton(button);
						button.setVisibility(View.GONE);
					}

					// One entry per schedule; many schedules share a date.
					ArrayList<TextValue> dupeEntries = new ArrayList<TextValue>();
					for (int i = 0; i < schedules.length; i++) {
						TextValue v = new TextValue();
						v.value = schedules[i].opdDate;
						dupeEntries.add(v);
					}

					// rebuild dateEntries , remove duplicate string
					Set<TextValue> set = new TreeSet(new DateEntryComparator());
					// The TreeSet uses DateEntryComparator, so the resulting dateEntries are
					// unique and in string order.
					set.addAll(dupeEntries);
					dateEntries = new ArrayList(set);
					dateValues = new String[set.size()];

					// Fills at most six buttons, for indexes 0 to 5, and needs at least that many
					// children in dateGroup.
					for (int i = 0; i < set.size(); i++) {
						String FormattedYMD = AppUtils
								.formatDateWeekday(getApplicationContext(),
										dateEntries.get(i).value.replace("-", "").replace("/", ""), "MM/dd\n", 5) ;
						RadioButton button = (RadioButton) findViewById(dateGroup
								.getChildAt(i).getId());
						button.setText(FormattedYMD);
						button.setVisibility(View.VISIBLE);

						dateValues[i] = dateEntries.get(i).value;
						if (i == 5)
							break;
					}

					loadingDialog.dismiss();

					// Prepare UI
					if (periods.length == 0) {
						errorView.showError(AppUtils.getErrorMessage(
								getApplicationContext(), "ErrUser",
								gopd.errorMessage), null);
						return;
					}
					// With no schedules there is nothing to show, so the activity closes.
					if (schedules.length == 0) {
						finish();
						return;
					} else {
						// The loading dialog is already dismissed, so if checking the first button
						// changes the checked state, dateChangeListener also builds rows, before
						// the sort below.
						dayscheduleContainer.setVisibility(View.VISIBLE);
						((RadioButton) findViewById(dateGroup.getChildAt(0)
								.getId())).setChecked(true);
					}
					loadingDialog.dismiss();

					// The rows are built again after sorting by roomId, so rooms with equal names
					// keep the Collator order.
					Arrays.sort(schedules, new ScheduleNameComparator());

					buildScheduleRows();
				}
			}
		};
		// For type "3" the period comes from intPosition and getOpdSchedules is used; for other
		// types the chosen index is used and stored in intPosition.
		new Thread() {
			@Override
			public void run() {
				beginDate = periods[index].id.replace("/", "");
				endDate = periods[index].label.replace("/", "");
				if (type.equalsIgnoreCase("3")){
					
					beginDate = periods[intPosition].id.replace("/", "");
					endDate = periods[intPosition].label.replace("/", "");
					
					schedules = gopd.getOpdSchedules(hospitalId, beginDate, endDate,
							doctorId, deptId, activity);					
				}else{
					intPosition = index;
					schedules = gopd.getOpdSchedule(hospitalId, beginDate,
							endDate, doctorId, deptId, activity);					
				}
				loadHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Checks the previous date button, which triggers dateChangeListener; nothing happens at the
	 * first button.
	 */
	private void selectPreviousDate() {
		RadioGroup rGroup = dateGroup;
		int cur = rGroup.indexOfChild(findViewById(rGroup
				.getCheckedRadioButtonId()));
		if (cur > 0)
			dateGroup.check(dateGroup.getChildAt(cur - 1).getId());
	}

	private void selectNextDate() {
		RadioGroup rGroup = dateGroup;
		int cur = rGroup.indexOfChild(findViewById(rGroup
				.getCheckedRadioButtonId()));
		// Moving right stops at the last distinct date that has a button (at most six).
		if (cur < Math.min(dateEntries.size(), 6) - 1)
			dateGroup.check(dateGroup.getChildAt(cur + 1).getId());
	}

	/**
	 * Puts a button named after hospitalId in the title that switches back to showFirstNav, then
	 * reloads the periods.
	 */
	private void showNextHospitalNav() {

		int btn_txt_id = getResources().getIdentifier(
				"btn_m03i13_right" + hospitalId, "string",
				getPackageName());

		nextNavButton = new ActionButton(btn_txt_id,
				new OnClickListener() {
					public void onClick(View v) {
						showFirstNav();
					}
				}, 0);
		TitleBar t = new TitleBar(this);
		t.setTitleWithButton(deptName, nextNavButton);
		reloadPeriods(hospitalId);
	}

	/**
	 * Restores the title button built from the resource name ending in "1", which toggles to
	 * showNextHospitalNav, then reloads the periods.
	 */
	private void showFirstNav() {

		int btn_txt_id = getResources().getIdentifier(
				"btn_m03i13_right" + "1", "string",
				getPackageName());

		firstNavButton = new ActionButton(btn_txt_id,
				new OnClickListener() {
					public void onClick(View v) {
						showNextHospitalNav();
					}
				}, 0);
		TitleBar t = new TitleBar(this);
		t.setTitleWithButton(deptName, firstNavButton);
		reloadPeriods(hospitalId);
	}
	@Override
	public void onClick(View view) {
		// The arrows are disabled only while the synchronous date move runs.
		switch (view.getId()) {
		case R.id.l_date_select:
			showDatePeriodDialog();
			break;
		case R.id.navigation_left:
			leftNavImage.setEnabled(false);
			selectPreviousDate();
			leftNavImage.setEnabled(true);
			break;
		case R.id.navigation_right:
			rightNavImage.setEnabled(false);
			selectNextDate();
			rightNavImage.setEnabled(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the request extras: type "1", "2" or "3" selects the department, attending doctor or
	 * recommended doctor view, and intPosition selects the period for type "3".
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m03_i13_reg_doctor_list);

		Bundle bundle = getIntent().getExtras();
		hospitalId = bundle.getString("hospitalID");
		hospitalName = bundle.getString("hospitalName");
		deptId = bundle.getString("deptID");
		deptName = bundle.getString("deptName");
		deptGroupId = bundle.getString("deptGroupID");
		type = bundle.getString("type"); // 1:科別 2: 主治醫師 3:推薦醫師

		doctorId = bundle.getString("doctorID");
		intPosition = bundle.getInt("intPosition"); // 行事曆計算用指數

		// A missing doctorID becomes "" so that the schedule queries receive a non-null value.
		if (doctorId == null)
			doctorId = "";
		deptAlertMsg = bundle.getString("deptAlertMsg");

		errorView = new MessageDialog(activity);

		// The department alert is shown for types other than "3" and requires deptAlertMsg to be
		// non-null.
		if (!type.equalsIgnoreCase("3")) {
			if (!deptAlertMsg.equalsIgnoreCase("")) {
				errorView.showAlert(deptAlertMsg);
			}
		}

		doctorName = bundle.getString("doctorName");

		initViews();
		// Starts with an empty period array until loadPeriods replaces it on its worker thread.
		periods = new IdLabel[0];
		reloadPeriods(hospitalId);
	}

	
}
