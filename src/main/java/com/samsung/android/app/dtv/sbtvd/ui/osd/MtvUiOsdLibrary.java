/*
 * Shows the app's saved files in a two-tab list, recorded videos in one and captured images in the
 * other, and lets the user play a file or pick several to delete. The constructor wires up views
 * and tabs once; onStart installs the toolbar, picks the tab and builds the list through
 * initializeList, and onStop undoes that. Delete mode is shared state across the menu, long
 * presses, the back key and the select-all group, and changeDeleteMode keeps the adapter,
 * checkboxes and action bar in step. Deletion runs on a worker thread that reports back through
 * mInternalUiHandler, and the list is rebuilt afterward.
 */
package com.samsung.android.app.dtv.sbtvd.ui.osd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import app.resources.drawing.RoundDrawHelper;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.BaseOsd;
import com.samsung.android.app.dtv.sbtvd.common.MenuHandler;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface.IMtvUiBase;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface.MtvFile;
import com.samsung.android.app.dtv.sbtvd.common.Osd;
import com.samsung.android.app.dtv.sbtvd.common.OptionMenuItem;
import com.samsung.android.app.dtv.sbtvd.common.StartActivityRequest;
import com.samsung.android.app.dtv.sbtvd.common.WarningType;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.ParentalLock;
import com.samsung.android.app.dtv.sbtvd.system.ThumbnailLoader;
import com.samsung.android.app.dtv.sbtvd.ui.MtvUiFilePlayer;
import com.samsung.android.app.dtv.sbtvd.ui.view.ItemListAdapter;
import com.samsung.android.app.dtv.sbtvd.ui.view.MtvRecyclerView;
import com.samsung.android.app.dtv.sbtvd.ui.view.ReservationFinishDialog;
import com.samsung.android.app.dtv.sbtvd.ui.view.RoundedItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Optional;

/**
 * Serves as the click listener for its own buttons, the tab-change listener for mTabs and the
 * thumbnail loader's update listener, so all of these callbacks land in this one object.
 */
