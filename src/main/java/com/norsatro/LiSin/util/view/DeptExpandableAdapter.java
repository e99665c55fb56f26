package com.norsatro.LiSin.util.view;

import android.content.Context;
import android.widget.SimpleExpandableListAdapter;

import com.norsatro.LiSin.R;

import java.util.List;
import java.util.Map;

/**
 * Expandable list of groups and their items: shows each group's value under groupKey and each
 * item's value under childKey.
 */
public class DeptExpandableAdapter extends SimpleExpandableListAdapter {
	public DeptExpandableAdapter(Context context, List<Map<String, String>> groups,
			List<List<Map<String, String>>> children, String groupKey, String childKey) {
		super(context, groups, R.layout.item_expandable_list_group, new String[] { groupKey },
				new int[] { R.id.groupto }, children, R.layout.item_expandable_list_child2,
				new String[] { childKey }, new int[] { R.id.childto });
	}
}
