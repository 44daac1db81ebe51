/*
 * Maps color names to fixed int identifiers, one public static final field per color, with no
 * methods and no mutable state; the class is final, and because it declares no constructor Java
 * gives it a public no-argument one whose instances hold nothing. Each initializer is a constant
 * expression, so the compiler copies the number into every class that reads the field, and editing
 * a value here changes nothing in those callers until they are recompiled. The same rule lets any
 * field serve as a switch case label. Names run in alphabetical order and values rise strictly
 * with them, so no two fields share a number.
 */
package app.picker.res;

// Color resource ids.
public final class ColorResources {
  /**
   * Lowest value in the class, 0x7f050000, which is 2131034112 in decimal. Every later field is
   * larger, up to 0x7f050221 in the last field, and all of them stay below Integer.MAX_VALUE
   * (0x7fffffff), so they are positive and compare correctly as signed ints.
   */
  public static final int abc_tint_btn_checkable = 0x7f050000;

  /**
   * The value jumps from 0x7f050000 to 0x7f050003, so no field here has 0x7f050001 or 0x7f050002.
   * The numbers are sparse and cannot be turned into array indexes or counted to find how many
   * colors exist.
   */
  public static final int accent_material_dark = 0x7f050003;

  /**
   * The _dark and _light forms of one name sit next to each other because "dark" sorts before
   * "light". Here that puts the light value one above the dark one, 0x7f050004 against 0x7f050003,
   * but the gap grows when other names sort between the two.
   */
  public static final int accent_material_light = 0x7f050004;

  /**
   * One more single skipped value: 0x7f050005 lies between this field and the one above and is
   * named by nothing here. Anyone scanning the list for a free number has to check both
   * neighbours, not assume the sequence is dense.
   */
  public static final int androidx_core_ripple_material_light = 0x7f050006;

  public static final int androidx_core_secondary_text_default_material_light = 0x7f050007;

  public static final int background_floating_material_dark = 0x7f050008;

  public static final int background_floating_material_light = 0x7f050009;

  public static final int background_material_dark = 0x7f05000a;

  public static final int background_material_light = 0x7f05000b;

  /**
   * This is the widest gap near the top. After 0x7f05000b the next value is 0x7f050074, so the 104
   * values 0x7f05000c through 0x7f050073 have no field here. A field named to sort between the
   * background and foreground entries would have room to keep the rising order.
   */
  public static final int foreground_material_dark = 0x7f050074;

  public static final int foreground_material_light = 0x7f050075;

  public static final int material_blue_grey_800 = 0x7f050099;

  public static final int material_blue_grey_900 = 0x7f05009a;

  public static final int material_blue_grey_950 = 0x7f05009b;

  public static final int material_deep_teal_200 = 0x7f05009c;

  public static final int material_deep_teal_500 = 0x7f05009d;

  public static final int material_grey_100 = 0x7f05009e;

  public static final int material_grey_300 = 0x7f05009f;

  /**
   * Names sort as plain strings, not as numbers, which is why the 50 entry follows the 300 entry
   * and precedes the 600 entry. Its value 0x7f0500a0 fits that string order, one above 0x7f05009f
   * and one below 0x7f0500a1.
   */
  public static final int material_grey_50 = 0x7f0500a0;

  public static final int material_grey_600 = 0x7f0500a1;

  public static final int material_grey_800 = 0x7f0500a2;

  public static final int material_grey_850 = 0x7f0500a3;

  public static final int material_grey_900 = 0x7f0500a4;

  /**
   * After the grey entries end at 0x7f0500a4, values resume here at 0x7f0500db, a gap of 54 unused
   * numbers (0x7f0500a5 through 0x7f0500da).
   */
  public static final int notification_action_color_filter = 0x7f0500db;

  public static final int notification_icon_bg_color = 0x7f0500dc;

