/*
 * Shows a snackbar after a capture, with the captured image and an Edit button. It then runs a
 * timed state machine: it waits 3000 ms for an edit, then auto-saves, and 3000 ms later it closes.
 * One Handler message drives each step through updateSnackbarState. Both the edit path and the
 * auto-save path go through checkAndShowGifDisclaimer, which either acts at once or first shows a
 * one-time disclaimer dialog. The snackbar, captureState, gifBitmap and the reusable container are
 * shared between the timer, the dismiss callback and the public methods. The activity is held only
 * through a weak reference.
 */
package com.samsung.android.app.dtv.sbtvd.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.binding.SnackbarBinding;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.StartActivityRequest;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.ui.MtvGifMakerActivity;
import com.samsung.android.app.dtv.sbtvd.ui.MtvUiInformation;

import java.lang.ref.WeakReference;
import java.util.Date;

public class GifCaptureSnackbar {

    /**
     * Delay of each timed step. Example: shown at t=0, auto-save at t=3000 and close at t=6000,
     * which is before the 6500 ms snackbar duration below, so the timer normally ends the
     * snackbar.
     */
    private static final int GIF_CAPTURE_SNACKBAR_TIME = 3000;
    private static final int GIF_CAPTURE_SNACKBAR_EXPIRE = 6500;
    private static final int SNACKBAR_MSG_GIF_EXPIRE = 1;
    private static final String LOG_TAG = "MtvCaptureSnackbar";
    private AlertDialog disclaimerDialog = null;
    private Snackbar snackbar = null;

    public enum SnackbarState {
        GIF_CAPTURE_SNACKBAR_STATE_NONE,
        GIF_CAPTURE_SNACKBAR_STATE_WAIT_FOR_EDIT,
        GIF_CAPTURE_SNACKBAR_STATE_AUTO_SAVE
    }

    /**
     * Set to WAIT_FOR_EDIT by showCaptureSnackbar and moved on by the handler. The onDismissed
     * callback reads it to decide whether a swipe saves the file.
     */
    private SnackbarState captureState = SnackbarState.GIF_CAPTURE_SNACKBAR_STATE_NONE;
    /**
     * Every helper calls get() on this reference, and isActivityAlive is the only method that
     * checks it for null, finishing or destroyed.
     */
    private WeakReference<AppCompatActivity> activityRef;
    private ViewGroup snackbarContainer = null;
    private MtvController captureManager;
    private AppPreferences preferences;

    /**
     * On each expire message, WAIT_FOR_EDIT becomes AUTO_SAVE and any other state becomes NONE.
     * The new state is applied through updateSnackbarState, which saves on AUTO_SAVE and dismisses
     * on NONE.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SNACKBAR_MSG_GIF_EXPIRE) {
                SnackbarState newState;
                switch (captureState) {
                    case GIF_CAPTURE_SNACKBAR_STATE_WAIT_FOR_EDIT:
                        newState = SnackbarState.GIF_CAPTURE_SNACKBAR_STATE_AUTO_SAVE;
                        // Re-arms the timer before the state is applied, so the second expiry
                        // moves AUTO_SAVE to NONE and closes the snackbar.
                        sendEmptyMessageDelayed(SNACKBAR_MSG_GIF_EXPIRE, GIF_CAPTURE_SNACKBAR_TIME);
                        // snackbarContainer is created in showCaptureSnackbar, so this path relies
                        // on that method having run first. The Edit button is hidden once
                        // auto-save starts.
                        View editBtn = snackbarContainer.findViewById(R.id.edit_btn);
                        editBtn.setVisibility(View.GONE);
                        break;
                    default:
                        newState = SnackbarState.GIF_CAPTURE_SNACKBAR_STATE_NONE;
                        break;
                }
                updateSnackbarState(newState);
            }
        }
    };

    /**
     * Replaced on each showCaptureSnackbar call and released by recycleBitmap whenever the
     * snackbar is dismissed or resources are released.
     */
    public Bitmap gifBitmap = null;

    public GifCaptureSnackbar(AppCompatActivity activity) {
        activityRef = new WeakReference<>(activity);
        captureManager = MtvController.getInstance();
        preferences = AppPreferences.obtain(activity.getApplicationContext());
    }

