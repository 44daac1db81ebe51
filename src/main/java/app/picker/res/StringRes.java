/*
 * Holds int constants that the dialog code passes where Android expects string resource IDs, such
 * as getString for the button labels and setTitle for the title. Each is a static final int set
 * from a literal, so Java treats it as a compile-time constant and copies the value into every
 * class that reads it. A changed value reaches TimePickerDialog only after that class is
 * recompiled as well. Names are listed in alphabetical order, and each value is larger than the
 * one above it.
 */
package app.picker.res;

/**
 * Only static fields live here, so callers read them through the class name without creating an
 * instance.
 */
public final class StringRes {
    /**
     * The abc_ names form one unbroken run of 27 values, from 2131820574 to 2131820600, each one
     * greater than the last. Keeping the run unbroken after adding a name means shifting every
     * value that follows it.
     */
    public static final int abc_action_bar_home_description = 2131820574;
    public static final int abc_action_bar_up_description = 2131820575;
    public static final int abc_action_menu_overflow_description = 2131820576;
    public static final int abc_action_mode_done = 2131820577;
    public static final int abc_activity_chooser_view_see_all = 2131820578;
    public static final int abc_activitychooserview_choose_application = 2131820579;
    public static final int abc_capital_off = 2131820580;
    public static final int abc_capital_on = 2131820581;
    public static final int abc_menu_alt_shortcut_label = 2131820582;
    public static final int abc_menu_ctrl_shortcut_label = 2131820583;
    public static final int abc_menu_delete_shortcut_label = 2131820584;
    public static final int abc_menu_enter_shortcut_label = 2131820585;
    public static final int abc_menu_function_shortcut_label = 2131820586;
    public static final int abc_menu_meta_shortcut_label = 2131820587;
    public static final int abc_menu_shift_shortcut_label = 2131820588;
    public static final int abc_menu_space_shortcut_label = 2131820589;
    public static final int abc_menu_sym_shortcut_label = 2131820590;
    public static final int abc_prepend_shortcut_label = 2131820591;
    public static final int abc_search_hint = 2131820592;
    public static final int abc_searchview_description_clear = 2131820593;
    public static final int abc_searchview_description_query = 2131820594;
    public static final int abc_searchview_description_search = 2131820595;
    public static final int abc_searchview_description_submit = 2131820596;
    public static final int abc_searchview_description_voice = 2131820597;
    public static final int abc_shareactionprovider_share_with = 2131820598;
    public static final int abc_shareactionprovider_share_with_application = 2131820599;
    public static final int abc_toolbar_collapse_description = 2131820600;
    /**
     * This entry stands apart: the value jumps from 2131820600 on the line above to 2131821037.
     */
    public static final int search_menu_title = 2131821037;
    /**
     * The sesl_ names start a run in steps of one, from 2131821046 through 2131821055.
     */
    public static final int sesl_action_bar_home_description = 2131821046;
    public static final int sesl_action_bar_home_description_format = 2131821047;
    public static final int sesl_action_bar_home_subtitle_description_format = 2131821048;
    public static final int sesl_action_bar_up_description = 2131821049;
    public static final int sesl_action_menu_overflow_badge_description = 2131821050;
    public static final int sesl_action_menu_overflow_badge_text_n = 2131821051;
    public static final int sesl_action_menu_overflow_description = 2131821052;
    public static final int sesl_action_mode_done = 2131821053;
    public static final int sesl_activity_chooser_view_see_all = 2131821054;
    public static final int sesl_activitychooserview_choose_application = 2131821055;
    /**
     * The run resumes at 2131821058, two past 2131821055, and continues in steps of one up to
     * 2131821069.
     */
    public static final int sesl_capital_off = 2131821058;
    public static final int sesl_capital_on = 2131821059;
    public static final int sesl_date_picker_day = 2131821060;
    public static final int sesl_date_picker_decrement_month = 2131821061;
    public static final int sesl_date_picker_increment_month = 2131821062;
    public static final int sesl_date_picker_month = 2131821063;
    public static final int sesl_date_picker_switch_to_calendar_description = 2131821064;
    public static final int sesl_date_picker_switch_to_wheel_description = 2131821065;
    public static final int sesl_date_picker_year = 2131821066;
    public static final int sesl_font_family_condensed = 2131821067;
    public static final int sesl_font_family_light = 2131821068;
    public static final int sesl_font_family_regular = 2131821069;
    /**
     * Another skip: after 2131821069 the next value is 2131821073, and steps of one then continue
     * up to 2131821094.
     */
    public static final int sesl_more_item_label = 2131821073;
    public static final int sesl_number_picker_invalid_value_entered = 2131821074;
    /**
     * The dialog's constructor passes this to getString for the negative button label. It is one
     * below sesl_picker_done.
     */
    public static final int sesl_picker_cancel = 2131821075;
    /**
     * Read the same way for the positive button label.
     */
    public static final int sesl_picker_done = 2131821076;
    public static final int sesl_preferencecategory_added_title = 2131821077;
    public static final int sesl_search_hint = 2131821078;
    public static final int sesl_search_menu_title = 2131821079;
    public static final int sesl_searchview_description_clear = 2131821080;
    public static final int sesl_searchview_description_query = 2131821081;
    public static final int sesl_searchview_description_search = 2131821082;
    public static final int sesl_searchview_description_submit = 2131821083;
    public static final int sesl_searchview_description_voice = 2131821084;
    public static final int sesl_shareactionprovider_share_with = 2131821085;
    public static final int sesl_shareactionprovider_share_with_application = 2131821086;
    public static final int sesl_switch_off = 2131821087;
    public static final int sesl_switch_on = 2131821088;
    public static final int sesl_switchbar_off_text = 2131821089;
    public static final int sesl_switchbar_on_text = 2131821090;
    public static final int sesl_time_picker_hour = 2131821091;
    public static final int sesl_time_picker_minute = 2131821092;
    /**
     * Given to setTitle as an ID instead of a resolved string, so the dialog looks up the text
     * through its own context.
     */
    public static final int sesl_time_picker_set_title = 2131821093;
    public static final int sesl_toolbar_collapse_description = 2131821094;
    /**
     * The last entry sits at 2131821117, which is 23 past sesl_toolbar_collapse_description.
     */
    public static final int status_bar_notification_info_overflow = 2131821117;

}
