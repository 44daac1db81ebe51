/*
 * Builds and runs the settings screen as an OSD: a two-level list with the top settings and a
 * "more settings" sub-list, where each row is a CSettingsItemInfo subclass. Each row takes its
 * starting value from AppPreferences or a player/singleton and is drawn by SettingListAdapter. A
 * tap or switch toggle either opens a dialog or action, or calls setItemValue, which stores the
 * value, refreshes the visible row text and often posts a handler message. The static
 * mSettingDepth chooses which level initView builds, and a CBackupScroll per depth restores the
 * list position after each rebuild. onStart installs the toolbar, registers callbacks and builds
 * the list, onStop tears all of it down, and onUpdate handles back navigation and values pushed in
 * from outside.
 */
package com.samsung.android.app.dtv.sbtvd.ui.osd;

import static com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdSettings.SETTING_CONTROL_TYPE.*;
import static com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdSettings.SETTING_VIEW_TYPE.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.BaseOsd;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.Osd;
import com.samsung.android.app.dtv.sbtvd.common.StartActivityRequest;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaEvent;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaScreen;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.system.LocationTracker;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.ParentalLock;
import com.samsung.android.app.dtv.sbtvd.system.ParentalLock.PinMode;
import com.samsung.android.app.dtv.sbtvd.system.RuntimePermissionUtils;
import com.samsung.android.app.dtv.sbtvd.system.RuntimePermissionUtils.PermissionResultListener;
import com.samsung.android.app.dtv.sbtvd.system.UpdateChecker;
import com.samsung.android.app.dtv.sbtvd.testmode.MtvUiTestMode;
import com.samsung.android.app.dtv.sbtvd.ui.MtvUiInformation;
import com.samsung.android.app.dtv.sbtvd.ui.view.AudioLanguageDialogs;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;
import com.samsung.android.emergencymode.SemEmergencyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;

/**
 * Observer is registered on AppPreferences in onStart and removed in onPause and onStop, though
 * update does nothing. PermissionResultListener receives the location permission result that
 * CLocationChangeNotificationSettingItem requests with code 2.
 */
public class MtvUiOsdSettings extends BaseOsd implements Observer, PermissionResultListener {
	private static final String TAG = "MtvUiOsdSettings";
	/**
	 * Setting ids are assigned in the static block. Each id is also the index of the row's title
	 * in RSRC_TITLE, so a new id needs a title at the same index.
	 */
	private static final int SETTING_TYPE_VIDEO_REC_FORMAT;
	private static final int SETTING_TYPE_CAPTION;
	private static final int SETTING_TYPE_LANGUAGE;
	private static final int SETTING_TYPE_CTRL_AGE;
	private static final int SETTING_TYPE_PARETAL_CTRL_PIN;
	private static final int SETTING_TYPE_DEFAULT_STORAGE;
	private static final int SETTING_TYPE_INTERACTIVITY_MODE;
	private static final int SETTING_TYPE_INTERACTIVITY_DOWNLOAD;
	private static final int SETTING_TYPE_SEAMLESS_CHANGE;
	private static final int SETTING_TYPE_LOCATOIN_CHANGE_NOTIFICATION;
	private static final int SETTING_TYPE_MULTI_LANGUAGE;
	private static final int SETTING_TYPE_CAPTION_LINK;
	private static final int SETTING_TYPE_SLEEP_TIMER;
	private static final int SETTING_TYPE_MORE_SETTINGS;
	private static final int SETTING_TYPE_ABOUT;
	private static final int SETTING_TYPE_SCAN_CHANNELS;
	private static final int SETTIG_LAUNCH_TEST_MODE;
	private static final int SETTIG_CONTACT_US;
	/**
	 * In every RSRC_* array the index is the stored preference value, e.g. a recording format of 0
	 * shows mp4 and 1 shows ts, and the radio dialog checks the entry at getItemValueInt.
	 */
	private static final int[] RSRC_VIDEO_REC;
	private static final int[] RSRC_DEFAULT_STORAGE;
	/**
	 * Index 0 is off and 1 is on, which matches the 0/1 values that the switch rows store.
	 */
	public static final int[] RSRC_ON_OFF;
	private static final int[] RSRC_AUDIO_MODE;
	private static final int[] RSRC_PARENTAL_LOCK_AGE;
	private static final int[] RSRC_SEAMLESS_CHANGE_MODE;
	private static final int[] RSRC_TITLE;
	private final MtvInterface.IMtvUiBase mMtvUiBase;
	private LocationTracker mLocationManager;
	private final AppPreferences mPreferences;
	private boolean mRecording;
	private ListView mSettingListView;
	/**
	 * Rows for the current depth. initView clears and refills the same list, and the adapter and
	 * the click, permission and sleep-timer callbacks all look rows up in it.
	 */
	private ArrayList<CSettingsItemInfo> mSettingArray;
	/**
	 * Static, so the chosen level outlives this instance and is shared by all of them. It holds a
	 * SETTING_DEPTH ordinal (0 or 1), indexes mBackupScrolls, and goes back to the first level
	 * only on back navigation or a "clearDepth" start bundle.
	 */
	private static int mSettingDepth;
	/**
	 * One saved scroll position per depth, sized by the SETTING_DEPTH_MAX ordinal, so top level
	 * and sub-list each keep their own position.
	 */
	private final CBackupScroll mBackupScrolls[];
	/**
	 * Lock held while setItemValue rewrites a visible row and while onStart requests focus on the
	 * list.
	 */
	private final Object mSynchronize;
	private Toolbar mToolbar;
	/**
	 * Lets the layout-weight change at the end of onStart run only on the first show.
	 */
	private boolean mIsFirstShow;
	/**
	 * While true, scroll callbacks do not overwrite the saved position. initView sets it while it
	 * swaps adapters, and onStop sets it too, so scroll events fired by a rebuild or teardown
	 * cannot replace the position saved by the user.
	 */
	private boolean mIgnoreListViewScrollListner;
	/**
	 * Added to the sleep timer's remaining-minutes property in onStart and removed in onStop.
	 */
	androidx.databinding.Observable.OnPropertyChangedCallback mSleepTimerChangeObserver;

