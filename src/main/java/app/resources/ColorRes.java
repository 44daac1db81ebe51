/*
 * Holds a fixed table of int ids, one public static final field per name, for callers to pass
 * around in place of the names. Most fields get a constant initializer, while a few are declared
 * blank and assigned in the static block at the end of the class, so those are set when the class
 * is initialized rather than at compile time. Reading down the class, the values rise strictly
 * from 0x7f060000 to 0x7f060221, with gaps, and the static block's values drop into those gaps.
 * There is no mutable state and no method, so callers only read fields.
 */
package app.resources;

/**
 * Color resource ids.
 */
public final class ColorRes {
    /**
     * Fields like this one, static final with a constant initializer, are compile-time constants,
     * so the compiler copies the value into every class that reads it. Changing a number here only
     * takes effect in those readers once they are recompiled. Every value here has its top bit
     * clear, so each is a positive Java int.
     */
    public static final int abc_tint_btn_checkable = 0x7f060000;
    /**
     * The value jumps from 0x7f060000 to 0x7f060003, so 0x7f060001 and 0x7f060002 belong to no
     * field in this class. Gaps like this occur all through the table.
     */
    public static final int accent_material_dark = 0x7f060003;
    public static final int accent_material_light = 0x7f060004;
    /**
     * Again a gap: 0x7f060005 falls between this field and the one above and is held by no field
     * here.
     */
    public static final int androidx_core_ripple_material_light = 0x7f060006;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f060007;
    /**
     * These four background fields take four consecutive values, 0x7f060008 to 0x7f06000b.
     */
    public static final int background_floating_material_dark = 0x7f060008;
    public static final int background_floating_material_light = 0x7f060009;
    public static final int background_material_dark = 0x7f06000a;
    public static final int background_material_light = 0x7f06000b;
    /**
     * The jump from 0x7f06000b to 0x7f060074 leaves 104 values, 0x0c through 0x73 in the low byte,
     * with no field in this class.
     */
    public static final int foreground_material_dark = 0x7f060074;
    public static final int foreground_material_light = 0x7f060075;
    /**
     * The material_ group runs without a break from 0x7f060099 to 0x7f0600a4, twelve fields and
     * twelve values, in name order rather than by the number in the name. That is why
     * material_grey_50 comes after material_grey_300.
     */
    public static final int material_blue_grey_800 = 0x7f060099;
    public static final int material_blue_grey_900 = 0x7f06009a;
    public static final int material_blue_grey_950 = 0x7f06009b;
    public static final int material_deep_teal_200 = 0x7f06009c;
    public static final int material_deep_teal_500 = 0x7f06009d;
    public static final int material_grey_100 = 0x7f06009e;
    public static final int material_grey_300 = 0x7f06009f;
    public static final int material_grey_50 = 0x7f0600a0;
    public static final int material_grey_600 = 0x7f0600a1;
    public static final int material_grey_800 = 0x7f0600a2;
    public static final int material_grey_850 = 0x7f0600a3;
    public static final int material_grey_900 = 0x7f0600a4;
    /**
     * The value rises from 0x7f0600a4 to 0x7f0600db here, and the next field skips to 0x7f0600e1.
     */
    public static final int notification_action_color_filter = 0x7f0600db;
    public static final int notification_icon_bg_color = 0x7f0600dc;
    /**
     * The order among these names is by spelling, not by pairing: primary_dark_* sorts before
     * primary_material_*, and the ids follow that same order.
     */
    public static final int primary_dark_material_dark = 0x7f0600e1;
    public static final int primary_dark_material_light = 0x7f0600e2;
    public static final int primary_material_dark = 0x7f0600e3;
    public static final int primary_material_light = 0x7f0600e4;
    public static final int primary_text_default_material_dark = 0x7f0600e5;
    public static final int primary_text_default_material_light = 0x7f0600e6;
    public static final int secondary_text_default_material_dark = 0x7f0600f3;
    public static final int secondary_text_default_material_light = 0x7f0600f4;
    /**
     * From here to 0x7f060219 the fields share the sesl_ prefix, and their values keep rising in
     * step with alphabetical order.
     */
    public static final int sesl_action_bar_background_color_dark = 0x7f0600f6;
    public static final int sesl_action_bar_background_color_light = 0x7f0600f7;
    public static final int sesl_action_bar_ripple_color = 0x7f0600f8;
    public static final int sesl_action_bar_text_color_menu_dark = 0x7f0600f9;
    public static final int sesl_action_bar_text_color_menu_light = 0x7f0600fa;
    public static final int sesl_action_bar_text_color_subtitle_dark = 0x7f0600fb;
    public static final int sesl_action_bar_text_color_subtitle_light = 0x7f0600fc;
    public static final int sesl_action_bar_text_color_title_dark = 0x7f0600fd;
    public static final int sesl_action_bar_text_color_title_light = 0x7f0600fe;
    public static final int sesl_action_bar_toast_text_color_light = 0x7f0600ff;
    public static final int sesl_action_menu_text_dark = 0x7f060100;
    public static final int sesl_action_menu_text_light = 0x7f060101;
    public static final int sesl_background_cache_hint_selector = 0x7f060102;
    public static final int sesl_background_color_dark = 0x7f060103;
    public static final int sesl_background_color_light = 0x7f060104;
    public static final int sesl_background_floating_dark = 0x7f060105;
    public static final int sesl_background_floating_light = 0x7f060106;
    /**
     * Two gaps sit on either side of this field. 0x7f060107 and 0x7f060108 come before it, and
     * after it the values skip from 0x7f060109 to 0x7f060120.
     */
    public static final int sesl_black = 0x7f060109;
    public static final int sesl_btn_background_color_dark = 0x7f060120;
    public static final int sesl_btn_background_color_light = 0x7f060121;
    public static final int sesl_btn_colored_borderless_text = 0x7f060122;
    public static final int sesl_btn_default_color_dark = 0x7f060123;
    public static final int sesl_btn_default_color_light = 0x7f060124;
    public static final int sesl_btn_default_text_color_dark = 0x7f060125;
    public static final int sesl_btn_default_text_color_light = 0x7f060126;
    public static final int sesl_btn_text_color_dark = 0x7f060127;
    public static final int sesl_btn_text_color_light = 0x7f060128;
    /**
     * A pair with no _dark or _light suffix, taking the consecutive values 0x7f060129 and
     * 0x7f06012a.
     */
    public static final int sesl_check_off = 0x7f060129;
    public static final int sesl_check_on = 0x7f06012a;
    public static final int sesl_context_menu_title_text_color = 0x7f06012b;
    public static final int sesl_context_menu_title_text_color_dark = 0x7f06012c;
    public static final int sesl_control_activated_color = 0x7f06012d;
    public static final int sesl_control_normal_color_light = 0x7f06012e;
    /**
     * The value skips from 0x7f06012e to 0x7f06013d, leaving fourteen values unheld, then skips
     * again to 0x7f060141 two fields later.
     */
    public static final int sesl_description_text_color_dark = 0x7f06013d;
    public static final int sesl_description_text_color_light = 0x7f06013e;
    public static final int sesl_dialog_body_text_color_dark = 0x7f060141;
    public static final int sesl_dialog_body_text_color_light = 0x7f060142;
    public static final int sesl_dialog_button_text_color_dark = 0x7f060143;
    public static final int sesl_dialog_button_text_color_light = 0x7f060144;
    public static final int sesl_dialog_divider_color_material_dark = 0x7f060145;
    public static final int sesl_dialog_divider_color_material_light = 0x7f060146;
    public static final int sesl_dialog_list_text_color_dark = 0x7f060147;
    public static final int sesl_dialog_list_text_color_light = 0x7f060148;
    public static final int sesl_dialog_scrollbar_handle_tint_color_mtrl_dark = 0x7f060149;
    public static final int sesl_dialog_scrollbar_handle_tint_color_mtrl_light = 0x7f06014a;
    public static final int sesl_dialog_show_button_background_color = 0x7f06014b;
    public static final int sesl_dialog_sub_text_color_material_dark = 0x7f06014c;
    public static final int sesl_dialog_sub_text_color_material_light = 0x7f06014d;
    /**
     * This field has no _dark or _light partner, yet it still takes the next value, 0x7f06014e, in
     * the run.
     */
    public static final int sesl_dialog_text_body_color = 0x7f06014e;
    public static final int sesl_dialog_title_text_color_dark = 0x7f06014f;
    public static final int sesl_dialog_title_text_color_light = 0x7f060150;
    public static final int sesl_dialog_window_background_color_material_dark = 0x7f060151;
    public static final int sesl_dialog_window_background_color_material_light = 0x7f060152;
    public static final int sesl_dropdown_scrollbar_handle_color_dark = 0x7f060153;
    public static final int sesl_dropdown_scrollbar_handle_color_light = 0x7f060154;
    public static final int sesl_edit_text_color_dark = 0x7f060155;
    public static final int sesl_edit_text_color_disabled_dark = 0x7f060156;
    public static final int sesl_edit_text_color_disabled_light = 0x7f060157;
    public static final int sesl_edit_text_color_light = 0x7f060158;
    public static final int sesl_edit_text_dark = 0x7f060159;
    public static final int sesl_edit_text_hint_color_dark = 0x7f06015a;
    public static final int sesl_edit_text_hint_color_light = 0x7f06015b;
    public static final int sesl_edit_text_light = 0x7f06015c;
    public static final int sesl_edit_text_tint_color_disabled_dark = 0x7f06015d;
    public static final int sesl_edit_text_tint_color_disabled_light = 0x7f06015e;
    public static final int sesl_edit_text_tint_color_unfocused_dark = 0x7f06015f;
    public static final int sesl_edit_text_tint_color_unfocused_light = 0x7f060160;
    /**
     * Where a name has no _dark or _light suffix, it still takes the next id in sequence. Here
     * that is 0x7f060161.
     */
    public static final int sesl_error_color = 0x7f060161;
    public static final int sesl_extended_appbar_subtitle_dark = 0x7f060162;
    public static final int sesl_extended_appbar_subtitle_light = 0x7f060163;
    public static final int sesl_fragment_bgcolor = 0x7f060164;
    public static final int sesl_fragment_fgcolor = 0x7f060165;
    public static final int sesl_highlighted_text_color_dark = 0x7f060166;
    public static final int sesl_highlighted_text_color_light = 0x7f060167;
    /**
     * A blank final with no initializer, so the compiler requires exactly one assignment to it,
     * which the static block below provides as 0x7f060168. It is not a compile-time constant, so
     * it cannot serve as a switch case label or an annotation value. Each read goes through the
     * field at run time, triggering class initialization if it has not happened yet.
     */
    public static final int sesl_input_method_navigation_guard;
    /**
     * At 0x7f060169 this field follows the blank final above, whose static-block value 0x7f060168
     * sits between 0x7f060167 and this one. So the rising order holds across both kinds of field.
     */
    public static final int sesl_list_divider_color_dark = 0x7f060169;
    public static final int sesl_list_divider_color_light = 0x7f06016a;
    public static final int sesl_list_go_to_top_arrow_bottom_dark = 0x7f06016b;
    public static final int sesl_list_go_to_top_arrow_bottom_light = 0x7f06016c;
    public static final int sesl_list_go_to_top_arrow_top_dark = 0x7f06016d;
    public static final int sesl_list_go_to_top_arrow_top_light = 0x7f06016e;
    public static final int sesl_list_go_to_top_inner_round_dark = 0x7f06016f;
    public static final int sesl_list_go_to_top_inner_round_light = 0x7f060170;
    public static final int sesl_list_go_to_top_outer_round_dark = 0x7f060171;
    public static final int sesl_list_go_to_top_outer_round_light = 0x7f060172;
    public static final int sesl_list_go_to_top_ripple_dark = 0x7f060173;
    public static final int sesl_list_go_to_top_ripple_light = 0x7f060174;
    public static final int sesl_list_ripple_color_dark = 0x7f060175;
    public static final int sesl_list_ripple_color_light = 0x7f060176;
    public static final int sesl_list_subheader_text_color = 0x7f060177;
    public static final int sesl_list_subheader_text_color_dark = 0x7f060178;
    /**
     * The names end in digits 1 and 2, and their values follow on, 0x7f060179 then 0x7f06017a.
     */
    public static final int sesl_loading_progress_color1 = 0x7f060179;
    public static final int sesl_loading_progress_color2 = 0x7f06017a;
    public static final int sesl_menu_badge_background_color = 0x7f06017b;
    public static final int sesl_menu_badge_text_color = 0x7f06017c;
    public static final int sesl_menu_popup_background_color = 0x7f06017d;
    public static final int sesl_menu_popup_background_color_dark = 0x7f06017e;
    public static final int sesl_menu_popup_background_stroke_color = 0x7f06017f;
    public static final int sesl_menu_popup_background_stroke_color_dark = 0x7f060180;
    /**
     * After 0x7f060180 the value skips one, so 0x7f060181 belongs to no field in this class.
     */
    public static final int sesl_popup_menu_item_text_color_checked_dark = 0x7f060182;
    public static final int sesl_popup_menu_item_text_color_checked_light = 0x7f060183;
    public static final int sesl_popup_menu_item_text_color_disabled_dark = 0x7f060184;
    public static final int sesl_popup_menu_item_text_color_disabled_light = 0x7f060185;
    public static final int sesl_popup_menu_item_text_color_normal = 0x7f060186;
    public static final int sesl_popup_menu_item_text_color_normal_dark = 0x7f060187;
    public static final int sesl_popup_menu_item_text_dark = 0x7f060188;
    public static final int sesl_popup_menu_item_text_light = 0x7f060189;
    public static final int sesl_primary_color_dark = 0x7f06018a;
    public static final int sesl_primary_color_light = 0x7f06018b;
    public static final int sesl_primary_dark_color_dark = 0x7f06018c;
    public static final int sesl_primary_dark_color_light = 0x7f06018d;
    public static final int sesl_primary_text_color_dark = 0x7f06018e;
    public static final int sesl_primary_text_color_light = 0x7f06018f;
    public static final int sesl_primary_text_dark = 0x7f060190;
    public static final int sesl_primary_text_light = 0x7f060191;
    public static final int sesl_progress_control_color_activated_dark = 0x7f060192;
    public static final int sesl_progress_control_color_activated_light = 0x7f060193;
    public static final int sesl_progress_control_color_normal_dark = 0x7f060194;
    public static final int sesl_progress_control_color_normal_light = 0x7f060195;
    public static final int sesl_progress_dialog_background_color_light = 0x7f060196;
    public static final int sesl_progress_dialog_circle_text_color_light = 0x7f060197;
    public static final int sesl_progress_dialog_horizontal_text_color = 0x7f060198;
    /**
     * The ripple pair takes 0x7f060199 and 0x7f06019a. The two blank finals after them receive
     * 0x7f06019b and 0x7f06019c in the static block, which keeps the sequence unbroken up to
     * 0x7f06019d.
     */
    public static final int sesl_ripple_color_dark = 0x7f060199;
    public static final int sesl_ripple_color_light = 0x7f06019a;
    /**
     * Blank final, like the one after it. Neither is a compile-time constant, so switch labels and
     * annotations cannot use them, and readers see a changed value without recompiling.
     */
    public static final int sesl_round_and_bgcolor_dark;
    public static final int sesl_round_and_bgcolor_light;
    public static final int sesl_scrollbar_handle_tint_color_dark = 0x7f06019d;
    public static final int sesl_scrollbar_handle_tint_color_light = 0x7f06019e;
    public static final int sesl_search_result_subtitle_text_color = 0x7f06019f;
    public static final int sesl_search_result_title_text_color = 0x7f0601a0;
    public static final int sesl_search_textfield_color = 0x7f0601a1;
    public static final int sesl_search_textfield_color_dark = 0x7f0601a2;
    /**
     * The four search_url fields run consecutively from 0x7f0601a3 to 0x7f0601a6, right before the
     * block of blank finals.
     */
    public static final int sesl_search_url_text = 0x7f0601a3;
    public static final int sesl_search_url_text_default = 0x7f0601a4;
    public static final int sesl_search_url_text_pressed = 0x7f0601a5;
    public static final int sesl_search_url_text_selected = 0x7f0601a6;
    /**
     * These twelve fields, down to sesl_search_view_text_color_dark, are all blank finals. The
     * static block assigns them 0x7f0601a7 through 0x7f0601b2, one value each in declaration
     * order. Those twelve values exactly fill the gap between 0x7f0601a6 above and 0x7f0601b3
     * below.
     */
    public static final int sesl_search_view_background_hint_text_color_dark;
    public static final int sesl_search_view_background_hint_text_color_light;
    public static final int sesl_search_view_background_icon_color_dark;
    public static final int sesl_search_view_background_icon_color_light;
    public static final int sesl_search_view_background_text_color_dark;
    public static final int sesl_search_view_background_text_color_light;
    public static final int sesl_search_view_hint_text_color;
    public static final int sesl_search_view_hint_text_color_dark;
    public static final int sesl_search_view_icon_color;
    public static final int sesl_search_view_icon_color_dark;
    public static final int sesl_search_view_text_color;
    public static final int sesl_search_view_text_color_dark;
    /**
     * The constant initializers resume here at 0x7f0601b3, one past the last static-block value,
     * 0x7f0601b2.
     */
    public static final int sesl_secondary_text_color_dark = 0x7f0601b3;
    public static final int sesl_secondary_text_color_light = 0x7f0601b4;
    public static final int sesl_secondary_text_dark = 0x7f0601b5;
    public static final int sesl_secondary_text_light = 0x7f0601b6;
    public static final int sesl_seekbar_control_color_activated = 0x7f0601b7;
    public static final int sesl_seekbar_control_color_default = 0x7f0601b8;
    public static final int sesl_seekbar_control_color_secondary = 0x7f0601b9;
    public static final int sesl_seekbar_disable_color_activated_dark = 0x7f0601ba;
    public static final int sesl_seekbar_disable_color_activated_light = 0x7f0601bb;
    public static final int sesl_seekbar_overlap_color_activated = 0x7f0601bc;
    public static final int sesl_seekbar_overlap_color_default_dark = 0x7f0601bd;
    public static final int sesl_seekbar_overlap_color_default_light = 0x7f0601be;
    public static final int sesl_seekbar_ripple_color = 0x7f0601bf;
    public static final int sesl_select_dialog_list_item_text_dark = 0x7f0601c0;
    public static final int sesl_select_dialog_list_item_text_light = 0x7f0601c1;
    /**
     * The show_button fields run unbroken from 0x7f0601c2 to 0x7f0601c7. The next field skips
     * 0x7f0601c8.
     */
    public static final int sesl_show_button_background_color = 0x7f0601c2;
    public static final int sesl_show_button_background_stroke_color = 0x7f0601c3;
    public static final int sesl_show_button_shapes_color_default = 0x7f0601c4;
    public static final int sesl_show_button_shapes_color_disabled = 0x7f0601c5;
    public static final int sesl_show_button_shapes_stroke_color_default = 0x7f0601c6;
    public static final int sesl_show_button_shapes_stroke_color_disabled = 0x7f0601c7;
    public static final int sesl_spinner_dropdown_item_checkmark = 0x7f0601c9;
    public static final int sesl_spinner_dropdown_item_text_color_disabled_dark = 0x7f0601ca;
    public static final int sesl_spinner_dropdown_item_text_color_disabled_light = 0x7f0601cb;
    public static final int sesl_spinner_dropdown_item_text_color_normal_dark = 0x7f0601cc;
    public static final int sesl_spinner_dropdown_item_text_color_normal_light = 0x7f0601cd;
    /**
     * Blank finals again. They are assigned 0x7f0601ce and 0x7f0601cf in the static block, filling
     * the gap between 0x7f0601cd above and 0x7f0601d0 below.
     */
    public static final int sesl_spinner_dropdown_text_color_dark;
    public static final int sesl_spinner_dropdown_text_color_light;
    public static final int sesl_spinner_icon_color_default_dark = 0x7f0601d0;
    public static final int sesl_spinner_icon_color_default_light = 0x7f0601d1;
    public static final int sesl_spinner_icon_color_disabled_dark = 0x7f0601d2;
    public static final int sesl_spinner_icon_color_disabled_light = 0x7f0601d3;
    public static final int sesl_spinner_item_text_color_disabled_dark = 0x7f0601d4;
    public static final int sesl_spinner_item_text_color_disabled_light = 0x7f0601d5;
    public static final int sesl_spinner_item_text_color_normal_dark = 0x7f0601d6;
    public static final int sesl_spinner_item_text_color_normal_light = 0x7f0601d7;
    public static final int sesl_spinner_item_text_dark = 0x7f0601d8;
    public static final int sesl_spinner_item_text_light = 0x7f0601d9;
    public static final int sesl_status_bar_color_dark = 0x7f0601da;
    public static final int sesl_status_bar_color_light = 0x7f0601db;
    public static final int sesl_switch_divider_color_dark = 0x7f0601dc;
    public static final int sesl_switch_divider_color_light = 0x7f0601dd;
    /**
     * The switch thumb and track fields form the longest unbroken stretch here, every value from
     * 0x7f0601de to 0x7f0601f1, with the switchbar fields carrying on to 0x7f0601f8.
     */
    public static final int sesl_switch_thumb_off_color = 0x7f0601de;
    public static final int sesl_switch_thumb_off_disabled_color = 0x7f0601df;
    public static final int sesl_switch_thumb_off_disabled_color_dark = 0x7f0601e0;
    public static final int sesl_switch_thumb_off_disabled_stroke_color = 0x7f0601e1;
    public static final int sesl_switch_thumb_off_disabled_stroke_color_dark = 0x7f0601e2;
    public static final int sesl_switch_thumb_off_stroke_color = 0x7f0601e3;
    public static final int sesl_switch_thumb_on_color = 0x7f0601e4;
    public static final int sesl_switch_thumb_on_disabled_color = 0x7f0601e5;
    public static final int sesl_switch_thumb_on_disabled_color_dark = 0x7f0601e6;
    public static final int sesl_switch_thumb_on_disabled_stroke_color = 0x7f0601e7;
    public static final int sesl_switch_thumb_on_disabled_stroke_color_dark = 0x7f0601e8;
    public static final int sesl_switch_thumb_on_stroke_color_light = 0x7f0601e9;
    public static final int sesl_switch_track_off_color = 0x7f0601ea;
    public static final int sesl_switch_track_off_disabled_color = 0x7f0601eb;
    public static final int sesl_switch_track_off_disabled_stroke_color = 0x7f0601ec;
    public static final int sesl_switch_track_off_disabled_stroke_color_dark = 0x7f0601ed;
    public static final int sesl_switch_track_off_stroke_color = 0x7f0601ee;
    public static final int sesl_switch_track_off_stroke_color_dark = 0x7f0601ef;
    public static final int sesl_switch_track_on_color_light = 0x7f0601f0;
    public static final int sesl_switch_track_on_disabled_color = 0x7f0601f1;
    public static final int sesl_switchbar_off_background_color_dark = 0x7f0601f2;
    public static final int sesl_switchbar_off_background_color_light = 0x7f0601f3;
    public static final int sesl_switchbar_off_text_color_dark = 0x7f0601f4;
    public static final int sesl_switchbar_off_text_color_light = 0x7f0601f5;
    public static final int sesl_switchbar_on_background_color_dark = 0x7f0601f6;
    public static final int sesl_switchbar_on_background_color_light = 0x7f0601f7;
    public static final int sesl_switchbar_on_text_color_light = 0x7f0601f8;
    /**
     * The value jumps from 0x7f0601f8 to 0x7f060213, leaving 26 values, 0xf9 through 0x212 in the
     * low bits, with no field in this class.
     */
    public static final int sesl_thumb_control_color_activated = 0x7f060213;
    public static final int sesl_thumb_tint_color_disabled = 0x7f060214;
    public static final int sesl_tooltip_background_dark = 0x7f060215;
    public static final int sesl_tooltip_background_light = 0x7f060216;
    public static final int sesl_tooltip_foreground_dark = 0x7f060217;
    public static final int sesl_tooltip_foreground_light = 0x7f060218;
    /**
     * The sesl_ run ends here at 0x7f060219. The last two fields then skip to 0x7f060220.
     */
    public static final int sesl_white = 0x7f060219;
    public static final int switch_thumb_normal_material_dark = 0x7f060220;
    /**
     * The highest value in the class, 0x7f060221. Nothing in the class checks that values are
     * unique; the compiler would accept two fields with the same number.
     */
    public static final int switch_thumb_normal_material_light = 0x7f060221;

