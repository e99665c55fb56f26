package com.calvazo.mhbsdk;

/** The layout ids that PlanSelectActivity and the adapters use: the generated R's. */
public final class LayoutRes {
    public static final int activity_plan_selection = R.layout.activity_plan_selection;
    public static final int medical_data_list_group = R.layout.medical_data_list_group;
    public static final int medical_data_list_child = R.layout.medical_data_list_child;
    public static final int medical_data_dynamin_item = R.layout.medical_data_dynamin_item;
    public static final int medical_data_dynamic_grid_item = R.layout.medical_data_dynamic_grid_item;
}
