/*
 * Shows a dialog with Start and End tabs, each with a date picker and a time picker, for choosing
 * a start and an end time. A caller sets up the dates, buttons and first tab through the nested
 * builder, which calls the private constructor and then fills in the state. When the dialog is
 * shown, onShow loads the current tab's date into the pickers. Picker callbacks write back into
 * startDate or endDate through one shared Calendar, and onTabChanged reloads that Calendar
 * whenever the tab switches. recreateDialog rebuilds a showing dialog for a new Configuration,
 * carrying over its dates, tab, buttons, dismiss listener and time-typing state.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.picker.widget.SeslDatePicker;
import androidx.picker.widget.SeslTimePicker;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog extends AlertDialog 
        implements TabHost.OnTabChangeListener, DialogInterface.OnShowListener, SeslDatePicker.OnDateChangedListener, SeslTimePicker.OnTimeChangedListener {
	
    public enum DateTimeTab {
        DATE_TIME_PICKER_TAB_START,
        DATE_TIME_PICKER_TAB_END,
    }
		
    private final Context context;
    /**
     * Working calendar shared by both tabs; it always holds the value of the tab being edited, so
     * it must be reloaded from startDate or endDate on every show and tab switch.
     */
    private Calendar calendar;
    private SeslDatePicker datePicker;
    private SeslTimePicker timePicker;
    private LinearLayout containerLayout;
    private TabHost tabHost;
    private Date startDate;
    private Date endDate;
    private DateTimeTab currentTab;
    /**
     * Set by the builder and read only in onShow, where it opens the time picker in text-entry
     * mode.
     */
    private boolean editTextMode = false;
    /**
     * Tracks whether the time picker is in text-entry mode, so recreateDialog can restore typing
     * after a configuration change.
     */
    private boolean timeEditing = false;

    private DialogInterface.OnClickListener positiveListener = null;
    private DialogInterface.OnClickListener negativeListener = null;
    private DialogInterface.OnDismissListener dismissListener = null;

    /**
     * -1 means no button of that kind was registered; recreateDialog copies a button only when
     * this is 0 or more.
     */
    private int positiveLabelResId = -1;
    private int negativeLabelResId = -1;

    /**
     * config comes from recreateDialog; when it is null, as from build(), the orientation is read
     * from the current context instead.
     */
    private DateTimePickerDialog(Context context, int id, boolean animated, Configuration config) {
        super(context, id);
        this.context = context;
		
		if ( animated )
		{
			Window window = getWindow();
			window.setWindowAnimations(R.style.Winset_Picker_Dialog_Animation);
		}

        boolean isLandscape = false;
        if (config != null) {
            isLandscape = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
        } else {
            isLandscape = MtvServiceUtils.isLandscape(DateTimePickerDialog.this.getContext());
        }

        // Full screen in landscape only
        Window window = getWindow();
        // Landscape forces full screen and portrait forbids it, so a dialog recreated after
        // rotation flips the flag to match.
        if (window != null) {
            if (isLandscape) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.date_timer_picker_dialog, null);
		
        setView(view);
        currentTab = DateTimeTab.DATE_TIME_PICKER_TAB_START;
        calendar = Calendar.getInstance();
        tabHost = view.findViewById(R.id.date_picker_tab_host);
        setupTabs();
        containerLayout = view.findViewById(R.id.date_picker_container);

        datePicker = view.findViewById(R.id.datePicker);
        timePicker = view.findViewById(R.id.timePicker);

        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        // Follows the device's 12/24-hour setting each time the dialog is built.
        timePicker.setIs24HourView(is24HourFormat);
        // Every change in or out of time typing goes through onTimeEditModeChanged, which may swap
        // the date area for the time-picker title.
        timePicker.setOnEditTextModeChangedListener((timePicker, editMode) -> {
            onTimeEditModeChanged(context, timePicker, editMode);
        });
        datePicker.setOnEditTextModeChangedListener((datePicker, editMode) -> {
            onDateEditModeChanged(datePicker, editMode);
        });

        // The pickers are filled only once the dialog is shown, because startDate, endDate and the
        // tab are set by the builder after construction.
        setOnShowListener(this);	  
    }

    private DialogInterface.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    private int getPositiveLabelResId() {
        return positiveLabelResId;
    }

    private DateTimeTab getCurrentTab() {
        return currentTab;
    }

    /**
     * Hides the soft keyboard only when the window insets report the IME as visible; a null view
     * is ignored.
     */
    private void hideKeyboard(View v) {
        if (v == null) {
            return;
        }
        InputMethodManager m = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v.getRootWindowInsets() != null && v.getRootWindowInsets().isVisible(android.view.WindowInsets.Type.ime())) {
            m.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    private void setupTabs() {
        // The listener is detached first because adding the first tab selects it and fires a tab
        // change, which would reach onTabChanged before the pickers are looked up.
        tabHost.setOnTabChangedListener(null);
        tabHost.setup();

        // Tab ids are the enum constant names, so onTabChanged can map them back with valueOf, and
        // each tab's index matches its ordinal.
        TabHost.TabSpec startTabSpec = tabHost.newTabSpec(DateTimeTab.DATE_TIME_PICKER_TAB_START
                .toString())
                .setIndicator(createTabIndicator(context.getString(R.string.start)))
                .setContent(android.R.id.tabcontent);

        TabHost.TabSpec endTabSpec = tabHost.newTabSpec(DateTimeTab.DATE_TIME_PICKER_TAB_END
                .toString())
                .setIndicator(createTabIndicator(context.getString(R.string.end)))
                .setContent(android.R.id.tabcontent);

        tabHost.addTab(startTabSpec);
        tabHost.addTab(endTabSpec);

        tabHost.setCurrentTab(currentTab.ordinal());
        tabHost.setOnTabChangedListener(this);
    }


    private boolean isTimeEditing() {
        return timeEditing;
    }

    /**
     * True when no hardware keyboard is attached, or when the secure setting allows the IME
     * alongside one; a missing setting counts as 1, meaning allowed.
     */
    private boolean shouldShowIme() {

        Configuration config = getContext().getResources().getConfiguration();
        boolean showIme = config.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO
                || isImeShownWithHardKeyboard();

        return showIme;
    }

    private boolean isImeShownWithHardKeyboard() {
        return (Settings.Secure.getInt(getContext().getContentResolver(),
                "show_ime_with_hard_keyboard", 1) == 1);
    }

    /**
     * In portrait, typing a time with the IME on screen replaces the date container with the
     * time-picker title, leaving room for the keyboard. Leaving typing, or any change in
     * landscape, restores the container. Entering typing in portrait when no IME would show leaves
     * the layout unchanged.
     */
    private void onTimeEditModeChanged(Context context, SeslTimePicker timePicker, boolean editMode) {
        int orientation = context.getResources().getConfiguration().orientation;

        timeEditing = editMode;
        if (editMode && (orientation == Configuration.ORIENTATION_PORTRAIT)) {
            if (shouldShowIme()) {
                showTimePicker(true);
            }
        } else {
            showTimePicker(false);
        }
    }

    /**
     * Typing a date clears timeEditing, so a recreated dialog does not reopen time typing.
     */
    private void onDateEditModeChanged(SeslDatePicker datePicker, boolean editMode) {
        if (editMode) {
            timeEditing = false;
        }
    }

    /**
     * Installed in onShow in place of the default button handler, so the dialog closes by itself
     * only when no positive listener exists. The listener receives 0 as the button argument and
     * must dismiss the dialog if it wants it closed.
     */
    private void onPositiveClick(View v) {
        DialogInterface.OnClickListener positiveListener = getPositiveListener();
        if (positiveListener != null) {
            positiveListener.onClick(DateTimePickerDialog.this, 0);
        } else {
            dismiss();
        }
    }

    /*
       Replaces a showing dialog with a new one that keeps its state and uses the given configuration.
       Returns null if prevPicker is null or not showing.
    */
    public static DateTimePickerDialog recreateDialog(Context context, DateTimePickerDialog prevPicker,
                                               Configuration config) {
        if (prevPicker == null || prevPicker.isShowing() == false) {
            return null;
        }

        // Animation is turned off so the replacement appears without a transition where the old
        // dialog was.
        DateTimePickerBuilder dtpBuilder = new DateTimePickerBuilder(context)
                .setStartDate(prevPicker.getStartDate())
                .setEndDate(prevPicker.getEndDate())
                .setInitialTab(prevPicker.getCurrentTab())
                .setEditTextModeEnabled(prevPicker.isTimeEditing())
                .setAnimated(false);

        if (prevPicker.getPositiveLabelResId() >= 0) {
            dtpBuilder.setPositiveButton(prevPicker.getPositiveLabelResId(),
                                         prevPicker.getPositiveListener());
        }

        if (prevPicker.getNegativeLabelResId() >= 0) {
            dtpBuilder.setNegativeButton(prevPicker.getNegativeLabelResId(),
                                         prevPicker.getNegativeListener());
        }

        DateTimePickerDialog datePickerDialog = dtpBuilder.create(config);
        datePickerDialog.setCanceledOnTouchOutside(false);

        // The dismiss listener moves to the new dialog and is cleared on the old one first, so
        // dismissing the old dialog below does not report a dismissal to the caller.
        if (prevPicker.getDismissListener() != null) {
            datePickerDialog.setOnDismissListener(prevPicker.getDismissListener());
            prevPicker.setOnDismissListener(null);
        }

        prevPicker.dismiss();

        datePickerDialog.show();

        return datePickerDialog;
    }

    /**
     * Besides setting the button, records its label and listener so recreateDialog can rebuild the
     * same button.
     */
    private void setButton(int which, int resId, DialogInterface.OnClickListener listener) {
        super.setButton(which, getContext().getResources().getString(resId), listener);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            positiveListener = listener;
            positiveLabelResId = resId;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            negativeListener = listener;
            negativeLabelResId = resId;
        }
    }

    private void setEditTextMode(boolean editTextMode) {
        this.editTextMode = editTextMode;
    }

    private void setCurrentTab(final DateTimeTab startTab) {
        currentTab = startTab;
        tabHost.setCurrentTab(startTab.ordinal());
    }

    /**
     * true shows the time-picker title and hides the date container; false does the reverse.
     */
    private void showTimePicker(boolean show) {
        View timePickerTitle = findViewById(R.id.time_picker_title);
        timePickerTitle.setVisibility(show ? View.VISIBLE : View.GONE);
        containerLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private View createTabIndicator(String label) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View tabIndicator = inflater.inflate(R.layout.tab_indicator_daynight, null);
        TextView tv = tabIndicator.findViewById(android.R.id.title);
        tv.setText(label);

        return tabIndicator;
    }

    private DialogInterface.OnClickListener getNegativeListener() {
        return negativeListener;
    }

    private int getNegativeLabelResId() {
        return negativeLabelResId;
    }

    private DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    public Date getStartDate() {
        return startDate;
    }

    @Override
    public void onDateChanged(SeslDatePicker datePicker, int year, int month, int day) {
        // Sets only year, month (zero-based) and day, keeping the hour and minute already in the
        // calendar, then stores the result in the date of the current tab.
        calendar.set(year, month, day);
        if (DateTimeTab.DATE_TIME_PICKER_TAB_START == currentTab) {
            startDate = calendar.getTime();
        } else {
            endDate = calendar.getTime();
        }
    }

    @Override
    public void onTimeChanged(SeslTimePicker view, int hour, int minute) {
        // Keeps the calendar's date and stores the combined value in the current tab's date;
        // seconds and milliseconds are left as they were.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        if (DateTimeTab.DATE_TIME_PICKER_TAB_START == currentTab) {
            startDate = calendar.getTime();
        } else {
            endDate = calendar.getTime();
        }
    }

    public Date getEndDate() {
        return endDate;
    }

    @Override
    public void onShow(DialogInterface arg0) {
        // Loads the value of the tab chosen by the builder, or restored by recreateDialog.
        calendar.setTime((currentTab == DateTimeTab.DATE_TIME_PICKER_TAB_START) ? startDate
                                                                                : endDate);

        // init registers this dialog for date changes; updateDate then moves the picker to the
        // same day.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                           calendar.get(Calendar.DAY_OF_MONTH), this);

        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                           calendar.get(Calendar.DATE));

        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        // The time listener is attached only after setHour and setMinute, so loading the pickers
        // does not write back into the dates.
        timePicker.setOnTimeChangedListener(this);

        Button okButton = getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(v -> {
            onPositiveClick(v);
        });

        // Applied after the pickers are loaded, so typing starts from the loaded time.
        if (editTextMode) {
            timePicker.setEditTextMode(true);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        hideKeyboard(getCurrentFocus());
        // Detaching the listener and leaving text-entry mode stops the programmatic updates below
        // from being recorded as user edits.
        timePicker.setOnTimeChangedListener(null);
        timePicker.setEditTextMode(false);

        currentTab = DateTimeTab.valueOf(tabId);
        if (currentTab == DateTimeTab.DATE_TIME_PICKER_TAB_START) {
            tabHost.setCurrentTab(0);
        } else {
            tabHost.setCurrentTab(1);
        }

        // When the end tab opens and start is later than end, end moves to one hour after start.
        // For example, a start of 10:30 and an end of 09:00 on the same day give an end of 11:30,
        // since 1000 × 60 × 60 = 3,600,000 ms.
        if (currentTab == DateTimeTab.DATE_TIME_PICKER_TAB_END && startDate.after(endDate)) {
            endDate = new Date(startDate.getTime() + (1000 * 60 * 60)); // sync end as +1 hour
                                                                        // after start
        }
        calendar.setTime((DateTimeTab.DATE_TIME_PICKER_TAB_START == currentTab) ? startDate
                                                                                : endDate);

        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                           calendar.get(Calendar.DAY_OF_MONTH), this);

        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                           calendar.get(Calendar.DATE));

        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(this);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // Keeps a copy of the listener so recreateDialog can move it to the replacement dialog.
        super.setOnDismissListener(onDismissListener);

        dismissListener = onDismissListener;
    }

    /**
     * Gathers the settings before the dialog exists and applies them in buildDialog after
     * construction.
     */
    public static class DateTimePickerBuilder {
        private final Context context;
        private DialogInterface.OnClickListener positiveListener = null;
        private DialogInterface.OnClickListener negativeListener = null;
        /**
         * Used only when the matching listener is non-null; otherwise buildDialog adds no button.
         */
        private int positiveLabelResId;
        private int negativeLabelResId;
        private Date startDate = null;
        private Date endDate = null;
        private boolean editTextMode = false;
        private DateTimeTab initialTab = DateTimeTab.DATE_TIME_PICKER_TAB_START;
        private boolean animated = true;

        public DateTimePickerBuilder(Context context) {
            this.context = context;
        }

        private DateTimePickerDialog create(Configuration config) {
            return buildDialog(config);
        }

        /**
         * A button is added only when its listener is non-null. The dates and tab are applied
         * after construction, so onShow reads them when the dialog first appears.
         */
        private DateTimePickerDialog buildDialog(Configuration config) {
            DateTimePickerDialog dialog = new DateTimePickerDialog(this.context,
                                                                   R.style.MtvDialogTheme, animated,
                                                                   config);
            dialog.setCanceledOnTouchOutside(false);
            if (positiveListener != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveLabelResId,
                                 positiveListener);
            }

            if (negativeListener != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeLabelResId,
                                 negativeListener);
            }

            dialog.startDate = startDate;
            dialog.endDate = endDate;
            dialog.setCurrentTab(initialTab);
            dialog.setEditTextMode(editTextMode);

            return dialog;
        }

        /**
         * Passes no Configuration, so the constructor reads the orientation from the context.
         */
        public DateTimePickerDialog build() {
            return buildDialog(null);
        }

        DateTimePickerBuilder setAnimated(boolean animate) {
            this.animated = animate;
            return this;
        }

        public DateTimePickerBuilder setEndDate(Date endDate) {
            this.endDate = endDate;
            return this;
        }

        public DateTimePickerBuilder setNegativeButton(int resId,
                                                       DialogInterface.OnClickListener listener) {

            this.negativeLabelResId = resId;
            negativeListener = listener;
            return this;
        }

        public DateTimePickerBuilder setPositiveButton(int resId,
                                                       DialogInterface.OnClickListener listener) {
            this.positiveLabelResId = resId;
            positiveListener = listener;
            return this;
        }

        public DateTimePickerBuilder setStartDate(Date startDate) {
            this.startDate = startDate;
            return this;
        }

        public DateTimePickerBuilder setInitialTab(DateTimeTab tab) {
            this.initialTab = tab;
            return this;
        }

        DateTimePickerBuilder setEditTextModeEnabled(boolean enabled) {
            this.editTextMode = enabled;
            return this;
        }

    }

}
