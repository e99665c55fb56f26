/*
 * Copies each generated R.id value into a constant of the same name, so code that needs these view
 * ids can read them from one class. The constants hold whatever ids R assigns and carry no logic
 * of their own. Which views they name, and which screen uses each one, depends on the layouts that
 * declare them.
 */
package com.calvazo.mhbsdk;

/** The view ids that PlanSelectActivity and the adapters use: the generated R's. */
public final class IdRes {
    /**
     * Each constant reads the R.id field of the same name, so an id that is renamed or removed in
     * a layout breaks the build here, not at the caller.
     */
    public static final int nhisdk_data_logout = R.id.nhisdk_data_logout;
    public static final int nhisdk_plan_selection_txt_content = R.id.nhisdk_plan_selection_txt_content;
    public static final int nhisdk_plan_pick_item_btn = R.id.nhisdk_plan_pick_item_btn;
    public static final int nhisdk_plan_all_item_btn = R.id.nhisdk_plan_all_item_btn;
    public static final int nhisdk_data_production_category_name = R.id.nhisdk_data_production_category_name;
    public static final int nhisdk_data_production_all_choice_btn = R.id.nhisdk_data_production_all_choice_btn;
    public static final int nhisdk_data_production_item_by_item_btn = R.id.nhisdk_data_production_item_by_item_btn;
    public static final int nhisdk_data_production_arrow_image = R.id.nhisdk_data_production_arrow_image;
    public static final int nhisdk_data_list_child_hint_txt = R.id.nhisdk_data_list_child_hint_txt;
    public static final int nhisdk_data_list_child_dynamic_layout = R.id.nhisdk_data_list_child_dynamic_layout;
    public static final int nhisdk_data_list_child_all_check_btn = R.id.nhisdk_data_list_child_all_check_btn;
    public static final int nhisdk_data_list_child_dynamic_item_layout = R.id.nhisdk_data_list_child_dynamic_item_layout;
    public static final int nhisdk_data_list_child_dynamic_item_year = R.id.nhisdk_data_list_child_dynamic_item_year;
    public static final int nhisdk_data_list_child_dynamic_item_grid_view = R.id.nhisdk_data_list_child_dynamic_item_grid_view;
    public static final int nhisdk_data_dynamic_grid_item_layout = R.id.nhisdk_data_dynamic_grid_item_layout;
    public static final int nhisdk_data_dynamic_grid_item_txt = R.id.nhisdk_data_dynamic_grid_item_txt;
}
