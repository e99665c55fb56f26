/*
 * Backs an expandable list where each group shows one MedicalInfoData record and its single child
 * holds one row per history year, each row a grid of selectable months. The domain objects in data
 * are the only selection state. The month listener, the child's all-check button and
 * toggleAllSelect write their allSelect and check fields. They then refresh the global allSelected
 * flag, the allButton style and the list, though the all-check button does this only when its
 * group has histories. Group and child views are redrawn from those fields on every bind.
 */
package com.calvazo.mhbsdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvazo.mhbsdk.ColorRes;
import com.calvazo.mhbsdk.DrawableRes;
import com.calvazo.mhbsdk.IdRes;
import com.calvazo.mhbsdk.LayoutRes;
import com.calvazo.mhbsdk.StringResourceIds;
import com.calvazo.mhbsdk.domain.DataYearMonth;
import com.calvazo.mhbsdk.domain.MedicalDataHistory;
import com.calvazo.mhbsdk.domain.MedicalInfoData;

import java.util.List;

public final class MedicalDataExpandableAdapter extends BaseExpandableListAdapter{

	/**
	 * True when no group whose allSelect is false still has an unchecked month or a history with
	 * an empty month list. It is set by updateAllSelectedFlag and flipped by applyAllSelectStyle,
	 * so the order of those calls decides its value.
	 */
	boolean allSelected;
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Arrow image of the view last bound for each group position, replaced on every getGroupView.
	 */
	private SparseArray<ImageView> arrowViews;
	/**
	 * Select-all button supplied by the caller; only its background and text colour are changed
	 * here.
	 */
	private TextView allButton;
	List<MedicalInfoData> data;
	
	public MedicalDataExpandableAdapter(
			Activity activity,
			List<MedicalInfoData> data,
			TextView allButton) {
		inflater = LayoutInflater.from(activity);
		this.data = data;
		this.activity = activity;
		arrowViews = new SparseArray<ImageView>();
		allSelected = false;
		this.allButton = allButton;
	}

	static final class ChildViewHolder {
		private TextView allCheckButton;
		private TextView hintText;
		private LinearLayout dynamicLayout;
	}

	final static class GroupViewHolder {
		private TextView categoryName;
		private TextView allChoiceButton;
		private TextView itemByItemButton;
		private ImageView arrowImage;
	}

	/**
	 * Toggles the tapped month, then recomputes the owning group's allSelect from all its months.
	 * Example: months [checked, unchecked] with the second tapped gives a count of 0, so allSelect
	 * becomes TRUE.
	 */
	static final class YearMonthCheckListener implements YearMonthGridAdapter.OnItemClickListener {

		private MedicalDataExpandableAdapter adapter;
		/**
		 * The same list instance the grid renders, so the toggle here is what the grid shows after
		 * it notifies itself.
		 */
		private List items;
		private int groupIndex;

		YearMonthCheckListener(
				MedicalDataExpandableAdapter adapter,
				List items,
				int groupIndex
		) {
			this.adapter = adapter;
			this.items = items;
			this.groupIndex = groupIndex;
		}

