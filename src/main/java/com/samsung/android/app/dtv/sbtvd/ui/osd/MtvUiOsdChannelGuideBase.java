/*
 * Ties the channel-guide screen of the TV app to the player, the channel and program providers and
 * the UI handler. Player callbacks and update ids from subclasses come in through handleOnUpdate
 * and the MtvPlayerListener methods, and they refresh the channel list, the program list or the
 * dialogs. User taps on channels, shortcuts and tabs go through a shared UI mutex and the
 * record/capture check before startTvPlayer tunes a channel. Scan timing and an automated
 * channel-swap timing test share the handler, mAutoTestBeginTime and the measuring flags. A
 * minute-aligned timer repeats update 12293 while the guide is started.
 */
package com.samsung.android.app.dtv.sbtvd.ui.osd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.binding.OsdBinding;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.BaseOsd;
import com.samsung.android.app.dtv.sbtvd.common.MenuHandler;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.MtvPlayerListener;
import com.samsung.android.app.dtv.sbtvd.common.Osd;
import com.samsung.android.app.dtv.sbtvd.common.OptionMenuItem;
import com.samsung.android.app.dtv.sbtvd.common.ScreenController;
import com.samsung.android.app.dtv.sbtvd.common.ShortcutId;
import com.samsung.android.app.dtv.sbtvd.common.WarningType;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaEvent;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvFavoriteBackupManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.ShortcutController;
import com.samsung.android.app.dtv.sbtvd.system.ThumbnailLoader;
import com.samsung.android.app.dtv.sbtvd.ui.info.ChannelListHelper;
import com.samsung.android.app.dtv.sbtvd.ui.view.DetailPopupFragment;
import com.samsung.android.app.dtv.sbtvd.ui.view.OptionsPopupMenu;
import com.samsung.android.app.dtv.sbtvd.ui.view.ProgramListAdapter;
import com.samsung.android.app.dtv.sbtvd.ui.view.ReservationFinishDialog;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Abstract base for channel-guide screens, with a landscape or portrait flag. Subclasses implement
 * onUpdate and may override startDestroyTimer, onExpandProgram and updateShortCut, which do
 * nothing here. The inner tab classes read and write this object's views, preferences and program
 * adapter.
 */
