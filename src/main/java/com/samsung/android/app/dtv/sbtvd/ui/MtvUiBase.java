/*
 * Builds and drives the player screen's overlay layer. It inflates the main layout, adds the view
 * of each OSD the factory made to the activity, and keeps a stack of OSDs whose top decides
 * full-screen mode, navigation-bar flags, surface focus, the caption-link button and which
 * analytics screen is logged. Warnings such as no signal and parental lock are bits in one
 * integer; showing or restoring one sets or clears its bit first and then re-lays out the warning
 * views, the guide and the record OSD. Captions, channel-loader results and status codes arrive
 * through onUpdate and the loader callbacks and are forwarded to the main and portrait-guide OSDs.
 * onStartUi and onStopUi pair listener registration, while destroy releases everything and clears
 * the context, so it must be the last call.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.binding.OsdLayoutBinding;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.BaseOsd;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.common.OptionMenuItem;
import com.samsung.android.app.dtv.sbtvd.common.Osd;
import com.samsung.android.app.dtv.sbtvd.common.OsdManager;
import com.samsung.android.app.dtv.sbtvd.common.ShortcutId;
import com.samsung.android.app.dtv.sbtvd.common.StartActivityRequest;
import com.samsung.android.app.dtv.sbtvd.common.WarningType;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaEvent;
import com.samsung.android.app.dtv.sbtvd.log.SaEventMap.SaScreen;
import com.samsung.android.app.dtv.sbtvd.log.SaLogger;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;
import com.samsung.android.app.dtv.sbtvd.system.LinkifyHelper;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.system.ParentalLock;
import com.samsung.android.app.dtv.sbtvd.system.ShortcutController;
import com.samsung.android.app.dtv.sbtvd.system.UpdateChecker;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdChannelDeleteMode;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdChannelGuidePortrait;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdFactory;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdLibrary;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdMain;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdRecord;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdSettings;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdTouchLock;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdViewModel;
import com.samsung.android.app.dtv.sbtvd.ui.view.GesturePopup;
import com.samsung.android.app.dtv.sbtvd.ui.view.LinkActionDialog;
import com.samsung.android.app.dtv.sbtvd.ui.view.LinkItem;
import com.samsung.android.app.dtv.sbtvd.ui.view.LinkListAdapter;
import com.samsung.android.app.dtv.sbtvd.ui.view.LoadingAnimation;
import com.samsung.android.app.dtv.sbtvd.ui.view.ReservationFinishDialog;
import com.samsung.android.app.dtv.sbtvd.ui.view.SleepTimerDialog;
import com.samsung.android.app.dtv.sbtvd.ui.view.AudioLanguageDialogs;
import com.samsung.mivofen.interactivity.InteractiveServiceClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Stack;

/**
 * The context passed in is cast to Activity, AppCompatActivity and MtvUiPlayer in different
 * methods, so it must be an MtvUiPlayer. It also listens for window insets on the decor view so it
 * can measure a display cutout.
 */
public class MtvUiBase implements MtvInterface.IMtvUiBase, View.OnApplyWindowInsetsListener {
    /**
     * Message "what" sent to the handler by the retry button after the no-signal warning is
     * cleared.
     */
    private static final int TAG_CHECK_PARENTAL_RESET = 4162;
    /**
     * While a message with this "what" is pending in the handler, applyParentalState does not show
     * the parental warning when it locks playback.
     */
    private static final int TAG_IGNORE_UPDATE = 4103;
    /**
     * Pending messages with this "what" are removed from the handler whenever hideControls runs.
     */
    private static final int TAG_POPUP_MUTEX_RELEASE = 4107;
    ArrayList<Integer> itemIds;
    /**
     * Static, so its value is shared by every instance and outlives destroy. It is read and
     * written only through isFlagSet and setStaticFlag.
     */
    private static boolean sStaticFlag;
    /**
     * Held weakly, so get() can return null once nothing else references the handler; destroy and
     * the call listener check for that before they use it.
     */
    private final WeakReference<Handler> handlerRef;
    private final AppPreferences preferences;
    private Context context;
    private MtvUiOsdViewModel viewModel;
    private final OsdManager osdFactory;
    /**
     * Top of the stack is the OSD in front. An empty stack means the bare player, which is treated
     * as the main controller in landscape.
     */
    private final Stack<Osd> osdStack;
    private MtvUiOsdMain mainOsd;
    private MtvUiOsdChannelGuidePortrait channelGuideOsd;
    /**
     * Caches the first record OSD that pushOsd sees, even if it was not pushed, so warning changes
     * can re-lay it out while it is shown.
     */
    private Optional<MtvUiOsdRecord> recordOsd = Optional.empty();
    OsdLayoutBinding binding;
    private boolean onAirPlaying = false;
    private boolean forceDimButton = false;
    private MtvUiPlayerGestureHandler touchHandler = null;
    private InteractiveServiceClient.DownloadState dsmccState = InteractiveServiceClient.DownloadState.NONE;
    private final LoadingAnimation loadingView;
    private final LinearLayout parentalWarningGroup;
    /**
     * Bitmask of WarningType values. setWarningState sets and clears bits, and the
     * getWarningEnable overloads test for any overlap with a mask.
     */
    private int warningFlags = 0;

    /**
     * True while a UI action holds the lock; startUiMutexTimer sets it and uiMutexResetRunnable
     * clears it when the timer runs out.
     */
    private boolean uiMutex;
    private ReservationFinishDialog mReservationFinishTimer;
    private SystemEventReceiver mScheduleListener;
    private SettingsObserverRegistry sideController;
    /**
     * Tracks whether the video surface is in a window. The attach-state listener set up in the
     * constructor keeps it current.
     */
    private boolean attached = false;

    private final Runnable hideCaptionRunnable = () -> clearCaption();
    private AccessibilityManager.AccessibilityStateChangeListener accessibilityListener = enabled -> onAccessibilityChanged(enabled);
    private final Runnable uiMutexResetRunnable = () -> resetUiMutex();
    /**
     * Loader id 0 queries the channel table and hands each result to both the main OSD and the
     * portrait guide with update code 12291.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> channelLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {

                    int seamless = preferences.getSeamlessChange();
                    String where;

                    // Seamless modes 0 and 1 list every type 1 channel plus the type 2 channels
                    // with ch_pch below 256. Any other mode lists only type 2 channels, e.g. mode
                    // 2 gives "ch_type=2".
                    if (seamless == 0 || seamless == 1) {

                        where = "ch_type=1 OR (ch_type=2 AND ch_pch<256)";

                    } else {

                        where = "ch_type=2";

                    }

                    return new CursorLoader(context,
                                MtvProvider.MtvChannel.CONTENT_URI,
                                MtvProvider.MtvChannel.PROJECTION,
                                where,
                                null,
                                null);

                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {

                    // On reset both OSDs get null, so they must stop using the cursor that is
                    // being closed.
                    mainOsd.onUpdate(12291, null);

                    channelGuideOsd.onUpdate(12291, null);

                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

                    mainOsd.onUpdate(12291, data);

                    channelGuideOsd.onUpdate(12291, data);

                }

            };

    /**
     * Posted two seconds after a call ends (see PhoneCallListener) and removed in destroy.
     */
    private final Runnable resumeCheckRunnable = () -> resumeChannelIfReady();

    private LinkActionDialog linkActionDialog;
    private final LinkListAdapter channelListAdapter;
    private PhoneCallListener phoneStateListener = null;

