/*
 * Declares one holder of named int constants whose values strictly ascend when the fields are read
 * in their declared order, which is sorted by name. Most fields are constant variables initialized
 * in place, so javac copies their values into any class that reads them. Nine are blank finals
 * that the static initializer at the end assigns; reads of those go through the field at run time
 * and first force this class to initialize. The only order that matters is that the static block
 * runs before any of the nine is read, and Java's class initialization rules guarantee that.
 */
package app.res.dimen;

/**
 * Final, so no subclass can add or shadow constants. No constructor is declared, so the compiler
 * supplies a default one, but every member is static and reads need no instance. Values run from
 * 2131099648 on the first field to 2131100198 on the last. All of them are positive and below
 * Integer.MAX_VALUE (2147483647), so an int holds each one without overflow.
 */
public final class ColorResources {
  /**
   * A static final with a constant-expression initializer is a constant variable, so javac inlines
   * this value at each use site. Editing it here changes nothing in an already-compiled caller
   * until that caller is recompiled. The same holds for every field below that is initialized on
   * its own line.
   */
  public static final int abc_tint_btn_checkable = 2131099648;

  /**
   * The sequence skips 2131099649 and 2131099650 between the first field and this one, so
   * neighbouring names need not differ by one. The only rule the shown values keep is that a later
   * field always holds a larger value than an earlier one.
   */
  public static final int accent_material_dark = 2131099651;

  /**
   * Dark and light variants sit side by side because "dark" sorts before "light". Here 2131099651
   * and 2131099652 differ by exactly one, and the background_floating and background pairs below
   * follow the same pattern.
   */
  public static final int accent_material_light = 2131099652;

  /**
   * No field in this class holds 2131099653. A field inserted by name between
   * accent_material_light and this one could take that value and keep the ascending order.
   */
  public static final int androidx_core_ripple_material_light = 2131099654;

  public static final int androidx_core_secondary_text_default_material_light = 2131099655;

  public static final int background_floating_material_dark = 2131099656;

  public static final int background_floating_material_light = 2131099657;

  public static final int background_material_dark = 2131099658;

  public static final int background_material_light = 2131099659;

  /**
   * The first large jump: from background_material_light at 2131099659 to 2131099673 here. The
   * thirteen values 2131099660 through 2131099672 belong to no field.
   */
  public static final int cardview_dark_background = 2131099673;

  public static final int cardview_light_background = 2131099674;

  public static final int cardview_shadow_end_color = 2131099675;

  public static final int cardview_shadow_start_color = 2131099676;

  /**
   * Two values, 2131099677 and 2131099678, are skipped before this field. Another 34 values,
   * 2131099680 through 2131099713, are skipped before design_box_stroke_color.
   */
  public static final int checkbox_themeable_attribute_color = 2131099679;

  /**
   * Opens the design_ block at 2131099714. The block runs through design_snackbar_background_color
   * at 2131099750 with no value skipped, counting design_error, which gets its value in the static
   * block.
   */
  public static final int design_box_stroke_color = 2131099714;

  /**
   * The design_dark_ fields come before the design_default_ fields because "design_da" sorts
   * before "design_de". Together they take 2131099715 through 2131099740, one value per field.
   */
  public static final int design_dark_default_color_background = 2131099715;

  public static final int design_dark_default_color_error = 2131099716;

  public static final int design_dark_default_color_on_background = 2131099717;

  public static final int design_dark_default_color_on_error = 2131099718;

  public static final int design_dark_default_color_on_primary = 2131099719;

  public static final int design_dark_default_color_on_secondary = 2131099720;

  public static final int design_dark_default_color_on_surface = 2131099721;

  public static final int design_dark_default_color_primary = 2131099722;

  public static final int design_dark_default_color_primary_dark = 2131099723;

  public static final int design_dark_default_color_primary_variant = 2131099724;

  public static final int design_dark_default_color_secondary = 2131099725;

  public static final int design_dark_default_color_secondary_variant = 2131099726;

