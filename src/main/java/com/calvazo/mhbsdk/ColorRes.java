/*
 * Holds int constants that name color resources, one per field, and their values rise in step with
 * the ASCII order of the field names. The class is final and has no methods or instance state, so
 * callers read the fields statically and pass the ints to whatever color lookup they use. Every
 * field except color_bottom_blue is a compile-time constant, so javac copies its value into each
 * calling class. color_bottom_blue is assigned in a static block, so it is read at run time after
 * the class is initialized.
 */
package com.calvazo.mhbsdk;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance would carry
 * nothing, since every field is static.
 */
public final class ColorRes {
  /**
   * The abc_ group runs from 2131099649 to 2131099672 without a gap, one step per field, so its
   * twenty-four names take twenty-four consecutive values.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131099649;
  
  public static final int abc_background_cache_hint_selector_material_light = 2131099650;
  
  public static final int abc_btn_colored_borderless_text_material = 2131099651;
  
  public static final int abc_btn_colored_text_material = 2131099652;
  
  public static final int abc_color_highlight_material = 2131099653;
  
  public static final int abc_hint_foreground_material_dark = 2131099654;
  
  public static final int abc_hint_foreground_material_light = 2131099655;
  
  public static final int abc_input_method_navigation_guard = 2131099656;
  
  public static final int abc_primary_text_disable_only_material_dark = 2131099657;
  
  public static final int abc_primary_text_disable_only_material_light = 2131099658;
  
  public static final int abc_primary_text_material_dark = 2131099659;
  
  public static final int abc_primary_text_material_light = 2131099660;
  
  public static final int abc_search_url_text = 2131099661;
  
  public static final int abc_search_url_text_normal = 2131099662;
  
  public static final int abc_search_url_text_pressed = 2131099663;
  
  public static final int abc_search_url_text_selected = 2131099664;
  
  public static final int abc_secondary_text_material_dark = 2131099665;
  
  public static final int abc_secondary_text_material_light = 2131099666;
  
  public static final int abc_tint_btn_checkable = 2131099667;
  
  public static final int abc_tint_default = 2131099668;
  
  public static final int abc_tint_edittext = 2131099669;
  
  public static final int abc_tint_seek_thumb = 2131099670;
  
  public static final int abc_tint_spinner = 2131099671;
  
  public static final int abc_tint_switch_track = 2131099672;
  
  /**
   * In each dark and light pair in this class the two values differ by exactly one, with dark
   * first, as with 2131099673 and 2131099674 here.
   */
  public static final int accent_material_dark = 2131099673;
  
  public static final int accent_material_light = 2131099674;
  
  /**
   * No field here has the value 2131099675 or 2131099676, so the values are not dense; stepping
   * through a numeric range would reach numbers that have no name in this class.
   */
  public static final int background_floating_material_dark = 2131099677;
  
  public static final int background_floating_material_light = 2131099678;
  
  public static final int background_material_dark = 2131099679;
  
  public static final int background_material_light = 2131099680;
  
  public static final int bright_foreground_disabled_material_dark = 2131099684;
  
  public static final int bright_foreground_disabled_material_light = 2131099685;
  
  public static final int bright_foreground_inverse_material_dark = 2131099686;
  
  public static final int bright_foreground_inverse_material_light = 2131099687;
  
  public static final int bright_foreground_material_dark = 2131099688;
  
  public static final int bright_foreground_material_light = 2131099689;
  
  public static final int button_material_dark = 2131099690;
  
  public static final int button_material_light = 2131099691;
  
  /**
   * The camel-case color names start at 2131099697 and also skip numbers, for example 2131099701
   * to 2131099703 between colorBlueBtn and colorGray.
   */
  public static final int colorAccent = 2131099697;
  
  public static final int colorAlertRead = 2131099698;
  
  public static final int colorBlack = 2131099699;
  
  public static final int colorBlueBtn = 2131099700;
  
  public static final int colorGray = 2131099704;
  
  public static final int colorHorizontalLine = 2131099706;
  
  public static final int colorMemberSubtitle = 2131099707;
  
  public static final int colorNewsSubtitle = 2131099708;
  
  public static final int colorPrimary = 2131099712;
  
  public static final int colorPrimaryDark = 2131099713;
  
  public static final int colorRealHorizontalLine = 2131099714;
  
  /**
   * colorTranparent and color_transparent are separate fields with different values, 2131099719
   * and 2131099726, so replacing one name with the other changes which resource is read.
   */
  public static final int colorTranparent = 2131099719;
  
  public static final int colorWhite = 2131099721;
  
