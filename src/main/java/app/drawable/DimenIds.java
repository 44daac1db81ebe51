/*
 * Holds named int values that code elsewhere reads by field name. Most fields are constant
 * variables with their value written on the declaration, so Java copies that value into every
 * class that reads them when that class is compiled. Eighteen fields are blank finals that get
 * their values from the static initializer at the end of the class, and those are read from this
 * class at run time. So if a value is changed, a caller sees the new value for a blank final, but
 * for the others only after the caller is recompiled.
 */
package app.drawable;

/**
 * The class is final and every member is static. Callers read each value through the class name,
 * and no subclass can declare fields that hide these.
 */
public final class DimenIds {


    /**
     * Within this search group, values rise in the alphabetical order of the names, not in
     * declaration order. margin_end is 2131165988 and text_min_width is 2131165999, with the other
     * eight names between them. preferred_width (2131165997) comes before preferred_height
     * (2131165996), so no value can be found from its neighbour by adding or subtracting one.
     */
    public static final int sesl_search_view_preferred_width = 2131165997;
    public static final int sesl_search_view_preferred_height = 2131165996;
    public static final int sesl_search_view_text_min_width = 2131165999;
    public static final int sesl_search_view_icon_width = 2131165995;
    public static final int sesl_search_view_icon_height = 2131165994;
    public static final int sesl_search_view_search_text_size = 2131165998;

    public static final int sesl_search_plate_height = 2131165990;
    public static final int sesl_search_plate_radius_size = 2131165991;

    public static final int sesl_search_result_subtitle_text_size = 2131165992;
    public static final int sesl_search_result_title_text_size = 2131165993;

    /**
     * Declared after margin_start, margin_end still holds the smaller number: 2131165988 against
     * 2131165989. Code that needs one of this pair must name the field it wants rather than rely
     * on their relative order or size.
     */
    public static final int sesl_search_margin_start = 2131165989;
    public static final int sesl_search_margin_end = 2131165988;

    /**
     * sesl_edit_text_size (2131165890) stands apart from the text sizes below. Those twelve fields
     * fill the unbroken run 2131166049 to 2131166060 in name order: body_1 first, then display_1
     * to display_4 as 2131166050 to 2131166053, and title last. So display_4, declared first, has
     * the highest display value.
     */
    public static final int sesl_edit_text_size = 2131165890;
    public static final int sesl_text_size_display_4 = 2131166053;
    public static final int sesl_text_size_display_3 = 2131166052;
    public static final int sesl_text_size_display_2 = 2131166051;
    public static final int sesl_text_size_display_1 = 2131166050;
    public static final int sesl_text_size_headline = 2131166054;
    public static final int sesl_text_size_title = 2131166060;
    public static final int sesl_text_size_subhead = 2131166059;
    public static final int sesl_text_size_body_1 = 2131166049;
    public static final int sesl_text_size_medium = 2131166056;
    public static final int sesl_text_size_large = 2131166055;
    public static final int sesl_text_size_small = 2131166058;
    public static final int sesl_text_size_menu = 2131166057;

    /**
     * The light variant is declared first but has the higher value: ambient light is 2131165760
     * and dark is 2131165759, and the spot pair is 2131166027 and 2131166026. Picking a theme
     * variant therefore has to name the field, not add an offset to the other one.
     */
    public static final int sesl_ambient_shadow_alpha_light = 2131165760;

    public static final int sesl_ambient_shadow_alpha_dark = 2131165759;

    public static final int sesl_spot_shadow_alpha_light = 2131166027;

    public static final int sesl_spot_shadow_alpha_dark = 2131166026;

    public static final int sesl_disabled_color_alpha = 2131165888;
    public static final int sesl_edit_textfield_cursor_inset = 2131165891;
    public static final int sesl_edit_textfield_cursor_width = 2131165892;
    /**
     * The seven popup menu item fields from here to bottom_padding cover exactly 2131165963 to
     * 2131165969, but not in declaration order. bottom_padding takes the lowest value and
     * top_padding the highest, because the values follow the names alphabetically.
     */
    public static final int sesl_popup_menu_item_min_width = 2131165966;
    public static final int sesl_popup_menu_item_min_height = 2131165965;
    public static final int sesl_popup_menu_item_text_size = 2131165968;
    public static final int sesl_popup_menu_item_start_padding = 2131165967;
    public static final int sesl_popup_menu_item_end_padding = 2131165964;