  /**
   * "dark" sorts before "material" at the second word, so both primary_dark_ fields (0x7f0500e1,
   * 0x7f0500e2) come before the primary_material_ pair. The four values 0x7f0500dd to 0x7f0500e0
   * above them are unused.
   */
  public static final int primary_dark_material_dark = 0x7f0500e1;

  public static final int primary_dark_material_light = 0x7f0500e2;

  public static final int primary_material_dark = 0x7f0500e3;

  public static final int primary_material_light = 0x7f0500e4;

  public static final int primary_text_default_material_dark = 0x7f0500e5;

  public static final int primary_text_default_material_light = 0x7f0500e6;

  /**
   * Values jump from 0x7f0500e6 to 0x7f0500f3, leaving the twelve numbers 0x7f0500e7 through
   * 0x7f0500f2 without a field.
   */
  public static final int secondary_text_default_material_dark = 0x7f0500f3;

  public static final int secondary_text_default_material_light = 0x7f0500f4;

  /**
   * The sesl_ prefixed fields start here at 0x7f0500f6 and run to 0x7f050219. "secondary" sorts
   * before them because 'c' comes before 's', and the two switch_ fields at the end follow them
   * because 'e' comes before 'w'.
   */
  public static final int sesl_action_bar_background_color_dark = 0x7f0500f6;

  public static final int sesl_action_bar_background_color_light = 0x7f0500f7;

  public static final int sesl_action_bar_ripple_color = 0x7f0500f8;

  public static final int sesl_action_bar_text_color_menu_dark = 0x7f0500f9;

  public static final int sesl_action_bar_text_color_menu_light = 0x7f0500fa;

  public static final int sesl_action_bar_text_color_subtitle_dark = 0x7f0500fb;

  public static final int sesl_action_bar_text_color_subtitle_light = 0x7f0500fc;

  public static final int sesl_action_bar_text_color_title_dark = 0x7f0500fd;

  public static final int sesl_action_bar_text_color_title_light = 0x7f0500fe;

  public static final int sesl_action_bar_toast_text_color_light = 0x7f0500ff;

  public static final int sesl_action_menu_text_dark = 0x7f050100;

  public static final int sesl_action_menu_text_light = 0x7f050101;

  /**
   * "cache" sorts before "color" because 'a' comes before 'o', so this field takes 0x7f050102
   * ahead of the background color pair at 0x7f050103 and 0x7f050104.
   */
  public static final int sesl_background_cache_hint_selector = 0x7f050102;

  public static final int sesl_background_color_dark = 0x7f050103;

  public static final int sesl_background_color_light = 0x7f050104;

  public static final int sesl_background_floating_dark = 0x7f050105;

  public static final int sesl_background_floating_light = 0x7f050106;

  /**
   * 0x7f050109 follows 0x7f050106 with two unused values. The next field jumps to 0x7f050120,
   * which leaves the 22 values 0x7f05010a through 0x7f05011f without a field here.
   */
  public static final int sesl_black = 0x7f050109;

  public static final int sesl_btn_background_color_dark = 0x7f050120;

  public static final int sesl_btn_background_color_light = 0x7f050121;

  public static final int sesl_btn_colored_borderless_text = 0x7f050122;

  public static final int sesl_btn_default_color_dark = 0x7f050123;

  public static final int sesl_btn_default_color_light = 0x7f050124;

  public static final int sesl_btn_default_text_color_dark = 0x7f050125;

  public static final int sesl_btn_default_text_color_light = 0x7f050126;

  public static final int sesl_btn_text_color_dark = 0x7f050127;

  public static final int sesl_btn_text_color_light = 0x7f050128;

  public static final int sesl_check_off = 0x7f050129;

  /**
   * "off" sorts before "on" because 'f' (0x66) comes before 'n' (0x6E), so the off field gets
   * 0x7f050129 and this one 0x7f05012a.
   */
  public static final int sesl_check_on = 0x7f05012a;

