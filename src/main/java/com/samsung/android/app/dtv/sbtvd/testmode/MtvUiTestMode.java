/*
 * Shows a test screen that lists channels and tunes the chosen one on an MtvController. The
 * controller's listener callbacks post buffering, search and signal status into two text views
 * through runOnUiThread. The fromMtvUiPlayer extra picks the controller: the shared instance is
 * left open on exit, while the secondary instance is reset and closed, and the broadcast
 * terminated, when the activity finishes. The fromFactoryTest extra raises the volume and tunes
 * channel 30 at start, reports the chip state as the activity result once buffering completes, and
 * restores the volume on back. A menu button opens a popup built from the options menu, and a
 * signal service runs between resume and pause while signal info is shown.
 */
package com.samsung.android.app.dtv.sbtvd.testmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AudioController;
import com.samsung.android.app.dtv.sbtvd.common.BaseTask;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvPlayerListener;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.service.MtvSignalService;
import com.samsung.android.app.dtv.sbtvd.system.AudioVolumeController;
import com.samsung.android.dtv.sbtvd.provider.ServiceProviderException;
import com.samsung.android.dtv.sbtvd.provider.ServiceProviderSelector;
import com.samsung.android.dtv.sbtvd.signal.SignalService;

import java.util.ArrayList;
import java.util.List;

