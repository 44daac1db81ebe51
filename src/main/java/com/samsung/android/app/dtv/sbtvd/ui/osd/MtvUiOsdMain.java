/*
 * Runs the landscape main control overlay of the TV player, built from a data-bound layout. It
 * shows channel up/down buttons, three shortcut buttons, an options popup, interactivity controls
 * and a channel list the user can drag up and down. Every click, touch and several update codes
 * restart a 5000 ms delayed runnable on the shared UI handler. When that runnable fires, it asks
 * the handler to hide the overlay by posting message 1282 with this overlay as its object. The UI
 * base pushes state into the overlay through onUpdate. While the overlay is hidden, that method
 * drops all but five codes, so onStart re-applies shortcut, dimming, interactivity and list state
 * each time it is shown.
 */
package com.samsung.android.app.dtv.sbtvd.ui.osd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.Observable;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.binding.MtvOsdBinding;
import com.samsung.android.app.dtv.sbtvd.common.BaseOsd;
import com.samsung.android.app.dtv.sbtvd.common.MenuHandler;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.Osd;
import com.samsung.android.app.dtv.sbtvd.common.ShortcutId;
import com.samsung.android.app.dtv.sbtvd.common.WarningType;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaEvent;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.RuntimePermissionUtils;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.ShortcutController;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.ui.info.ChannelListHelper;
import com.samsung.android.app.dtv.sbtvd.ui.view.OptionsPopupMenu;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;

import java.util.ArrayList;
import java.util.Optional;

/**
 * Acts as menu handler for the options popup, click listener for the bound buttons, touch listener
 * for the channel list and dismiss listener for the popup.
 */
