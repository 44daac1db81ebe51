/*
 * Static helpers for the player screens: a caption on/off choice dialog, clock formatting, spoken
 * duration phrases, parental-lock restore and a player-foreground check. Only one helper dialog
 * exists at a time, held in the static dialog field; showOnOffDialog calls dismissDialog before
 * building a new one, and the dialog's own dismiss listener clears the field. formatClock yields
 * "mm:ss" or "hh:mm:ss", the two shapes describeDuration parses. describeTimeRange runs both times
 * through describeDuration, then splits the phrases back into number/unit words to fill a
 * localized format string.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.ParentalLock;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdSettings;

import java.util.Arrays;
import java.util.Optional;

public class MtvUiHelper {
    /**
     * The dialog currently shown by this helper, or null when none is; cleared either by its
     * dismiss listener or by dismissDialog.
     */
    static AlertDialog dialog;

    static void showOnOffDialog(final Context ctx, final MtvInterface.IMtvUiBase activity) {
        final AppPreferences preferences = AppPreferences.obtain(ctx);

        // Whether closed caption is currently enabled
        final boolean closedCaptionEnabled = preferences.isCaptionEnabled();

        // Close running dialog if any
        dismissDialog();

        // Copies the on/off resource ids; their order must be off first, then on, because the list
        // position is read as a boolean below.
        final int[] items = Arrays.stream(MtvUiOsdSettings.RSRC_ON_OFF).toArray();

        final Handler handler = activity.getHandler();
        // Display a list dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.MtvDialogTheme);
        // The checked index is 1 when captions are enabled and 0 otherwise; the builder's click
        // listener is null because clicks are handled on the list view after create().
        builder.setTitle(R.string.caption)
                .setSingleChoiceItems(Arrays.stream(items)
                                .mapToObj(id -> ctx.getResources().getString(id))
                                .toArray(String[]::new),
                        (closedCaptionEnabled ? 1 : 0), null);

        // Created but not shown yet, so the list view exists and its item click listener can be
        // replaced before the user can tap.
        dialog = builder.create();
        // Handle item selection directly on the list view
        dialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
            // Close the dialog
            if (dialog != null) {
                // dismiss() fires the dismiss listener, which sets the field to null, so the rest
                // of this click handler must use only the captured locals.
                dialog.dismiss();
            }

            // Store the choice and notify the UI
            final boolean checked = position != 0; // index 0 is off, any other index enables closed caption
            // The preference is written before the UI message is posted, so the handler sees the
            // new value; audio-only is then set when captions or caption link are enabled, and
            // skipped if the controller instance is null.
            preferences.setCaptionEnabled(checked);
            final Message uiMsg = handler.obtainMessage(12303, null);
            handler.sendMessage(uiMsg);

            // Update audio-only mode from the caption settings
            Optional.ofNullable(MtvController.getInstance())
                    .ifPresent(mtvController -> mtvController.setAudioOnly(preferences.isCaptionEnabled()
                            || preferences.isCaptionLink()));
        });

        // Listen on close, to nullify the dialog
        dialog.setOnDismissListener(dialog -> MtvUiHelper.dialog = null);

        // Display the dialog
        dialog.show();
    }

    /**
     * Returns the parsed value, or 0 for non-numeric text or null; used to turn padded fields such
     * as "05" into 5 for %d placeholders, and any unit word that lands here also becomes 0.
     */
    private static int parseIntSafe(final String input) {
        try {
            return Integer.valueOf(input);
        } catch (final NumberFormatException nfe) {
            // Ignore this exception
        }
        return 0;
    }

    /**
     * Closes and forgets the tracked dialog without going through its dismiss listener.
     */
    static void dismissDialog() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    // Set dismiss listener to null to prevent dialog.onDismiss() from resetting the dialog
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                }
            } catch (final IllegalArgumentException iae) {
                // Catch illegal argument exceptions thrown from dialog.dismiss()
            }
            // Reached even when dismiss() threw, so a dialog that could not be closed is still
            // dropped and the next showOnOffDialog starts clean.
            dialog = null;
        }
    }

    /**
     * Zero-pads each field to two digits and omits the hour field when it is 0: 3725 gives
     * "01:02:05", 125 gives "02:05". Negative input is not normalized: -5 gives "00:0-5".
     */
    static String formatClock(final int timeInSeconds) {
        final int seconds = timeInSeconds % 60;
        String sSeconds = Integer.toString(seconds);
        if (seconds < 10) {
            sSeconds = "0" + sSeconds;
        }

        String sMinutes;
        final int minutes = (timeInSeconds / 60) % 60;
        sMinutes = Integer.toString(minutes);
        if (minutes < 10) {
            sMinutes = "0" + sMinutes;
        }

        String sHours = "";
        // Hours are also taken modulo 60, so 216000 seconds (60 hours) produces "00:00".
        final int hours = ((timeInSeconds / 60) / 60) % 60;
        if (hours != 0) {
            sHours = Integer.toString(hours);
            if (hours < 10) {
                sHours = "0" + sHours;
            }
            sHours += ":";
        }
        return sHours + sMinutes + ":" + sSeconds;
    }

    /**
     * Turns "mm:ss" or "hh:mm:ss" into words such as "01 <minute> 05 <seconds>", using the
     * singular resource only when a field is exactly "01"; any other field count yields an empty
     * string.
     */
    private static String describeDuration(final Context ctx, final String clockTime) {
        final StringBuilder ret = new StringBuilder();

        // Any minus sign, as in formatClock's "00:0-5" for -5, is read as a zero duration and
        // gives the two words "0" and the singular second unit.
        if (clockTime.contains("-")) {
            return ret.append("0 ").append(ctx.getString(R.string.IDS_AM_OPT_SECOND_TTS)).toString();
        }

        final String[] array = clockTime.split(":");
        switch (array.length) {
            case 2:
                // A zero minute field is left out, so "00:07" gives just "07 <seconds>".
                if (!array[0].equals("00")) {
                    ret.append(array[0]).append(' ');
                    ret.append(array[0].equals("01") ? ctx.getString(R.string.IDS_AM_OPT_MINUTE_TTS) : ctx.getString(R.string.IDS_AM_OPT_MINUTES_TTS));
                    ret.append(' ');
                }

                ret.append(array[1]).append(' ');
                ret.append(!array[1].equals("01") ? ctx.getString(R.string.IDS_AM_OPT_SECONDS_TTS) : ctx.getString(R.string.IDS_AM_OPT_SECOND_TTS));
                break;

            case 3:
                // The hour field is left out only when it is the unpadded "0"; the padded fields
                // from formatClock never take that form.
                if (!array[0].equals("0")) {
                    ret.append(array[0]).append(' ');
                    ret.append(array[0].equals("01") ? ctx.getString(R.string.IDS_AM_OPT_HOUR_TTS) : ctx.getString(R.string.IDS_AM_OPT_HOURS_TTS));
                    ret.append(' ');
                }

                if (!array[1].equals("00")) {
                    ret.append(array[1]).append(' ');
                    ret.append(array[1].equals("01") ? ctx.getString(R.string.IDS_AM_OPT_MINUTE_TTS) : ctx.getString(R.string.IDS_AM_OPT_MINUTES_TTS));
                    ret.append(' ');
                }

                ret.append(array[2]).append(' ');
                ret.append(!array[2].equals("01") ? ctx.getString(R.string.IDS_AM_OPT_SECONDS_TTS) : ctx.getString(R.string.IDS_AM_OPT_SECOND_TTS));
                break;
        }
        return ret.toString();
    }

    /**
     * Builds a "start of end" phrase whose template is chosen by how many number/unit word pairs
     * each side has: 2 words means seconds only, 4 adds minutes, 6 adds hours. Each unit resource
     * must be a single word for this split to line up.
     */
    static String describeTimeRange(final Context ctx, final String startTime, final String endTime) {
        final StringBuilder ret = new StringBuilder();

        // Describe start and end times
        final String startDescription = describeDuration(ctx, startTime);
        final String endDescription = describeDuration(ctx, endTime);

        // Split the descriptions into number/unit pairs
        final String[] endArray = endDescription.split("\\s+");
        // An empty start description splits into one empty word, which the length-1 branches
        // render as 0 seconds.
        final String[] sArray = startDescription.split("\\s+");

        String suffix;
        // Only combinations where the start has no more pairs than the end are formatted; any
        // other combination, or an end length other than 2, 4 or 6, returns an empty string.
        switch (endArray.length) {
            case 2:
                if (sArray.length == 2) {
                    // Example: start "10 <seconds>" and end "01 <minute> 30 <seconds>" falls into
                    // case 4 with sArray length 2, passing 10, unit, 1, unit, 30, unit.
                    suffix = String.format(ctx.getString(R.string.IDS_VIDEO_TBOPT_P1SD_P2SS_OF_P3SD_P4SS), parseIntSafe(sArray[0]), sArray[1], parseIntSafe(endArray[0]), endArray[1]);
                    ret.append(suffix);
                } else if (sArray.length == 1) {
                    suffix = String.format(ctx.getString(R.string.IDS_VIDEO_TBOPT_P1SD_P2SS_OF_P3SD_P4SS), 0, ctx.getString(R.string.IDS_AM_OPT_SECOND_TTS), parseIntSafe(endArray[0]), endArray[1]);
                    ret.append(suffix);
                }
                break;

            case 4:
                if (sArray.length == 2) {
                    suffix = String.format(ctx.getString(R.string.IDS_VIDEO_TBOPT_P1SD_P2SS_OF_P3SD_P4SS_P5SD_P6SS), parseIntSafe(sArray[0]), sArray[1], parseIntSafe(endArray[0]), endArray[1], parseIntSafe(endArray[2]), endArray[3]);
                    ret.append(suffix);
                } else if (sArray.length == 4) {
                    suffix = String.format(ctx.getString(R.string.IDS_VIDEO_TBOPT_P1SD_P2SS_P3SD_P4SS_OF_P5SD_P6SS_P7SD_P8SS), parseIntSafe(sArray[0]), sArray[1], parseIntSafe(sArray[2]), sArray[3], parseIntSafe(endArray[0]), endArray[1], parseIntSafe(endArray[2]), endArray[3]);
                    ret.append(suffix);
                } else if (sArray.length == 1) {
                    suffix = String.format(ctx.getString(R.string.IDS_VIDEO_TBOPT_P1SD_P2SS_OF_P3SD_P4SS_P5SD_P6SS), 0, ctx.getString(R.string.IDS_AM_OPT_SECOND_TTS), parseIntSafe(endArray[0]), endArray[1], parseIntSafe(endArray[2]), endArray[3]);
                    ret.append(suffix);
                }
                break;

            case 6:
                if (sArray.length == 2) {
                    suffix = String.format(ctx.getString(R.string.IDS_VIDEO_TBOPT_P1SD_P2SS_OF_P3SD_P4SS_P5SD_P6SS_P7SD_P8SS), parseIntSafe(sArray[0]), sArray[1], parseIntSafe(endArray[0]), endArray[1], parseIntSafe(endArray[2]), endArray[3], parseIntSafe(endArray[4]), endArray[5]);
                    ret.append(suffix);
                } else if (sArray.length == 4) {
                    suffix = String.format(ctx.getString(R.string.IDS_VIDEO_TBOPT_P1SD_P2SS_P3SD_P4SS_OF_P5SD_P6SS_P7SD_P8SS_P9SD_P10SS), parseIntSafe(sArray[0]), sArray[1], parseIntSafe(sArray[2]), sArray[3], parseIntSafe(endArray[0]), endArray[1], parseIntSafe(endArray[2]), endArray[3], parseIntSafe(endArray[4]), endArray[5]);
                    ret.append(suffix);
                } else if (sArray.length == 6) {
                    suffix = String.format(ctx.getString(R.string.IDS_VIDEO_TBOPT_P1SD_P2SS_P3SD_P4SS_P5SD_P6SS_OF_P7SD_P8SS_P9SD_P10SS_P11SD_P12SS), parseIntSafe(sArray[0]), sArray[1], parseIntSafe(sArray[2]), sArray[3], parseIntSafe(sArray[4]), sArray[5], parseIntSafe(endArray[0]), endArray[1], parseIntSafe(endArray[2]), endArray[3], parseIntSafe(endArray[4]), endArray[5]);
                    ret.append(suffix);
                } else if (sArray.length == 1) {
                    suffix = String.format(ctx.getString(R.string.IDS_VIDEO_TBOPT_P1SD_P2SS_OF_P3SD_P4SS_P5SD_P6SS_P7SD_P8SS), 0, ctx.getString(R.string.IDS_AM_OPT_SECOND_TTS), parseIntSafe(endArray[0]), endArray[1], parseIntSafe(endArray[2]), endArray[3], parseIntSafe(endArray[4]), endArray[5]);
                    ret.append(suffix);
                }
                break;
        }
        return ret.toString();
    }

    /**
     * Restores parental-lock level and PIN from the backup when preferences are empty, and re-runs
     * the backup when preferences hold different non-empty values; a null base does nothing.
     */
    public static void restoreSettings(Context mContext, MtvInterface.IMtvUiBase base) {
        if (base == null) {
            return;
        }

        MtvServiceUtils.setDnieMode(mContext, 1);
        final AppPreferences preferences = base.getPreferences();

        boolean settingChanged = false;

        // Level 0 and an empty PIN are treated as "not set" in preferences.
        final int bPage = ParentalLock.ParentalLockBackup.getBackupPage(true);
        final int pPage = preferences.getPlockLevel();
        final String bPass = ParentalLock.ParentalLockBackup.getBackupPin(false);
        final String pPass = preferences.getPin();

        // Restore from the backup where nothing is set, otherwise back up again if the values differ
        if (pPage == 0 && bPage != pPage) {
            preferences.setPlockLevel(bPage);
            DebugLog.debug("MtvUiHelper", "Restore parental lock setting");
            // The restored level is posted to the UI handler as the message object.
            base.getHandler().sendMessage(base.getHandler().obtainMessage(1289, bPage));
        } else if (pPage != 0 && bPage != pPage) {
            settingChanged = true;
        }
        if (bPass != null) {
            // getPin must return non-null here, since length() is read without a check; a null
            // backup PIN skips the PIN comparison entirely.
            if (pPass.length() == 0 && !pPass.equals(bPass)) {
                preferences.setPin(bPass);
            } else if (pPass.length() != 0 && !pPass.equals(bPass)) {
                settingChanged = true;
            }
        }

        // One backup call covers a level mismatch, a PIN mismatch or both.
        if (settingChanged) {
            ParentalLock.ParentalLockBackup.backupParentalLockInfo(mContext);
        }
    }

    static boolean isPlayerActive(final Context ctx) {
        if (ctx == null) { return false; }

        // False for a null context, and also when getApplicationActivity returns null, since
        // instanceof fails on null.
        return MtvServiceUtils.getApplicationActivity(ctx) instanceof MtvUiPlayer;
    }
}
