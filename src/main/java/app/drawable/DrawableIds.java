/*
 * Holds a fixed set of named int identifiers as public static final fields of one class, so other
 * code can refer to each one by name rather than by number. Most of the fields are compile-time
 * constants set in their own declarations. Four are blank finals that the static block at the end
 * assigns, and other classes read those four at run time. Across all fields, including the four
 * set later, the values rise strictly in declaration order, so every value is distinct.
 */
package app.drawable;

/**
 * Only static fields and a single static initializer live here, so nothing holds per-instance
 * state, and the class is final so it cannot be extended.
 */
public final class DrawableIds {
  /**
   * A compile-time constant like this one is fixed into each class that reads it when that class
   * is compiled. After changing a number here, recompile every class that uses it, or it will keep
   * the old value.
   */
  public static final int abc_btn_check_material_anim = 2131230726;

  public static final int abc_btn_radio_material_anim = 2131230727;

  public static final int abc_ic_star_black_16dp = 2131230728;

  public static final int abc_vector_test = 2131230729;

  /**
   * The step from 2131230729 to 2131230914 leaves a range that no field fills. The values are not
   * dense, so the next number cannot be derived from the previous field.
   */
  public static final int notification_action_background = 2131230914;

  public static final int notification_bg = 2131230915;

  public static final int notification_bg_low = 2131230916;

  public static final int notification_bg_low_normal = 2131230917;

  public static final int notification_bg_low_pressed = 2131230918;

  public static final int notification_bg_normal = 2131230919;

  public static final int notification_bg_normal_pressed = 2131230920;

  public static final int notification_icon_background = 2131230921;

  public static final int notification_template_icon_bg = 2131230922;

  public static final int notification_template_icon_low_bg = 2131230923;

  public static final int notification_tile_bg = 2131230924;

  /**
   * 2131230925 is skipped between notification_tile_bg at 2131230924 and this field, so adjacent
   * declarations do not always differ by one.
   */
  public static final int notify_panel_notification_icon_bg = 2131230926;

  /**
   * Here the dark and light variants sit side by side, dark first, one apart: 2131230979 and
   * 2131230980. Nothing in this class enforces that pairing, so look each variant up by its own
   * name rather than adding one to the other.
   */
  public static final int sesl_action_bar_background_dark = 2131230979;

  public static final int sesl_action_bar_background_light = 2131230980;

  public static final int sesl_action_bar_background_stacked_dark = 2131230981;

  public static final int sesl_action_bar_background_stacked_light = 2131230982;

  public static final int sesl_action_bar_icon_current_location_mtrl = 2131230983;

  public static final int sesl_action_bar_item_background = 2131230984;

  public static final int sesl_action_bar_item_text_background_dark = 2131230985;

  public static final int sesl_action_bar_item_text_background_light = 2131230986;

  public static final int sesl_action_bar_stacked_divider = 2131230987;

  public static final int sesl_action_bar_stacked_divider_alpha = 2131230988;

  public static final int sesl_action_icon_button_show_button_shapes_background = 2131230989;

  public static final int sesl_action_icon_button_show_button_shapes_shape_mark = 2131230990;

  public static final int sesl_action_text_button_show_button_shapes_background = 2131230991;

  public static final int sesl_action_text_button_show_button_shapes_shape_mark = 2131230992;

  public static final int sesl_bottom_left_round = 2131230993;

  /**
   * The value jumps from 2131230993 to 2131231005, leaving eleven numbers, 2131230994 through
   * 2131231004, that no field uses.
   */
  public static final int sesl_bottom_right_round = 2131231005;

  public static final int sesl_btn_check = 2131231006;

  /**
   * The six fields in this group take the consecutive values 2131231007 to 2131231012, while their
   * suffixes run 000, 001, 002, 024, 025, 026. So a suffix is not an offset: _024 is 2131231010,
   * not 2131231007 plus 24. The radio group and both list_choice groups below follow the same
   * pattern.
   */
  public static final int sesl_btn_check_to_on_000 = 2131231007;

  public static final int sesl_btn_check_to_on_001 = 2131231008;

  public static final int sesl_btn_check_to_on_002 = 2131231009;

  public static final int sesl_btn_check_to_on_024 = 2131231010;

  public static final int sesl_btn_check_to_on_025 = 2131231011;

  public static final int sesl_btn_check_to_on_026 = 2131231012;

