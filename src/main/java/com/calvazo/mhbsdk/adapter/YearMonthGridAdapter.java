/*
 * Renders a list of DataYearMonth entries as grid cells, drawing each cell as checked (check
 * background, white text) or unchecked (gray) from its check field. A tap hands the cell's
 * position to the registered OnItemClickListener, which makes the state change, and then redraws
 * the grid. The list is used as given, so changes the listener makes to those objects show on the
 * redraw.
 */
package com.calvazo.mhbsdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvazo.mhbsdk.DrawableRes;
import com.calvazo.mhbsdk.IdRes;
import com.calvazo.mhbsdk.LayoutRes;
import com.calvazo.mhbsdk.domain.DataYearMonth;

import java.util.List;

public final class YearMonthGridAdapter extends BaseAdapter {
	
	private Activity activity;
	private List<DataYearMonth> items;
	private LayoutInflater inflater;
	private OnItemClickListener listener;
	
	static final class YearMonthViewHolder {
		private RelativeLayout layout;
		private TextView text;
	}
	public YearMonthGridAdapter(Activity activity, List<DataYearMonth> list) {
		this.activity = activity;
		this.items = list;
	}
	
	public final void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final int getCount() {
		// A null list yields an empty grid.
		return items == null ? 0 : items.size();
	}
	
	@Override
	public final Object getItem(int arg0) {
		return items.get(arg0);
	}
	
	@Override
	public final long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		// The inflater is fetched again on every bind; the constructor leaves it unset.
		inflater = LayoutInflater.from(activity);
		final YearMonthViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(LayoutRes.medical_data_dynamic_grid_item, null);
			holder = new YearMonthViewHolder();
			holder.layout = (RelativeLayout) convertView.findViewById(IdRes.nhisdk_data_dynamic_grid_item_layout);
			holder.text = (TextView) convertView.findViewById(IdRes.nhisdk_data_dynamic_grid_item_txt);
			convertView.setTag(holder);
		}else {
			holder = (YearMonthViewHolder) convertView.getTag();
		}
		if(items != null && items.size() > 0) {
			if(items.get(position).getCheck()) {
				holder.text.setBackgroundResource(DrawableRes.nhisdk_medical_dynamin_grid_check_bg);
				holder.text.setTextColor(activity.getResources().getColor(android.R.color.white));
			}else {
				holder.text.setBackgroundResource(DrawableRes.nhisdk_data_production_all_check_bg);
				holder.text.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
			}
			holder.text.setText(items.get(position).getYearMonth());
			// A new listener per bind keeps the captured position in step with recycled cells;
			// taps are taken on the enclosing layout, not the text.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					if(listener != null) {
						listener.onItemClick(position);
					}
					// Redraws even without a listener, so each cell reflects whatever check value
					// the listener left.
					YearMonthGridAdapter.this.notifyDataSetChanged();
				}
			});
		}else {
			holder.text.setText("");
		}
		return convertView;
	}
	
	/**
	 * Callback for a cell tap, given the tapped index into the adapter's list.
	 */
	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
