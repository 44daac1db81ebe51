/*
 * Gives each named color entry a distinct int identifier, held as public static final fields of a
 * class with no methods, so callers only read these fields by name. Every field but sesl_white has
 * a constant initializer, which makes it a compile-time constant that javac copies into each
 * caller's bytecode; editing one of those values therefore takes effect only in callers that are
 * recompiled. sesl_white is a blank final that the static initializer at the end assigns when the
 * class is first initialized, so callers read it at run time instead.
 */
package app.drawable;

/**
 * Declared final so no subclass can add or shadow ids. Checked field by field, no two fields share
 * a value. Values mostly rise in declaration order but have gaps, such as 2131099648 to 2131099651
 * and 2131099659 to 2131099764, so an id must never be computed from another by adding an offset.
 */
public final class ColorResourceIds {
  /**
   * Lowest value in the class. The next field is 2131099651, three higher, so ids are not dense
   * from here on.
   */
  public static final int abc_tint_btn_checkable = 2131099648;

  /**
   * The _dark and _light fields of a pair sit one apart here (2131099651 and 2131099652), but
   * elsewhere pairs are split or unpaired, so look each id up by its own name.
   */
  public static final int accent_material_dark = 2131099651;

  public static final int accent_material_light = 2131099652;

  /**
   * These two are consecutive (2131099654, 2131099655) and sit between the accent pair and the
   * background group, with 2131099653 unused in this class.
   */
  public static final int androidx_core_ripple_material_light = 2131099654;

  public static final int androidx_core_secondary_text_default_material_light = 2131099655;

  /**
   * Four consecutive values, 2131099656 through 2131099659, in text order of their names:
   * floating_dark, floating_light, then the plain dark and light entries.
   */
  public static final int background_floating_material_dark = 2131099656;

  public static final int background_floating_material_light = 2131099657;

  public static final int background_material_dark = 2131099658;

  public static final int background_material_light = 2131099659;

  /**
   * Value jumps by 105, from 2131099659 to 2131099764, so position in the file says nothing about
   * numeric distance.
   */
  public static final int foreground_material_dark = 2131099764;

  public static final int foreground_material_light = 2131099765;

  /**
   * Twelve consecutive values, 2131099801 through 2131099812, follow the text order of the names,
   * not the number inside them. For example, material_grey_50 is 2131099808, above
   * material_grey_300's 2131099807, so no value can be derived from that number.
   */
  public static final int material_blue_grey_800 = 2131099801;

  public static final int material_blue_grey_900 = 2131099802;

  public static final int material_blue_grey_950 = 2131099803;

  public static final int material_deep_teal_200 = 2131099804;

  public static final int material_deep_teal_500 = 2131099805;

  public static final int material_grey_100 = 2131099806;

  public static final int material_grey_300 = 2131099807;

  public static final int material_grey_50 = 2131099808;

  public static final int material_grey_600 = 2131099809;

  public static final int material_grey_800 = 2131099810;

  public static final int material_grey_850 = 2131099811;

  public static final int material_grey_900 = 2131099812;

  /**
   * Two adjacent values, 2131099867 and 2131099868, after a gap of 55 from material_grey_900.
   */
  public static final int notification_action_color_filter = 2131099867;

  public static final int notification_icon_bg_color = 2131099868;

  /**
   * Six consecutive values, 2131099873 to 2131099878, grouped as primary_dark, primary and
   * primary_text, with each _dark entry one below its _light partner.
   */
  public static final int primary_dark_material_dark = 2131099873;

  public static final int primary_dark_material_light = 2131099874;

  public static final int primary_material_dark = 2131099875;

  public static final int primary_material_light = 2131099876;

  public static final int primary_text_default_material_dark = 2131099877;

  public static final int primary_text_default_material_light = 2131099878;

  /**
   * 2131099891 and 2131099892. The next field, at 71, skips 2131099893.
   */
  public static final int secondary_text_default_material_dark = 2131099891;

