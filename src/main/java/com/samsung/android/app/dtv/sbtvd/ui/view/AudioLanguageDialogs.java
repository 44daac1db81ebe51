/*
 * Shows a single-choice dialog listing the audio tracks of the current program and passes the
 * picked index to MtvController. Before each show or name lookup, refreshAudioLanguages rebuilds
 * the shared labels array and languageCount from the program found for the latest channel.
 * showAudioDialog then trims the list to the smaller of the controller's count and that value. The
 * static dialog field holds the dialog it built; each new show first dismisses the old one, and
 * the dismiss listener clears the field.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;

import java.util.Arrays;
import java.util.Optional;

public class AudioLanguageDialogs {
    private static AlertDialog dialog = null;
    private static int languageCount = 1;
    /**
     * Fixed positional labels, used to restore slots in labels when no language is known for them.
     */
    private static final int[] defaultLabels = new int[]{
            R.string.audio1,
            R.string.audio2,
            R.string.audio3,
            R.string.audio4,
            R.string.audio5,
            R.string.audio6
    };

    /**
     * Shared across calls: refreshAudioLanguages overwrites its entries with language strings for
     * the current program.
     */
    private static final int[] labels = new int[]{
            R.string.audio1,
            R.string.audio2,
            R.string.audio3,
            R.string.audio4,
            R.string.audio5,
            R.string.audio6
    };

    public static void showAudioDialog(Context context) {
        int sel;
        MtvController mtvController = MtvController.getInstance();
        sel = mtvController.getDisplayMode();
        int audioNum = mtvController.getBitrate();
        refreshAudioLanguages(context);
        // A non-positive track count still gives a one-entry dialog, with index 0 selected and
        // passed to showOsd.
        if (audioNum <= 0) {
            audioNum = 1;
            sel = 0;
            mtvController.showOsd(context, sel);
        } else {
            // Example: getBitrate gives 4 and the program lists 3 tracks, so 3 entries are shown;
            // the next line also caps it at the six labels.
            audioNum = audioNum < languageCount ? audioNum : languageCount;
        }
        audioNum = (audioNum <= labels.length) ? audioNum : labels.length;
        // Close any dialog that is still showing before building a new one
        dismissAudioDialog();
        int[] trimmedArray = Arrays.stream(labels)
                .limit(audioNum)
                .toArray();
        if (trimmedArray.length <= 0) {
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MtvDialogTheme);
        alertDialog.setTitle(R.string.audio_language);
        alertDialog.setSingleChoiceItems(Arrays.stream(trimmedArray)
                        .mapToObj(i -> context.getResources().getString(i))
                        .toArray(String[]::new),
                sel,
                null);
        dialog = alertDialog.create();
        // Replaces the list's click handling so a tap applies the track, logs it 1-based (third
        // row, which 2, detail "3") and closes the dialog.
        dialog.getListView().setOnItemClickListener((parent, view, which, id) -> {
            mtvController.showOsd(context, which);
            SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_SETTINGS_AUDIO_LANGUAGE.setDetail(String.valueOf(which + 1)));
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(dialog -> AudioLanguageDialogs.dialog = null);
        dialog.show();
    }

    public static void dismissAudioDialog() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    // Detached first so this dismiss does not run the listener set in
                    // showAudioDialog; the field is cleared directly afterwards.
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException ignore) {
            }
            dialog = null;
        }
    }

    public static String getAudioLanguageName(Context context, int selectedAudio) {
        refreshAudioLanguages(context);
        // Out-of-range indices, negatives included, fall back to the first label.
        return context.getString(selectedAudio >= 0 && selectedAudio < labels.length ?
                labels[selectedAudio] : labels[0]);
    }

    private static void refreshAudioLanguages(Context context) {
        Optional.ofNullable(MtvController.getInstance()).ifPresent(mtvController -> {
            MtvProvider.MtvProgram program = MtvProgramManager.getCurrentProgram(
                    context, AppPreferences.obtain(context).getLatestChannel(),
                    mtvController.getLastUpdateTime());
            if (program != null) {
                // Each slot up to the track count gets the resource for that language; a later
                // slot that resolves to the first generic label is put back to its own positional
                // label, so unknown tracks read as distinct entries.
                languageCount = MtvProgramManager.countAudioTracks(program.mAudioLanguage);
                for (int i = 0; i < languageCount; i++) {
                    labels[i] = MtvProgramManager.getAudioLanguageRes(program.mAudioLanguage, i);
                    if (i != 0 && labels[i] == R.string.audio1) {
                        labels[i] = defaultLabels[i];
                    }
                }
                if (languageCount < 1) {
                    languageCount = 1; // always have at least one
                }
            } else {
                // With no current program only slot 0 is reset; other slots keep whatever earlier
                // programs wrote.
                languageCount = 1;
                labels[0] = defaultLabels[0];
            }
        });
    }
}