public class MtvUiTestMode extends Activity implements MtvPlayerListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "MtvUiTestMode";
    /**
     * Stream volume forced in factory-test mode; the earlier level is kept in savedState and
     * restored in onBackPressed.
     */
    private static final int SAMSUNGVOLUME = 15;

    /**
     * These ids must match the items added in onPrepareOptionsMenu; the debug settings item has id
     * 3, which onOptionsItemSelected handles as a literal.
     */
    private static final int MENU_STOP = 0;
    private static final int MENU_SIGNAL_SERVICE_TOGGLE = 1;
    private static final int MENU_VERSION = 2;
    private static final int MENU_NOISE_TEST = 4;

    private TextView infoText = null;
    private TextView signalText = null;

    /**
     * Holds the volume read in onCreate; it is set and used only when fromFactoryTest is true.
     */
    private int savedState;
    private MtvController player = null;
    /**
     * Starts true so the first onResume launches the signal service; the
     * MENU_SIGNAL_SERVICE_TOGGLE item flips it.
     */
    private boolean signalInfoShown = true;
    /**
     * Records what this activity last asked of the signal service, so starts and stops are not
     * issued twice.
     */
    private boolean serviceRunning = false;
    private PopupMenu menuPopup = null;
    /**
     * Last channel tuned, shown in the status texts; it is -1 until a channel is chosen.
     */
    private int channel = -1;
    private boolean fromFactoryTest = false;
    private boolean mRFChipOK = false;
    private final boolean mXPTestEnabled = true;
    private AudioController audioController = null;
    /**
     * Created while the activity is constructed, so delayed tasks posted to it, such as
     * reportChipState, run on the main thread.
     */
    private final Handler handler = new Handler();
    private boolean fromPlayer = false;

    /**
     * Caches the row's text view; getView stores it as a view tag under R.id.tm_item_text so
     * recycled rows skip the lookup.
     */
    private static class ViewHolder

    {
        private final TextView text;

        private ViewHolder(View v)
        {
            this.text = (TextView)v.findViewById(R.id.tm_item_text);
        }
    }

    /**
     * Wraps one setText call so it can be handed to runOnUiThread or to a Handler.
     */
    private static class TextUpdater implements Runnable {
        private final String text;
        private final TextView target;

        TextUpdater(TextView tv, String str) {
            this.target = tv;
            this.text = str;
        }

        public void run() {
            target.setText(this.text);
        }
    }

    /**
     * Non-static so it can call the activity's getSystemService to get the inflater.
     */
    public class ChannelAdapter extends ArrayAdapter<Integer> {
        private final List<Integer> channels;
        private final LayoutInflater inflater;
        private final int layoutResId;

        public ChannelAdapter(Context context, int layoutResId, List<Integer> channelList) {
            super(context, layoutResId, channelList);

            this.channels = channelList;
            this.layoutResId = layoutResId;
            this.inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reuses convertView when one is given and reads its holder back from the tag; new rows
         * are inflated without a parent.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;

            if (view == null) {
                view = this.inflater.inflate(layoutResId, null);

                holder = new ViewHolder(view);
            } else {
                holder = (ViewHolder)view.getTag(R.id.tm_item_text);
            }

            view.setTag(R.id.tm_item_text, holder);

            int channel = ((Integer) channels.get(position)).intValue();
            // The channel number is also stored on the row, and onItemClick reads it from this tag
            // rather than from the list position.
            view.setTag(R.id.channel_number, Integer.valueOf(channel));
            holder.text.setText("Channel " + channel);

            return view;
        }
    }

    /**
     * Any exception from dismiss is logged and swallowed, and in that case the reference is not
     * cleared here.
     */
    private void dismissMenu() {
        try {
            if (this.menuPopup != null) {
                this.menuPopup.dismiss();
                this.menuPopup = null;
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "Exception: " + e.toString());
        }
    }

    /**
     * Turns the chip state into the activity result after buffering completes in factory-test
     * mode. "OK" shows PASS in blue and keeps result -1; any other state shows SCHEDULE_FAILED in
     * red and sets 0.
     */
    private void reportChipState()
    {
        int resultCode = -1;
        this.mRFChipOK = "OK".equals(SignalService.getChipState());
        if (this.mRFChipOK) {
            this.infoText.setTextColor(Color.BLUE);
            runOnUiThread(new TextUpdater(this.infoText, "Channel[" + this.channel + "] = PASS"));
        }
        else {
            this.infoText.setTextColor(Color.RED);
            runOnUiThread(new TextUpdater(this.infoText, "Channel[" + this.channel + "] = SCHEDULE_FAILED"));
            resultCode = 0;
        }
        setResult(resultCode);
    }

    /**
     * Routes the item through onMenuItemSelected with feature id 0, the same id showPopupMenu uses
     * to build the menu, so popup choices reach onOptionsItemSelected.
     */
    private boolean onPopupItemClick(MenuItem item) {
        onMenuItemSelected(0, item);
        return false;
    }

    /**
     * Clearing the reference lets the next button press open a new popup instead of trying to
     * dismiss a closed one.
     */
    private void onPopupDismiss(PopupMenu menu) {
        this.menuPopup = null;
    }

    /**
     * Any open popup is closed first. The items come from the activity's own menu callbacks:
     * onPreparePanel with id 0 reaches onPrepareOptionsMenu, which clears the menu and adds the
     * five entries, so the popup matches the options menu.
     */
    private void showPopupMenu() {
        if (this.menuPopup != null) {
            this.menuPopup.dismiss();
            this.menuPopup = null;
        }

        View menuButton = findViewById(R.id.testmode_menu_btn);

        Context context = new ContextThemeWrapper(this, R.style.DarkMtvToolbarTheme);
        this.menuPopup = new PopupMenu(context, menuButton, 8388613);

        this.menuPopup.setOnMenuItemClickListener(item -> onPopupItemClick(item));
        this.menuPopup.setOnDismissListener(menu -> onPopupDismiss(menu));

        Menu popupMenu = this.menuPopup.getMenu();
        popupMenu.clear();

        onCreatePanelMenu(0, popupMenu);
        onPreparePanel(0, null, popupMenu);
        this.menuPopup.show();
    }

    /**
     * serviceRunning is updated before the start or stop call, so it records the request rather
     * than whether the service is actually running.
     */
    private void toggleService(boolean run) {
        Intent i = new Intent(this, MtvSignalService.class);
        if (run) {
            serviceRunning = true;
            startService(i);
        } else {
            serviceRunning = false;
            stopService(i);
        }
    }

    /**
     * In factory-test mode the chip state is read again only for logging, and the saved volume is
     * restored; audioController is non-null here because onCreate sets it under the same flag. The
     * player is closed only when it is the secondary instance, and the shared one is left open.
     */
    @Override
    public void onBackPressed() {
        if (fromFactoryTest) {
            this.mRFChipOK = "OK".equals(SignalService.getChipState());
            if (this.mRFChipOK)
                DebugLog.debug(TAG, "mRFChipOK true");
            else {
                DebugLog.debug(TAG, "mRFChipOK false");
            }

            audioController.setStreamVolume(this.savedState, false);
        }
        if (!fromPlayer) {
            if (this.player != null) {
                this.player.close();
            }
        }
        finish();
    }

    /**
     * The menu button toggles the popup: an open one is dismissed, otherwise a new one is shown.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.testmode_menu_btn)
            if (this.menuPopup != null)
                dismissMenu();
            else
                showPopupMenu();
    }

    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        this.fromFactoryTest = getIntent().getBooleanExtra("fromFactoryTest", false);
        this.fromPlayer = getIntent().getBooleanExtra("fromMtvUiPlayer", false);
        this.mRFChipOK = false;

        setRequestedOrientation(1);
        setContentView(R.layout.activity_testmode);

        // The loop stops before 70, so the list holds channels 14 through 69, which is 56 entries.
        List<Integer> channels = new ArrayList<Integer>();
        int channel = 14;
        while (channel < 70) {
            channels.add(Integer.valueOf(channel));
            channel++;
        }
        ChannelAdapter adapter = new ChannelAdapter(this, R.layout.channel_tm_item, channels);

        ListView list = (ListView) findViewById(R.id.testmode_list);
        list.setOnItemClickListener(this);
        list.setAdapter(adapter);

        this.infoText = ((TextView) findViewById(R.id.testmode_info));
        this.signalText = ((TextView) findViewById(R.id.testmode_signal));

        SurfaceView sv = (SurfaceView) findViewById(R.id.testmode_surfaceview);
        ((Button) findViewById(R.id.testmode_menu_btn)).setOnClickListener(this);

        sv.setVisibility(View.VISIBLE);

        // The shared instance is used when the screen is launched from the player; otherwise the
        // secondary instance is used, and the teardown in onBackPressed and onDestroy applies only
        // to that one.
        if (this.fromPlayer)
            this.player = MtvController.getInstance();
        else {
            this.player = MtvController.getSecondaryInstance();
        }

        if (this.player != null) {
            // The controller is set up with this activity, asked for its channel state, and given
            // the surface before any channel is tuned.
            this.player.initialize(this);
            this.player.getChannelState(this);

            this.player.attachSurface(sv, false);
        }
        try {
            // A failure here is only logged, and setup continues.
            ServiceProviderSelector.initializeBroadcast();
        } catch (ServiceProviderException e) {
            DebugLog.error(TAG, "fail initializeBroadcast ServiceProviderException");
        }

        if (this.fromFactoryTest) {
            if (this.audioController == null) {
                this.audioController = AudioVolumeController.getInstance(this);
            }
            // The current volume is saved before SAMSUNGVOLUME is forced, so onBackPressed can
            // restore it.
            this.savedState = this.audioController.getVolume();

            this.audioController.setStreamVolume(SAMSUNGVOLUME, false);

            this.channel = 30;

            // Buffers are cleared only when selectChannel returns 0.
            if ((this.player != null) && (this.player.selectChannel(this.channel) == 0)) {
                this.player.clearBuffers();
            }
            getWindow().addFlags(128);
        }
    }

    /**
     * Teardown runs only when the activity is really finishing, not when it is destroyed for
     * recreation, and only for the secondary controller. The controller reference is dropped after
     * its close-out calls, and the broadcast is then terminated, with any failure logged.
     */
    public void onDestroy()
    {
        DebugLog.debug(TAG, "onDestroy");

        if (isFinishing()) {
            if (!this.fromPlayer) {
                if (this.player != null) {
                    this.player.reset();
                    this.player.getChannelStatus(this);
                    this.player.close();
                    this.player.getSignalStrength(false);
                    this.player = null;
                }

                try {
                    ServiceProviderSelector.terminateBroadcast();
                } catch (ServiceProviderException e) {
                    DebugLog.error(TAG, "fail to terminateBroadcast "+ e);
                }
            }

        }

        super.onDestroy();
    }

    /**
     * Reads the channel from the row tag set in getView, clears stored channels through
     * MtvChannelManager, and then tunes. Buffers are cleared only when selectChannel returns 0.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.channel = ((Integer)view.getTag(R.id.channel_number)).intValue();

        DebugLog.debug(TAG, "onItemClick pos=" + position + ", channel=" + this.channel);

        MtvChannelManager.deleteChannels(this, null);

        if ((this.player != null) && (this.player.selectChannel(this.channel) == 0))
            this.player.clearBuffers();
    }

    /**
     * Maps three buffering events to status text, showing varient as the percentage; other events
     * are ignored. The completion event posts only the channel label and, in factory-test mode,
     * schedules reportChipState 2000 ms later on handler.
     */
    public void onMtvPlayerBufferingNotify(int event, int varient)
    {
        TextUpdater updater;
        switch (event) {
            case 20481:
                updater = new TextUpdater(this.infoText, "Channel[" + this.channel + "] buffering start");
                break;
            case 20482:
                updater = new TextUpdater(this.infoText, "Channel[" + this.channel + "] buffering " + varient + "%");
                break;
            case 20483:
                runOnUiThread(new TextUpdater(this.infoText, "Channel[" + this.channel + "]"));
                if (this.fromFactoryTest) {
                    this.handler.postDelayed(() -> reportChipState(), 2000L);
                }

                return;
            default:
                return;
        }

        runOnUiThread(updater);
    }

    /**
     * Maps four discovery events to status text, with varient shown as the progress percentage or
     * the failure code; unknown events post nothing.
     */
    public void onMtvPlayerDiscoveryNotify(int event, int varient)
    {
        TextUpdater updater;
        switch (event) {
            case 24577:
                updater = new TextUpdater(this.infoText, "Channel searching start");
                break;
            case 24578:
                updater = new TextUpdater(this.infoText, "Channel searching " + varient + "%");
                break;
            case 24579:
                updater = new TextUpdater(this.infoText, "Channel searching done");
                break;
            case 24580:
                updater = new TextUpdater(this.infoText, "Channel searching failed [" + varient + "]");
                break;
            default:
                return;
        }

        runOnUiThread(updater);
    }

    /**
     * For two message categories, the event is handed to BaseTask and read back from its target
     * field on the UI thread; only one event value shows the no-signal toast.
     */
    public void onMtvPlayerNotify(int msgcat, int event, int varient, Object obj)
    {
        switch (msgcat) {
            case 16394:
            case 16395:
                runOnUiThread(new BaseTask(event) {
                    public void run() {
                        int msg = ((Integer) target).intValue();
                        if (msg == 16643)
                        {

                            Toast.makeText(MtvUiTestMode.this, R.string.no_signal, 0).show();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Only the signal category is handled, and its event value is shown as the signal level on a 0
     * to 100 scale.
     */
    public void onMtvPlayerUpdateNotify(int msgcat, int event, int varient, Object obj)
    {
        switch (msgcat) {
            case 28673:
                runOnUiThread(new TextUpdater(this.signalText, "Signal[0..100]=" + event));
        }
    }

    /**
     * Handles both the options menu and the popup, which forwards here, and returns true in every
     * case.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case MENU_STOP:
                if (this.player != null)
                    this.player.stop();
                break;
            case MENU_SIGNAL_SERVICE_TOGGLE:
                // Flipping the flag also stops or starts the signal service, but only when
                // serviceRunning shows it is not already in that state.
                if (this.signalInfoShown) {
                    this.signalInfoShown = false;
                    if (this.serviceRunning)
                        toggleService(false);
                }
                else {
                    this.signalInfoShown = true;
                    if (!this.serviceRunning) {
                        toggleService(true);
                    }
                }
                break;
            case MENU_VERSION:
                // v stays 0 when there is no package manager or the package is not found, and then
                // no dialog is shown.
                int v = 0;
                try {
                    PackageManager pm = getPackageManager();
                    PackageInfo pi;
                    if (pm != null) {
                        pi = pm.getPackageInfo(getPackageName(), 0);
                        v = pi.versionCode;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (v != 0) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.MtvDialogTheme);
                    dialog.setTitle("Version");

                    String versionnum = Integer.toString(v);

                    String major = null;
                    String minor = null;
                    String patch = null;
                    String bVersion = null;
                    String std_type = null;
                    String resourceType = null;
                    // A 10-digit code gives a 2-digit major and a 9-digit code a 1-digit major;
                    // for any other length major stays null and minor starts at index 1. Next come
                    // minor (1 digit), patch (2), branch (2), standard (1) and resource type (1).
                    // For 123456045 this gives major 1, minor 2, patch 34, branch 56, standard
                    // 0(FullSeg) and resource 4(LCD), and the last digit 5 is not shown.
                    int startIndex = 0;
                    int endIndex = 0;

                    // Version code digits: major, minor, patch, branch, standard, resource type
                    if (versionnum.length() == 10)
                    {
                        endIndex = 2;
                        major = versionnum.substring(startIndex, endIndex);
                    }
                    else
                    {
                        endIndex = 1;
                        if (versionnum.length() == 9)
                            major = versionnum.substring(startIndex, endIndex);
                    }

                    startIndex = endIndex;
                    endIndex += 1;
                    minor = versionnum.substring(startIndex, endIndex);
                    startIndex = endIndex;
                    endIndex += 2;
                    patch = versionnum.substring(startIndex, endIndex);
                    startIndex = endIndex;
                    endIndex += 2;
                    bVersion = versionnum.substring(startIndex, endIndex);
                    startIndex = endIndex;
                    endIndex += 1;
                    std_type = versionnum.substring(startIndex, endIndex);
                    if(std_type.equalsIgnoreCase("0"))
                        std_type += "(FullSeg)";
                    else
                        std_type += "(OneSeg)";
                    // 4 : LCD / 5 : AMOLED
                    startIndex = endIndex;
                    endIndex += 1;
                    resourceType = versionnum.substring(startIndex, endIndex);
                    // Any resource digit other than 4 or 5 leaves an empty string in the dialog.
                    if(resourceType.equalsIgnoreCase("4"))
                        resourceType += "(LCD)";
                    else if(resourceType.equalsIgnoreCase("5"))
                        resourceType += "(AMOLED)";
                    else
                        resourceType = "";

                    String appVerFormat = "App Version : " + versionnum + "\n=========<Detail>=========\n"
                            +"Major : "+major+", Minor : "+minor+" \n"+"Patch : "+patch+", BranchVer : "+bVersion+"\n"
                            +"Standard : "+std_type+ "\n"
                            +"Resource Type : "+resourceType;
                    appVerFormat += "\n\nMiddleWare Version : " + ServiceProviderSelector.getMWVersion();
                    dialog.setMessage(appVerFormat);
                    dialog.setPositiveButton(R.string.ok, (o, w) -> o.dismiss());
                    AlertDialog a = dialog.create();
                    a.show();
                }
                break;
            // The literal 3 is the debug settings item added in onPrepareOptionsMenu.
            case 3:
                Intent i = new Intent(this, MtvDbgSettingTabs.class);
                startActivity(i);
                break;
            case MENU_NOISE_TEST:
                i = new Intent(this, MtvDbgNoiseTestActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The signal service is stopped whenever the activity leaves the foreground; onResume restarts
     * it if signal info is still enabled.
     */
    protected void onPause()
    {
        super.onPause();
        if (this.serviceRunning)
            toggleService(false);
    }

    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Clearing first prevents duplicate entries, because this runs each time the options menu
        // is prepared and also from showPopupMenu.
        menu.clear();

        menu.add(0, 0, 0, "Stop");

        menu.add(0, 1, 0, "Show/Hide Signal info");

        menu.add(0, 2, 0, "Version");

        menu.add(0, 3, 0, "Debug settings");
        menu.add(0, 4, 0, "Noise test");

        super.onPrepareOptionsMenu(menu);
        return true;
    }

    public void onResume()
    {
        super.onResume();

        // releaseCapture is called only for the secondary controller, and only when its broadcast
        // is ready.
        if ((this.player != null) && (!this.fromPlayer) && (this.player.isBroadcastReady())) {
            this.player.releaseCapture();
        }
        if (!this.serviceRunning)
            if (this.signalInfoShown) {
                toggleService(true);
            }
    }
}