  public static final int secondary_text_default_material_light = 2131099892;

  /**
   * The sesl_ fields start here and run mostly consecutively, in text order of their names, up to
   * sesl_tooltip_foreground_light near the end.
   */
  public static final int sesl_action_bar_background_color_dark = 2131099894;

  public static final int sesl_action_bar_background_color_light = 2131099895;

  public static final int sesl_action_bar_ripple_color = 2131099896;

  public static final int sesl_action_bar_text_color_menu_dark = 2131099897;

  public static final int sesl_action_bar_text_color_menu_light = 2131099898;

  public static final int sesl_action_bar_text_color_subtitle_dark = 2131099899;

  public static final int sesl_action_bar_text_color_subtitle_light = 2131099900;

  public static final int sesl_action_bar_text_color_title_dark = 2131099901;

  public static final int sesl_action_bar_text_color_title_light = 2131099902;

  public static final int sesl_action_bar_toast_text_color_light = 2131099903;

  public static final int sesl_action_menu_text_dark = 2131099904;

  public static final int sesl_action_menu_text_light = 2131099905;

  public static final int sesl_background_cache_hint_selector = 2131099906;

  public static final int sesl_background_color_dark = 2131099907;

  public static final int sesl_background_color_light = 2131099908;

  public static final int sesl_background_floating_dark = 2131099909;

  public static final int sesl_background_floating_light = 2131099910;

  /**
   * After sesl_black (2131099913) the next value is 2131099936, a gap of 23, so the sesl_ block is
   * not one unbroken run.
   */
  public static final int sesl_black = 2131099913;

  public static final int sesl_btn_background_color_dark = 2131099936;

  public static final int sesl_btn_background_color_light = 2131099937;

  public static final int sesl_btn_colored_borderless_text = 2131099938;

  public static final int sesl_btn_default_color_dark = 2131099939;

  public static final int sesl_btn_default_color_light = 2131099940;

  public static final int sesl_btn_default_text_color_dark = 2131099941;

  public static final int sesl_btn_default_text_color_light = 2131099942;

  public static final int sesl_btn_text_color_dark = 2131099943;

  public static final int sesl_btn_text_color_light = 2131099944;

  /**
   * Adjacent values 2131099945 and 2131099946. The off entry sorts first by name and so gets the
   * lower id.
   */
  public static final int sesl_check_off = 2131099945;

  public static final int sesl_check_on = 2131099946;

  public static final int sesl_context_menu_title_text_color = 2131099947;

  public static final int sesl_context_menu_title_text_color_dark = 2131099948;

  public static final int sesl_control_activated_color = 2131099949;

  public static final int sesl_control_normal_color_light = 2131099950;

  /**
   * Resumes at 2131099965 after sesl_control_normal_color_light's 2131099950. The dialog group
   * that follows runs from 2131099969 without a break up to 2131099986.
   */
  public static final int sesl_description_text_color_dark = 2131099965;

  public static final int sesl_description_text_color_light = 2131099966;

  public static final int sesl_dialog_body_text_color_dark = 2131099969;

  public static final int sesl_dialog_body_text_color_light = 2131099970;

  public static final int sesl_dialog_button_text_color_dark = 2131099971;

  public static final int sesl_dialog_button_text_color_light = 2131099972;

  public static final int sesl_dialog_divider_color_material_dark = 2131099973;

  public static final int sesl_dialog_divider_color_material_light = 2131099974;

  public static final int sesl_dialog_list_text_color_dark = 2131099975;

  public static final int sesl_dialog_list_text_color_light = 2131099976;

  public static final int sesl_dialog_scrollbar_handle_tint_color_mtrl_dark = 2131099977;

  public static final int sesl_dialog_scrollbar_handle_tint_color_mtrl_light = 2131099978;

  public static final int sesl_dialog_show_button_background_color = 2131099979;

  public static final int sesl_dialog_sub_text_color_material_dark = 2131099980;

