/*
 * Declares a flat table of named int constants, grouped loosely by name prefix, with no methods
 * and no behaviour beyond holding values. Most fields are compile-time constants that the Java
 * compiler copies into every class that reads them, so a changed value only reaches those callers
 * once they are recompiled. Seven fields are left blank at declaration and filled by the static
 * initializer at the end. That makes them ordinary static fields read at run time, and the first
 * read of one from another class triggers initialization of this class. Declaration order does not
 * follow numeric order, so code should refer to values by name and not by position or arithmetic.
 */
package app.res.dimen;

/**
 * The class is final, so it cannot be subclassed, but it declares no constructor, so the implicit
 * public constructor still lets callers create instances; those instances carry no state of their
 * own, and all access goes through the static fields.
 */
public final class DrawableIds {
    /**
     * These four values run from 2131230728 to 2131230731 in steps of one.
     * abc_btn_check_material_anim and abc_btn_radio_material_anim, declared further down, take
     * 2131230726 and 2131230727, directly below this run, so a field's place in the file says
     * nothing about its value.
     */
    public static final int abc_ic_star_black_16dp = 2131230728;
    public static final int abc_vector_test = 2131230729;
    public static final int avd_hide_password = 2131230730;
    public static final int avd_show_password = 2131230731;
    /**
     * Values in this group are spaced unevenly, for example 2131230835 here and 2131230840 for the
     * clear icon. The numbers between them are not declared in this class, so no loop or offset
     * should step from one constant to the next.
     */
    public static final int ic_calendar_black_24dp = 2131230835;
    public static final int ic_clear_black_24dp = 2131230840;
    public static final int ic_edit_black_24dp = 2131230845;
    /**
     * The right arrow is 2131230853, while the left arrow declared a few lines below is
     * 2131230852. Likewise the up arrow is 2131230861, and the down arrow among the later
     * tab-indented fields is 2131230860.
     */
    public static final int ic_keyboard_arrow_right_black_24dp = 2131230853;
    /**
     * This value, 2131230921, falls between notification_bg_normal_pressed (2131230920) and
     * notification_template_icon_bg (2131230922), both declared in the notification group much
     * further down.
     */
    public static final int notification_icon_background = 2131230921;
    /**
     * At 2131231202 this is the largest value in the class; the next largest,
     * sesl_vertical_bar_alpha, is 2131231195, and no field here takes the six numbers between
     * them.
     */
    public static final int test_custom_background = 2131231202;
    public static final int abc_btn_check_material_anim = 2131230726;
    public static final int abc_btn_radio_material_anim = 2131230727;
    public static final int ic_keyboard_arrow_left_black_24dp = 2131230852;
    public static final int ic_menu_arrow_up_black_24dp = 2131230861;

    /**
     * The three sem_snackbar values are consecutive, from 2131230976 to 2131230978. The
     * current-location icon that follows at 2131230983 is four higher, because the action bar
     * background fields declared later take the values in between.
     */
    public static final int sem_snackbar_action_button_background = 2131230976;
    public static final int sem_snackbar_action_frame_mtrl = 2131230977;
    public static final int sem_snackbar_frame_mtrl = 2131230978;
    public static final int sesl_action_bar_icon_current_location_mtrl = 2131230983;

    public static final int sesl_action_bar_stacked_divider_alpha = 2131230988;
    public static final int sesl_action_icon_button_show_button_shapes_background = 2131230989;
    public static final int sesl_action_icon_button_show_button_shapes_shape_mark = 2131230990;
    public static final int sesl_action_text_button_show_button_shapes_background = 2131230991;
    public static final int sesl_action_text_button_show_button_shapes_shape_mark = 2131230992;

    /**
     * Both show_button_shapes values, 2131230994 and 2131230995, come right after
     * sesl_bottom_left_round (2131230993), which is declared near the end of the file.
     */
    public static final int sesl_bottom_nav_show_button_shapes_background = 2131230994;
    public static final int sesl_bottom_nav_show_button_shapes_shape = 2131230995;

    public static final int sesl_bottom_navigation_background_dark = 2131230996;
    public static final int sesl_bottom_navigation_background_light = 2131230997;