  /**
   * A name without a theme suffix is a prefix of its _dark form, so it sorts directly before it.
   * This unsuffixed field therefore gets 0x7f05012b and the _dark one 0x7f05012c, and the list
   * subheader pair at 0x7f050177 and 0x7f050178 follows the same pattern.
   */
  public static final int sesl_context_menu_title_text_color = 0x7f05012b;

  public static final int sesl_context_menu_title_text_color_dark = 0x7f05012c;

  public static final int sesl_control_activated_color = 0x7f05012d;

  public static final int sesl_control_normal_color_light = 0x7f05012e;

  public static final int sesl_date_picker_button_tint_color_dark = 0x7f05012f;

  public static final int sesl_date_picker_button_tint_color_light = 0x7f050130;

  public static final int sesl_date_picker_normal_day_number_text_color_dark = 0x7f050131;

  public static final int sesl_date_picker_normal_day_number_text_color_light = 0x7f050132;

  public static final int sesl_date_picker_normal_text_color_dark = 0x7f050133;

  public static final int sesl_date_picker_normal_text_color_light = 0x7f050134;

  public static final int sesl_date_picker_saturday_text_color_light = 0x7f050135;

  public static final int sesl_date_picker_saturday_week_text_color_light = 0x7f050136;

  public static final int sesl_date_picker_selected_day_number_text_color_dark = 0x7f050137;

  public static final int sesl_date_picker_selected_day_number_text_color_light = 0x7f050138;

  /**
   * "number" sorts before "text", so this field lands at 0x7f050139, ahead of the sunday_text pair
   * at 0x7f05013a and 0x7f05013b, even though it shares the sunday_ prefix with them.
   */
  public static final int sesl_date_picker_sunday_number_text_color_light = 0x7f050139;

  public static final int sesl_date_picker_sunday_text_color_dark = 0x7f05013a;

  public static final int sesl_date_picker_sunday_text_color_light = 0x7f05013b;

  public static final int sesl_date_picker_weekday_number_text_color = 0x7f05013c;

  public static final int sesl_description_text_color_dark = 0x7f05013d;

  public static final int sesl_description_text_color_light = 0x7f05013e;

  /**
   * Two values, 0x7f05013f and 0x7f050140, are skipped between the description fields and the
   * first dialog field here.
   */
  public static final int sesl_dialog_body_text_color_dark = 0x7f050141;

  public static final int sesl_dialog_body_text_color_light = 0x7f050142;

  public static final int sesl_dialog_button_text_color_dark = 0x7f050143;

  public static final int sesl_dialog_button_text_color_light = 0x7f050144;

  public static final int sesl_dialog_divider_color_material_dark = 0x7f050145;

  public static final int sesl_dialog_divider_color_material_light = 0x7f050146;

  public static final int sesl_dialog_list_text_color_dark = 0x7f050147;

  public static final int sesl_dialog_list_text_color_light = 0x7f050148;

  public static final int sesl_dialog_scrollbar_handle_tint_color_mtrl_dark = 0x7f050149;

  public static final int sesl_dialog_scrollbar_handle_tint_color_mtrl_light = 0x7f05014a;

  public static final int sesl_dialog_show_button_background_color = 0x7f05014b;

  public static final int sesl_dialog_sub_text_color_material_dark = 0x7f05014c;

  public static final int sesl_dialog_sub_text_color_material_light = 0x7f05014d;

  public static final int sesl_dialog_text_body_color = 0x7f05014e;

  public static final int sesl_dialog_title_text_color_dark = 0x7f05014f;

  public static final int sesl_dialog_title_text_color_light = 0x7f050150;

  public static final int sesl_dialog_window_background_color_material_dark = 0x7f050151;

  public static final int sesl_dialog_window_background_color_material_light = 0x7f050152;

  public static final int sesl_dropdown_scrollbar_handle_color_dark = 0x7f050153;

  public static final int sesl_dropdown_scrollbar_handle_color_light = 0x7f050154;

