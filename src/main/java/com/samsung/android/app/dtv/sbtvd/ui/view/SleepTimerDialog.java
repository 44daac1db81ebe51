/*
 * Runs a sleep timer and the dialogs that set, change and confirm it. One instance from
 * getInstance holds the Handlers registered with addHandler: a picked duration reaches them as
 * message 1288, and expiry as 1295 followed by 1285 once confirmed or left unanswered. startTimer
 * drives a CountDownTimer that updates the observable remainTimeInMinute each minute and, on
 * finish, opens the expire popup through restoreState. showPopup builds one popup on the
 * foreground activity after closing any earlier one, and popupType records which is open so
 * invalidateDialog can rebuild it.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import app.picker.dialog.TimePickerDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.ObservableInt;
import androidx.picker.widget.SeslTimePicker;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;

import java.util.ArrayList;
import java.util.Optional;

public class SleepTimerDialog
{
    private static final String TAG = "MtvUiSleepTimerDialog";

    /**
     * Empty until getInstance is called with a non-null context; the instance is then reused.
     */
    private static Optional<SleepTimerDialog> instance = Optional.empty();

    /**
     * Index last chosen in the option list, or -1 for none; it preselects the radio item when the
     * list opens again.
     */
    private static int selectedOption;
    /**
     * Observable so that bound views follow the countdown; startTimer and each tick set it, and it
     * goes to 0 on expiry.
     */
    public ObservableInt remainTimeInMinute = new ObservableInt();
    private int selectedMinutes = 0;
    /**
     * Minutes left, read from the "remainTime" key in restoreState; it chooses which popup opens
     * and fills its text and picker defaults.
     */
    private int remainTime;
    private Context context = null;
    private ArrayList<Handler> handlers = null;

    private AlertDialog dialog = null;
    private TimePickerDialog timeSelectorDialog = null;
    private PopupType popupType = PopupType.POPUP_TYPE_NONE;
    private CountDownTimer countDownTimer;

    /**
     * The same Runnable is posted with the 5 s expiry delay and removed by OK or Cancel, so
     * answering in time stops this broadcast.
     */
    private final Runnable expireRunnable = () -> sendFinishToAll();

    private SleepTimerDialog(Context context)
    {
        this.context = context.getApplicationContext();
        handlers = new ArrayList<>();
        selectedOption = -1;
    }

    private void onSleepTimerChangeClicked(DialogInterface di, int which)
    {
        showPopup(PopupType.POPUP_TYPE_SLEEP_TIMER);
    }

    private void onTimeSelected(SeslTimePicker view, int hour, int minute)
    {
        // Example: 1 h 25 min gives 85. value_custom (5) matches no preset case, so these minutes
        // are kept and only broadcast.
        selectedMinutes = hour * 60 + minute;
        setTimerPreset(value_custom);
        SaLogger.sendEvent(
                SaEventMap.SaEvent.EVENT_MORE_SETTINGS_CUSTOM_DONE
                        .setDetail(selectedMinutes + "min"));
    }

    private void sendFinishMessage(Handler handler)
    {
        // Sends this instance as obj, whereas onExpireOk sends null.
        handler.sendMessage(handler.obtainMessage(1285, this));
    }

    private void sendFinishToAll()
    {
        handlers.forEach((handler) -> sendFinishMessage(handler));
    }

    /**
     * Example: 85 minutes shows "01:25", and the content description gives the spoken plural form.
     * Zero hides the view with GONE.
     */
    public static void setTimerText(TextView view, int minutes)
    {
        Resources resources = view.getContext().getResources();
        if (minutes != 0)
        {
            int hours = minutes / 60;
            int mins = minutes % 60;
            String timeText = String.format("%02d:%02d", hours, mins);
            view.setVisibility(View.VISIBLE);
            view.setText(timeText);
            view.setContentDescription(buildRemainingText(resources, minutes));
        }
        else
        {
            view.setVisibility(View.GONE);
        }
    }

    public static void setTimerVisibility(TextView view, int minutes)
    {
        // INVISIBLE keeps the layout space, unlike GONE in setTimerText; zero and negative values
        // count as off.
        view.setVisibility(minutes > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Index of the custom entry in the option list; choosing it opens the time picker instead of
     * applying a preset.
     */
    private static final int value_custom = 5;

    private void setTimerPreset(int type)
    {
        // Indices 0 to 4 give 0, 10, 30, 60 and 120 minutes. Any other index leaves
        // selectedMinutes as it is, but it is still broadcast.
        switch (type)
        {
            case 0:
                selectedMinutes = 0;
                break;
            case 1:
                selectedMinutes = 10;
                break;
            case 2:
                selectedMinutes = 30;
                break;
            case 3:
                selectedMinutes = 60;
                break;
            case 4:
                selectedMinutes = 120;
                break;
        }
        handlers.forEach((handler) -> sendMinuteUpdate(handler));
    }

    /**
     * Rebuilds the open popup after 100 ms; showPopup closes the old one first. Only popups stored
     * in dialog count, so the time picker is not rebuilt here.
     */
    public static void invalidateDialog(Handler handler)
    {
        instance.ifPresent((sleepDialog) ->
        {
            if (sleepDialog.dialog != null
                    && sleepDialog.popupType != PopupType.POPUP_TYPE_NONE)
            {
                DebugLog.debug(TAG, "checkAndInvalidateDialog");
                handler.postDelayed(() -> sleepDialog.showPopup(sleepDialog.popupType), 100L);
            }
        });
    }

    private void showPopup(PopupType type)
    {
        Activity activity = MtvServiceUtils.getApplicationActivity(context);
        // With no foreground activity nothing is shown; only an expiry still has an effect: a
        // toast unless mini mode is on, then the finish broadcast at once.
        if (activity == null)
        {
            if (type == PopupType.POPUP_TYPE_EXPIRE_SLEEP_TIMER)
            {
                AppPreferences preferences = AppPreferences.obtain(context);
                if (!preferences.isLivePlayMiniMode())
                {
                    Toast.makeText(
                            context,
                            R.string.sleep_timer_elapsed,
                            Toast.LENGTH_LONG).show();
                }
                expireRunnable.run();
            }
            return;
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MtvDialogTheme);
            // Closing the previous popup before popupType is set keeps one dialog at a time.
            // dismissDialogs detaches that dialog's dismiss listener, so clearPopup cannot reset
            // the new popupType.
            dismissDialogs();
            popupType = type;
            switch (type)
            {
                case POPUP_TYPE_NONE:
                    break;
                case POPUP_TYPE_SLEEP_TIMER:
                    // With no time left, the list preselects index 0.
                    if (remainTime == 0)
                    {
                        selectedOption = -1;
                    }
                    builder.setTitle(R.string.sleep_timer)
                            .setSingleChoiceItems(
                                    activity.getResources().getStringArray(R.array.sleep_timer),
                                    (selectedOption >= 0) ? selectedOption : 0,
                                    (di, which) -> onOptionSelected(di, which))
                            .setNegativeButton(R.string.cancel, null);
                    dialog = builder.create();
                    break;
                case POPUP_TYPE_EXPIRE_SLEEP_TIMER:
                    // At least one handler must be registered, or get(0) throws; the first one
                    // carries the expiry timeout.
                    Handler handler = handlers.get(0);

                    // finish automatically unless the user answers in time
                    handler.postDelayed(expireRunnable, 5000L);

                    MtvController tvState = MtvController.getInstance();
                    builder.setTitle(R.string.sleep_timer_elapsed);

                    int stringId;
                    // 16388: recording in progress
                    if (tvState != null && tvState.getState() == 16388)
                    {
                        stringId = R.string.mobile_tv_will_stop_after_saving_recorded_file;
                    }
                    else
                    {
                        stringId = R.string.sleep_timer_alert_terminated;
                    }

                    builder.setMessage(
                            activity.getString(
                                    stringId));
                    selectedOption = -1;

                    builder.setPositiveButton(
                            R.string.ok, (di, which) -> onExpireOk(handler, di, which));
                    builder.setNegativeButton(
                            R.string.cancel, (di, which) -> onExpireCancel(handler, di, which));
                    dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    break;
                case POPUP_TYPE_MODIFY_SLEEP_TIMER:
                    // Example: 85 gives 1 h 25 min and uses the one-hour-and-minutes plural with
                    // 25; 120 uses the hour plural with 2; 45 uses the minute plural.
                    int minutes = remainTime % 60;
                    int hours = remainTime / 60;
                    Resources resources = activity.getResources();
                    String titleText;
                    if (hours == 0)
                    {
                        titleText = resources.getQuantityString(
                                R.plurals.mobile_tv_will_close_in_minute,
                                minutes,
                                minutes);
                    }
                    else if (minutes == 0)
                    {
                        titleText = resources.getQuantityString(
                                R.plurals.mobile_tv_will_close_in_hour,
                                hours,
                                hours);
                    }
                    else if (hours == 1)
                    {
                        titleText = resources.getQuantityString(
                                R.plurals.mobile_tv_will_close_in_one_hour_minute,
                                minutes,
                                minutes);
                    }
                    else
                    {
                        // The plural form is chosen by the minute count, and the text is formatted
                        // with hours and then minutes.
                        titleText = resources.getQuantityString(
                                R.plurals.mobile_tv_will_close_in_hours_minute,
                                minutes,
                                hours,
                                minutes);
                    }
                    builder.setTitle(R.string.sleep_timer)
                            .setMessage(titleText)
                            .setPositiveButton(R.string.sleep_timer_change, (di, which) -> onSleepTimerChangeClicked(di, which))
                            .setNegativeButton(R.string.ok, null);
                    dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    break;
                case POPUP_TYPE_TIME_SELECTOR:
                    int selectedHour;
                    int selectedMin;
                    if (remainTime == 0)
                    {
                        selectedHour = 0;
                        selectedMin = 0;
                    }
                    else
                    {
                        selectedHour = remainTime / 60;
                        selectedMin = remainTime % 60;
                    }
                    // Opened in 24-hour mode with the remaining time preselected. It is kept in
                    // timeSelectorDialog, not dialog, so the listener block below skips it;
                    // clearTimeSelector clears the field when it closes.
                    timeSelectorDialog = new TimePickerDialog(
                            activity,
                            R.style.MtvDialogTheme,
                            this::onTimeSelected,
                            selectedHour,
                            selectedMin,
                            true);
                    timeSelectorDialog.setTitle(R.string.sleep_timer_custom_selected_title);
                    // The picker dialog itself is the click listener for both buttons.
                    timeSelectorDialog.setButton(
                            DialogInterface.BUTTON_POSITIVE,
                            activity.getResources().getString(R.string.done),
                            timeSelectorDialog);
                    timeSelectorDialog.setButton(
                            DialogInterface.BUTTON_NEGATIVE,
                            activity.getResources().getString(R.string.cancel),
                            timeSelectorDialog);
                    timeSelectorDialog.setOnCancelListener((di) ->
                            SaLogger.sendEvent(
                                    SaEventMap.SaEvent.EVENT_MORE_SETTINGS_CUSTOM_CANCEL));
                    timeSelectorDialog.setOnDismissListener(this::clearTimeSelector);
                    timeSelectorDialog.show();
                    break;
                default:
                    break;
            }
            if (dialog != null)
            {
                // clearPopup resets state when the user closes the dialog; dismissDialogs removes
                // this listener before closing it from code.
                dialog.setOnDismissListener(this::clearPopup);
                dialog.show();
            }
        }
    }

    public static synchronized Optional<SleepTimerDialog> getInstance(Context context)
    {
        if (!instance.isPresent() && context != null)
        {
            instance = Optional.of(new SleepTimerDialog(context));
        }
        return instance;
    }

    private static String buildRemainingText(Resources resources, int remain)
    {
        // Example: 125 gives 2 h 5 min and uses the hours-and-minutes plural, prefixed with the
        // sleep timer title and ": ".
        int remainTimeHour = remain / 60;
        int remainMinute = remain % 60;

        String prefix = resources.getString(R.string.sleep_timer) + ": ";

        String remished;
        if (remainTimeHour == 0)
        {
            remished = resources.getQuantityString(
                    R.plurals.tv_off_timer_minute_remaining,
                    remainMinute,
                    remainMinute);
        }
        else if (remainMinute == 0)
        {
            remished = resources.getQuantityString(
                    R.plurals.tv_off_timer_hour_remaining,
                    remainTimeHour,
                    remainTimeHour);
        }
        else if (remainTimeHour == 1)
        {
            remished = resources.getQuantityString(
                    R.plurals.tv_off_timer_one_hour_minute_remaining,
                    remainMinute,
                    remainMinute);
        }
        else
        {
            remished = resources.getQuantityString(
                    R.plurals.tv_off_timer_hour_minute_remaining,
                    remainMinute,
                    remainTimeHour,
                    remainMinute);
        }
        return prefix + remished;
    }

    private void sendMinuteUpdate(Handler handler)
    {
        // The minutes are boxed into the message's obj.
        handler.sendMessage(
                handler.obtainMessage(
                        1288, selectedMinutes));
    }

    private void clearTimeSelector(DialogInterface dialog)
    {
        timeSelectorDialog = null;
    }

    private void clearPopup(DialogInterface dialog)
    {
        this.dialog = null;
        popupType = PopupType.POPUP_TYPE_NONE;
    }

    private void onOptionSelected(DialogInterface dialog, int value)
    {
        // For custom, showPopup has already closed this list through dismissDialogs, so the
        // dismiss below does nothing more there. selectedOption is stored in both cases, so custom
        // is preselected next time.
        if (value == value_custom) //Custom
        {
            showPopup(PopupType.POPUP_TYPE_TIME_SELECTOR);
        }
        else
        {
            setTimerPreset(value);
        }
        selectedOption = value;
        dialog.dismiss();

        String detail;
        // Analytics labels by index; 5 and any other value fall to "Custom".
        switch (value)
        {
            case 0:
                detail = "Never";
                break;
            case 1:
                detail = "After 10min";
                break;
            case 2:
                detail = "After 30min";
                break;
            case 3:
                detail = "After 1hour";
                break;
            case 4:
                detail = "After 2hour";
                break;
            default:
                detail = "Custom";
                break;
        }
        SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_MORE_SETTINGS_OFF_TIMER.setDetail(detail));
    }

    private void onExpireOk(Handler handler, DialogInterface dialog, int which)
    {
        handler.removeCallbacks(expireRunnable);
        // OK sends the finish message to every registered handler at once, with a null obj.
        handlers.forEach((h) ->
                        h.sendMessage(h.obtainMessage(1285, null)));
        SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_DUMMY_SCREEN_OFF_TIME_EXPIRE_OK);
    }

    private void onExpireCancel(Handler handler, DialogInterface dialog, int which)
    {
        // Cancel only drops the pending auto-finish; the countdown has already ended and no new
        // one starts.
        handler.removeCallbacks(expireRunnable);
        SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_DUMMY_SCREEN_OFF_TIME_EXPIRE_CANCEL);
    }

    public void addHandler(Handler handler)
    {
        // Duplicates are ignored, so each handler gets each broadcast once.
        if (!handlers.contains(handler))
        {
            handlers.add(handler);
        }
    }

    public void startTimer(int minutes)
    {
        remainTimeInMinute.set(minutes);
        // Cancelling the earlier countdown means a restart never leaves two timers running.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Zero only stops the timer; remainTimeInMinute is already 0.
        if (minutes == 0)
        {
            return;
        }
        // The extra 1000 ms makes the first tick report the full count: 10 minutes runs 601000 ms,
        // so ticks read 10, 9 and so on down to 0.
        countDownTimer = new CountDownTimer(1000L + minutes * 60000L, 60000L)
        {
            @Override
            public void onFinish()
            {
                DebugLog.info(TAG, "onFinish expire the timer");
                remainTimeInMinute.set(0);

                // Handlers get 1295 first; then the bundle, which has no "remainTime" and so reads
                // as 0, opens the expire popup.
                handlers.forEach((handler) -> handler.sendEmptyMessage(1295));
                Bundle bundle = new Bundle();
                bundle.putBoolean("expire", true);
                restoreState(bundle);
                selectedOption = -1;
                countDownTimer = null;
            }

            @Override
            public void onTick(long thisTick)
            {
                remainTimeInMinute.set((int)(thisTick / 60000L));
                DebugLog.info(
                        TAG,
                        "onTick "
                                + "millisUntilFinished=" + thisTick
                                + " mRemainTimeInMinute = " + remainTimeInMinute.get());
            }
        }.start();
        DebugLog.info(
                TAG, "Sleep timer start remained = "
                        + remainTimeInMinute.get());
    }

    public void removeHandler(Handler handler)
    {
        handlers.remove(handler);
        // The countdown lives only while some handler is registered; removing the last one cancels
        // it but leaves remainTimeInMinute unchanged.
        if (handlers.isEmpty() && countDownTimer != null)
        {
            DebugLog.info(TAG, "cancel timer");
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void restoreState(Bundle bundle)
    {
        if (bundle != null)
        {
            remainTime = bundle.getInt("remainTime", 0);
            selectedMinutes = 0;
            PopupType type;
            // Expiry wins. Otherwise 0 minutes left opens the option list, and any other amount
            // opens the closing-time popup with a change button.
            if (bundle.getBoolean("expire"))
            {
                type = PopupType.POPUP_TYPE_EXPIRE_SLEEP_TIMER;
            }
            else if (remainTime == 0)
            {
                type = PopupType.POPUP_TYPE_SLEEP_TIMER;
            }
            else
            {
                type = PopupType.POPUP_TYPE_MODIFY_SLEEP_TIMER;
            }
            showPopup(type);
        }
    }

    public void dismissDialogs()
    {
        if (dialog != null)
        {
            // dismiss can throw IllegalArgumentException once the dialog's window is gone; it is
            // caught so the fields below are still cleared.
            try
            {
                if (dialog.isShowing())
                {
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                }
            }
            catch (IllegalArgumentException illegalArgumentException)
            {

            }
            dialog = null;
            popupType = PopupType.POPUP_TYPE_NONE;
        }
        if (timeSelectorDialog != null)
        {
            try
            {
                if (timeSelectorDialog.isShowing())
                {
                    timeSelectorDialog.dismiss();
                }
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }
            timeSelectorDialog = null;
        }
    }

    public int getRemainTimeInMinute()
    {
        return remainTimeInMinute.get();
    }

    /**
     * NONE means no popup is held in dialog; clearPopup and dismissDialogs reset popupType to it.
     */
    enum PopupType
    {
        POPUP_TYPE_NONE,
        POPUP_TYPE_SLEEP_TIMER,
        POPUP_TYPE_EXPIRE_SLEEP_TIMER,
        POPUP_TYPE_MODIFY_SLEEP_TIMER,
        POPUP_TYPE_TIME_SELECTOR
    }
}