    /**
     * The seven fields from here, 2131230998 to 2131231004, are consecutive. The next value,
     * 2131231005, belongs to sesl_bottom_right_round declared much later, and 2131231006 starts
     * the sesl_btn_check frames.
     */
    public static final int sesl_bottom_navigation_background_text_dark = 2131230998;
    public static final int sesl_bottom_navigation_background_text_light = 2131230999;
    public static final int sesl_bottom_navigation_item_background = 2131231000;
    public static final int sesl_bottom_navigation_ripple_mask_dark = 2131231001;
    public static final int sesl_bottom_navigation_ripple_mask_light = 2131231002;
    public static final int sesl_bottom_navigation_ripple_mask_text_dark = 2131231003;
    public static final int sesl_bottom_navigation_ripple_mask_text_light = 2131231004;

    public static final int sesl_btn_colored = 2131231013;
    public static final int sesl_btn_default = 2131231014;
    public static final int sesl_btn_default_background = 2131231015;
    public static final int sesl_btn_default_mask = 2131231016;
    public static final int sesl_btn_radio = 2131231017;
    /**
     * Frame suffixes jump from 002 to 024 while the values stay consecutive, 2131231020 then
     * 2131231021, so a value cannot be derived from a frame number. Starting from 000 at
     * 2131231018, adding 24 would land on 2131231042, which is sesl_edit_text_background_dark.
     */
    public static final int sesl_btn_radio_to_on_000 = 2131231018;
    public static final int sesl_btn_radio_to_on_001 = 2131231019;
    public static final int sesl_btn_radio_to_on_002 = 2131231020;
    public static final int sesl_btn_radio_to_on_024 = 2131231021;
    public static final int sesl_btn_radio_to_on_025 = 2131231022;
    public static final int sesl_btn_radio_to_on_026 = 2131231023;
    /**
     * The value 2131231024 is followed in this group by 2131231030 for the dialog button, and
     * sesl_dialog_background, declared later, holds 2131231029. No field here takes 2131231025 to
     * 2131231028.
     */
    public static final int sesl_control_background = 2131231024;

    public static final int sesl_dialog_btn_default_borderless = 2131231030;
    public static final int sesl_dialog_btn_default_ripple_shape_mask = 2131231031;
    public static final int sesl_dialog_btn_show_button_shapes_background = 2131231032;
    public static final int sesl_dialog_btn_show_button_shapes_borderless = 2131231033;
    public static final int sesl_dialog_btn_show_button_shapes_ripple_shape_mask = 2131231034;
    public static final int sesl_dialog_btn_show_button_shapes_shape_mask = 2131231035;
    public static final int sesl_dialog_button_disabled_anim = 2131231036;
    public static final int sesl_dialog_scrollbar_handle_dark = 2131231037;
    public static final int sesl_dialog_scrollbar_handle_light = 2131231038;
    public static final int sesl_dot_badge = 2131231039;
    public static final int sesl_dropdown_scrollbar_handle_dark = 2131231040;
    public static final int sesl_dropdown_scrollbar_handle_light = 2131231041;
    public static final int sesl_edit_text_background_dark = 2131231042;
    public static final int sesl_edit_text_background_light = 2131231043;
    public static final int sesl_fastscroll_label_left = 2131231044;
    public static final int sesl_fastscroll_label_right = 2131231045;
    public static final int sesl_fastscroll_thumb = 2131231046;
    /**
     * Each _alpha entry in this area is exactly one above its base, as with the thumb at
     * 2131231046 and its alpha at 2131231047. That is a property of these particular values, not a
     * rule the class enforces.
     */
    public static final int sesl_fastscroll_thumb_alpha = 2131231047;
    public static final int sesl_fastscroll_track = 2131231048;
    public static final int sesl_fastscroll_track_alpha = 2131231049;
    public static final int sesl_go_to_top_background_dark = 2131231050;
    public static final int sesl_go_to_top_background_light = 2131231051;
    public static final int sesl_ic_cab_done = 2131231058;
    public static final int sesl_ic_clear = 2131231059;
    public static final int sesl_ic_menu_cut_light = 2131231064;
    public static final int sesl_menu_popup_background = 2131231098;
    public static final int sesl_menu_popup_background_dark = 2131231099;
    public static final int sesl_more_button_show_button_shapes_background = 2131231100;
    public static final int sesl_more_button_show_button_shapes_shape_mask = 2131231101;