  /**
   * This is a blank final with no initializer; the static block at the end of the class assigns it
   * exactly once, which Java requires before class initialization completes.
   */
  public static final int color_bottom_blue;
  
  public static final int color_detail_bottom_btn_enable = 2131099723;
  
  public static final int color_detail_title_blue = 2131099724;
  
  public static final int color_login_title_blue = 2131099725;
  
  public static final int color_transparent = 2131099726;
  
  /**
   * defaultBackgroundColor sorts after every color_ name because 'd' follows 'c', and its value
   * 2131099732 also follows 2131099726.
   */
  public static final int defaultBackgroundColor = 2131099732;
  
  public static final int dim_foreground_disabled_material_dark = 2131099746;
  
  public static final int dim_foreground_disabled_material_light = 2131099747;
  
  public static final int dim_foreground_material_dark = 2131099748;
  
  public static final int dim_foreground_material_light = 2131099749;
  
  public static final int error_color_material_dark = 2131099750;
  
  public static final int error_color_material_light = 2131099751;
  
  public static final int foreground_material_dark = 2131099754;
  
  public static final int foreground_material_light = 2131099755;
  
  public static final int highlighted_text_material_dark = 2131099761;
  
  public static final int highlighted_text_material_light = 2131099762;
  
  /**
   * The numbered material_ shades take twelve consecutive values from 2131099764 to 2131099775.
   * The names sort as text, so material_grey_50 falls between grey_300 and grey_600 rather than
   * first.
   */
  public static final int material_blue_grey_800 = 2131099764;
  
  public static final int material_blue_grey_900 = 2131099765;
  
  public static final int material_blue_grey_950 = 2131099766;
  
  public static final int material_deep_teal_200 = 2131099767;
  
  public static final int material_deep_teal_500 = 2131099768;
  
  public static final int material_grey_100 = 2131099769;
  
  public static final int material_grey_300 = 2131099770;
  
  public static final int material_grey_50 = 2131099771;
  
  public static final int material_grey_600 = 2131099772;
  
  public static final int material_grey_800 = 2131099773;
  
  public static final int material_grey_850 = 2131099774;
  
  public static final int material_grey_900 = 2131099775;
  
  /**
   * The two notification fields sit at 2131099803 and 2131099804, after twenty-seven values with
   * no field, 2131099776 to 2131099802.
   */
  public static final int notification_action_color_filter = 2131099803;
  
  public static final int notification_icon_bg_color = 2131099804;
  
  public static final int primary_dark_material_dark = 2131099807;
  
  public static final int primary_dark_material_light = 2131099808;
  
  public static final int primary_material_dark = 2131099809;
  
  public static final int primary_material_light = 2131099810;
  
  public static final int primary_text_default_material_dark = 2131099811;
  
  public static final int primary_text_default_material_light = 2131099812;
  
  public static final int primary_text_disabled_material_dark = 2131099813;
  
  public static final int primary_text_disabled_material_light = 2131099814;
  
  public static final int ripple_material_dark = 2131099816;
  
  public static final int ripple_material_light = 2131099817;
  
  public static final int secondary_text_default_material_dark = 2131099818;
  
  public static final int secondary_text_default_material_light = 2131099819;
  
  public static final int secondary_text_disabled_material_dark = 2131099820;
  
  public static final int secondary_text_disabled_material_light = 2131099821;
  
  public static final int switch_thumb_disabled_material_dark = 2131099828;
  
  public static final int switch_thumb_disabled_material_light = 2131099829;
  
  public static final int switch_thumb_material_dark = 2131099830;
  
  public static final int switch_thumb_material_light = 2131099831;
  
  public static final int switch_thumb_normal_material_dark = 2131099832;
  
  public static final int switch_thumb_normal_material_light = 2131099833;
  
  /**
   * The remaining camel-case names follow ASCII letter order (tab, then title, tool, top), which
   * ends with topTabSelectedColor at the highest value in the class, 2131099841.
   */
  public static final int tabSelectedBgColor = 2131099834;
  
  public static final int titleBarBottomLineColor = 2131099835;
  
  public static final int titleBarLineColor = 2131099836;
  
  public static final int tooltip_background_dark = 2131099839;
  
  public static final int tooltip_background_light = 2131099840;
  
  public static final int topTabSelectedColor = 2131099841;
  
  static {
    // Runs once when the class is initialized. The value 2131099722 falls between colorWhite and
    // color_detail_bottom_btn_enable, matching the field's place in name order. It is not a
    // constant expression, so editing it here reaches callers without recompiling them, unlike the
    // other fields.
    color_bottom_blue = 2131099722;
  }
}