	public MtvUiOsdSettings(MtvInterface.IMtvUiBase mtvUiBase) {
		super(mtvUiBase.getContext(), R.layout.ctrl_setting, Color.valueOf(mtvUiBase.getContext()
			.getColor(R.color.default_background_dark)), false);
		this.mRecording = false;
		this.mSynchronize = new Object();
		this.mIsFirstShow = true;
		this.mIgnoreListViewScrollListner = false;
		// Refreshes the sleep timer row whenever the remaining time changes
		this.mSleepTimerChangeObserver = new androidx.databinding.Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {
				// Passing null is enough here, because the sleep timer row computes its text from
				// the timer in getSettingValueString and never reads mSetting. The base
				// setItemValue then rewrites the visible row.
				MtvUiOsdSettings.this.mSettingArray.stream()
					.filter(setting -> setting instanceof CSleepTimerSettingItem)
					.findFirst()
					.ifPresent(setting -> setting.setItemValue(null));
			}
		};
		// Looked up once here. onStart installs it as the support action bar and onStop removes
		// it.
		this.mToolbar = (Toolbar) this.mView.findViewById(R.id.toolbar);
		this.mMtvUiBase = mtvUiBase;
		this.mPreferences = this.mMtvUiBase.getPreferences();
		this.mLocationManager = LocationTracker.getInstance(this.mContext);
		// Filled with zeroed entries so the scroll listener and restoreScroll can index any depth
		// without a null check.
		this.mBackupScrolls = new CBackupScroll[SETTING_DEPTH.SETTING_DEPTH_MAX
			.ordinal()];
		for (int i = 0; i < this.mBackupScrolls.length; i++)
			this.mBackupScrolls[i] = new CBackupScroll();
	}

	/**
	 * Posts message 1282 with this OSD as its object. The post is asynchronous, so callers such as
	 * the tab listeners go on to open the next screen before it is handled.
	 */
	private void closeSettings() {
		Handler handler = this.mMtvUiBase.getHandler();
		handler.sendMessage(handler.obtainMessage(1282, this));
	}

	/**
	 * Linear search that returns the first row with the id. It returns null when the list has not
	 * been built or the row is absent, e.g. the storage and parental rows, which initView omits
	 * while recording.
	 */
	private CSettingsItemInfo getSettingsItemInfo(int setting_type) {
		if (this.mSettingArray == null)
			return null;
		int total = this.mSettingArray.size();
		for (int i = 0; i < total; i++) {
			CSettingsItemInfo info = (CSettingsItemInfo) this.mSettingArray
				.get(i);
			if (info.getItem() == setting_type)
				return info;
		}
		return null;
	}

	/**
	 * Marks the settings tab as selected and styles all three tab buttons. When button-shape
	 * backgrounds are enabled, drawn backgrounds are used; otherwise plain text colours are used.
	 * Runs from initView, on locale change and on command 12301, so the library icon's new-item
	 * badge follows the preference each time.
	 */
	private void initBottomTab() {
		Button home_btn = this.mView.findViewById(R.id.home_btn);
		Button library_btn = (Button) this.mView.findViewById(R.id.library_btn);
		Button settings_btn = (Button) this.mView.findViewById(R.id.settings_btn);
		ImageView settings_tab_btn_icon = (ImageView) this.mView
			.findViewById(R.id.settings_tab_btn_icon);
		View tab_home = this.mView.findViewById(R.id.tab_home);
		View tab_library = this.mView.findViewById(R.id.tab_library);
		View tab_settings = this.mView.findViewById(R.id.tab_settings);

		if (tab_settings != null)
			tab_settings.setSelected(true);

		if (MtvServiceUtils.isButtonShapeEnabled(this.mContext)) {
			home_btn.setBackground(this.mContext
				.getDrawable(R.drawable.tab_text_button_shape_bg_unselected));
			home_btn.setTextColor(this.mContext
				.getColor(R.color.button_shape_bg));
			library_btn
				.setBackground(this.mContext
					.getDrawable(R.drawable.tab_text_button_shape_bg_unselected));
			library_btn.setTextColor(this.mContext
				.getColor(R.color.button_shape_bg));
			settings_btn
				.setBackground(this.mContext
					.getDrawable(R.drawable.tab_text_button_shape_bg_selected));
			settings_btn.setTextColor(this.mContext
				.getColor(R.color.button_shape_bg));
		} else {
			home_btn.setBackground(null);
			home_btn.setTextColor(this.mContext
				.getColor(R.color.tab_txt_unselected));
			library_btn.setBackground(null);
			library_btn.setTextColor(this.mContext
				.getColor(R.color.tab_txt_unselected));
			settings_btn.setBackground(null);
			settings_btn.setTextColor(this.mContext
				.getColor(R.color.tab_txt_selected));
		}
		ImageView library_tab_btn_icon = (ImageView) this.mView
			.findViewById(R.id.library_tab_btn_icon);
		library_tab_btn_icon
			.setImageResource(this.mPreferences.isNewFileSaved() ? R.drawable.library_off_dark_newitem
				: R.drawable.ic_bookmark_off_dark);

		if (settings_tab_btn_icon != null)
			settings_tab_btn_icon.setImageResource(R.drawable.ic_system_on_dark);
		// findViewById may return null for the tab containers, so the listeners are attached only
		// when the view is found. Each one closes settings before opening the target screen.
		if (tab_home != null) {
			tab_home.setOnClickListener(v -> {
				closeSettings();
				mMtvUiBase.openHome();
				SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_HOME_TAB);
			});
		}
		if (tab_library != null) {
			tab_library.setOnClickListener(v -> {
				closeSettings();
				mMtvUiBase.openLibrary();
				SaLogger.sendEvent(SaEventMap.SaEvent.EVENT_LIBRARY_TAB);
			});
		}
	}

	/**
	 * Rebuilds the row list for the current mSettingDepth, sets the toolbar title, attaches a
	 * fresh adapter and click handler, restores the saved scroll for that depth, and reopens a
	 * dialog that was showing before the rebuild. It needs the support action bar already set,
	 * because updateActionbarTitle reads it.
	 */
	private void initView() {
		this.mIgnoreListViewScrollListner = true;
		this.initBottomTab();
		// Disabling the old list makes setItemValue skip row refreshes while the rows are being
		// replaced.
		if (this.mSettingListView != null)
			this.mSettingListView.setEnabled(false);
		this.mSettingListView = (ListView) this.mView
			.findViewById(R.id.setting_list);
		this.mSettingListView.setNestedScrollingEnabled(true);
		this.mSettingListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (MtvUiOsdSettings.this.mIgnoreListViewScrollListner == false) {
					MtvUiOsdSettings.this.mBackupScrolls[MtvUiOsdSettings.mSettingDepth].mFirstVisibleListItem = firstVisibleItem;
					// Saves the pixel top of the first visible child, or 0 when the list has no
					// children, so setSelectionFromTop can put the row back at the same offset.
					MtvUiOsdSettings.this.mBackupScrolls[MtvUiOsdSettings.mSettingDepth].mScrollPostion = (view
						.getChildAt(0) == null) ? 0 : view.getChildAt(0)
						.getTop();
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		// Finds the id of a row whose dialog is open before the old row objects are discarded, so
		// the matching new row can reopen it after the rebuild, e.g. after a locale change.
		int current_activated_item = -1;
		if (this.mSettingArray != null) {
			current_activated_item = this.mSettingArray
				.stream()
				.filter(setting -> setting.mDialog != null
					&& setting.mDialog.isShowing())
				.findFirst()
				.map(setting -> setting.getItem())
				.orElse(-1);
			this.mSettingArray.clear();
		} else {
			this.mSettingArray = new ArrayList<CSettingsItemInfo>();
		}
		// Depth 0 gets the plain settings title with no back arrow. The sub-list gets the More
		// settings title and an up arrow.
		boolean top_level = (MtvUiOsdSettings.mSettingDepth == SETTING_DEPTH.SETTING_DEPTH_FIRST
			.ordinal()) ? true : false;
		this.updateActionbarTitle(!top_level,
			top_level ? R.string.settings : R.string.IDS_ST_HEADER_MORE_SETTINGS);
		SaScreen screen = null;
		if (top_level) {
			// The update card is shown only when the stored update version differs from the
			// version the user dismissed and an update is reported. Closing the card stores the
			// current version as skipped, which keeps the card away until the version changes.
			if (!this.mPreferences.getUpdateVersion().equals(
				this.mPreferences.getSkipUpdateCardVersion())
					&& UpdateChecker.isUpdateAvailable(this.mContext)) {
				this.mSettingArray.add(new CUpdateNotificationCard());
			}
			this.mSettingArray.add(new CScanChannels());
			this.mSettingArray.add(new CSeamlessChangeSettingItem());
			// While recording, the parental lock and storage rows are left out. Add order matters:
			// each row's view type sets its category header and rounded background, so the order
			// must keep each category's rows together and in order.
			if (this.mRecording == false) {
				this.mSettingArray.add(new CParentalLockAgeSettingItem());
				this.mSettingArray.add(new CParentalLockPINSettingItem());
			}
			this.mSettingArray.add(new CSleepTimerSettingItem());
			if (this.mRecording == false) {
				this.mSettingArray.add(new CDefaultStorageSettingItem());
			}
			this.mSettingArray.add(new CMoreSettingItem());
			if (this.mPreferences.isTestMenuEnabled()) {
				this.mSettingArray.add(new CLaunchTestMode());
			}
			screen = SaScreen.SCREEN_SETTINGS;
		} else {
			this.mSettingArray.add(new CMultiLanguageSettingItem());
			this.mSettingArray.add(new CCaptionSettingItem());
			this.mSettingArray.add(new CCaptionLinkSettingItem());
			if (MtvFeatureConfig.interactivityEnabled) {
				this.mSettingArray.add(new CInteractivityModeSettingItem());
			}
			this.mSettingArray
				.add(new CLocationChangeNotificationSettingItem());
			this.mSettingArray.add(new CAboutSettingItem());
			// Contact us is offered only outside emergency mode and when
			// MtvServiceUtils.isSamsungMembersInstalled reports true.
			if (!SemEmergencyManager.isEmergencyMode(this.mContext)
					&& MtvServiceUtils.isSamsungMembersInstalled(this.mContext)) {
				this.mSettingArray.add(new CContactUsSettingItem());
			}
			screen = SaScreen.SCREEN_SETTINGS_MORE;
		}
		SaLogger.insertScreen(screen);
		SettingListAdapter adapter = new SettingListAdapter(
			this.mMtvUiBase.getContext(),
			R.layout.setting_list_item_with_catetory, this.mSettingArray);
		this.mSettingListView.setAdapter(adapter);
		this.mSettingListView.setOnItemClickListener((parent, view, position,
				id) -> {
			// A tap is ignored while the UI mutex is held. Each accepted tap holds it for 500 ms,
			// so a double tap cannot open two dialogs or toggle twice.
			if (MtvUiOsdSettings.this.mMtvUiBase.isUiMutexLocked() == true) {
				return;
			}
			MtvUiOsdSettings.this.mMtvUiBase.startUiMutexTimer(500);
			CSettingsItemInfo setting_item = (CSettingsItemInfo) view.getTag();
			if (setting_item != null) {
				// Switch rows are flipped by setting the switch to the opposite of the stored
				// value (value 1 gives unchecked). The switch's mOnCheckListener then does the
				// actual update. Other rows run their createDiaglog action.
				if (setting_item.isSwitchable() == true) {
					SwitchCompat switchAction = (SwitchCompat) view
						.findViewById(R.id.switch_action);
					switchAction.setChecked(setting_item.getItemValueInt() == 0);
				} else {
					setting_item.createDiaglog();
				}
			}
		});
		// Restored after the adapter is set so the saved row index exists. The listener is
		// re-enabled only afterwards, so the restore's own scroll events are not saved.
		this.mBackupScrolls[mSettingDepth]
			.restoreScroll(this.mSettingListView);
		this.mIgnoreListViewScrollListner = false;
		// Reopens the dialog on the new row object with the same id.
		if (current_activated_item > 0) {
			final int requested_item = current_activated_item;
			this.mSettingArray.stream()
				.filter(setting -> setting.getItem() == requested_item)
				.findFirst()
				.ifPresent(setting -> {
					setting.createDiaglog();
				});
		}
		this.mSettingListView.setEnabled(true);
	}

	/**
	 * Rewrites the storage row when it is present, and always persists. The row's own setItemValue
	 * persists as well, so the preference is written twice when the row exists.
	 */
	private void setDefaultStorage(int storage) {
		CSettingsItemInfo setting_item = this
			.getSettingsItemInfo(MtvUiOsdSettings.SETTING_TYPE_DEFAULT_STORAGE);
		if (setting_item != null) {
			setting_item.setItemValue(storage);
		}
		this.mPreferences.setDefStorage(storage);
	}

	/**
	 * Level 0 is the no-restriction entry of RSRC_PARENTAL_LOCK_AGE. Lowering to 0 while
	 * ParentalLock reports blocked playback posts message 4146. The age row, when present, also
	 * persists and backs up the lock info in its setItemValue.
	 */
	private void setParentalLockLevel(int arg) {
		CSettingsItemInfo setting_item = this
			.getSettingsItemInfo(MtvUiOsdSettings.SETTING_TYPE_CTRL_AGE);
		if (setting_item != null) {
			setting_item.setItemValue(arg);
		}
		this.mPreferences.setPlockLevel(arg);
		if (arg == 0 && ParentalLock.playbackBlocked) {
			this.mMtvUiBase.getHandler().sendEmptyMessage(4146);
		}
	}

	/**
	 * Sets the title on both the collapsing toolbar and the support action bar. The cast requires
	 * mContext to be an AppCompatActivity with the action bar already installed by onStart.
	 */
	private void updateActionbarTitle(boolean show_back, int title_id) {
		((CollapsingToolbarLayout) this.mView
			.findViewById(R.id.collapsing_app_bar))
			.setTitle(this.mContext.getText(title_id));
		ActionBar action_bar = ((AppCompatActivity) this.mContext)
			.getSupportActionBar();
		action_bar.setDisplayHomeAsUpEnabled(show_back);
		action_bar.setTitle(title_id);
	}

	/**
	 * Ordinal order carries meaning. Entries from CATEGORY_CHANNELS onward have a header title and
	 * use the layout with a category header. Those up to CATEGORY_ADVANCED get a top-rounded
	 * background, and the *_ONE_ITEM ones a top-and-bottom background. Entries with -1 have no
	 * header, so reordering constants breaks the ordinal checks in CSettingsItemInfo and getView.
	 */
	enum SETTING_VIEW_TYPE {
		SETTING_VIEW_TYPE_NONE(-1), SETTING_VIEW_TYPE_ONE_ITEM(-1),

		SETTING_VIEW_TYPE_MIDDLE(-1), SETTING_VIEW_TYPE_END(-1),

		SETTING_VIEW_TYPE_CATEGORY_CHANNELS(R.string.channels),

		SETTING_VIEW_TYPE_CATEGORY_RATING(R.string.parental_controls),

		SETTING_VIEW_TYPE_CATEGORY_GENERAL(R.string.IDS_COM_BODY_GENERAL),

		SETTING_VIEW_TYPE_CATEGORY_AUDIO_CAPTIONS(R.string.audio_captions),

		SETTING_VIEW_TYPE_CATEGORY_ADVANCED(R.string.IDS_ST_OPT_ADVANCED),

		SETTING_VIEW_TYPE_CATEGORY_GENERAL_ONE_ITEM(
			R.string.IDS_COM_BODY_GENERAL),

		SETTING_VIEW_TYPE_CATEGORY_ADVANCED_ONE_ITEM(
			R.string.IDS_ST_OPT_ADVANCED),

		SETTING_VIEW_TYPE_CATEGORY_CHANNELS_ONE_ITEM(R.string.channels),

		SETTING_VIEW_TYPE_CATEGORY_TESTMODE_ONE_ITEM(R.string.launch_test_mode);

		private int titleId;

		int getTitle() {
			return this.titleId;
		}

		private SETTING_VIEW_TYPE(int titleId) {
			this.titleId = titleId;
		}
	}

	/**
	 * ON_OFF and ON_OFF_INFO rows show a switch, and ON_OFF_INFO also shows help text for selected
	 * ids. ONLY_TITLE hides the value line. CATEGORY skips the title lookup. DIALOG is the only
	 * type whose visible text setItemValue refreshes.
	 */
	enum SETTING_CONTROL_TYPE {
		SETTING_CONTROL_TYPE_ON_OFF,

		SETTING_CONTROL_TYPE_ON_OFF_INFO,

		SETTING_CONTROL_TYPE_DIALOG,

		SETTING_CONTROL_TYPE_ONLY_TITLE,

		SETTING_CONTROL_TYPE_CATEGORY,

		SETTING_CONTROL_TYPE_TITLE_ACTION
	}

	/**
	 * SETTING_DEPTH_MAX is not a real level. Its ordinal (2) only sizes the per-depth scroll
	 * array.
	 */
	enum SETTING_DEPTH {
		SETTING_DEPTH_FIRST, SETTING_DEPTH_MORE, SETTING_DEPTH_MAX,
	}

	/**
	 * Scroll state for one depth: the adapter index of the first visible row and that row's pixel
	 * top offset.
	 */
	private static class CBackupScroll {
		int mFirstVisibleListItem;
		int mScrollPostion;

		CBackupScroll() {
			this.mFirstVisibleListItem = 0;
			this.mScrollPostion = 0;
		}

		void reset() {
			this.mFirstVisibleListItem = 0;
			this.mScrollPostion = 0;
		}

		/**
		 * When nothing is saved, the list keeps its current position. Otherwise, e.g. first=3 and
		 * offset=-20, row 3 is placed with its top 20 px above the list top.
		 */
		void restoreScroll(ListView listView) {
			if (this.mFirstVisibleListItem == 0 && this.mScrollPostion == 0)
				listView.scrollListBy(0);
			else
				listView.setSelectionFromTop(this.mFirstVisibleListItem,
					this.mScrollPostion);
		}
	}

	/**
	 * One row of the list. mSetting holds an Integer for most rows, the PIN String for the PIN
	 * row, and nothing for action rows, so getItemValueInt must only be called on rows that store
	 * an Integer. Subclasses override setItemValue, call the base version first to store and
	 * refresh, then persist the value and notify other parts.
	 */
	private abstract class CSettingsItemInfo {
		boolean mSwitchable;
		ListView mRadioListView;
		AlertDialog mDialog;
		CompoundButton.OnCheckedChangeListener mOnCheckListener;

		Handler mHandler;
		private final SETTING_CONTROL_TYPE mControlType;
		private final int mLayoutResource;
		private final int mSettingItem;
		private int mSecondaryTextColor;
		Object mSetting;
		String mSettingTitle;
		SETTING_VIEW_TYPE mViewType;

		/**
		 * Does nothing here. Subclasses that have a factory value override it to apply that value
		 * through setItemValue.
		 */
		public void setDefaultItemValue() {
		}

		protected abstract void createDiaglog();

		SETTING_CONTROL_TYPE getControlType() {
			return this.mControlType;
		}

		private int getLayoutResource() {
			return this.mLayoutResource;
		}

		private String getTitle() {
			return this.mSettingTitle;
		}

		protected abstract String getSettingValueString();

		CSettingsItemInfo(int item, SETTING_CONTROL_TYPE controlType,
				SETTING_VIEW_TYPE viewType) {
			this.mSwitchable = false;
			// Attached to the row's switch by getView. It logs an analytics event chosen by the
			// row's subclass, then stores 1 or 0. For location notifications, turning it on is
			// logged only when fine-location permission is already granted.
			this.mOnCheckListener = new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if ((CSettingsItemInfo.this instanceof CRecordingFormatSettingItem) == true) {
						// The checked state indexes RSRC_VIDEO_REC (unchecked 0 is mp4), and
						// choosing mp4 shows the recording warning toast.
						if (RSRC_VIDEO_REC[isChecked ? 1 : 0] == R.string.mp4) {
							Toast.makeText(
								MtvUiOsdSettings.this.mContext,
								R.string.setting_mp4_format_recording_warning,
								Toast.LENGTH_LONG).show();
						}
					} else if ((CSettingsItemInfo.this instanceof CCaptionSettingItem) == true) {
						SaEvent event = SaEvent.EVENT_SETTINGS_CAPTION
							.setDetail(isChecked ? "ON" : "OFF");
						SaLogger.sendEvent(event);
					} else if ((CSettingsItemInfo.this instanceof CCaptionLinkSettingItem) == true) {
						SaEvent event = SaEvent.EVENT_SETTINGS_MORE_INFORMATION
							.setDetail(isChecked ? "ON" : "OFF");
						SaLogger.sendEvent(event);
					} else if ((CSettingsItemInfo.this instanceof CInteractivityModeSettingItem) == true) {
						SaEvent event = SaEvent.EVENT_SETTINGS_DTVI
							.setDetail(isChecked ? "ON" : "OFF");
						SaLogger.sendEvent(event);
					} else if ((CSettingsItemInfo.this instanceof CLocationChangeNotificationSettingItem) == true) {
						String value = isChecked ? "ON" : "OFF";
						if (isChecked) {
							ArrayList<String> permissions = new ArrayList<String>();
							permissions
								.add("android.permission.ACCESS_FINE_LOCATION");
							if (RuntimePermissionUtils
								.checkAllGranted(
									MtvUiOsdSettings.this.mContext,
									permissions)) {
								SaEvent event = SaEvent.EVENT_MORE_SETTINGS_LOCATION_CHANGE_NOTIFICATION
									.setDetail(value);
								SaLogger.sendEvent(event);
							}
						} else {
							SaEvent event = SaEvent.EVENT_MORE_SETTINGS_LOCATION_CHANGE_NOTIFICATION
								.setDetail(value);
							SaLogger.sendEvent(event);
						}
					}
					// For the location row, its override may store 0 instead of 1 and uncheck the
					// switch when permission or location services are missing.
					CSettingsItemInfo.this.setItemValue(isChecked ? 1 : 0);
				}
			};
			this.mDialog = null;
			this.mHandler = MtvUiOsdSettings.this.mMtvUiBase.getHandler();
			this.mSettingItem = item;
			this.mViewType = viewType;
			// Rows whose view type has a category header get the layout with a header; all others
			// get the plain item layout.
			this.mLayoutResource = (this.mViewType
				.ordinal() >= SETTING_VIEW_TYPE_CATEGORY_CHANNELS
					.ordinal()) ? R.layout.setting_list_item_with_catetory
					: R.layout.setting_list_item;
			this.mControlType = controlType;
			// Value text is blue for rows that show a current value and gray for help-text rows
			// (TITLE_ACTION and ON_OFF_INFO).
			this.mSecondaryTextColor = (controlType != SETTING_CONTROL_TYPE_TITLE_ACTION && controlType != SETTING_CONTROL_TYPE_ON_OFF_INFO) ? R.color.setting_category_subtitle_blue
				: R.color.setting_category_subtitle_gray;
			// RSRC_TITLE is indexed by the setting id, so every non-category id must be a valid
			// index.
			if (controlType != SETTING_CONTROL_TYPE_CATEGORY) {
				this.mSettingTitle = MtvUiOsdSettings.this.mMtvUiBase
					.getContext().getResources()
					.getString(MtvUiOsdSettings.RSRC_TITLE[item]);
			}
		}

		/**
		 * Shows a single-choice dialog built from the given string ids. Any dialog already open
		 * for this row is dismissed first, so a row has at most one dialog. The checked entry is
		 * the stored int, so the value must be a valid index into list. The null choice listener
		 * is replaced by the list view's click handler, which checks, logs, stores and dismisses.
		 */
		void createRadioDiaglog(int[] list) {
			if (this.mDialog != null) {
				this.mDialog.dismiss();
				this.mDialog = null;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(
				MtvUiOsdSettings.this.mContext,
				R.style.MtvDialogTheme);
			builder.setTitle(MtvUiOsdSettings.RSRC_TITLE[this.mSettingItem]);
			builder.setSingleChoiceItems(Arrays.stream(list)
				.mapToObj(resId -> MtvUiOsdSettings.this.mContext.getResources().getString(resId))
				.toArray(String[]::new),
				this.getItemValueInt(), null);

			this.mDialog = builder.create();

			this.mRadioListView = this.mDialog.getListView();
			// Some choices are checked before they are stored. Choosing SD card needs a card
			// present and at least 10 MB free. If either check fails, an error dialog is shown and
			// the handler returns before setItemValue, so the stored value stays as it was.
			this.mRadioListView.setOnItemClickListener((adapter, v, which, id) -> {
				SaEvent event;
				if ((CSettingsItemInfo.this instanceof CRecordingFormatSettingItem) == true) {
					if (RSRC_VIDEO_REC[which] == R.string.mp4) {
						Toast.makeText(
							MtvUiOsdSettings.this.mContext,
							R.string.setting_mp4_format_recording_warning,
							Toast.LENGTH_LONG).show();
					}
				} else if ((CSettingsItemInfo.this instanceof CDefaultStorageSettingItem) == true) {
					if (RSRC_DEFAULT_STORAGE[which] == R.string.sd_card) {
						if (MtvServiceUtils
							.isStorageAvailable(MtvUiOsdSettings.this.mContext) == false) {
							// The dismiss listener is removed before dismissing, because it would
							// otherwise set mDialog to null after the error dialog is assigned
							// below. Keeping the error dialog in mDialog lets onStop dismiss it.
							if (CSettingsItemInfo.this.mDialog != null) {
								CSettingsItemInfo.this.mDialog.setOnDismissListener(null);
								CSettingsItemInfo.this.mDialog.dismiss();
								CSettingsItemInfo.this.mDialog = null;
							}
							AlertDialog.Builder sdcard_error = new AlertDialog.Builder(
								MtvUiOsdSettings.this.mContext,
								R.style.MtvDialogTheme);
							sdcard_error.setTitle(R.string.sd_card_error);
							sdcard_error.setPositiveButton(
								MtvUiOsdSettings.this.mContext.getResources()
									.getString(R.string.ok),
								(d, w) -> {
									d.dismiss();
								});
							CSettingsItemInfo.this.mDialog = sdcard_error.create();
							CSettingsItemInfo.this.mDialog
								.setMessage(MtvUiOsdSettings.this.mContext
									.getResources()
									.getString(
										R.string.no_inserted_sd_card));
							CSettingsItemInfo.this.mDialog.show();
							return;
						}
						// Require at least 10 MB free on the SD card
						if (MtvServiceUtils
							.getAvailableExternalMemory(MtvUiOsdSettings.this.mContext) < 10485760L) {
							if (CSettingsItemInfo.this.mDialog != null) {
								CSettingsItemInfo.this.mDialog.dismiss();
							}
							AlertDialog.Builder sdcard_error = new AlertDialog.Builder(
								MtvUiOsdSettings.this.mContext,
								R.style.MtvDialogTheme);
							sdcard_error.setTitle(R.string.sd_card_error);
							sdcard_error.setPositiveButton(
								MtvUiOsdSettings.this.mContext.getResources()
									.getString(R.string.ok),
								(d, w) -> {
									d.dismiss();
								});
							AlertDialog dlg = sdcard_error.create();
							dlg.setMessage(MtvUiOsdSettings.this.mContext.getResources()
								.getString(R.string.not_enough_space_sdcard));
							dlg.show();
							return;
						}
					}
					// Position 0 is the SD card entry of RSRC_DEFAULT_STORAGE, so it is logged as
					// "Sdcard" and any other position as "Phone".
					event = SaEvent.EVENT_MORE_SETTINGS_SAVE_TO
						.setDetail(which == 0 ? "Sdcard" : "Phone");
					SaLogger.sendEvent(event);
				} else if ((CSettingsItemInfo.this instanceof CSeamlessChangeSettingItem) == true) {
					String value;
					// Positions follow RSRC_SEAMLESS_CHANGE_MODE: 0 auto, 1 full-seg only,
					// anything else one-seg only.
					if (which == 0) {
						value = "AUTO";
					} else if (which == 1) {
						value = "FULLSEG";
					} else {
						value = "ONESEG";
					}
					event = SaEvent.EVENT_SETTINGS_BROADCAST_MODE
						.setDetail(value);
					SaLogger.sendEvent(event);
				} else if ((CSettingsItemInfo.this instanceof CMultiLanguageSettingItem) == true) {
					// The audio language is logged as a 1-based position, e.g. the first entry is
					// logged as "1".
					event = SaEvent.EVENT_SETTINGS_AUDIO_LANGUAGE.setDetail(String.valueOf(which
						+ 1));
					SaLogger.sendEvent(event);
				}
				// The value is stored first, then the dialog is dismissed, and the dismiss
				// listener set below clears mDialog.
				CSettingsItemInfo.this.setItemValue(which);
				if (CSettingsItemInfo.this.mDialog != null) {
					CSettingsItemInfo.this.mDialog.dismiss();
				}
			});
			this.mDialog.setOnDismissListener(dialog -> CSettingsItemInfo.this.mDialog = null);
			this.mDialog.show();
		}

		boolean isSwitchable() {
			return this.mSwitchable;
		}

		int getItem() {
			return this.mSettingItem;
		}

		View getCustomView() {
			return null;
		}

		/**
		 * Stores the value, then, for DIALOG rows only, rewrites the value text of the matching
		 * row if it is on screen. getCount counts adapter rows but getChildAt covers only visible
		 * children, so off-screen indexes give null and are skipped; off-screen rows pick up the
		 * new text when getView binds them. The refresh is skipped while the list is disabled
		 * during a rebuild or after onStop.
		 */
		void setItemValue(Object setting) {
			this.mSetting = setting;
			synchronized (MtvUiOsdSettings.this.mSynchronize) {
				if (this.getControlType() == SETTING_CONTROL_TYPE_DIALOG
						&& MtvUiOsdSettings.this.mSettingListView != null
						&& MtvUiOsdSettings.this.mSettingListView.isEnabled()) {
					for (int index = 0; index < MtvUiOsdSettings.this.mSettingListView
						.getCount(); index++) {
						View child = MtvUiOsdSettings.this.mSettingListView
							.getChildAt(index);
						if (child != null) {
							CSettingsItemInfo info = (CSettingsItemInfo) child
								.getTag();
							if (info != null && info.mSettingItem == this.mSettingItem) {
								TextView item = (TextView) child
									.findViewById(R.id.value);
								if (item != null)
									item.setText(info
										.getSettingValueString());
								// Returns after the first matching row, since only one row carries
								// a given id.
								return;
							}
						}
					}
				}
			}
		}

		/**
		 * Cast to String, which holds only for the PIN row.
		 */
		String getItemValueString() {
			return (String) this.mSetting;
		}

		/**
		 * Unboxes the Integer value; a null or String mSetting would throw.
		 */
		int getItemValueInt() {
			return ((Integer) this.mSetting).intValue();
		}
	}

	/**
	 * A switch row with fixed help text. Storing a value persists it, posts message 4131 with the
	 * boolean, and sets the player's audio-only mode to caption-enabled OR caption-link, e.g.
	 * caption on and link off gives true. The player step is skipped when no controller instance
	 * exists.
	 */
	private class CCaptionLinkSettingItem extends CSettingsItemInfo {
		CCaptionLinkSettingItem() {
			super(SETTING_TYPE_CAPTION_LINK,
				SETTING_CONTROL_TYPE_ON_OFF_INFO, SETTING_VIEW_TYPE_END);
			this.mSetting = MtvUiOsdSettings.this.mPreferences.isCaptionLink() ? 1
				: 0;
			this.mSwitchable = true;
		}

		public void createDiaglog() {
			this.createRadioDiaglog(RSRC_ON_OFF);
		}

		protected String getSettingValueString() {
			return MtvUiOsdSettings.this.mContext
				.getString(R.string.caption_link_info);
		}

		public void setDefaultItemValue() {
			this.setItemValue(0);
		}

		public void setItemValue(Object setting) {
			super.setItemValue(setting);
			boolean caption_link = (this.getItemValueInt() > 0) ? true : false;
			MtvUiOsdSettings.this.mPreferences
				.setCaptionLink(caption_link);
			this.mHandler.sendMessage(this.mHandler.obtainMessage(
				4131, caption_link));
			Optional.ofNullable(MtvController.getInstance())
				.ifPresent(player -> player.setAudioOnly(MtvUiOsdSettings.this.mPreferences.isCaptionEnabled()
					|| caption_link));
		}
	}

	/**
	 * The value is an index into RSRC_SEAMLESS_CHANGE_MODE (0 to 2). Storing it persists the mode
	 * and posts message 4151 with the mode as arg1.
	 */
	private class CSeamlessChangeSettingItem extends CSettingsItemInfo {
		CSeamlessChangeSettingItem() {
			super(SETTING_TYPE_SEAMLESS_CHANGE, SETTING_CONTROL_TYPE_DIALOG,
				SETTING_VIEW_TYPE_END);
			this.mSetting = MtvUiOsdSettings.this.mPreferences
				.getSeamlessChange();
		}

		@Override
		public void createDiaglog() {
			this.createRadioDiaglog(RSRC_SEAMLESS_CHANGE_MODE);
		}

		protected String getSettingValueString() {
			int value = this.getItemValueInt();
			return MtvUiOsdSettings.this.mContext
				.getString(RSRC_SEAMLESS_CHANGE_MODE[value]);
		}

		@Override
		public void setDefaultItemValue() {
			this.setItemValue(0);
		}

		@Override
		public void setItemValue(Object setting) {
			super.setItemValue(setting);
			int mode = this.getItemValueInt();
			MtvUiOsdSettings.this.mPreferences.setSeamlessChange(mode);
			this.mHandler
				.sendMessage(this.mHandler.obtainMessage(
					4151, mode, 0));
		}
	}

	/**
	 * A title-only row. A tap logs an event and asks ParentalLock, when an instance exists, to run
	 * its change-PIN flow. mSetting holds the PIN string, and storing it persists the PIN and
	 * backs up the parental lock info.
	 */
	private class CParentalLockPINSettingItem extends CSettingsItemInfo {
		CParentalLockPINSettingItem() {
			super(SETTING_TYPE_PARETAL_CTRL_PIN,
				SETTING_CONTROL_TYPE_ONLY_TITLE, SETTING_VIEW_TYPE_END);
			this.mSetting = MtvUiOsdSettings.this.mPreferences.getPin();
		}

		public void createDiaglog() {
			SaLogger.sendEvent(SaEvent.EVENT_MORE_SETTINGS_SET_PASSWORD);
			ParentalLock.getInstance()
				.ifPresent(
					parentalLock -> parentalLock
						.checkPassword(PinMode.CHANGE_PIN));
		}

		protected String getSettingValueString() {
			return null;
		}

		public void setItemValue(Object setting) {
			super.setItemValue(setting);
			MtvUiOsdSettings.this.mPreferences
				.setPin(this.getItemValueString());
			ParentalLock.ParentalLockBackup
				.backupParentalLockInfo(MtvUiOsdSettings.this.mContext);
		}
	}

	/**
	 * A tap only starts the PIN check. The new level comes back later through onUpdate command
	 * 1289 and setParentalLockLevel. Values index RSRC_PARENTAL_LOCK_AGE, 0 to 5.
	 */
	private class CParentalLockAgeSettingItem extends CSettingsItemInfo {
		CParentalLockAgeSettingItem() {
			super(SETTING_TYPE_CTRL_AGE, SETTING_CONTROL_TYPE_DIALOG,
				SETTING_VIEW_TYPE_CATEGORY_RATING);
			this.mSetting = MtvUiOsdSettings.this.mPreferences.getPlockLevel();
		}

		public void createDiaglog() {
			ParentalLock.getInstance()
				.ifPresent(
					parentalLock -> parentalLock
						.checkPassword(PinMode.CHECK_PIN));
		}

		protected String getSettingValueString() {
			int lock_age = this.getItemValueInt();
			return MtvUiOsdSettings.this.mContext
				.getString(RSRC_PARENTAL_LOCK_AGE[lock_age]);
		}

		public void setItemValue(Object setting) {
			super.setItemValue(setting);
			int lock_age = this.getItemValueInt();
			MtvUiOsdSettings.this.mPreferences.setPlockLevel(lock_age);
			ParentalLock.ParentalLockBackup
				.backupParentalLockInfo(MtvUiOsdSettings.this.mContext);
		}
	}

	/**
	 * Uses the controller instance returned at construction without a null check. The row text
	 * reads the player's current display mode on each bind instead of mSetting. Storing a value
	 * asks the player to show its OSD for that mode.
	 */
	private class CMultiLanguageSettingItem extends CSettingsItemInfo {
		private final MtvController mPlayer;

		CMultiLanguageSettingItem() {
			super(SETTING_TYPE_MULTI_LANGUAGE,
				SETTING_CONTROL_TYPE_DIALOG, SETTING_VIEW_TYPE_CATEGORY_AUDIO_CAPTIONS);
			this.mPlayer = MtvController.getInstance();
			this.mSetting = this.mPlayer.getDisplayMode();
		}

		@Override
		public void createDiaglog() {
			AudioLanguageDialogs
				.showAudioDialog(MtvUiOsdSettings.this.mContext);
		}

		@Override
		protected String getSettingValueString() {
			return AudioLanguageDialogs.getAudioLanguageName(
				MtvUiOsdSettings.this.mContext,
				this.mPlayer.getDisplayMode());
		}

		public void setItemValue(Object setting) {
			super.setItemValue(setting);
			int mode = this.getItemValueInt();
			this.mPlayer.showOsd(MtvUiOsdSettings.this.mContext, mode);
		}
	}

	/**
	 * The value indexes RSRC_AUDIO_MODE (0 to 2). Storing it persists the mode and posts message
	 * 4129 with the mode as arg1. The default is 0.
	 */
	private class CAudioLanguageSettingItem extends CSettingsItemInfo {
		CAudioLanguageSettingItem() {
			super(SETTING_TYPE_LANGUAGE, SETTING_CONTROL_TYPE_DIALOG,
				SETTING_VIEW_TYPE_CATEGORY_AUDIO_CAPTIONS);
			this.mSetting = MtvUiOsdSettings.this.mPreferences.getAudioMode();
		}

		@Override
		public void createDiaglog() {
			this.createRadioDiaglog(RSRC_AUDIO_MODE);
		}

		protected String getSettingValueString() {
			int audio_mode = this.getItemValueInt();
			return MtvUiOsdSettings.this.mContext
				.getString(RSRC_AUDIO_MODE[audio_mode]);
		}

		@Override
		public void setDefaultItemValue() {
			this.setItemValue(0);
		}

		public void setItemValue(Object setting) {
			super.setItemValue(setting);
			int audio_mode = this.getItemValueInt();
			MtvUiOsdSettings.this.mPreferences.setAudioMode(audio_mode);
			this.mHandler.sendMessage(this.mHandler.obtainMessage(
				4129, audio_mode, 0));
		}
	}

	/**
	 * The value indexes RSRC_VIDEO_REC, and the default of 1 selects ts.
	 */
	private class CRecordingFormatSettingItem extends CSettingsItemInfo {
		CRecordingFormatSettingItem() {
			super(SETTING_TYPE_VIDEO_REC_FORMAT, SETTING_CONTROL_TYPE_DIALOG,
				SETTING_VIEW_TYPE_MIDDLE);
			this.mSetting = MtvUiOsdSettings.this.mPreferences.getRecFormat();
		}

		@Override
		public void createDiaglog() {
			this.createRadioDiaglog(RSRC_VIDEO_REC);
		}

		protected String getSettingValueString() {
			int record_format = this.getItemValueInt();
			return MtvUiOsdSettings.this.mContext
				.getString(RSRC_VIDEO_REC[record_format]);
		}

		@Override
		public void setDefaultItemValue() {
			this.setItemValue(1);
		}

		public void setItemValue(Object setting) {
			super.setItemValue(setting);
			int record_format = this.getItemValueInt();
			MtvUiOsdSettings.this.mPreferences.setRecFormat(record_format);
		}
	}

	/**
	 * A switch row whose text is on or off. Storing a value persists it, calls onUpdate(12303) on
	 * the UI base, and sets the player's audio-only mode to caption-link OR caption-enabled.
	 */
	private class CCaptionSettingItem extends CSettingsItemInfo {
		CCaptionSettingItem() {
			super(SETTING_TYPE_CAPTION, SETTING_CONTROL_TYPE_ON_OFF,
				SETTING_VIEW_TYPE_MIDDLE);
			this.mSetting = MtvUiOsdSettings.this.mPreferences.isCaptionEnabled() ? 1
				: 0;
			this.mSwitchable = true;
		}

		public void createDiaglog() {
			this.createRadioDiaglog(RSRC_ON_OFF);
		}

		protected String getSettingValueString() {
			int enable = this.getItemValueInt();
			return MtvUiOsdSettings.this.mContext.getString(enable > 0 ? R.string.on
				: R.string.off);
		}

		public void setDefaultItemValue() {
			this.setItemValue(0);
		}

		public void setItemValue(Object setting) {
			super.setItemValue(setting);
			boolean caption_enable = (this.getItemValueInt() > 0) ? true
				: false;
			MtvUiOsdSettings.this.mPreferences
				.setCaptionEnabled(caption_enable);
			MtvUiOsdSettings.this.mMtvUiBase
				.onUpdate(12303, null);
			Optional.ofNullable(MtvController.getInstance())
				.ifPresent(player -> player.setAudioOnly(MtvUiOsdSettings.this.mPreferences.isCaptionLink()
					|| caption_enable));
		}
	}

	/**
	 * Value 0 is SD card and 1 is phone, following RSRC_DEFAULT_STORAGE, and the default is 1.
	 */
	private class CDefaultStorageSettingItem extends CSettingsItemInfo {
		CDefaultStorageSettingItem() {
			super(SETTING_TYPE_DEFAULT_STORAGE,
				SETTING_CONTROL_TYPE_DIALOG, SETTING_VIEW_TYPE_MIDDLE);
			this.mSetting = MtvUiOsdSettings.this.mPreferences.getDefStorage();
		}

		@Override
		public void createDiaglog() {
			this.createRadioDiaglog(RSRC_DEFAULT_STORAGE);
		}

		protected String getSettingValueString() {
			int record_format = this.getItemValueInt();
			return MtvUiOsdSettings.this.mContext
				.getString(RSRC_DEFAULT_STORAGE[record_format]);
		}

		@Override
		public void setDefaultItemValue() {
			this.setItemValue(1);
		}

		public void setItemValue(Object setting) {
			super.setItemValue(setting);
			int record_format = this.getItemValueInt();
			MtvUiOsdSettings.this.mPreferences.setDefStorage(record_format);
		}
	}

	/**
	 * Uses the END view type when the interactivity row comes before it. Otherwise it is a
	 * one-item Advanced category with its own header. It starts at 1 only when location services
	 * are on and the preference is set.
	 */
	private class CLocationChangeNotificationSettingItem extends
			CSettingsItemInfo {
		/**
		 * Set by getView when the row is bound. setItemValue uses it, so that method depends on
		 * the row having been drawn.
		 */
		private SwitchCompat mSwitch;

		CLocationChangeNotificationSettingItem() {
			super(SETTING_TYPE_LOCATOIN_CHANGE_NOTIFICATION,
				SETTING_CONTROL_TYPE_ON_OFF_INFO,
				MtvFeatureConfig.interactivityEnabled ? SETTING_VIEW_TYPE_END
					: SETTING_VIEW_TYPE_CATEGORY_ADVANCED_ONE_ITEM);
			this.mSetting = (MtvUiOsdSettings.this.mLocationManager
				.isLocationEnabled()
				&& MtvUiOsdSettings.this.mPreferences.isLocationChangeNotification() == true) ? 1
				: 0;
			this.mSwitchable = true;
		}

		@Override
		public void createDiaglog() {
			this.createRadioDiaglog(RSRC_ON_OFF);
		}

		protected String getSettingValueString() {
			return MtvUiOsdSettings.this.mContext
				.getString(R.string.location_change_noti_help);
		}

		@Override
		public void setDefaultItemValue() {
			this.setItemValue(0);
		}

		/**
		 * Turning the row on has three outcomes. Without fine-location permission, it stores 0,
		 * unchecks the switch and requests permission with code 2, which comes back in
		 * onPermissionResult. With location services off, it stores 0 and posts message 1284 with
		 * an intent for the location settings screen, delayed 350 ms in power-saving mode.
		 * Otherwise it stores 1, persists it and starts location updates. Unchecking the switch
		 * fires mOnCheckListener again if its state changes.
		 */
		@Override
		public void setItemValue(Object setting) {
			Integer value = (Integer) setting;
			if (value != 0) {
				ArrayList<String> permissions = new ArrayList<String>();
				permissions.add("android.permission.ACCESS_FINE_LOCATION");
				if (RuntimePermissionUtils.checkAllGranted(
					MtvUiOsdSettings.this.mContext, permissions) == false) {
					super.setItemValue(0);
					this.mSwitch.setChecked(false);
					RuntimePermissionUtils.getInstance().checkAndRequest(
						(Activity) MtvUiOsdSettings.this.mMtvUiBase
							.getContext(),
						permissions,
						2,
						MtvUiOsdSettings.this);
				} else if (MtvUiOsdSettings.this.mLocationManager
					.isLocationEnabled() == false) {
					super.setItemValue(0);
					Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					Bundle parameters = new Bundle();
					parameters.putParcelable("intent", intent);
					parameters
						.putInt(
							"requestCode",
							StartActivityRequest.MTV_START_ACTIVITY_LOCATION_SETTING
								.ordinal());
					this.mHandler
						.sendMessageDelayed(
							this.mHandler
								.obtainMessage(
									1284,
									parameters),
							MtvServiceUtils
								.isPowerSaving(MtvUiOsdSettings.this.mContext) ? 350L
								: 0L);
				} else {
					super.setItemValue(1);
					this.mSwitch.setChecked(true);
					MtvUiOsdSettings.this.mPreferences
						.setLocationChangeNotification(true);
					MtvUiOsdSettings.this.mLocationManager
						.startLocationUpdate(true);
				}
			} else {
				super.setItemValue(0);
				MtvUiOsdSettings.this.mPreferences
					.setLocationChangeNotification(false);
				this.mSwitch.setChecked(false);
				MtvUiOsdSettings.this.mLocationManager.stopLocationUpdate();
			}
			((ArrayAdapter) MtvUiOsdSettings.this.mSettingListView
				.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * A title-only row, shown when the test menu is enabled, that starts the test-mode activity
	 * for a result and marks the intent as coming from the player.
	 */
	private class CLaunchTestMode extends CSettingsItemInfo {
		CLaunchTestMode() {
			super(SETTIG_LAUNCH_TEST_MODE,
				SETTING_CONTROL_TYPE_ONLY_TITLE,
				SETTING_VIEW_TYPE_CATEGORY_TESTMODE_ONE_ITEM);
		}

		@Override
		protected void createDiaglog() {
			Intent intent = new Intent(new Intent(MtvUiOsdSettings.this.mContext, MtvUiTestMode.class));
			intent.putExtra("fromMtvUiPlayer", true);
			((Activity) MtvUiOsdSettings.this.mContext)
				.startActivityForResult(intent,
					StartActivityRequest.MTV_START_ACTIVITY_TEST_MODE_CODE
						.ordinal());
		}

		@Override
		protected String getSettingValueString() {
			return null;
		}
	}

	/**
	 * Asks the UI base to start a channel scan, then posts the close-settings message.
	 */
	private class CScanChannels extends CSettingsItemInfo {
		CScanChannels() {
			super(SETTING_TYPE_SCAN_CHANNELS,
				SETTING_CONTROL_TYPE_TITLE_ACTION,
				SETTING_VIEW_TYPE_CATEGORY_CHANNELS);
		}

		@Override
		public void createDiaglog() {
			MtvUiOsdSettings.this.mMtvUiBase.scanChannel();
			MtvUiOsdSettings.this.closeSettings();
		}

		@Override
		protected String getSettingValueString() {
			return MtvUiOsdSettings.this.mContext
				.getString(R.string.scan_for_channels_subtitle);
		}
	}

	/**
	 * Moves one level down. The sub-list's saved scroll is reset first so it always opens at the
	 * top, then initView builds that level. Back navigation (command 1296) moves up again.
	 */
	private class CMoreSettingItem extends CSettingsItemInfo {
		CMoreSettingItem() {
			super(SETTING_TYPE_MORE_SETTINGS,
				SETTING_CONTROL_TYPE_ONLY_TITLE, SETTING_VIEW_TYPE_END);
		}

		@Override
		public void createDiaglog() {
			SaLogger.sendEvent(SaEvent.EVENT_SETTINGS_MORE);
			MtvUiOsdSettings.mSettingDepth += 1;
			MtvUiOsdSettings.this.mBackupScrolls[SETTING_DEPTH.SETTING_DEPTH_MORE
				.ordinal()].reset();
			MtvUiOsdSettings.this.initView();
		}

		@Override
		protected String getSettingValueString() {
			return null;
		}
	}

	/**
	 * Has no stored value. The row text comes from the sleep timer itself, and the change observer
	 * set up in the constructor refreshes it. A tap passes the current remaining minutes in a
	 * bundle to restoreState, which reopens the timer UI with that state.
	 */
	private class CSleepTimerSettingItem extends CSettingsItemInfo {
		CSleepTimerSettingItem() {
			super(SETTING_TYPE_SLEEP_TIMER, SETTING_CONTROL_TYPE_DIALOG,
				SETTING_VIEW_TYPE_CATEGORY_GENERAL);
		}

		public void createDiaglog() {
			SleepTimerDialog.getInstance(MtvUiOsdSettings.this.mContext)
				.ifPresent(sleepTimer -> {
					Bundle bundle = new Bundle();
					bundle.putInt("remainTime",
						sleepTimer.getRemainTimeInMinute());
					sleepTimer.restoreState(bundle);
				});
		}

		protected String getSettingValueString() {
			// Calls get() on the Optional directly, so it assumes the sleep timer instance exists
			// when the row is bound.
			int timer = SleepTimerDialog
				.getInstance(MtvUiOsdSettings.this.mContext)
				.get()
				.getRemainTimeInMinute();
			String result;
			// Minutes are split into hours and minutes, and whole hours are checked before hours
			// == 1. For example, 45 gives after_minute(45), 120 gives after_hour(2), 60 gives
			// after_hour(1), 75 gives after_one_hour_minute(15), 135 gives after_hours_minute(2,
			// 15), and 0 or less gives never.
			if (timer > 0) {
				int hours = timer / 60;
				int minutes = timer % 60;
				Resources res = MtvUiOsdSettings.this.mContext.getResources();
				if (hours == 0) {
					result = res.getQuantityString(R.plurals.after_minute,
						minutes,
						Integer.valueOf(minutes));
				} else if (minutes == 0) {
					result = res.getQuantityString(R.plurals.after_hour,
						hours,
						Integer.valueOf(hours));
				} else if (hours == 1) {
					result = res.getQuantityString(R.plurals.after_one_hour_minute,
						minutes,
						Integer.valueOf(minutes));
				} else {
					result = res.getQuantityString(R.plurals.after_hours_minute,
						minutes,
						Integer.valueOf(hours),
						Integer.valueOf(minutes));
				}
			} else {
				result = MtvUiOsdSettings.this.mContext.getString(R.string.never);
			}
			return result;
		}
	}

	/**
	 * A switch row with help text. Storing a value persists the mode and posts an empty message,
	 * 4158 for mode 1 and 4159 for any other value. The default is 1.
	 */
	private class CInteractivityModeSettingItem extends CSettingsItemInfo {
		CInteractivityModeSettingItem() {
			super(SETTING_TYPE_INTERACTIVITY_MODE,
				SETTING_CONTROL_TYPE_ON_OFF_INFO,
				SETTING_VIEW_TYPE_CATEGORY_ADVANCED);
			this.mSetting = MtvUiOsdSettings.this.mPreferences
				.getInteractivityMode();
			this.mSwitchable = true;
		}

		public void createDiaglog() {
			this.createRadioDiaglog(RSRC_ON_OFF);
		}

		protected String getSettingValueString() {
			return MtvUiOsdSettings.this.mContext.getString(R.string.dtvi_help);
		}

		public void setDefaultItemValue() {
			this.setItemValue(1);
		}

		public void setItemValue(Object setting) {
			super.setItemValue(setting);
			int mode = this.getItemValueInt();
			MtvUiOsdSettings.this.mPreferences.setInteractivityMode(mode);
			this.mHandler
				.sendEmptyMessage(mode == 1 ? 4158
					: 4159);
		}
	}

	/**
	 * Shown only outside emergency mode. A tap logs the same analytics event as About and opens
	 * the support app through MtvServiceUtils.
	 */
	private class CContactUsSettingItem extends CSettingsItemInfo {
		CContactUsSettingItem() {
			super(SETTIG_CONTACT_US, SETTING_CONTROL_TYPE_ONLY_TITLE,
				SETTING_VIEW_TYPE_END);
		}

		@Override
		public void createDiaglog() {
			SaLogger.sendEvent(SaEvent.EVENT_SETTINGS_ABOUT_TV);
			MtvServiceUtils
				.openSamsungMembers(MtvUiOsdSettings.this.mContext);
		}

		@Override
		protected String getSettingValueString() {
			return null;
		}
	}

	/**
	 * Logs an event and opens the information activity. In landscape it posts message 1284 with
	 * the intent and request code, delayed 350 ms in power-saving mode; in portrait it starts the
	 * activity directly for a result.
	 */
	private class CAboutSettingItem extends CSettingsItemInfo {
		CAboutSettingItem() {
			super(SETTING_TYPE_ABOUT, SETTING_CONTROL_TYPE_ONLY_TITLE,
				SETTING_VIEW_TYPE_CATEGORY_GENERAL);
		}

		@Override
		public void createDiaglog() {
			SaLogger.sendEvent(SaEvent.EVENT_SETTINGS_ABOUT_TV);
			if (MtvServiceUtils.isLandscape(MtvUiOsdSettings.this.mContext) == true) {
				Intent intent = new Intent(MtvUiOsdSettings.this.mContext, MtvUiInformation.class);
				Bundle parameters = new Bundle();
				parameters.putParcelable("intent", intent);
				parameters
					.putInt(
						"requestCode",
						StartActivityRequest.MTV_START_ACTIVITY_INFORMATION_REQUEST_CODE
							.ordinal());
				this.mHandler
					.sendMessageDelayed(
						this.mHandler
							.obtainMessage(
								1284,
								parameters),
						MtvServiceUtils
							.isPowerSaving(MtvUiOsdSettings.this.mContext) ? 350L
							: 0L);
			} else {
				((Activity) MtvUiOsdSettings.this.mContext)
					.startActivityForResult(
						new Intent(MtvUiOsdSettings.this.mContext,
							MtvUiInformation.class),
						StartActivityRequest.MTV_START_ACTIVITY_INFORMATION_REQUEST_CODE
							.ordinal());
			}
		}

		@Override
		protected String getSettingValueString() {
			return null;
		}
	}

	/**
	 * A card row that getView shows through getCustomView instead of the standard row layout. It
	 * passes id 0 only so the base constructor can look up a title, and its tap action does
	 * nothing.
	 */
	private class CUpdateNotificationCard extends CSettingsItemInfo {
		CUpdateNotificationCard() {
			super(SETTING_TYPE_VIDEO_REC_FORMAT,
				SETTING_CONTROL_TYPE_ONLY_TITLE, SETTING_VIEW_TYPE_NONE);
		}

		@Override
		protected void createDiaglog() {
		}

		@Override
		protected String getSettingValueString() {
			return null;
		}

		/**
		 * 카드가 삭제되도록 MtvUiOsdSettings 리스트에서 해당 항목을 제거
		 */
		private void removeCardFromList() {
			MtvUiOsdSettings.this.mSettingArray.remove(this);
			ListAdapter adapter = MtvUiOsdSettings.this.mSettingListView
				.getAdapter();
			// SettingListAdapter extends ArrayAdapter, which is a BaseAdapter, so the list rebinds
			// without the card.
			if (adapter instanceof BaseAdapter) {
				((BaseAdapter) adapter).notifyDataSetChanged();
			}
		}

		@Override
		View getCustomView() {
			// A new card view is inflated on each bind, with the app name formatted into the title
			// string. Close stores the current update version as skipped, hides the card group at
			// once, and then removes the row.
			View custom_view = LayoutInflater.from(MtvUiOsdSettings.this.mContext).inflate(R.layout.update_card, null);

			String title = String.format(MtvUiOsdSettings.this.mContext.getResources().getString(R.string.force_update_title), MtvUiOsdSettings.this.mContext.getResources().getString(R.string.app_name));
			((TextView) custom_view.findViewById(R.id.update_card_title)).setText(title);

			((Button) custom_view.findViewById(R.id.update_card_update)).setOnClickListener(
					view -> UpdateChecker.startUpdate(MtvUiOsdSettings.this.mContext));

			custom_view.findViewById(R.id.update_card_close).setOnClickListener(view -> {
				MtvUiOsdSettings.this.mPreferences.setSkipUpdateCardVersion(MtvUiOsdSettings.this.mPreferences.getUpdateVersion());
				custom_view.findViewById(R.id.update_card_group).setVisibility(View.GONE);
				removeCardFromList();
			});

			return custom_view;
		}
	}

	/**
	 * Inflates a new view for each position and ignores convertView. Each row view therefore
	 * carries its own tag and switch listener, and setItemValue and onUpdate find rows through
	 * that tag.
	 */
	class SettingListAdapter extends ArrayAdapter<CSettingsItemInfo> {
		private final Context mContext;
		private final ArrayList<CSettingsItemInfo> mArray;
		private final LayoutInflater mInflater;

		SettingListAdapter(Context context, int resource,
				ArrayList<CSettingsItemInfo> values) {
			super(context, resource, values);
			this.mContext = context;
			this.mArray = values;
			this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CSettingsItemInfo item = (CSettingsItemInfo) this.mArray
				.get(position);

			// A row that supplies its own view skips all standard binding.
			View custom_view = item.getCustomView();
			if (custom_view != null) {
				return custom_view;
			}

			View view = this.mInflater.inflate(item.getLayoutResource(), null);
			TextView title_textview = (TextView) view.findViewById(R.id.items);
			TextView value_textview = (TextView) view.findViewById(R.id.value);
			SwitchCompat action_btn = (SwitchCompat) view
				.findViewById(R.id.switch_action);
			TextView divider_textview = null;
			// Example: CATEGORY_RATING lies between CATEGORY_CHANNELS and CATEGORY_ADVANCED, so it
			// gets the rating header with a top-rounded background. CATEGORY_GENERAL_ONE_ITEM lies
			// beyond ADVANCED, so it gets a top-and-bottom background.
			if (item.mViewType
				.ordinal() >= SETTING_VIEW_TYPE.SETTING_VIEW_TYPE_CATEGORY_CHANNELS.ordinal()) {
				divider_textview = (TextView) view
					.findViewById(R.id.divider_title);
				divider_textview.setText(this.mContext.getResources().getText(
					item.mViewType.getTitle()));
				if (item.mViewType
					.ordinal() <= SETTING_VIEW_TYPE.SETTING_VIEW_TYPE_CATEGORY_ADVANCED
						.ordinal()) {
					view.findViewById(R.id.setting_item_layout)
						.setBackgroundResource(
							R.drawable.ripple_setting_item_top);
				} else {
					view.findViewById(R.id.setting_item_layout)
						.setBackgroundResource(
							R.drawable.ripple_setting_item_top_bottom);
				}
			} else if (item.mViewType == SETTING_VIEW_TYPE.SETTING_VIEW_TYPE_ONE_ITEM) {
				view.findViewById(R.id.list_item).setBackgroundResource(
					R.drawable.ripple_setting_item_top_bottom);

			} else if (item.mViewType == SETTING_VIEW_TYPE.SETTING_VIEW_TYPE_END) {
				view.findViewById(R.id.list_item).setBackgroundResource(
					R.drawable.ripple_setting_item_bottom);
			} else {
				view.findViewById(R.id.list_item).setBackgroundResource(
					R.drawable.ripple_setting_item_middle);
			}
			title_textview.setText(item.getTitle());
			SETTING_CONTROL_TYPE control_type = item.getControlType();
			value_textview.setTextColor(this.mContext.getResources().getColor(
				item.mSecondaryTextColor, null));
			if (control_type == SETTING_CONTROL_TYPE.SETTING_CONTROL_TYPE_ON_OFF
					|| control_type == SETTING_CONTROL_TYPE.SETTING_CONTROL_TYPE_ON_OFF_INFO) {
				// The checked state is set before the listener is attached, so binding does not
				// fire a value change.
				action_btn.setChecked(item.getItemValueInt() > 0);
				action_btn.setOnCheckedChangeListener(item.mOnCheckListener);
				if (control_type == SETTING_CONTROL_TYPE.SETTING_CONTROL_TYPE_ON_OFF_INFO) {
					// Among ON_OFF_INFO rows, only these ids show help text; others keep the
					// layout's default text.
					if (item.getItem() == SETTING_TYPE_INTERACTIVITY_MODE
							|| item.getItem() == SETTING_TYPE_INTERACTIVITY_DOWNLOAD
							|| item.getItem() == SETTING_TYPE_CAPTION_LINK
							|| item.getItem() == SETTING_TYPE_LOCATOIN_CHANGE_NOTIFICATION) {
						value_textview.setText(item.getSettingValueString());
					}
					if (item.getItem() == SETTING_TYPE_LOCATOIN_CHANGE_NOTIFICATION) {
						((CLocationChangeNotificationSettingItem) item).mSwitch = action_btn;
					}
				} else {
					value_textview.setVisibility(View.GONE);
				}
			} else {
				// Title-only rows hide the value line, and About shows a badge when an update is
				// available. The value text is still set for all non-switch rows, and their switch
				// is hidden.
				if (control_type == SETTING_CONTROL_TYPE.SETTING_CONTROL_TYPE_ONLY_TITLE) {
					value_textview.setVisibility(View.GONE);
					if ((item instanceof CAboutSettingItem) == true
							&& UpdateChecker.isUpdateAvailable(getContext())) {
						view.findViewById(R.id.badge)
							.setVisibility(View.VISIBLE);
					}
				}
				value_textview.setText(item.getSettingValueString());
				action_btn.setVisibility(View.GONE);
			}
			// The tag lets the click listener, setItemValue and onUpdate map a row view back to
			// its item.
			view.setTag(item);
			View bottom_divider = view
				.findViewById(R.id.setting_bottom_divider);
			if (bottom_divider != null) {
				// Only the last row shows the bottom divider
				bottom_divider
					.setVisibility(position != (this.mArray.size() - 1) ? View.GONE
						: View.VISIBLE);
			}
			return view;
		}
	}

	static {
		SETTING_TYPE_VIDEO_REC_FORMAT = 0;
		SETTING_TYPE_CAPTION = 1;
		SETTING_TYPE_LANGUAGE = 2;
		SETTING_TYPE_CTRL_AGE = 3;
		SETTING_TYPE_PARETAL_CTRL_PIN = 4;
		SETTING_TYPE_DEFAULT_STORAGE = 5;
		SETTING_TYPE_INTERACTIVITY_MODE = 6;
		SETTING_TYPE_INTERACTIVITY_DOWNLOAD = 7;
		SETTING_TYPE_SEAMLESS_CHANGE = 8;
		SETTING_TYPE_LOCATOIN_CHANGE_NOTIFICATION = 10;
		SETTING_TYPE_MULTI_LANGUAGE = 11;
		SETTING_TYPE_CAPTION_LINK = 12;
		SETTING_TYPE_SLEEP_TIMER = 13;
		SETTING_TYPE_MORE_SETTINGS = 14;
		SETTING_TYPE_ABOUT = 15;
		SETTING_TYPE_SCAN_CHANNELS = 16;
		SETTIG_LAUNCH_TEST_MODE = 17;
		SETTIG_CONTACT_US = 18;

		RSRC_VIDEO_REC = new int[] { R.string.mp4, R.string.ts, };

		RSRC_DEFAULT_STORAGE = new int[] { R.string.sd_card, R.string.phone, };

		RSRC_ON_OFF = new int[] { R.string.off, R.string.on, };

		RSRC_AUDIO_MODE = new int[] { R.string.Default, R.string.second_language,
			R.string.default_second_language, };

		RSRC_PARENTAL_LOCK_AGE = new int[] { R.string.parental_no_age_restriction,
				R.string.parental_over_10, R.string.parental_over_12,
				R.string.parental_over_14, R.string.parental_over_16,
				R.string.parental_over_18, };

		RSRC_SEAMLESS_CHANGE_MODE = new int[] { R.string.seamless_auto,
				R.string.seamless_fullseg_only, R.string.seamless_oneseg_only, };

		// Index n is the title for setting id n, e.g. id 13 gives sleep_timer and id 16 gives
		// scan_for_channels. No id constant here takes index 9.
		RSRC_TITLE = new int[] { R.string.video_recformat, R.string.caption,
				R.string.audio_language, R.string.parental_ctrlage,
				R.string.set_password, R.string.save_to,
				R.string.interactivity_mode_on,
				R.string.interactivity_internet_download, R.string.broadcast_mode,
				R.string.soccer_mode, R.string.area_change_notification,
				R.string.audio_language, R.string.caption_link,
				R.string.sleep_timer, R.string.IDS_ST_HEADER_MORE_SETTINGS,
				R.string.about_mobile_tv, R.string.scan_for_channels,
				R.string.launch_test_mode, R.string.contact_us, };
		// Set once when the class loads. Later instances start from whatever depth the previous
		// one left, unless given a "clearDepth" bundle.
		MtvUiOsdSettings.mSettingDepth = SETTING_DEPTH.SETTING_DEPTH_FIRST
			.ordinal();
	}

	@Override
	public Osd.SupportedOrientation getSupportedOrientation() {
		return Osd.SupportedOrientation.SUPPORT_PORTRAIT_ONLY;
	}

	/**
	 * The back key is consumed only inside the sub-list. Both the back key and the toolbar arrow
	 * go through onUpdate(1296).
	 */
	@Override
	public boolean needToConsumeBackKey() {
		return (MtvUiOsdSettings.mSettingDepth != SETTING_DEPTH.SETTING_DEPTH_FIRST
			.ordinal()) ? true : false;
	}

	@Override
	public void onBackPressed() {
		this.onUpdate(1296, null);
	}

	/**
	 * Only the preference observer is removed here. onResume calls onStart(null), which
	 * re-registers it and rebuilds the list at the current depth.
	 */
	public void onPause() {
		super.onPause();
		this.mPreferences.deleteObserver(this);
	}

	public void onResume() {
		this.onStart(null);
	}

	@Override
	public boolean onConfigurationChanged(Configuration newConfig) {
		// On a locale change, a visible screen rebuilds its rows and tabs so every string reloads,
		// and the parental lock and sleep timer dialogs are invalidated. Tab labels are reset even
		// when the screen is hidden.
		if (BaseOsd.isLocaleChanged(newConfig) == true) {
			if (this.isShown() == true) {
				initView();
				initBottomTab();
				ParentalLock.invalidateDialog(this.mMtvUiBase.getHandler());
				SleepTimerDialog.invalidateDialog(this.mMtvUiBase.getHandler());
			}
			TextView library_btn = (TextView) this.mView
				.findViewById(R.id.library_btn);
			library_btn.setText(R.string.library);
			TextView settings_btn = (TextView) this.mView
				.findViewById(R.id.settings_btn);
			settings_btn.setText(R.string.settings);
			TextView home_btn = (TextView) this.mView
				.findViewById(R.id.home_btn);
			home_btn.setText(R.string.home);
		}
		return false;
	}

	/**
	 * Order matters: the toolbar must be the action bar before initView sets its title, and
	 * mRecording must be read before initView because it decides which rows exist. The player
	 * state is compared with 16388 to set the recording flag.
	 */
	public void onStart(Bundle bundle) {
		((AppCompatActivity) this.mContext)
			.setSupportActionBar(this.mToolbar);
		this.mToolbar.setNavigationOnClickListener(view -> {
			this.onUpdate(1296, null);
		});
		this.mToolbar.setTitleTextColor(this.mContext
			.getColor(R.color.text_common_color));
		MtvController player = MtvController.getInstance();
		this.mPreferences.setCurrentTab(2);
		this.mRecording = player.getState() == 16388;
		if ((bundle != null) && (bundle.getBoolean("clearDepth", false) == true)) {
			MtvUiOsdSettings.mSettingDepth = SETTING_DEPTH.SETTING_DEPTH_FIRST
				.ordinal();
		}
		SleepTimerDialog.getInstance(this.mContext).ifPresent(sleeptimer -> {
			sleeptimer.remainTimeInMinute.addOnPropertyChangedCallback(this.mSleepTimerChangeObserver);
		});
		this.initView();
		this.mPreferences.deleteObserver(this);
		this.mPreferences.addObserver(this);
		// The base start runs after the list is built, then the app bar is collapsed without
		// animation and the options menu is rebuilt.
		super.onStart(bundle);
		((AppBarLayout) this.mView
			.findViewById(R.id.app_bar))
			.setExpanded(false, false);

		((Activity) this.mContext).invalidateOptionsMenu();
		synchronized (this.mSynchronize) {
			this.mSettingListView.requestFocus();
		}
		SaScreen screen = (MtvUiOsdSettings.mSettingDepth == SETTING_DEPTH.SETTING_DEPTH_FIRST
			.ordinal()) ? SaScreen.SCREEN_SETTINGS
				: SaScreen.SCREEN_SETTINGS_MORE;
		SaLogger.insertScreen(screen);

		// On the first show only, posts the layout-weight change for the list parent to the
		// handler, so it runs after onStart returns.
		if (this.mIsFirstShow == true) {
			this.mIsFirstShow = false;
			this.mMtvUiBase.getHandler().post(() -> {
			LinearLayout.LayoutParams params;
			View setting_parent = this.mView.findViewById(R.id.setting_parent);
			if (setting_parent != null) {
				params = (LinearLayout.LayoutParams) setting_parent
					.getLayoutParams();
				params.weight = 1;
				setting_parent.setLayoutParams(params);
			}
			});
		}
	}

	/**
	 * Undoes onStart: it removes the callbacks, dismisses the sleep timer, parental lock and row
	 * dialogs, and clears and detaches the list. The top-level scroll is reset so the next opening
	 * starts at the top, but mSettingDepth is kept. Disabling the list makes later setItemValue
	 * calls skip row refreshes. It also posts message 4153.
	 */
	@Override
	public void onStop() {
		super.onStop();
		this.mPreferences.deleteObserver(this);
		SleepTimerDialog.getInstance(null).ifPresent(sleeptimer -> {
			sleeptimer.remainTimeInMinute.removeOnPropertyChangedCallback(this.mSleepTimerChangeObserver);
		});
		SleepTimerDialog.getInstance(null).ifPresent(
			sleeptimer -> sleeptimer.dismissDialogs());
		ParentalLock.getInstance().ifPresent(
			parentalLock -> parentalLock
				.dismissPasswordDialog(PinMode.ALL_EXCEPT_PIN_ON_PLAYING));
		this.mIgnoreListViewScrollListner = true;
		this.mBackupScrolls[SETTING_DEPTH.SETTING_DEPTH_FIRST
			.ordinal()].reset();
		this.mMtvUiBase.getHandler().sendMessage(
			this.mMtvUiBase.getHandler().obtainMessage(
				4153));
		if (this.mSettingArray != null) {
			this.mSettingArray.forEach(setting_array -> {
				if (setting_array.mDialog != null && setting_array.mDialog.isShowing()) {
					setting_array.mDialog.dismiss();
					setting_array.mDialog = null;
				}
			});
			this.mSettingArray.clear();
		}
		this.mSettingListView.setAdapter(null);
		this.mSettingListView.setEnabled(false);
		((AppCompatActivity) this.mContext)
			.setSupportActionBar(null);
	}

	/**
	 * Commands from outside or from the back handlers. 1296 is back, 12314 pushes the
	 * location-notification value, 12301 refreshes the tabs, 1289 sets the parental level, and
	 * 4148 sets the storage.
	 */
	@Override
	public void onUpdate(int command, Object args) {
		DebugLog.debug(TAG, "onUpdate: what=" + Integer.toHexString(command));
		switch (command) {
			case 1296:
				// At the top level, back posts message 1285 unless one is already queued or the
				// activity is finishing. Otherwise it moves up one level and rebuilds, and that
				// level's saved scroll is restored.
				if (MtvUiOsdSettings.mSettingDepth == SETTING_DEPTH.SETTING_DEPTH_FIRST
					.ordinal()) {
					Handler handler = this.mMtvUiBase.getHandler();
					if (handler.hasMessages(1285) == false
						&& ((Activity) this.mContext).isFinishing() == false) {
						handler.sendMessage(handler
							.obtainMessage(1285));
					}
				} else {
					MtvUiOsdSettings.mSettingDepth -= 1;
					this.initView();
				}
				break;
			case 12314:
				// Only visible rows are searched. A Boolean args of true stores 1 through the
				// location row's setItemValue, which may still store 0 if permission or location
				// services are missing. The inner break ends only the loop.
				for (int index = 0; index < this.mSettingListView.getCount(); index++) {
					View child = this.mSettingListView.getChildAt(index);
					if (child != null) {
						CSettingsItemInfo info = (CSettingsItemInfo) child
							.getTag();
						if (info != null && info.mSettingItem == SETTING_TYPE_LOCATOIN_CHANGE_NOTIFICATION) {
							info.setItemValue(
								((Boolean) args).booleanValue() ? 1 : 0);
							break;
						}
					}
				}
				break;
			case 12301:
				initBottomTab();
				break;
			case 1289:
				this.setParentalLockLevel(((Integer) args).intValue());
				break;
			case 4148:
				// Inverts the flag: nonzero args selects 0 (SD card) and zero selects 1 (phone).
				// The case then falls through to default, which does nothing.
				int new_default_storage = ((Integer) args).intValue() != 0 ? 0
					: 1;
				this.setDefaultStorage(new_default_storage);

			default:
				break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	/**
	 * Request code 2 is the one the location row uses. When permission is granted, the preference
	 * is set to whether location services are on, updates start in that mode, and storing 1 on the
	 * row runs its checks again, which opens the location settings screen if services are off.
	 */
	@Override
	public void onPermissionResult(int requestCode, String[] permissionArray,
			int[] grantResults) {
		if (requestCode == 2) {
			ArrayList<String> permissions = new ArrayList<String>();
			permissions.add("android.permission.ACCESS_FINE_LOCATION");
			if (RuntimePermissionUtils.checkAllGranted(this.mContext,
				permissions) == true) {
				this.mPreferences.setLocationChangeNotification(this.mLocationManager
					.isLocationEnabled());
				this.mLocationManager.startLocationUpdate(this.mLocationManager
					.isLocationEnabled());
				this.mSettingArray.stream()
					.filter(setting -> setting.getItem() == SETTING_TYPE_LOCATOIN_CHANGE_NOTIFICATION)
					.findFirst()
					.ifPresent(
						setting -> {
							setting.setItemValue(1);
						});
			}
		}
	}
}
