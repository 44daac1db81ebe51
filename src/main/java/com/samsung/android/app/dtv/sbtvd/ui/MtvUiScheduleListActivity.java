/*
 * Shows the stored program reservations (failed and not-yet-expired) in a list, lets the user
 * open, edit, add or delete them, and keeps the list current while the screen is alive. Every load
 * goes through reloadReservations, which queries MtvReservationManager, builds a fresh
 * ReservationAdapter, rewires item clicks and restarts or cancels the power-saving expiry timer. A
 * ContentObserver on the reservation URI triggers a debounced reload through mHandler when
 * resumed, or sets refreshPending for onResume otherwise. Selection mode is shared state
 * (mIsSelectionMode plus the list's checked items) that drives the options menu, the custom action
 * bar, row binding and the delete dialog.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.OptionMenuItem;
import com.samsung.android.app.dtv.sbtvd.common.StartActivityRequest;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.provider.MtvReservationManager;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.ui.view.DetailPopupFragment;
import com.samsung.android.app.dtv.sbtvd.ui.view.ItemListAdapter;
import com.samsung.android.app.dtv.sbtvd.ui.view.MtvRecyclerView;
import com.samsung.android.app.dtv.sbtvd.ui.view.RoundedItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;

public class MtvUiScheduleListActivity extends ParentalBaseActivity implements View.OnClickListener {
    private static final String TAG = "MtvUiScheduleListActivity";

    /**
     * Set by the content observer when a change arrives while the activity is not resumed;
     * onResume consumes it with one reload and clears it.
     */
    private boolean refreshPending = false;

    /**
     * The one confirmation dialog currently shown, if any; the dismiss listeners reset it to null
     * so a new dialog can be opened.
     */
    private AlertDialog mDialog = null;
    private boolean mIsSelectionMode = false;
    /**
     * Fires once, shortly after the first returned pending reservation starts, and only while
     * power saving is on; replaced on every reload.
     */
    private CountDownTimer mReservationTimer = null;
    /**
     * Non-null while a detail popup is shown, which keeps repeated taps from stacking popups;
     * cleared by onDetailPopupDismissed.
     */
    private DetailPopupFragment mDetailPopup = null;

  private Toolbar toolbar;
    private MtvRecyclerView mListView;
  private View appBarView;
    private View mEmptyView;
   private TextView mActionbarKeyLabel;
    private ImageButton mActionBarRemoveButton;
    private CheckBox mActionbarCheckAll;
    private ViewGroup mCheckAllGroup;
    private RecyclerView.LayoutManager layoutManager;
    private ReservationAdapter adapter;

      private ContentObserver mReservationChangeObserver = null;
      /**
       * Message 1 means "reload the list"; the observer removes any pending 1 before posting a new
       * one, so a burst of changes within 100 ms yields a single reload.
       */
      private final Handler mHandler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
              if (msg.what == 1) {
                  reloadReservations(true);
              }
          }
      };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_list);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
          actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        }

        CollapsingToolbarLayout ctl = findViewById(R.id.reservation_list_collapsing_toolbar);
        ctl.setExpandedTitleColor(getColor(R.color.daynight_actionbar_title));
        mListView = findViewById(R.id.schedule_listview);
        mListView.setNestedScrollingEnabled(true);
        mEmptyView = findViewById(R.id.empty_schedule_scroll);
        mEmptyView.setNestedScrollingEnabled(true);
        // The list shows mEmptyView instead of rows when the adapter has no items; its height is
        // kept in step with the app bar by onAppBarOffsetChanged.
        mListView.setEmptyView(mEmptyView);
        app.resources.drawing.RoundDrawHelper item = new app.resources.drawing.RoundDrawHelper(this, true);
        item.setCornerColor(15, getResources().getColor(R.color.daynight_schedule_rounded_background, null));
        mListView.addItemDecoration(new RoundedItemDecoration(item));
        appBarView =findViewById(R.id.actionmode_remove);
        mActionBarRemoveButton = appBarView.findViewById(R.id.actionbar_remove_btn);
        mActionBarRemoveButton.setOnClickListener(this);
        mActionbarKeyLabel = findViewById(R.id.action_mode_title);
        mActionbarCheckAll = findViewById(R.id.actionbar_check_all);
        mCheckAllGroup = findViewById(R.id.remove_action_check_group);
        mCheckAllGroup.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);

        // Runs before the first reload, so reservations whose time has passed are already updated
        // when the list is first queried.
        MtvReservationManager.failExpiredReservations(this);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(this::onAppBarOffsetChanged);

        // Load before registering the observer; the initial load passes false, so there is no
        // saved layout state to restore.
        reloadReservations(false);
        registerReservationObserver();
    }
 /**
  * Resizes the empty view so it fills the area left under the app bar. When fully collapsed
  * (|offset| equals the scroll range) the height becomes -1, the match-parent value; otherwise it
  * is the visible frame height minus the toolbar_height dimension minus the still-visible app bar
  * part. Example: frame 2000 px, toolbar 150, scroll range 400, offset -100 gives visible part 300
  * and height 2000 - 150 - 300 = 1550.
  */
 private void onAppBarOffsetChanged(AppBarLayout ap, int verticalOffset) {
        Rect rectangle = new Rect();
        ap.getWindowVisibleDisplayFrame(rectangle);
        Resources res = getResources();
        float height = (float) rectangle.bottom - (float) rectangle.top;
        int statusBarHeight = res.getDimensionPixelSize(R.dimen.toolbar_height);
        int totalScrollRange =ap.getTotalScrollRange();
        int appBarVisiblePart = totalScrollRange - Math.abs(verticalOffset);
        ViewGroup.LayoutParams params = mEmptyView.getLayoutParams();
        if (Math.abs(verticalOffset) == totalScrollRange) {
            params.height = -1;
        } else {
            int listContentHeight = (int) height - statusBarHeight - appBarVisiblePart;
            params.height = listContentHeight;
        }
        mEmptyView.requestLayout();
    }
 @Override
 protected void onDestroy() {
        // Cleanup stops every source of later reloads: the timer, the observer, and any reload
        // message still queued on mHandler.
        super.onDestroy();
        cancelReservationTimer();
        unregisterReservationObserver();
        mHandler.removeMessages(1);
    }