    /**
     * sesl_progress (2131231104), declared among the later fields, comes just before this bar at
     * 2131231105. The two dialog circle shapes at 2131231107 and 2131231108 sit between the circle
     * here and sesl_progress_horizontal.
     */
    public static final int sesl_progress_bar = 2131231105;
    public static final int sesl_progress_circle = 2131231106;

    public static final int sesl_progress_horizontal = 2131231109;
    public static final int sesl_progress_indeterminate_horizontal = 2131231110;

    /**
     * These four values, 2131231119 to 2131231122, follow the scrubber animation fields declared
     * later at 2131231117 and 2131231118.
     */
    public static final int sesl_scrubber_control_off_disabled_alpha_dark = 2131231119;
    public static final int sesl_scrubber_control_off_disabled_alpha_light = 2131231120;
    public static final int sesl_scrubber_progress_horizontal = 2131231121;
    public static final int sesl_scrubber_progress_vertical = 2131231122;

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

    /**
     * The background progress field declared near the end holds 2131231138, just below primary
     * progress here at 2131231139, and sesl_spinner_mtrl_am_alpha at 2131231137 precedes both.
     */
    public static final int sesl_split_seekbar_primary_progress = 2131231139;
    public static final int sesl_split_seekbar_vertical_bar = 2131231140;

    /**
     * At 2131231160 this badge is one above sesl_tab_n_badge (2131231159) in the switch group
     * below, and the main-tab indicator at 2131231161 follows it.
     */
    public static final int sesl_tab_n_badge_mtrl = 2131231160;

    /**
     * The three values here, 2131231163 to 2131231165, are followed by the two subtab background
     * fields assigned in the static initializer at 2131231166 and 2131231167. The subtab ripple
     * and shape fields come next, at 2131231168 to 2131231171.
     */
    public static final int sesl_tablayout_maintab_touch_background_light = 2131231163;
    public static final int sesl_tablayout_show_button_shapes_background = 2131231164;
    public static final int sesl_tablayout_show_button_shapes_shape = 2131231165;

    public static final int sesl_tablayout_tab_background_dark = 2131231172;
    public static final int sesl_tablayout_tab_background_light = 2131231173;
    public static final int sesl_tablayout_tab_borderless = 2131231174;
    public static final int sesl_tablayout_tab_default_shape = 2131231175;

    /**
     * These eighteen fields hold the consecutive values 2131231176 to 2131231193. They are
     * followed numerically by the indeterminate progress field at 2131231194, declared lower down,
     * and then by sesl_vertical_bar_alpha at 2131231195.
     */
    public static final int sesl_tabs_default_indicator = 2131231176;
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

    public static final int sesl_vertical_bar_alpha = 2131231195;

	/**
	 * Values 2131230763 to 2131230767 run through this group. The gap at 2131230766 is taken by
	 * design_password_eye, which receives it in the static initializer instead of here.
	 */
	public static final int design_fab_background 				= 2131230763;
	public static final int design_ic_visibility 				= 2131230764;
	public static final int design_ic_visibility_off 			= 2131230765;
	/**
	 * This field is left blank here and assigned 2131230766 in the static initializer. Unlike its
	 * neighbours, it therefore cannot appear as a switch case label or an annotation element
	 * value, and reading it forces this class to initialize.
	 */
	public static final int design_password_eye;
	public static final int design_snackbar_background 			= 2131230767;
	public static final int ic_menu_arrow_down_black_24dp 		= 2131230860;
	public static final int ic_mtrl_chip_checked_black 			= 2131230864;
	public static final int ic_mtrl_chip_checked_circle 		= 2131230865;
	public static final int ic_mtrl_chip_close_circle 			= 2131230866;
	public static final int mtrl_dialog_background 				= 2131230904;
	public static final int mtrl_ic_arrow_drop_up 				= 2131230907;
	/**
	 * This field gets the same treatment: it is blank here, and 2131230908 is assigned later,
	 * between mtrl_ic_arrow_drop_up (2131230907) and mtrl_ic_error (2131230909).
	 */
	public static final int mtrl_ic_cancel;
	public static final int mtrl_ic_error 						= 2131230909;