  public static final int sesl_dialog_sub_text_color_material_light = 2131099981;

  public static final int sesl_dialog_text_body_color = 2131099982;

  public static final int sesl_dialog_title_text_color_dark = 2131099983;

  public static final int sesl_dialog_title_text_color_light = 2131099984;

  public static final int sesl_dialog_window_background_color_material_dark = 2131099985;

  public static final int sesl_dialog_window_background_color_material_light = 2131099986;

  public static final int sesl_dropdown_scrollbar_handle_color_dark = 2131099987;

  public static final int sesl_dropdown_scrollbar_handle_color_light = 2131099988;

  /**
   * The edit_text fields mix forms with and without _color in the name, for example
   * sesl_edit_text_color_dark (2131099989) and sesl_edit_text_dark (2131099993). These are
   * separate ids, not aliases.
   */
  public static final int sesl_edit_text_color_dark = 2131099989;

  public static final int sesl_edit_text_color_disabled_dark = 2131099990;

  public static final int sesl_edit_text_color_disabled_light = 2131099991;

  public static final int sesl_edit_text_color_light = 2131099992;

  public static final int sesl_edit_text_dark = 2131099993;

  public static final int sesl_edit_text_hint_color_dark = 2131099994;

  public static final int sesl_edit_text_hint_color_light = 2131099995;

  public static final int sesl_edit_text_light = 2131099996;

  public static final int sesl_edit_text_tint_color_disabled_dark = 2131099997;

  public static final int sesl_edit_text_tint_color_disabled_light = 2131099998;

  public static final int sesl_edit_text_tint_color_unfocused_dark = 2131099999;

  public static final int sesl_edit_text_tint_color_unfocused_light = 2131100000;

  public static final int sesl_error_color = 2131100001;

  public static final int sesl_extended_appbar_subtitle_dark = 2131100002;

  public static final int sesl_extended_appbar_subtitle_light = 2131100003;

  public static final int sesl_fragment_bgcolor = 2131100004;

  public static final int sesl_fragment_fgcolor = 2131100005;

  public static final int sesl_highlighted_text_color_dark = 2131100006;

  public static final int sesl_highlighted_text_color_light = 2131100007;

  public static final int sesl_input_method_navigation_guard = 2131100008;

  public static final int sesl_list_divider_color_dark = 2131100009;

  public static final int sesl_list_divider_color_light = 2131100010;

  public static final int sesl_list_go_to_top_arrow_bottom_dark = 2131100011;

  public static final int sesl_list_go_to_top_arrow_bottom_light = 2131100012;

  public static final int sesl_list_go_to_top_arrow_top_dark = 2131100013;

  public static final int sesl_list_go_to_top_arrow_top_light = 2131100014;

  public static final int sesl_list_go_to_top_inner_round_dark = 2131100015;

  public static final int sesl_list_go_to_top_inner_round_light = 2131100016;

  public static final int sesl_list_go_to_top_outer_round_dark = 2131100017;

  public static final int sesl_list_go_to_top_outer_round_light = 2131100018;

  public static final int sesl_list_go_to_top_ripple_dark = 2131100019;

  public static final int sesl_list_go_to_top_ripple_light = 2131100020;

  public static final int sesl_list_ripple_color_dark = 2131100021;

  public static final int sesl_list_ripple_color_light = 2131100022;

  public static final int sesl_list_subheader_text_color = 2131100023;

  public static final int sesl_list_subheader_text_color_dark = 2131100024;

  /**
   * Numbered entries, 2131100025 and 2131100026. As with material_grey, the digit in the name does
   * not set the value.
   */
  public static final int sesl_loading_progress_color1 = 2131100025;

  public static final int sesl_loading_progress_color2 = 2131100026;

  public static final int sesl_menu_badge_background_color = 2131100027;

  public static final int sesl_menu_badge_text_color = 2131100028;

  public static final int sesl_menu_popup_background_color = 2131100029;

  public static final int sesl_menu_popup_background_color_dark = 2131100030;