  /**
   * The _dark and _light forms of this name are three apart, 0x7f050155 and 0x7f050158, because
   * the two disabled variants sort between them. Adding one to the dark id gives 0x7f050156, which
   * is the disabled dark field, not the light color.
   */
  public static final int sesl_edit_text_color_dark = 0x7f050155;

  public static final int sesl_edit_text_color_disabled_dark = 0x7f050156;

  public static final int sesl_edit_text_color_disabled_light = 0x7f050157;

  public static final int sesl_edit_text_color_light = 0x7f050158;

  /**
   * "color" sorts before "dark", so this shorter name comes after every edit_text_color field, at
   * 0x7f050159, and does not precede them.
   */
  public static final int sesl_edit_text_dark = 0x7f050159;

  public static final int sesl_edit_text_hint_color_dark = 0x7f05015a;

  public static final int sesl_edit_text_hint_color_light = 0x7f05015b;

  public static final int sesl_edit_text_light = 0x7f05015c;

  public static final int sesl_edit_text_tint_color_disabled_dark = 0x7f05015d;

  public static final int sesl_edit_text_tint_color_disabled_light = 0x7f05015e;

  public static final int sesl_edit_text_tint_color_unfocused_dark = 0x7f05015f;

  public static final int sesl_edit_text_tint_color_unfocused_light = 0x7f050160;

  public static final int sesl_error_color = 0x7f050161;

  public static final int sesl_extended_appbar_subtitle_dark = 0x7f050162;

  public static final int sesl_extended_appbar_subtitle_light = 0x7f050163;

  public static final int sesl_fragment_bgcolor = 0x7f050164;

  public static final int sesl_fragment_fgcolor = 0x7f050165;

  public static final int sesl_highlighted_text_color_dark = 0x7f050166;

  public static final int sesl_highlighted_text_color_light = 0x7f050167;

  public static final int sesl_input_method_navigation_guard = 0x7f050168;

  public static final int sesl_list_divider_color_dark = 0x7f050169;

  public static final int sesl_list_divider_color_light = 0x7f05016a;

  public static final int sesl_list_go_to_top_arrow_bottom_dark = 0x7f05016b;

  public static final int sesl_list_go_to_top_arrow_bottom_light = 0x7f05016c;

  public static final int sesl_list_go_to_top_arrow_top_dark = 0x7f05016d;

  public static final int sesl_list_go_to_top_arrow_top_light = 0x7f05016e;

  public static final int sesl_list_go_to_top_inner_round_dark = 0x7f05016f;

  public static final int sesl_list_go_to_top_inner_round_light = 0x7f050170;

  public static final int sesl_list_go_to_top_outer_round_dark = 0x7f050171;

  public static final int sesl_list_go_to_top_outer_round_light = 0x7f050172;

  public static final int sesl_list_go_to_top_ripple_dark = 0x7f050173;

  public static final int sesl_list_go_to_top_ripple_light = 0x7f050174;

  public static final int sesl_list_ripple_color_dark = 0x7f050175;

  public static final int sesl_list_ripple_color_light = 0x7f050176;

  public static final int sesl_list_subheader_text_color = 0x7f050177;

  public static final int sesl_list_subheader_text_color_dark = 0x7f050178;

  /**
   * Trailing digits compare as characters, so color1 at 0x7f050179 precedes color2 at 0x7f05017a.
   * A name ending in 10 would sort between these two, not after them.
   */
  public static final int sesl_loading_progress_color1 = 0x7f050179;

  public static final int sesl_loading_progress_color2 = 0x7f05017a;

  public static final int sesl_menu_badge_background_color = 0x7f05017b;

  public static final int sesl_menu_badge_text_color = 0x7f05017c;

  public static final int sesl_menu_popup_background_color = 0x7f05017d;

  public static final int sesl_menu_popup_background_color_dark = 0x7f05017e;

  public static final int sesl_menu_popup_background_stroke_color = 0x7f05017f;

  public static final int sesl_menu_popup_background_stroke_color_dark = 0x7f050180;

  public static final int sesl_number_picker_text_color = 0x7f050181;