  public static final int design_dark_default_color_surface = 2131099727;

  public static final int design_default_color_background = 2131099728;

  public static final int design_default_color_error = 2131099729;

  public static final int design_default_color_on_background = 2131099730;

  public static final int design_default_color_on_error = 2131099731;

  public static final int design_default_color_on_primary = 2131099732;

  public static final int design_default_color_on_secondary = 2131099733;

  public static final int design_default_color_on_surface = 2131099734;

  public static final int design_default_color_primary = 2131099735;

  public static final int design_default_color_primary_dark = 2131099736;

  public static final int design_default_color_primary_variant = 2131099737;

  public static final int design_default_color_secondary = 2131099738;

  public static final int design_default_color_secondary_variant = 2131099739;

  public static final int design_default_color_surface = 2131099740;

  /**
   * A blank final: with no initializer here, Java requires the static block to assign it exactly
   * once. Because it is not a constant variable, it is not inlined into callers and cannot serve
   * as a switch case label. Its value, 2131099741, fills the slot between
   * design_default_color_surface (2131099740) and design_fab_shadow_end_color (2131099742), so the
   * ascending order still holds.
   */
  public static final int design_error;

  /**
   * In-place initialization resumes here. A caller reading this field gets 2131099742 compiled
   * into its own code, while a caller reading design_error fetches 2131099741 from this class at
   * run time.
   */
  public static final int design_fab_shadow_end_color = 2131099742;

  public static final int design_fab_shadow_mid_color = 2131099743;

  public static final int design_fab_shadow_start_color = 2131099744;

  public static final int design_fab_stroke_end_inner_color = 2131099745;

  public static final int design_fab_stroke_end_outer_color = 2131099746;

  public static final int design_fab_stroke_top_inner_color = 2131099747;

  public static final int design_fab_stroke_top_outer_color = 2131099748;

  public static final int design_icon_tint = 2131099749;

  public static final int design_snackbar_background_color = 2131099750;

  /**
   * Thirteen values, 2131099751 through 2131099763, are skipped after
   * design_snackbar_background_color before this field.
   */
  public static final int foreground_material_dark = 2131099764;

  public static final int foreground_material_light = 2131099765;

  /**
   * A jump of 35 values (2131099766 through 2131099800) comes before this field. From here the
   * material_ fields are contiguous up to 2131099821.
   */
  public static final int material_blue_grey_800 = 2131099801;

  public static final int material_blue_grey_900 = 2131099802;

  public static final int material_blue_grey_950 = 2131099803;

  public static final int material_deep_teal_200 = 2131099804;

  public static final int material_deep_teal_500 = 2131099805;

  public static final int material_grey_100 = 2131099806;

  public static final int material_grey_300 = 2131099807;

  /**
   * Order follows the name text, not the number inside the name. "material_grey_50" sorts after
   * "material_grey_300" because the character 5 follows 3, so grey_50 gets 2131099808. That is one
   * above grey_300 (2131099807) and one below grey_600 (2131099809).
   */
  public static final int material_grey_50 = 2131099808;

  public static final int material_grey_600 = 2131099809;

  public static final int material_grey_800 = 2131099810;

  public static final int material_grey_850 = 2131099811;

  public static final int material_grey_900 = 2131099812;

  public static final int material_on_background_disabled = 2131099813;

  public static final int material_on_background_emphasis_high_type = 2131099814;

  public static final int material_on_background_emphasis_medium = 2131099815;

  public static final int material_on_primary_disabled = 2131099816;

  public static final int material_on_primary_emphasis_high_type = 2131099817;

  public static final int material_on_primary_emphasis_medium = 2131099818;

  public static final int material_on_surface_disabled = 2131099819;

  public static final int material_on_surface_emphasis_high_type = 2131099820;

  public static final int material_on_surface_emphasis_medium = 2131099821;

  /**
   * 2131099822 is skipped after material_on_surface_emphasis_medium. The mtrl_ fields then run
   * without a break to mtrl_fab_ripple_color at 2131099847.
   */
  public static final int mtrl_btn_bg_color_selector = 2131099823;