  public static final int sesl_menu_popup_background_stroke_color = 2131100031;

  public static final int sesl_menu_popup_background_stroke_color_dark = 2131100032;

  /**
   * Blank final with no initializer, so it is not a constant variable. javac will not inline it
   * into callers, a switch cannot use it as a case label, and reading it from another class
   * triggers this class's static initialization. Its value, 2131100185, lies outside the run
   * around it, whose neighbours hold 2131100032 and 2131100034.
   */
  public static final int sesl_white;

  /**
   * Continues the run at 2131100034. sesl_white's field sits between this one and the menu popup
   * fields, but its value does not follow them.
   */
  public static final int sesl_popup_menu_item_text_color_checked_dark = 2131100034;

  public static final int sesl_popup_menu_item_text_color_checked_light = 2131100035;

  public static final int sesl_popup_menu_item_text_color_disabled_dark = 2131100036;

  public static final int sesl_popup_menu_item_text_color_disabled_light = 2131100037;

  public static final int sesl_popup_menu_item_text_color_normal = 2131100038;

  public static final int sesl_popup_menu_item_text_color_normal_dark = 2131100039;

  public static final int sesl_popup_menu_item_text_dark = 2131100040;

  public static final int sesl_popup_menu_item_text_light = 2131100041;

  public static final int sesl_primary_color_dark = 2131100042;

  public static final int sesl_primary_color_light = 2131100043;

  public static final int sesl_primary_dark_color_dark = 2131100044;

  public static final int sesl_primary_dark_color_light = 2131100045;

  public static final int sesl_primary_text_color_dark = 2131100046;

  public static final int sesl_primary_text_color_light = 2131100047;

  /**
   * sesl_primary_text_dark and sesl_primary_text_color_dark (2131100048 and 2131100046) are
   * different ids. Choose by exact name.
   */
  public static final int sesl_primary_text_dark = 2131100048;

  public static final int sesl_primary_text_light = 2131100049;

  public static final int sesl_progress_control_color_activated_dark = 2131100050;

  public static final int sesl_progress_control_color_activated_light = 2131100051;

  public static final int sesl_progress_control_color_normal_dark = 2131100052;

  public static final int sesl_progress_control_color_normal_light = 2131100053;

  /**
   * Only the _light form of the background and circle text entries is declared, and the horizontal
   * entry has no suffix.
   */
  public static final int sesl_progress_dialog_background_color_light = 2131100054;

  public static final int sesl_progress_dialog_circle_text_color_light = 2131100055;

  public static final int sesl_progress_dialog_horizontal_text_color = 2131100056;

  public static final int sesl_ripple_color_dark = 2131100057;

  public static final int sesl_ripple_color_light = 2131100058;

  public static final int sesl_round_and_bgcolor_dark = 2131100059;

  public static final int sesl_round_and_bgcolor_light = 2131100060;

  public static final int sesl_scrollbar_handle_tint_color_dark = 2131100061;

  public static final int sesl_scrollbar_handle_tint_color_light = 2131100062;

  public static final int sesl_search_result_subtitle_text_color = 2131100063;

  public static final int sesl_search_result_title_text_color = 2131100064;

  public static final int sesl_search_textfield_color = 2131100065;

  public static final int sesl_search_textfield_color_dark = 2131100066;

  public static final int sesl_search_url_text = 2131100067;

  public static final int sesl_search_url_text_default = 2131100068;

  public static final int sesl_search_url_text_pressed = 2131100069;

  public static final int sesl_search_url_text_selected = 2131100070;

  public static final int sesl_search_view_background_hint_text_color_dark = 2131100071;

  public static final int sesl_search_view_background_hint_text_color_light = 2131100072;

  public static final int sesl_search_view_background_icon_color_dark = 2131100073;

  public static final int sesl_search_view_background_icon_color_light = 2131100074;

  public static final int sesl_search_view_background_text_color_dark = 2131100075;