@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button behaves like back: it first leaves selection mode and only finishes the
        // activity when not selecting.
        if (item.getItemId() == android.R.id.home) {
            if (mIsSelectionMode) {
                setSelectionMode(false);
            } else {
                finish();
            }
            return true;
        }

        // Item ids are enum ordinals because addMenuItem uses the ordinal as the id, so every
        // non-home item must have been added through addMenuItem.
        OptionMenuItem menu = OptionMenuItem.values()[item.getItemId()];
        switch (menu) {
            case MTV_OPTION_MENU_MANUAL_RESERVE:
                SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LIBRARY_ADD_RESERVATION);
                openManualReservation(null);
                break;

            case MTV_OPTION_MENU_DELETE:
                SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LIBRARY_MORE_DELETE);
                setSelectionMode(true);
                break;

            case MTV_OPTION_MENU_DELETE_EXPIRED:
                SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LIBRARY_DELETE_EXPIRED_SCHEDULE);

                // An already open dialog is dismissed with its listener removed first, so the old
                // listener cannot reset mDialog after it refers to the new dialog.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.setOnDismissListener(null);
                    mDialog.dismiss();
                    mDialog = null;
                }

                AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.MtvDialogTheme);
                String sMsg = getResources().getString(R.string.delete_all_expired);

                adb.setMessage(sMsg)
                        .setPositiveButton(R.string.delete, (dialog, which) -> this.onDeleteExpiredConfirmed(dialog, which))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LIBRARY_DELETE_RESERVATION_CANCEL))
                        .setOnDismissListener(dialog -> this.onExpiredDialogDismissed(dialog));

                mDialog = adb.create();
                mDialog.show();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (mIsSelectionMode) {
            return true;
        }

        if (canAddReservation()) {
          addMenuItem(this, menu, OptionMenuItem.MTV_OPTION_MENU_MANUAL_RESERVE);
        }

        if (hasItems()) {
          addMenuItem(this, menu, OptionMenuItem.MTV_OPTION_MENU_DELETE);
            if (hasExpiredReservations()) {
              addMenuItem(this, menu, OptionMenuItem.MTV_OPTION_MENU_DELETE_EXPIRED);
            }
        }
        return true;
    }

    /**
     * The title comes from the menu_string array at the enum's ordinal, so that array must list
     * titles in the same order as OptionMenuItem.
     */
    private void addMenuItem(Context context, Menu menu, OptionMenuItem menuItem) {
        String[] menuItems = context.getResources().getStringArray(R.array.menu_string);
        String menuTitle = menuItems[menuItem.ordinal()];
        menu.add(Menu.NONE, menuItem.ordinal(), 0, menuTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Changes observed while paused are applied here once; true keeps the list's layout state
        // across the reload.
        if (refreshPending) {
            reloadReservations(true);
            refreshPending = false;
        }

    }

    private boolean canAddReservation() {
        return MtvChannelManager.countVisibleChannels(this) > 0 && !MtvServiceUtils.isPowerSaving(this);
    }

    private boolean hasItems() {
        // Needs an adapter to be set; before the first reloadReservations it reports no items.
        return (mListView.getAdapter() != null && mListView.getCount() > 0);
    }

   private boolean hasExpiredReservations() {
        return adapter != null && adapter.hasFinishedReservations();
    }

    /**
     * Does nothing unless the mode actually changes. Optional positions are rows to pre-check on
     * entry; with none given, varargs passes an empty array and restoreSelection skips it.
     * notifyDataSetChanged makes every row rebind so checkboxes appear or disappear.
     */
    private void setSelectionMode(boolean enabled, int... position) {
        if (mIsSelectionMode != enabled) {
            mIsSelectionMode = enabled;
            applyChoiceMode(mIsSelectionMode);
            updateActionBar();
            adapter.notifyDataSetChanged();
            if (mIsSelectionMode) {
                Optional.ofNullable(position).ifPresent(p -> restoreSelection(p));
                int count = mListView.getAdapter().getItemCount();
                updateCheckAll(count);
            }
        }
    }

    /**
     * The check-all box is ticked when every row is checked, which includes the case of zero rows
     * and zero checked; the label and remove button follow the checked count.
     */
    private void updateCheckAll(int count) {
        int checkedCount = mListView.getCheckedCount();
        mActionbarCheckAll.setChecked(count == checkedCount);
        updateSelectionCount(checkedCount);
    }

    /**
     * Only clears the popup reference; the refresh flag is not used here.
     */
    private void onDetailPopupDismissed(boolean bRefresh) {
        mDetailPopup = null;
    }

    private void onItemClick(View itemView, int position) {
        if (mIsSelectionMode) {
            // In selection mode a tap is handed to the adapter's toggle with the row's current
            // checked state, and the override there refreshes the check-all state.
            adapter.toggle(position, mListView.isItemChecked(position));
        } else {
            // bind stores the reservation as the row's tag, so the tapped view yields its
            // reservation directly.
            MtvProvider.MtvReservation reservation = (MtvProvider.MtvReservation) itemView.getTag();
            if (reservation == null) {
                return;
            }
            // Only a reservation that starts in the future and is still pending opens for editing;
            // anything else, such as a failed one, opens the read-only detail popup.
            if (reservation.mTimeStart > System.currentTimeMillis() &&
                    reservation.mResult == MtvProvider.MtvReservation.ReservationResult.RESERV_NOT_EXPIRE) {
                MtvServiceUtils.PowerSavingMode powerSavingMode = MtvServiceUtils.getPowerSavingMode(this);
                // Editing is refused under any power saving mode other than NONE; the toast
                // explains which mode blocks it.
                if (powerSavingMode != MtvServiceUtils.PowerSavingMode.PowerSavingMode_NONE) {
                    showPowerSavingToast(powerSavingMode);
                    return;
                }
                openManualReservation(reservation);
            } else {
                if (mDetailPopup == null) {
                    mDetailPopup = new DetailPopupFragment(this,
                            DetailPopupFragment.DetailPopupType.DETAIL_POPUP_TYPE_RESERVATION, reservation);

                    mDetailPopup.setResultListener(this::onDetailPopupDismissed);
                    mDetailPopup.show(getFragmentManager(), "DETAIL_POPUP_TYPE_RESERVATION");
                }
            }
        }
    }

    /**
     * A long press enters selection mode with the pressed row already checked; it returns true so
     * no regular click follows.
     */
    private boolean onItemLongClick(View itemView, int position) {
        if (!mIsSelectionMode) {
            setSelectionMode(true, position);
        }
        return true;
    }


    private void onDeleteExpiredConfirmed(DialogInterface dialog, int which) {
        SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LIBRARY_DELETE_RESERVATION_CONFIRM);

        // Works on the adapter's current items, then rebinds all rows.
        deleteExpiredReservations();
        adapter.notifyDataSetChanged();
    }

    private void onExpiredDialogDismissed(final DialogInterface dialog) {
        mDialog = null;
    }

    private void onDeleteConfirmed(DialogInterface dialog, int whichButton) {
        SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LIBRARY_DELETE_RESERVATION_CONFIRM);
        deleteSelectedReservations();
        // Leaves selection mode through applyChoiceMode and updateActionBar directly, since
        // mIsSelectionMode is already being reset here and setSelectionMode would see no change.
        applyChoiceMode(false);
        updateActionBar();
    }

    private void onDialogDismissed(final DialogInterface dialog) {
        mDialog = null;
    }

    private void startReservationUpdateTimer() {
        if (mReservationTimer != null) {
            mReservationTimer.cancel();
            mReservationTimer = null;
        }

        // While power saving, mark reservations as expired shortly after the nearest one starts
        if (MtvServiceUtils.isPowerSaving(this)) {
            MtvProvider.MtvReservation[] onNotExpiredReservs =
                    MtvReservationManager.getReservationsByResults(this, new MtvProvider.MtvReservation.ReservationResult[]{MtvProvider.MtvReservation.ReservationResult.RESERV_NOT_EXPIRE});
            if (onNotExpiredReservs != null && onNotExpiredReservs.length > 0) {
                long offset = 3500;
                // Delay is the first returned reservation's start time minus now plus 3.5 s.
                // Example: a start 60 s away gives 60000 + 3500 = 63500 ms; a start more than 3.5
                // s in the past gives a value of zero or less and no timer.
                long untilFinished = onNotExpiredReservs[0].mTimeStart - System.currentTimeMillis() + offset;
                // Interval equals the total duration, so the timer does no periodic work before
                // onFinish.
                long interval = untilFinished;

                if (untilFinished > 0) {
                    DebugLog.debug(TAG, "startReservationUpdateTimer most recent reservation(" + onNotExpiredReservs[0].mPgmName + ") will be expire after " + untilFinished / 1000 + "second");

                    mReservationTimer = new CountDownTimer(untilFinished, interval) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // not used
                        }

                        @Override
                        public void onFinish() {
                            // Power saving is checked again at expiry because it may have been
                            // turned off meanwhile; in that case nothing is changed.
                            if (MtvServiceUtils.isPowerSaving(MtvUiScheduleListActivity.this)) {
                                DebugLog.debug(TAG, "ReservationUpdateTimer expired while ultra power saving mode ");
                                mReservationTimer = null;
                                MtvReservationManager.failExpiredReservations(MtvUiScheduleListActivity.this);
                            }
                        }
                    };
                    mReservationTimer.start();
                }
            }
        }
    }

    private void deleteExpiredReservations() {
        // Copies the adapter items into a mutable list so finished entries can be removed after
        // the loop rather than while iterating.
        ArrayList<MtvProvider.MtvReservation> reservList = new ArrayList<>(Arrays.asList(((ReservationAdapter) mListView.getAdapter()).getReservations()));
        ArrayList<MtvProvider.MtvReservation> deletedReservList = new ArrayList<>();
        if (!reservList.isEmpty()) {
            for (MtvProvider.MtvReservation reservation : reservList) {
                // Both successful and failed reservations count as expired here; each is removed
                // from storage by its start time and physical channel, then the adapter is given
                // the rest.
                if ((reservation.mResult == MtvProvider.MtvReservation.ReservationResult.RESERV_SUCCESS)
                        || (reservation.mResult == MtvProvider.MtvReservation.ReservationResult.RESERV_FAIL)) {
                    MtvReservationManager.deleteReservation(this, reservation.mTimeStart, reservation.mPch);
                    deletedReservList.add(reservation);
                }
            }
            reservList.removeAll(deletedReservList);
            MtvProvider.MtvReservation[] reservationArray = new MtvProvider.MtvReservation[reservList.size()];
            reservList.toArray(reservationArray);
            ((ReservationAdapter) mListView.getAdapter()).setItems(reservationArray, true);
        }
    }

    private void deleteSelectedReservations() {
        // Array indexes match list positions, so isItemChecked(j) picks the reservation shown at
        // row j.
        MtvProvider.MtvReservation[] reservations = ((ReservationAdapter) mListView.getAdapter()).getReservations();

        int latestChannel = AppPreferences.obtain(this).getLatestChannel();
        if (reservations.length > 0) {
            for (int j = 0; j < reservations.length; j++) {
                if (mListView.isItemChecked(j)) {
                    MtvProvider.MtvReservation reservation = reservations[j];
                    // A pending reservation is removed through its alarm with
                    // RESERVATION_ALARM_REMOVE, while finished ones are deleted directly.
                    boolean notExpired = (reservation.mResult == MtvProvider.MtvReservation.ReservationResult.RESERV_NOT_EXPIRE);
                    if (notExpired) {
                        MtvReservationManager.changeReservationAlarm(this, reservation.mTimeStart,
                                reservation.mPch, MtvReservationManager.AlarmAction.RESERVATION_ALARM_REMOVE);
                    } else {
                        MtvReservationManager.deleteReservation(this, reservation.mTimeStart, reservation.mPch);
                    }

                    // Deleting a reservation on the last watched channel sets RESULT_OK, so the
                    // caller can see that channel's schedule changed. The list itself is not
                    // rebuilt in this method.
                    if (reservation.mPch == latestChannel) {
                        setResult(RESULT_OK);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mIsSelectionMode) {
            setSelectionMode(false);
        } else {
            finish();
        }
    }

    /**
     * Rebuilds the whole list from storage. A true argument saves the list's layout state before
     * the new adapter is set and restores it afterwards, so reloads after edits or observer
     * changes keep the user's place; also refreshes the menu, the expiry timer and, in choice
     * mode, the check-all state.
     */
    private void reloadReservations(boolean checkAllSelected) {
        invalidateOptionsMenu();

        mListView.setChoiceMode(mIsSelectionMode);

        if (checkAllSelected) {
            mListView.saveLayoutState();
        }
        // Only failed and still-pending reservations are listed; successful ones are not queried.
        MtvProvider.MtvReservation[] reservations = MtvReservationManager.getReservationsByResults(this,
                new MtvProvider.MtvReservation.ReservationResult[]{MtvProvider.MtvReservation.ReservationResult.RESERV_FAIL,
                        MtvProvider.MtvReservation.ReservationResult.RESERV_NOT_EXPIRE});
        // With no stored reservations the adapter is built from null and the timer is stopped,
        // since there is nothing to expire.
        if (reservations == null) {
            adapter = new ReservationAdapter(null);
            cancelReservationTimer();
        } else {
            adapter = new ReservationAdapter(reservations);
            startReservationUpdateTimer();
        }
        mListView.setAdapter(adapter);
        mListView.setLayoutManager(layoutManager);

        // A new adapter is created on every reload, so the click listeners must be attached again
        // each time.
        adapter.setOnItemClickListener((view , position) -> onItemClick(view, position));
        adapter.setOnItemLongClickListener((View view, int position) -> onItemLongClick(view, position));

        MtvServiceUtils.PowerSavingMode powerSavingMode = MtvServiceUtils.getPowerSavingMode(this);
        // The power saving toast is shown on every reload while any mode other than NONE is
        // active, as a reminder that scheduled programs will not play.
        if (powerSavingMode != MtvServiceUtils.PowerSavingMode.PowerSavingMode_NONE) {
            showPowerSavingToast(powerSavingMode);
        }
        if (mListView.isChoiceMode()) {
            int totalCount = mListView.getAdapter().getItemCount();
            updateCheckAll(totalCount);
        }
        if (checkAllSelected) {
            mListView.restoreLayoutState();
        }
    }

    private void cancelReservationTimer() {
        if (mReservationTimer != null) {
            mReservationTimer.cancel();
            mReservationTimer = null;
        }
    }

    private void showPowerSavingToast(MtvServiceUtils.PowerSavingMode mode) {
        if (mode == null) {
            return;
        }
        int powerSavingMode;
        // Only MAX and MEDIUM produce a message; any other mode returns without a toast.
        switch (mode) {
            case PowerSavingMode_MAX:
                powerSavingMode = R.string.maximum_power_saving_mode;
                break;

            case PowerSavingMode_MEDIUM:
                powerSavingMode = R.string.medium_power_saving_mode;
                break;

            default:
                return;
        }
        String powerSavingText = getString(powerSavingMode);
        String text = getString(R.string.turn_off_power_saving_mode_to_play_record_scheduled_programs, powerSavingText);

        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null reservation opens an empty form for a new entry; otherwise the reservation is passed
     * as the "MtvReservation" extra for editing. The result arrives in onActivityResult under the
     * same request code.
     */
    private void openManualReservation(MtvProvider.MtvReservation reservation) {
        Intent intent = new Intent(this, MtvUiManualReservation.class);
        if (reservation != null) {
            intent.putExtra("MtvReservation", reservation);
        }
        startActivityForResult(intent, StartActivityRequest.MTV_START_ACTIVITY_MANUAL_RESERVATION_REQUEST_CODE.ordinal());
    }

    /**
     * Also updates mIsSelectionMode. When leaving choice mode the check-all box is cleared, and
     * jumpDrawablesToCurrentState skips its animation so it does not flicker on the next entry.
     */
    private void applyChoiceMode(boolean choiceMode) {
        mIsSelectionMode = choiceMode;
        mListView.setChoiceMode(choiceMode);
        if (!choiceMode && mActionbarCheckAll != null) {
            mActionbarCheckAll.setChecked(false);
            mActionbarCheckAll.jumpDrawablesToCurrentState();
        }
    }


    /**
     * Positions at or beyond the current row count are ignored, so stale positions from before a
     * reload cannot check rows that no longer exist.
     */
    private void selectItemBefore(int count, int key) {
        if (key < count) {
            mListView.setItemChecked(key, true);
        }
    }

    private void restoreSelection(int[] selection) {
        if (selection.length > 0) {
            final int count = mListView.getCount();
            Arrays.stream(selection).forEach(item -> selectItemBefore(count, item));

            // Check-all is ticked when the restored positions cover every row; for example, a long
            // press in a one-row list ticks it.
            mActionbarCheckAll.setChecked(selection.length == mListView.getCount());
            mActionbarCheckAll.jumpDrawablesToCurrentState();
        }
    }

    private void updateActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab == null) {
            return;
        }
        // Selection mode shows the custom remove bar in place of the up arrow and title; the
        // normal mode restores the "scheduled" title on both the action bar and the collapsing
        // toolbar.
        if (mIsSelectionMode) {
            appBarView.setVisibility(View.VISIBLE);
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
        } else {
            ab.setTitle(R.string.scheduled);
            CollapsingToolbarLayout ctl = findViewById(R.id.reservation_list_collapsing_toolbar);
            ctl.setTitle(getText(R.string.scheduled));
            appBarView.setVisibility(View.GONE);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
        }

        // The menu is invalidated so onPrepareOptionsMenu can empty it or fill it again for the
        // new mode.
        invalidateOptionsMenu();

    }

  @SuppressLint("SetTextI18n")
    private void updateSelectionCount(int num) {
        TextView tv = mActionbarKeyLabel;
        // Zero checked rows show the "select items" prompt and hide the remove button, so the
        // delete dialog can only be opened with something checked.
        if (num == 0) {
            tv.setText(R.string.select_items);
        } else {
            tv.setText(Integer.toString(num));
        }
        CollapsingToolbarLayout ctl = findViewById(R.id.reservation_list_collapsing_toolbar);
        ctl.setTitle(getResources().getQuantityString(R.plurals.n_selected, num, num));
        mActionBarRemoveButton.setVisibility((num == 0) ? View.GONE : View.VISIBLE);
    }

    private void registerReservationObserver() {
        // The observer is created once and reused; it is notified for the reservation URI and its
        // descendants.
        if (mReservationChangeObserver == null) {
            // The Handler is created on the thread that calls this method, onCreate's thread, so
            // onChange runs there and can touch views.
            mReservationChangeObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    if (getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                        mHandler.removeMessages(1);
                        mHandler.sendEmptyMessageDelayed(1, 100);
                    } else {
                        refreshPending = true;
                    }
                    // A data change closes any open confirmation dialog, because the rows it
                    // refers to may have changed; its dismiss listener then resets mDialog.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            };
        }
        getContentResolver().registerContentObserver(MtvProvider.MtvReservation.CONTENT_URI, true,
                mReservationChangeObserver);

        DebugLog.debug(TAG, "registerContentObserver - mReservationChangeObserver is now registered");

    }

    private void unregisterReservationObserver() {
        if (mReservationChangeObserver != null) {
            getContentResolver().unregisterContentObserver(mReservationChangeObserver);
            mReservationChangeObserver = null;
            DebugLog.debug(TAG, "unregisterContentObserver - mRotationObserver is now unregistered");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the manual reservation screen triggers a reload that keeps the
        // list's layout state; a cancelled edit leaves the list as is.
        if (requestCode == StartActivityRequest.MTV_START_ACTIVITY_MANUAL_RESERVATION_REQUEST_CODE.ordinal()) {
            if (resultCode == RESULT_OK) {
                reloadReservations(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int count = 0;
        switch (view.getId()) {
            case R.id.actionbar_remove_btn:
                // A second tap while the delete dialog is shown is ignored, so dialogs do not
                // stack.
                if (mDialog != null
                        && mDialog.isShowing()) {
                    return;
                }
                String sMsg = getResources().getString(R.string.schedules_will_be_canceled);
                count = mListView.getAdapter().getItemCount();
                for (int i = 0; i < count; i++) {
                    mListView.isItemChecked(i);
                }

                SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LIBRARY_DELETE_ACTION_BAR);
                AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.MtvDialogTheme);

                adb.setMessage(sMsg)
                        .setPositiveButton(R.string.delete, (dialog, which) -> this.onDeleteConfirmed(dialog, which))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LIBRARY_DELETE_RESERVATION_CANCEL))
                        .setOnDismissListener(dialog -> this.onDialogDismissed(dialog));

                mDialog = adb.create();
                mDialog.show();
                break;

            case R.id.remove_action_check_group:
                count = mListView.getCount();
                // The box is flipped first and its new state decides whether every row is checked
                // or unchecked; the content description is rebuilt for accessibility to match.
                mActionbarCheckAll.setChecked(!mActionbarCheckAll.isChecked());
                if (mActionbarCheckAll.isChecked()) {
                    for (int i = 0; i < count; i++) {
                        mListView.setItemChecked(i, true);
                    }
                    mCheckAllGroup.setContentDescription(getResources().getString(R.string.item_selected, count)
                            + ","
                            + getResources().getString(R.string.deselect_all)
                            + ","
                            + getResources().getString(R.string.checkbox)
                            + "."
                            + getResources().getString(R.string.checked));
                } else {
                    for (int i = 0; i < count; i++) {
                        mListView.setItemChecked(i, false);
                    }
                    mCheckAllGroup.setContentDescription(getResources().getString(R.string.item_not_selected)
                            + ","
                            + getResources().getString(R.string.select_all)
                            + ","
                            + getResources().getString(R.string.checkbox)
                            + "."
                            + getResources().getString(R.string.not_checked));
                    // After clearing all rows the selected count is zero, which
                    // updateSelectionCount uses to show the prompt and hide the remove button.
                    count = 0;
                }
                mListView.getAdapter().notifyDataSetChanged();
                updateSelectionCount(count);
                SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LIBRARY_SELECT_ALL.setDetail(mActionbarCheckAll.isChecked()?"ON":"OFF"));
            default:
                break;
        }
    }

    /**
     * Adapter over the base class's mItemArray, built anew on each reload; it adds reservation
     * access, per-position corner flags for RoundedItemDecoration, and a toggle that keeps the
     * check-all state current.
     */
    private class ReservationAdapter extends ItemListAdapter<ReservationAdapter.ReservationViewHolder> {

        ReservationAdapter(MtvProvider.MtvReservation[] reservations) {
            super(mListView, reservations);
        }

        MtvProvider.MtvReservation[] getReservations() {
            // Returns the items as a new array whose order matches list positions.
            return (MtvProvider.MtvReservation[]) mItemArray.toArray(new MtvProvider.MtvReservation[0]);
        }

        boolean hasFinishedReservations() {
            // True when any item is successful or failed; an empty or null item list gives false.
            return mItemArray != null && mItemArray.size() > 0 && Arrays.stream((MtvProvider.MtvReservation[]) mItemArray.toArray(new MtvProvider.MtvReservation[0]))
                    .anyMatch(reservation -> reservation.mResult == MtvProvider.MtvReservation.ReservationResult.RESERV_SUCCESS
                            || reservation.mResult == MtvProvider.MtvReservation.ReservationResult.RESERV_FAIL);
        }

        @Override
        public void onBindViewHolder(ReservationViewHolder holder, int position) {
            // The first row gets 3, the last row gets 0xc added by OR, so a one-row list gets 15
            // and middle rows 0.
            holder.roundMode = 0;
            if (position == 0) {
                holder.roundMode = 3;
            }
            boolean isLastItem = false;
            if (position == (getItemCount() - 1)) {
                holder.roundMode = holder.roundMode | 0xc;
                isLastItem = true;
            }
            holder.bind(position, isLastItem);
        }

        @Override
        public ReservationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            View root = mInflater.inflate(R.layout.reservation_item, parent,
                    false);
            root.setTag(parent.getContext().getResources().getConfiguration().getLocales().get(0));
            return new ReservationViewHolder(root);
        }

        @Override
        public void toggle(int position, boolean value) {
            super.toggle(position, value);
            // After the base toggle, the check-all box and selection count are refreshed against
            // the full item count.
            updateCheckAll(getItemCount());
        }

        class ReservationViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnLongClickListener, RoundedItemDecoration.RoundModeProvider {
            private final View rootView;
            int roundMode;

            ReservationViewHolder(View view) {
                super(view);
                this.rootView = view;
            }

            @Override
            public int getRoundMode() {
                return this.roundMode;
            }

            /**
             * Binds one reservation to a recycled row, so every view state (background, checkbox,
             * colors, texts) is set on both branches to overwrite what a previous item left
             * behind.
             */
            void bind(int position, boolean isLastItem) {
                int color = R.drawable.ripple_effect_actionbar_daynight;
                MtvProvider.MtvReservation reservation = (MtvProvider.MtvReservation) mItemArray.get(position);

                rootView.findViewById(R.id.reservation_item).setOnClickListener(this);
                rootView.findViewById(R.id.reservation_item).setOnLongClickListener(this);
                // The last row's divider uses the ripple drawable instead of the divider color.
                rootView.findViewById(R.id.reservation_item_divider).setBackgroundResource((isLastItem) ?
                        R.drawable.ripple_effect_actionbar_daynight : R.color.daynight_schedule_item_divider_color);
                CheckBox reserveCheckBox = rootView.findViewById(R.id.ReserveCheck);
                if (mIsSelectionMode) {
                    if (mListView.isItemChecked(position)) {
                      rootView.setBackgroundResource(R.color.daynight_list_item_checked);
                        } else {
                      rootView.setBackgroundResource(color);
                    }
                    reserveCheckBox.setVisibility(View.VISIBLE);
                    reserveCheckBox.setChecked(mListView.isItemChecked(position));
                    // The checkbox only shows state; it is made non-focusable and non-clickable so
                    // taps reach the row's click listener.
                    reserveCheckBox.setFocusable(false);
                    reserveCheckBox.setClickable(false);
                } else {
                  rootView.setBackgroundResource(R.drawable.ripple_effect_actionbar_daynight);
                    reserveCheckBox.setVisibility(View.GONE);
                }

                // The tag read back by onItemClick; it replaces the locale tag set in
                // onCreateViewHolder.
                rootView.setTag(reservation);

                TextView reservationState = rootView.findViewById(R.id.reserve_state);
                if (reservation.mResult == MtvProvider.MtvReservation.ReservationResult.RESERV_NOT_EXPIRE) {
                    reservationState.setTextColor(rootView.getContext().getColor(R.color.daynight_schedule_state));
                    // An mPgmIntent of 2 selects the record label; any other value selects the
                    // reminder label. The failed branch below chooses its error text the same way.
                    reservationState.setText(
                            reservation.mPgmIntent == 2 ?
                                    R.string.record : R.string.reminder);
                    TextView reservationTitle = rootView.findViewById(R.id.reserve_title);
                    reservationTitle.setTextColor(rootView.getContext().getColor(R.color.daynight_schedule_program_name));
                    TextView reservationDate = rootView.findViewById(R.id.reserve_date);
                    reservationDate.setTextColor(rootView.getContext().getColor(R.color.schedule_date));
                } else {
                    reservationState.setTextColor(rootView.getContext().getColor(R.color.schedule_fail_state));
                    reservationState.setText(
                            reservation.mPgmIntent == 2 ?
                                    R.string.reservation_record_error : R.string.reservation_notify_error);
                    TextView reservationTitle = rootView.findViewById(R.id.reserve_title);
                    reservationTitle.setTextColor(rootView.getContext().getColor(R.color.daynight_schedule_fail_program_name));
                    TextView reservationDate = rootView.findViewById(R.id.reserve_date);
                    reservationDate.setTextColor(rootView.getContext().getColor(R.color.daynight_schedule_fail_date));
                }

                MtvProvider.MtvChannel channel = MtvChannelManager.getByPhysicalChannel(MtvUiScheduleListActivity.this, reservation.mPch);
                String subChNum = "";
                if (channel != null) {
                    // Channel numbers whose integer part is below 10 get a leading zero: "5.1"
                    // becomes "05.1", while "12.1" stays as it is. Without a matching channel the
                    // line starts directly with the date.
                    if ((int) Float.parseFloat(MtvProvider.MtvChannel.getDisplayNumber(channel)) / 10 == 0) {
                        subChNum = "0";
                    }
                    subChNum = subChNum.concat(MtvProvider.MtvChannel.getDisplayNumber(channel) + " " + channel.name + "  ");
                }
                String midText = subChNum;
                String title = reservation.mPgmName;
                TextView reservationTitle = rootView.findViewById(R.id.reserve_title);
                reservationTitle.setText(title);

                String date = MtvServiceUtils.formatDate(rootView.getContext(), reservation.mTimeStart);
                String timeStart = MtvServiceUtils.formatTime(rootView.getContext(), reservation.mTimeStart);
                String timeEnd = MtvServiceUtils.formatTime(rootView.getContext(), reservation.mTimeEnd);
                // Produces e.g. "05.1 Name  <date>  <start> ~ <end>", with the date and times
                // formatted by MtvServiceUtils.
                midText = midText.concat(String.format("%s  ", date)).
                        concat(String.format("%s", timeStart)).
                        concat(" ~ ").
                        concat(String.format("%s", timeEnd));
                TextView reservationDate = rootView.findViewById(R.id.reserve_date);
                reservationDate.setText(midText);
            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                // getAdapterPosition can be negative or out of range while the list is changing,
                // so such clicks are dropped.
                if (position < 0 || position >= mItemArray.size()) {
                    return;
                }
                if (mClickListner != null) {
                    mClickListner.onItemClick(view, position);
                }
            }

            @Override
            public boolean onLongClick(View view) {
                int position = getAdapterPosition();
                // Same bounds check as onClick; returning false leaves the long press unconsumed
                // when there is no valid position or no listener.
                if (position < 0 || position >= mItemArray.size()) {
                    return false;
                }
                if (mLongClickListner != null) {
                    return mLongClickListner.onItemLongClick(view, position);
                }
                return false;
            }
        }
    }
}