    /**
     * Wires the whole layer in a fixed order: the OSD factory is initialised before its static
     * OSDs are inflated, the binding exists before any listener is attached to its views, and
     * setupContentView runs after both so the main layout goes in first and the OSD views are
     * added above it.
     */
    public MtvUiBase(Context context, Handler handler) {

        this.context = context;

        handlerRef = new WeakReference<>(handler);

        itemIds = new ArrayList<>();

        BaseOsd.setLocale(context.getResources().getConfiguration().getLocales().get(0));

        preferences = AppPreferences.obtain(context);

        viewModel = new MtvUiOsdViewModel();

        // The sleep timer gets this screen's handler if the dialog instance exists;
        // unregisterService removes it again in destroy.
        SleepTimerDialog.getInstance(this.context).ifPresent(timer -> registerService(timer));

        osdFactory = new MtvUiOsdFactory(this);

        osdFactory.init();

        osdStack = new Stack<>();

        // The main controller and the portrait guide are created once here and kept in fields,
        // unlike the other OSDs, which are inflated each time they are pushed.
        mainOsd = (MtvUiOsdMain) osdFactory.inflateStatic("MtvUiOsdMain");

        channelGuideOsd = (MtvUiOsdChannelGuidePortrait) osdFactory.inflateStatic("MtvUiOsdChannelGuidePortrait");

        binding = DataBindingUtil.inflate((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.main, null, false);

        binding.setOsdViewModel(viewModel);

        View passiveLayout = binding.getRoot();

        // Root-layout touches go to the gesture handler only in landscape; the video surface
        // listener below covers portrait, so one of the two handles each touch.
        passiveLayout.setOnTouchListener((View v, MotionEvent event) -> onSurfaceTouch(v, event));

        loadingView = new LoadingAnimation(passiveLayout);

        binding.videoSurface.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View unused) {
                attached = true;
            }

            @Override
            public void onViewDetachedFromWindow(View unused) {
                attached = false;
            }
        });

        binding.videoSurface.setOnTouchListener((View v, MotionEvent event) -> onViewTouch(v, event));

        binding.progressBar.setOnClickListener(v -> onDismissClick(v));

        binding.retryButton.setOnClickListener(v -> onRetryClick(v));

        parentalWarningGroup = passiveLayout.findViewById(R.id.parental_control_warning_group);

        passiveLayout.findViewById(R.id.password_button).setOnClickListener(v -> {

            SaLogger.sendEvent(SaEvent.EVENT_PARENTAL_LOCK_ENTER_PASSWORD);

            ParentalLock.getInstance().ifPresent(pl -> pl.checkPassword(ParentalLock.PinMode.CHECK_PIN_ON_PLAYING));

        });

        uiMutex = false;

        // Must run after the binding is inflated, because it edits the layout params of the left
        // panel.
        updateCaptionLayout();

        binding.secondButton.setVisibility(View.INVISIBLE);

        binding.secondButton.setOnClickListener(v -> onCaptionLinkClick(v));

        // Taking this instance is paired with ReservationFinishDialog.decreaseRefCount in destroy.
        mReservationFinishTimer = ReservationFinishDialog.getInstance((Activity) this.context, true);

        mScheduleListener = new SystemEventReceiver();

        mScheduleListener.register(this);

        binding.channelList.setVisibility(View.INVISIBLE);

        channelListAdapter = new LinkListAdapter(
                this.context,
                R.layout.link_item,
                () -> hideChannelList());

        binding.channelList.setAdapter(channelListAdapter);

        binding.channelList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id)
                -> onLinkItemClick(parent, view, position, id));

        ((MtvUiPlayer) context).getWindow().getDecorView().setOnApplyWindowInsetsListener(this);

        setupContentView();

        // Created after setupContentView, so the gesture handler is built once the content view is
        // in place.
        touchHandler = new MtvUiPlayerGestureHandler((MtvUiPlayer) context);

        sideController = new SettingsObserverRegistry();

        sideController.registerBrightnessObserver(this);

        // Call-state listening is registered only when the telephony service exists; destroy
        // unregisters it under the same check.
        TelephonyManager telManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telManager != null) {

            phoneStateListener = new PhoneCallListener();

            telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        }

        UpdateChecker.getInstance((Activity) this.context, true);

        // Links found in captions are fed back into the caption-link list through addLinkItem.
        LinkifyHelper.setLinkClickListener((linkType, num) -> addLinkItem(linkType, num));

    }

    /**
     * Read and write the shared static flag; they do nothing else.
     */
    static boolean isFlagSet() {

        return sStaticFlag;

    }

    static void setStaticFlag(boolean staticFlag) {

        MtvUiBase.sStaticFlag = staticFlag;

    }

    /**
     * Picks the analytics screen for an OSD. For the portrait guide on tab 0, and for the main
     * controller, a no-signal warning wins over a parental-lock warning, which wins over the plain
     * screen. Any OSD type not listed maps to SCREEN_NONE.
     */
    static SaScreen resolveScreen(MtvUiBase base, Osd osd) {

        SaScreen screen = SaScreen.SCREEN_NONE;

        if (osd instanceof MtvUiOsdChannelGuidePortrait) {

            if (base.getPreferences().getCurrentTab() == 0) {

                if (base.getWarningEnable(WarningType.WARNING_TYPE_NO_SIGNAL)) {

                    screen = SaScreen.SCREEN_NO_SIGNAL;

                } else if (base.getWarningEnable(WarningType.WARNING_TYPE_PARENTAL_LOCK)) {

                    screen = SaScreen.SCREEN_PARENTAL_LOCK;

                } else {

                    screen = SaScreen.SCREEN_PORT_CH_LIST;

                }

            } else {

                screen = SaScreen.SCREEN_PORT_CH_LIST;

            }

        } else if (osd instanceof MtvUiOsdMain) {

            if (base.getWarningEnable(WarningType.WARNING_TYPE_NO_SIGNAL)) {

                screen = SaScreen.SCREEN_NO_SIGNAL;

            } else if (base.getWarningEnable(WarningType.WARNING_TYPE_PARENTAL_LOCK)) {

                screen = SaScreen.SCREEN_PARENTAL_LOCK;

            } else {

                screen = SaScreen.SCREEN_MAIN_CONTROLLER;

            }

        } else if (osd instanceof MtvUiOsdRecord) {

            screen = SaScreen.SCREEN_RECORD;

        } else if (osd instanceof MtvUiOsdLibrary) {

            screen = SaScreen.SCREEN_LIBRARY;

        } else if (osd instanceof MtvUiOsdTouchLock) {

            screen = SaScreen.SCREEN_TOUCH_LOCK;

        }

        return screen;

    }

    /**
     * Logs the screen from resolveScreen, skipping SCREEN_NONE so unknown OSDs leave no entry.
     */
    static void notifyScreen(MtvUiBase base, Osd osd) {

        SaScreen screen = resolveScreen(base, osd);

        if (screen != SaScreen.SCREEN_NONE) {

            SaLogger.insertScreen(screen);

        }

    }

    private void addAccessibilityListener(AccessibilityManager accessibilityManager) {

        accessibilityManager.addAccessibilityStateChangeListener(accessibilityListener);

    }

    private void removeAccessibilityListener(AccessibilityManager accessibilityManager) {

        accessibilityManager.removeAccessibilityStateChangeListener(accessibilityListener);

    }

    /**
     * Pops first and then stops, so the stack no longer holds the OSD while its onStop runs.
     */
    private void popAndStop(Osd osd) {

        osdStack.pop();

        osd.onStop();

    }

    /**
     * Pushes an OSD that inflateAndPush has already built. Nothing is pushed when the OSD rejects
     * the current orientation, when the main controller is asked for while captured frames exist,
     * or when an OSD with the same name is already on top.
     */
    private void pushOsd(Bundle bundle, String className, Osd osd) {

        MtvController controller = MtvController.getInstance();

        // Cached before the orientation check, so a record OSD rejected here is still remembered.
        if (!recordOsd.isPresent() && osd instanceof MtvUiOsdRecord) {

            recordOsd = Optional.of((MtvUiOsdRecord) osd);

        }

        if (!osd.isSupportedOrientation(context)) {

            return;

        }

        boolean mainOsd = osd instanceof MtvUiOsdMain;

        // The main controller is not pushed at all while controller.hasCapturedFrames() returns true.
        if ((mainOsd && controller != null) && controller.hasCapturedFrames()) {

            return;

        }

         // Main is never full screen; in portrait every other OSD is; in landscape all but record
         // and touch lock are. For example record in landscape gives false, and record in portrait
         // gives true.
         boolean isFullScreen = !mainOsd && (!MtvServiceUtils.isLandscape(context)
                || (!(osd instanceof MtvUiOsdRecord) && !(osd instanceof MtvUiOsdTouchLock)));


        MtvServiceUtils.setFullScreen((Activity) context, isFullScreen);

        DebugLog.debug("MtvUiBase", "pushUiOsd is called from " + bundle.getString("from"));

        Osd currentOsd = peekUiOsd();

        if (currentOsd != null) {

            if (currentOsd.getName().equals(className)) {

                DebugLog.error("MtvUiBase", "push the same osd");

                return;

            }

            // The "overlay" flag in the bundle decides whether the covered OSD is told it is
            // overlaid or paused; when the flag is missing it is paused.
            if (!(bundle.getBoolean("overlay", false))) {

                currentOsd.onPause();

            } else {

                currentOsd.onOverlayed();

            }

        }

        // The OSD is pushed before onStart, so peekUiOsd already returns it while it starts and in
        // the visibility and focus updates that follow.
        osdStack.push(osd);

        osd.onStart(bundle);

        updateCaptionVisibility();

        setSurfaceLayoutsetContentDescription();

        updateMainViewVisibility();

        // Only the main controller and the portrait guide show caption links, so pushing any other
        // OSD hides the link list and its button.
        if (!"MtvUiOsdMain".equals(className) &&
                !"MtvUiOsdChannelGuidePortrait".equals(className)) {

            if (!osdStack.empty()) {

                binding.channelList.setVisibility(View.INVISIBLE);

                binding.secondButton.setVisibility(View.INVISIBLE);

            }

        }

        // A portrait guide that is shown is sent update 12306 with true when touch lock goes on
        // top.
        if ("MtvUiOsdTouchLock".equals(className)) {

            if (channelGuideOsd.isShown()) {

                channelGuideOsd.onUpdate(12306, true);

            }

        }

        // The screen is logged only when no on/off dialog is open.
        if (MtvUiHelper.dialog == null) {

            notifyScreen(this, osd);

        }

        updateWindowFlags();

    }

    private void runRecordAction(ShortcutController.Shortcut shortcut) {

        shortcut.onClick(null, this, MtvController.getInstance());

    }

    /**
     * A null inflation result means nothing is pushed.
     */
    private void inflateAndPush(Bundle bundle, String className) {

        Osd osd = osdFactory.inflateDynamic(className, (Activity) context);

        Optional.ofNullable(osd).ifPresent(e -> pushOsd(bundle, className, e));

    }

    /**
     * Runs five seconds after the latest caption (see scheduleHideCaption), blanking the text and
     * making its background transparent.
     */
    private void clearCaption() {

        viewModel.setCaption("");

        binding.titleView.setBackgroundColor(context.getResources().getColor(R.color.transparent, null));

    }

    /**
     * Whichever of the main controller or the portrait guide is shown is told about the change
     * (codes 3 and 12288); the main controller takes precedence when both are shown.
     */
    private void onAccessibilityChanged(boolean enabled) {

        if (Optional.ofNullable(mainOsd).map(BaseOsd::isShown).orElse(false)) {

            mainOsd.onUpdate(3, null);

        } else if (Optional.ofNullable(channelGuideOsd).map(BaseOsd::isShown).orElse(false)) {

            channelGuideOsd.onUpdate(12288, null);

        }

    }

    /**
     * Opens the link list and hides its button. The analytics event depends on the top OSD, and
     * for any OSD other than main or guide nothing is logged, though the list still opens.
     */
    private void onCaptionLinkClick(View v) {

        binding.channelList.setVisibility(View.VISIBLE);

        binding.secondButton.setVisibility(View.INVISIBLE);

        Osd osd = peekUiOsd();

        SaEvent event;

        if (osd instanceof MtvUiOsdMain) {

            event = SaEvent.EVENT_MAIN_CONTROLLER_CAPTION_LINK;

        } else if (osd instanceof MtvUiOsdChannelGuidePortrait) {

            event = SaEvent.EVENT_PORTRAIT_CH_LIST_CAPTION_LINK;

        } else {

            return;

        }

        SaLogger.sendEvent(event);

    }

    private void hideChannelList() {

        binding.channelList.setVisibility(View.INVISIBLE);

        binding.secondButton.setVisibility(View.INVISIBLE);

    }

    /**
     * The caption stays invisible while any warning bit in WARNING_TYPE_ANY is set, even if
     * captions are enabled.
     */
    private void updateCaptionVisibility() {

        binding.titleView.setVisibility(
                preferences.isCaptionEnabled() && !getWarningEnable(WarningType.WARNING_TYPE_ANY)
                        ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * A null item opens no dialog, but the click event is still logged; it counts as a
     * main-controller click unless the portrait guide is on top.
     */
    private void onLinkItemClick(AdapterView<?> parent, View view, int position, long id) {

        LinkItem item = channelListAdapter.getItem(position);

        Optional.ofNullable(item).ifPresent(linkItem -> {

            linkActionDialog = new LinkActionDialog(context, item.type, item.text);

            linkActionDialog.show();

        });

        SaEvent captionEvent = peekUiOsd() instanceof MtvUiOsdChannelGuidePortrait
                ? SaEvent.EVENT_PORTRAIT_CH_LIST_CAPTION_LINK_ITEM
                : SaEvent.EVENT_MAIN_CONTROLLER_CAPTION_LINK_ITEM;

        SaLogger.sendEvent(captionEvent);

    }

    private void updateChannelListScroll() {

        if (channelGuideOsd.isShown()) {

            channelGuideOsd.setChannelListScrollingBehavior();

        }

    }

    /**
     * Sets the main layout as the content view, then adds each OSD view on top with full-size
     * params and no side margins. A context that is not an Activity is logged and skipped.
     */
    private void setupContentView() {

        try {

            Activity activity = (Activity) context;

            activity.setContentView(binding.getRoot());

            ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            param.rightMargin = 0;

            param.leftMargin = 0;

            Osd[] arr = osdFactory.toArray();

            for (Osd osd : arr) {

                if (osd != null && osd.getView() != null) {

                    activity.addContentView(osd.getView(), param);

                }

            }

        } catch (ClassCastException cce) {

            DebugLog.error("MtvUiBase", "setContentView failed exception=" + cce);

        }

    }

    /**
     * Link items are collected only when caption links are enabled and the main controller or
     * portrait guide is on top; links that arrive at other times are dropped.
     */
    private void addLinkItem(String text, int linkType) {

        if (preferences.isCaptionLink()) {

            Osd osd = peekUiOsd();

            if ((osd instanceof MtvUiOsdMain) || (osd instanceof MtvUiOsdChannelGuidePortrait)) {

                channelListAdapter.add(new LinkItem(text, linkType,  channelListAdapter));

            }

        }

    }

    /**
     * Only the button of the warning shown is toggled, with no signal checked before parental
     * lock; the guide tabs are toggled in every case.
     */
    private void setWarningFocusable(boolean focusable) {

        if (getWarningEnable(WarningType.WARNING_TYPE_NO_SIGNAL)) {

            binding.controlsLayout.findViewById(R.id.try_again_button).setFocusable(focusable);

        } else if (getWarningEnable(WarningType.WARNING_TYPE_PARENTAL_LOCK)) {

            parentalWarningGroup.findViewById(R.id.password_button).setFocusable(focusable);

        }

        channelGuideOsd.enableTabFocus(focusable);

    }

    private void registerService(SleepTimerDialog timer) {

        timer.addHandler(handlerRef.get());

    }

    private void resetUiMutex() {

        uiMutex = false;

    }

    /**
     * Setting the warning bit before updating the surface keeps the surface's focus and
     * description in step with the new state. When no signal appears, a main controller on top is
     * popped and the no-signal screen is logged.
     */
    private void showNoSignal(boolean showNoSignal) {

        if (binding.controlsLayout != null) {

            setWarningState(WarningType.WARNING_TYPE_NO_SIGNAL, showNoSignal);

            binding.controlsLayout.setVisibility(showNoSignal ? View.VISIBLE : View.GONE);

            setSurfaceLayoutsetContentDescription();

            if (showNoSignal) {

                Osd osd = peekUiOsd();

                if (osd instanceof MtvUiOsdMain) {

                    popUiOsd(osd);

                }

                SaLogger.insertScreen(SaScreen.SCREEN_NO_SIGNAL);

            }

        }

    }

    /**
     * Same pattern as showNoSignal for the parental warning group, though it does not pop any OSD.
     */
    private void showParentalLock(boolean showWarning) {

        if (parentalWarningGroup != null) {

            parentalWarningGroup.setVisibility(showWarning ? View.VISIBLE : View.GONE);

            setWarningState(WarningType.WARNING_TYPE_PARENTAL_LOCK, showWarning);

            setSurfaceLayoutsetContentDescription();

            if (showWarning) {

                SaLogger.insertScreen(SaScreen.SCREEN_PARENTAL_LOCK);

            }

        }

    }

    /**
     * Asks for the audio track again only when the player is running and playback is not blocked
     * by the parental lock.
     */
    private void resumeChannelIfReady() {

        ((MtvUiPlayer) context).player.ifPresent(controller -> {

            if (controller.isRunning()) {

                if (!ParentalLock.playbackBlocked) {

                    controller.getAudioTrack(true);

                }

            }

        });

    }

    private void removeParentalCallback(Handler handler) {

        handler.removeCallbacks(resumeCheckRunnable);

    }

    /**
     * Landscape only; it returns false in portrait so the touch goes on to other listeners.
     */
    private boolean onSurfaceTouch(View v, MotionEvent event) {

        if (!MtvServiceUtils.isLandscape(context)) {

            return false;

        }

        touchHandler.dispatchTouchEvent(event);

        return true;

    }

    /**
     * The menu item id is the enum ordinal, and its title is read from menu_string at the same
     * index, so that array must follow OptionMenuItem order.
     */
    private void addMenuItem(Menu menu, OptionMenuItem itemId) {

        String name = context.getResources().getStringArray(R.array.menu_string)[itemId.ordinal()];

        menu.add(0, itemId.ordinal(), 0, name);

    }

    /**
     * Applies only on devices marked as having a display cutout: the guide, settings and library
     * are full screen, and any other top OSD or an empty stack is not.
     */
    private void updateNavigationBar() {

        if (MtvFeatureConfig.displayCutoutSupported) {

            Osd osd = peekUiOsd();

            boolean fullScreen = osd instanceof MtvUiOsdChannelGuidePortrait
                    || osd instanceof MtvUiOsdSettings
                    || osd instanceof MtvUiOsdLibrary;

            MtvServiceUtils.setFullScreen((Activity) context, fullScreen);

        }

    }

    /**
     * In landscape the caption-link panel sits at the bottom, with a right margin that includes
     * the navigation bar size. In portrait it is pinned to the top at the portrait surface offset
     * and takes the portrait surface height.
     */
    private void updateCaptionLayout() {

        if (context == null) {

            return;

        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.leftPanel.getLayoutParams();

        if (MtvServiceUtils.isLandscape(context)) {

            params.topMargin = 0;

            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            params.bottomMargin = (int) context.getResources().getDimension(R.dimen.caption_link_view_group_bottom_margin);

            params.rightMargin = MtvServiceUtils.getNavigationBarSize((Activity) context) + (int) context.getResources().getDimension(R.dimen.caption_link_margin_right);

        } else {

            params.topMargin = (int) context.getResources().getDimension(R.dimen.ch_guide_portrait_surfaceview_y_offset);

            params.height = (int) context.getResources().getDimension(R.dimen.ch_guide_portrait_surfaceview_height);

            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            params.bottomMargin = 0;

            params.rightMargin = (int) context.getResources().getDimension(R.dimen.caption_link_margin_right);

        }

        binding.leftPanel.setLayoutParams(params);

    }

    /**
     * Mirror of onSurfaceTouch: the video surface handles gestures only in portrait.
     */
    private boolean onViewTouch(View v, MotionEvent event) {

        if (!MtvServiceUtils.isLandscape(context)) {

            touchHandler.dispatchTouchEvent(event);

            return true;

        }

        return false;

    }

    /**
     * Does nothing unless the no-signal bit is already set, so showNoSignal must run first. In
     * portrait the margins keep the warning between the surface offset and the tab bar; in
     * landscape it fills the frame.
     */
    private void updateNoSignalLayout() {

        if (binding.controlsLayout != null
                && context != null) {

            if (getWarningEnable(WarningType.WARNING_TYPE_NO_SIGNAL)) {

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) binding.controlsLayout.getLayoutParams();

                if (MtvServiceUtils.isLandscape(context)) {

                    lp.topMargin = 0;

                    lp.bottomMargin = 0;

                } else {

                    lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.ch_guide_portrait_surfaceview_y_offset);

                    lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.tabs_height);

                }

                binding.controlsLayout.setLayoutParams(lp);

            }

        }

    }

    /**
     * Same rule as updateNoSignalLayout for the parental warning; the under-age text is shown only
     * in portrait.
     */
    private void updateParentalLayout() {

        if (parentalWarningGroup != null
                && context != null) {

            if (getWarningEnable(WarningType.WARNING_TYPE_PARENTAL_LOCK)) {

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parentalWarningGroup.getLayoutParams();

                TextView lessThanAge = binding.getRoot().findViewById(R.id.less_than_age_text_view);

                if (MtvServiceUtils.isLandscape(context)) {

                    lp.topMargin = 0;

                    lp.bottomMargin = 0;

                    lessThanAge.setVisibility(View.GONE);

                } else {

                    lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.ch_guide_portrait_surfaceview_y_offset);

                    lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.tabs_height);

                    lessThanAge.setVisibility(View.VISIBLE);

                }

                parentalWarningGroup.setLayoutParams(lp);

            }

        }

    }

    /**
     * Resumes playback if a controller exists, then hides the header bar, which also refreshes
     * surface focus.
     */
    private void onDismissClick(View view) {

        MtvController controller = MtvController.getInstance();

        if (controller != null) {

            controller.resumePlayback();

        }

        hideControls();

    }

    /**
     * Clears the no-signal warning before sending TAG_CHECK_PARENTAL_RESET to the handler.
     */
    private void onRetryClick(View view) {

        SaLogger.sendEvent(SaEvent.EVENT_NO_SIGNAL_RETRY);

        restoreNoSignal();

        handlerRef.get().sendEmptyMessage(TAG_CHECK_PARENTAL_RESET);

    }

    /**
     * The earlier hide is removed first, so each new caption restarts the five-second countdown.
     */
    private void scheduleHideCaption() {

        handlerRef.get().removeCallbacks(hideCaptionRunnable);

        handlerRef.get().postDelayed(hideCaptionRunnable, 5000L);

    }

    /**
     * Works only with a soft navigation bar. An empty stack or main on top sets translucent
     * navigation; settings, library or guide clear it; for any other top OSD, such as record or
     * touch lock, changeFlag stays -1 and the window is left unchanged.
     */
    private void updateWindowFlags() {

        if (!MtvServiceUtils.hasSoftNavigationBar(context)) {

            return;

        }

        final int FLAG_SET = 1;

        final int FLAG_REMOVE = 0;

        int changeFlag = -1;

        Osd osd = peekUiOsd();

        if (osd == null || osd instanceof MtvUiOsdMain) {

            changeFlag = FLAG_SET;

        } else if (osd instanceof MtvUiOsdSettings
                || osd instanceof MtvUiOsdLibrary
                || osd instanceof MtvUiOsdChannelGuidePortrait) {

            changeFlag = FLAG_REMOVE;

        }

        if (changeFlag == FLAG_REMOVE) {

            ((Activity) context).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        } else if (changeFlag == FLAG_SET) {

            ((Activity) context).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }

    }

    /**
     * Builds the text for the warning-status debug log; one phrase is added for each of the five
     * bits it checks.
     */
    private String describeWarnings() {

        StringBuilder allWarning = new StringBuilder();

        if ((warningFlags & WarningType.WARNING_TYPE_PARENTAL_LOCK.getValue())
                != WarningType.WARNING_TYPE_NONE.getValue()) {

            allWarning.append("parental lock warning shown; ");

        }

        if ((warningFlags & WarningType.WARNING_TYPE_LOW_BATT.getValue())
                != WarningType.WARNING_TYPE_NONE.getValue()) {

            allWarning.append("low battery warning shown; ");

        }

        if ((warningFlags & WarningType.WARNING_TYPE_FLIGHT_MODE.getValue())
                != WarningType.WARNING_TYPE_NONE.getValue()) {

            allWarning.append("flight mode warning shown; ");

        }

        if ((warningFlags & WarningType.WARNING_TYPE_NO_SIGNAL.getValue())
                != WarningType.WARNING_TYPE_NONE.getValue()) {

            allWarning.append("no signal warning shown; ");

        }

        if ((warningFlags & WarningType.WARNING_TYPE_NO_CHANNEL.getValue())
                != WarningType.WARNING_TYPE_NONE.getValue()) {

            allWarning.append("no channel warning shown; ");

        }

        return allWarning.toString();

    }

    /**
     * Uses the first cutout rectangle: its width when the display is rotated 90 or 270 degrees,
     * otherwise its height. For example a 0,0,80,1080 rect at ROTATION_90 gives 80.
     */
    private void handleDisplayCutout(DisplayCutout cutout) {

        List<Rect> rectList = cutout.getBoundingRects();

        if (!rectList.isEmpty()) {

            int rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();

            int result;

            Rect rect = rectList.get(0);

            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {

                result = rect.right - rect.left;

            } else {

                result = rect.bottom - rect.top;

            }

            MtvServiceUtils.setNavBarSizeOverride(result);

            DebugLog.debug("MtvUiBase", "onApplyWindowInsets rect:"
                    + rect + " cutoutSize :" + result);

        }

        DebugLog.debug("MtvUiBase", " support DisplayCutout!!!");

        // Set even when the rect list is empty, which turns on the cutout branch of
        // updateNavigationBar.
        MtvFeatureConfig.displayCutoutSupported = true;

    }

    /**
     * Outside mini mode the timer is first restarted with zero before this screen's handler is
     * detached.
     */
    private void unregisterService(SleepTimerDialog timer) {

        if (!preferences.isLivePlayMiniMode()) {

            timer.startTimer(0);

        }

        timer.removeHandler(handlerRef.get());

    }

    private void registerServiceHandler(SleepTimerDialog timer) {

        timer.addHandler(handlerRef.get());

    }

    private void onAppUpdateCheck(UpdateChecker.UpdateResult appUpdateExistObserver) {

        viewModel.mAppUpdateExist.set(UpdateChecker.isUpdateAvailable(context));

    }

    /**
     * Returns exactly the first-access flag from preferences.
     */
    static boolean isPrefsReady(AppPreferences pref) {

        return pref.isFirstAccess();

    }

    /**
     * OSD gestures are allowed only when no player dialog or on/off dialog is open, none of the
     * flight-mode, low-battery or no-channel bits is set, and the top OSD is interactive.
     */
    boolean canShowOsd() {

        Osd osd = peekUiOsd();

        final int WARNING_MASK = WarningType.WARNING_TYPE_FLIGHT_MODE.getValue()
                | WarningType.WARNING_TYPE_LOW_BATT.getValue()
                | WarningType.WARNING_TYPE_NO_CHANNEL.getValue();

        return !((MtvUiPlayer) context).isDialogShowing() && !getWarningEnable(WARNING_MASK) && isOsdInteractive(osd) && MtvUiHelper.dialog == null;

    }

    /**
     * True for an empty stack and for the guide, main, record and touch-lock OSDs; false for
     * library, settings and any other type.
     */
    boolean isOsdInteractive(Osd osd) {

        return (osd == null || osd instanceof MtvUiOsdChannelGuidePortrait
                || osd instanceof MtvUiOsdMain
                || osd instanceof MtvUiOsdRecord
                || osd instanceof MtvUiOsdTouchLock) &&
                !(osd instanceof MtvUiOsdLibrary) && !(osd instanceof MtvUiOsdSettings);

    }

    boolean isAttached() {

        return this.attached;

    }

    /**
     * Popups are released first. Each OSD whose onConfigurationChanged returns true has its view
     * added to the activity again. On a locale change the fixed warning texts are reloaded.
     * Caption, warning and navigation layouts are then re-applied for the new orientation. It
     * always returns false.
     */
    public boolean onConfigChanged(Configuration newConfig) {

        touchHandler.releasePopups();

        Osd[] osds = osdFactory.toArray();

        for (Osd osd : osds) {

            // Unlike setupContentView, there is no null check here, so every entry of the factory
            // array must be a non-null OSD.
            if (osd.onConfigurationChanged(newConfig)) {

                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                ((Activity) context).addContentView(osd.getView(), lp);

            }

        }

        boolean isLocaleChanged = BaseOsd.isLocaleChanged(newConfig);

        if (isLocaleChanged) {

            Configuration config = newConfig;

            BaseOsd.setLocale(config.getLocales().get(0));

            binding.statusText.setText(context.getString(R.string.no_signal));

            binding.retryButton.setText(context.getString(R.string.try_again));

            binding.retryButton.setAllCaps(true);

            TextView textView = parentalWarningGroup.findViewById(R.id.for_over_age_text_view);

            textView.setText(context.getString(R.string.age_restricted_content));

            if (preferences != null) {

                TextView lessThanTextView = parentalWarningGroup.findViewById(R.id.less_than_age_text_view);

                // The age limit is looked up from the stored lock level and placed into the
                // warning text.
                int limitResId = ParentalLock.getAgeLimitForIndex(preferences.getPlockLevel());

                lessThanTextView.setText(context.getString(R.string.warning_parental_control,
                        limitResId));

            }

            TextView pinTextView = parentalWarningGroup.findViewById(R.id.password_button);

            pinTextView.setText(context.getString(R.string.password));

            binding.infoText.setText(R.string.IDS_CAM_POP_CAPTURING);

        }

        DebugLog.info("MtvUiBase", "MtvUiBase onStart call....");

        if (MtvUiHelper.dialog != null) {
            MtvUiHelper.showOnOffDialog(context, this);
        }

        RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) binding.titleView.getLayoutParams();

        mainParams.setMargins((int) context.getResources().getDimension(R.dimen.caption_margin_left), 0,
                (int) context.getResources().getDimension(R.dimen.caption_margin_right),
                (int) context.getResources().getDimension(R.dimen.caption_margin_bottom));

        binding.titleView.setLayoutParams(mainParams);

        updateCaptionLayout();

        updateNoSignalLayout();

        updateSoftNaviBarVisibility();

        updateParentalLayout();

        // The root layout is clickable only in landscape, where onSurfaceTouch takes the gestures.
        binding.getRoot().setClickable(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        return false;
    }

    /**
     * Undoes what the constructor and onStartUi registered. The context is cleared last because
     * the steps above still use it.
     */
    public void destroy() {

        sideController.unregisterBrightnessObserver();

        mScheduleListener.unregister();

        SleepTimerDialog.getInstance(context).ifPresent(timer -> unregisterService(timer));

        osdFactory.destroy();

        touchHandler.destroy();

        UpdateChecker.release();

        channelListAdapter.stopAllTimers();

        if (mReservationFinishTimer != null) {

            ReservationFinishDialog.decreaseRefCount();

            mReservationFinishTimer = null;

        }

        LinkifyHelper.clearLinkClickListener();

        if (phoneStateListener != null) {

            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telManager != null) {

                telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

                phoneStateListener = null;

            }

        }

        // Removes a pending 2-second resume posted by the call listener, and the caption's hide.
        Optional.ofNullable(handlerRef.get()).ifPresent(handler -> {
            removeParentalCallback(handler);
            handler.removeCallbacks(hideCaptionRunnable);
        });

        context = null;

    }

    public void refreshNavBar() {

        updateSoftNaviBarVisibility();

    }

    /**
     * Re-attaches handlers and listeners that onStopUi released, checks for an app update, and
     * refreshes or restarts the top OSD. A shown top sends 12313 to the main controller or,
     * failing that, to the guide; a hidden one is started again with this bundle.
     */
    public void onStartUi(Bundle bundle) {

        SleepTimerDialog.getInstance(context).ifPresent(timer -> registerServiceHandler(timer));

        UpdateChecker checker = UpdateChecker.getInstance((Activity) context, false);

        checker.setListener(observer -> onAppUpdateCheck(observer));

        checker.checkForUpdate(context.getApplicationContext());

        mReservationFinishTimer.attachHandler(handlerRef.get());

        DebugLog.info("MtvUiBase", "MtvUiBase onStart call....");

        if (MtvUiHelper.dialog != null) {
            MtvUiHelper.showOnOffDialog(context, this);
        }

        sideController.registerObservers(this);

        Optional.ofNullable((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).ifPresent(am -> {

            addAccessibilityListener(am);

        });

        Osd osd = peekUiOsd();

        if (osd != null) {

            if (((BaseOsd) osd).isShown()) {

                if (mainOsd.isShown()) {

                    mainOsd.onUpdate(12313, null);

                } else if (channelGuideOsd.isShown()) {

                    channelGuideOsd.onUpdate(12313, null);

                }

            } else {

                osd.onStart(bundle);

            }

            notifyScreen(this, osd);

        } else if (MtvServiceUtils.isLandscape(context)) {

            notifyScreen(this, mainOsd);

        }

        // The debug button carries the handler as its tag and is shown only when interactivity is
        // enabled and its debug mode is on.
        binding.firstButton.setTag(handlerRef.get());

        binding.firstButton.setVisibility(
                MtvFeatureConfig.interactivityEnabled && preferences.isInteractivityDebugMode() ? View.VISIBLE : View.GONE);

    }

    /**
     * Stops the top OSD only when it is not record, library, guide, settings or touch lock; in the
     * shown code that leaves the main controller. It then removes the listeners registered in
     * onStartUi.
     */
    public void onStopUi() {

        Osd osd = peekUiOsd();

        if (osd != null
                && !(osd instanceof MtvUiOsdRecord)
                && !(osd instanceof MtvUiOsdLibrary)
                && !(osd instanceof MtvUiOsdChannelGuidePortrait)
                && !(osd instanceof MtvUiOsdSettings)
                && !(osd instanceof MtvUiOsdTouchLock)) {

            osd.onStop();

        }

        Optional.ofNullable((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).ifPresent(am -> {

            removeAccessibilityListener(am);

        });

        sideController.unregisterObservers();

    }

    /**
     * Position 0 is the top of the stack. For a stack of 3, position 0 reads elementAt(2) and
     * position 2 reads elementAt(0); position 3 or -1 returns null.
     */
    Osd getOsdAt(int position) {

        Osd osd = null;

        if (!osdStack.empty() && position >= 0 && position < osdStack.size()) {

            osd = osdStack.elementAt(osdStack.size() - position - 1);

        }

        return osd;

    }

    void popOsdStack() {

        // Pending 1281 messages (the open requests from openHome, openLibrary and openSettings)
        // are dropped before the stack is cleared.
        handlerRef.get().removeMessages(1281);

        if (osdStack.empty()) {

            return;

        }

        // Stops and pops OSDs from the top until the stack is empty, except that in portrait it
        // halts at the portrait guide, which is resumed and left in place. For example, with
        // guide, library and settings stacked in portrait, settings and library are stopped and
        // the guide resumes.
        while (true) {

            Osd osd = osdStack.peek();

            if (!MtvServiceUtils.isLandscape(context)) {

                if (osd instanceof MtvUiOsdChannelGuidePortrait) {

                    osd.onResume();

                    break;

                }

            }

            osdStack.pop().onStop();

            if (osdStack.empty()) {

                break;

            }

        }

        // The caption-link button comes back when links exist and the list itself is not open.
        if (preferences.isCaptionLink() && channelListAdapter.getCount() != 0
                && binding.channelList.getVisibility() != View.VISIBLE) {

            binding.secondButton.setVisibility(View.VISIBLE);

        }

        final boolean showOsd = osdStack.empty();

        if (showOsd) {

           if (MtvServiceUtils.isLandscape(context)) {

                SaLogger.insertScreen(SaScreen.SCREEN_MAIN_CONTROLLER);

            }

        }

        updateWindowFlags();

    }

    /**
     * Values above 99 are capped, so 100 is shown as 99.
     */
    void setDsmccProgress(int progress) {

        DebugLog.debug("MtvUiBase", "setDSMCCProgress : " + progress);

        progress = Math.min(progress, 99);

        mainOsd.onUpdate(12311, progress);

        channelGuideOsd.onUpdate(12311, progress);

    }

    /**
     * Clearing the warning brings the video surface back only when the parental lock is not
     * blocking playback.
     */
    void setNoChannels(boolean noChannel) {

        if (noChannel) {

            binding.videoSurface.setVisibility(View.GONE);

            channelGuideOsd.showNoChannelsWarning();

        } else {

            if (!ParentalLock.playbackBlocked) {

                binding.videoSurface.setVisibility(View.VISIBLE);

            }

            channelGuideOsd.hideNoChannelsWarning();

        }

    }

    void setDsmccState(InteractiveServiceClient.DownloadState dsmccState) {

        this.dsmccState = dsmccState;

    }

    /**
     * With library on top the menu holds only Delete. Otherwise Audio language is added while
     * playing (controller state 16387, buffering 20483, not blocked), Closed caption always, and
     * Record only while playing with no captured frames. Portrait also adds Schedule, so portrait
     * while not playing gives Closed caption and Schedule.
     */
    @Override
    public Menu createCommonMenu(Menu menu) {

        OptionMenuItem confirmItem;

        Osd osd = peekUiOsd();

        if (osd instanceof MtvUiOsdLibrary) {

            confirmItem = OptionMenuItem.MTV_OPTION_MENU_DELETE;

        } else {

            MtvController mtvController = MtvController.getInstance();

            boolean playing = Optional.ofNullable(mtvController)
                    .map(controller -> controller.getState() == 16387
                            && controller.getBufferingState() == 20483
                            && !ParentalLock.playbackBlocked).orElse(false);

            if (playing) {

                addMenuItem(menu, OptionMenuItem.MTV_OPTION_MENU_AUDIO_LANGUAGE);

            }

            addMenuItem(menu, OptionMenuItem.MTV_OPTION_MENU_CLOSED_CAPTION);

            // Record is offered only while the audio-language condition holds and
            // controller.hasCapturedFrames() returns false.
            boolean recordable = playing && Optional.ofNullable(MtvController.getInstance())
                    .map(controller -> !controller.hasCapturedFrames()).orElse(false);

            if (recordable) {

                addMenuItem(menu, OptionMenuItem.MTV_OPTION_MENU_RECORD);

            }

            // In landscape the menu ends here, without Schedule.
            if (MtvServiceUtils.isLandscape(context)) {

                return menu;

            }

            confirmItem = OptionMenuItem.MTV_OPTION_MENU_SCHEDULE;

        }

        addMenuItem(menu, confirmItem);

        return menu;

    }

    /**
     * res is read as an OptionMenuItem ordinal. Schedule returns without logging, and sleep timer
     * and record log no event; the other handled items log a main-controller event when main is on
     * top and a portrait-guide event otherwise.
     */
    @Override
    public void doOptionMenu(int res) {

        Osd osd = peekUiOsd();

        OptionMenuItem item;

        // An out-of-range res throws while the enum is indexed and ends the method with no action.
        try {

            item = OptionMenuItem.values()[res];

        } catch (Exception cce) {

            return;

        }

        SaEvent event = null;

        switch (item) {

            case MTV_OPTION_MENU_CONTACT_US:

                MtvServiceUtils.openSamsungMembers(context);

                event = osd instanceof MtvUiOsdMain ? SaEvent.EVENT_MAIN_CONTROLLER_CONTACT_US
                        : SaEvent.EVENT_PORTRAIT_CH_LIST_CONTACT_US;

                break;

            case MTV_OPTION_MENU_SLEEP_TIMER:

                SleepTimerDialog.getInstance(context).ifPresent(timer -> {

                    Bundle bundle = new Bundle();

                    bundle.putInt("remainTime", timer.getRemainTimeInMinute());

                    timer.restoreState(bundle);

                });

                break;

            case MTV_OPTION_MENU_AUDIO_LANGUAGE:

                AudioLanguageDialogs.showAudioDialog(context);

                event = osd instanceof MtvUiOsdMain ? SaEvent.EVENT_MAIN_CONTROLLER_AUDIO_LANGUAGE
                        : SaEvent.EVENT_PORTRAIT_CH_LIST_AUDIO_LANGUAGE;

                break;

            case MTV_OPTION_MENU_CLOSED_CAPTION:

                MtvUiHelper.showOnOffDialog(context, this);

                event = osd instanceof MtvUiOsdMain ? SaEvent.EVENT_MAIN_CONTROLLER_CLOSED_CAPTION
                        : SaEvent.EVENT_PORTRAIT_CH_LIST_CLOSED_CAPTION;

                break;

            case MTV_OPTION_MENU_RECORD:

                Optional.ofNullable((BaseOsd) peekUiOsd()).flatMap(BaseOsd::getShortcutManager)
                        .flatMap(controller -> Optional.ofNullable(controller.getShortcut(ShortcutId.MTV_SHORTCUT_ID_RECORD.ordinal())))
                        .ifPresent(shortcut -> runRecordAction(shortcut));

                break;

            case MTV_OPTION_MENU_SCHEDULE:

                ((Activity) context).startActivityForResult(
                        new Intent(new Intent(context, MtvUiScheduleListActivity.class)),
                        StartActivityRequest.MTV_START_ACTIVITY_SCHEDULE.ordinal());

                return;

        }

        if (event != null) {

            SaLogger.sendEvent(event);

        }

    }

    void tuneToCurrentChannel() {

        MtvController controller = MtvController.getInstance();

        if (controller != null) {

            boolean tuneSuccess = false;

            // Only seamless mode 0 hands the controller the latest channel's partner: a type 1
            // channel's sub-channel, any other type's parent channel. Otherwise, or if the channel
            // is not found, setChannel(null) is called.
            if (preferences.getSeamlessChange() == 0) {

                MtvProvider.MtvChannel mtvChannel = MtvChannelManager.getByPhysicalChannel(context, preferences.getLatestChannel());

                if (mtvChannel != null) {

                    if (mtvChannel.type == 1) {

                        mtvChannel = MtvChannelManager.findSubChannel(context, mtvChannel);

                    } else {

                        mtvChannel = MtvChannelManager.findParentChannel(context, mtvChannel);

                    }

                    controller.setChannel(mtvChannel);

                    // Resetting the state to NONE and then calling updateDsmccIcons(true) falls
                    // into its default case, hiding both DSMCC icons for the new channel.
                    setDsmccState(InteractiveServiceClient.DownloadState.NONE);

                    updateDsmccIcons(true);

                    tuneSuccess = true;

                }

            }

            if (!tuneSuccess) {

                controller.setChannel(null);

            }

        }

    }

    /**
     * Starts the sleep timer with the given number of minutes, if the dialog instance exists.
     */
    void setVolumeValue(int minute) {

        SleepTimerDialog.getInstance(context).ifPresent(timer -> timer.startTimer(minute));

    }

    /**
     * The bar runs from 0 to 25, and each incrementProgress call adds 1, so 25 calls fill it.
     */
    void showGestureBar() {

        binding.progressBar.setMax(25);

        binding.progressBar.setProgress(0);

        binding.headerLayout.setVisibility(View.VISIBLE);

        binding.progressBar.requestFocus();

    }

    @Override
    public Context getContext() {

        return this.context;

    }

    @Override
    public int getCurrentTab() {

        return preferences.getCurrentTab();

    }

    @Override
    public Handler getHandler() {

        return handlerRef.get();

    }

    @Override
    public Optional<Osd> getOsd(String name) {

        return osdFactory.getOsd(name);

    }

    @Override
    public AppPreferences getPreferences() {

        return preferences;

    }

    @Override
    public SurfaceView getSurfaceView() {

        return binding.videoSurface;

    }

    @Override
    public MtvUiOsdViewModel getViewModel() {

        return viewModel;

    }

    /**
     * True when any bit of the mask is set, e.g. a mask combining no signal and parental lock is
     * true if either bit is set.
     */
    @Override
    public boolean getWarningEnable(int val) {

        return ((warningFlags & val) != WarningType.WARNING_TYPE_NONE.getValue());

    }

    @Override
    public boolean getWarningEnable(WarningType val) {

        return (warningFlags & val.getValue()) != WarningType.WARNING_TYPE_NONE.getValue();

    }

    /**
     * Runs only on the transition into no signal; while the bit is already set, repeated calls
     * change nothing. The loading animation is hidden and the guide's controls are collapsed
     * before the layout is re-applied.
     */
    void updateNoSignalState() {

        if (!getWarningEnable(WarningType.WARNING_TYPE_NO_SIGNAL)) {

            if (loadingView != null && loadingView.isVisible()) {

                loadingView.hide();

            }

            // Sets the warning bit, which updateNoSignalLayout below checks, so this call must
            // come first.
            showNoSignal(true);

            channelGuideOsd.updateGifHelpGuide(false);

            channelGuideOsd.setControlsGroupVisibility(false);

            channelGuideOsd.setGuideProgramVisibility(false);

            onOsdStateUpdate(peekUiOsd(), false);

            updateNoSignalLayout();

            recordOsd.ifPresent(osd -> {

                if (osd.isShown()) {

                    osd.adjustLayout();

                }

            });

        }

    }

    @Override
    public boolean isChannelLoaing() {

        return loadingView.isVisible();

    }

    @Override
    public boolean isForceDimButton() {

        return forceDimButton;

    }

    @Override
    public boolean isOnAirPlaying() {

        return onAirPlaying;

    }

    @Override
    public boolean isSettingStorageAvailable() {

        // defStorage 0 means the SD card and anything else the phone. A toast explains a false
        // result.
        boolean locationFlag = preferences.getDefStorage() == 0 ? MtvServiceUtils.isStorageAvailable(context) : MtvServiceUtils.isExternalStorageMounted();

        if (!locationFlag) {

            String text = context.getString(R.string.no_inserted_sd_card);

            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

            return false;

        }

        return true;

    }

    @Override
    public boolean isTouchLocked() {

        return peekUiOsd() instanceof MtvUiOsdTouchLock;

    }

    @Override
    public boolean isUiMutexLocked() {

        return this.uiMutex;

    }

    /**
     * Parental counterpart of updateNoSignalState: guarded by the bit, it also fills in the
     * age-limit text and hides the caption.
     */
    void showParentalWarning() {

        if (!getWarningEnable(WarningType.WARNING_TYPE_PARENTAL_LOCK)) {

            if (loadingView != null && loadingView.isVisible()) {

                loadingView.hide();

            }

            showParentalLock(true);

            channelGuideOsd.updateGifHelpGuide(false);

            channelGuideOsd.setControlsGroupVisibility(false);

            channelGuideOsd.setGuideProgramVisibility(false);

            onOsdStateUpdate(peekUiOsd(), false);

            if (preferences != null) {

                TextView lessThanTextView = binding.getRoot().findViewById(R.id.less_than_age_text_view);

                int limitResId = ParentalLock.getAgeLimitForIndex(preferences.getPlockLevel());

                lessThanTextView.setText(context.getString(R.string.warning_parental_control,
                        limitResId));

            }

            updateParentalLayout();

            binding.titleView.setVisibility(View.INVISIBLE);

            recordOsd.ifPresent(osd -> {

                if (osd.isShown()) {

                    osd.adjustLayout();

                }

            });

        }

    }

    public void onControlsLayoutChanged() {

        ViewGroup.MarginLayoutParams mainParams = (ViewGroup.MarginLayoutParams) binding.titleView.getLayoutParams();

        int resid = mainOsd.isShown() ? R.dimen.ctrl_main_caption_margin_bottom_with_control
                : R.dimen.ctrl_main_caption_margin_bottom;

        mainParams.bottomMargin = context.getResources().getDimensionPixelOffset(resid);

        binding.titleView.setLayoutParams(mainParams);

    }

    /**
     * True restarts loader 0 and reruns the query. False destroys any existing loader 0 and then
     * calls initLoader, so the callbacks get a freshly created loader.
     */
    void restartChannelLoader(boolean runValue) {

        LoaderManager manager = LoaderManager.getInstance((AppCompatActivity) context);

        if (runValue) {

            manager.restartLoader(0, null, channelLoaderCallbacks);

        } else {

            if (manager.getLoader(0) != null) {

                manager.destroyLoader(0);

            }

            manager.initLoader(0, null, channelLoaderCallbacks);

        }

    }

    ReservationFinishDialog getReservationTimer() {

        return this.mReservationFinishTimer;

    }

    void incrementProgress() {

        binding.progressBar.incrementProgressBy(1);

    }

    /**
     * Marks a new file unless the library is open, then sends 12301 to a top guide, settings or
     * library, or else to the portrait guide if it is shown.
     */
    @Override
    public void newFileSaved() {

        Osd osd = peekUiOsd();

        if (!(osd instanceof MtvUiOsdLibrary)) {

            preferences.setNewFileSaved(true);

        }

        if (osd != null) {

            if (!((BaseOsd) osd).isShown()) {

                osd = peekUiOsd();

            }

            MtvUiOsdChannelGuidePortrait rect = getChannelGuide();

            if (osd instanceof MtvUiOsdChannelGuidePortrait || osd instanceof MtvUiOsdSettings ||
                    osd instanceof MtvUiOsdLibrary) {

                osd.onUpdate(12301, null);

            } else if (rect.isShown()) {

                rect.onUpdate(12301, null);

            }

        }

    }

    Optional<MtvUiPlayerGestureHandler> getTouchHandler() {

        return Optional.ofNullable(this.touchHandler);

    }

    /**
     * Shown only when show is true, interactivity mode is 1 and playback is not blocked. In that
     * case DOWNLOADING keeps only the update icon, COMPLETE shows only the download icon and any
     * other state hides both. Every other case hides both.
     */
    void updateDsmccIcons(boolean show) {

        DebugLog.debug("MtvUiBase", new StringBuilder().append("updateDSMCCIcons(").append(dsmccState).append(", ").append("show? ").append(show).append(")").toString());

        int updateVisibility = View.VISIBLE;

        int downloadVisibility = View.GONE;

        if (!(!show || preferences.getInteractivityMode() != 1
                || ParentalLock.playbackBlocked)) {

            switch (dsmccState) {

                case DOWNLOADING:

                    break;

                case COMPLETE:

                    updateVisibility = View.GONE;

                    downloadVisibility = View.VISIBLE;

                    break;

                default:

                    updateVisibility = View.GONE;

            }

        } else {

            updateVisibility = View.GONE;

        }

        mainOsd.onUpdate(12310, updateVisibility);

        channelGuideOsd.onUpdate(12310, updateVisibility);

        mainOsd.onUpdate(12304, downloadVisibility);

        channelGuideOsd.onUpdate(12304, downloadVisibility);

    }

    /**
     * Null insets return null. Otherwise a cutout is measured, and the view's own result is
     * returned with the cutout consumed.
     */
    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

        if (insets != null) {

            Optional.ofNullable(insets.getDisplayCutout()).ifPresent(e -> handleDisplayCutout(e));

            return v.onApplyWindowInsets(insets).consumeDisplayCutout();

        }

        return null;

    }

    /**
     * Record changes refresh the guide's scrolling, delete mode toggles warning-button focus with
     * its visibility, and main changes move the caption margin.
     */
    @Override
    public void onOsdStateUpdate(Osd osd, boolean osdShown) {

        if (osd instanceof MtvUiOsdRecord) {

            updateChannelListScroll();

        } else if (osd instanceof MtvUiOsdChannelDeleteMode) {

            setWarningFocusable(osdShown);

        } else if (osd instanceof MtvUiOsdMain) {

            onControlsLayoutChanged();

        }

    }

    /**
     * Boolean and int codes unbox obj directly, so obj must be a non-null value of the matching
     * type for those cases.
     */
    @Override
    public void onUpdate(int data, Object obj) {

        switch (data) {

            // While playback is blocked the caption is left unchanged. Otherwise it is cleared
            // when captions are off, obj is null or the loading animation shows. A non-empty
            // caption restarts the five-second hide.
            case 12302:

                if (!ParentalLock.playbackBlocked) {

                    if (preferences.isCaptionEnabled() && obj != null
                            && !loadingView.isVisible()) {

                        obj = (String) obj;

                    } else {

                        obj = "";

                    }

                    viewModel.setCaption((String) obj);

                    if (!TextUtils.isEmpty((String) obj)) {

                        if (preferences.isCaptionLink()) {

                            // 71: mask of the link kinds detected in the caption
                            LinkifyHelper.linkifyView(binding.titleView, 71);

                        }

                        scheduleHideCaption();

                    }

                }

            // Reached from 12302 as well, since that case has no break, so a caption update also
            // refreshes caption visibility and is forwarded to the guide with 12302.
            case 12303:

                updateCaptionVisibility();

                channelGuideOsd.onUpdate(data, null);

                break;

            case 12295:

                viewModel.mVideoReady.set((boolean) obj);

                break;

            case 12293:

                viewModel.updateChannelProgram(context, preferences);

                break;

            case 12289:

                onAirPlaying = (boolean) obj;

                break;

            case 12296:

                viewModel.setSignalStrength((int) obj);

                break;

            case 12290:

                forceDimButton = (boolean) obj;

                break;

        }

    }

    /**
     * Sends the push request as a 1281 message carrying the bundle; popOsdStack removes pending
     * 1281 messages.
     */
    @Override
    public void openHome() {

        Bundle bundle = new Bundle();

        bundle.putString("class", "MtvUiOsdChannelGuidePortrait");

        bundle.putString("from", "Library TAB");

        handlerRef.get().sendMessage(handlerRef.get().obtainMessage(1281, bundle));

    }

    /**
     * Only the first category is used; with none given the bundle has no "type" key.
     */
    @Override
    public void openLibrary(int... category) {

        Bundle bundle = new Bundle();

        bundle.putString("class", "MtvUiOsdLibrary");

        bundle.putString("from", "Libarary TAB");

        if (category != null && category.length > 0) {

            bundle.putInt("type", category[0]);

        }

        handlerRef.get().sendMessage(handlerRef.get().obtainMessage(1281, bundle));

    }

    @Override
    public void openSettings() {

        Bundle bundle = new Bundle();

        bundle.putString("class", "MtvUiOsdSettings");

        bundle.putString("from", "Settings TAB");

        bundle.putBoolean("clearDepth", true);

        handlerRef.get().sendMessage(handlerRef.get().obtainMessage(1281, bundle));

    }

    LoadingAnimation getLoadingView() {

        return loadingView;

    }

    /**
     * A negative value hides the popup. Values are zero-padded to three digits: 7 becomes "007"
     * and 42 becomes "042". A volume of 0 shows the mute icon.
     */
    void showVolumeOrBrightness(GesturePopup.PopupType popupState, int value) {

        if (value < 0) {

            binding.bottomLayout.setVisibility(View.GONE);

            return;

        }

        if (binding.bottomLayout.getVisibility() != View.VISIBLE) {

            binding.bottomLayout.setVisibility(View.VISIBLE);

        }

        String updateValue = String.valueOf(value);

        if (value < 100 && value >= 10) {

            updateValue = "0" + updateValue;

        } else if (value < 10) {

            updateValue = "00" + updateValue;

        }

        boolean show = GesturePopup.isVolumeType(popupState);

        if (show && value == 0) {

            binding.iconView.setBackgroundResource(R.drawable.dmb_controller_btn_mute);

        } else {

            binding.iconView.setBackgroundResource(show ? R.drawable.dmb_controller_btn_volume :
                    R.drawable.dmb_controller_btn_brightness);

        }

        binding.subtitleView.setText(updateValue);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.bottomLayout.getLayoutParams();

        params.topMargin = MtvServiceUtils.isLandscape(context) ? 0 :
                context.getResources().getDimensionPixelOffset(R.dimen.gesture_portrait_top_margin);

        binding.bottomLayout.setLayoutParams(params);

    }

    @Override
    public Osd peekUiOsd() {

        return osdStack.empty() ? (Osd) null : osdStack.peek();

    }

    /**
     * In portrait the guide is never popped. If osd is null or on top, the top is popped and the
     * next is resumed; a next OSD that rejects the orientation is popped recursively. If the stack
     * ends up empty, portrait pushes the guide again.
     */
    @Override
    public synchronized void popUiOsd(Osd osd) {

        if (!(MtvServiceUtils.isLandscape(context))
                && osd instanceof MtvUiOsdChannelGuidePortrait) {

                return;

        }

        if (osd == null || osd.equals(peekUiOsd())) {

            Optional.ofNullable(peekUiOsd()).ifPresent(old -> popAndStop(old));

            Osd theUiOsd = peekUiOsd();

            if (theUiOsd != null) {

                if (!theUiOsd.isSupportedOrientation(context)) {

                    popUiOsd(theUiOsd);

                    return;

                }

                theUiOsd.onResume();

                notifyScreen(this, theUiOsd);

            } else if (!MtvServiceUtils.isLandscape(context)) {

                    Bundle bundle = new Bundle();

                    bundle.putString("class", "MtvUiOsdChannelGuidePortrait");

                    pushUiOsd(bundle);

            } else {

                    notifyScreen(this, mainOsd);

            }

            if (preferences.isCaptionLink() && (theUiOsd instanceof MtvUiOsdMain
                    || theUiOsd instanceof MtvUiOsdChannelGuidePortrait
                    || theUiOsd == null)
                    && channelListAdapter.getCount() != 0
                    && binding.channelList.getVisibility() != View.VISIBLE) {

                binding.secondButton.setVisibility(View.VISIBLE);

            }

            updateWindowFlags();

            setSurfaceLayoutsetContentDescription();

            updateMainViewVisibility();

        } else {

            // An OSD below the top is stopped and removed without resuming anything; remove is a
            // no-op if it is not in the stack.
            if (osdStack.contains(osd)) {

                osd.onStop();

            }

            osdStack.remove(osd);

        }

    }

    /**
     * A bundle without "class" pushes nothing.
     */
    @Override
    public synchronized void pushUiOsd(Bundle bundle) {

        Optional.ofNullable(bundle.getString("class")).ifPresent(className -> inflateAndPush(bundle, className));

    }

    MtvUiOsdChannelGuidePortrait getChannelGuide() {

        return this.channelGuideOsd;

    }

    MtvUiOsdMain getMainOsd() {

        return this.mainOsd;

    }

    @Override
    public void scanChannel() {

        channelGuideOsd.onScanClick();

    }

    /**
     * The surface is focusable, with a double-tap hint, only when the portrait guide is on top
     * with its controls hidden, neither no signal nor parental lock is set, and the header bar is
     * hidden.
     */
    @Override
    public void setSurfaceLayoutsetContentDescription() {

        Osd os = peekUiOsd();

        boolean focusable;

        if (getWarningEnable(WarningType.WARNING_TYPE_NO_SIGNAL.getValue() |
                WarningType.WARNING_TYPE_PARENTAL_LOCK.getValue())) {

            focusable = false;

        } else if (!MtvServiceUtils.isLandscape(context) && os == null) {

            focusable = false;

        } else if (binding.headerLayout.getVisibility() == View.VISIBLE) {

            focusable = false;

        } else if (os instanceof MtvUiOsdChannelGuidePortrait) {

            focusable = !((MtvUiOsdChannelGuidePortrait) os).isShownControl();

        } else {

            focusable = false;

        }

        binding.videoSurface.setFocusable(focusable);

        String description = focusable ? context.getString(R.string.double_tap_to_open_menu) : null;

        binding.videoSurface.setContentDescription(description);

        DebugLog.info("MtvUiBase", " setSurfaceLayoutsetContentDescription focusable? "
                + focusable);

    }

    /**
     * Setting a bit also refreshes caption visibility, which can hide the caption; clearing one
     * does not make it visible again. A library on top is told with 12316.
     */
    @Override
    public void setWarningState(WarningType type, boolean b) {

        DebugLog.debug("MtvUiBase", type + " : " + b);

        if (b) {

            warningFlags |= type.getValue();

            updateCaptionVisibility();

        } else {

            warningFlags &= (~type.getValue());

        }

        if (type == WarningType.WARNING_TYPE_PARENTAL_LOCK || type == WarningType.WARNING_TYPE_NO_SIGNAL) {

            updateChannelListScroll();

        }

        Osd osd = peekUiOsd();

        if (osd instanceof MtvUiOsdLibrary) {

            osd.onUpdate(12316, null);

        }

        DebugLog.debug("MtvUiBase", "all warning status : " + describeWarnings());

    }

    @Override
    public void startResevationFinishTimer() {

        mReservationFinishTimer.refreshTimer();

    }

    /**
     * A duration of 0 or less unlocks at once and cancels a pending reset. A positive one locks
     * and replaces any earlier timer, e.g. 500 keeps the lock for 500 ms after the latest call.
     */
    @Override
    public void startUiMutexTimer(int durationMs) {

        uiMutex = durationMs > 0;

        Handler handler = handlerRef.get();

        handler.removeCallbacks(uiMutexResetRunnable);

        if (uiMutex) {

            handler.postDelayed(uiMutexResetRunnable, durationMs);

        }

    }

    @Override
    public void stopReservationFinishTimer(boolean stop) {

        mReservationFinishTimer.stopFinishTimer(stop);

    }

    void hideControls() {

        binding.headerLayout.setVisibility(View.INVISIBLE);

        handlerRef.get().removeMessages(TAG_POPUP_MUTEX_RELEASE);

        setSurfaceLayoutsetContentDescription();

    }

    /**
     * Reverse of updateNoSignalState, run only while the no-signal bit is set.
     */
    void restoreNoSignal() {

        if (getWarningEnable(WarningType.WARNING_TYPE_NO_SIGNAL)) {

            showNoSignal(false);

            channelGuideOsd.setControlsGroupVisibility(true);

            channelGuideOsd.setGuideProgramVisibility(true);

            onOsdStateUpdate(peekUiOsd(), false);


            recordOsd.ifPresent(osd -> {
                if (osd.isShown()) {
                    osd.adjustLayout();
                }
            });
        }

    }

    @Override
    public void updateLoadingAniPosition(int y, int height) {

        loadingView.updateLayout(y, 0, height);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.headerLayout.getLayoutParams();

        // Centres the header in the given band: y 100, height 600 and header height 200 give a top
        // margin of 100 + 200 = 300.
        params.topMargin = y + (height - binding.headerLayout.getHeight()) / 2;

        binding.headerLayout.setLayoutParams(params);

    }

    /**
     * The whole main layout is hidden under library or settings, and under the guide while flight
     * mode, low battery or no channel is flagged.
     */
    @Override
    public void updateMainViewVisibility() {

        Osd osd = peekUiOsd();

        final int WARNING_MASK = WarningType.WARNING_TYPE_FLIGHT_MODE.getValue()
                | WarningType.WARNING_TYPE_LOW_BATT.getValue()
                | WarningType.WARNING_TYPE_NO_CHANNEL.getValue();

        if ((osd instanceof MtvUiOsdLibrary)
                || (osd instanceof MtvUiOsdSettings)
                || ((osd instanceof MtvUiOsdChannelGuidePortrait)
                && getWarningEnable(WARNING_MASK))) {

            binding.getRoot().setVisibility(View.GONE);

        } else {

            binding.getRoot().setVisibility(View.VISIBLE);

        }

    }


    /**
     * In landscape with no OSD, the navigation bar is hidden in sticky immersive mode; otherwise
     * only a stable layout is requested. Cutout full-screen handling follows.
     */
    @Override
    public void updateSoftNaviBarVisibility() {

        if (!MtvServiceUtils.hasSoftNavigationBar(context)) {

            return;

        }


        int uiFlag;

        boolean hideNavigation = MtvServiceUtils.isLandscape(context)
                && peekUiOsd() == null;

        DebugLog.debug("MtvUiBase", "updateSoftNaviBarVisibility navigation show?" + !hideNavigation);

        if (hideNavigation) {

            uiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        } else {

            uiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        }

        Window window = ((Activity) context).getWindow();

        window.getDecorView().setSystemUiVisibility(uiFlag);

        updateNavigationBar();

    }

    /**
     * Reverse of showParentalWarning, run only while the parental bit is set; it also makes the
     * caption visible again.
     */
    void restoreParentalLock() {

        if (getWarningEnable(WarningType.WARNING_TYPE_PARENTAL_LOCK)) {

            showParentalLock(false);

            channelGuideOsd.setControlsGroupVisibility(true);

            channelGuideOsd.setGuideProgramVisibility(true);

            onOsdStateUpdate(peekUiOsd(), false);

            binding.titleView.setVisibility(View.VISIBLE);

            this.recordOsd.ifPresent(osd -> {

                if (osd.isShown()) {

                    osd.adjustLayout();

                }

            });

        }

    }

    /**
     * Always closes the link list; the button is shown only when caption links are on, links exist
     * and needLoad is true.
     */
    void updateChannelListButton(boolean needLoad) {

        binding.channelList.setVisibility(View.INVISIBLE);

        boolean show = (preferences.isCaptionLink() && channelListAdapter.getCount() > 0) && needLoad;

        binding.secondButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Without force, a request that matches the warning's current visibility only records the
     * blocked flag, e.g. warning visible and playbackStatus true. Locking shows the warning unless
     * settings is on top or an ignore message is pending. Unlocking re-attaches the surface and
     * dismisses PIN dialogs.
     */
    void applyParentalState(boolean playbackStatus, boolean forceInvalidate, MtvController controller) {

        DebugLog.info("MtvUiBase", "invalidateParentalControl " + ParentalLock.playbackBlocked
                + " change =" + playbackStatus
                + " force : " + forceInvalidate);

        if (!forceInvalidate) {

            if (parentalWarningGroup.getVisibility() == View.VISIBLE && playbackStatus == true
                    || parentalWarningGroup.getVisibility() != View.VISIBLE && playbackStatus == false) {

                ParentalLock.playbackBlocked = playbackStatus;

                return;

            }

        }

        DebugLog.info("MtvUiBase", "invalidateParentalControl state "
                + (playbackStatus ? "lock " : "unlock ") + " call");

        Osd osd = peekUiOsd();

        if (playbackStatus) {

            boolean isPopupIgnored = (osd instanceof MtvUiOsdSettings)
                    || handlerRef.get().hasMessages(TAG_IGNORE_UPDATE);

            if (!isPopupIgnored) {

                showParentalWarning();

            }

            loadingView.hide();

        } else {

            if (osd instanceof MtvUiOsdMain) {

                osd.onUpdate(2, 0);

            }

            // Reads the old blocked value, which is overwritten after this branch, so the toast
            // appears only on a real change from blocked to unblocked.
            if (ParentalLock.playbackBlocked) {

                restoreParentalLock();

                Toast.makeText(context, R.string.toast_message_Channel_lock_is_released,
                        Toast.LENGTH_SHORT).show();

            }

            binding.videoSurface.setVisibility(View.VISIBLE);

            controller.attachSurface(binding.videoSurface, true);

            ParentalLock.getInstance().ifPresent(pl -> pl.dismissPasswordDialog(ParentalLock.PinMode.ALL));

        }

        ParentalLock.playbackBlocked = playbackStatus;

        // Audio is requested only when unblocked: getAudioTrack receives the opposite of
        // playbackStatus.
        controller.getAudioTrack(!playbackStatus);

        if (MtvFeatureConfig.miniModeTv == true) {

            mainOsd.onUpdate(3, playbackStatus);

            channelGuideOsd.onUpdate(12288, playbackStatus);

        }

    }

    /**
     * Ringing or an active call requests the audio track with false. Going idle posts the resume
     * check after two seconds, and it re-enables audio only if the player still runs and is not
     * blocked.
     */
    private class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            DebugLog.debug("MtvUiBase", "onCallStateChanged(state=" + state + ") is called");

            final Optional<Handler> handlerOpt;

            switch (state) {

                case TelephonyManager.CALL_STATE_RINGING:

                case TelephonyManager.CALL_STATE_OFFHOOK:

                    ((MtvUiPlayer) context).player.ifPresent(controller -> controller.getAudioTrack(false));

                    break;

                case TelephonyManager.CALL_STATE_IDLE:

                    handlerOpt = Optional.ofNullable(handlerRef.get());

                    handlerOpt.ifPresent(handler -> postDelayedRefresh(handler));

                // The idle case falls through to here and stops, so this break only ends the
                // switch.
                default:

                    break;

            }

            super.onCallStateChanged(state, incomingNumber);

        }

        private void postDelayedRefresh(Handler handler) {

            handler.postDelayed(resumeCheckRunnable, 2000L);

        }

    }

}