  public static final int mtrl_btn_ripple_color = 2131099824;

  public static final int mtrl_btn_stroke_color_selector = 2131099825;

  public static final int mtrl_btn_text_btn_bg_color_selector = 2131099826;

  public static final int mtrl_btn_text_btn_ripple_color = 2131099827;

  public static final int mtrl_btn_text_color_disabled = 2131099828;

  public static final int mtrl_btn_text_color_selector = 2131099829;

  public static final int mtrl_btn_transparent_bg_color = 2131099830;

  public static final int mtrl_calendar_item_stroke_color = 2131099831;

  public static final int mtrl_calendar_selected_range = 2131099832;

  public static final int mtrl_card_view_foreground = 2131099833;

  public static final int mtrl_card_view_ripple = 2131099834;

  public static final int mtrl_chip_background_color = 2131099835;

  public static final int mtrl_chip_close_icon_tint = 2131099836;

  public static final int mtrl_chip_ripple_color = 2131099837;

  public static final int mtrl_chip_surface_color = 2131099838;

  public static final int mtrl_chip_text_color = 2131099839;

  public static final int mtrl_choice_chip_background_color = 2131099840;

  public static final int mtrl_choice_chip_ripple_color = 2131099841;

  public static final int mtrl_choice_chip_text_color = 2131099842;

  /**
   * mtrl_error (2131099843) and design_error (2131099741) hold different values despite the shared
   * suffix. Because the values strictly ascend, no two fields in the class share a value.
   */
  public static final int mtrl_error = 2131099843;

  public static final int mtrl_extended_fab_bg_color_selector = 2131099844;

  public static final int mtrl_extended_fab_ripple_color = 2131099845;

  public static final int mtrl_extended_fab_text_color_selector = 2131099846;

  public static final int mtrl_fab_ripple_color = 2131099847;

  /**
   * A blank final that the static block sets to 2131099848, between mtrl_fab_ripple_color
   * (2131099847) and mtrl_filled_icon_tint (2131099849). Unlike a read of either neighbour, a read
   * of this field initializes this class if that has not happened yet.
   */
  public static final int mtrl_filled_background_color;

  public static final int mtrl_filled_icon_tint = 2131099849;

  public static final int mtrl_filled_stroke_color = 2131099850;

  public static final int mtrl_indicator_text_color = 2131099851;

  public static final int mtrl_navigation_item_background_color = 2131099852;

  public static final int mtrl_navigation_item_icon_tint = 2131099853;

  public static final int mtrl_navigation_item_text_color = 2131099854;

  public static final int mtrl_on_primary_text_btn_text_color_selector = 2131099855;

  public static final int mtrl_outlined_icon_tint = 2131099856;

  public static final int mtrl_outlined_stroke_color = 2131099857;

  public static final int mtrl_popupmenu_overlay_color = 2131099858;

  public static final int mtrl_scrim_color = 2131099859;

  public static final int mtrl_text_btn_text_color_selector = 2131099860;

  /**
   * This field and the next are both assigned in the static block, to 2131099861 and 2131099862.
   * Those values continue the run from mtrl_text_btn_text_color_selector (2131099860) to
   * mtrl_textinput_filled_box_default_background_color (2131099863).
   */
  public static final int mtrl_textinput_default_box_stroke_color;

  public static final int mtrl_textinput_disabled_color;

  public static final int mtrl_textinput_filled_box_default_background_color = 2131099863;

  public static final int mtrl_textinput_focused_box_stroke_color = 2131099864;

  /**
   * Assigned 2131099865 in the static block. The next value, 2131099866, belongs to no field, so
   * notification_action_color_filter resumes at 2131099867.
   */
  public static final int mtrl_textinput_hovered_box_stroke_color;

  public static final int notification_action_color_filter = 2131099867;

  public static final int notification_icon_bg_color = 2131099868;