    public static final int sesl_popup_menu_item_top_padding = 2131165969;
    public static final int sesl_popup_menu_item_bottom_padding = 2131165963;
    /**
     * The five toolbar fields fill 2131166073 to 2131166077. content_inset is lowest and
     * title_text_size highest, and the three between them run menu_text_size, subtitle_margin_top,
     * subtitle_text_size.
     */
    public static final int sesl_toolbar_content_inset = 2131166073;
    public static final int sesl_toolbar_title_text_size = 2131166077;
    public static final int sesl_toolbar_subtitle_text_size = 2131166076;
    public static final int sesl_toolbar_subtitle_margin_top = 2131166075;
    public static final int sesl_toolbar_menu_text_size = 2131166074;
    public static final int sesl_background_dim = 2131165768;
    public static final int sesl_menu_item_badge_size = 2131165938;
    public static final int sesl_menu_item_badge_top_margin = 2131165940;
    public static final int sesl_menu_item_badge_end_margin = 2131165937;
    public static final int sesl_menu_item_badge_text_size = 2131165939;
    public static final int sesl_badge_additional_width = 2131165769;
    public static final int sesl_badge_default_width = 2131165770;

    /**
     * The action bar values from 2131165743 (background_divider_height) to 2131165757
     * (show_button_background_padding_horizontal) are declared out of numeric order. elevation,
     * 2131165747, is declared first but sits in the middle of the run.
     */
    public static final int sesl_action_bar_elevation = 2131165747;

    public static final int sesl_action_bar_default_height = 2131165746;

    public static final int sesl_action_bar_height_with_padding = 2131165748;
    public static final int sesl_action_bar_overflow_padding_start = 2131165750;

    public static final int sesl_action_bar_overflow_padding_end = 2131165749;

    public static final int sesl_action_bar_content_inset = 2131165744;
    public static final int sesl_action_bar_content_inset_with_nav = 2131165745;

    public static final int sesl_action_bar_background_divider_height = 2131165743;
    public static final int sesl_action_item_show_button_background_inset_horizontal = 2131165755;
    public static final int sesl_action_item_show_button_background_inset_vertical = 2131165756;
    public static final int sesl_action_item_icon_show_button_background_padding_horizontal = 2131165754;
    public static final int sesl_action_item_show_button_background_padding_horizontal = 2131165757;
    public static final int sesl_action_button_min_width = 2131165752;

    public static final int sesl_show_button_background_stroke_width = 2131166015;

    public static final int sesl_show_button_background_radius = 2131166014;
    public static final int sesl_action_button_icon_size = 2131165751;

    public static final int sesl_action_button_padding_horizontal = 2131165753;

    public static final int sesl_overflow_button_min_width = 2131165959;

    public static final int sesl_more_show_button_background_inset_left = 2131165953;
    public static final int sesl_more_show_button_background_inset_right = 2131165954;



    public static final int sesl_appbar_bottom_padding = 2131165761;

    public static final int sesl_navigation_bar_height = 2131165955;



    /**
     * The five seekbar fields are declared in rising order, from padding_horizontal at 2131166000
     * to track_height_expand at 2131166004, because here declaration order happens to match name
     * order. Nothing depends on that; each field is still meant to be read by name.
     */
    public static final int sesl_seekbar_padding_horizontal = 2131166000;
    public static final int sesl_seekbar_ripple_radius = 2131166001;
    public static final int sesl_seekbar_thumb_radius = 2131166002;
    public static final int sesl_seekbar_track_height = 2131166003;
    public static final int sesl_seekbar_track_height_expand = 2131166004;



    public static final int sesl_switch_width = 2131166029;
    public static final int sesl_switch_divider_height = 2131166028;
    /**
     * The seven progress fields from here through circle_thickness cover 2131165973 to 2131165979.
     * progress_bar_height, declared fourth, holds the lowest value.
     */
    public static final int sesl_progress_bar_size_large = 2131165975;
    public static final int sesl_progress_bar_size_small = 2131165976;
    public static final int sesl_progress_bar_size_small_title = 2131165977;
    public static final int sesl_progress_bar_height = 2131165973;
    public static final int sesl_progress_bar_min_height = 2131165974;
    public static final int sesl_progress_circle_size = 2131165978;
    public static final int sesl_progress_circle_thickness = 2131165979;