public abstract class MtvUiOsdChannelGuideBase extends BaseOsd
    implements MenuHandler,
        View.OnClickListener,
        MtvPlayerListener,
        ThumbnailLoader.ThumbnailUpdateListener,
        ChannelListHelper.ChannelActionListener {
  private static final String TAG = "MtvUiOsdChannelGuideBase";
  /**
   * Declared but not read below; the swap-test timeouts pass 15000 directly.
   */
  private static final int SWAP_TIME_MEASURE_TIME_OUT = 15000;
  /**
   * Tab ids double as indexes into mTabs, so they must stay 0..TAB_ID_MAX-1 with no gaps.
   */
  private static final int TAB_ID_TV = 0;
  private static final int TAB_ID_SETTINGS = 1;
  private static final int TAB_ID_LIBRARY = 2;
  private static final int TAB_ID_MAX = 3;
  protected final MtvInterface.IMtvUiBase mMtvUiBase;
  protected AppPreferences mPreferences;
  protected MtvController mMtvPlayer;
  ChannelListHelper mChannelListFragment;
  View mMainCtrlBottom;
  OptionsPopupMenu mPopupMenu;
  ShortcutController mShorCutManager;
  ArrayList<ShortcutController.Shortcut> mShortCutList;
  ArrayList<View> mArrayShorCutMenuBtn;
  /**
   * Held weakly; every use calls get() without a null check, so the handler owned by mMtvUiBase
   * must outlive this OSD.
   */
  WeakReference<Handler> mUiHandler;
  ViewGroup.MarginLayoutParams mCaptionMarginParam;
  private Activity mActivity;
  private DetailPopupFragment mDetailPopup = null;
  private TabLayout[] mTabs = new TabLayout[TAB_ID_MAX];
  private ImageView mChUpButtonImg;
  private ImageView mChDownButtonImg;
  private ScreenController mAutomationMgr;
  /**
   * True only between tuning a test channel and either addSwapTestResult or the timeout runnable,
   * which both clear it first so a late second signal for the same channel is ignored.
   */
  private boolean mNowMeasuringSwapTime = false;
  /**
   * Despite the name, this holds the running sum of elapsed seconds for each measured channel; it
   * is divided only when the test ends.
   */
  private float mAverageSwapTime;
  /**
   * Counts channels whose measurement timed out, so they are left out of the divisor of the final
   * average.
   */
  private int mSwapTestSkippedChCount = 0;
  private boolean mNeedToStartSwapTest = false;
  /**
   * Start time shared by the scan-run timing and the per-channel swap timing; each phase resets it
   * before measuring.
   */
  private long mAutoTestBeginTime;
  private MtvProvider.MtvChannel mAutoTestCurCh;

  /**
   * Button order here sets the shortcut index: position i is matched to
   * ShortcutController.shortcutIdForIndex(i) in the constructor and back by getShortcutIndex on
   * click.
   */
  private static final int[] RSRC_SHORTCUT_IMG = {
    R.id.btn_shortcut_menu1, R.id.btn_shortcut_menu2, R.id.btn_shortcut_menu3,
  };

  private ProgramListAdapter mProgramsAdapter = null;

  /**
   * Holds at most one delete/remove dialog; onDeleteClicked opens a new one only while this is
   * empty.
   */
  private Optional<Dialog> mItemLongClickDialog = Optional.empty();

  /**
   * Empties the holder when the dialog is dismissed by any path, so the next long click or delete
   * tap can open a fresh dialog.
   */
  private final DialogInterface.OnDismissListener mItemLongClickDialogDismissListener =
      dialog -> mItemLongClickDialog.ifPresent(dlg -> mItemLongClickDialog = Optional.empty());

  private Toast mDoNotActionToast = null;

  /**
   * Repeats update 12293 each minute once started by mRunnableStartUpdateCurrentProgramTimer; null
   * while stopped.
   */
  private CountDownTimer mUpdateEPGSeekbarTimer;

  private boolean isLandScapeChGuide;

  /**
   * Maps a shortcut button back to its list position; menu1 and any unknown id give 0, so the
   * result always indexes the first three entries.
   */
  private int getShortcutIndex(View v) {
    int index = 0;
    switch (v.getId()) {
      case R.id.btn_shortcut_menu2:
        index = 1;
        break;
      case R.id.btn_shortcut_menu3:
        index = 2;
        break;
    }
    return index;
  }

  MtvUiOsdChannelGuideBase(
      MtvInterface.IMtvUiBase uiBase, int layoutResID, boolean isLandScapeGuide) {
    // The base builds mView and mBinding from the layout id, so the view lookups below only work
    // after this call.
    super(
        uiBase.getContext(),
        layoutResID,
        Color.valueOf(uiBase.getContext().getColor(R.color.ch_guide_bg)),
        true);

    // Only layouts whose binding is OsdBinding get the view models; other layouts skip this step.
    if (mBinding instanceof OsdBinding) {
      ((OsdBinding) mBinding).setOsdViewModel(uiBase.getViewModel());
      ((OsdBinding) mBinding)
          .setPlaybackViewModel((SleepTimerDialog) SleepTimerDialog.getInstance(null).get());
    }

    isLandScapeChGuide = isLandScapeGuide;
    mMtvUiBase = uiBase;
    // Shortcut lists are filled in step with each found button, so a shortcut and its button share
    // an index for onClick.
    mUiHandler = new WeakReference<>(mMtvUiBase.getHandler());
    mActivity = (Activity) mMtvUiBase.getContext();
    mPreferences = mMtvUiBase.getPreferences();
    mShorCutManager = new ShortcutController(mContext, mMtvUiBase.getHandler());
    mShortCutList = new ArrayList<>();
    mArrayShorCutMenuBtn = new ArrayList<>();
    for (int i = 0, count = RSRC_SHORTCUT_IMG.length; i < count; i++) {
      View v = mView.findViewById(RSRC_SHORTCUT_IMG[i]);
      if (v != null) {
        v.setOnClickListener(this);
        var shortcutIndex = ShortcutController.shortcutIdForIndex(i);
        mShortCutList.add(mShorCutManager.getShortcut(shortcutIndex));
        mArrayShorCutMenuBtn.add(mView.findViewById(RSRC_SHORTCUT_IMG[i]));
        // Unless MtvFeatureConfig.defaultFlag is true, the capture shortcut button is hidden while
        // still kept in both lists so indexes stay aligned.
        if (MtvFeatureConfig.defaultFlag != true
            && shortcutIndex == ShortcutId.MTV_SHORTCUT_ID_CAPTURE.ordinal()) {
          mArrayShorCutMenuBtn.get(i).setVisibility(View.GONE);
        }
      }
    }
    mAutomationMgr = ScreenController.getInstance(mActivity);
    mMtvPlayer = MtvController.getInstance();
    mMainCtrlBottom = mView.findViewById(R.id.main_ctrl_bottom_layout);
    mChUpButtonImg = mView.findViewById(R.id.Btn_ChannelUpImg);
    mChUpButtonImg.setOnClickListener(this);
    mChDownButtonImg = mView.findViewById(R.id.Btn_ChannelDownImg);
    mChDownButtonImg.setOnClickListener(this);
    ViewGroup menu = mView.findViewById(R.id.btn_popup_menu);
    // The lambda reads mPopupMenu only when tapped, after the assignment that follows, and toggles
    // the menu between shown and dismissed.
    menu.setOnClickListener(
        v -> {
          if (mPopupMenu.isMenuShowing()) {
            mPopupMenu.dismiss();
          } else {
            mPopupMenu.showMenu();
          }
        });
    mPopupMenu = new OptionsPopupMenu(mActivity, menu);

    // The TabLayout constructors look up their views in mView and set this object as click
    // listener, so they run after the view exists.
    mTabs[TAB_ID_TV] = new TabTV(mContext);
    mTabs[TAB_ID_SETTINGS] = new TabSettings((Activity) mContext);
    mTabs[TAB_ID_LIBRARY] = new TabLibrary((Activity) mContext);

    // false is passed to init; the channel list reports clicks, long clicks, delete and scan taps
    // back through the ChannelActionListener methods here.
    mChannelListFragment = new ChannelListHelper(mContext);
    mChannelListFragment.init(mView, false);
    mChannelListFragment.setListener(this);
  }

  protected void startDestroyTimer() {
  }

  protected void onExpandProgram(boolean expanded) {
  }

  /**
   * Throws ClassCastException if the TV slot ever holds another TabLayout type.
   */
  View getNoProgramView() {
    return ((TabTV) mTabs[TAB_ID_TV]).getNoProgramView();
  }

  @Override
  public Optional<ShortcutController> getShortcutManager() {
    return Optional.ofNullable(mShorCutManager);
  }

  @Override
  public void onStart(Bundle savedInstanceState) {
    super.onStart(savedInstanceState);
    // onStop and onDestroy make the paired call getChannelStatus(this).
    mMtvPlayer.getChannelState(this);
    ((TabLibrary) mTabs[TAB_ID_LIBRARY]).invalidate();
    ThumbnailLoader.init(mActivity.getApplicationContext());

    // Removing before sending leaves a single pending message 4126 even if one was queued earlier.
    mUiHandler.get().removeMessages(4126);
    mUiHandler.get().sendEmptyMessage(4126);

    // Puts every non-TV tab in its unselected style, then selects the TV tab, which also refreshes
    // the program list and sends the no-channels warning.
    for (int i = 0; i < TAB_ID_MAX; i++) {
      if (mTabs[i].TAB_ID != TAB_ID_TV) {
        mTabs[i].onStop();
      }
    }
    mTabs[TAB_ID_TV].onStart();

    if (mChannelListFragment != null) {
      mChannelListFragment.reload();
    }

    // An automation run counts from zero and times from now each time the guide starts.
    if (mPreferences.isAutomationTestEnabled()) {
      mPreferences.setAutomationTestCount(0);
      mAutoTestBeginTime = System.currentTimeMillis();
    }

    // Sends update 12293 at once; the minute timer started next repeats it on each whole minute.
    mMtvUiBase.onUpdate(12293, null);
    mPreferences.setCurrentTab(TAB_ID_TV);
    startUpdateCurrentProgramTimer();
  }

  @Override
  public void onStop() {
    // Cancels the pending minute alignment and the running timer so no 12293 updates arrive while
    // stopped; the open delete dialog is closed as well.
    super.onStop();
    mMtvPlayer.getChannelStatus(this);
    mUiHandler.get().removeMessages(4126);
    mUiHandler.get().sendEmptyMessage(4126);
    closeLongClickDialog();
    stopUpdateCurrentProgramTimer();
  }

  @Override
  public void onResume() {
    super.onResume();
    ((TabLibrary) mTabs[TAB_ID_LIBRARY]).invalidate();

    // Same tab reset as onStart, but the program list is refreshed without force, so it only
    // rebuilds if its data changed.
    for (int i = 0; i < TAB_ID_MAX; i++) {
      if (mTabs[i].TAB_ID != TAB_ID_TV) {
        mTabs[i].onStop();
      }
    }
    mTabs[TAB_ID_TV].onStart();

    mPreferences.setCurrentTab(TAB_ID_TV);
    ((TabTV) mTabs[TAB_ID_TV]).refreshProgramsList(false);

    mUiHandler.get().sendEmptyMessage(4126);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Drops all three automation runnables so none run against a destroyed screen.
    mUiHandler.get().removeCallbacks(mRunnableAutoTestSearch);
    mUiHandler.get().removeCallbacks(mRunnableAutotestSwapNextChannel);
    mUiHandler.get().removeCallbacks(mRunnableAutomationSwapTestTimeOut);

    if (null != mMtvPlayer) {
      mMtvPlayer.getChannelStatus(this);
    }
    stopUpdateCurrentProgramTimer();
  }

  @Override
  public boolean onConfigurationChanged(Configuration newConfig) {
    // Only a locale change relabels the tabs; the TV tab then reloads its no-program text and
    // forces a program-list rebuild.
    if (isLocaleChanged(newConfig)) {
      mTabs[TAB_ID_TV].mTabButton.setText(mContext.getResources().getText(R.string.home));
      mTabs[TAB_ID_SETTINGS].mTabButton.setText(mContext.getResources().getText(R.string.settings));
      mTabs[TAB_ID_LIBRARY].mTabButton.setText(mContext.getResources().getText(R.string.library));
      mTabs[TAB_ID_TV].onConfigurationChanged();
    }
    return super.onConfigurationChanged(newConfig);
  }

  void invalidateLibraryTab() {
    ((TabLibrary) mTabs[TAB_ID_LIBRARY]).invalidate();
  }

  void closeLongClickDialog() {
    mItemLongClickDialog.ifPresent(
        dialog -> {
          if (dialog.isShowing()) {
            dialog.dismiss();
          }
        });
  }

  /**
   * Returns true when msgId is one of the ids handled here, false otherwise, so a subclass's
   * onUpdate can handle the rest.
   */
  boolean handleOnUpdate(int msgId, Object obj) {
    DebugLog.debug(TAG, "onUpdate: what=0x" + Integer.toHexString(msgId));
    switch (msgId) {
      // For 1300, delete mode is left only when the guide is shown and the list has items; the
      // delete dialog and detail popup are closed in every case.
      case 1300:
        if (isShown() && mChannelListFragment.hasItems()) {
          setChannelListDeleteMode(false);
        }
        closeLongClickDialog();
        closeDetailPopup();
        return true;
      // The cursor is cast without a check, so the sender must pass a Cursor (or null) with 12291.
      case 12291:
        if (null != mChannelListFragment) {
          mChannelListFragment.setCursor((Cursor) obj);
        }
        mTabs[TAB_ID_TV].onStart();
        return true;
      case 12313:
        invalidateChList();
        return true;
      case 12288:
        updateShortCut();
        return true;
      case 12300:
        ((TabTV) mTabs[TAB_ID_TV]).refreshProgramsList(true);
        return true;
      // 4108 marks row 0 of the program list and 4109 clears the mark; both are ignored until the
      // TV tab has created the adapter.
      case 4108:
        if (mProgramsAdapter != null) {
          mProgramsAdapter.markRecordingAt(0);
        }
        return true;
      case 4109:
        if (mProgramsAdapter != null) {
          mProgramsAdapter.clearRecording();
        }
        return true;
    }
    return false;
  }

  /**
   * Subclasses decide which ids they handle and can pass the rest to handleOnUpdate.
   */
  @Override
  public abstract void onUpdate(int msgId, Object obj);

  private void closeDetailPopup() {
    if (mDetailPopup != null) {
      mDetailPopup.dismiss();
      mDetailPopup = null;
    }
  }

  /**
   * Does nothing while the guide is hidden; otherwise both lists re-query, the program list
   * without forcing a rebuild.
   */
  private void invalidateChList() {
    if (isShown()) {
      DebugLog.debug(TAG, "invalidateChList");
      if (mChannelListFragment != null) {
        mChannelListFragment.refresh();
      }
      ((TabTV) mTabs[TAB_ID_TV]).refreshProgramsList(false);
    }
  }

  @Override
  public void onMtvPlayerBufferingNotify(int bufferStatus, int bufferPercent) {
    if (!mOsdStarted || mMtvPlayer == null) {
      return;
    }
    if (mMtvPlayer.getTotalDuration() == 1) {
      return;
    }
    if (mMtvPlayer.getTotalDuration() == 2) {}
  }

  /**
   * Runs on a player thread; every UI change below is posted with runOnUiThread, and events other
   * than 24577, 24579 and 24580 end in the default return.
   */
  @Override
  public void onMtvPlayerDiscoveryNotify(int discoveryEvent, int discoveryResult) {
    if (!mOsdStarted) {
      return;
    }
    DebugLog.verbose(
        TAG,
        "onMtvPlayerDiscoveryNotify what="
            + Integer.toHexString(discoveryEvent)
            + ", arg1="
            + discoveryResult);
    Runnable runnable = null;
    switch (discoveryEvent) {
      // 24577 marks the provider invalid and re-evaluates the channel up/down enable state on the
      // UI thread.
      case 24577:
        mPreferences.setMtvProviderValid(false);
        runnable = this::setChannelNaviDimState;
        break;
      case 24579:
        mPreferences.setMtvProviderValid(true);
        // True while automation is on and the run count is below the try count; the second test
        // then keeps it true only if another run is still to follow. Example: try count 3 and
        // count 1 gives 1 < 2, true; count 2 gives 2 < 2, false.
        boolean discoveryContinue =
            mPreferences.isAutomationTestEnabled()
                && mPreferences.getAutomationTestCount() < mPreferences.getAutomationTestTryCount();
        if (discoveryContinue) {
          discoveryContinue =
              mPreferences.getAutomationTestCount() < mPreferences.getAutomationTestTryCount() - 1;
          mActivity.runOnUiThread(
              () -> {
                // Reports elapsed seconds since mAutoTestBeginTime, then either ends the scan runs
                // and flags the swap test or schedules the next scan run 800 ms later.
                float escapeTime = (System.currentTimeMillis() - mAutoTestBeginTime) / 1000.0f;
                mAutomationMgr.setAlpha(escapeTime);

                if (mPreferences.getAutomationTestCount()
                    >= mPreferences.getAutomationTestTryCount()) {
                  mAutomationMgr.hide();
                  mNeedToStartSwapTest = true;
                } else {
                  mUiHandler.get().postDelayed(mRunnableAutoTestSearch, 800);
                }
              });
        }
        // For a negative discovery result, playback starts on the first channel of the current
        // mode, but only when no further search run follows and selectChannel returns 0. This runs
        // on the UI thread, after the scan's channels are saved and the runnable above has set
        // mNeedToStartSwapTest on the last run. The player's own handler of this event may have
        // tuned the channel first (selectChannel then gives -3); the swap test starts either way.
        if (discoveryResult < 0 && !discoveryContinue) {
          mActivity.runOnUiThread(
              () -> {
                // Mode 2 is passed when seamless change is on and 1 otherwise, the same choice
                // startTvPlayer makes for its last fallback.
                int mode = mPreferences.isSeamlessChangeOn() ? 2 : 1;
                MtvProvider.MtvChannel ch = MtvChannelManager.getFirstChannel(mContext, mode);
                if (ch != null
                    && 0 == mMtvPlayer.selectChannel(ch.physicalChannel)) {
                  mMtvPlayer.start();
                }
                // Starts the swap test on the first channel: counters and the sum reset, measuring
                // turns on, and a 15000 ms timeout covers the case where the channel never
                // reports.
                if (ch != null && mPreferences.isAutomationTestEnabled() && mNeedToStartSwapTest) {
                  mPreferences.setAutomationTestCount(0);
                  mAutoTestBeginTime = System.currentTimeMillis();
                  mAverageSwapTime = 0.0f;
                  mAutoTestCurCh = ch;
                  mNeedToStartSwapTest = false;
                  mNowMeasuringSwapTime = true;
                  mSwapTestSkippedChCount = 0;

                  mUiHandler.get().postDelayed(mRunnableAutomationSwapTestTimeOut, 15000);
                }
              });
        }
        // fall through
      case 24580:
        // Reached by 24579 through the fall-through and by 24580; both reload the TV tab and the
        // channel list.
        mActivity.runOnUiThread(
            () -> {
              mTabs[TAB_ID_TV].onStart();
              if (mChannelListFragment != null) {
                mChannelListFragment.reload();
              }
            });

        // 24579 stops here, and so does 24580 without automation; only 24580 with automation goes
        // on to the runnable below.
        if (discoveryEvent != 24580
            || !mPreferences.isAutomationTestEnabled()) {
          return;
        }
        runnable =
            () -> {
              // While the run count is below the try count, the elapsed time is shown and the next
              // scan run is scheduled after 1000 ms.
              if (mPreferences.getAutomationTestCount() < mPreferences.getAutomationTestTryCount()) {
                float escapeTime = (System.currentTimeMillis() - mAutoTestBeginTime) / 1000.0f;
                mAutomationMgr.setAlpha(escapeTime);
                if (mPreferences.getAutomationTestCount()
                    >= mPreferences.getAutomationTestTryCount()) {
                  mAutomationMgr.hide();
                  mNeedToStartSwapTest = true;
                } else {
                  mUiHandler.get().postDelayed(mRunnableAutoTestSearch, 1000);
                }
              }
              // The flag set by the 24579 runnable starts the swap test on the first channel when
              // the channel count is above zero; with zero channels, the automation view is shown
              // instead.
              if (mNeedToStartSwapTest) {
                mNeedToStartSwapTest = false;
                if (MtvChannelManager.getChannelCount(mContext) > 0) {
                  mPreferences.setAutomationTestCount(0);
                  mAutoTestBeginTime = System.currentTimeMillis();
                  mAverageSwapTime = 0.0f;
                  mAutoTestCurCh = MtvChannelManager.getFirstChannel(mContext);
                  mNeedToStartSwapTest = false;
                  mNowMeasuringSwapTime = true;
                  mSwapTestSkippedChCount = 0;

                  mUiHandler.get().postDelayed(mRunnableAutomationSwapTestTimeOut, 15000);
                } else {
                  mAutomationMgr.show();
                }
              }
            };
        break;
      default:
        return;
    }
    // Reached only by 24577 and by 24580 with automation; both set runnable before this point.
    mActivity.runOnUiThread(runnable);
  }

  @Override
  public void onMtvPlayerNotify(int playerEvent, int status, int direction, Object data) {
    // Events are ignored until the OSD has started, when there is no player, and while total
    // duration is 1 or 2.
    if (!mOsdStarted) {
      return;
    }
    if (mMtvPlayer == null) {
      return;
    }
    if (mMtvPlayer.getTotalDuration() == 1) {
      return;
    }
    if (mMtvPlayer.getTotalDuration() == 2) {
      return;
    }

    // 16405 records a swap-test result; 16385 closes the delete dialog and refreshes both lists on
    // the UI thread.
    if (16405 == playerEvent) {
      addSwapTestResult();
    } else if (16385 == playerEvent) {
      closeLongClickDialog();
      mActivity.runOnUiThread(this::invalidateChList);
    }
  }

  @Override
  public void onScanClick() {
    if (mMtvPlayer != null) {
      if (!canDoActionWhileRecordOrCapture()) {
        return;
      }
      mView.findViewById(R.id.main_ctrl_elapsed_time_seekbar).setVisibility(View.INVISIBLE);
      mMtvUiBase.startUiMutexTimer(1000);
      // Resetting the latest channel to -1 and deleting all channels and programs (null selects
      // all) empties both lists before the new scan results arrive.
      mPreferences.setLatestChannel(-1);
      MtvChannelManager.clearChannels(mContext);
      MtvProgramManager.deletePrograms(mContext, null);

      if (mPreferences.isAutomationTestEnabled()) {
        mPreferences.setAutomationTestCount(0);
        mAutoTestBeginTime = System.currentTimeMillis();
      }

      mMtvPlayer.resetCapture();
      if (mPreferences.isWhileScheduledProgram()) {
        mPreferences.setWhileScheduledProgram(false);
      }
      // A finish timer on an open reservation-finish dialog is stopped, as startTvPlayer does
      // after a successful tune.
      ReservationFinishDialog.peekInstance().ifPresent(dialog -> dialog.stopFinishTimer(true));

      // The analytics event depends on which OSD is on top: settings, main controller, or
      // otherwise the portrait list.
      Osd uiOsd = mMtvUiBase.peekUiOsd();
      SaLogger.sendEvent(
          (uiOsd instanceof MtvUiOsdSettings)
              ? SaEvent.EVENT_SETTINGS_SCAN
              : (uiOsd instanceof MtvUiOsdMain)
                  ? SaEvent.EVENT_MAIN_CONTROLLER_SCAN
                  : SaEvent.EVENT_PORTRAIT_CH_LIST_SCAN);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    DebugLog.debug(TAG, "onClick: id=" + Integer.toHexString(id));

    // While the UI mutex is held every tap here is dropped; most handled taps start it again for
    // 500 ms.
    if (mMtvUiBase.isUiMutexLocked()) {
      return;
    }

    switch (v.getId()) {
      case R.id.Btn_ChannelUpImg:
      case R.id.Btn_ChannelDownImg:
        // Up sends 4100 and down sends 4101 to the UI handler, which does the tuning.
        mUiHandler
            .get()
            .sendMessage(
                mUiHandler.get().obtainMessage((v.getId() == R.id.Btn_ChannelUpImg)
                    ? 4100
                    : 4101));
        mMtvUiBase.startUiMutexTimer(500);
        if (this instanceof MtvUiOsdChannelGuidePortrait) {
          SaLogger.sendEvent(
              (id == R.id.Btn_ChannelUpImg)
                  ? SaEvent.EVENT_PORTRAIT_CH_LIST_NEXT_CHANNEL
                  : SaEvent.EVENT_PORTRAIT_CH_LIST_PREVIOUS_CHANNEL);
        }
        break;

      case R.id.btn_shortcut_menu1:
      case R.id.btn_shortcut_menu2:
      case R.id.btn_shortcut_menu3:
        // Shortcut taps do nothing while the player state is 24578.
        if (mMtvPlayer.getState() == 24578) {
          return;
        }
        startDestroyTimer();
        int idx = getShortcutIndex(v);
        mShortCutList.get(idx).onClick(mArrayShorCutMenuBtn.get(idx), mMtvUiBase, mMtvPlayer);
        mMtvUiBase.startUiMutexTimer(500);
        break;
      case R.id.settings_btn:
      case R.id.tab_settings:
        // A blocked settings or library tap breaks out of the switch, which also ends the method;
        // an allowed one opens the screen and returns.
        if (!canDoActionWhileRecordOrCapture()) {
          break;
        }
        SaLogger.sendEvent(SaEvent.EVENT_SETTINGS_TAB);
        mMtvUiBase.openSettings();
        return;
      case R.id.library_btn:
      case R.id.tab_library:
        if (!canDoActionWhileRecordOrCapture()) {
          break;
        }
        SaLogger.sendEvent(SaEvent.EVENT_LIBRARY_TAB);
        mMtvUiBase.openLibrary();
        return;
    }
  }

  /**
   * Returns false while the player is paused or hasCapturedFrames() is true. The toast is created only if
   * no earlier one is still on screen, so repeated taps do not stack toasts. A toast without a
   * view counts as not shown.
   */
  private boolean canDoActionWhileRecordOrCapture() {
    // When both conditions hold the recording text is shown, because isPaused is tested first.
    if (mMtvPlayer != null && (mMtvPlayer.isPaused() || mMtvPlayer.hasCapturedFrames())) {
      if (!Optional.ofNullable(mDoNotActionToast)
          .map(toast -> Optional.ofNullable(toast.getView())
              .map(View::isShown)
              .orElse(false))
          .orElse(false)) {
        mDoNotActionToast = Toast.makeText(mActivity,
            mMtvPlayer.isPaused()
                ? R.string.can_not_do_this_action_while_recording
                : R.string.can_not_do_this_action_while_capturing,
            Toast.LENGTH_LONG);
        mDoNotActionToast.show();
      }
      return false;
    }
    return true;
  }

  @Override
  public Menu onMenuCreate(Menu menu) {
    // The options menu always comes from the TV tab, whichever tab is styled as selected.
    return mTabs[TAB_ID_TV].onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onMenuSelected(MenuItem item) {
    DebugLog.debug(TAG, "onSelected item=" + item);
    mMtvUiBase.doOptionMenu(item.getItemId());
    return true;
  }

  public void setChannelListDeleteMode(boolean mode) {
    mChannelListFragment.setEditMode(mode);
  }

  private final Runnable mRunnableAutomationSwapTestTimeOut =
      () -> {
        // Fires 15000 ms after a channel is tuned with no 16405 event: the channel counts as
        // skipped and its title gets -1.0 as the elapsed time.
        if (mPreferences.isAutomationTestEnabled() && mNowMeasuringSwapTime) {
          mNowMeasuringSwapTime = false;
          mSwapTestSkippedChCount++;
          if (mAutoTestCurCh != null) {
            int chCount = MtvChannelManager.getChannelCount(mContext);
            mAutomationMgr.updateTitle(-1.0f, mAutoTestCurCh.name);
            // While the run count is below the channel count, the next channel is tuned and a new
            // 15000 ms timeout is posted; otherwise the average is shown.
            if (mPreferences.getAutomationTestCount() < chCount) {
              mAutoTestCurCh = MtvChannelManager.nextChannel(mContext, mAutoTestCurCh);
              mAutoTestBeginTime = System.currentTimeMillis();
              if (mMtvPlayer != null) {
                mMtvPlayer.stop();
              }
              startTvPlayer(mAutoTestCurCh);

              mNowMeasuringSwapTime = true;
              mUiHandler.get().postDelayed(this.mRunnableAutomationSwapTestTimeOut, 15000);
            } else {
              // Skipped channels are left out of the divisor. Example: 4 channels, 1 skipped,
              // summed times 6.0 s gives 6.0 / 3 = 2.0 s.
              mAutomationMgr.setScale(mAverageSwapTime / (chCount - mSwapTestSkippedChCount));
              mAutomationMgr.show();
            }
          }
        }
      };

  /**
   * Sends message 4166 with a "noChannels" boolean in its data bundle.
   */
  private void sendNoChannelsWarning(boolean isNoChannels) {
    Bundle data = new Bundle();
    data.putBoolean("noChannels", isNoChannels);
    Message msg = mUiHandler.get().obtainMessage(4166);
    msg.setData(data);
    mUiHandler.get().sendMessage(msg);
  }

  /**
   * Runs on the player thread; the flag and the timeout removal happen at once, and the timing and
   * title update are posted to the UI thread.
   */
  private void addSwapTestResult() {
    if (mPreferences.isAutomationTestEnabled() && mNowMeasuringSwapTime) {
      mNowMeasuringSwapTime = false;
      mUiHandler.get().removeCallbacks(mRunnableAutomationSwapTestTimeOut);
      mActivity.runOnUiThread(
          () -> {
            if (mAutoTestCurCh != null) {
              // Elapsed seconds from tuning to the 16405 event; for example a begin time 2350 ms
              // earlier gives 2.35.
              float escapeTime = (System.currentTimeMillis() - mAutoTestBeginTime) / 1000.0f;
              int chCount = MtvChannelManager.getChannelCount(mContext);
              mAverageSwapTime += escapeTime;
              mAutomationMgr.updateTitle(escapeTime, mAutoTestCurCh.name);
              // The next channel is tuned 1000 ms later; once the run count reaches the channel
              // count, the summed time is divided as in the timeout runnable.
              if (mPreferences.getAutomationTestCount() < chCount) {
            	  mUiHandler.get().postDelayed(mRunnableAutotestSwapNextChannel, 1000);
              } else {
                mAutomationMgr.setScale(mAverageSwapTime / (chCount - mSwapTestSkippedChCount));
                mAutomationMgr.show();
              }
            }
          });
    }
  }

  private final Runnable mRunnableAutotestSwapNextChannel =
      () -> {
	   	// Moves to the next channel after the current one, restarts the clock, then arms a fresh
	   	// 15000 ms timeout after removing any pending one.
	   	mAutoTestCurCh = MtvChannelManager.nextChannel(mContext, mAutoTestCurCh);
	     mAutoTestBeginTime = System.currentTimeMillis();
	     startTvPlayer(mAutoTestCurCh);

	     mNowMeasuringSwapTime = true;
	     mUiHandler.get().removeCallbacks(mRunnableAutomationSwapTestTimeOut);
	     mUiHandler.get().postDelayed(mRunnableAutomationSwapTestTimeOut, 15000);
	   };
  private final Runnable mRunnableAutoTestSearch =
      () -> {
        // Deletes all channels (null selection) and calls resetCapture with a fresh start time,
        // the same steps onScanClick takes before a scan.
        MtvChannelManager.deleteChannels(mContext, null);
        mAutoTestBeginTime = System.currentTimeMillis();
        mMtvPlayer.resetCapture();
      };

  /**
   * Tunes a channel, falling back to the latest channel, then to the first channel of the current
   * mode. It returns without tuning when the UI mutex is held, checkRecording is true, or no
   * channel is found.
   */
  private void startTvPlayer(MtvProvider.MtvChannel ch_to_start) {
    if (mMtvUiBase.isUiMutexLocked()) {
      return;
    } else if (checkRecording()) {
      return;
    }
    if (ch_to_start == null) {
      int srcChannel = mPreferences.getLatestChannel();
      ch_to_start = MtvChannelManager.getByPhysicalChannel(mContext, srcChannel);
    }
    if (ch_to_start == null) {
      int mode = mPreferences.isSeamlessChangeOn() ? 2 : 1;
      ch_to_start = MtvChannelManager.getFirstChannel(mContext, mode);
    }
    if (ch_to_start == null) {
      return;
    }
    // Message 1298 with arg1 4103 is sent before selectChannel, whether or not the select
    // succeeds.
    mUiHandler
        .get()
        .sendMessage(
            mUiHandler.get().obtainMessage(1298, 4103, 0));
    // Only a select result of 0 starts playback, holds the UI mutex for 500 ms and clears the
    // scheduled-program state.
    if ((mMtvPlayer != null)
        && (0 == mMtvPlayer.selectChannel(ch_to_start.physicalChannel))) {
      mMtvUiBase.startUiMutexTimer(500);

      if (mPreferences.isWhileScheduledProgram()) {
        mPreferences.setWhileScheduledProgram(false);
      }
      ReservationFinishDialog.peekInstance().ifPresent(dialog -> dialog.stopFinishTimer(true));

      mMtvPlayer.start();
    }
  }

  /**
   * True only when a player exists and its state is 16388.
   */
  boolean checkRecording() {
    if ((mMtvPlayer == null)
        || (mMtvPlayer.getState() != 16388)) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Posted by startUpdateCurrentProgramTimer at the next whole minute; it replaces any running
   * timer so only one sends 12293 updates.
   */
  private Runnable mRunnableStartUpdateCurrentProgramTimer =
      new Runnable() {
        @Override
        public void run() {
          if (mUpdateEPGSeekbarTimer != null) {
            mUpdateEPGSeekbarTimer.cancel();
          }

          mUpdateEPGSeekbarTimer =
              new CountDownTimer(Long.MAX_VALUE, 60000) {
                @Override
                public void onTick(long millisUntilFinished) {
                  mMtvUiBase.onUpdate(12293, null);
                }

                @Override
                public void onFinish() {
                  stopUpdateCurrentProgramTimer();
                }
              };
          mUpdateEPGSeekbarTimer.start();
        }
      };

  private void startUpdateCurrentProgramTimer() {
    stopUpdateCurrentProgramTimer();
    // Delay to the next whole minute of the clock. Example: 45000 ms past the minute gives 60000 -
    // 45000 = 15000 ms; exactly on the minute gives a full 60000.
    int offset = 60000 - (int) (System.currentTimeMillis() % 60000);

    DebugLog.info(TAG, "startUpdateCurrentProgramTimer after : " + offset);
    mUiHandler.get().removeCallbacks(mRunnableStartUpdateCurrentProgramTimer);
    mUiHandler.get().postDelayed(mRunnableStartUpdateCurrentProgramTimer, offset);
  }

  /**
   * Cancels both stages, the pending alignment post and the running timer, so it is safe to call
   * from onStop, onDestroy and the TV tab's onStop.
   */
  private void stopUpdateCurrentProgramTimer() {
    mUiHandler.get().removeCallbacks(mRunnableStartUpdateCurrentProgramTimer);

    if (mUpdateEPGSeekbarTimer != null) {
      mUpdateEPGSeekbarTimer.cancel();
      mUpdateEPGSeekbarTimer = null;
    }
  }

  /**
   * List height is the visible window minus the surface view height, tab bar and surface y offset,
   * plus how far the content is scrolled. Example: 2000 px frame, 600, 150 and 50 px dimens,
   * scroll -200 gives 2000-600-150-50+200 = 1400 px.
   */
  void invalidateProgramListHeight(int scroll) {
    Rect r = new Rect();
    mView.getWindowVisibleDisplayFrame(r);
    Resources res = mContext.getResources();
    int listHeight = r.bottom - r.top;
    listHeight -= res.getDimensionPixelSize(R.dimen.ch_guide_portrait_surfaceview_height);
    listHeight -= res.getDimensionPixelSize(R.dimen.tabs_height);
    listHeight -= res.getDimensionPixelSize(R.dimen.ch_guide_portrait_surfaceview_y_offset);
    listHeight += Math.abs(scroll);
    ((TabTV) mTabs[TAB_ID_TV]).setProgramListViewHeight(listHeight);
  }

  @Override
  public void onThumbnailUpdated() {}

  /**
   * Up/down buttons are enabled only when the player state is not 16388, buttons are not
   * force-dimmed, and more than one channel is visible; with no player they are dimmed. Example: a
   * single visible channel disables both.
   */
  void setChannelNaviDimState() {
    boolean enable = false;
    if (mMtvPlayer != null) {
      enable = mMtvPlayer.getState() != 16388;
      enable = enable && !mMtvUiBase.isForceDimButton();
      enable = enable && MtvChannelManager.countVisibleChannels(mContext) > 1;
    }
    if (mChUpButtonImg != null) {
      Resources res = mContext.getResources();
      mChUpButtonImg.setImageAlpha(enable
          ? res.getInteger(R.integer.alpha_for_enabled_image)
          : res.getInteger(R.integer.alpha_for_disabled_image));
      mChUpButtonImg.setClickable(enable);
      mChUpButtonImg.setEnabled(enable);
    }
    if (mChDownButtonImg != null) {
      Resources res = mContext.getResources();
      mChDownButtonImg.setImageAlpha(enable
          ? res.getInteger(R.integer.alpha_for_enabled_image)
          : res.getInteger(R.integer.alpha_for_disabled_image));
      mChDownButtonImg.setClickable(enable);
      mChDownButtonImg.setEnabled(enable);
    }
    updateShortCut();
  }

  protected void updateShortCut() {
  }

  @Override
  public void onChannelClicked(MtvProvider.MtvChannel channelInfo) {
    DebugLog.debug(TAG, "TabTV:onItemClick");

    if (!canDoActionWhileRecordOrCapture()) {
      return;
    }

    if (channelInfo.getFavoriteState() == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND) {
      onDeleteClicked(channelInfo);
      return;
    }

    // With seamless change on, the matching sub channel is tuned in place of the tapped one when
    // it exists.
    if (mPreferences.isSeamlessChangeOn()) {
      MtvProvider.MtvChannel sub = MtvChannelManager.findSubChannel(mContext, channelInfo);
      if (sub != null) {
        channelInfo = sub;
      }
    }
    // Tapping the channel already playing in the landscape guide sends message 1282 with this OSD
    // instead of retuning.
    if ((channelInfo.physicalChannel == mPreferences.getLatestChannel()) && isLandScapeChGuide) {
      mUiHandler.get().sendMessage(mUiHandler.get().obtainMessage(1282, this));
    } else {
      SaLogger.sendEvent(
          mMtvUiBase.peekUiOsd() instanceof MtvUiOsdMain
              ? SaEvent.EVENT_MAIN_CONTROLLER_SELECT_CHANNEL
              : SaEvent.EVENT_PORTRAIT_CH_LIST_SELECT_CHANNEL);
      startTvPlayer(channelInfo);
    }
  }

  @Override
  public void onChannelLongClicked(MtvProvider.MtvChannel channelInfo) {
    DebugLog.debug(TAG, "TabTV:onItemLongClick");

    if (!canDoActionWhileRecordOrCapture()) {
      return;
    }
    SaLogger.sendEvent(SaEvent.EVENT_PORTRAIT_CH_LIST_DELETE_CH);
    mUiHandler.get().sendMessage(mUiHandler.get().obtainMessage(4164));
  }

  @Override
  public void onDeleteClicked(MtvProvider.MtvChannel channelInfo) {
    // A second request while a dialog is held is ignored, so taps cannot stack dialogs.
    if (!mItemLongClickDialog.isPresent()) {
      AlertDialog.Builder adb = new AlertDialog.Builder(mActivity, R.style.MtvDialogTheme);
      Dialog dialog =
          adb.setMessage(
                  channelInfo.getFavoriteState() == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND
                      ? R.string.remove_channel_from_favorite
                      : R.string.channel_delete_warning)
              .setPositiveButton(
                  channelInfo.getFavoriteState() == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND
                      ? R.string.ok
                      : R.string.remove,
                  (d, which) -> {
                    // For a not-found favorite, only its favorite backup row is deleted and the
                    // list adapter refreshed; the channel rows are left alone.
                    if (channelInfo.getFavoriteState() == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND) {
                      MtvFavoriteBackupManager.deleteFavoriteBackup(
                          mContext, channelInfo.physicalChannel, channelInfo.serviceId);
                      mChannelListFragment.refreshAdapter();
                    } else {
                      // Its paired channel is removed first, then the channel itself, with a
                      // replacement looked up at the same time. Programs of both go as well.
                      deleteMatched(channelInfo);
                      MtvProvider.MtvChannel newCh =
                          MtvChannelManager.removeAndFindReplacement(mContext, channelInfo);
                      MtvProgramManager.deleteProgramsByChannel(mContext, channelInfo.physicalChannel);
                      // Deleting the channel now playing clears the latest channel and tunes the
                      // replacement; when that is null, startTvPlayer falls back to the first
                      // channel of the current mode.
                      if (channelInfo.physicalChannel == mPreferences.getLatestChannel()) {
                        mPreferences.setLatestChannel(-1);
                        startTvPlayer(newCh);
                      }
                      setChannelNaviDimState();
                      // After the last visible channel is removed, message 4165 and the
                      // no-channels warning are both sent.
                      if (!MtvChannelManager.hasVisibleChannels(mContext)) {
                        mUiHandler.get().sendMessage(
                            mUiHandler.get().obtainMessage(4165));
                        sendNoChannelsWarning(true);
                      }
                      SaLogger.sendEvent(SaEvent.EVENT_PORTRAIT_CH_LIST_DELETE_CH_OK);
                    }
                  })
              .setNegativeButton(
                  R.string.cancel,
                  (d, which) -> SaLogger.sendEvent(SaEvent.EVENT_PORTRAIT_CH_LIST_DELETE_CH_CANCEL))
              .create();
      // The flag keeps the dialog full-screen like the guide behind it.
      dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      if (channelInfo.getFavoriteState() == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND) {
        dialog.setTitle(R.string.channel_not_found);
      }
      dialog.setOnDismissListener(mItemLongClickDialogDismissListener);
      dialog.show();
      mItemLongClickDialog = Optional.ofNullable(dialog);
    }
  }

  /**
   * A channel of type 2 is paired with its parent, any other with its sub channel. When a match
   * exists it is deleted along with its programs, so pairs are removed together.
   */
  private void deleteMatched(MtvProvider.MtvChannel channelInfo) {
    MtvProvider.MtvChannel matchedChannel;
    if (channelInfo.type == 2) {
      matchedChannel = MtvChannelManager.findParentChannel(mContext, channelInfo);
    } else {
      matchedChannel = MtvChannelManager.findSubChannel(mContext, channelInfo);
    }
    if (matchedChannel != null) {
      MtvChannelManager.deleteChannels(mContext, matchedChannel.getUri());
      MtvProgramManager.deleteProgramsByChannel(mContext, matchedChannel.physicalChannel);
    }
  }

  /**
   * Per-tab button state: onStart applies the selected style, onStop the unselected one; the
   * colors follow the system button-shape setting.
   */
  abstract class TabLayout {
    Button mTabButton;
    final int TAB_ID;
    protected final Context mContext;

    /**
     * A negative id_tabView means there is no separate tab view, and the button itself gets this
     * OSD as click listener. Both views are tagged with the tab object.
     */
    TabLayout(Context context, int id, int TAB_ID, int id_tabView) {
      this.TAB_ID = TAB_ID;
      mContext = context;
      View tabView = null;
      if (id_tabView >= 0) {
        tabView = mView.findViewById(id_tabView);
      }
      mTabButton = mView.findViewById(id);
      mTabButton.setTag(this);
      if (tabView != null) {
        tabView.setTag(this);
        tabView.setOnClickListener(MtvUiOsdChannelGuideBase.this);
      } else {
        mTabButton.setOnClickListener(MtvUiOsdChannelGuideBase.this);
      }
    }

    public abstract Menu onPrepareOptionsMenu(Menu menu);

    public void onStart() {
      mTabButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      // A repeat limit of -1 makes the selected tab's label scroll as a marquee without end;
      // onStop returns it to an end ellipsis.
      mTabButton.setMarqueeRepeatLimit(-1);
      if (MtvServiceUtils.isButtonShapeEnabled(mContext)) {
        mTabButton.setBackground(mContext.getDrawable(R.drawable.tab_text_button_shape_bg_selected));
        mTabButton.setTextColor(mContext.getColor(R.color.button_shape_bg));
      } else {
        mTabButton.setBackground(null);
        mTabButton.setTextColor(mContext.getColor(R.color.tab_txt_selected));
      }
    }

    public void onStop() {
      mTabButton.setEllipsize(TextUtils.TruncateAt.END);
      if (MtvServiceUtils.isButtonShapeEnabled(mContext)) {
        mTabButton.setBackground(mContext.getDrawable(R.drawable.tab_text_button_shape_bg_unselected));
        mTabButton.setTextColor(mContext.getColor(R.color.button_shape_bg));
      } else {
        mTabButton.setBackground(null);
        mTabButton.setTextColor(mContext.getColor(R.color.tab_txt_unselected));
      }
    }

    public void onConfigurationChanged() {}
  }

  protected class TabLibrary extends TabLayout {
    private ImageView mTabIcon;

    /**
     * Also reached through the tab_library and library_btn cases in onClick, which open the
     * library screen.
     */
    TabLibrary(Activity activity) {
      super(activity, R.id.library_btn, TAB_ID_LIBRARY, R.id.tab_library);
      mTabIcon = mView.findViewById(R.id.library_tab_btn_icon);
      mTabButton.setText(R.string.library);
    }

    @Override
    public Menu onPrepareOptionsMenu(Menu menu) {
      return null;
    }

    /**
     * Shows the new-item icon while a saved file is flagged as new in preferences, and the plain
     * icon otherwise.
     */
    public void invalidate() {
      mTabIcon.setImageResource(
          mPreferences.isNewFileSaved()
              ? R.drawable.library_off_dark_newitem
              : R.drawable.ic_bookmark_off_dark);
    }

    @Override
    public void onStart() {
      super.onStart();
      invalidate();
    }
  }

  /**
   * Holds the program list for the current channel and the view shown when it is empty; the
   * adapter it creates is stored in the outer mProgramsAdapter.
   */
  private class TabTV extends TabLayout implements ProgramListAdapter.ProgramListener {
    private ImageView mTabIcon;

    /**
     * Last program list given to the adapter; refreshProgramsList compares new results with it to
     * decide whether to rebuild.
     */
    private final List<MtvProvider.MtvProgram> mPrograms = new ArrayList<>();
    /**
     * Initialized after the TabLayout constructor runs, reading the outer view; layouts without a
     * program list leave this null and the adapter is not created.
     */
    private RecyclerView mProgramList = mView.findViewById(R.id.program_list);
    private View mNoProgramGuideView = null;

    TabTV(Context context) {
      super(context, R.id.home_btn, TAB_ID_TV, -1);
      if (mProgramList != null) {
        mProgramList.setNestedScrollingEnabled(true);
        mNoProgramGuideView = mView.findViewById(R.id.no_program_guide);
        // Change animations are turned off below, so row changes such as marking row 0 redraw in
        // place.
        mProgramsAdapter = new ProgramListAdapter(this);
        ((SimpleItemAnimator) mProgramList.getItemAnimator()).setSupportsChangeAnimations(false);
        mProgramList.setLayoutManager(new LinearLayoutManager(mContext));
        mProgramList.setAdapter(mProgramsAdapter);
      }
      mTabIcon = mView.findViewById(R.id.home_tab_btn_icon);
    }

    @Override
    public void onExpandedProgramDetail(boolean expand) {
      onExpandProgram(expand);
    }

    /**
     * No options menu is offered while any warning is showing.
     */
    @Override
    public Menu onPrepareOptionsMenu(Menu menu) {
      if (mMtvUiBase.getWarningEnable(WarningType.WARNING_TYPE_ANY)) {
        return null;
      } else {
        return mMtvUiBase.createCommonMenu(menu);
      }
    }

    @Override
    public void onStart() {
      super.onStart();
      View sidebarTab = mView.findViewById(R.id.tab_home);
      if (sidebarTab != null) {
        sidebarTab.setSelected(true);
      }

      // Layouts with a tab icon label the button "home", others "channels".
      if (mTabIcon != null) {
        mTabButton.setText(R.string.home);
      } else {
        mTabButton.setText(R.string.channels);
      }
      if (mTabIcon != null) {
        mTabIcon.setImageResource(R.drawable.ic_home_on_dark);
      }
      // Each start reports whether any visible channel exists, then refreshes the list without
      // forcing a rebuild.
      sendNoChannelsWarning(!MtvChannelManager.hasVisibleChannels(mContext));
      refreshProgramsList(false);
    }

    @Override
    public void onStop() {
      super.onStop();
      mTabButton.setText(R.string.home);
      if (mTabIcon != null) {
        mTabIcon.setImageResource(R.drawable.ic_home_off_dark);
      }
      // Both the list and the empty view are hidden, and the minute timer stops, while another tab
      // is selected.
      if (mProgramList != null) {
        mProgramList.setVisibility(View.GONE);
      }
      if (mNoProgramGuideView != null) {
        mNoProgramGuideView.setVisibility(View.GONE);
      }

      stopUpdateCurrentProgramTimer();
    }

    @Override
    public void onStartRecordingCurrentProgram(int index, MtvProvider.MtvProgram currentProgram) {
      // Refuses with a toast when checkRecording is true or the buffering state is not 20483;
      // otherwise it runs the record option menu item.
      if (mProgramsAdapter == null) {
        return;
      }
      if (checkRecording()) {
        Toast.makeText(
                mContext, mContext.getString(R.string.program_already_being_recorded), Toast.LENGTH_SHORT)
            .show();
      } else if (mMtvPlayer.getBufferingState() != 20483) {
        Toast.makeText(mContext, mContext.getString(R.string.reservation_record_error), Toast.LENGTH_SHORT)
            .show();
      } else {
        mMtvUiBase.doOptionMenu(OptionMenuItem.MTV_OPTION_MENU_RECORD.ordinal());
      }
    }

    /**
     * Lists programs of the current channel from the player's last update time through the next 12
     * hours (43200000 ms); with no programs, shows the channel name and a favorite toggle instead.
     */
    @SuppressLint("DefaultLocale")
    private void refreshProgramsList(boolean isOnUIUpdateProgramList) {
      if (mProgramList == null || mProgramsAdapter == null || mNoProgramGuideView == null) {
        DebugLog.warn(TAG, "Trying to refresh programs list with null views");
        return;
      }

      long currentTimeInMs = mMtvPlayer.getLastUpdateTime();
      MtvProvider.MtvChannel ch = getCurrentChannel();
      List<MtvProvider.MtvProgram> newPrograms =
          MtvProgramManager.getProgramsBetween(
              mContext, ch, currentTimeInMs, currentTimeInMs + 43200000L);

      String time =
          DateUtils.formatDateTime(
              mContext, currentTimeInMs, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
      DebugLog.info(
          TAG,
          String.format("Entering channel %s(%d) at %s", ch.name, ch.virtualChannel, time));

      // The pending-rearrange flag is read, and consumed, only when the rebuild is not already
      // forced by the argument or a detected change, since || stops early.
      if (isOnUIUpdateProgramList
          || isProgramsUpdated(mPrograms, newPrograms)
          || MtvReservationManager.consumeRearrangePending()) {
        mPrograms.clear();
        mPrograms.addAll(newPrograms);
        mProgramsAdapter.setPrograms(mPrograms);

        // After a rebuild, row 0 is marked again when checkRecording is true, because setPrograms
        // replaces the mark.
        if (checkRecording()) {
          mProgramsAdapter.markRecordingAt(0);
        }
      }

      if (!mPrograms.isEmpty()) {
        mProgramList.setVisibility(View.VISIBLE);
        mNoProgramGuideView.setVisibility(View.GONE);
        // Only the portrait guide, and only while shown, updates the channel list's scrolling
        // behavior when programs exist.
        if (isShown() && (MtvUiOsdChannelGuideBase.this instanceof MtvUiOsdChannelGuidePortrait)) {
          ((MtvUiOsdChannelGuidePortrait) MtvUiOsdChannelGuideBase.this).setChannelListScrollingBehavior();
        }
      } else {
        mProgramList.setVisibility(View.GONE);
        mNoProgramGuideView.setVisibility(View.VISIBLE);
        TextView chName = mNoProgramGuideView.findViewById(R.id.channel_name);
        chName.setText(ch.name);

        ImageView favBtn = mNoProgramGuideView.findViewById(R.id.favorite_ch_btn);
        AppBarLayout.LayoutParams lp =
            (AppBarLayout.LayoutParams) mView.findViewById(R.id.collapsing_app_bar).getLayoutParams();
        // Clearing the scroll flag keeps the app bar from collapsing over the empty-guide view.
        lp.setScrollFlags(lp.getScrollFlags()
                            & ~(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL));

        mView.findViewById(R.id.collapsing_app_bar).setLayoutParams(lp);
        MtvProvider.MtvChannel.ChannelFavoriteState favState = ch.getFavoriteState();

        favBtn.setImageResource(
            favState == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET
                ? R.drawable.favorite_dark_on
                : R.drawable.favorite_dark_off);

        favBtn.setContentDescription(
            ch.name
                + ", "
                + mContext
                    .getResources()
                    .getString(
                        favState == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET
                            ? R.string.favorite_selected
                            : R.string.favorite_unselected));

        favBtn.setOnClickListener(
            v -> {
              // Flips the state in the provider and in the local channel object, then redraws the
              // icon and description from the new state, so repeated taps keep toggling.
              boolean isFavorite =
                  ch.getFavoriteState()
                      == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET;
              Uri idUri = ch.getUri();
              MtvChannelManager.updateFavoriteState(
                  mContext,
                  idUri,
                  isFavorite
                      ? MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_NONE
                      : MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET);
              ch.setFavoriteState(
                  isFavorite
                      ? MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_NONE
                      : MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET);
              favBtn.setImageResource(
                  ch.getFavoriteState()
                          == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET
                      ? R.drawable.favorite_dark_on
                      : R.drawable.favorite_dark_off);
              favBtn.setContentDescription(
                  ch.name
                      + ", "
                      + mContext
                          .getResources()
                          .getString(
                              ch.getFavoriteState()
                                      == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET
                                  ? R.string.favorite_selected
                                  : R.string.favorite_unselected));
            });
      }
    }

    /**
     * A missing latest channel gives a blank channel with the default name, so callers always get
     * a non-null channel.
     */
    private MtvProvider.MtvChannel getCurrentChannel() {
      int srcChannel = mPreferences.getLatestChannel();
      MtvProvider.MtvChannel channel = MtvChannelManager.getByPhysicalChannel(mContext, srcChannel);
      if (channel == null) {
        channel = new MtvProvider.MtvChannel();
        channel.name = mContext.getString(R.string.channel_name);
      }
      return channel;
    }

    /**
     * Checks only size, first and last entries. Example: old [A,B,C] and new [A,X,C] count as the
     * same; [A,B] and [A,B,C] differ by size.
     */
    private boolean isProgramsUpdated(
        List<MtvProvider.MtvProgram> list, List<MtvProvider.MtvProgram> newPrograms) {
      if (newPrograms.size() != list.size()) {
        DebugLog.debug(TAG, "isProgramsUpdated need to updated");
        return true;
      } else if (!list.isEmpty() && !newPrograms.isEmpty()) {
        if (!list.get(0).equals(newPrograms.get(0))) {
          DebugLog.debug(TAG, "isProgramsUpdated need to updated");
          return true;
        } else {
          if (list.size() > 1 && newPrograms.size() > 1) {
            if (!list.get(list.size() - 1)
                .equals(newPrograms.get(newPrograms.size() - 1))) {
              DebugLog.debug(TAG, "isProgramsUpdated need to updated");
              return true;
            }
          }
        }
      }
      DebugLog.debug(TAG, "isProgramsUpdated same as before");
      return false;
    }

    /**
     * The list height is set directly in pixels, as computed by invalidateProgramListHeight.
     */
    private void setProgramListViewHeight(int gap) {
      ViewGroup.LayoutParams layoutParams = mProgramList.getLayoutParams();
      layoutParams.height = gap;
      mProgramList.setLayoutParams(layoutParams);
      mProgramList.invalidate();
    }

    View getNoProgramView() {
      return mNoProgramGuideView;
    }

    @Override
    public void onConfigurationChanged() {
      TextView noProgramText = mNoProgramGuideView.findViewById(R.id.no_program_text);
      noProgramText.setText(R.string.no_program_guide);

      refreshProgramsList(true);
    }
  }

  /**
   * Settings tab styling; taps on its views open the settings screen through onClick.
   */
  private class TabSettings extends TabLayout {
    private ImageView mTabIcon;

    TabSettings(Activity activity) {
      super(activity, R.id.settings_btn, TAB_ID_SETTINGS, R.id.tab_settings);
      mTabIcon = mView.findViewById(R.id.settings_tab_btn_icon);
    }

    @Override
    public Menu onPrepareOptionsMenu(Menu menu) {
      return mMtvUiBase.createCommonMenu(menu);
    }

    @Override
    public void onStart() {
      super.onStart();
      mTabButton.setText(R.string.settings);
      // The icon follows the selected state: on in onStart, off in onStop.
      mTabIcon.setImageResource(R.drawable.ic_system_on_dark);
    }

    @Override
    public void onStop() {
      super.onStop();
      mTabIcon.setImageResource(R.drawable.ic_system_off_dark);
    }
  }
}