	/**
	 * This field receives 2131230912 in the static initializer, one above
	 * mtrl_popupmenu_background_dark at 2131230911.
	 */
	public static final int navigation_empty_icon;

	/**
	 * These two fields receive 2131230905 and 2131230906 in the static initializer, filling the
	 * values between mtrl_dialog_background (2131230904) and mtrl_ic_arrow_drop_up (2131230907).
	 */
	public static final int mtrl_dropdown_arrow;
	public static final int mtrl_ic_arrow_drop_down;

	/**
	 * The notification values run from 2131230915 to 2131230924, with 2131230921 held by
	 * notification_icon_background near the top of the class. notification_action_background at
	 * 2131230914 starts the run, and 2131230925 is skipped before the panel background at
	 * 2131230926.
	 */
	public static final int notification_bg = 2131230915;
	public static final int notification_bg_low = 2131230916;
	public static final int notification_bg_low_normal = 2131230917;
	public static final int notification_bg_low_pressed = 2131230918;
	public static final int notification_bg_normal = 2131230919;
	public static final int notification_bg_normal_pressed = 2131230920;
	public static final int notification_template_icon_bg = 2131230922;
	public static final int notification_template_icon_low_bg = 2131230923;
	public static final int notification_tile_bg = 2131230924;
	public static final int notify_panel_notification_icon_bg = 2131230926;
	/**
	 * Check frames 000 to 026 take 2131231006 to 2131231012. As with the radio frames, the suffix
	 * gives no offset: frame 026 is only six above frame 000.
	 */
	public static final int sesl_btn_check = 2131231006;
	public static final int sesl_btn_check_to_on_000 = 2131231007;
	public static final int sesl_btn_check_to_on_001 = 2131231008;
	public static final int sesl_btn_check_to_on_002 = 2131231009;
	public static final int sesl_btn_check_to_on_024 = 2131231010;
	public static final int sesl_btn_check_to_on_025 = 2131231011;
	public static final int sesl_btn_check_to_on_026 = 2131231012;
	public static final int sesl_dialog_background = 2131231029;
	public static final int sesl_go_to_top_dark = 2131231052;
	public static final int sesl_go_to_top_light = 2131231053;
	public static final int sesl_ic_ab_add_mtrl = 2131231054;
	public static final int sesl_ic_ab_app_info_mtrl = 2131231055;
	public static final int sesl_ic_ab_back_dark = 2131231056;
	public static final int sesl_ic_ab_back_light = 2131231057;
	public static final int sesl_ic_menu_copy_dark = 2131231061;
	public static final int sesl_ic_menu_copy_light = 2131231062;
	public static final int sesl_ic_menu_cut_dark = 2131231063;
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
	/**
	 * The list-choice check and radio frames, 2131231079 to 2131231090, repeat the same 000, 001,
	 * 002, 024, 025, 026 suffixes, and each family takes six consecutive values.
	 */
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
	public static final int sesl_list_go_to_top_dark = 2131231093;
	public static final int sesl_list_go_to_top_light = 2131231094;
	public static final int sesl_list_selector_dark = 2131231095;
	public static final int sesl_list_selector_light = 2131231096;
	public static final int sesl_menu_list_divider = 2131231097;
	public static final int sesl_noti_badge = 2131231102;
	public static final int sesl_pen_block_selection = 2131231103;
	public static final int sesl_progress = 2131231104;
	public static final int sesl_progress_dialog_circle_background_shape_dark = 2131231107;
	public static final int sesl_progress_dialog_circle_background_shape_light = 2131231108;
	public static final int sesl_screen_background_dark = 2131231111;
	public static final int sesl_screen_background_light = 2131231112;
	public static final int sesl_scrollbar_handle_alpha = 2131231113;
	public static final int sesl_scrollbar_handle_dark = 2131231114;
	public static final int sesl_scrollbar_handle_light = 2131231115;
	public static final int sesl_scrollbar_handle_mtrl_alpha = 2131231116;
	public static final int sesl_scrubber_control_anim_dark = 2131231117;
	public static final int sesl_scrubber_control_anim_light = 2131231118;
	public static final int sesl_search_icon_background_borderless = 2131231123;
	public static final int sesl_seek_bar_background_borderless = 2131231124;
	/**
	 * The switch fields from here to sesl_switchbar_background hold 2131231141 to 2131231158 with
	 * no gap.
	 */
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
	public static final int sesl_tab_n_badge = 2131231159;
	public static final int sesl_tablayout_maintab_indicator_opentheme_background = 2131231161;
	public static final int sesl_tablayout_maintab_touch_background_dark = 2131231162;
	public static final int sesl_tablayout_subtab_indicator_ripple_dark = 2131231168;
	public static final int sesl_tablayout_subtab_indicator_ripple_light = 2131231169;
	public static final int sesl_tablayout_subtab_indicator_shape_dark = 2131231170;
	public static final int sesl_tablayout_subtab_indicator_shape_light = 2131231171;