    public static final int sesl_control_corner = 2131165812;
    public static final int sesl_control_padding = 2131165814;
    public static final int sesl_control_inset = 2131165813;



    /**
     * Major and minor dialog sizes are separate fields: width_major is 2131165874 and width_minor
     * is 2131165875. The same pattern appears again under the abc_ prefix, with numbers near
     * 2131165187, and the two sets are not interchangeable.
     */
    public static final int sesl_dialog_fixed_width_major = 2131165874;
    public static final int sesl_dialog_fixed_width_minor = 2131165875;
    public static final int sesl_dialog_fixed_height_major = 2131165872;
    public static final int sesl_dialog_fixed_height_minor = 2131165873;
    public static final int sesl_dialog_title_text_size = 2131165886;
    public static final int sesl_dialog_body_text_size = 2131165856;
    public static final int sesl_description_text_size = 2131165837;
    public static final int sesl_dialog_padding_top = 2131165882;
    public static final int sesl_alert_dialog_button_bar_height = 2131165758;
    public static final int sesl_dialog_button_text_size = 2131165870;
    public static final int sesl_dialog_button_text_size_with_three_button = 2131165871;
    public static final int sesl_button_text_size = 2131165803;
    public static final int sesl_dialog_padding = 2131165880;
    public static final int sesl_dialog_padding_horizontal = 2131165881;
    public static final int sesl_dialog_padding_vertical = 2131165883;
    public static final int sesl_button_corner_radius = 2131165798;
    public static final int sesl_dialog_window_elevation = 2131165887;
    public static final int sesl_button_padding_vertical = 2131165802;
    public static final int sesl_button_padding_horizontal = 2131165801;
    public static final int sesl_checked_text_padding = 2131165804;
    public static final int sesl_button_inset_vertical = 2131165800;
    public static final int sesl_button_inset_horizontal = 2131165799;
    public static final int sesl_dropdown_list_item_min_width = 2131165889;
    /**
     * sesl_config_prefDialogWidth is 2131165805, while the similarly named
     * abc_config_prefDialogWidth further down is 2131165185. Code that switches between the two
     * prefixes has to pick the field explicitly.
     */
    public static final int sesl_config_prefDialogWidth = 2131165805;
    public static final int sesl_context_menu_title_bottom_padding = 2131165807;
    public static final int sesl_context_menu_title_end_padding = 2131165808;
    public static final int sesl_context_menu_title_start_padding = 2131165809;
    public static final int sesl_context_menu_title_text_size = 2131165810;
    public static final int sesl_context_menu_title_top_padding = 2131165811;


    /**
     * The nine select dialog fields from here through padding_bottom fill 2131166005 to 2131166013
     * in name order. item_padding_horizontal is lowest and padding_top highest, so the text size
     * fields sit between the padding ones numerically.
     */
    public static final int sesl_select_dialog_list_item_text_size = 2131166008;
    public static final int sesl_select_dialog_list_item_text_size_secondary = 2131166009;
    public static final int sesl_select_dialog_list_item_text_disabled_alpha = 2131166007;
    public static final int sesl_select_dialog_item_padding_horizontal = 2131166005;
    public static final int sesl_select_dialog_item_padding_vertical = 2131166006;


    public static final int sesl_select_dialog_padding_start = 2131166012;
    public static final int sesl_select_dialog_padding_end = 2131166011;
    public static final int sesl_select_dialog_padding_top = 2131166013;
    public static final int sesl_select_dialog_padding_bottom = 2131166010;

    public static final int sesl_list_subheader_padding_top = 2131165934;
    public static final int sesl_list_subheader_padding_bottom = 2131165933;
    public static final int sesl_list_subheader_text_size = 2131165935;
    public static final int sesl_list_subheader_min_height = 2131165932;

    public static final int sesl_list_item_padding_horizontal = 2131165927;
    public static final int sesl_list_image_end_padding = 2131165926;

    public static final int sesl_progress_dialog_padding_horizontal = 2131165983;
    public static final int sesl_progress_dialog_padding_vertical = 2131165984;

    public static final int sesl_progress_dialog_text_size = 2131165985;

    public static final int sesl_progress_dialog_circle_size = 2131165982;
    public static final int sesl_progress_dialog_circle_message_text_size = 2131165980;
    public static final int sesl_progress_dialog_circle_message_width = 2131165981;