public class MtvUiOsdMain extends BaseOsd implements MenuHandler, View.OnClickListener, View.OnTouchListener,
        PopupMenu.OnDismissListener {
    /**
     * Update codes with these values are handled in onUpdate; code 3 refreshes the shortcuts and
     * then falls through to the dimming refresh.
     */
    public static final int UPDATE_BUFFERING_COMPLETE = 1;
    public static final int UPDATE_DIMMING_STATE = 2;
    public static final int UPDATE_SHORTCUT = 3;

    private static final String TAG = "MtvUiOsdMain";

    /**
     * Delay in milliseconds that is passed to postDelayed for the auto-hide runnable.
     */
    private static final int SELF_INVISIBLE_CONTROL_TIME = 5000;

    private MtvOsdBinding mMainOsdBinding;

    private ChannelListHelper mChannelListFragment;
    private MtvInterface.IMtvUiBase mMtvUiBase;
    private AppPreferences mPreferences;

    private OptionsPopupMenu mPopupMenu;

    /**
     * Button views in slot order; button i is bound to mShortCutList entry i in updateShortCut and
     * onClick.
     */
    private ArrayList<View> mArrayShorCutMenuBtn;
    /**
     * Filled with four shortcuts in the constructor, but updateShortCut and onClick only use the
     * entries that have a matching button.
     */
    private ArrayList<ShortcutController.Shortcut> mShortCutList;

    private ShortcutController mShorCutManager;

    private ViewGroup mInteractivityProgressLayout;
    private TextView mInteractivityProgressAnnun;

    private MtvController mPlayer;

    /**
     * Cached visibilities let updateInteractivityState restore the last values pushed by codes
     * 12304 and 12310 after onStop forces both views to GONE.
     */
    private int mInteractivityEnterButtonVisibility = View.GONE;
    private int mInteractivityProgressVisibility = View.GONE;

    /**
     * Resting y of the list when raised; computed in updateListPositions.
     */
    private float mActivePos = 0.0f;
    /**
     * Resting y of the list when lowered, which leaves most of the list below the screen edge.
     */
    private float mInactivePos = 0.0f;
    /**
     * Offset between list y and finger rawY captured on ACTION_DOWN, so that list y equals this
     * value plus the current rawY.
     */
    private float mListStartPos = 0.0f;
    /**
     * Target resting y; it is always assigned exactly mActivePos or mInactivePos, which is what
     * makes floatEquals checks against those values reliable.
     */
    private float mListCurPos = 0.0f;
    private boolean mIsListMoving = false;
    /**
     * When true, setDimmingMode hides the bottom controls and the warning group.
     */
    private boolean mMultiwindowMode = false;

    public MtvUiOsdMain(MtvInterface.IMtvUiBase mtvUiBase) {
        super(mtvUiBase.getContext(), R.layout.ctrl_main, true);

        // mBinding comes from BaseOsd inflating R.layout.ctrl_main; the cast assumes that layout
        // generates MtvOsdBinding.
        mMainOsdBinding = (MtvOsdBinding) mBinding;
        mMainOsdBinding.setClickListener(this);
        mMainOsdBinding.setViewModel(mtvUiBase.getViewModel());
        mMainOsdBinding.setHandler(SleepTimerDialog.getInstance(null).get());

        mMtvUiBase = mtvUiBase;

        mPreferences = AppPreferences.obtain(mContext);

        mMainOsdBinding.controlsGroup.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams endtimeParam = (ViewGroup.MarginLayoutParams) mMainOsdBinding.endTimeLayout.getLayoutParams();

        // The context must be an Activity, because of this cast and the one used for the popup
        // menu.
        int margin = MtvServiceUtils.getNavigationBarSize((Activity) mContext);

        endtimeParam.leftMargin = endtimeParam.rightMargin = margin;

        mArrayShorCutMenuBtn = new ArrayList<>();
        mArrayShorCutMenuBtn.add(mMainOsdBinding.shortcutMenu1);
        mArrayShorCutMenuBtn.add(mMainOsdBinding.shortcutMenu2);
        mArrayShorCutMenuBtn.add(mMainOsdBinding.shortcutMenu3);

        mShorCutManager = new ShortcutController(mContext, mMtvUiBase.getHandler());
        mShortCutList = new ArrayList<>();

        // Shortcut slots are indexed 0 to 3; when defaultFlag is off, the capture shortcut's
        // button container is hidden so that its slot takes no space.
        for (int i = 0; i < 4; i++) {
            int shortcutId = ShortcutController.shortcutIdForIndex(i);
            mShortCutList.add(mShorCutManager.getShortcut(shortcutId));

            if (!MtvFeatureConfig.defaultFlag && shortcutId == ShortcutId.MTV_SHORTCUT_ID_CAPTURE.ordinal()) {
                View parent = (View) mArrayShorCutMenuBtn.get(i).getParent();
                parent.setVisibility(View.GONE);
            }
        }

        mPopupMenu = new OptionsPopupMenu((Activity) mMtvUiBase.getContext(), mMainOsdBinding.popupMenuLayout);
        mPopupMenu.setDismissListener(this);

        // These two views are looked up by id instead of through the binding.
        mInteractivityProgressLayout = mView.findViewById(R.id.progress_interactivity_layout);
        mInteractivityProgressAnnun = mView.findViewById(R.id.annun_buff_interactivity);

        // Both cached values start as GONE, so the interactivity views begin hidden.
        mInteractivityProgressLayout.setVisibility(mInteractivityProgressVisibility);
        mMainOsdBinding.enterInteractivityButton.setVisibility(mInteractivityEnterButtonVisibility);

        mChannelListFragment = new ChannelListHelper(mContext);
        mMainOsdBinding.channelList.setOnTouchListener(this);
        // The touch listener is attached before init, so drags are routed to onTouch.
        mChannelListFragment.init(mMainOsdBinding.channelList, true);

        // Passing -1 applies the saved alignment without changing or storing it.
        updateAlignBottomLayout(-1);

        // Registered here and removed in onDestroy; otherwise the view model would keep calling
        // back into a destroyed overlay.
        mMtvUiBase.getViewModel().mVideoReady.addOnPropertyChangedCallback(mVideoReadyStateObserver);
    }

    /**
     * Removing before posting keeps at most one pending runnable, so the delay always counts from
     * the latest call; a delay of 0 hides the overlay on the next handler turn.
     */
    private void startDestroyTimer(int delay) {
        mMtvUiBase.getHandler().removeCallbacks(mRunnableSelfDestroy);
        mMtvUiBase.getHandler().postDelayed(mRunnableSelfDestroy, delay);
    }

    private void finishDestroyTimer() {
        mMtvUiBase.getHandler().removeCallbacks(mRunnableSelfDestroy);
    }

    private MenuItem mSelectedMenu = null;
    /**
     * Enables or disables media shortcuts as video readiness changes; the buttons are only redrawn
     * while the overlay is visible, and onStart refreshes them otherwise.
     */
    private Observable.OnPropertyChangedCallback mVideoReadyStateObserver = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable arg0, int arg1) {
            mShorCutManager.setMediaEnabled(mMtvUiBase.getViewModel().mVideoReady.get());

            if (isShown()) {
                updateShortCut();
            }
        }
    };


    /**
     * Tolerance for comparing list positions that are copied straight from mActivePos or
     * mInactivePos.
     */
    private boolean floatEquals(float a, float b) {
        return Math.abs(a - b) < 1e-7f;
    }

    /**
     * Maps a shortcut button to its slot; any other id falls back to slot 0.
     */
    private int getShortcutIndex(View bv) {
        switch (bv.getId()) {
            case R.id.btn_shortcut_menu1:
                return 0;
            case R.id.btn_shortcut_menu2:
                return 1;
            case R.id.btn_shortcut_menu3:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * While hidden, only codes 12304, 12310, 12295, 12313 and 12291 are processed, so visibility,
     * list refresh and cursor changes are not lost; for example, code 12309 sent while hidden is
     * dropped.
     */
    private boolean ignoreUpdateEvent(int type) {
        return !isShown()
                && type != 12304
                && type != 12310
                && type != 12295
                && type != 12313
                && type != 12291;
    }

    /**
     * Serves as onTouch's return value: the event is consumed unless the list rests at the raised
     * position, is not being dragged, and the touch is below the list's top edge.
     */
    private boolean isTouchBlocked(float rawY) {
        return !floatEquals(mListCurPos, mActivePos)
                || !(rawY > mActivePos)
                || mIsListMoving;
    }

    /**
     * The argument is the drag offset (onTouch passes list y minus finger y, switchChannelsList
     * passes 0); cancelling the animation stops a running snap from fighting the new gesture.
     */
    private void resetListAnimation(float rawY) {
        mListStartPos = rawY;
        mMainOsdBinding.channelList.animate().cancel();
        mIsListMoving = false;
    }

    /**
     * Duration 0 moves the list to the lowered position at once, with no visible slide.
     */
    private void resetListPosition() {
        mListCurPos = mInactivePos;
        mMainOsdBinding.channelList.animate().y(mListCurPos).setDuration(0).start();
        updateListStatus();
    }

    /**
     * The channel buttons are disabled when the player is non-null and in state 16388, when the UI
     * base forces dimming, or when at most one channel is visible; for example, a single visible
     * channel greys out both buttons.
     */
    private void setDimmingMode() {
        if (mPlayer != null && (mPlayer.getState() == 16388)
                || mMtvUiBase.isForceDimButton()
                || MtvChannelManager.countVisibleChannels(mContext) <= 1) {
            if (mMainOsdBinding.channelUpButton != null && mMainOsdBinding.channelDownButton != null) {
                mMainOsdBinding.channelUpButton.setImageAlpha(mContext.getResources().getInteger(R.integer.alpha_for_disabled_image));
                mMainOsdBinding.channelUpButton.setClickable(false);
                mMainOsdBinding.channelUpButton.setEnabled(false);

                mMainOsdBinding.channelDownButton.setImageAlpha(mContext.getResources().getInteger(R.integer.alpha_for_disabled_image));
                mMainOsdBinding.channelDownButton.setClickable(false);
                mMainOsdBinding.channelDownButton.setEnabled(false);
            }
        } else {
            if (mMainOsdBinding.channelUpButton != null && mMainOsdBinding.channelDownButton != null) {
                mMainOsdBinding.channelUpButton.setImageAlpha(mContext.getResources().getInteger(R.integer.alpha_for_enabled_image));
                mMainOsdBinding.channelUpButton.setClickable(true);
                mMainOsdBinding.channelUpButton.setEnabled(true);

                mMainOsdBinding.channelDownButton.setImageAlpha(mContext.getResources().getInteger(R.integer.alpha_for_enabled_image));
                mMainOsdBinding.channelDownButton.setClickable(true);
                mMainOsdBinding.channelDownButton.setEnabled(true);
            }
        }

        if (mMultiwindowMode) {
            mMainOsdBinding.mainCtrlBottomLayout.setVisibility(View.INVISIBLE);
            mMainOsdBinding.warningViewGroup.setVisibility(View.INVISIBLE);
        } else {
            mMainOsdBinding.mainCtrlBottomLayout.setVisibility(View.VISIBLE);
            mMainOsdBinding.warningViewGroup.setVisibility(View.VISIBLE);
        }

        // Tells the UI base with code 12293 that the dimming state was re-evaluated, then re-binds
        // the shortcuts.
        mMtvUiBase.onUpdate(12293, null);

        updateShortCut();
    }

    /**
     * Raises the list when it or one of its children holds focus, and lowers it otherwise.
     */
    private void showListChannelsIfFocused() {
        boolean isChannelListFocused = mMainOsdBinding.channelList != null && mMainOsdBinding.channelList.findFocus() != null;

        if (isChannelListFocused) {
            switchChannelsList(true);
        } else {
            switchChannelsList(false);
        }
    }

    /**
     * On finger release, an active drag snaps to the nearer end. Without a drag, release while the
     * list is lowered, or above the list's top edge, hides the overlay at once.
     */
    private void startListAnimation(float rawY) {
        if (mIsListMoving) {
            // snap to whichever end position is closer
            float middlePos = mActivePos + (mInactivePos - mActivePos) / 2;

            mListCurPos = mMainOsdBinding.channelList.getY() > middlePos ? mInactivePos : mActivePos;

            mMainOsdBinding.channelList.animate().y(mListCurPos).setDuration(250).start();
            mIsListMoving = false;
        } else if (floatEquals(mListCurPos, mInactivePos) || rawY < mActivePos) {
            startDestroyTimer(0);
        }
    }

    /**
     * With update -1, the saved alignment is applied as is. Otherwise it shifts one step: from
     * left or right, the opposite side gives centre; from centre, right gives right; every other
     * case gives left. For example, saved right with update left gives centre.
     */
    private void updateAlignBottomLayout(int update) {
        RelativeLayout.LayoutParams contrlBarLayoutParams = (RelativeLayout.LayoutParams) mMainOsdBinding.seekbarGroup.getLayoutParams();

        int alignPosition = mPreferences.getAlignBottom();

        if (update != -1) {
            if (alignPosition == RelativeLayout.ALIGN_PARENT_LEFT && update == RelativeLayout.ALIGN_PARENT_RIGHT
                    || alignPosition == RelativeLayout.ALIGN_PARENT_RIGHT && update == RelativeLayout.ALIGN_PARENT_LEFT) {
                alignPosition = RelativeLayout.CENTER_IN_PARENT;
            } else if (alignPosition == RelativeLayout.CENTER_IN_PARENT && update == RelativeLayout.ALIGN_PARENT_RIGHT) {
                alignPosition = RelativeLayout.ALIGN_PARENT_RIGHT;
            } else {
                alignPosition = RelativeLayout.ALIGN_PARENT_LEFT;
            }
        }


        // Layout rules only change on tablets. removeRule is needed because addRule keeps earlier
        // rules, so left and right alignment could otherwise both apply.
        if (MtvServiceUtils.isTablet()) {
            if (alignPosition == RelativeLayout.ALIGN_PARENT_LEFT) {
                contrlBarLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                contrlBarLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                contrlBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            } else if (alignPosition == RelativeLayout.ALIGN_PARENT_RIGHT) {
                contrlBarLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                contrlBarLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                contrlBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            } else {
                contrlBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                contrlBarLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                contrlBarLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mMainOsdBinding.seekbarGroup.setLayoutParams(contrlBarLayoutParams);
            }
        }

        mMainOsdBinding.seekbarGroup.setLayoutParams(contrlBarLayoutParams);

        // Only a real change is saved; -1 never overwrites the preference.
        if (update > 0) {
            mPreferences.setAlignBottom(alignPosition);
        }
    }

    /**
     * Only when the feature is enabled, the cached visibilities are re-applied to the
     * interactivity views.
     */
    private void updateInteractivityState() {
        if (MtvFeatureConfig.interactivityEnabled) {
            mMainOsdBinding.enterInteractivityButton.setVisibility(mInteractivityEnterButtonVisibility);
            mInteractivityProgressLayout.setVisibility(mInteractivityProgressVisibility);
        }
    }

    /**
     * The candidate list y is the offset plus the finger y. A drag starts only from the lowered
     * list or from above the top edge.
     */
    private void updateListMovement(float rawY) {
        float currentPosition = mListStartPos + rawY;
        if (!mIsListMoving) {
            // dragging starts only once the touch has moved more than 50px
            boolean listShouldMoved = currentPosition < mListCurPos - 50
                    || currentPosition > mListCurPos + 50;

            if (listShouldMoved && (floatEquals(mListCurPos, mInactivePos) || rawY < mActivePos)) {
                mIsListMoving = true;
                // Shifts the offset by 50 toward the finger. Example: resting at 900, offset -100;
                // at rawY 940 the candidate 840 starts a drag, the offset becomes -50, so the next
                // move to 940 places the list at 890.
                mListStartPos += currentPosition < mListCurPos ? 50 : -50;
            }
        } else if (currentPosition <= mInactivePos && currentPosition >= mActivePos) {
            mMainOsdBinding.channelList.animate().y(currentPosition).setDuration(0).start();
        }
    }

    /**
     * Depends on the list's measured height, so it is called in onStart after reload. Example:
     * height 1080, list 400, margin 40 gives active 640 and inactive 1080 - 400/2.55 ≈ 923.
     */
    private void updateListPositions() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

        mActivePos = metrics.heightPixels
                - mMainOsdBinding.channelList.getHeight()
                - mContext.getResources().getDimension(R.dimen.channels_list_bottom_margin);

        mInactivePos = metrics.heightPixels - mMainOsdBinding.channelList.getHeight() / 2.55f;
    }

    /**
     * Dimmed means dragging or resting lowered; active means resting lowered. A raised list gets
     * the portrait channel guide as listener, which requires that overlay to be registered, since
     * Optional.get throws when it is absent.
     */
    private void updateListStatus() {
        boolean isDimmed = mIsListMoving || floatEquals(mListCurPos, mInactivePos);
        boolean isActive = floatEquals(mListCurPos, mInactivePos) && !mIsListMoving;

        mMainOsdBinding.channelList.setAlpha(isDimmed ? 0.4f : 1.0f);
        mChannelListFragment.setListener(isDimmed ? null : (MtvUiOsdChannelGuidePortrait) mMtvUiBase
                .getOsd(MtvUiOsdChannelGuidePortrait.class.getSimpleName()).get());

        if (!isDimmed) {
            // Sent on every call with the list raised, which includes each touch event handled in
            // that state.
            SaLogger.sendEvent(SaEvent.EVENT_MAIN_CONTROLLER_GESTURE_SHOW_CHANNELS);
        }

        boolean warningEnable = mMtvUiBase.getWarningEnable(WarningType.WARNING_TYPE_NO_SIGNAL);

        // With the no-signal warning shown, the start time and seekbar layout are hidden whatever
        // the list position.
        mMainOsdBinding.startTimeGroup.setVisibility(isActive && !warningEnable ? View.VISIBLE : View.INVISIBLE);
        mMainOsdBinding.seekbarLayout.setVisibility(warningEnable ? View.INVISIBLE : View.VISIBLE);
        mMainOsdBinding.seekbarGroup.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
        mMainOsdBinding.chGuideMiddleGroup.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Iterates the button count, binding shortcut i to button i and setting its spoken description
     * from the shortcut's title.
     */
    private void updateShortCut() {

        int size = mArrayShorCutMenuBtn.size();
        for (int i = 0; i < size; i++) {
            ImageView btn = (ImageView) mArrayShorCutMenuBtn.get(i);
            ShortcutController.bindShortcutView(mContext, mPlayer, mShortCutList.get(i), btn);

            btn.setContentDescription(mContext.getResources().getString(mShortCutList.get(i).getTitleRes()));
            btn.invalidate();
        }
    }

    @Override
    public Optional<ShortcutController> getShortcutManager() {
        // ofNullable guards callers, although the constructor always sets the controller.
        return Optional.ofNullable(mShorCutManager);
    }

    @Override
    public Osd.SupportedOrientation getSupportedOrientation() {
        return Osd.SupportedOrientation.SUPPORT_LANDSCAPE_ONLY;
    }

    /**
     * Every click restarts the hide timer. The popup toggle returns before analytics are sent.
     * Shortcut and channel clicks are ignored while the UI mutex is locked and then lock it for
     * 500 ms, which drops rapid repeat taps.
     */
    @Override
    public void onClick(View v) {
        SaEvent event = null;
        int id = v.getId();

        DebugLog.debug(TAG, "onClick: id=" + id);

        Handler handler = mMtvUiBase.getHandler();

        startDestroyTimer(SELF_INVISIBLE_CONTROL_TIME);

        switch (id) {
            case R.id.btn_rotate:
                handler.sendEmptyMessage(4152);
                event = SaEvent.EVENT_MAIN_CONTROLLER_ROTATE;
                break;
            case R.id.btn_enter_interactivity:
                handler.sendEmptyMessage(12308);
                event = SaEvent.EVENT_MAIN_CONTROLLER_INTERACTIVE;
                break;
            case R.id.btn_popup_menu:
                if (mPopupMenu.isMenuShowing()) {
                    mPopupMenu.dismiss();
                } else {
                    mPopupMenu.showMenu();
                }
                return;
            case R.id.btn_shortcut_menu1:
            case R.id.btn_shortcut_menu2:
            case R.id.btn_shortcut_menu3:
                if (mMtvUiBase.isUiMutexLocked()) {
                    return;
                }

                int index = getShortcutIndex(v);
                mShortCutList.get(index).onClick(mArrayShorCutMenuBtn.get(index), mMtvUiBase, mPlayer);

                mMtvUiBase.startUiMutexTimer(500);
                startDestroyTimer(SELF_INVISIBLE_CONTROL_TIME);

                return;
            case R.id.Btn_ChannelUpImg:
            case R.id.Btn_ChannelDownImg:
                if (mMtvUiBase.isUiMutexLocked()) {
                    return;
                }
                // Channel up posts 4100 and channel down posts 4101 to the UI handler.
                handler.sendMessage(handler.obtainMessage(v.getId() == R.id.Btn_ChannelUpImg ? 4100 : 4101));
                mMtvUiBase.startUiMutexTimer(500);
                startDestroyTimer(SELF_INVISIBLE_CONTROL_TIME);

                event = id == R.id.Btn_ChannelUpImg ? SaEvent.EVENT_MAIN_CONTROLLER_NEXT_CHANNEL
                        : SaEvent.EVENT_MAIN_CONTROLLER_PREVIOUS_CHANNEL;

                break;
            default:
                DebugLog.error(TAG, "Not supported id=" + id);
                return;
        }

        // Reached only from the rotate, interactivity and channel branches, each of which sets the
        // event.
        SaLogger.sendEvent(event);
    }

    @Override
    public void onDestroy() {
        mMtvUiBase.getViewModel().mVideoReady.removeOnPropertyChangedCallback(mVideoReadyStateObserver);
    }

    /**
     * Runs the item stored by update 12312 300 ms after the popup closes, then clears it so a
     * later dismiss does not repeat it.
     */
    @Override
    public void onDismiss(PopupMenu menu) {

        if (mSelectedMenu != null) {
            mMtvUiBase.getHandler().postDelayed(() -> {
                mMtvUiBase.doOptionMenu(mSelectedMenu.getItemId());
                mSelectedMenu = null;
            }, 300);
        }
    }

    @Override
    public Menu onMenuCreate(Menu menu) {
        return mMtvUiBase.createCommonMenu(menu);
    }

    /**
     * Direct selection runs the option at once and re-binds the shortcuts, whose state the option
     * may have changed.
     */
    @Override
    public boolean onMenuSelected(MenuItem item) {
        DebugLog.debug(TAG, "onSelected item=" + item);
        mMtvUiBase.doOptionMenu(item.getItemId());
        updateShortCut();
        return true;
    }

    @Override
    public void onPause() {
        // Pause and resume reuse stop and start; start gets null data, so the list is left
        // lowered.
        onStop();
    }

    @Override
    public void onResume() {
        onStart(null);
    }

    /**
     * Defers hiding while the popup is open or TalkBack is on. While a permission request is
     * pending it does nothing, and the overlay stays until the next restart. Inside the lambda,
     * this is the overlay instance posted with 1282.
     */
    private final Runnable mRunnableSelfDestroy = () -> {
        if (mPopupMenu.isMenuShowing()) {
            startDestroyTimer(SELF_INVISIBLE_CONTROL_TIME);
        } else if (!RuntimePermissionUtils.getInstance().requestPending) {

            if (MtvServiceUtils.isTalkBackOn(mContext)) {
                startDestroyTimer(SELF_INVISIBLE_CONTROL_TIME);
                return;
            }

            Handler handler = mMtvUiBase.getHandler();
            handler.sendMessage(handler.obtainMessage(1282, this));
        }
    };

    /**
     * Order matters: the timer starts, and the player is fetched lazily before setDimmingMode
     * reads its state. The list is reloaded before its positions are measured and reset to
     * lowered. An optional "isUp" flag then raises it, and the UI base is notified after
     * super.onStart.
     */
    @Override
    public void onStart(Bundle data) {
        updateShortCut();

        if (mMtvUiBase.getCurrentTab() != 0) {
            mPreferences.setCurrentTab(0);
        }

        mMtvUiBase.getHandler().sendEmptyMessage(1286);
        startDestroyTimer(SELF_INVISIBLE_CONTROL_TIME);

        if (mPlayer == null) {
            mPlayer = MtvController.getInstance();
        }

        setDimmingMode();

        updateInteractivityState();

        if (mChannelListFragment != null) {
            mChannelListFragment.reload();
            updateListPositions();
            resetListPosition();

            if (data != null) {
                switchChannelsList(data.getBoolean("isUp"));
            }
        }

        super.onStart(data);

        mMtvUiBase.onOsdStateUpdate(this, true);

        mMtvUiBase.updateSoftNaviBarVisibility();
    }

    @Override
    public void onStop() {
        // Cancelling first keeps the hide runnable from firing after the overlay is stopped.
        finishDestroyTimer();

        // Forced to GONE without touching the cached values, so the next start restores them.
        mMainOsdBinding.enterInteractivityButton.setVisibility(View.GONE);
        mInteractivityProgressLayout.setVisibility(View.GONE);

        mPopupMenu.dismiss();

        super.onStop();

        mMtvUiBase.onOsdStateUpdate(this, false);

        mMtvUiBase.updateSoftNaviBarVisibility();
    }

    /**
     * Every touch event restarts the hide timer. ACTION_DOWN stores list y minus finger y as the
     * drag offset, ACTION_MOVE drags, and ACTION_UP snaps or hides; performClick keeps
     * accessibility click handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        startDestroyTimer(SELF_INVISIBLE_CONTROL_TIME);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetListAnimation(mListCurPos - event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                v.performClick();
                startListAnimation(event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                updateListMovement(event.getRawY());
                break;
            default:
                break;
        }

        updateListStatus();

        return isTouchBlocked(event.getRawY());
    }

    /**
     * Casts on param assume the sender passes an Integer visibility for 12304 and 12310, an
     * Integer percent for 12311, a MenuItem for 12312 and a Cursor for 12291; String.format uses
     * the default locale, hence the suppression.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onUpdate(int what, Object param) {
        if (ignoreUpdateEvent(what) == true) {
            return;
        }

        DebugLog.debug(TAG, "onUpdate: what=" + Integer.toHexString(what));

        switch (what) {
            case 12309:
                updateInteractivityState();
                break;
            case 12310:
                mInteractivityProgressVisibility = (int) param;
                mInteractivityProgressLayout.setVisibility(mInteractivityProgressVisibility);
                break;
            case 12311:
                mInteractivityProgressAnnun.setText(String.format("%d%%", (int) param));
                break;
            case 12312:
                // The item is stored even when the popup is closed; it then runs only on a later
                // dismiss.
                mSelectedMenu = (MenuItem) param;
                if (mPopupMenu.isMenuShowing() == false) {
                    return;
                }
                mPopupMenu.dismiss();
                return;
            case 12305:
                // Toggles the popup only while its anchor layout is visible; opening waits 200 ms.
                if (!mMainOsdBinding.popupMenuLayout.isShown()) {
                    return;
                }
                startDestroyTimer(SELF_INVISIBLE_CONTROL_TIME);
                if (!mPopupMenu.isMenuShowing()) {
                    mMtvUiBase.getHandler().postDelayed(() -> mPopupMenu.showMenu(), 200);
                    return;
                }
                mPopupMenu.dismiss();
                return;
            case 12304:
                mInteractivityEnterButtonVisibility = (int) param;
                mMainOsdBinding.enterInteractivityButton.setVisibility(mInteractivityEnterButtonVisibility);
                break;
            case UPDATE_BUFFERING_COMPLETE:
                setDimmingMode();
                startDestroyTimer(SELF_INVISIBLE_CONTROL_TIME);
                break;
            case UPDATE_SHORTCUT:
                updateShortCut();
                // fall through: shortcut updates also refresh the dimming state
            case UPDATE_DIMMING_STATE:
            case 12289:
            case 12290:
                setDimmingMode();
                break;
            case 12299:
                // Asks for an immediate hide with the same message the hide runnable sends.
                mMtvUiBase.getHandler().sendMessage(mMtvUiBase.getHandler().obtainMessage(1282, this));
                break;
            case 12313:
                mChannelListFragment.refresh();
                break;
            case 12315:
                startDestroyTimer(SELF_INVISIBLE_CONTROL_TIME);
                showListChannelsIfFocused();
                break;
            case 12291:
                mChannelListFragment.setCursor((Cursor) param);
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the hide timer; when the list is not already at the target, clears any drag, slides
     * it there in 250 ms and updates dimming and listener state.
     */
    public void switchChannelsList(boolean isUp) {
        float position = isUp ? mActivePos : mInactivePos;

        startDestroyTimer(SELF_INVISIBLE_CONTROL_TIME);

        if (!floatEquals(mListCurPos, position)) {
            resetListAnimation(0);

            mListCurPos = position;
            mMainOsdBinding.channelList.animate().y(mListCurPos).setDuration(250).start();

            updateListStatus();
        }
    }
}