  public static final int sesl_search_view_background_text_color_light = 2131100076;

  public static final int sesl_search_view_hint_text_color = 2131100077;

  public static final int sesl_search_view_hint_text_color_dark = 2131100078;

  public static final int sesl_search_view_icon_color = 2131100079;

  public static final int sesl_search_view_icon_color_dark = 2131100080;

  public static final int sesl_search_view_text_color = 2131100081;

  public static final int sesl_search_view_text_color_dark = 2131100082;

  public static final int sesl_secondary_text_color_dark = 2131100083;

  public static final int sesl_secondary_text_color_light = 2131100084;

  public static final int sesl_secondary_text_dark = 2131100085;

  public static final int sesl_secondary_text_light = 2131100086;

  /**
   * Seekbar fields run consecutively from 2131100087 to 2131100095. Only the disable and
   * overlap_default entries come in _dark/_light pairs.
   */
  public static final int sesl_seekbar_control_color_activated = 2131100087;

  public static final int sesl_seekbar_control_color_default = 2131100088;

  public static final int sesl_seekbar_control_color_secondary = 2131100089;

  public static final int sesl_seekbar_disable_color_activated_dark = 2131100090;

  public static final int sesl_seekbar_disable_color_activated_light = 2131100091;

  public static final int sesl_seekbar_overlap_color_activated = 2131100092;

  public static final int sesl_seekbar_overlap_color_default_dark = 2131100093;

  public static final int sesl_seekbar_overlap_color_default_light = 2131100094;

  public static final int sesl_seekbar_ripple_color = 2131100095;

  public static final int sesl_select_dialog_list_item_text_dark = 2131100096;

  public static final int sesl_select_dialog_list_item_text_light = 2131100097;

  public static final int sesl_show_button_background_color = 2131100098;

  public static final int sesl_show_button_background_stroke_color = 2131100099;

  public static final int sesl_show_button_shapes_color_default = 2131100100;

  public static final int sesl_show_button_shapes_color_disabled = 2131100101;

  public static final int sesl_show_button_shapes_stroke_color_default = 2131100102;

  public static final int sesl_show_button_shapes_stroke_color_disabled = 2131100103;

  /**
   * Starts at 2131100105, skipping 2131100104 after
   * sesl_show_button_shapes_stroke_color_disabled's 2131100103.
   */
  public static final int sesl_spinner_dropdown_item_checkmark = 2131100105;

  public static final int sesl_spinner_dropdown_item_text_color_disabled_dark = 2131100106;

  public static final int sesl_spinner_dropdown_item_text_color_disabled_light = 2131100107;

  public static final int sesl_spinner_dropdown_item_text_color_normal_dark = 2131100108;

  public static final int sesl_spinner_dropdown_item_text_color_normal_light = 2131100109;

  public static final int sesl_spinner_dropdown_text_color_dark = 2131100110;

  public static final int sesl_spinner_dropdown_text_color_light = 2131100111;

  public static final int sesl_spinner_icon_color_default_dark = 2131100112;

  public static final int sesl_spinner_icon_color_default_light = 2131100113;

  public static final int sesl_spinner_icon_color_disabled_dark = 2131100114;

  public static final int sesl_spinner_icon_color_disabled_light = 2131100115;

  public static final int sesl_spinner_item_text_color_disabled_dark = 2131100116;

  public static final int sesl_spinner_item_text_color_disabled_light = 2131100117;

  public static final int sesl_spinner_item_text_color_normal_dark = 2131100118;

  public static final int sesl_spinner_item_text_color_normal_light = 2131100119;

  public static final int sesl_spinner_item_text_dark = 2131100120;

  public static final int sesl_spinner_item_text_light = 2131100121;

  public static final int sesl_status_bar_color_dark = 2131100122;

  public static final int sesl_status_bar_color_light = 2131100123;

  public static final int sesl_switch_divider_color_dark = 2131100124;

  public static final int sesl_switch_divider_color_light = 2131100125;