  public static final int sesl_popup_menu_item_text_color_checked_dark = 0x7f050182;

  public static final int sesl_popup_menu_item_text_color_checked_light = 0x7f050183;

  public static final int sesl_popup_menu_item_text_color_disabled_dark = 0x7f050184;

  public static final int sesl_popup_menu_item_text_color_disabled_light = 0x7f050185;

  /**
   * The unsuffixed _normal name at 0x7f050186 sorts just before its _normal_dark form at
   * 0x7f050187. Both come before the shorter text_dark and text_light names at 0x7f050188 and
   * 0x7f050189, because "color" sorts ahead of "dark".
   */
  public static final int sesl_popup_menu_item_text_color_normal = 0x7f050186;

  public static final int sesl_popup_menu_item_text_color_normal_dark = 0x7f050187;

  public static final int sesl_popup_menu_item_text_dark = 0x7f050188;

  public static final int sesl_popup_menu_item_text_light = 0x7f050189;

  public static final int sesl_primary_color_dark = 0x7f05018a;

  public static final int sesl_primary_color_light = 0x7f05018b;

  public static final int sesl_primary_dark_color_dark = 0x7f05018c;

  public static final int sesl_primary_dark_color_light = 0x7f05018d;

  public static final int sesl_primary_text_color_dark = 0x7f05018e;

  public static final int sesl_primary_text_color_light = 0x7f05018f;

  public static final int sesl_primary_text_dark = 0x7f050190;

  public static final int sesl_primary_text_light = 0x7f050191;

  public static final int sesl_progress_control_color_activated_dark = 0x7f050192;

  public static final int sesl_progress_control_color_activated_light = 0x7f050193;

  public static final int sesl_progress_control_color_normal_dark = 0x7f050194;

  public static final int sesl_progress_control_color_normal_light = 0x7f050195;

  public static final int sesl_progress_dialog_background_color_light = 0x7f050196;

  public static final int sesl_progress_dialog_circle_text_color_light = 0x7f050197;

  public static final int sesl_progress_dialog_horizontal_text_color = 0x7f050198;

  public static final int sesl_ripple_color_dark = 0x7f050199;

  public static final int sesl_ripple_color_light = 0x7f05019a;

  public static final int sesl_round_and_bgcolor_dark = 0x7f05019b;

  public static final int sesl_round_and_bgcolor_light = 0x7f05019c;

  public static final int sesl_scrollbar_handle_tint_color_dark = 0x7f05019d;

  public static final int sesl_scrollbar_handle_tint_color_light = 0x7f05019e;

  public static final int sesl_search_result_subtitle_text_color = 0x7f05019f;

  public static final int sesl_search_result_title_text_color = 0x7f0501a0;

  public static final int sesl_search_textfield_color = 0x7f0501a1;

  public static final int sesl_search_textfield_color_dark = 0x7f0501a2;

  /**
   * The base name and its _default, _pressed and _selected forms take four consecutive values,
   * 0x7f0501a3 to 0x7f0501a6, because nothing else sorts between them.
   */
  public static final int sesl_search_url_text = 0x7f0501a3;

  public static final int sesl_search_url_text_default = 0x7f0501a4;

  public static final int sesl_search_url_text_pressed = 0x7f0501a5;

  public static final int sesl_search_url_text_selected = 0x7f0501a6;

  public static final int sesl_search_view_background_hint_text_color_dark = 0x7f0501a7;

  public static final int sesl_search_view_background_hint_text_color_light = 0x7f0501a8;

  public static final int sesl_search_view_background_icon_color_dark = 0x7f0501a9;

  public static final int sesl_search_view_background_icon_color_light = 0x7f0501aa;

  public static final int sesl_search_view_background_text_color_dark = 0x7f0501ab;

  public static final int sesl_search_view_background_text_color_light = 0x7f0501ac;

  public static final int sesl_search_view_hint_text_color = 0x7f0501ad;