  public static final int sesl_btn_colored = 2131231013;

  public static final int sesl_btn_default = 2131231014;

  public static final int sesl_btn_default_background = 2131231015;

  public static final int sesl_btn_default_mask = 2131231016;

  public static final int sesl_btn_radio = 2131231017;

  public static final int sesl_btn_radio_to_on_000 = 2131231018;

  public static final int sesl_btn_radio_to_on_001 = 2131231019;

  public static final int sesl_btn_radio_to_on_002 = 2131231020;

  public static final int sesl_btn_radio_to_on_024 = 2131231021;

  public static final int sesl_btn_radio_to_on_025 = 2131231022;

  public static final int sesl_btn_radio_to_on_026 = 2131231023;

  public static final int sesl_control_background = 2131231024;

  /**
   * Numbers 2131231025 through 2131231028 are unused between sesl_control_background and this
   * field.
   */
  public static final int sesl_dialog_background = 2131231029;

  public static final int sesl_dialog_btn_default_borderless = 2131231030;

  public static final int sesl_dialog_btn_default_ripple_shape_mask = 2131231031;

  public static final int sesl_dialog_btn_show_button_shapes_background = 2131231032;

  public static final int sesl_dialog_btn_show_button_shapes_borderless = 2131231033;

  public static final int sesl_dialog_btn_show_button_shapes_ripple_shape_mask = 2131231034;

  public static final int sesl_dialog_btn_show_button_shapes_shape_mask = 2131231035;

  public static final int sesl_dialog_button_disabled_anim = 2131231036;

  public static final int sesl_dialog_scrollbar_handle_dark = 2131231037;

  public static final int sesl_dialog_scrollbar_handle_light = 2131231038;

  /**
   * 2131231039 is skipped between the dialog scrollbar handles and this field.
   */
  public static final int sesl_dropdown_scrollbar_handle_dark = 2131231040;

  public static final int sesl_dropdown_scrollbar_handle_light = 2131231041;

  public static final int sesl_edit_text_background_dark = 2131231042;

  public static final int sesl_edit_text_background_light = 2131231043;

  public static final int sesl_fastscroll_label_left = 2131231044;

  public static final int sesl_fastscroll_label_right = 2131231045;

  public static final int sesl_fastscroll_thumb = 2131231046;

  public static final int sesl_fastscroll_thumb_alpha = 2131231047;

  public static final int sesl_fastscroll_track = 2131231048;

  public static final int sesl_fastscroll_track_alpha = 2131231049;

  /**
   * This is a blank final with no initializer here; the static block assigns it 2131231050.
   * Because it is not a constant variable, it cannot serve as a switch case label. Reading it from
   * another class first triggers initialization of this class, and callers always see the current
   * value without being recompiled.
   */
  public static final int sesl_go_to_top_background_dark;

  /**
   * Same as the field above; the static block assigns it 2131231051, which sits between 2131231050
   * and sesl_go_to_top_dark at 2131231052.
   */
  public static final int sesl_go_to_top_background_light;

  public static final int sesl_go_to_top_dark = 2131231052;

  public static final int sesl_go_to_top_light = 2131231053;

  public static final int sesl_ic_ab_add_mtrl = 2131231054;

  public static final int sesl_ic_ab_app_info_mtrl = 2131231055;

  public static final int sesl_ic_ab_back_dark = 2131231056;

  public static final int sesl_ic_ab_back_light = 2131231057;

  public static final int sesl_ic_cab_done = 2131231058;

  public static final int sesl_ic_clear = 2131231059;

  public static final int sesl_ic_go_search_api = 2131231060;

  public static final int sesl_ic_menu_copy_dark = 2131231061;

  public static final int sesl_ic_menu_copy_light = 2131231062;

  public static final int sesl_ic_menu_cut_dark = 2131231063;

  public static final int sesl_ic_menu_cut_light = 2131231064;

  public static final int sesl_ic_menu_overflow_dark = 2131231065;

  public static final int sesl_ic_menu_overflow_light = 2131231066;

  public static final int sesl_ic_menu_paste_dark = 2131231067;

  public static final int sesl_ic_menu_paste_light = 2131231068;

  public static final int sesl_ic_menu_selectall_dark = 2131231069;

  public static final int sesl_ic_menu_selectall_light = 2131231070;

  public static final int sesl_ic_menu_share_dark = 2131231071;