  /**
   * Four values, 2131099869 through 2131099872, are skipped before the primary_ group, which then
   * runs without a break through 2131099878.
   */
  public static final int primary_dark_material_dark = 2131099873;

  public static final int primary_dark_material_light = 2131099874;

  public static final int primary_material_dark = 2131099875;

  public static final int primary_material_light = 2131099876;

  public static final int primary_text_default_material_dark = 2131099877;

  public static final int primary_text_default_material_light = 2131099878;

  /**
   * Twelve values, 2131099879 through 2131099890, are skipped before this field.
   */
  public static final int secondary_text_default_material_dark = 2131099891;

  public static final int secondary_text_default_material_light = 2131099892;

  /**
   * Both sesl_action_bar_background fields are blank finals, assigned 2131099894 and 2131099895 in
   * the static block. They follow a skip of 2131099893 after
   * secondary_text_default_material_light. The dark one gets the lower value, the same
   * dark-before-light rule the in-place pairs keep.
   */
  public static final int sesl_action_bar_background_color_dark;

  public static final int sesl_action_bar_background_color_light;

  /**
   * From here the fields run without a break from 2131099896 to sesl_control_normal_color_light at
   * 2131099950, fifty-five fields in all.
   */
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

  public static final int sesl_badge_background_color = 2131099911;

  public static final int sesl_badge_text_color = 2131099912;

  /**
   * sesl_black and sesl_white (2131100185) differ by 272 only because of the fields sorted between
   * them by name.
   */
  public static final int sesl_black = 2131099913;

  /**
   * "nav_" sorts before "navigation" because the underscore (code 95) precedes the letter i (code
   * 105). That is why the nine sesl_bottom_nav_ fields take 2131099914 through 2131099922, ahead
   * of the sesl_bottom_navigation_ fields.
   */
  public static final int sesl_bottom_nav_color_dark = 2131099914;

  public static final int sesl_bottom_nav_color_light = 2131099915;

  public static final int sesl_bottom_nav_colored_item_tint = 2131099916;

  public static final int sesl_bottom_nav_colored_ripple_color = 2131099917;

  public static final int sesl_bottom_nav_icon_color_dark = 2131099918;

  public static final int sesl_bottom_nav_icon_color_light = 2131099919;

  public static final int sesl_bottom_nav_ripple_color = 2131099920;

  public static final int sesl_bottom_nav_text_color_dark = 2131099921;

  public static final int sesl_bottom_nav_text_color_light = 2131099922;

  public static final int sesl_bottom_navigation_background_dark = 2131099923;

  public static final int sesl_bottom_navigation_background_light = 2131099924;

  public static final int sesl_bottom_navigation_icon_dark = 2131099925;

  public static final int sesl_bottom_navigation_icon_light = 2131099926;

  public static final int sesl_bottom_navigation_ripple_dark = 2131099927;

  public static final int sesl_bottom_navigation_ripple_light = 2131099928;

  public static final int sesl_bottom_navigation_shadow_color = 2131099929;

  public static final int sesl_bottom_navigation_text_dark = 2131099930;

  public static final int sesl_bottom_navigation_text_disable_dark = 2131099931;

  public static final int sesl_bottom_navigation_text_disable_light = 2131099932;

  public static final int sesl_bottom_navigation_text_light = 2131099933;

  public static final int sesl_bottom_navigation_text_text_dark = 2131099934;

  public static final int sesl_bottom_navigation_text_text_light = 2131099935;

  public static final int sesl_btn_background_color_dark = 2131099936;

  public static final int sesl_btn_background_color_light = 2131099937;

  public static final int sesl_btn_colored_borderless_text = 2131099938;

  public static final int sesl_btn_default_color_dark = 2131099939;

  public static final int sesl_btn_default_color_light = 2131099940;

  public static final int sesl_btn_default_text_color_dark = 2131099941;

  public static final int sesl_btn_default_text_color_light = 2131099942;

  public static final int sesl_btn_text_color_dark = 2131099943;

