/*
 * Maps each name to one fixed int id and does nothing else: the class has only public static final
 * int fields and no methods. Most fields get their value in the declaration, so they are
 * compile-time constants. The Java compiler copies those numbers into every class that reads them.
 * Thirty fields are declared without a value and get theirs in the static block at the end, so
 * callers read them from the field at run time. Listed in declaration order, with the static-block
 * values put back beside their names, the ids strictly increase, so no two names share a value.
 * Nothing here changes after class initialization, and no call order is needed.
 */
package app.res.dimen;

/**
 * Final, so no class can extend it, and every member is static, so callers use the class name
 * rather than an instance. It declares no constructor, so the compiler supplies a public
 * no-argument one.
 */
public final class DimenIds {

    /**
     * Smallest id in the file, 2131165184. The twelve names after it, up to
     * abc_text_size_caption_material, are each one higher, ending at 2131165196. In this run an id
     * is 2131165184 plus the name's zero-based position: the thirteenth name, at position 12, is
     * 2131165196.
     */
    public static final int abc_cascading_menus_min_smallest_width = 2131165184;
    /**
     * A constant-initialized field like this one is inlined. A caller compiled against it holds
     * 2131165185 itself, not a reference to the field. Changing the number here reaches such a
     * caller only after it is recompiled, and reading the value there never causes this class to
     * be initialized.
     */
    public static final int abc_config_prefDialogWidth = 2131165185;
    public static final int abc_dialog_corner_radius_material = 2131165186;
    public static final int abc_dialog_fixed_height_major = 2131165187;
    public static final int abc_dialog_fixed_height_minor = 2131165188;
    public static final int abc_dialog_fixed_width_major = 2131165189;
    public static final int abc_dialog_fixed_width_minor = 2131165190;
    public static final int abc_dialog_padding_top_material = 2131165191;
    public static final int abc_dialog_title_divider_material = 2131165192;
    public static final int abc_text_size_body_1_material = 2131165193;
    public static final int abc_text_size_body_2_material = 2131165194;
    public static final int abc_text_size_button_material = 2131165195;
    public static final int abc_text_size_caption_material = 2131165196;
    /**
     * The value jumps from 2131165196 to 2131165222, so the 25 numbers in between have no name in
     * this class. A search for any of those numbers among these fields finds nothing. Ids here are
     * ascending but not contiguous.
     */
    public static final int action_bar_size = 2131165222;
    public static final int appcompat_dialog_background_inset = 2131165238;
    /**
     * Another jump, from 2131165238 to 2131165282, leaves 43 numbers unnamed. The cardview_ names
     * then run one apart, 2131165282 to 2131165284.
     */
    public static final int cardview_compat_inset_shadow = 2131165282;
    public static final int cardview_default_elevation = 2131165283;
    public static final int cardview_default_radius = 2131165284;
    /**
     * After 19 unnamed values following 2131165284, the seven compat_ names take the consecutive
     * ids 2131165304 through 2131165310.
     */
    public static final int compat_button_inset_horizontal_material = 2131165304;
    public static final int compat_button_inset_vertical_material = 2131165305;
    public static final int compat_button_padding_horizontal_material = 2131165306;
    public static final int compat_button_padding_vertical_material = 2131165307;
    public static final int compat_control_corner_material = 2131165308;
    public static final int compat_notification_large_icon_max_height = 2131165309;
    public static final int compat_notification_large_icon_max_width = 2131165310;
    /**
     * There are 36 unnamed values between 2131165310 and 2131165347. From this name the ids run
     * one apart through design_tab_text_size_2line at 2131165381, including the blank finals set
     * in the static block.
     */
    public static final int def_drawer_elevation = 2131165347;
    public static final int default_dimension = 2131165348;
    public static final int design_bottom_sheet_elevation = 2131165349;
    public static final int design_bottom_sheet_modal_elevation = 2131165350;
    /**
     * Blank final with no initializer. The compiler therefore requires the static block to assign
     * it exactly once: deleting that assignment, or adding a second, stops the class from
     * compiling. Its value there, 2131165351, sits between 2131165350 above and 2131165352 below,
     * which keeps the ascending order across both kinds of field.
     */
    public static final int design_bottom_sheet_peek_height_min;
    public static final int design_fab_border_width = 2131165352;
    public static final int design_fab_elevation = 2131165353;
    public static final int design_fab_image_size = 2131165354;
    /**
     * Both this field and the next are blank finals. The static block gives them 2131165355 and
     * 2131165356, the two values skipped between design_fab_image_size (2131165354) and
     * design_fab_translation_z_hovered_focused (2131165357).
     */
    public static final int design_fab_size_mini;
    public static final int design_fab_size_normal;
    public static final int design_fab_translation_z_hovered_focused = 2131165357;
    public static final int design_fab_translation_z_pressed = 2131165358;
    public static final int design_navigation_elevation = 2131165359;
    public static final int design_navigation_icon_padding = 2131165360;
    /**
     * Gets 2131165361 from the static block. It is not a constant variable, so it cannot be a
     * switch case label or an annotation element value, since both need constant expressions. Its
     * constant-initialized neighbours can be used in both places.
     */
    public static final int design_navigation_icon_size;
    public static final int design_navigation_item_horizontal_padding = 2131165362;
    public static final int design_navigation_item_icon_padding = 2131165363;
    public static final int design_navigation_max_width = 2131165364;
    public static final int design_navigation_padding_bottom = 2131165365;
    public static final int design_navigation_separator_vertical_padding = 2131165366;
    public static final int design_snackbar_action_inline_max_width = 2131165367;
    public static final int design_snackbar_action_text_color_alpha = 2131165368;
    public static final int design_snackbar_background_corner_radius = 2131165369;
    public static final int design_snackbar_elevation = 2131165370;
    public static final int design_snackbar_extra_spacing_horizontal = 2131165371;
    public static final int design_snackbar_max_width = 2131165372;
    public static final int design_snackbar_min_width = 2131165373;
    public static final int design_snackbar_padding_horizontal = 2131165374;
    /**
     * Three blank finals, assigned 2131165375, 2131165376 and 2131165377. When another class reads
     * any of them for the first time, the JVM initializes DimenIds, which runs the whole static
     * block and assigns all thirty blank finals together.
     */
    public static final int design_snackbar_padding_vertical;
    public static final int design_snackbar_padding_vertical_2lines;
    public static final int design_snackbar_text_size;
    /**
     * The four design_tab_ constants continue the run at 2131165378 through 2131165381, directly
     * after the three static-block values above.
     */
    public static final int design_tab_max_width = 2131165378;
    public static final int design_tab_scrollable_min_width = 2131165379;
    public static final int design_tab_text_size = 2131165380;
    public static final int design_tab_text_size_2line = 2131165381;
    /**
     * Set to 2131165382 in the static block, one above design_tab_text_size_2line at 2131165381.
     * The next name jumps to 2131165390, which leaves seven values unnamed.
     */
    public static final int design_textinput_caption_translate_y;
    /**
     * Three fastscroll_ names, one apart, from 2131165390 to 2131165392.
     */
    public static final int fastscroll_default_thickness = 2131165390;
    public static final int fastscroll_margin = 2131165391;
    public static final int fastscroll_minimum_range = 2131165392;
    /**
     * Widest gap in the file: from 2131165392 to 2131165496, 103 numbers have no name. The three
     * item_touch_helper_ names then run one apart up to 2131165498.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165496;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165497;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165498;
    /**
     * The five material_ names run one apart, 2131165511 to 2131165515. After them 2131165516 has
     * no name, since the next id is 2131165517.
     */
    public static final int material_emphasis_disabled = 2131165511;
    public static final int material_emphasis_high_type = 2131165512;
    public static final int material_emphasis_medium = 2131165513;
    public static final int material_text_view_test_line_height = 2131165514;
    public static final int material_text_view_test_line_height_override = 2131165515;
    public static final int mtrl_alert_dialog_background_inset_bottom = 2131165517;
    public static final int mtrl_alert_dialog_background_inset_end = 2131165518;
    public static final int mtrl_alert_dialog_background_inset_start = 2131165519;
    public static final int mtrl_alert_dialog_background_inset_top = 2131165520;
    public static final int mtrl_alert_dialog_picker_background_inset = 2131165521;
    public static final int mtrl_badge_horizontal_edge_offset = 2131165522;
    public static final int mtrl_badge_long_text_horizontal_padding = 2131165523;
    public static final int mtrl_badge_radius = 2131165524;
    public static final int mtrl_badge_text_horizontal_edge_offset = 2131165525;
    public static final int mtrl_badge_text_size = 2131165526;
    public static final int mtrl_badge_with_text_radius = 2131165527;
    /**
     * An uppercase letter sorts before the underscore in character order. That is why this name
     * comes before mtrl_bottomappbar_fab_bottom_margin, and its value, 2131165528, is one lower.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165528;
    /**
     * Blank final set to 2131165529 in the static block, between 2131165528 and 2131165530.
     * Callers read the field at run time, so a new value here reaches them without recompiling
     * them, unlike the inlined constant ids.
     */
    public static final int mtrl_bottomappbar_fab_bottom_margin;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165530;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165531;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165532;
    public static final int mtrl_bottomappbar_height = 2131165533;
    /**
     * From here through mtrl_btn_z, twenty-two names take 2131165534 to 2131165555 with no gap.
     * The first is 2131165534 and the last is 2131165534 + 21.
     */
    public static final int mtrl_btn_corner_radius = 2131165534;
    public static final int mtrl_btn_dialog_btn_min_width = 2131165535;
    public static final int mtrl_btn_disabled_elevation = 2131165536;
    public static final int mtrl_btn_disabled_z = 2131165537;
    public static final int mtrl_btn_elevation = 2131165538;
    public static final int mtrl_btn_focused_z = 2131165539;
    public static final int mtrl_btn_hovered_z = 2131165540;
    public static final int mtrl_btn_icon_btn_padding_left = 2131165541;
    public static final int mtrl_btn_icon_padding = 2131165542;
    public static final int mtrl_btn_inset = 2131165543;
    public static final int mtrl_btn_letter_spacing = 2131165544;
    public static final int mtrl_btn_padding_bottom = 2131165545;
    public static final int mtrl_btn_padding_left = 2131165546;
    public static final int mtrl_btn_padding_right = 2131165547;
    public static final int mtrl_btn_padding_top = 2131165548;
    public static final int mtrl_btn_pressed_z = 2131165549;
    public static final int mtrl_btn_stroke_size = 2131165550;
    public static final int mtrl_btn_text_btn_icon_padding = 2131165551;
    public static final int mtrl_btn_text_btn_padding_left = 2131165552;
    public static final int mtrl_btn_text_btn_padding_right = 2131165553;
    public static final int mtrl_btn_text_size = 2131165554;
    public static final int mtrl_btn_z = 2131165555;
    /**
     * The calendar names continue the count without a break, 2131165556 through 2131165596. That
     * is 41 names for 41 values, one of them a blank final.
     */
    public static final int mtrl_calendar_action_height = 2131165556;
    public static final int mtrl_calendar_action_padding = 2131165557;
    public static final int mtrl_calendar_bottom_padding = 2131165558;
    public static final int mtrl_calendar_content_padding = 2131165559;
    public static final int mtrl_calendar_day_corner = 2131165560;
    /**
     * The only blank final in the calendar run. The static block gives it 2131165561, which closes
     * the space between mtrl_calendar_day_corner (2131165560) and
     * mtrl_calendar_day_horizontal_padding (2131165562).
     */
    public static final int mtrl_calendar_day_height;
    public static final int mtrl_calendar_day_horizontal_padding = 2131165562;
    public static final int mtrl_calendar_day_today_stroke = 2131165563;
    public static final int mtrl_calendar_day_vertical_padding = 2131165564;
    public static final int mtrl_calendar_day_width = 2131165565;
    public static final int mtrl_calendar_days_of_week_height = 2131165566;
    public static final int mtrl_calendar_dialog_background_inset = 2131165567;
    public static final int mtrl_calendar_header_content_padding = 2131165568;
    public static final int mtrl_calendar_header_content_padding_fullscreen = 2131165569;
    public static final int mtrl_calendar_header_divider_thickness = 2131165570;
    public static final int mtrl_calendar_header_height = 2131165571;
    public static final int mtrl_calendar_header_height_fullscreen = 2131165572;
    public static final int mtrl_calendar_header_selection_line_height = 2131165573;
    public static final int mtrl_calendar_header_text_padding = 2131165574;
    public static final int mtrl_calendar_header_toggle_margin_bottom = 2131165575;
    public static final int mtrl_calendar_header_toggle_margin_top = 2131165576;
    public static final int mtrl_calendar_landscape_header_width = 2131165577;
    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131165578;
    public static final int mtrl_calendar_month_horizontal_padding = 2131165579;
    public static final int mtrl_calendar_month_vertical_padding = 2131165580;
    public static final int mtrl_calendar_navigation_bottom_padding = 2131165581;
    public static final int mtrl_calendar_navigation_height = 2131165582;
    public static final int mtrl_calendar_navigation_top_padding = 2131165583;
    public static final int mtrl_calendar_pre_l_text_clip_padding = 2131165584;
    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131165585;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131165586;
    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131165587;
    public static final int mtrl_calendar_selection_text_baseline_to_top = 2131165588;
    public static final int mtrl_calendar_text_input_padding_top = 2131165589;
    public static final int mtrl_calendar_title_baseline_to_top = 2131165590;
    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131165591;
    public static final int mtrl_calendar_year_corner = 2131165592;
    public static final int mtrl_calendar_year_height = 2131165593;
    public static final int mtrl_calendar_year_horizontal_padding = 2131165594;
    public static final int mtrl_calendar_year_vertical_padding = 2131165595;
    public static final int mtrl_calendar_year_width = 2131165596;
    /**
     * Card and chip names follow one apart, 2131165597 to 2131165604.
     * test_mtrl_calendar_day_cornerSize, at the end of the class, sorts last because of its
     * prefix, not near the other calendar names.
     */
    public static final int mtrl_card_checked_icon_margin = 2131165597;
    public static final int mtrl_card_checked_icon_size = 2131165598;
    public static final int mtrl_card_corner_radius = 2131165599;
    public static final int mtrl_card_dragged_z = 2131165600;
    public static final int mtrl_card_elevation = 2131165601;
    public static final int mtrl_card_spacing = 2131165602;
    public static final int mtrl_chip_pressed_translation_z = 2131165603;
    public static final int mtrl_chip_text_size = 2131165604;
    /**
     * This blank final gets 2131165605 in the static block, and the one two lines down gets
     * 2131165607. The constant 2131165606 declared between them completes the run.
     */
    public static final int mtrl_exposed_dropdown_menu_popup_elevation;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131165606;
    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding;
    public static final int mtrl_extended_fab_bottom_padding = 2131165608;
    public static final int mtrl_extended_fab_corner_radius = 2131165609;
    public static final int mtrl_extended_fab_disabled_elevation = 2131165610;
    public static final int mtrl_extended_fab_disabled_translation_z = 2131165611;
    public static final int mtrl_extended_fab_elevation = 2131165612;
    public static final int mtrl_extended_fab_end_padding = 2131165613;
    public static final int mtrl_extended_fab_end_padding_icon = 2131165614;
    public static final int mtrl_extended_fab_icon_size = 2131165615;
    public static final int mtrl_extended_fab_icon_text_spacing = 2131165616;
    public static final int mtrl_extended_fab_min_height = 2131165617;
    public static final int mtrl_extended_fab_min_width = 2131165618;
    public static final int mtrl_extended_fab_start_padding = 2131165619;
    public static final int mtrl_extended_fab_start_padding_icon = 2131165620;
    public static final int mtrl_extended_fab_top_padding = 2131165621;
    public static final int mtrl_extended_fab_translation_z_base = 2131165622;
    public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131165623;
    public static final int mtrl_extended_fab_translation_z_pressed = 2131165624;
    /**
     * From here through mtrl_textinput_start_icon_margin_end, 36 names take 2131165625 to
     * 2131165660 with no gap. Five of them are blank finals assigned in the static block.
     */
    public static final int mtrl_fab_elevation = 2131165625;
    public static final int mtrl_fab_min_touch_target = 2131165626;
    public static final int mtrl_fab_translation_z_hovered_focused = 2131165627;
    public static final int mtrl_fab_translation_z_pressed = 2131165628;
    public static final int mtrl_high_ripple_default_alpha = 2131165629;
    public static final int mtrl_high_ripple_focused_alpha = 2131165630;
    public static final int mtrl_high_ripple_hovered_alpha = 2131165631;
    public static final int mtrl_high_ripple_pressed_alpha = 2131165632;
    public static final int mtrl_large_touch_target = 2131165633;
    public static final int mtrl_low_ripple_default_alpha = 2131165634;
    public static final int mtrl_low_ripple_focused_alpha = 2131165635;
    public static final int mtrl_low_ripple_hovered_alpha = 2131165636;
    public static final int mtrl_low_ripple_pressed_alpha = 2131165637;
    public static final int mtrl_min_touch_target_size = 2131165638;
    public static final int mtrl_navigation_elevation = 2131165639;
    public static final int mtrl_navigation_item_horizontal_padding = 2131165640;
    public static final int mtrl_navigation_item_icon_padding = 2131165641;
    public static final int mtrl_navigation_item_icon_size = 2131165642;
    public static final int mtrl_navigation_item_shape_horizontal_margin = 2131165643;
    public static final int mtrl_navigation_item_shape_vertical_margin = 2131165644;
    public static final int mtrl_shape_corner_size_large_component = 2131165645;
    public static final int mtrl_shape_corner_size_medium_component = 2131165646;
    /**
     * 2131165647 here and 2131165649 for mtrl_snackbar_background_corner_radius come from the
     * static block. They alternate with the constants 2131165646, 2131165648 and 2131165650.
     */
    public static final int mtrl_shape_corner_size_small_component;
    public static final int mtrl_snackbar_action_text_color_alpha = 2131165648;
    public static final int mtrl_snackbar_background_corner_radius;
    public static final int mtrl_snackbar_background_overlay_color_alpha = 2131165650;
    public static final int mtrl_snackbar_margin = 2131165651;
    public static final int mtrl_switch_thumb_elevation = 2131165652;
    public static final int mtrl_textinput_box_corner_radius_medium = 2131165653;
    public static final int mtrl_textinput_box_corner_radius_small = 2131165654;
    /**
     * Three blank finals set to 2131165655, 2131165656 and 2131165657. They fill the space between
     * mtrl_textinput_box_corner_radius_small (2131165654) and mtrl_textinput_end_icon_margin_start
     * (2131165658).
     */
    public static final int mtrl_textinput_box_label_cutout_padding;
    public static final int mtrl_textinput_box_stroke_width_default;
    public static final int mtrl_textinput_box_stroke_width_focused;
    public static final int mtrl_textinput_end_icon_margin_start = 2131165658;
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131165659;
    public static final int mtrl_textinput_start_icon_margin_end = 2131165660;
    /**
     * Four numbers after 2131165660 are unnamed. The fifteen notification_ names then run
     * 2131165665 through 2131165679, one apart.
     */
    public static final int notification_action_icon_size = 2131165665;
    public static final int notification_action_text_size = 2131165666;
    public static final int notification_big_circle_margin = 2131165667;
    public static final int notification_content_margin_start = 2131165668;
    public static final int notification_large_icon_height = 2131165669;
    public static final int notification_large_icon_width = 2131165670;
    public static final int notification_main_column_padding_top = 2131165671;
    public static final int notification_media_narrow_margin = 2131165672;
    public static final int notification_right_icon_size = 2131165673;
    public static final int notification_right_side_padding_top = 2131165674;
    public static final int notification_small_icon_background_padding = 2131165675;
    public static final int notification_small_icon_size_as_large = 2131165676;
    public static final int notification_subtext_size = 2131165677;
    public static final int notification_top_pad = 2131165678;
    public static final int notification_top_pad_large_text = 2131165679;
    /**
     * The ids jump from 2131165679 to 2131165743, so 63 values are unnamed. The sesl_ names
     * starting here make up 303 of the file's 535 fields, and they run one apart up to
     * sesl_control_padding at 2131165814.
     */
    public static final int sesl_action_bar_background_divider_height = 2131165743;
    public static final int sesl_action_bar_content_inset = 2131165744;
    public static final int sesl_action_bar_content_inset_with_nav = 2131165745;
    /**
     * Gets 2131165746 in the static block, and the field two lines down gets 2131165748. They
     * alternate with the constants 2131165745, 2131165747 and 2131165749.
     */
    public static final int sesl_action_bar_default_height;
    public static final int sesl_action_bar_elevation = 2131165747;
    public static final int sesl_action_bar_height_with_padding;
    public static final int sesl_action_bar_overflow_padding_end = 2131165749;
    public static final int sesl_action_bar_overflow_padding_start = 2131165750;
    public static final int sesl_action_button_icon_size = 2131165751;
    public static final int sesl_action_button_min_width = 2131165752;
    public static final int sesl_action_button_padding_horizontal = 2131165753;
    public static final int sesl_action_item_icon_show_button_background_padding_horizontal = 2131165754;
    public static final int sesl_action_item_show_button_background_inset_horizontal = 2131165755;
    public static final int sesl_action_item_show_button_background_inset_vertical = 2131165756;
    public static final int sesl_action_item_show_button_background_padding_horizontal = 2131165757;
    public static final int sesl_alert_dialog_button_bar_height = 2131165758;
    public static final int sesl_ambient_shadow_alpha_dark = 2131165759;
    public static final int sesl_ambient_shadow_alpha_light = 2131165760;
    public static final int sesl_appbar_bottom_padding = 2131165761;
    /**
     * Five of the six names from here to sesl_appbar_height_proportion are blank finals:
     * 2131165762, 2131165763, 2131165765, 2131165766 and 2131165767. Only
     * sesl_appbar_extended_title_text_size, at 2131165764, is a compile-time constant.
     */
    public static final int sesl_appbar_elevation;
    public static final int sesl_appbar_extended_title_padding;
    public static final int sesl_appbar_extended_title_text_size = 2131165764;
    public static final int sesl_appbar_extended_title_text_size_with_subtitle;
    public static final int sesl_appbar_extended_title_text_view_height;
    public static final int sesl_appbar_height_proportion;
    public static final int sesl_background_dim = 2131165768;
    public static final int sesl_badge_additional_width = 2131165769;
    public static final int sesl_badge_default_width = 2131165770;
    /**
     * An uppercase N sorts before lowercase letters in character order. So these two names,
     * 2131165771 and 2131165772, come before sesl_bottom_navigation_active_item_max_width at
     * 2131165773.
     */
    public static final int sesl_bottom_navigation_N_badge_start_margin = 2131165771;
    public static final int sesl_bottom_navigation_N_badge_top_margin = 2131165772;
    public static final int sesl_bottom_navigation_active_item_max_width = 2131165773;
    public static final int sesl_bottom_navigation_active_item_min_width = 2131165774;
    public static final int sesl_bottom_navigation_baseline_margin_top = 2131165775;
    public static final int sesl_bottom_navigation_disabled_color_alpha = 2131165776;
    public static final int sesl_bottom_navigation_dot_badge_size = 2131165777;
    public static final int sesl_bottom_navigation_elevation = 2131165778;
    public static final int sesl_bottom_navigation_icon_inset = 2131165779;
    public static final int sesl_bottom_navigation_icon_mode_height = 2131165780;
    public static final int sesl_bottom_navigation_icon_mode_min_padding_horizontal = 2131165781;
    public static final int sesl_bottom_navigation_icon_mode_padding_horizontal = 2131165782;
    public static final int sesl_bottom_navigation_icon_mode_text_size = 2131165783;
    public static final int sesl_bottom_navigation_icon_size = 2131165784;
    public static final int sesl_bottom_navigation_item_max_width = 2131165785;
    public static final int sesl_bottom_navigation_item_min_width = 2131165786;
    public static final int sesl_bottom_navigation_label_padding_bottom = 2131165787;
    public static final int sesl_bottom_navigation_label_padding_horizontal = 2131165788;
    public static final int sesl_bottom_navigation_label_padding_vertical = 2131165789;
    public static final int sesl_bottom_navigation_margin = 2131165790;
    public static final int sesl_bottom_navigation_shadow_height = 2131165791;
    public static final int sesl_bottom_navigation_show_button_shapes_inset_vertical = 2131165792;
    public static final int sesl_bottom_navigation_show_button_shapes_padding_horizontal = 2131165793;
    public static final int sesl_bottom_navigation_text_mode_height = 2131165794;
    public static final int sesl_bottom_navigation_text_mode_padding_horizontal = 2131165795;
    public static final int sesl_bottom_navigation_text_mode_text_size = 2131165796;
    public static final int sesl_bottom_navigation_width_proportion = 2131165797;
    public static final int sesl_button_corner_radius = 2131165798;
    public static final int sesl_button_inset_horizontal = 2131165799;
    public static final int sesl_button_inset_vertical = 2131165800;
    public static final int sesl_button_padding_horizontal = 2131165801;
    public static final int sesl_button_padding_vertical = 2131165802;
    public static final int sesl_button_text_size = 2131165803;
    public static final int sesl_checked_text_padding = 2131165804;
    public static final int sesl_config_prefDialogWidth = 2131165805;
    /**
     * Blank final set to 2131165806, between sesl_config_prefDialogWidth (2131165805) and
     * sesl_context_menu_title_bottom_padding (2131165807).
     */
    public static final int sesl_config_prefSnackWidth;
    public static final int sesl_context_menu_title_bottom_padding = 2131165807;
    public static final int sesl_context_menu_title_end_padding = 2131165808;
    public static final int sesl_context_menu_title_start_padding = 2131165809;
    public static final int sesl_context_menu_title_text_size = 2131165810;
    public static final int sesl_context_menu_title_top_padding = 2131165811;
    public static final int sesl_control_corner = 2131165812;
    public static final int sesl_control_inset = 2131165813;
    public static final int sesl_control_padding = 2131165814;
    /**
     * Jump from 2131165814 to 2131165837, with 22 unnamed values. From here through
     * sesl_navigation_bar_height the ids run one apart again: 119 names for 2131165837 through
     * 2131165955.
     */
    public static final int sesl_description_text_size = 2131165837;
    /**
     * Three blank finals, 2131165838 to 2131165840, directly after sesl_description_text_size. The
     * next constant, sesl_design_snackbar_action_text_size, is 2131165841.
     */
    public static final int sesl_design_snackbar_action_padding_left;
    public static final int sesl_design_snackbar_action_padding_right;
    public static final int sesl_design_snackbar_action_padding_top;
    public static final int sesl_design_snackbar_action_text_size = 2131165841;
    public static final int sesl_design_snackbar_layout_padding_bottom = 2131165842;
    public static final int sesl_design_snackbar_text_padding_left = 2131165843;
    public static final int sesl_design_snackbar_text_padding_right = 2131165844;
    /**
     * The dialog names run without a break from 2131165845 to 2131165887, 43 names in a row.
     * Inserting a name here would mean every later value in the run no longer follows the
     * one-apart pattern.
     */
    public static final int sesl_dialog_background_inset_horizontal = 2131165845;
    public static final int sesl_dialog_background_inset_vertical = 2131165846;
    public static final int sesl_dialog_body_text_line_spacing_extra = 2131165847;
    public static final int sesl_dialog_body_text_margin_end = 2131165848;
    public static final int sesl_dialog_body_text_margin_start = 2131165849;
    public static final int sesl_dialog_body_text_padding_bottom = 2131165850;
    public static final int sesl_dialog_body_text_padding_top = 2131165851;
    public static final int sesl_dialog_body_text_scroll_margin_bottom = 2131165852;
    public static final int sesl_dialog_body_text_scroll_margin_top = 2131165853;
    public static final int sesl_dialog_body_text_scroll_padding_end = 2131165854;
    public static final int sesl_dialog_body_text_scroll_padding_start = 2131165855;
    public static final int sesl_dialog_body_text_size = 2131165856;
    public static final int sesl_dialog_button_bar_padding_bottom = 2131165857;
    public static final int sesl_dialog_button_bar_padding_horizontal = 2131165858;
    public static final int sesl_dialog_button_min_height = 2131165859;
    public static final int sesl_dialog_button_min_width = 2131165860;
    public static final int sesl_dialog_button_padding_horizontal = 2131165861;
    public static final int sesl_dialog_button_padding_horizontal_with_three_button = 2131165862;
    public static final int sesl_dialog_button_padding_vertical = 2131165863;
    public static final int sesl_dialog_button_shape_corner = 2131165864;
    public static final int sesl_dialog_button_shape_inset_horizontal = 2131165865;
    public static final int sesl_dialog_button_shape_inset_vertical = 2131165866;
    public static final int sesl_dialog_button_shape_padding_horizontal = 2131165867;
    public static final int sesl_dialog_button_show_background_inset_horizontal = 2131165868;
    public static final int sesl_dialog_button_show_background_inset_vertical = 2131165869;
    public static final int sesl_dialog_button_text_size = 2131165870;
    public static final int sesl_dialog_button_text_size_with_three_button = 2131165871;
    public static final int sesl_dialog_fixed_height_major = 2131165872;
    public static final int sesl_dialog_fixed_height_minor = 2131165873;
    public static final int sesl_dialog_fixed_width_major = 2131165874;
    public static final int sesl_dialog_fixed_width_minor = 2131165875;
    public static final int sesl_dialog_list_padding_bottom_no_buttons = 2131165876;
    public static final int sesl_dialog_list_padding_top_no_title = 2131165877;
    public static final int sesl_dialog_min_width_major = 2131165878;
    public static final int sesl_dialog_min_width_minor = 2131165879;
    public static final int sesl_dialog_padding = 2131165880;
    public static final int sesl_dialog_padding_horizontal = 2131165881;
    public static final int sesl_dialog_padding_top = 2131165882;
    public static final int sesl_dialog_padding_vertical = 2131165883;
    public static final int sesl_dialog_title_padding_bottom = 2131165884;
    public static final int sesl_dialog_title_padding_top = 2131165885;
    public static final int sesl_dialog_title_text_size = 2131165886;
    public static final int sesl_dialog_window_elevation = 2131165887;
    public static final int sesl_disabled_color_alpha = 2131165888;
    public static final int sesl_dropdown_list_item_min_width = 2131165889;
    public static final int sesl_edit_text_size = 2131165890;
    public static final int sesl_edit_textfield_cursor_inset = 2131165891;
    public static final int sesl_edit_textfield_cursor_width = 2131165892;
    /**
     * Blank final set to 2131165893, between sesl_edit_textfield_cursor_width (2131165892) and
     * sesl_fast_scroll_additional_touch_area (2131165894).
     */
    public static final int sesl_extended_appbar_bottom_padding;
    public static final int sesl_fast_scroll_additional_touch_area = 2131165894;
    public static final int sesl_fast_scroll_preview_margin_end = 2131165895;
    public static final int sesl_fast_scroll_thumb_margin_end = 2131165896;
    public static final int sesl_fast_scroller_additional_bottom_padding = 2131165897;
    public static final int sesl_fast_scroller_touch_target_min_size = 2131165898;
    public static final int sesl_fast_scroller_track_padding = 2131165899;
    public static final int sesl_go_to_top_elevation = 2131165900;
    public static final int sesl_go_to_top_scrollable_view_gap = 2131165901;
    public static final int sesl_go_to_top_scrollable_view_size = 2131165902;
    public static final int sesl_hover_popup_corner_radius = 2131165903;
    public static final int sesl_hover_popup_elevation = 2131165904;
    public static final int sesl_hover_popup_padding_bottom = 2131165905;
    public static final int sesl_hover_popup_padding_left = 2131165906;
    public static final int sesl_hover_popup_padding_right = 2131165907;
    public static final int sesl_hover_popup_padding_top = 2131165908;
    public static final int sesl_hover_popup_text_size = 2131165909;
    public static final int sesl_hover_tooltip_popup_area_margin = 2131165910;
    public static final int sesl_hover_tooltip_popup_bottom_margin = 2131165911;
    public static final int sesl_hover_tooltip_popup_left_margin = 2131165912;
    public static final int sesl_hover_tooltip_popup_right_margin = 2131165913;
    public static final int sesl_hover_tooltip_popup_top_margin = 2131165914;
    public static final int sesl_immersive_height_proportion = 2131165915;
    public static final int sesl_index_tip_height = 2131165916;
    public static final int sesl_index_tip_margin_top = 2131165917;
    public static final int sesl_index_tip_max_width = 2131165918;
    public static final int sesl_index_tip_min_width = 2131165919;
    public static final int sesl_index_tip_padding = 2131165920;
    public static final int sesl_index_tip_radius = 2131165921;
    public static final int sesl_index_tip_text_size = 2131165922;
    public static final int sesl_list_divider_height = 2131165923;
    public static final int sesl_list_divider_inset = 2131165924;
    public static final int sesl_list_dropdown_item_start_padding = 2131165925;
    public static final int sesl_list_image_end_padding = 2131165926;
    public static final int sesl_list_item_padding_horizontal = 2131165927;
    public static final int sesl_list_preferred_item_height = 2131165928;
    public static final int sesl_list_preferred_item_height_small = 2131165929;
    public static final int sesl_list_primary_text_size = 2131165930;
    public static final int sesl_list_secondary_text_size = 2131165931;
    public static final int sesl_list_subheader_min_height = 2131165932;
    public static final int sesl_list_subheader_padding_bottom = 2131165933;
    public static final int sesl_list_subheader_padding_top = 2131165934;
    public static final int sesl_list_subheader_text_size = 2131165935;
    public static final int sesl_list_widget_start_padding = 2131165936;
    public static final int sesl_menu_item_badge_end_margin = 2131165937;
    public static final int sesl_menu_item_badge_size = 2131165938;
    public static final int sesl_menu_item_badge_text_size = 2131165939;
    public static final int sesl_menu_item_badge_top_margin = 2131165940;
    public static final int sesl_menu_popup_bottom_margin = 2131165941;
    public static final int sesl_menu_popup_bottom_padding = 2131165942;
    public static final int sesl_menu_popup_corner_radius = 2131165943;
    public static final int sesl_menu_popup_elevation = 2131165944;
    public static final int sesl_menu_popup_max_height = 2131165945;
    public static final int sesl_menu_popup_max_height_mobile_keyboard = 2131165946;
    public static final int sesl_menu_popup_offset_horizontal = 2131165947;
    public static final int sesl_menu_popup_offset_vertical = 2131165948;
    public static final int sesl_menu_popup_scale_anim_pivot_x = 2131165949;
    public static final int sesl_menu_popup_stroke_width = 2131165950;
    public static final int sesl_menu_popup_top_margin = 2131165951;
    public static final int sesl_menu_popup_top_padding = 2131165952;
    public static final int sesl_more_show_button_background_inset_left = 2131165953;
    public static final int sesl_more_show_button_background_inset_right = 2131165954;
    public static final int sesl_navigation_bar_height = 2131165955;
    /**
     * Three values after 2131165955 have no name, and this id is 2131165959. After the next name,
     * 2131165961 and 2131165962 are also unnamed, before sesl_popup_menu_item_bottom_padding at
     * 2131165963.
     */
    public static final int sesl_overflow_button_min_width = 2131165959;
    public static final int sesl_panel_menu_list_width = 2131165960;
    /**
     * The popup, preference, progress, search, seekbar and select-dialog names run one apart from
     * 2131165963 through 2131166015.
     */
    public static final int sesl_popup_menu_item_bottom_padding = 2131165963;
    public static final int sesl_popup_menu_item_end_padding = 2131165964;
    public static final int sesl_popup_menu_item_min_height = 2131165965;
    public static final int sesl_popup_menu_item_min_width = 2131165966;
    public static final int sesl_popup_menu_item_start_padding = 2131165967;
    public static final int sesl_popup_menu_item_text_size = 2131165968;
    public static final int sesl_popup_menu_item_top_padding = 2131165969;
    public static final int sesl_preference_item_padding_vertical = 2131165970;
    public static final int sesl_preference_seekbar_value_width = 2131165971;
    public static final int sesl_preference_switch_padding_vertical = 2131165972;
    public static final int sesl_progress_bar_height = 2131165973;
    public static final int sesl_progress_bar_min_height = 2131165974;
    public static final int sesl_progress_bar_size_large = 2131165975;
    public static final int sesl_progress_bar_size_small = 2131165976;
    public static final int sesl_progress_bar_size_small_title = 2131165977;
    public static final int sesl_progress_circle_size = 2131165978;
    public static final int sesl_progress_circle_thickness = 2131165979;
    public static final int sesl_progress_dialog_circle_message_text_size = 2131165980;
    public static final int sesl_progress_dialog_circle_message_width = 2131165981;
    public static final int sesl_progress_dialog_circle_size = 2131165982;
    public static final int sesl_progress_dialog_padding_horizontal = 2131165983;
    public static final int sesl_progress_dialog_padding_vertical = 2131165984;
    public static final int sesl_progress_dialog_text_size = 2131165985;
    public static final int sesl_quick_controller_size = 2131165986;
    public static final int sesl_search_dropdown_item_icon_width = 2131165987;
    public static final int sesl_search_margin_end = 2131165988;
    public static final int sesl_search_margin_start = 2131165989;
    public static final int sesl_search_plate_height = 2131165990;
    public static final int sesl_search_plate_radius_size = 2131165991;
    public static final int sesl_search_result_subtitle_text_size = 2131165992;
    public static final int sesl_search_result_title_text_size = 2131165993;
    public static final int sesl_search_view_icon_height = 2131165994;
    public static final int sesl_search_view_icon_width = 2131165995;
    public static final int sesl_search_view_preferred_height = 2131165996;
    public static final int sesl_search_view_preferred_width = 2131165997;
    public static final int sesl_search_view_search_text_size = 2131165998;
    public static final int sesl_search_view_text_min_width = 2131165999;
    public static final int sesl_seekbar_padding_horizontal = 2131166000;
    public static final int sesl_seekbar_ripple_radius = 2131166001;
    public static final int sesl_seekbar_thumb_radius = 2131166002;
    public static final int sesl_seekbar_track_height = 2131166003;
    public static final int sesl_seekbar_track_height_expand = 2131166004;
    public static final int sesl_select_dialog_item_padding_horizontal = 2131166005;
    public static final int sesl_select_dialog_item_padding_vertical = 2131166006;
    public static final int sesl_select_dialog_list_item_text_disabled_alpha = 2131166007;
    public static final int sesl_select_dialog_list_item_text_size = 2131166008;
    public static final int sesl_select_dialog_list_item_text_size_secondary = 2131166009;
    public static final int sesl_select_dialog_padding_bottom = 2131166010;
    public static final int sesl_select_dialog_padding_end = 2131166011;
    public static final int sesl_select_dialog_padding_start = 2131166012;
    public static final int sesl_select_dialog_padding_top = 2131166013;
    public static final int sesl_show_button_background_radius = 2131166014;
    public static final int sesl_show_button_background_stroke_width = 2131166015;
    /**
     * No name takes 2131166016. The spinner names run 2131166017 through 2131166021, and then four
     * more values are skipped before 2131166026.
     */
    public static final int sesl_spinner_item_bottom_padding = 2131166017;
    public static final int sesl_spinner_item_end_padding = 2131166018;
    public static final int sesl_spinner_item_start_padding = 2131166019;
    public static final int sesl_spinner_item_text_size = 2131166020;
    public static final int sesl_spinner_item_top_padding = 2131166021;
    public static final int sesl_spot_shadow_alpha_dark = 2131166026;
    public static final int sesl_spot_shadow_alpha_light = 2131166027;
    public static final int sesl_switch_divider_height = 2131166028;
    public static final int sesl_switch_width = 2131166029;
    public static final int sesl_switchbar_height = 2131166030;
    public static final int sesl_switchbar_margin_end = 2131166031;
    public static final int sesl_switchbar_margin_start = 2131166032;
    public static final int sesl_switchbar_progress_margin_right = 2131166033;
    public static final int sesl_tab_badge_dot_size = 2131166034;
    public static final int sesl_tab_badge_number_height = 2131166035;
    public static final int sesl_tab_badge_number_min_width = 2131166036;
    public static final int sesl_tab_badge_offset_y = 2131166037;
    public static final int sesl_tab_icon_size = 2131166038;
    public static final int sesl_tab_max_width = 2131166039;
    public static final int sesl_tab_scrollable_min_width = 2131166040;
    public static final int sesl_tab_text_size = 2131166041;
    public static final int sesl_tab_text_size_2line = 2131166042;
    public static final int sesl_tablayout_subtab_dot_badge_offset_x = 2131166043;
    public static final int sesl_tablayout_subtab_indicator_height = 2131166044;
    public static final int sesl_tablayout_subtab_indicator_radius = 2131166045;
    public static final int sesl_tablayout_subtab_indicator_stroke_width = 2131166046;
    public static final int sesl_tablayout_subtab_n_badge_xoffset = 2131166047;
    public static final int sesl_tablayout_subtab_side_space = 2131166048;
    /**
     * The twelve sesl_text_size_ names take 2131166049 through 2131166060. After them, seven
     * values up to 2131166067 are unnamed.
     */
    public static final int sesl_text_size_body_1 = 2131166049;
    public static final int sesl_text_size_display_1 = 2131166050;
    public static final int sesl_text_size_display_2 = 2131166051;
    public static final int sesl_text_size_display_3 = 2131166052;
    public static final int sesl_text_size_display_4 = 2131166053;
    public static final int sesl_text_size_headline = 2131166054;
    public static final int sesl_text_size_large = 2131166055;
    public static final int sesl_text_size_medium = 2131166056;
    public static final int sesl_text_size_menu = 2131166057;
    public static final int sesl_text_size_small = 2131166058;
    public static final int sesl_text_size_subhead = 2131166059;
    public static final int sesl_text_size_title = 2131166060;
    public static final int sesl_toast_padding_bottom = 2131166068;
    public static final int sesl_toast_padding_end = 2131166069;
    public static final int sesl_toast_padding_start = 2131166070;
    public static final int sesl_toast_padding_top = 2131166071;
    public static final int sesl_toast_text_size = 2131166072;
    public static final int sesl_toolbar_content_inset = 2131166073;
    public static final int sesl_toolbar_menu_text_size = 2131166074;
    public static final int sesl_toolbar_subtitle_margin_top = 2131166075;
    /**
     * The last blank final, set to 2131166076 in the static block, between 2131166075 and
     * 2131166077.
     */
    public static final int sesl_toolbar_subtitle_text_size;
    public static final int sesl_toolbar_title_text_size = 2131166077;
    public static final int sesl_tooltip_horizontal_padding = 2131166078;
    public static final int sesl_tooltip_margin = 2131166079;
    public static final int sesl_tooltip_precise_anchor_extra_offset = 2131166080;
    public static final int sesl_tooltip_precise_anchor_threshold = 2131166081;
    public static final int sesl_tooltip_vertical_padding = 2131166082;
    public static final int sesl_tooltip_y_offset_non_touch = 2131166083;
    public static final int sesl_tooltip_y_offset_touch = 2131166084;
    /**
     * Largest id, 2131166112, reached after a 27-value gap from 2131166084. It is 928 above the
     * smallest id, so 394 of the 929 numbers in that span are unnamed. It is 16,317,535 below
     * Integer.MAX_VALUE, so every value here is a positive int.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 2131166112;

    // These ids are set at class initialization, so they are not compile-time constants.
    static {
        // These lines run once, top to bottom, during class initialization. Each sets a final
        // field, so no code can change the value afterwards. None of them reads another field, so
        // their relative order does not affect any value. They follow the declaration order of the
        // fields they set.
        design_bottom_sheet_peek_height_min = 2131165351;
        design_fab_size_mini = 2131165355;
        design_fab_size_normal = 2131165356;
        design_navigation_icon_size = 2131165361;
        design_snackbar_padding_vertical = 2131165375;
        design_snackbar_padding_vertical_2lines = 2131165376;
        design_snackbar_text_size = 2131165377;
        design_textinput_caption_translate_y = 2131165382;
        // The mtrl_ assignments start here. Each value is one above or one below a
        // constant-initialized neighbour in the declarations.
        mtrl_bottomappbar_fab_bottom_margin = 2131165529;
        mtrl_calendar_day_height = 2131165561;
        mtrl_exposed_dropdown_menu_popup_elevation = 2131165605;
        mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131165607;
        mtrl_shape_corner_size_small_component = 2131165647;
        mtrl_snackbar_background_corner_radius = 2131165649;
        mtrl_textinput_box_label_cutout_padding = 2131165655;
        mtrl_textinput_box_stroke_width_default = 2131165656;
        mtrl_textinput_box_stroke_width_focused = 2131165657;
        // The sesl_ assignments. Leaving any blank final out of this block makes the class fail to
        // compile, because a static final without an initializer must be definitely assigned by
        // the end of the static initializers.
        sesl_action_bar_default_height = 2131165746;
        sesl_action_bar_height_with_padding = 2131165748;
        sesl_appbar_elevation = 2131165762;
        sesl_appbar_extended_title_padding = 2131165763;
        sesl_appbar_extended_title_text_size_with_subtitle = 2131165765;
        sesl_appbar_extended_title_text_view_height = 2131165766;
        sesl_appbar_height_proportion = 2131165767;
        sesl_config_prefSnackWidth = 2131165806;
        sesl_design_snackbar_action_padding_left = 2131165838;
        sesl_design_snackbar_action_padding_right = 2131165839;
        sesl_design_snackbar_action_padding_top = 2131165840;
        sesl_extended_appbar_bottom_padding = 2131165893;
        // Last assignment. Once it has run, initialization is complete and all thirty blank finals
        // hold their values for the life of the class.
        sesl_toolbar_subtitle_text_size = 2131166076;
    }

}