	/**
	 * At 2131231194 this sits between sesl_vector_drawable_progress (2131231193) and
	 * sesl_vertical_bar_alpha (2131231195) in numeric order.
	 */
	public static final int sesl_vector_drawable_progress_indeterminate_horizontal = 2131231194;

	/**
	 * These backgrounds and the action bar item fields below cover 2131230979 to 2131230987. They
	 * continue numerically from the snackbar fields at the top and lead straight into the stacked
	 * divider alpha at 2131230988.
	 */
	public static final int sesl_action_bar_background_dark = 2131230979;
	public static final int sesl_action_bar_background_light = 2131230980;

	public static final int sesl_action_bar_background_stacked_dark = 2131230981;
	public static final int sesl_action_bar_background_stacked_light = 2131230982;

	public static final int sesl_action_bar_item_background = 2131230984;

	public static final int sesl_action_bar_item_text_background_dark = 2131230985;
	public static final int sesl_action_bar_item_text_background_light = 2131230986;

	public static final int sesl_action_bar_stacked_divider = 2131230987;

	/**
	 * These two rounded-corner values are not adjacent: left is 2131230993 and right is
	 * 2131231005, with the bottom navigation fields between them.
	 */
	public static final int sesl_bottom_left_round = 2131230993;
	public static final int sesl_bottom_right_round = 2131231005;
	/**
	 * These are blank like the other static-initializer fields; the dark variant gets 2131231166
	 * and the light one 2131231167.
	 */
	public static final int sesl_tablayout_subtab_indicator_background_dark;
	public static final int sesl_tablayout_subtab_indicator_background_light;

	public static final int sesl_split_seekbar_background_progress = 2131231138;
	/**
	 * The value 2131231060 sits between sesl_ic_clear (2131231059) and sesl_ic_menu_copy_dark
	 * (2131231061).
	 */
	public static final int sesl_ic_go_search_api = 2131231060;

	public static final int notification_action_background = 2131230914;
    /**
     * This value, 2131230863, is one below ic_mtrl_chip_checked_black (2131230864). The two popup
     * menu backgrounds, 2131230910 and 2131230911, follow mtrl_ic_error (2131230909).
     */
    public static final int ic_mtrl_checked_circle = 2131230863;
    public static final int mtrl_popupmenu_background = 2131230910;
    public static final int mtrl_popupmenu_background_dark = 2131230911;

	// Assigned at class initialization, so these are not compile-time constants.
	static {
		// Each blank final declared above must be assigned exactly once here. Dropping a line
		// fails compilation because the field is not definitely assigned, and assigning one twice
		// is also rejected. None of these assignments reads another field, so their order does not
		// matter.
		design_password_eye = 2131230766;
		mtrl_dropdown_arrow = 2131230905;
		mtrl_ic_arrow_drop_down = 2131230906;
		mtrl_ic_cancel = 2131230908;
		navigation_empty_icon = 2131230912;
		sesl_tablayout_subtab_indicator_background_dark = 2131231166;
		sesl_tablayout_subtab_indicator_background_light = 2131231167;
	}
}