  public static final int sesl_btn_text_color_light = 2131099944;

  public static final int sesl_check_off = 2131099945;

  public static final int sesl_check_on = 2131099946;

  public static final int sesl_context_menu_title_text_color = 2131099947;

  public static final int sesl_context_menu_title_text_color_dark = 2131099948;

  public static final int sesl_control_activated_color = 2131099949;

  public static final int sesl_control_normal_color_light = 2131099950;

  /**
   * Fourteen values, 2131099951 through 2131099964, are skipped before this field. The run then
   * continues without a break through 2131100032.
   */
  public static final int sesl_description_text_color_dark = 2131099965;

  public static final int sesl_description_text_color_light = 2131099966;

  public static final int sesl_design_snackbar_action_text_color = 2131099967;

  public static final int sesl_design_snackbar_text_color = 2131099968;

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

  public static final int sesl_loading_progress_color1 = 2131100025;

  public static final int sesl_loading_progress_color2 = 2131100026;

  public static final int sesl_menu_badge_background_color = 2131100027;

  public static final int sesl_menu_badge_text_color = 2131100028;

  public static final int sesl_menu_popup_background_color = 2131100029;

  public static final int sesl_menu_popup_background_color_dark = 2131100030;

  public static final int sesl_menu_popup_background_stroke_color = 2131100031;

  public static final int sesl_menu_popup_background_stroke_color_dark = 2131100032;

  /**
   * 2131100033 is skipped after sesl_menu_popup_background_stroke_color_dark. From this field the
   * run has no break up to sesl_tablayout_show_button_text_color_dark at 2131100157.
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

  public static final int sesl_primary_text_dark = 2131100048;

  public static final int sesl_primary_text_light = 2131100049;

  public static final int sesl_progress_control_color_activated_dark = 2131100050;

  public static final int sesl_progress_control_color_activated_light = 2131100051;

  public static final int sesl_progress_control_color_normal_dark = 2131100052;

  public static final int sesl_progress_control_color_normal_light = 2131100053;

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

  public static final int sesl_snackbar_action_ripple_color = 2131100104;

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
   * A name that is a prefix of another sorts first. So each base name takes the lower value and
   * its longer variant the next one: sesl_switch_thumb_off_disabled_color is 2131100127 and its
   * _dark form is 2131100128.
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

  public static final int sesl_switch_thumb_on_stroke_color_light = 2131100137;

  public static final int sesl_switch_track_off_color = 2131100138;

  public static final int sesl_switch_track_off_disabled_color = 2131100139;

  public static final int sesl_switch_track_off_disabled_stroke_color = 2131100140;

  public static final int sesl_switch_track_off_disabled_stroke_color_dark = 2131100141;

  public static final int sesl_switch_track_off_stroke_color = 2131100142;

  public static final int sesl_switch_track_off_stroke_color_dark = 2131100143;

  public static final int sesl_switch_track_on_color_light = 2131100144;

  public static final int sesl_switch_track_on_disabled_color = 2131100145;

  public static final int sesl_switchbar_off_background_color_dark = 2131100146;

  public static final int sesl_switchbar_off_background_color_light = 2131100147;

  public static final int sesl_switchbar_off_text_color_dark = 2131100148;

  public static final int sesl_switchbar_off_text_color_light = 2131100149;

  public static final int sesl_switchbar_on_background_color_dark = 2131100150;

  public static final int sesl_switchbar_on_background_color_light = 2131100151;

  public static final int sesl_switchbar_on_text_color_light = 2131100152;

  public static final int sesl_tablayout_badge_text_color = 2131100153;

  public static final int sesl_tablayout_selected_indicator_color = 2131100154;

  public static final int sesl_tablayout_selected_text_color = 2131100155;

  public static final int sesl_tablayout_show_button_text_color = 2131100156;

  public static final int sesl_tablayout_show_button_text_color_dark = 2131100157;

  /**
   * The last pair of blank finals, assigned 2131100158 and 2131100159 in the static block. These
   * exactly fill the space between sesl_tablayout_show_button_text_color_dark (2131100157) and
   * sesl_tablayout_subtab_text_color_dark (2131100160). All nine static-block values land in such
   * slots, so the ascending order covers every field.
   */
  public static final int sesl_tablayout_subtab_background_stroke_color_dark;