  public static final int sesl_ic_menu_share_light = 2131231072;

  public static final int sesl_ic_search_api = 2131231073;

  public static final int sesl_ic_search_back = 2131231074;

  public static final int sesl_ic_search_more = 2131231075;

  public static final int sesl_ic_voice_search_api = 2131231076;

  public static final int sesl_list_choice_btn_check = 2131231077;

  public static final int sesl_list_choice_btn_radio = 2131231078;

  public static final int sesl_list_choice_check_to_on_000 = 2131231079;

  public static final int sesl_list_choice_check_to_on_001 = 2131231080;

  public static final int sesl_list_choice_check_to_on_002 = 2131231081;

  public static final int sesl_list_choice_check_to_on_024 = 2131231082;

  public static final int sesl_list_choice_check_to_on_025 = 2131231083;

  public static final int sesl_list_choice_check_to_on_026 = 2131231084;

  public static final int sesl_list_choice_radio_to_on_000 = 2131231085;

  public static final int sesl_list_choice_radio_to_on_001 = 2131231086;

  public static final int sesl_list_choice_radio_to_on_002 = 2131231087;

  public static final int sesl_list_choice_radio_to_on_024 = 2131231088;

  public static final int sesl_list_choice_radio_to_on_025 = 2131231089;

  public static final int sesl_list_choice_radio_to_on_026 = 2131231090;

  public static final int sesl_list_divider_dark = 2131231091;

  public static final int sesl_list_divider_light = 2131231092;

  /**
   * This is a blank final too; its value, 2131231093, is set in the static block. That value falls
   * between sesl_list_divider_light at 2131231092 and sesl_list_go_to_top_light at 2131231094, so
   * the ascending order still holds.
   */
  public static final int sesl_list_go_to_top_dark;

  public static final int sesl_list_go_to_top_light = 2131231094;

  public static final int sesl_list_selector_dark = 2131231095;

  public static final int sesl_list_selector_light = 2131231096;

  public static final int sesl_menu_list_divider = 2131231097;

  public static final int sesl_menu_popup_background = 2131231098;

  public static final int sesl_menu_popup_background_dark = 2131231099;

  public static final int sesl_more_button_show_button_shapes_background = 2131231100;

  public static final int sesl_more_button_show_button_shapes_shape_mask = 2131231101;

  public static final int sesl_noti_badge = 2131231102;

  /**
   * This is another blank final, assigned 2131231103 in the static block. Like the other three, it
   * cannot be used where Java requires a constant expression, such as a case label or an
   * annotation element.
   */
  public static final int sesl_pen_block_selection;

  public static final int sesl_progress = 2131231104;

  public static final int sesl_progress_bar = 2131231105;

  public static final int sesl_progress_circle = 2131231106;

  public static final int sesl_progress_dialog_circle_background_shape_dark = 2131231107;

  public static final int sesl_progress_dialog_circle_background_shape_light = 2131231108;

  public static final int sesl_progress_horizontal = 2131231109;

  public static final int sesl_progress_indeterminate_horizontal = 2131231110;

  public static final int sesl_screen_background_dark = 2131231111;

  public static final int sesl_screen_background_light = 2131231112;

  public static final int sesl_scrollbar_handle_alpha = 2131231113;

  public static final int sesl_scrollbar_handle_dark = 2131231114;

  public static final int sesl_scrollbar_handle_light = 2131231115;

  public static final int sesl_scrollbar_handle_mtrl_alpha = 2131231116;

  public static final int sesl_scrubber_control_anim_dark = 2131231117;

  public static final int sesl_scrubber_control_anim_light = 2131231118;

  public static final int sesl_scrubber_control_off_disabled_alpha_dark = 2131231119;

  public static final int sesl_scrubber_control_off_disabled_alpha_light = 2131231120;

  public static final int sesl_scrubber_progress_horizontal = 2131231121;

  public static final int sesl_scrubber_progress_vertical = 2131231122;

  public static final int sesl_search_icon_background_borderless = 2131231123;

  public static final int sesl_seek_bar_background_borderless = 2131231124;

  public static final int sesl_seekbar_background_borderless_expand = 2131231125;

  public static final int sesl_seekbar_thumb_pressed_to_unpressed = 2131231126;

  public static final int sesl_seekbar_thumb_pressed_to_unpressed_anim = 2131231127;