    /**
     * The state is set to NONE before dismiss() so that the onDismissed callback does not take its
     * save-on-swipe branch, which needs WAIT_FOR_EDIT. Removing the timer stops a later auto-save.
     */
    private void onEditClick(View v) {
        DebugLog.debug("GIFDEV", "setOnTouchListener");

        captureState = SnackbarState.GIF_CAPTURE_SNACKBAR_STATE_NONE;
        handler.removeMessages(SNACKBAR_MSG_GIF_EXPIRE);
        snackbar.dismiss();

        checkAndShowGifDisclaimer(false);
    }

    /**
     * Runs after the user accepts the disclaimer dialog. Auto-save writes the file and toasts the
     * result; edit opens the GIF maker, with the request code taken from the enum ordinal.
     */
    private void finishSaveOrEdit(boolean isAutoSave) {
        if (isAutoSave) {
            boolean result = saveGifToFile();
            Toast.makeText(activityRef.get(), activityRef.get().getText(result ?
                R.string.file_saved_in_library : R.string.saving_failed), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(activityRef.get(), MtvGifMakerActivity.class);
            activityRef.get().startActivityForResult(intent,
                StartActivityRequest.MTV_START_ACTIVITY_AGIF_MAKER.ordinal());
        }
    }

    private void recycleBitmap() {
        if (gifBitmap != null) {
            gifBitmap.recycle();
            gifBitmap = null;
        }
    }

    /**
     * Returns true only when buildFileName gives a non-null path. The channel and program are
     * looked up from the last-watched channel and the controller's last update time.
     */
    private boolean saveGifToFile() {
        boolean ret = false;
        int storage = preferences.getDefStorage();
        // A stored storage choice of 0 falls back to 1 when isStorageAvailable reports that
        // storage cannot be used.
        if (storage == 0 && !MtvServiceUtils
            .isStorageAvailable(activityRef.get())) {
            storage = 1;
        }

        MtvInterface.MtvFile mtvFile = new MtvInterface.MtvFile();
        int currentChannel = preferences.getLatestChannel();
        long currentTime = captureManager.getLastUpdateTime();
        MtvProvider.MtvChannel channelInfo = MtvChannelManager.getByPhysicalChannel(activityRef.get(), currentChannel);
        MtvProvider.MtvProgram programInfo = MtvProgramManager.getCurrentProgram(activityRef.get(), currentChannel, currentTime);

        mtvFile.mFormat = 3;
        // A missing channel gets the "unknown" string. A missing program, or a program with no
        // name, gets the default capture file name.
        mtvFile.mChName = (channelInfo == null) ? getStringRes(R.string.unknown) : channelInfo.name;
        mtvFile.mProgramName = (programInfo == null || programInfo.mPgmName == null) ?
            getStringRes(R.string.default_capture_filename) : programInfo.mPgmName;
        mtvFile.mCreationTime = new Date();

        String fileName = captureManager.buildFileName(activityRef.get(), storage,
            0,
            captureManager.getVideoPid() - 1, 200, false, mtvFile);
        // The media scan runs only on success, so the new file can be found by media apps.
        if (fileName != null) {
            ret = true;
            MtvServiceUtils.scanMediaFile(activityRef.get(),
                fileName, MtvServiceUtils.getMimeType(fileName));
        }
        return ret;
    }

    public static void setPreviewBitmap(ImageView imageView, Bitmap bitmap) {
        // Wraps the bitmap in a BitmapDrawable built with the view's own Resources, so the
        // drawable uses that view's display metrics.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(imageView.getResources(), bitmap);
        imageView.setImageDrawable(bitmapDrawable);
    }

    /**
     * Chooses what to do from the flag, where true means the disclaimer was already accepted. With
     * true, auto-save saves at once and edit opens the GIF maker at once. With false, either path
     * shows the dialog, and the chosen action waits for a button press.
     */
    private void checkAndShowGifDisclaimer(boolean isAutoSave) {
        if (isActivityAlive()) {
            boolean showDisclaimer = true;
            boolean disclaimerChecked = preferences.isNeedToShowGifDisclaimer();
            if (isAutoSave) {
                // With false, the snackbar is dismissed before the dialog. The state is already
                // AUTO_SAVE here, so onDismissed does not save, and the save waits for the dialog.
                if (!disclaimerChecked) {
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }
                } else {
                    if (snackbar != null) {
                        // With a live snackbar, the result is shown inside it instead of as a
                        // toast. With no snackbar, the file is saved without any message.
                        TextView infoText = snackbar.getView()
                            .findViewById(R.id.snackbar_info_text);
                        boolean result = saveGifToFile();
                        // "/Pictures" fills the format placeholder of the saved-location message.
                        String resultText = result ? getFormattedString(R.string.DREAM_VIDEO_TPOP_GIF_SAVED_IN_PS,
                            "/Pictures") : getStringRes(R.string.saving_failed);
                        infoText.setText(resultText);
                    } else {
                        saveGifToFile();
                    }
                    showDisclaimer = false;
                }
            } else {
                if (disclaimerChecked) {
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }
                    Intent intent = new Intent(activityRef.get(), MtvGifMakerActivity.class);
                    activityRef.get().startActivityForResult(intent,
                        StartActivityRequest.MTV_START_ACTIVITY_AGIF_MAKER.ordinal());
                    showDisclaimer = false;
                }
            }
            DebugLog.debug(LOG_TAG, "checkAndShowGifDisclaimer autoSave?" + isAutoSave + " showDisclaimer" + showDisclaimer);
            if (showDisclaimer) {
                // The dialog is built only when the activity is alive, because it uses the
                // activity as its window context.
                AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(), R.style.MtvDialogTheme);

                final View disclaimerMessageLayout = View.inflate(activityRef.get().getApplicationContext(),
                    R.layout.disclaimer_dialog_popup, null);
                // The checkbox is hidden because either button records the choice in preferences.
                disclaimerMessageLayout.findViewById(R.id.disclaimer_dialog_checkbox).setVisibility(View.GONE);
                TextView content = disclaimerMessageLayout.findViewById(R.id.disclaimer_content);
                content.setText(R.string.gif_disclaimer_popup_message);

                // Both buttons mark the disclaimer as shown and finish the pending action.
                // Information also opens the information screen. Cancel only resumes playback, so
                // nothing is saved and the editor does not open.
                builder.setView(disclaimerMessageLayout)
                    .setNegativeButton(R.string.gif_disclaimer_information, (dialogInterface, i) -> onDisclaimerInfoClick(isAutoSave, dialogInterface, i))
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> onDisclaimerConfirmClick(isAutoSave, dialogInterface, i))
                    .setOnCancelListener(dialogInterface -> onDisclaimerCancel(dialogInterface))
                    .setOnDismissListener(dialogInterface -> onDisclaimerDismiss(dialogInterface));
                disclaimerDialog = builder.create();
                // A touch outside the dialog does not close it, so the user must pick a button or
                // press back.
                disclaimerDialog.setCanceledOnTouchOutside(false);
                disclaimerDialog.show();
            }
        }
    }

    private int getColorValue(int res) {
        return activityRef.get().getColor(res);
    }

    private Resources getActivityResources() {
        return activityRef.get().getResources();
    }

    private String getStringRes(int res) {
        return activityRef.get().getString(res);
    }

    private String getFormattedString(int res, Object... formatArgs) {
        return activityRef.get().getString(res, formatArgs);
    }

    /**
     * Returns false once releaseResources has cleared the reference, or while the activity is
     * finishing or destroyed.
     */
    private boolean isActivityAlive() {
        return (activityRef.get() != null && !activityRef.get().isFinishing() &&
            !activityRef.get().isDestroyed());
    }

    private void onDisclaimerInfoClick(boolean isAutoSave, DialogInterface dialogInterface, int i) {
        preferences.setNeedToShowGifDisclaimer(true); //don't show disclaimer in next time
        // The pending action runs first, so with edit both the GIF maker and the information
        // screen are started, in that order.
        finishSaveOrEdit(isAutoSave);
        Intent intent = new Intent(activityRef.get(), MtvUiInformation.class);
        intent.putExtra("showDisclaimer", true);
        activityRef.get().startActivity(intent);
    }

    private void onDisclaimerConfirmClick(boolean isAutoSave, DialogInterface dialogInterface, int i) {
        preferences.setNeedToShowGifDisclaimer(true); //don't show disclaimer in next time
        finishSaveOrEdit(isAutoSave);
    }

    private void onDisclaimerCancel(DialogInterface dialogInterface) {
        // Cancel is the only dialog outcome that asks the controller to resume playback.
        captureManager.resumePlayback();
    }

    private void onDisclaimerDismiss(DialogInterface dialogInterface) {
        // Runs on every close, whether from a button or from cancel, so the field holds a dialog
        // only while one is open.
        disclaimerDialog = null;
    }

    /**
     * Only stores the state. Unlike updateSnackbarState, it does not dismiss the snackbar or start
     * a save.
     */
    public void setCaptureState(SnackbarState state) {
        captureState = state;
    }

    public void showCaptureSnackbar(Bitmap bitmap) {
        // Closes any earlier snackbar, stops its timer and recycles the old gifBitmap before the
        // field is replaced.
        dismissSnackbar();

        gifBitmap = Bitmap.createBitmap(bitmap);

        LayoutInflater inflater = (LayoutInflater) activityRef.get()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The container is inflated and added to the activity content only once. Later calls reuse
        // it and only switch its visibility.
        if (snackbarContainer == null) {
            snackbarContainer = (ViewGroup) inflater.inflate(R.layout.gif_capture_snackbar_parentview, null);
            activityRef.get().addContentView(snackbarContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        CoordinatorLayout coordinatorLayout = snackbarContainer.findViewById(R.id.snackbar_corordinatorLayout);
        // The text is empty because all visible content comes from the custom layout added below.
        snackbar = Snackbar.make(coordinatorLayout, "", GIF_CAPTURE_SNACKBAR_EXPIRE);
        snackbar.getView().setBackgroundColor(getColorValue(R.color.gif_snackbar_background_color));

        SnackbarBinding snackbarContentBinding = DataBindingUtil.inflate(inflater,
            R.layout.capture_complete_popup, null, false);
        snackbarContentBinding.setCaptureViewModel(this);
        View snackbarContent = snackbarContentBinding.getRoot();

        Button editBtn = snackbarContent.findViewById(R.id.edit_btn);
        editBtn.setBackground(getActivityResources().getDrawable(R.drawable.ripple_effect, null));
        editBtn.setOnClickListener(view -> onEditClick(view));

        // Hides the layout that holds Snackbar's built-in action view. Its text view is still used
        // below for padding in the width calculation.
        TextView actionText = snackbar.getView().findViewById(R.id.snackbar_action);
        View actionLayout = (View)actionText.getParent();
        actionLayout.setVisibility(View.GONE);

        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        // In landscape, the side padding equals the navigation bar size and there is no bottom
        // padding. In portrait, the bottom padding equals the tabs height, which keeps the bar
        // above the tabs.
        int snackbarMargin =  MtvServiceUtils.isLandscape(activityRef.get()) ?
            MtvServiceUtils.getNavigationBarSize(activityRef.get()) : 0;
        coordinatorLayout.setPadding(snackbarMargin, 0, snackbarMargin,
            MtvServiceUtils.isLandscape(activityRef.get()) ? 0 :
            getActivityResources().getDimensionPixelSize(R.dimen.tabs_height));
        snackbarLayout.addView(snackbarContent);

        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // Ignores the callback from an older snackbar that has since been replaced. When
                // the field is already null, because dismissSnackbar or updateSnackbarState
                // cleared it, cleanup still runs.
                if (GifCaptureSnackbar.this.snackbar != null && GifCaptureSnackbar.this.snackbar != snackbar) {
                    return;
                }
                snackbarContainer.setVisibility(View.GONE);

                handler.removeMessages(SNACKBAR_MSG_GIF_EXPIRE);
                if (GifCaptureSnackbar.this.snackbar != null) {
                    // Clears the current instance so that isSnackbarShown and later calls see no
                    // snackbar.
                    GifCaptureSnackbar.this.snackbar.dismiss();
                    GifCaptureSnackbar.this.snackbar = null;
                }
                recycleBitmap();
                // 0: dismissed by swipe
                if (event == 0 &&
                    captureState == SnackbarState.GIF_CAPTURE_SNACKBAR_STATE_WAIT_FOR_EDIT) {
                    boolean result = saveGifToFile();
                    Toast savingResultToast;
                    if (result) {
                        savingResultToast = Toast.makeText(activityRef.get(), activityRef.get().getString(R.string.DREAM_VIDEO_TPOP_GIF_SAVED_IN_PS,
                            "/Pictures"), Toast.LENGTH_SHORT);
                    } else{
                        savingResultToast = Toast.makeText(activityRef.get(), R.string.saving_failed, Toast.LENGTH_SHORT);
                    }
                    savingResultToast.show();
                }
            }
        });

        TextView text = snackbar.getView().findViewById(R.id.snackbar_info_text);
        // Text width is the screen width minus the thumbnail, both side margins and the action
        // view's padding. Example: 1080 − 200 − 2×16 − 0 − 0 = 848 px.
        int maxWidth = MtvServiceUtils.getScreenWidth(activityRef.get()) -
            getActivityResources().getDimensionPixelSize(R.dimen.capture_complete_snackbar_thumbnail_width) -
            getActivityResources().getDimensionPixelSize(R.dimen.capture_complete_snackbar_text_margin) * 2 -
            actionText.getTotalPaddingStart() - actionText.getTotalPaddingEnd();
        text.setMaxWidth(maxWidth);
        MtvServiceUtils.setMaxFontScale(activityRef.get(), -1f, text);
        text.setText(getActivityResources().getText(R.string.IDS_ST_POP_CAPTURED));

        // The state is set before show() and before the timer is armed, so the first expiry always
        // finds WAIT_FOR_EDIT.
        captureState = SnackbarState.GIF_CAPTURE_SNACKBAR_STATE_WAIT_FOR_EDIT;
        snackbarContainer.setVisibility(View.VISIBLE);
        snackbar.show();

        handler.sendEmptyMessageDelayed(SNACKBAR_MSG_GIF_EXPIRE, GIF_CAPTURE_SNACKBAR_TIME);
    }

    /**
     * Does nothing beyond storing the state when there is no snackbar. NONE dismisses the snackbar
     * and clears the field; AUTO_SAVE goes into the auto-save path of checkAndShowGifDisclaimer.
     */
    public void updateSnackbarState(SnackbarState newState) {
        captureState = newState;
        DebugLog.debug(LOG_TAG, "updateGifCaptureSnackbar new state = " + newState);

        if (snackbar != null) {
            if (captureState.equals(SnackbarState.GIF_CAPTURE_SNACKBAR_STATE_NONE)) {
                if (snackbar.isShown()) {
                    snackbar.dismiss();
                }
                // The field is cleared even if the snackbar is no longer shown, so the later
                // onDismissed callback does its cleanup and does not return early.
                snackbar = null;
            } else if (captureState.equals(SnackbarState.GIF_CAPTURE_SNACKBAR_STATE_AUTO_SAVE)) {
                checkAndShowGifDisclaimer(true);
            }
        }
    }

    /**
     * Applies the same padding and width rules as showCaptureSnackbar, for use after a change in
     * screen orientation or size, and only while a snackbar is visible.
     */
    public void updateSnackbarLayout() {
        if (isActivityAlive()) {
            if (snackbar != null && snackbar.isShown()) {
                boolean isLandscape = MtvServiceUtils.isLandscape(activityRef.get());
                CoordinatorLayout coordinatorLayout = snackbarContainer
                    .findViewById(R.id.snackbar_corordinatorLayout);
                int snackbarMargin = isLandscape ?
                    MtvServiceUtils.getNavigationBarSize(activityRef.get()) : 0;
                coordinatorLayout.setPadding(snackbarMargin, 0, snackbarMargin,
                    isLandscape ? 0 : getActivityResources().getDimensionPixelSize(R.dimen.tabs_height));

                TextView actionText = snackbar.getView().findViewById(R.id.snackbar_action);
                TextView text = snackbar.getView().findViewById(R.id.snackbar_info_text);
                int maxWidth = MtvServiceUtils.getScreenWidth(activityRef.get()) -
                    getActivityResources().getDimensionPixelSize(R.dimen.capture_complete_snackbar_thumbnail_width) -
                    getActivityResources().getDimensionPixelSize(R.dimen.capture_complete_snackbar_text_margin) * 2 -
                    actionText.getTotalPaddingStart() - actionText.getTotalPaddingEnd();
                text.setMaxWidth(maxWidth);
            }
        }
    }

    public void dismissSnackbar() {
        // The field is cleared only when a snackbar is shown. The timer and the bitmap are cleaned
        // up in every case.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
        handler.removeMessages(SNACKBAR_MSG_GIF_EXPIRE);
        recycleBitmap();
    }

    public void releaseResources() {
        // After this call every activityRef.get() returns null, so only isActivityAlive-guarded
        // paths are usable. A snackbar that is showing is not dismissed here.
        activityRef.clear();
        handler.removeMessages(SNACKBAR_MSG_GIF_EXPIRE);
        recycleBitmap();
    }

    public SnackbarState getCaptureState() {
        return captureState;
    }

    public boolean isSnackbarShown() {
        return (snackbar != null && snackbar.isShown());
    }
}