  public static final int sesl_tablayout_subtab_background_stroke_color_light;

  public static final int sesl_tablayout_subtab_text_color_dark = 2131100160;

  public static final int sesl_tablayout_subtab_text_color_default = 2131100161;

  public static final int sesl_tablayout_subtab_text_color_default_dark = 2131100162;

  public static final int sesl_tablayout_subtab_text_color_disabled = 2131100163;

  public static final int sesl_tablayout_subtab_text_color_disabled_dark = 2131100164;

  public static final int sesl_tablayout_subtab_text_color_light = 2131100165;

  public static final int sesl_tablayout_subtab_text_color_selected = 2131100166;

  public static final int sesl_tablayout_subtab_text_color_selected_dark = 2131100167;

  public static final int sesl_tablayout_text_color = 2131100168;

  public static final int sesl_tablayout_text_color_dark = 2131100169;

  public static final int sesl_tablayout_text_color_default = 2131100170;

  public static final int sesl_tablayout_text_color_default_dark = 2131100171;

  public static final int sesl_tablayout_text_color_disabled = 2131100172;

  public static final int sesl_tablayout_text_color_disabled_dark = 2131100173;

  public static final int sesl_tabs_colored_ripple_color = 2131100174;

  public static final int sesl_tabs_icon_color_selector = 2131100175;

  public static final int sesl_tabs_icon_color_selector_colored = 2131100176;

  public static final int sesl_tabs_ripple_color = 2131100177;

  public static final int sesl_text_input_layout_hint_text_color = 2131100178;

  public static final int sesl_thumb_control_color_activated = 2131100179;

  public static final int sesl_thumb_tint_color_disabled = 2131100180;

  public static final int sesl_tooltip_background_dark = 2131100181;

  public static final int sesl_tooltip_background_light = 2131100182;

  public static final int sesl_tooltip_foreground_dark = 2131100183;

  public static final int sesl_tooltip_foreground_light = 2131100184;

  /**
   * Closes the sesl_ run at 2131100185. Six values, 2131100186 through 2131100191, are skipped
   * before switch_thumb_normal_material_dark.
   */
  public static final int sesl_white = 2131100185;

  public static final int switch_thumb_normal_material_dark = 2131100192;

  public static final int switch_thumb_normal_material_light = 2131100193;

  /**
   * Three values, 2131100194 through 2131100196, are skipped before this field. The field after
   * it, at 2131100198, holds the largest value in the class.
   */
  public static final int test_mtrl_calendar_day = 2131100197;

  public static final int test_mtrl_calendar_day_selected = 2131100198;

  static {
    // Runs once, during initialization of this class. Callers in other classes therefore see these
    // nine assigned values, not the default 0. Each blank final must be assigned exactly once in
    // this block: a second write or an omitted one is a compile error.
    design_error = 2131099741;
    mtrl_filled_background_color = 2131099848;
    mtrl_textinput_default_box_stroke_color = 2131099861;
    mtrl_textinput_disabled_color = 2131099862;
    // The order of these assignments does not matter, because none of them reads another field.
    // They are listed in the same ascending order as their declarations, so each value can be
    // checked against its neighbours above.
    mtrl_textinput_hovered_box_stroke_color = 2131099865;
    sesl_action_bar_background_color_dark = 2131099894;
    sesl_action_bar_background_color_light = 2131099895;
    // The final two assignments give the dark variant the lower value, as the in-place dark and
    // light pairs do. This keeps the static block consistent with the name order used throughout.
    sesl_tablayout_subtab_background_stroke_color_dark = 2131100158;
    sesl_tablayout_subtab_background_stroke_color_light = 2131100159;
  }
}