  public static final int sesl_seekbar_thumb_unpressed_to_pressed = 2131231128;

  public static final int sesl_seekbar_thumb_unpressed_to_pressed_anim = 2131231129;

  public static final int sesl_spinner_background_am_alpha_dark = 2131231130;

  public static final int sesl_spinner_background_am_alpha_light = 2131231131;

  public static final int sesl_spinner_background_dark = 2131231132;

  public static final int sesl_spinner_background_light = 2131231133;

  public static final int sesl_spinner_background_mask = 2131231134;

  public static final int sesl_spinner_checked_ic_selector = 2131231135;

  public static final int sesl_spinner_icon_check = 2131231136;

  public static final int sesl_spinner_mtrl_am_alpha = 2131231137;

  public static final int sesl_split_seekbar_background_progress = 2131231138;

  public static final int sesl_split_seekbar_primary_progress = 2131231139;

  public static final int sesl_split_seekbar_vertical_bar = 2131231140;

  public static final int sesl_switch_background = 2131231141;

  public static final int sesl_switch_thumb_dark_disabled_off = 2131231142;

  public static final int sesl_switch_thumb_dark_disabled_on = 2131231143;

  public static final int sesl_switch_thumb_disabled_off = 2131231144;

  public static final int sesl_switch_thumb_disabled_on = 2131231145;

  public static final int sesl_switch_thumb_off = 2131231146;

  public static final int sesl_switch_thumb_on = 2131231147;

  public static final int sesl_switch_thumb_selector_dark = 2131231148;

  public static final int sesl_switch_thumb_selector_light = 2131231149;

  public static final int sesl_switch_track_dark_disabled_off = 2131231150;

  public static final int sesl_switch_track_dark_off = 2131231151;

  public static final int sesl_switch_track_disabled_off = 2131231152;

  public static final int sesl_switch_track_disabled_on = 2131231153;

  public static final int sesl_switch_track_off = 2131231154;

  public static final int sesl_switch_track_on = 2131231155;

  public static final int sesl_switch_track_selector = 2131231156;

  public static final int sesl_switch_track_selector_dark = 2131231157;

  public static final int sesl_switchbar_background = 2131231158;

  /**
   * The numbers jump from 2131231158 to 2131231177, so eighteen values between
   * sesl_switchbar_background and this field belong to no field.
   */
  public static final int sesl_text_cursor = 2131231177;

  public static final int sesl_text_select_handle_left = 2131231178;

  public static final int sesl_text_select_handle_left_alpha = 2131231179;

  public static final int sesl_text_select_handle_middle = 2131231180;

  public static final int sesl_text_select_handle_middle_alpha = 2131231181;

  public static final int sesl_text_select_handle_right = 2131231182;

  public static final int sesl_text_select_handle_right_alpha = 2131231183;

  public static final int sesl_textfield_activated_alpha = 2131231184;

  public static final int sesl_textfield_default_alpha = 2131231185;

  public static final int sesl_textfield_search_dark = 2131231186;

  public static final int sesl_textfield_search_light = 2131231187;

  public static final int sesl_toast_frame = 2131231188;

  public static final int sesl_toast_frame_alpha = 2131231189;

  public static final int sesl_tooltip_background = 2131231190;

  public static final int sesl_top_left_round = 2131231191;

  public static final int sesl_top_right_round = 2131231192;

  public static final int sesl_vector_drawable_progress = 2131231193;

  public static final int sesl_vector_drawable_progress_indeterminate_horizontal = 2131231194;

  /**
   * 2131231195 is the largest value in the class. Any field added after it in declaration order
   * would need a larger number to keep the values ascending.
   */
  public static final int sesl_vertical_bar_alpha = 2131231195;

  // Assigned at class initialization, so these are not compile-time constants
  static {
    // Each blank final must be assigned exactly once in this block. Leaving one unassigned or
    // assigning it twice fails to compile. The four assignments do not depend on one another,
    // because none of them reads another field.
    sesl_go_to_top_background_dark = 2131231050;
    sesl_go_to_top_background_light = 2131231051;
    sesl_list_go_to_top_dark = 2131231093;
    // These assigned values fit the ascending order of the whole class. 2131231103 lies between
    // sesl_noti_badge at 2131231102 and sesl_progress at 2131231104, so no two fields share a
    // number.
    sesl_pen_block_selection = 2131231103;
  }
}