    public static final int sesl_list_divider_height = 2131165923;
    public static final int sesl_list_divider_inset = 2131165924;

    public static final int sesl_list_primary_text_size = 2131165930;

    public static final int sesl_list_secondary_text_size = 2131165931;

    public static final int sesl_list_dropdown_item_start_padding = 2131165925;

    /**
     * The four hover tooltip popup margins are 2131165911 to 2131165914.
     * sesl_hover_tooltip_popup_area_margin, declared much later in the class, holds 2131165910,
     * just below them, so numeric neighbours can be far apart in the source.
     */
    public static final int sesl_hover_tooltip_popup_top_margin = 2131165914;

    public static final int sesl_hover_tooltip_popup_left_margin = 2131165912;

    public static final int sesl_hover_tooltip_popup_right_margin = 2131165913;

    public static final int sesl_hover_tooltip_popup_bottom_margin = 2131165911;

    /**
     * The tooltip values are spread through the class but together fill 2131166078 to 2131166084.
     * horizontal_padding is 2131166078, and y_offset_touch, declared near the end, is 2131166084,
     * the highest value in the class.
     */
    public static final int sesl_tooltip_horizontal_padding = 2131166078;

    public static final int sesl_tooltip_vertical_padding = 2131166082;

    public static final int sesl_tooltip_margin = 2131166079;

    public static final int sesl_tooltip_precise_anchor_threshold = 2131166081;

    public static final int sesl_tooltip_precise_anchor_extra_offset = 2131166080;

    public static final int sesl_hover_popup_corner_radius = 2131165903;

    public static final int sesl_quick_controller_size = 2131165986;

    public static final int sesl_switchbar_height = 2131166030;

    public static final int sesl_hover_popup_elevation = 2131165904;

    public static final int sesl_hover_popup_text_size = 2131165909;

    public static final int sesl_hover_popup_padding_left = 2131165906;

    public static final int sesl_hover_popup_padding_right = 2131165907;

    public static final int sesl_hover_popup_padding_top = 2131165908;

    public static final int sesl_hover_popup_padding_bottom = 2131165905;
    public static final int sesl_switchbar_margin_start = 2131166032;
    public static final int sesl_switchbar_margin_end = 2131166031;
    public static final int sesl_switchbar_progress_margin_right = 2131166033;


    public static final int sesl_list_widget_start_padding = 2131165936;


    public static final int sesl_preference_item_padding_vertical = 2131165970;

    public static final int sesl_preference_seekbar_value_width = 2131165971;

    public static final int sesl_preference_switch_padding_vertical = 2131165972;

    public static final int sesl_spinner_item_top_padding = 2131166021;

    public static final int sesl_spinner_item_bottom_padding = 2131166017;

    public static final int sesl_spinner_item_start_padding = 2131166019;

    public static final int sesl_spinner_item_end_padding = 2131166018;

    public static final int sesl_spinner_item_text_size = 2131166020;

    public static final int sesl_toast_text_size = 2131166072;

    public static final int sesl_toast_padding_start = 2131166070;

    public static final int sesl_toast_padding_end = 2131166069;

    public static final int sesl_toast_padding_top = 2131166071;

    public static final int sesl_toast_padding_bottom = 2131166068;

    /**
     * The dialog body text fields here run from line_spacing_extra at 2131165847 to
     * scroll_padding_start at 2131165855. sesl_dialog_body_text_size, declared earlier, takes
     * 2131165856, the next value after them.
     */
    public static final int sesl_dialog_body_text_padding_top = 2131165851;

    public static final int sesl_dialog_body_text_padding_bottom = 2131165850;

    public static final int sesl_dialog_body_text_line_spacing_extra = 2131165847;

    public static final int sesl_dialog_body_text_margin_start = 2131165849;

    public static final int sesl_dialog_body_text_margin_end = 2131165848;

    public static final int sesl_dialog_body_text_scroll_margin_bottom = 2131165852;

    public static final int sesl_dialog_body_text_scroll_margin_top = 2131165853;

    public static final int sesl_dialog_body_text_scroll_padding_end = 2131165854;

    public static final int sesl_dialog_body_text_scroll_padding_start = 2131165855;