public class MtvUiOsdLibrary extends BaseOsd
        implements
            View.OnClickListener,
            AdapterView.OnItemLongClickListener,
            MenuHandler,
            TabHost.OnTabChangeListener,
            ThumbnailLoader.ThumbnailUpdateListener {

    private static final String TAG = "MtvUiOsdLibrary";

    /**
     * The ordinal of each value doubles as the tab index in mTabs and as the index read from the
     * start bundle's "type" value, so the order here must match the order in which initializeTabs
     * adds the tabs.
     */
    public enum LIBRARY_CONTENT_TYPE {
        LIBRARY_CONTENT_TYPE_RECORDED_FILE,
        LIBRARY_CONTENT_TYPE_CAPTURED_FILE
    }

    /**
     * The tab whose files are currently listed; it is changed by onStart and onTabChanged and read
     * by every reload.
     */
    private LIBRARY_CONTENT_TYPE mLibraryContentType = LIBRARY_CONTENT_TYPE.LIBRARY_CONTENT_TYPE_RECORDED_FILE;
    /**
     * Remembers the tab last passed to initializeList so that a later onStart without a "type"
     * value reopens the same tab; the media observer also reads it to decide whether to react.
     */
    private LIBRARY_CONTENT_TYPE mLastSelectedTab = mLibraryContentType;
    /**
     * True while the list is in multi-select delete mode; it decides whether row taps toggle or
     * play, whether back is consumed and whether the options menu is empty.
     */
    private boolean mIsDeleteMode = false;
    /**
     * The worker created by removeFile; onUpdate checks whether it is still alive before choosing
     * between aborting and resetting delete mode.
     */
    private Thread mFileDeleteThread = null;
    /**
     * Polled by the delete loop before each position, so setting it stops deletion before the next
     * file rather than in the middle of one.
     */
    private boolean mAbortDelete = false;
    /**
     * Message codes understood by mInternalUiHandler: the first opens the progress dialog, the
     * second closes it.
     */
    private static final int SHOW_PROGRESS = 0;
    private static final int FINISH_PROGRESS = 1;

    private final IMtvUiBase mMtvUiBase;
    private final ThumbnailLoader mThumbnailUtils;
    private final AppPreferences mPreferences;
    private final MtvRecyclerView mRecyclerView;
    private MtvFileAdapter mTvFileAdapter;
    /**
     * Holds the files in the same order as the adapter positions, because removeFile maps checked
     * list positions straight to entries in this list.
     */
    private ArrayList<MtvFile> mMtvFilesList = null;
    /**
     * The delete worker talks to this handler, so the dialog work runs on the handler's looper
     * thread rather than on the worker.
     */
    private final Handler mInternalUiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            DebugLog.debug(TAG, "mUiHandler.handleMessage what=" + msg.what);
            switch (msg.what) {
                case SHOW_PROGRESS:
                    // A new dialog is built on every show request, and the field is replaced, so
                    // only the most recent dialog can be dismissed later.
                    mProgressDialog = new ProgressDialog(mContext);
                    mProgressDialog.setTitle(R.string.delete);
                    mProgressDialog.setMessage(mContext.getString(R.string.processing));
                    mProgressDialog.setIndeterminate(true);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    break;
                case FINISH_PROGRESS:
                    // The dialog may already be gone, for example after messages were cleared in
                    // onStop, so a finish request without a dialog does nothing.
                    if (mProgressDialog == null) {
                        break;
                    }
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                    break;
            }
        }
    };
    private MtvController mMtvPlayer = null;
    private ProgressDialog mProgressDialog;
    /**
     * Non-null only while the delete confirmation is on screen; the dialog's dismiss listener and
     * dismissDeleteDialog both reset it.
     */
    private AlertDialog mDeleteDialog = null;
    /**
     * Makes the posted layout-weight change in onStart run only on the first start of this
     * instance.
     */
    private boolean mIsFirstShow = true;
    /**
     * Non-null only while registered; it is registered for the captured tab and removed for the
     * recorded tab, on stop and on destroy.
     */
    private ContentObserver mMediaProviderObserver = null;
    private final View mEmptyView;
    private final TabHost mTabs;
    private final Button mHowToCaptureGIF;

    /* delete mode UI */
    private final View mActionModeRemove;
    private final ImageButton mActionbarRemoveBtn;
    private final TextView mSelectCountText;
    private final CheckBox mAllCheck;
    private final ViewGroup mAllCheckGroup;

    private final RecyclerView.LayoutManager mLayoutManager;
    /**
     * These initializers read mView, which works because Java runs field initializers after the
     * superclass constructor has inflated the layout.
     */
    private final AppBarLayout mAppbarLayout = mView.findViewById(R.id.app_bar);
    private final Toolbar mToolbar = mView.findViewById(R.id.toolbar);

    private final AppBarLayout.OnOffsetChangedListener mAppbarOffsetListener;

    /**
     * Builds the layout through BaseOsd with a dark background, finds the views and attaches
     * listeners; the list itself is not filled until onStart, since the player controller is
     * fetched there.
     */
    public MtvUiOsdLibrary(IMtvUiBase mtvUi) {
        super(
                mtvUi.getContext(),
                R.layout.ctrl_library,
                Color.valueOf(mtvUi.getContext().getColor(R.color.default_background_dark)),
                false);
        mMtvUiBase = mtvUi;
        mThumbnailUtils = ThumbnailLoader.getInstance();
        mPreferences = AppPreferences.obtain(mContext);

        mRecyclerView = mView.findViewById(R.id.library_listview);
        // Draws rounded corners on list items with radius 15; each row reports which corners to
        // round through its roundMode.
        RoundDrawHelper roundConer = new RoundDrawHelper(mContext, true);
        roundConer.setCornerColor(15, mContext.getResources().getColor(R.color.round_coner, null));
        mRecyclerView.addItemDecoration(new RoundedItemDecoration(roundConer));
        mRecyclerView.setNestedScrollingEnabled(true);

        mEmptyView = mView.findViewById(R.id.empty_list_view_scroll);
        mEmptyView.setNestedScrollingEnabled(true);
        // The list view switches to the empty-state view when the adapter has no items.
        mRecyclerView.setEmptyView(mEmptyView);
        mTabs = mView.findViewById(R.id.list_tab_host);
        // Tabs are built before the capture-help button is looked up; initializeTabs keeps its own
        // listener detached while adding tabs, so no list reload runs this early.
        initializeTabs();
        mHowToCaptureGIF = mView.findViewById(R.id.how_to_capture_gifs);
        mHowToCaptureGIF.setOnClickListener(this);

        /* delete mode UI */
        mActionModeRemove = mView.findViewById(R.id.actionmode_remove);
        mActionbarRemoveBtn = mActionModeRemove.findViewById(R.id.actionbar_remove_btn);
        mActionbarRemoveBtn.setOnClickListener(this);

        mSelectCountText = mView.findViewById(R.id.action_mode_title);
        mAllCheck = mView.findViewById(R.id.actionbar_check_all);

        mAllCheckGroup = mView.findViewById(R.id.remove_action_check_group);
        mAllCheckGroup.setOnClickListener(this);
        initBottomTabMenu();
        mLayoutManager = new LinearLayoutManager(mContext);
        // Resizes the empty-state view as the app bar collapses so that it fills the space left
        // below the toolbar and tabs. Fully collapsed (the absolute offset equals the scroll
        // range) gives MATCH_PARENT. Otherwise, with a 2200 px visible frame, a 150 px toolbar, a
        // 100 px tab widget, a 120 px tabs_height and 300 px of the 500 px range still open
        // (offset -200), the height is 2200-150-100-120-300 = 1530 px.
        mAppbarOffsetListener =
                (appBarLayout, verticalOffset) -> {
                    Rect visibleRect = new Rect();
                    appBarLayout.getWindowVisibleDisplayFrame(visibleRect);
                    Resources resources = mContext.getResources();
                    ViewGroup.LayoutParams params = mEmptyView.getLayoutParams();
                    if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        int toolbarHeight =
                                resources.getDimensionPixelSize(R.dimen.toolbar_height);
                        params.height =
                                visibleRect.bottom
                                        - visibleRect.top
                                        - toolbarHeight
                                        - mView.findViewById(android.R.id.tabs).getHeight()
                                        - resources.getDimensionPixelSize(R.dimen.tabs_height)
                                        - (appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset));
                    }
                    mEmptyView.requestLayout();
                };
    }

    /**
     * Read by the media observer to tell whether the captured tab is the one on show.
     */
    public LIBRARY_CONTENT_TYPE getLastTab() {
        return mLastSelectedTab;
    }

    @Override
    public Osd.SupportedOrientation getSupportedOrientation() {
        return Osd.SupportedOrientation.SUPPORT_PORTRAIT_ONLY;
    }

    /**
     * Back is consumed only in delete mode, where it returns to the normal list instead of leaving
     * the screen.
     */
    @Override
    public boolean needToConsumeBackKey() {
        return mIsDeleteMode;
    }

    @Override
    public void onBackPressed() {
        // Sends back presses through onUpdate's 1296 case, which leaves delete mode when it is on
        // and otherwise does nothing.
        onUpdate(1296, null);
    }

    /**
     * Handles the remove button, the capture-help button and the select-all group; any other view
     * is ignored.
     */
    @Override
    public void onClick(View v) {
        int i, selectedItemCount;

        switch (v.getId()) {
            case R.id.actionbar_remove_btn:
                // Taps that come while the shared UI mutex is held are dropped, and a 500 ms lock
                // then guards against a double tap opening two confirmation dialogs.
                if (mMtvUiBase.isUiMutexLocked()) {
                    break;
                }
                mMtvUiBase.startUiMutexTimer(500);
                selectedItemCount = 0;
                // Counts checked rows by testing every adapter position, so the warning text
                // matches the current selection even if the title count is stale.
                int itemCount = mRecyclerView.getAdapter().getItemCount();
                for (i = 0; i < itemCount; i++) {
                    if (mRecyclerView.isItemChecked(i)) {
                        selectedItemCount++;
                    }
                }
                // One selected file picks the singular warning; any other count picks the plural
                // one, with the count given as the format argument.
                String deleteWarningMsg =
                        mContext.getResources()
                                .getString(
                                        (selectedItemCount == 1)
                                                ? R.string.one_file_delete_warning
                                                : R.string.multi_file_delete_warning,
                                        selectedItemCount);
                SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LIBRARY_DELETE_ACTION_BAR);
                // Any earlier confirmation dialog is closed first so that only one is live and
                // mDeleteDialog refers to it.
                dismissDeleteDialog();

                AlertDialog.Builder b = new AlertDialog.Builder(mContext, R.style.MtvDialogTheme);
                b.setMessage(deleteWarningMsg);
                b.setPositiveButton(
                        R.string.delete,
                        (dialog, which) -> {
                            // Deletion starts only after the user confirms; cancelling only logs
                            // an event and leaves the selection intact.
                            removeFile();
                            SaLogger.sendEvent(
                                    SaEventMap.SaEvent.EVENT_LIBRARY_DELETE_FILE_CONFIRM);
                        });
                b.setNegativeButton(
                        R.string.cancel,
                        (dialog, which) -> {
                            SaLogger.sendEvent(
                                    SaEventMap.SaEvent.EVENT_LIBRARY_DELETE_FILE_CANCEL);
                        });
                // Clears the field when the user closes the dialog; dismissDeleteDialog detaches
                // this listener before dismissing and clears the field itself.
                b.setOnDismissListener(dialog -> mDeleteDialog = null);

                mDeleteDialog = b.create();
                mDeleteDialog.show();
                break;

            case R.id.how_to_capture_gifs:
                {
                    // Closes the library first, then asks the UI base to push the portrait channel
                    // guide with the flag that opens its GIF help.
                    closeLibrary();
                    Bundle bundleData = new Bundle();
                    bundleData.putString("class", "MtvUiOsdChannelGuidePortrait");
                    bundleData.putBoolean("showGifHelp", true);
                    mMtvUiBase.pushUiOsd(bundleData);
                }
                break;

            case R.id.remove_action_check_group:
                // The checkbox is flipped first and its new state then drives every row. When
                // checked, selectedItemCount stays at the total (for example 7 rows gives 7); when
                // unchecked it is reset to 0. The accessibility description is rebuilt to match.
                int totalCount = selectedItemCount = mRecyclerView.getCount();
                mAllCheck.setChecked(!mAllCheck.isChecked());
                if (mAllCheck.isChecked()) {
                    for (i = 0; i < totalCount; i++) {
                        mRecyclerView.setItemChecked(i, true);
                    }
                    mAllCheckGroup.setContentDescription(
                            mContext.getResources()
                                    .getString(
                                            R.string.item_selected,
                                            selectedItemCount)
                                    + ","
                                    + mContext.getResources()
                                            .getString(
                                                    R.string.deselect_all)
                                    + ","
                                    + mContext.getResources()
                                            .getString(
                                                    R.string.checkbox)
                                    + "."
                                    + mContext.getResources()
                                            .getString(
                                                    R.string.checked));
                } else {
                    for (i = 0; i < totalCount; i++) {
                        mRecyclerView.setItemChecked(i, false);
                    }
                    selectedItemCount = 0;
                    mAllCheckGroup.setContentDescription(
                            mContext.getResources()
                                    .getString(
                                            R.string
                                                    .item_not_selected)
                                    + ","
                                    + mContext.getResources()
                                            .getString(
                                                    R.string.select_all)
                                    + ","
                                    + mContext.getResources()
                                            .getString(
                                                    R.string.checkbox)
                                    + "."
                                    + mContext.getResources()
                                            .getString(
                                                    R.string
                                                            .not_checked));
                }
                // Rebinding every row is needed because each row's checkbox and background are
                // drawn from the checked state only in onBindViewHolder.
                mRecyclerView.getAdapter().notifyDataSetChanged();
                updateSelectedCount(selectedItemCount);

                SaLogger.sendEvent(
                        SaEventMap.SaEvent.EVENT_LIBRARY_SELECT_ALL.setDetail(
                                mAllCheck.isChecked() ? "ON" : "OFF"));
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onConfigurationChanged(Configuration newConfig) {
        // Only a locale change is handled: texts set in code are reloaded from resources because
        // they do not update on their own. The method always returns false.
        if (isLocaleChanged(newConfig)) {
            ((TextView) mView.findViewById(R.id.library_btn)).setText(R.string.library);
            ((TextView) mView.findViewById(R.id.settings_btn)).setText(R.string.settings);
            ((TextView) mView.findViewById(R.id.home_btn)).setText(R.string.home);
            ((TextView) mActionModeRemove.findViewById(R.id.all_check_text)).setText(R.string.all);
            ((TextView) mView.findViewById(R.id.how_to_capture_gifs))
                    .setText(R.string.how_to_capture_gifs);
            refreshTabs();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Removes the media observer, pending dialog messages and the app bar listener so that
        // none of them calls back into a destroyed screen.
        super.onDestroy();
        unregisterContentObserver();
        mInternalUiHandler.removeCallbacksAndMessages(null);
        mAppbarLayout.removeOnOffsetChangedListener(mAppbarOffsetListener);
    }

    @Override
    public boolean onItemLongClick(
            AdapterView<?> parent, View view, int position, long id) {
        // Returns false and consumes nothing; row long presses are handled by the adapter listener
        // set in initializeList.
        return false;
    }

    // MenuHandler interface
    @Override
    public Menu onMenuCreate(Menu menu) {
        // The menu is rebuilt from empty on every call. Delete mode shows no items, and the common
        // menu is added only when the list has at least one file.
        menu.clear();
        if (mIsDeleteMode) {
            return menu;
        }

        /* DeleteMenu never happen during DeleteMode */
        if (hasItemsOnList()) {
            mMtvUiBase.createCommonMenu(menu);
        }
        return menu;
    }

    // MenuHandler interface
    @Override
    public boolean onMenuSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            mMtvUiBase.openHome();
            closeLibrary();
            return true;
        }
        // Menu item ids other than home are used directly as OptionMenuItem ordinals, so each id
        // must be a valid ordinal or values()[] throws. Only the delete item has an action here;
        // every selection is reported as handled.
        OptionMenuItem opt = OptionMenuItem.values()[menuItem.getItemId()];
        if (opt == OptionMenuItem.MTV_OPTION_MENU_DELETE) {
            SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LIBRARY_MORE_DELETE);
            changeDeleteMode(true);
        }
        return true;
    }

    /**
     * Starts the screen: installs the toolbar as the action bar, resets the saved-file flag, picks
     * the tab and fills the list.
     */
    @Override
    public void onStart(Bundle data) {
        ((AppCompatActivity) mContext).setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(mContext.getColor(R.color.text_common_color));
        mAppbarLayout.addOnOffsetChangedListener(mAppbarOffsetListener);
        mPreferences.setNewFileSaved(false);
        mPreferences.setCurrentTab(1);
        // A "type" of 0 or more selects that enum ordinal, so 1 opens captured files. A missing
        // value gives -1, which reopens the tab last shown.
        int viewType = data.getInt("type", -1);
        DebugLog.info(TAG, "library viewType : " + viewType + " mLastSelectedTab:" + mLastSelectedTab);
        mLibraryContentType = viewType >= 0 ? LIBRARY_CONTENT_TYPE.values()[viewType] : mLastSelectedTab;
        // The controller must be set before initializeList below, which lists files through it.
        mMtvPlayer = MtvController.getInstance();
        updateActionMode();
        mView.findViewById(R.id.tab_view).setVisibility(View.VISIBLE);
        mView.findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
        // When the index differs from the current tab, TabHost calls onTabChanged, which rebuilds
        // the list once here and again in initializeList below.
        mTabs.setCurrentTab(mLibraryContentType.ordinal());

        // The tab widget's layout size is set to zero in both directions.
        ViewGroup.LayoutParams thumbnailParams = mTabs.getTabWidget().getLayoutParams();
        thumbnailParams.width = 0;
        thumbnailParams.height = 0;
        super.onStart(data);
        initializeList(mLibraryContentType, false);
        // Registered on every start and cleared in onStop, so thumbnail updates refresh this list
        // only while it is shown.
        ThumbnailLoader.setListener(this);
        // The weight change is posted to the base handler, so it runs after the current start work
        // finishes, and only on the first start.
        if (mIsFirstShow) {
            mIsFirstShow = false;
            mMtvUiBase.getHandler().post(
                    () -> {
                        View parent = mView.findViewById(R.id.library_parent);
                        if (parent != null) {
                            LinearLayout.LayoutParams lp =
                                    (LinearLayout.LayoutParams) parent.getLayoutParams();
                            lp.weight = 1;
                            parent.setLayoutParams(lp);
                        }
                    });
        }
    }

    /**
     * Tears down in the reverse order of onStart: the observer, delete mode, pending dialog
     * messages, the thumbnail loader and its listener, the confirmation dialog, the app bar
     * listener and finally the action bar.
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterContentObserver();
        // Clears the delete-mode flag and checkboxes; the adapter keeps its selection mode, but
        // the next initializeList builds a new adapter from the cleared flag.
        enableDeleteMode(false);
        mInternalUiHandler.removeCallbacksAndMessages(null);
        ThumbnailLoader.shutdown();
        ThumbnailLoader.setListener(null);

        dismissDeleteDialog();
        mAppbarLayout.removeOnOffsetChangedListener(mAppbarOffsetListener);
        ((AppCompatActivity) mContext).setSupportActionBar(null);
    }

    /**
     * Tab ids are the enum names set in initializeTabs; the recorded id selects videos, and any
     * other id falls through to captured files.
     */
    @Override
    public void onTabChanged(String tabId) {
        if (LIBRARY_CONTENT_TYPE.LIBRARY_CONTENT_TYPE_RECORDED_FILE.toString().equals(tabId)) {
            mLibraryContentType = LIBRARY_CONTENT_TYPE.LIBRARY_CONTENT_TYPE_RECORDED_FILE;
            SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LIBRARY_TAB_RECORDED);
        } else {
            mLibraryContentType = LIBRARY_CONTENT_TYPE.LIBRARY_CONTENT_TYPE_CAPTURED_FILE;
        }
        initializeList(mLibraryContentType, false);
    }

    @Override
    public void onThumbnailUpdated() {
        if (!(mLibraryContentType == LIBRARY_CONTENT_TYPE.LIBRARY_CONTENT_TYPE_RECORDED_FILE
                || mLibraryContentType == LIBRARY_CONTENT_TYPE.LIBRARY_CONTENT_TYPE_CAPTURED_FILE))
            return;
        // Posted to the UI base handler so that the adapter is refreshed on that handler's thread,
        // whatever thread the thumbnail loader calls from.
        mMtvUiBase.getHandler().post(
                () -> {
                    if (mTvFileAdapter != null) {
                        mTvFileAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onUpdate(int what, Object data) {
        DebugLog.debug(TAG, "onUpdate: what=" + what);
        // 12301 reloads the current tab and keeps the scroll position. 4148 asks a running delete
        // to stop; with no delete running it leaves delete mode, reloads and closes the dialog.
        // 1296 leaves delete mode. 12316 refreshes the capture-help button. Other codes are
        // ignored.
        switch (what) {
            case 12301:
                DebugLog.debug(TAG, "update file list");
                initializeList(mLibraryContentType, true);
                break;

            case 4148:
                // While the worker is alive, only the abort flag is set; its own posted reset then
                // leaves delete mode and reloads the list.
                if (mFileDeleteThread != null && mFileDeleteThread.isAlive()) {
                    mAbortDelete = true;
                } else {
                    enableDeleteMode(false);
                    initializeList(mLibraryContentType, false);
                    dismissDeleteDialog();
                }
                break;

            case 1296:
                if (mIsDeleteMode) {
                    changeDeleteMode(false);
                    break;
                }
                break;
            case 12316:
                invalidateHowToCaptureButton();
                break;
            default:
                break;
        }
    }

    /**
     * Switches delete mode and keeps the adapter, action bar and checkboxes in step; calls that
     * ask for the current mode do nothing. Extra positions are checked when entering, and
     * positions past the row count are skipped. A long press on row 3 of 5 passes {3}, checks that
     * row, leaves select-all unchecked and shows a count of 1.
     */
    private void changeDeleteMode(boolean deleteMode, int... arg) {
        if (mIsDeleteMode == deleteMode) {
            return;
        }

        mIsDeleteMode = deleteMode;
        enableDeleteMode(mIsDeleteMode);
        updateActionMode();
        if (mTvFileAdapter != null) {
            mTvFileAdapter.setSelectionMode(mIsDeleteMode);
            mTvFileAdapter.notifyDataSetChanged();
        }
        // After entering delete mode, the select-all box and title are refreshed from the real
        // checked count.
        if (mIsDeleteMode) {
            if (arg != null && arg.length > 0) {
                int itemCount = mRecyclerView.getCount();
                Arrays.stream(arg)
                        .forEach(
                                i -> {
                                    if (i < itemCount) {
                                        mRecyclerView.setItemChecked(i, true);
                                    }
                                });
                mAllCheck.setChecked(arg.length == mRecyclerView.getCount());
                mAllCheck.jumpDrawablesToCurrentState();
            }
            checkItemCount(mRecyclerView.getAdapter().getItemCount());
        }
    }

    /**
     * Select-all is ticked only when every row is checked, so 5 of 5 ticks it and 4 of 5 clears
     * it; the title and remove button follow the checked count.
     */
    private void checkItemCount(int itemCount) {
        int checkedItem = mRecyclerView.getCheckedCount();
        mAllCheck.setChecked(itemCount == checkedItem);
        updateSelectedCount(checkedItem);
    }

    /**
     * Asks the UI base handler, with message 1282 carrying this screen, to close the library
     * rather than closing it directly.
     */
    private void closeLibrary() {
        Handler h = mMtvUiBase.getHandler();
        h.sendMessage(h.obtainMessage(1282, this));
    }

    /**
     * Inflates a tab indicator with no parent and sets its title, which refreshTabs later finds
     * again through android.R.id.title.
     */
    private View createTabView(String text) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.tab_indicator_dark, null);
        TextView tv = v.findViewById(android.R.id.title);
        tv.setText(text);
        return v;
    }

    /**
     * The dismiss listener is detached before dismissing so that the field is cleared here, once,
     * and not again by the listener.
     */
    private void dismissDeleteDialog() {
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.setOnDismissListener(null);
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
        }
    }

    /**
     * Switches the list's choice mode and enables or disables the tabs and the bottom home and
     * settings tabs. Leaving delete mode also unchecks select-all without animation. The adapter
     * and action bar are not touched; changeDeleteMode updates them.
     */
    private void enableDeleteMode(boolean enable) {
        mIsDeleteMode = enable;
        mRecyclerView.setChoiceMode(mIsDeleteMode);
        mTabs.getTabWidget().setEnabled(!mIsDeleteMode);
        if (!enable) {
            if (mAllCheck != null) {
                mAllCheck.setChecked(false);
                mAllCheck.jumpDrawablesToCurrentState();
            }
        }
        mView.findViewById(R.id.tab_home).setEnabled(!mIsDeleteMode);
        mView.findViewById(R.id.tab_settings).setEnabled(!mIsDeleteMode);
    }

    /**
     * False when no adapter is set yet or the list has no rows; the options menu is built only
     * when this is true.
     */
    private boolean hasItemsOnList() {
        return mRecyclerView.getAdapter() != null && mRecyclerView.getCount() > 0;
    }

    /**
     * Marks Library as the selected bottom tab and styles the three bottom buttons, using outlined
     * backgrounds when the system button-shape setting is on and plain colored text otherwise.
     * Home and settings close the library before opening their screen.
     */
    private void initBottomTabMenu() {
        Button homeBtn = mView.findViewById(R.id.home_btn);
        Button libraryBtn = mView.findViewById(R.id.library_btn);
        Button settingsBtn = mView.findViewById(R.id.settings_btn);
        ImageView libIcon = mView.findViewById(R.id.library_tab_btn_icon);
        View library = mView.findViewById(R.id.tab_library);
        if (library != null) library.setSelected(true);
        if (MtvServiceUtils.isButtonShapeEnabled(mContext)) {
            homeBtn.setBackground(
                    mContext.getDrawable(R.drawable.tab_text_button_shape_bg_unselected));
            homeBtn.setTextColor(mContext.getColor(R.color.button_shape_bg));

            libraryBtn.setBackground(
                    mContext.getDrawable(R.drawable.tab_text_button_shape_bg_selected));
            libraryBtn.setTextColor(mContext.getColor(R.color.button_shape_bg));

            settingsBtn.setBackground(
                    mContext.getDrawable(R.drawable.tab_text_button_shape_bg_unselected));
            settingsBtn.setTextColor(mContext.getColor(R.color.button_shape_bg));
        } else {
            homeBtn.setBackground(null);
            homeBtn.setTextColor(mContext.getColor(R.color.tab_txt_unselected));
            libraryBtn.setBackground(null);
            libraryBtn.setTextColor(mContext.getColor(R.color.tab_txt_selected));
            settingsBtn.setBackground(null);
            settingsBtn.setTextColor(mContext.getColor(R.color.tab_txt_unselected));
        }
        if (libIcon != null) {
            libIcon.setImageResource(R.drawable.ic_bookmark_on_dark);
        }
        View homeTab = mView.findViewById(R.id.tab_home);
        if (homeTab != null) {
            homeTab.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Bottom tabs are ignored in delete mode as well as disabled by
                            // enableDeleteMode.
                            if (!mIsDeleteMode) {
                                SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LIBRARY_TAB);
                                closeLibrary();
                                mMtvUiBase.openHome();
                            }
                        }
                    });
        }
        View settingsTab = mView.findViewById(R.id.tab_settings);
        if (settingsTab != null) {
            settingsTab.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!mIsDeleteMode) {
                                SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_SETTINGS_TAB);
                                closeLibrary();
                                mMtvUiBase.openSettings();
                            }
                        }
                    });
        }
    }

    /**
     * Rebuilds the list for a tab: it refreshes the menu, help button, empty-state text and
     * observer, reloads files from the controller, filters them to the tab and installs a new
     * adapter with click handlers. With saveState the scroll position is saved before the adapter
     * swap and restored after.
     */
    private void initializeList(LIBRARY_CONTENT_TYPE contentType, boolean saveState) {
        ((Activity) mContext).invalidateOptionsMenu();
        mRecyclerView.setChoiceMode(mIsDeleteMode);

        TextView emptyListTextView = mView.findViewById(R.id.empty_list_text);

        if (saveState) {
            mRecyclerView.saveLayoutState();
        }

        invalidateHowToCaptureButton();

        // Recorded before the file list is rebuilt, so the observer and a later onStart see the
        // tab just chosen.
        mLastSelectedTab = contentType;
        if (contentType == LIBRARY_CONTENT_TYPE.LIBRARY_CONTENT_TYPE_RECORDED_FILE) {
            emptyListTextView.setText(mContext.getString(R.string.no_recorded_videos));
            // The media observer only matters for captured images, so it is removed on the
            // recorded tab and registered on the captured tab.
            unregisterContentObserver();
        } else {
            emptyListTextView.setText(mContext.getString(R.string.no_captured_gifs));
            registerContentObserver();
        }
        // The list is reused and cleared rather than replaced, and is filled below in the same
        // order as the adapter array so that positions line up for removeFile.
        if (mMtvFilesList == null) {
            mMtvFilesList = new ArrayList<>();
        } else {
            mMtvFilesList.clear();
        }
        // Every file is fetched and then filtered: videos for the recorded tab, images for the
        // captured tab. With 3 videos and 2 images, the captured tab lists 2.
        MtvFile[] fileList = mMtvPlayer.listFiles(mContext);
        if (fileList != null && fileList.length != 0) {
            fileList =
                    Arrays.stream(fileList)
                            .filter(
                                    f -> {
                                        return contentType
                                                        == LIBRARY_CONTENT_TYPE
                                                                .LIBRARY_CONTENT_TYPE_RECORDED_FILE
                                                ? f.isVideo()
                                                : f.isImage();
                                    })
                            .toArray(MtvFile[]::new);
            Collections.addAll(mMtvFilesList, fileList);
        }
        // A null listing gives an adapter with no items; otherwise the adapter gets the filtered
        // array, or the empty array as returned.
        mTvFileAdapter =
                (fileList == null)
                        ? new MtvFileAdapter(mIsDeleteMode)
                        : new MtvFileAdapter(fileList, mIsDeleteMode);
        mRecyclerView.setAdapter(mTvFileAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // In delete mode a tap flips the row's check state; otherwise the file is played only if
        // the broadcast controller is ready, and taps are ignored until it is.
        mTvFileAdapter.setOnItemClickListener(
                (v, idx) -> {
                    if (mIsDeleteMode) {
                        mTvFileAdapter.toggle(idx, mRecyclerView.isItemChecked(idx));
                    } else if (mMtvPlayer.isBroadcastReady()) {
                        SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LIBRARY_SELECT_FILE);
                        startPlayer((MtvFile) v.getTag());
                    }
                });
        // A long press outside delete mode enters it with the pressed row checked; it always
        // returns true so that no click follows.
        mTvFileAdapter.setOnItemLongClickListener(
                (v, postion) -> {
                    if (!mIsDeleteMode) {
                        changeDeleteMode(true, postion);
                    }
                    return true;
                });
        // In choice mode the new adapter's select-all box and title are synced with the checked
        // rows.
        if (mRecyclerView.isChoiceMode()) {
            checkItemCount(mRecyclerView.getAdapter().getItemCount());
        }
        if (saveState) {
            mRecyclerView.restoreLayoutState();
        }
        // Runs last so that the action bar reflects delete mode after the reload.
        updateActionMode();
    }

    /**
     * The change listener is detached while tabs are added because adding the first tab makes it
     * current, which would otherwise call onTabChanged and reload the list before the controller
     * and help button exist. Each tab id is its enum name.
     */
    private void initializeTabs() {
        mTabs.setOnTabChangedListener(null);
        mTabs.setup();
        TabHost.TabSpec recordSpec =
                mTabs.newTabSpec(
                                LIBRARY_CONTENT_TYPE.LIBRARY_CONTENT_TYPE_RECORDED_FILE.toString())
                        .setIndicator(createTabView(mContext.getString(R.string.recorded)))
                        .setContent(android.R.id.tabcontent);

        TabHost.TabSpec captureSpec =
                mTabs.newTabSpec(
                                LIBRARY_CONTENT_TYPE.LIBRARY_CONTENT_TYPE_CAPTURED_FILE.toString())
                        .setIndicator(createTabView(mContext.getString(R.string.captured)))
                        .setContent(android.R.id.tabcontent);

        mTabs.addTab(recordSpec);
        mTabs.addTab(captureSpec);
        mTabs.setOnTabChangedListener(this);
    }

    /**
     * The help button shows only on the captured tab while no warning is active. INVISIBLE rather
     * than GONE keeps its space in the layout.
     */
    private void invalidateHowToCaptureButton() {
        if (mLibraryContentType == LIBRARY_CONTENT_TYPE.LIBRARY_CONTENT_TYPE_CAPTURED_FILE
                && !mMtvUiBase.getWarningEnable(WarningType.WARNING_TYPE_ANY)) {
            mHowToCaptureGIF.setVisibility(View.VISIBLE);
        } else {
            mHowToCaptureGIF.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the off-hook state counts as a call; a ringing phone or a missing telephony service
     * gives false.
     */
    private boolean isCalling() {
        TelephonyManager telephonyManager =
                (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null
                && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            DebugLog.debug(TAG, "isCalling");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registers at most one observer for external image media. When it fires, the image count from
     * the controller is compared with the adapter count, and the list is reloaded only if they
     * differ: 4 before and 5 now reloads, 4 and 4 does not.
     */
    private void registerContentObserver() {
        ContentResolver contentResolver = mContext.getContentResolver();
        if (mMediaProviderObserver == null) {
            mMediaProviderObserver =
                    new ContentObserver(mMtvUiBase.getHandler()) {
                        @Override
                        public void onChange(boolean selfChange) {
                            if (MtvUiOsdLibrary.this.getLastTab()
                                            == LIBRARY_CONTENT_TYPE
                                                    .LIBRARY_CONTENT_TYPE_CAPTURED_FILE
                                    && mTvFileAdapter != null) {
                                int preCount = mTvFileAdapter.getItemCount();
                                int newCount =
                                        Optional.ofNullable(
                                                        mMtvPlayer.listFiles(
                                                                MtvUiOsdLibrary.this.mContext))
                                                .map(
                                                        f ->
                                                                (int)
                                                                        Arrays.stream(f)
                                                                                .filter(
                                                                                        file ->
                                                                                                file
                                                                                                        .isImage())
                                                                                .count())
                                                .orElse(0);
                                DebugLog.debug(
                                        TAG,
                                        "mMediaProviderObserver prev : "
                                                + preCount
                                                + " new : "
                                                + newCount);
                                if (preCount != newCount) {
                                    /*
                                     * Reload only when the number of captured files changed
                                     */
                                    initializeList(mLibraryContentType, false);
                                }
                            }
                        }
                    };
            contentResolver.registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mMediaProviderObserver);
            DebugLog.debug(TAG, "mMediaProviderObserver registered");
        }
    }

    /**
     * Deletes checked files on a new thread. Positions 0 to size-1 are walked, and each checked
     * position's file is deleted and rescanned. For 5 files with positions 1 and 3 checked, 2
     * files go and the toast reports 2. A progress dialog brackets the work, and an abort stops
     * the walk before the next position.
     */
    private void removeFile() {
        mAbortDelete = false;
        mFileDeleteThread =
                new Thread(
                        () -> {
                            // With no file list loaded, the thread ends without showing progress
                            // or touching delete mode.
                            if (mMtvFilesList != null) {
                                mInternalUiHandler.sendEmptyMessage(SHOW_PROGRESS);
                                int scanFileCount = 0;
                                int checkedCount = 0;
                                int totalCount = mMtvFilesList.size();
                                while (checkedCount < totalCount && !mAbortDelete) {
                                    if (mMtvPlayer != null
                                            && mRecyclerView.isItemChecked(checkedCount)) {
                                        DebugLog.info(
                                                TAG,
                                                "mMtvPlayer.deleteFile(index) call..");
                                        MtvFile f = mMtvFilesList.get(checkedCount);
                                        mMtvPlayer.deleteFile(f);
                                        // Each deleted path is passed to a media scan so that the
                                        // media store drops its entry.
                                        MtvServiceUtils.scanMediaFile(mContext, f.mFilePath, null);
                                        scanFileCount++;
                                    }
                                    checkedCount++;
                                }
                                mInternalUiHandler.sendEmptyMessage(FINISH_PROGRESS);
                                final int scanFileCnt = scanFileCount;
                                // Posted to the same handler after the finish message, so the
                                // dialog closes before delete mode is reset and the list is
                                // reloaded with its scroll position kept.
                                mInternalUiHandler.post(
                                        () -> {
                                            enableDeleteMode(false);
                                            initializeList(mLibraryContentType, true);
                                            Toast.makeText(
                                                            mContext,
                                                            mContext.getResources()
                                                                    .getQuantityString(
                                                                            R.plurals.file_deleted,
                                                                            scanFileCnt),
                                                            Toast.LENGTH_SHORT)
                                                    .show();
                                        });
                            }
                        });
        mFileDeleteThread.start();
    }

    /**
     * Reloads the tab titles after a locale change; it relies on the tab widget's child order
     * matching the enum ordinals, as set up in initializeTabs.
     */
    private void refreshTabs() {
        ((TextView)
                        mTabs.getTabWidget()
                                .getChildAt(LIBRARY_CONTENT_TYPE.LIBRARY_CONTENT_TYPE_RECORDED_FILE.ordinal())
                                .findViewById(android.R.id.title))
                .setText(mContext.getString(R.string.recorded));
        ((TextView)
                        mTabs.getTabWidget()
                                .getChildAt(LIBRARY_CONTENT_TYPE.LIBRARY_CONTENT_TYPE_CAPTURED_FILE.ordinal())
                                .findViewById(android.R.id.title))
                .setText(mContext.getString(R.string.captured));
    }

    /**
     * Opens the file player after checking, in order, the paused controller state (shows a toast),
     * the UI mutex (returns silently) and an active call (shows a toast). It then clears the
     * scheduled-program flag, stops any reservation finish timer, takes an 800 ms UI lock and
     * closes the live controller before starting the player activity.
     */
    private void startPlayer(MtvFile file) {
        if (mMtvPlayer.isPaused()) {
            Toast.makeText(mContext, R.string.can_not_play_file_while_recording, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (mMtvUiBase.isUiMutexLocked()) {
            return;
        }
        // Format 2 uses the "unable to view" message during a call, and every other format uses
        // "unable to play".
        if (isCalling()) {
            int warningStringId =
                    (file.mFormat == 2)
                            ? R.string.unable_to_view_during_call
                            : R.string.unable_to_play_during_call;
            Toast.makeText(mContext, warningStringId, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mPreferences.isWhileScheduledProgram()) {
            mPreferences.setWhileScheduledProgram(false);
        }
        ReservationFinishDialog.peekInstance()
                .ifPresent(instance -> instance.stopFinishTimer(true));
        mMtvUiBase.startUiMutexTimer(800);
        mMtvPlayer.close();
        DebugLog.debug(TAG, "player type " + mMtvPlayer.getTotalDuration());
        Intent i = new Intent(mContext, MtvUiFilePlayer.class);
        ParentalLock.reset();
        // The file goes to the player as an intent extra, and the request code is the enum ordinal
        // so that the result can be matched when it returns.
        i.putExtra("MtvFile", file);
        ((Activity) mContext)
                .startActivityForResult(
                        i, StartActivityRequest.MTV_START_ACTIVITY_FILE_PLAYER_REQUEST_CODE.ordinal());
        ((Activity) mContext).overridePendingTransition(0, 0);
    }

    /**
     * Safe to call repeatedly: it acts only when an observer is registered, then clears the field
     * so that registerContentObserver can add a new one.
     */
    private void unregisterContentObserver() {
        ContentResolver contentResolver = mContext.getContentResolver();
        if (contentResolver != null && mMediaProviderObserver != null) {
            contentResolver.unregisterContentObserver(mMediaProviderObserver);
            mMediaProviderObserver = null;
            DebugLog.debug(TAG, "mMediaProviderObserver unregistered");
        }
    }

    /**
     * Does nothing until onStart has installed the toolbar as the action bar. Delete mode blanks
     * the title and shows the remove bar; normal mode restores the Library titles and tabs and
     * hides the remove bar. The menu is always invalidated afterward.
     */
    private void updateActionMode() {
        ActionBar actionBar = ((AppCompatActivity) mContext).getSupportActionBar();

        if (actionBar != null) {
            if (mIsDeleteMode) {
                actionBar.setTitle("");
                mActionModeRemove.setVisibility(View.VISIBLE);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setTitle(R.string.library);
                ((com.google.android.material.appbar.CollapsingToolbarLayout)
                                mView.findViewById(R.id.collapsing_app_bar))
                        .setTitle(mContext.getText(R.string.library));
                mView.findViewById(R.id.tab_view).setVisibility(View.VISIBLE);
                mView.findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
                mActionModeRemove.setVisibility(View.GONE);
            }
            ((Activity) mContext).invalidateOptionsMenu();
        }
    }

    /**
     * A count of 0 shows the select-items prompt and hides the remove button; any other count
     * shows the number, so 3 shows "3" with the button visible. The collapsing title always uses
     * the plural n_selected text.
     */
    @SuppressLint("SetTextI18n")
    private void updateSelectedCount(int count) {
        if (count == 0) {
            mSelectCountText.setText(R.string.select_items);
        } else {
            mSelectCountText.setText(Integer.toString(count));
        }
        ((com.google.android.material.appbar.CollapsingToolbarLayout)
                        mView.findViewById(R.id.collapsing_app_bar))
                .setTitle(
                        mContext.getResources()
                                .getQuantityString(R.plurals.n_selected, count, count));
        mActionbarRemoveBtn.setVisibility((count == 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * Binds files to rows and mirrors delete mode in mIsMultiSelect, which decides whether
     * checkboxes appear. It reports selection changes back through checkItemCount.
     */
    private class MtvFileAdapter extends ItemListAdapter<MtvFileAdapter.TvFileViewHolder> {
        private boolean mIsMultiSelect;
        /**
         * Holds the checkbox of the most recently bound row only; it is overwritten on every bind.
         */
        private CheckBox check;

        MtvFileAdapter(boolean mIsMultiSelect) {
            super(mRecyclerView, null);
            this.mIsMultiSelect = mIsMultiSelect;
        }

        MtvFileAdapter(MtvFile[] objs, boolean isMultiSelect) {
            super(mRecyclerView, objs);
            this.mIsMultiSelect = isMultiSelect;
        }

        /**
         * Select-all is shown or hidden only in multi-select; outside it the box is left as it is.
         */
        private void setAllCheckVisibility(int allCheckVisibility) {
            if (mIsMultiSelect && mAllCheck != null) {
                mAllCheck.setVisibility(allCheckVisibility);
            }
        }

        /**
         * Sets corner bits for the decoration: the first position gets 3 and the last gets 0xc, so
         * a list with one row gets 0xf. Only the last row hides its divider.
         */
        @Override
        public void onBindViewHolder(TvFileViewHolder holder, int position) {
            boolean lastItem = false;
            holder.roundMode = 0;
            if (position == 0) {
                holder.roundMode |= 3;
            }
            if (position == (getItemCount() - 1)) {
                holder.roundMode |= 0xc;
                lastItem = true;
            }
            holder.bind(position, lastItem);
        }

        @Override
        public TvFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.tv_file_item_flexible, parent, false);
            return new TvFileViewHolder(view);
        }

        /**
         * Only sets the flag; callers must notify the adapter for rows to redraw.
         */
        void setSelectionMode(boolean isDeleteMode) {
            mIsMultiSelect = isDeleteMode;
        }

        /**
         * After the base class toggles a row, select-all, the title and the remove button are
         * recomputed from the checked count.
         */
        @Override
        public void toggle(int idx, boolean checked) {
            super.toggle(idx, checked);
            checkItemCount(getItemCount());
        }

        /**
         * Binds one file row and passes taps and long presses to the adapter's listeners by
         * current adapter position.
         */
        class TvFileViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener,
                        View.OnLongClickListener,
                        RoundedItemDecoration.RoundModeProvider {
            int roundMode = 0;
            private final View mView;

            TvFileViewHolder(View itemView) {
                super(itemView);
                mView = itemView;
            }

            void bind(int pos, boolean lastItem) {
                MtvFile file;
                boolean isChecked;
                // Listeners are attached on every bind because holders are reused for other
                // positions.
                mView.findViewById(R.id.file_item).setOnClickListener(this);
                mView.findViewById(R.id.file_item).setOnLongClickListener(this);
                mView.findViewById(R.id.file_item_divider)
                        .setVisibility((lastItem) ? View.GONE : View.VISIBLE);
                mView.setPadding(
                        mView.getPaddingLeft(),
                        0,
                        mView.getPaddingRight(),
                        mView.getPaddingBottom());
                // A null entry hides select-all and leaves the row's views as previously bound.
                file = (MtvFile) mItemArray.get(pos);
                if (file != null) {
                    setAllCheckVisibility(View.VISIBLE);
                    ImageView thumnail = mView.findViewById(R.id.file_thumb_img);
                    TextView fileName = mView.findViewById(R.id.file_info1);
                    TextView fileInfo = mView.findViewById(R.id.file_info2);
                    check = mView.findViewById(R.id.file_check1);
                    // The checkbox is made non-focusable and non-clickable so that a tap reaches
                    // the row's click listener, which toggles the check state.
                    if (mIsMultiSelect) {
                        isChecked = mRecyclerView.isItemChecked(pos);
                        check.setVisibility(View.VISIBLE);
                        check.setChecked(isChecked);
                        check.setFocusable(false);
                        check.setClickable(false);
                        if (isChecked) {
                            mView.setBackgroundResource(R.color.list_item_checked_dark);
                        } else {
                            mView.setBackgroundResource(R.drawable.ripple_effect_list_dark);
                        }
                    } else {
                        mView.setBackgroundResource(R.drawable.ripple_effect_list_dark);
                        check.setVisibility(View.GONE);
                        // Outside selection mode the thumbnail's start margin is set to the
                        // checkbox-gap dimension, since no checkbox is shown.
                        ConstraintLayout.LayoutParams params =
                                (ConstraintLayout.LayoutParams) thumnail.getLayoutParams();
                        params.setMarginStart(
                                mContext.getResources()
                                        .getDimensionPixelSize(
                                                R.dimen.tv_file_item_checkbox_margin_from_image));
                        thumnail.setLayoutParams(params);
                    }
                    // Formats 2 and 3 use the thumbnail cache. A miss shows the spinner, and a
                    // later onThumbnailUpdated rebinds the row. Other formats load a drawable by
                    // display name and fall back to gray when none is found.
                    if (file.mFormat == 2
                            || file.mFormat == 3) {
                        Bitmap bitmap = mThumbnailUtils.getThumbnail(file.mFilePath);
                        ProgressBar mProgressBar = mView.findViewById(R.id.thumb_loading_ani);
                        if (bitmap == null) {
                            mProgressBar.setVisibility(View.VISIBLE);
                            thumnail.setVisibility(View.INVISIBLE);
                        } else {
                            mProgressBar.setVisibility(View.GONE);
                            thumnail.setVisibility(View.VISIBLE);
                            thumnail.setImageBitmap(bitmap);
                        }
                    } else {
                        if (mMtvPlayer != null) {
                            BitmapDrawable tempDrawable =
                                    MtvServiceUtils.loadBitmapDrawable(
                                            mContext, mMtvPlayer.getFileDisplayName(file));
                            if (tempDrawable == null) {
                                thumnail.setImageResource(R.color.gray);
                            } else {
                                thumnail.setImageDrawable(tempDrawable);
                            }
                        }
                    }
                    // The zone and DST offsets are added to the creation time before formatting.
                    // For a creation time of 1,000,000,000 ms in a zone offset of -10,800,000 ms
                    // with no DST, 989,200,000 ms is formatted.
                    long creationTime = file.mCreationTime.getTime();
                    Calendar calendar = Calendar.getInstance();
                    long curTime =
                            creationTime
                                    + calendar.get(Calendar.ZONE_OFFSET)
                                            + calendar.get(Calendar.DST_OFFSET);
                    String formattedDate = MtvServiceUtils.formatDate(mView.getContext(), curTime);
                    String formattedTime = MtvServiceUtils.formatTime(mView.getContext(), curTime);
                    String formattedSize = MtvServiceUtils.formatFileSize(file.mSize);
                    // Produces "date  time  size", with two spaces between the parts.
                    String fileInfoContents = String.format("%s  %s", formattedDate, formattedTime);
                    fileInfoContents = String.format("%s  %s", fileInfoContents, formattedSize);
                    fileName.setText(file.mProgramName);
                    fileInfo.setText(fileInfoContents);
                    // The row's file is stored as its tag for the item click handler.
                    mView.setTag(file);
                } else {
                    setAllCheckVisibility(View.INVISIBLE);
                }
            }

            @Override
            public int getRoundMode() {
                return roundMode;
            }

            @Override
            public void onClick(View v) {
                // A position of -1 while a layout is pending, or one beyond the array after the
                // data shrinks, is ignored, as are taps when no listener is set.
                int pos = getAdapterPosition();
                if (pos < 0 || pos >= mItemArray.size() || mClickListner == null) {
                    return;
                }
                mClickListner.onItemClick(v, pos);
            }

            @Override
            public boolean onLongClick(View v) {
                int pos = getAdapterPosition();
                // Returns false on a bad position or a missing listener, so the long press is not
                // consumed.
                if (pos < 0 || pos >= mItemArray.size() || mLongClickListner == null) {
                    return false;
                }
                return mLongClickListner.onItemLongClick(v, pos);
            }
        }
    }
}