  public static final int sesl_search_view_hint_text_color_dark = 0x7f0501ae;

  public static final int sesl_search_view_icon_color = 0x7f0501af;

  public static final int sesl_search_view_icon_color_dark = 0x7f0501b0;

  public static final int sesl_search_view_text_color = 0x7f0501b1;

  public static final int sesl_search_view_text_color_dark = 0x7f0501b2;

  public static final int sesl_secondary_text_color_dark = 0x7f0501b3;

  public static final int sesl_secondary_text_color_light = 0x7f0501b4;

  public static final int sesl_secondary_text_dark = 0x7f0501b5;

  public static final int sesl_secondary_text_light = 0x7f0501b6;

  public static final int sesl_seekbar_control_color_activated = 0x7f0501b7;

  public static final int sesl_seekbar_control_color_default = 0x7f0501b8;

  public static final int sesl_seekbar_control_color_secondary = 0x7f0501b9;

  public static final int sesl_seekbar_disable_color_activated_dark = 0x7f0501ba;

  public static final int sesl_seekbar_disable_color_activated_light = 0x7f0501bb;

  public static final int sesl_seekbar_overlap_color_activated = 0x7f0501bc;

  public static final int sesl_seekbar_overlap_color_default_dark = 0x7f0501bd;

  public static final int sesl_seekbar_overlap_color_default_light = 0x7f0501be;

  public static final int sesl_seekbar_ripple_color = 0x7f0501bf;

  public static final int sesl_select_dialog_list_item_text_dark = 0x7f0501c0;

  public static final int sesl_select_dialog_list_item_text_light = 0x7f0501c1;

  public static final int sesl_show_button_background_color = 0x7f0501c2;

  public static final int sesl_show_button_background_stroke_color = 0x7f0501c3;

  public static final int sesl_show_button_shapes_color_default = 0x7f0501c4;

  public static final int sesl_show_button_shapes_color_disabled = 0x7f0501c5;

  public static final int sesl_show_button_shapes_stroke_color_default = 0x7f0501c6;

  public static final int sesl_show_button_shapes_stroke_color_disabled = 0x7f0501c7;

  /**
   * 0x7f0501c8 is skipped between the previous field at 0x7f0501c7 and this one, so the
   * show_button and spinner groups are not contiguous.
   */
  public static final int sesl_spinner_dropdown_item_checkmark = 0x7f0501c9;

  public static final int sesl_spinner_dropdown_item_text_color_disabled_dark = 0x7f0501ca;

  public static final int sesl_spinner_dropdown_item_text_color_disabled_light = 0x7f0501cb;

  public static final int sesl_spinner_dropdown_item_text_color_normal_dark = 0x7f0501cc;

  public static final int sesl_spinner_dropdown_item_text_color_normal_light = 0x7f0501cd;

  public static final int sesl_spinner_dropdown_text_color_dark = 0x7f0501ce;

  public static final int sesl_spinner_dropdown_text_color_light = 0x7f0501cf;

  public static final int sesl_spinner_icon_color_default_dark = 0x7f0501d0;

  public static final int sesl_spinner_icon_color_default_light = 0x7f0501d1;

  public static final int sesl_spinner_icon_color_disabled_dark = 0x7f0501d2;

  public static final int sesl_spinner_icon_color_disabled_light = 0x7f0501d3;

  public static final int sesl_spinner_item_text_color_disabled_dark = 0x7f0501d4;

  public static final int sesl_spinner_item_text_color_disabled_light = 0x7f0501d5;

  public static final int sesl_spinner_item_text_color_normal_dark = 0x7f0501d6;

  public static final int sesl_spinner_item_text_color_normal_light = 0x7f0501d7;

  public static final int sesl_spinner_item_text_dark = 0x7f0501d8;

  public static final int sesl_spinner_item_text_light = 0x7f0501d9;

  public static final int sesl_status_bar_color_dark = 0x7f0501da;

  public static final int sesl_status_bar_color_light = 0x7f0501db;