    static {
        // The static block runs once, when the class is initialized. Each blank final declared
        // above needs exactly one assignment here. Leaving one out, or assigning one twice, is a
        // compile error, so adding a blank final field means adding its line here too.
        sesl_input_method_navigation_guard = 0x7f060168;
        // Consecutive values 0x7f06019b and 0x7f06019c, placed between the ripple pair at
        // 0x7f06019a and the scrollbar pair at 0x7f06019d.
        sesl_round_and_bgcolor_dark = 0x7f06019b;
        sesl_round_and_bgcolor_light = 0x7f06019c;
        // The six search_view_background assignments take 0x7f0601a7 to 0x7f0601ac, in the same
        // order as their declarations.
        sesl_search_view_background_hint_text_color_dark = 0x7f0601a7;
        sesl_search_view_background_hint_text_color_light = 0x7f0601a8;
        sesl_search_view_background_icon_color_dark = 0x7f0601a9;
        sesl_search_view_background_icon_color_light = 0x7f0601aa;
        sesl_search_view_background_text_color_dark = 0x7f0601ab;
        sesl_search_view_background_text_color_light = 0x7f0601ac;
        // The plain search_view assignments continue the run from 0x7f0601ad to 0x7f0601b2. This
        // matches the twelve declarations one for one, with no value reused.
        sesl_search_view_hint_text_color = 0x7f0601ad;
        sesl_search_view_hint_text_color_dark = 0x7f0601ae;
        sesl_search_view_icon_color = 0x7f0601af;
        sesl_search_view_icon_color_dark = 0x7f0601b0;
        sesl_search_view_text_color = 0x7f0601b1;
        sesl_search_view_text_color_dark = 0x7f0601b2;
        // The spinner dropdown pair takes 0x7f0601ce and 0x7f0601cf, the two values missing
        // between the item text fields at 0x7f0601cd and the icon fields at 0x7f0601d0.
        sesl_spinner_dropdown_text_color_dark = 0x7f0601ce;
        sesl_spinner_dropdown_text_color_light = 0x7f0601cf;
    }
}