    /**
     * The twelve menu popup fields from here through stroke_width fill 2131165941 to 2131165952
     * with none missing. bottom_margin is lowest and top_padding highest, while corner_radius,
     * declared first, is 2131165943.
     */
    public static final int sesl_menu_popup_corner_radius = 2131165943;
    public static final int sesl_menu_popup_bottom_margin = 2131165941;
    public static final int sesl_menu_popup_elevation = 2131165944;
    public static final int sesl_menu_popup_bottom_padding = 2131165942;
    public static final int sesl_menu_popup_top_margin = 2131165951;
    public static final int sesl_menu_popup_top_padding = 2131165952;
    public static final int sesl_menu_popup_scale_anim_pivot_x = 2131165949;
    public static final int sesl_menu_popup_offset_vertical = 2131165948;
    public static final int sesl_menu_popup_offset_horizontal = 2131165947;
    public static final int sesl_menu_popup_max_height = 2131165945;
    public static final int sesl_menu_popup_max_height_mobile_keyboard = 2131165946;
    public static final int sesl_menu_popup_stroke_width = 2131165950;

    public static final int sesl_panel_menu_list_width = 2131165960;


    public static final int sesl_search_dropdown_item_icon_width = 2131165987;

    public static final int sesl_dialog_title_padding_top = 2131165885;

    public static final int sesl_dialog_title_padding_bottom = 2131165884;

    public static final int sesl_dialog_min_width_major = 2131165878;
    public static final int sesl_dialog_min_width_minor = 2131165879;

    public static final int sesl_dialog_button_min_height = 2131165859;
    public static final int sesl_dialog_button_min_width = 2131165860;
    public static final int sesl_dialog_button_padding_vertical = 2131165863;

    public static final int sesl_dialog_button_padding_horizontal = 2131165861;

    public static final int sesl_dialog_button_padding_horizontal_with_three_button = 2131165862;

    public static final int sesl_dialog_button_bar_padding_horizontal = 2131165858;
    public static final int sesl_dialog_button_shape_padding_horizontal = 2131165867;
    public static final int sesl_dialog_button_shape_inset_horizontal = 2131165865;
    public static final int sesl_dialog_button_shape_inset_vertical = 2131165866;

    public static final int sesl_dialog_button_shape_corner = 2131165864;

    public static final int sesl_dialog_button_show_background_inset_horizontal = 2131165868;

    public static final int sesl_dialog_button_show_background_inset_vertical = 2131165869;

    public static final int sesl_dialog_button_bar_padding_bottom = 2131165857;

    public static final int sesl_dialog_list_padding_bottom_no_buttons = 2131165876;

    public static final int sesl_dialog_list_padding_top_no_title = 2131165877;

    public static final int sesl_dialog_background_inset_horizontal = 2131165845;

    public static final int sesl_dialog_background_inset_vertical = 2131165846;

    public static final int sesl_hover_tooltip_popup_area_margin = 2131165910;

    public static final int sesl_list_preferred_item_height = 2131165928;

    public static final int sesl_list_preferred_item_height_small = 2131165929;

    public static final int sesl_tooltip_y_offset_touch = 2131166084;

    public static final int sesl_tooltip_y_offset_non_touch = 2131166083;


    /**
     * The compat_, notification_ and abc_ fields use numbers well below every sesl_ field. Each
     * sesl_ value is at least 2131165743, while abc_cascading_menus_min_smallest_width is
     * 2131165184, the lowest value in the class.
     */
    public static final int compat_notification_large_icon_max_height = 2131165309;

    public static final int compat_notification_large_icon_max_width = 2131165310;

    public static final int notification_subtext_size = 2131165677;

    public static final int notification_top_pad_large_text = 2131165679;

    public static final int abc_text_size_body_1_material = 2131165193;

    public static final int abc_text_size_body_2_material = 2131165194;

    public static final int abc_text_size_caption_material = 2131165196;

    public static final int abc_text_size_button_material = 2131165195;

    public static final int abc_dialog_fixed_width_major = 2131165189;

    public static final int abc_dialog_fixed_width_minor = 2131165190;

    public static final int abc_dialog_fixed_height_major = 2131165187;

    public static final int abc_dialog_fixed_height_minor = 2131165188;

    public static final int abc_dialog_title_divider_material = 2131165192;

    /**
     * The abc_ counterpart of sesl_config_prefDialogWidth is a different number (2131165185
     * against 2131165805). Which field is read decides which value is used.
     */
    public static final int abc_config_prefDialogWidth = 2131165185;