  /**
   * Switch thumb and track fields run from 2131100126 to 2131100145. Some come in plain and _dark
   * pairs, some have only a _light form, and some have no suffix at all.
   */
  public static final int sesl_switch_thumb_off_color = 2131100126;

  public static final int sesl_switch_thumb_off_disabled_color = 2131100127;

  public static final int sesl_switch_thumb_off_disabled_color_dark = 2131100128;

  public static final int sesl_switch_thumb_off_disabled_stroke_color = 2131100129;

  public static final int sesl_switch_thumb_off_disabled_stroke_color_dark = 2131100130;

  public static final int sesl_switch_thumb_off_stroke_color = 2131100131;

  public static final int sesl_switch_thumb_on_color = 2131100132;

  public static final int sesl_switch_thumb_on_disabled_color = 2131100133;

  public static final int sesl_switch_thumb_on_disabled_color_dark = 2131100134;

  public static final int sesl_switch_thumb_on_disabled_stroke_color = 2131100135;

  public static final int sesl_switch_thumb_on_disabled_stroke_color_dark = 2131100136;

  /**
   * Declared only in its _light form in this class. There is no _dark field of the same name to
   * switch to.
   */
  public static final int sesl_switch_thumb_on_stroke_color_light = 2131100137;

  public static final int sesl_switch_track_off_color = 2131100138;

  public static final int sesl_switch_track_off_disabled_color = 2131100139;

  public static final int sesl_switch_track_off_disabled_stroke_color = 2131100140;

  public static final int sesl_switch_track_off_disabled_stroke_color_dark = 2131100141;

  public static final int sesl_switch_track_off_stroke_color = 2131100142;

  public static final int sesl_switch_track_off_stroke_color_dark = 2131100143;

  /**
   * Like the thumb stroke entry above, only a _light form of this name exists here.
   */
  public static final int sesl_switch_track_on_color_light = 2131100144;

  public static final int sesl_switch_track_on_disabled_color = 2131100145;

  public static final int sesl_switchbar_off_background_color_dark = 2131100146;

  public static final int sesl_switchbar_off_background_color_light = 2131100147;

  public static final int sesl_switchbar_off_text_color_dark = 2131100148;

  public static final int sesl_switchbar_off_text_color_light = 2131100149;

  public static final int sesl_switchbar_on_background_color_dark = 2131100150;

  public static final int sesl_switchbar_on_background_color_light = 2131100151;

  /**
   * Ends the run at 2131100152. No _dark form of this name is declared, unlike the other switchbar
   * entries above.
   */
  public static final int sesl_switchbar_on_text_color_light = 2131100152;

  /**
   * These values, 2131100192 and 2131100193, are higher than every sesl_thumb and sesl_tooltip
   * value declared after them. From here to the end of the class, declaration order no longer
   * matches numeric order.
   */
  public static final int switch_thumb_normal_material_dark = 2131100192;

  public static final int switch_thumb_normal_material_light = 2131100193;

  /**
   * Drops back to 2131100179, below the switch_thumb values just above. The run then climbs by one
   * per field through the tooltip entries.
   */
  public static final int sesl_thumb_control_color_activated = 2131100179;

  public static final int sesl_thumb_tint_color_disabled = 2131100180;

  /**
   * Two consecutive _dark/_light pairs, 2131100181 through 2131100184. The highest of them is one
   * below sesl_white's value.
   */
  public static final int sesl_tooltip_background_dark = 2131100181;

  public static final int sesl_tooltip_background_light = 2131100182;

  public static final int sesl_tooltip_foreground_dark = 2131100183;

  public static final int sesl_tooltip_foreground_light = 2131100184;

  static {
    // Runs once, during class initialization, and is the only assignment the blank final
    // sesl_white may receive; a second assignment or a missing one would fail to compile. Because
    // callers read the field at run time, changing 2131100185 here reaches them without
    // recompiling them, unlike every other field.
    sesl_white = 2131100185;
  }
}