		@Override
		public final void onItemClick(int position) {
			// The loop only locates position; an index outside items changes nothing.
			for(int i=0; i < items.size(); i++) {
				if(i == position) {
					DataYearMonth yearMonth = (DataYearMonth) items.get(position);
					yearMonth.setCheck(!((DataYearMonth) items.get(i)).getCheck());
					if(adapter.data != null && adapter.data.size() > 0) {
						int count = 0;
						MedicalInfoData medicalInfo = adapter.data.get(groupIndex);
						// Counts unchecked months over every history of the group, including
						// histories with an empty year that have no visible row. A history with a
						// null or empty month list adds nothing here.
						if(medicalInfo.getoDataHistory() != null && medicalInfo.getoDataHistory().size() > 0) {
							for(MedicalDataHistory history: medicalInfo.getoDataHistory()) {
								if(history.getDataYearMonthList() != null && history.getDataYearMonthList().size() > 0) {
									for(DataYearMonth yearMonthHistory: history.getDataYearMonthList()) {
										if(!yearMonthHistory.getCheck()) {
											count++;
										}
									}
								}
							}
						}
						if(count > 0) {
							adapter.data.get(groupIndex).setAllSelect(Boolean.FALSE);
						}else {
							adapter.data.get(groupIndex).setAllSelect(Boolean.TRUE);
						}
					}
					adapter.updateAllSelectedFlag();
					// Passing the inverse of allSelected only restyles allButton, because
					// applyAllSelectStyle stores the inverse of its argument, so the flag stays as
					// updateAllSelectedFlag computed it.
					adapter.applyAllSelectStyle(!adapter.allSelected);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/**
	 * Shows the item-by-item button when at least one history has a non-empty year, that is, when
	 * the child would get at least one year row. Example: two histories, one with an empty year,
	 * give count 1, which differs from size 2, so the button is VISIBLE. INVISIBLE keeps its
	 * layout space.
	 */
	private static void setYearVisibility(TextView itemByItemTxt, List<MedicalDataHistory> historyList) {
		if(historyList != null && historyList.size() > 0) {
			int count = 0;
			for(MedicalDataHistory history: historyList) {
				String oYear = history.getoYear();
				boolean isEmpty = oYear == null || oYear.equals("");
				if(isEmpty) {
					count++;
				}
			}
			if(count != historyList.size()) {
				itemByItemTxt.setVisibility(TextView.VISIBLE);
			}else {
				itemByItemTxt.setVisibility(TextView.INVISIBLE);
			}
		}else {
			itemByItemTxt.setVisibility(TextView.INVISIBLE);
		}
	}

	/**
	 * The argument is the opposite of the resulting state. false draws the checked look (check
	 * background, white text) and sets allSelected true; true draws the unchecked look and sets it
	 * false.
	 */
	final void applyAllSelectStyle(boolean isAllSelect) {
		if(!isAllSelect) {
			allButton.setBackgroundResource(DrawableRes.nhisdk_medical_dynamin_grid_check_bg);
			allButton.setTextColor(activity.getResources().getColor(android.R.color.white));
		}else {
			allButton.setBackgroundResource(DrawableRes.nhisdk_data_production_all_check_bg);
			allButton.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
		}
		this.allSelected = !isAllSelect;
	}

	/**
	 * Counts each unchecked month plus each history with a null or empty month list, but only in
	 * groups whose allSelect is false; groups marked allSelect are skipped. A zero count,
	 * including null or empty data, makes allSelected true. Example: one group with allSelect
	 * false and months [checked, unchecked] gives 1, so false. allSelect and every check are
	 * unboxed, so they must be set.
	 */
	final void updateAllSelectedFlag() {
		int countDisallSelected = 0;
		if(data != null && data.size() > 0) {
			for(MedicalInfoData item: data) {
				if(!item.isAllSelect()) {
					if(item.getoDataHistory() != null && item.getoDataHistory().size() > 0) {
						for(MedicalDataHistory history: item.getoDataHistory()) {
							if(history.getDataYearMonthList() != null && history.getDataYearMonthList().size() > 0) {
								for(DataYearMonth yearMonth: history.getDataYearMonthList()) {
									if(!yearMonth.getCheck()) {
										countDisallSelected ++;
									}
								}
							}else {
								countDisallSelected ++;
							}
						}
					}
				}
			}
		}
		if(countDisallSelected == 0) {
		    this.allSelected = true;
        }else {
            this.allSelected = false;
        }
	}

	/**
	 * Recomputes the flag first so the toggle acts on the current state, then sets every group's
	 * allSelect and every month's check to its inverse. Passing the old flag to
	 * applyAllSelectStyle flips allSelected and restyles allButton to match. With null or empty
	 * data neither step runs, but the list still refreshes.
	 */
	public final void toggleAllSelect() {
		updateAllSelectedFlag();
		if(data != null && data.size() > 0) {
			for(MedicalInfoData item : data) {
				item.setAllSelect(allSelected ? Boolean.FALSE:Boolean.TRUE);
				if(item.getoDataHistory() != null && item.getoDataHistory().size() > 0) {
					for(MedicalDataHistory history : item.getoDataHistory()) {
						if(history.getDataYearMonthList() != null && history.getDataYearMonthList().size() > 0) {
							for(DataYearMonth yearMonth : history.getDataYearMonthList()) {
								yearMonth.setCheck(allSelected ? Boolean.FALSE:Boolean.TRUE);
							}
						}
					}
				}
			}
			applyAllSelectStyle(allSelected);
		}
		this.notifyDataSetChanged();
	}

	public final List<MedicalInfoData> getData() {
		return data;
	}

	public final boolean isAllSelected() {
		return allSelected;
	}

	/**
	 * Returns the whole group record, since the single child renders from the group.
	 */
	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition);
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public final View getChildView(
			final int groupPosition,
			int childPosition,
			boolean isLastChild,
			View convertView,
			ViewGroup parent) {
		final ChildViewHolder holder;
		View itemView = null;
		if(convertView == null) {
			itemView = inflater.inflate(LayoutRes.medical_data_list_child, parent, false);
			holder = new ChildViewHolder();
			holder.hintText = (TextView) itemView.findViewById(IdRes.nhisdk_data_list_child_hint_txt);
			holder.dynamicLayout = (LinearLayout) itemView.findViewById(IdRes.nhisdk_data_list_child_dynamic_layout);
			holder.allCheckButton = (TextView) itemView.findViewById(IdRes.nhisdk_data_list_child_all_check_btn);
			itemView.setTag(holder);
		}else {
			itemView = convertView;
			holder = (ChildViewHolder) convertView.getTag();
		}
		// Restyled on every bind because a recycled view may carry another group's look.
		if(data.get(groupPosition).isAllSelect()) {
			holder.allCheckButton.setBackgroundResource(DrawableRes.nhisdk_medical_dynamin_grid_check_bg);
			holder.allCheckButton.setTextColor(activity.getResources().getColor(android.R.color.white));
		}else {
			holder.allCheckButton.setBackgroundResource(DrawableRes.nhisdk_data_production_all_check_bg);
			holder.allCheckButton.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
		}
		// A new listener is created per bind so the captured groupPosition matches the group this
		// view now shows. It flips the group's allSelect and sets every month of every non-null
		// history to the new value.
		holder.allCheckButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				boolean isAllSelected = data.get(groupPosition).isAllSelect();
				data.get(groupPosition).setAllSelect(!isAllSelected);
				List<MedicalDataHistory> historyList =  data.get(groupPosition).getoDataHistory();
				if(historyList != null && historyList.size() > 0) {
					for(MedicalDataHistory history: historyList) {
						if(history != null) {
							if(history.getDataYearMonthList() != null && history.getDataYearMonthList().size() > 0) {
								for(DataYearMonth yearMonth : history.getDataYearMonthList()) {
									yearMonth.setCheck(!isAllSelected);
								}
							}
						}
					}
					MedicalDataExpandableAdapter.this.updateAllSelectedFlag();
					MedicalDataExpandableAdapter.this.applyAllSelectStyle(!MedicalDataExpandableAdapter.this.allSelected);
					MedicalDataExpandableAdapter.this.notifyDataSetChanged();
				}
			}
		});
		// Clears year rows left by a previous bind of a recycled view before rebuilding them.
		holder.dynamicLayout.removeAllViews();
		int count = 0;
		List<MedicalDataHistory> historyList = data.get(groupPosition).getoDataHistory();
		if(historyList != null && historyList.size() > 0) {
			for(MedicalDataHistory medicalDataHistory : historyList) {
				String oYear = medicalDataHistory.getoYear();
				boolean isEmpty = oYear == null || oYear.equals("");
				// A history with a null or empty year gets no row, though its months still count
				// toward selection.
				if(!isEmpty) {
					holder.dynamicLayout.addView(getItem(
							medicalDataHistory.getoYear(), 
							medicalDataHistory.getDataYearMonthList(), 
							groupPosition));
					count ++;
				}
			}
		}
		// The hint is hidden when no year row was added.
		if(count == 0) {
			holder.hintText.setVisibility(TextView.GONE);
		}else {
			holder.hintText.setVisibility(TextView.VISIBLE);
		}
		return itemView;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// Each group has exactly one child, the panel holding all its year rows.
		return 1;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return data.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition,
						  boolean isExpanded, View convertView, ViewGroup parent) {
		final GroupViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(LayoutRes.medical_data_list_group, parent, false);
			holder = new GroupViewHolder();
			holder.categoryName = (TextView) convertView.findViewById(IdRes.nhisdk_data_production_category_name);
			holder.allChoiceButton = (TextView) convertView.findViewById(IdRes.nhisdk_data_production_all_choice_btn);
			holder.itemByItemButton = (TextView) convertView.findViewById(IdRes.nhisdk_data_production_item_by_item_btn);
			holder.arrowImage = (ImageView) convertView.findViewById(IdRes.nhisdk_data_production_arrow_image);
			convertView.setTag(holder);
		}else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.categoryName.setText(data.get(groupPosition).getoCtgyName());
		// When allSelect is set, the all-choice label turns blue. Otherwise item-by-item turns
		// blue once any month is checked, and both stay gray when none is.
		boolean isAllSelected = data.get(groupPosition).isAllSelect();
		if(isAllSelected) {
			holder.allChoiceButton.setTextColor(activity.getResources().getColor(ColorRes.color_bottom_blue));
            holder.itemByItemButton.setTextColor(Color.GRAY);
			List<MedicalDataHistory> historyList = data.get(groupPosition).getoDataHistory();
			MedicalDataExpandableAdapter.setYearVisibility(holder.itemByItemButton, historyList);
		}else {
			List<MedicalDataHistory> historyList = data.get(groupPosition).getoDataHistory();
			MedicalDataExpandableAdapter.setYearVisibility(holder.itemByItemButton, historyList);
			boolean selected = false;
			if(historyList != null && historyList.size() > 0) {
				// The labelled break stops at the first checked month across all histories.
				outer:for(MedicalDataHistory history: historyList) {
					if(history != null) {
						if(history.getDataYearMonthList() != null && history.getDataYearMonthList().size() > 0) {
							for(DataYearMonth yearMonth: history.getDataYearMonthList()) {
								if(yearMonth.getCheck()) {
									selected = true;
									break outer;
								}
							}
						} 
					}
				}
			}
			if(selected) {
                holder.allChoiceButton.setTextColor(Color.GRAY);
				holder.itemByItemButton.setTextColor(activity.getResources().getColor(ColorRes.color_bottom_blue));
			}else {
				holder.allChoiceButton.setTextColor(Color.GRAY);
				holder.itemByItemButton.setTextColor(Color.GRAY);
			}
		}
		// The arrow is reset from isExpanded on every bind, since the view may be recycled.
		this.arrowViews.put(groupPosition, holder.arrowImage);
		if(isExpanded) {
			this.arrowViews.get(groupPosition).setImageResource(DrawableRes.number_arrow_up_icon_size);
		}else {
			this.arrowViews.get(groupPosition).setImageResource(DrawableRes.number_arrow_down_icon_size);
		}
		return (convertView);
	}

	@Override
	public final boolean hasStableIds() {
		// Ids are positions, which shift when data changes.
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition,
							  int childPosition) {
		// Taps are handled by the buttons and grid cells inside the child, not by the child row.
		return false;
	}

	/**
	 * Builds one year row: a label of oYear followed by the year suffix string, and a grid over
	 * the given month list. The grid's listener shares that same list and the group index.
	 * Inflation passes no parent, and the inner layout's size is set in code to full width and
	 * wrapped height.
	 */
	private View getItem(String oYear, List<DataYearMonth> dataYearMonthList, int groupPosition) {
		ViewGroup.LayoutParams match = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = activity.getLayoutInflater()
				.inflate(LayoutRes.medical_data_dynamin_item, null);
		LinearLayout layout = (LinearLayout) view.findViewById(IdRes.nhisdk_data_list_child_dynamic_item_layout);
		TextView year = (TextView) view.findViewById(IdRes.nhisdk_data_list_child_dynamic_item_year);
		GridView gridView = (GridView) view.findViewById(IdRes.nhisdk_data_list_child_dynamic_item_grid_view);
		year.setText(new StringBuilder()
		.append(oYear)
		.append(activity.getString(StringResourceIds.nhisdk_data_production_year_txt)).toString());
		YearMonthGridAdapter gridAdapter = new YearMonthGridAdapter(activity, dataYearMonthList);
		gridAdapter.setOnItemClickListener(new MedicalDataExpandableAdapter.YearMonthCheckListener(this, dataYearMonthList, groupPosition));
		gridView.setAdapter(gridAdapter);
		layout.setLayoutParams(match);
		return view;
	}
}