    public static final int compat_button_inset_horizontal_material = 2131165304;

    public static final int compat_button_inset_vertical_material = 2131165305;

    public static final int compat_button_padding_horizontal_material = 2131165306;

    public static final int compat_button_padding_vertical_material = 2131165307;

    public static final int compat_control_corner_material = 2131165308;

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

    public static final int notification_top_pad = 2131165678;

    /**
     * This is the first of eighteen blank finals. It has no value here and is assigned only in the
     * static initializer, so it is not a constant variable. Other classes therefore read it at run
     * time, which starts class initialization if it has not already run. It also cannot appear as
     * a switch case label or an annotation element value.
     */
    public static final int fastscroll_default_thickness;

    public static final int fastscroll_minimum_range;

    public static final int fastscroll_margin;

    public static final int sesl_fast_scroll_additional_touch_area;

    public static final int sesl_fast_scroll_preview_margin_end;

    public static final int sesl_fast_scroll_thumb_margin_end;

    public static final int sesl_fast_scroller_additional_bottom_padding;

    /**
     * This is the one field in the fast scroller run with its value written on the declaration.
     * 2131165898 lies between additional_bottom_padding (2131165897) and track_padding
     * (2131165899), but unlike those blank finals it is inlined into the code that reads it.
     */
    public static final int sesl_fast_scroller_touch_target_min_size = 2131165898;

    public static final int sesl_fast_scroller_track_padding;

    public static final int sesl_go_to_top_elevation;

    public static final int sesl_go_to_top_scrollable_view_gap;

    public static final int sesl_go_to_top_scrollable_view_size;

    public static final int sesl_index_tip_height;

    public static final int sesl_index_tip_margin_top;

    public static final int sesl_index_tip_max_width;

    public static final int sesl_index_tip_min_width;

    public static final int sesl_index_tip_padding;

    public static final int sesl_index_tip_radius;

    public static final int sesl_index_tip_text_size;

    /**
     * The three item touch helper values, 2131165496 to 2131165498, follow name order.
     * escape_max_velocity (2131165497) sits between max_drag_scroll_per_frame and
     * swipe_escape_velocity even though it is declared last.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165496;

    public static final int item_touch_helper_swipe_escape_velocity = 2131165498;

    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165497;

    public static final int def_drawer_elevation = 2131165347;

    public static final int abc_cascading_menus_min_smallest_width = 2131165184;

    public static final int abc_dialog_corner_radius_material = 2131165186;

    public static final int abc_dialog_padding_top_material = 2131165191;

    static {
        // This runs once, when the class is initialized, and it must assign each blank final
        // exactly once. Dropping or repeating an assignment would stop the class from compiling.
        // The order of the assignments does not matter because none reads another field; for
        // example, minimum_range is set before default_thickness here, the reverse of the
        // declaration order.
        fastscroll_minimum_range = 2131165392;
        fastscroll_margin = 2131165391;
        fastscroll_default_thickness = 2131165390;
        sesl_fast_scroll_additional_touch_area = 2131165894;
        sesl_fast_scroller_additional_bottom_padding = 2131165897;
        sesl_fast_scroll_thumb_margin_end = 2131165896;
        sesl_fast_scroll_preview_margin_end = 2131165895;
        sesl_fast_scroller_track_padding = 2131165899;
        // The three go_to_top fields fill 2131165900 to 2131165902. They directly follow
        // sesl_fast_scroller_track_padding at 2131165899.
        sesl_go_to_top_elevation = 2131165900;
        sesl_go_to_top_scrollable_view_gap = 2131165901;
        sesl_go_to_top_scrollable_view_size = 2131165902;
        // The seven index tip fields cover 2131165916 to 2131165922. height is lowest and
        // text_size highest, while max_width and min_width, assigned first here, are 2131165918
        // and 2131165919.
        sesl_index_tip_max_width = 2131165918;
        sesl_index_tip_min_width = 2131165919;
        sesl_index_tip_height = 2131165916;
        sesl_index_tip_margin_top = 2131165917;
        sesl_index_tip_padding = 2131165920;
        sesl_index_tip_radius = 2131165921;
        // This is the last assignment. Once it completes, initialization is finished, and no
        // reader in another thread can see any of the eighteen blank finals before their values
        // are in place.
        sesl_index_tip_text_size = 2131165922;
    }

}