  public static final int sesl_switch_divider_color_dark = 0x7f0501dc;

  public static final int sesl_switch_divider_color_light = 0x7f0501dd;

  public static final int sesl_switch_thumb_off_color = 0x7f0501de;

  public static final int sesl_switch_thumb_off_disabled_color = 0x7f0501df;

  public static final int sesl_switch_thumb_off_disabled_color_dark = 0x7f0501e0;

  public static final int sesl_switch_thumb_off_disabled_stroke_color = 0x7f0501e1;

  public static final int sesl_switch_thumb_off_disabled_stroke_color_dark = 0x7f0501e2;

  public static final int sesl_switch_thumb_off_stroke_color = 0x7f0501e3;

  public static final int sesl_switch_thumb_on_color = 0x7f0501e4;

  public static final int sesl_switch_thumb_on_disabled_color = 0x7f0501e5;

  public static final int sesl_switch_thumb_on_disabled_color_dark = 0x7f0501e6;

  public static final int sesl_switch_thumb_on_disabled_stroke_color = 0x7f0501e7;

  public static final int sesl_switch_thumb_on_disabled_stroke_color_dark = 0x7f0501e8;

  public static final int sesl_switch_thumb_on_stroke_color_light = 0x7f0501e9;

  public static final int sesl_switch_track_off_color = 0x7f0501ea;

  public static final int sesl_switch_track_off_disabled_color = 0x7f0501eb;

  public static final int sesl_switch_track_off_disabled_stroke_color = 0x7f0501ec;

  public static final int sesl_switch_track_off_disabled_stroke_color_dark = 0x7f0501ed;

  public static final int sesl_switch_track_off_stroke_color = 0x7f0501ee;

  public static final int sesl_switch_track_off_stroke_color_dark = 0x7f0501ef;

  public static final int sesl_switch_track_on_color_light = 0x7f0501f0;

  public static final int sesl_switch_track_on_disabled_color = 0x7f0501f1;

  /**
   * An underscore (0x5F) sorts before the letter b (0x62), so every sesl_switch_ field above comes
   * before these switchbar_ fields. The switchbar_ fields start at 0x7f0501f2, right after
   * 0x7f0501f1.
   */
  public static final int sesl_switchbar_off_background_color_dark = 0x7f0501f2;

  public static final int sesl_switchbar_off_background_color_light = 0x7f0501f3;

  public static final int sesl_switchbar_off_text_color_dark = 0x7f0501f4;

  public static final int sesl_switchbar_off_text_color_light = 0x7f0501f5;

  public static final int sesl_switchbar_on_background_color_dark = 0x7f0501f6;

  public static final int sesl_switchbar_on_background_color_light = 0x7f0501f7;

  public static final int sesl_switchbar_on_text_color_light = 0x7f0501f8;

  /**
   * Values jump from 0x7f0501f8 to 0x7f050213, so the 26 values 0x7f0501f9 through 0x7f050212
   * belong to no field here.
   */
  public static final int sesl_thumb_control_color_activated = 0x7f050213;

  public static final int sesl_thumb_tint_color_disabled = 0x7f050214;

  public static final int sesl_tooltip_background_dark = 0x7f050215;

  public static final int sesl_tooltip_background_light = 0x7f050216;

  public static final int sesl_tooltip_foreground_dark = 0x7f050217;

  public static final int sesl_tooltip_foreground_light = 0x7f050218;

  /**
   * Last of the sesl_ fields at 0x7f050219. The next field is 0x7f050220, which leaves six values,
   * 0x7f05021a to 0x7f05021f, without a field.
   */
  public static final int sesl_white = 0x7f050219;

  public static final int switch_thumb_normal_material_dark = 0x7f050220;

  /**
   * Highest value in the class, 0x7f050221. It pairs with the dark form just above it at
   * 0x7f050220, one apart because no other name sorts between the two.
   */
  public static final int switch_thumb_normal_material_light = 0x7f050221;
}
