package com.calvazo.mhbsdk;

/** The drawable ids that the adapters use: the generated R's. */
public final class DrawableRes {
    public static final int nhisdk_medical_dynamin_grid_check_bg = R.drawable.nhisdk_medical_dynamin_grid_check_bg;
    public static final int nhisdk_data_production_all_check_bg = R.drawable.nhisdk_data_production_all_check_bg;
    public static final int number_arrow_up_icon_size = R.drawable.number_arrow_up_icon_size;
    public static final int number_arrow_down_icon_size = R.drawable.number_arrow_down_icon_size;
}
