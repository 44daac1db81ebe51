/*
 * Hosts a test-mode settings screen that binds switches and text fields to two stores: a
 * OneSegConfig object loaded through DebugSettingsStore, and AppPreferences. onCreate finds each
 * view, fills it from the stores and attaches listeners. Clicks on the two capture switches update
 * the config and persist it through saveConfig. The other switches and the text watchers write to
 * AppPreferences straight away. Latitude and longitude are only read back and stored in onDestroy,
 * and the band-28 dialog hands the chosen mode to MtvController.
 */
package com.samsung.android.app.dtv.sbtvd.testmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.Lte28SwitchConfig;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;

public class MtvDbgConfigActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "MtvDbgConfigActivity";

    private AppPreferences appPreferences;
    /**
     * Working copy of the debug config. onCreate replaces it with the stored copy, switch clicks
     * and the nation watcher change it, and saveConfig writes it back.
     */
    private OneSegConfig config;
    /**
     * Assigned in onCreate only when MtvFeatureConfig.b28AntSwitch is set. The dialog that reads
     * its ordinal can only be opened in that case, so it is never read while null.
     */
    private Lte28SwitchConfig lte28Mode;

    private Switch streamCaptureSwitch;
    private Switch fileSimulSwitch;
    private Switch showSignalInfoSwitch;
    private Switch automationTestSwitch;
    private EditText automationTestCount;
    private Switch interactivityDebugSwitch;
    private EditText supportNation;

    /**
     * These two fields are left blank at start and are parsed only in onDestroy, so edits take
     * effect when the screen is destroyed.
     */
    private EditText latitude;
    private EditText longitude;

    /**
     * Must run after streamCaptureSwitch and fileSimulSwitch are bound, because it sets their
     * checked state from the freshly loaded config.
     */
    private void loadConfigState() {
        this.config = (OneSegConfig)DebugSettingsStore.load(this, DebugSettingsStore.SettingType.CONFIG_SETTING);

        this.streamCaptureSwitch.setChecked(this.config.tsCapture);
        this.fileSimulSwitch.setChecked(this.config.tsFileSimul);
    }
    
    /**
     * On the IME "done" action it hides the soft keyboard and returns true, so the editor treats
     * the action as handled. Any other action returns false and gets the default handling.
     */
    private boolean onTestCountEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean ret = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.automationTestCount.getWindowToken(), 0);
                ret = true;
                break;

            default:
                break;
        }
        return ret;
    }

    /**
     * Has the same behaviour as the count field's handler. It uses the count field's window token,
     * and every field on this screen sits in the same window.
     */
    private boolean onSupportNationEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean ret = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.automationTestCount.getWindowToken(), 0);
                ret = true;
                break;

            default:
                break;
        }
        return ret;
    }

    private boolean onLatitudeEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean ret = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.automationTestCount.getWindowToken(), 0);
                ret = true;
                break;

            default:
                break;
        }
        return ret;
    }

    private boolean onLongitudeEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean ret = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.automationTestCount.getWindowToken(), 0);
                ret = true;
                break;

            default:
                break;
        }
        return ret;
    }

    /**
     * `which` is the tapped row, used both as the Lte28SwitchConfig ordinal and as the index into
     * lte_b28_sw_config_array, so both must list modes in the same order. For example, row 1
     * selects values()[1] and label [1]. The field is updated even without a controller, but the
     * controller call and the label change happen only when ctrl is non-null.
     */
    private void onSw28Selected(MtvController ctrl, TextView textView, DialogInterface dialog, int which) {
        Lte28SwitchConfig config = Lte28SwitchConfig.values()[which];
        this.lte28Mode = config;

        if (ctrl != null) {
            ctrl.setLte28Config(config);
            textView.setText(getResources().getStringArray(R.array.lte_b28_sw_config_array)[which]);
        }

        dialog.dismiss();
    }

    /**
     * Builds a single-choice dialog over the same string array used for the label, with the
     * current mode preselected. A tap goes to onSw28Selected, which also closes the dialog.
     */
    private void showSw28Dialog(MtvController ctrl, TextView textView, View view) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        adb.setTitle(R.string.lte_b28_sw_config);

        adb.setSingleChoiceItems(R.array.lte_b28_sw_config_array, this.lte28Mode.ordinal(), 
                (dialog, which) -> { onSw28Selected(ctrl, textView, dialog, which); });

        adb.show();
    }

    /**
     * Persists the config object, then the test count. A nation entry of any length other than
     * exactly three characters is not copied, and the previously stored nation is kept. A count
     * that does not parse as an int, such as an empty field or "1a", is dropped silently and the
     * stored count is left unchanged.
     */
    private void saveConfig() {
        final String nationText = this.supportNation.getText().toString();
        if (nationText.length() == 3) {
            this.config.nation = nationText;
        }
        DebugSettingsStore.saveConfig(this.config);

        final String numberText = this.automationTestCount.getText().toString();
        try {
            int testCount = Integer.parseInt(numberText);
            this.appPreferences.setAutomationTestTryCount(testCount);
        } catch (NumberFormatException e) {
        }
    }

    @Override
    public void onClick(View v) {
        DebugLog.debug(TAG, "Debug: OnClick! Id=[" + v.getId() +"]");

        switch( v.getId() ){
            case R.id.stream_capture_switch:
                this.config.tsCapture = streamCaptureSwitch.isChecked();
                break;

            case R.id.file_simul_switch:
                this.config.tsFileSimul = fileSimulSwitch.isChecked();
                break;

            case R.id.show_signal_info_switch:
                this.appPreferences.setShowSignalInfo(showSignalInfoSwitch.isChecked());
                return;

            case R.id.automation_test_switch:
                // Clean existing channels
                MtvChannelManager.deleteChannels(this, null);
                this.appPreferences.setAutomationTestEnabled(automationTestSwitch.isChecked());
                return;

            case R.id.interactivity_debug_switch:
                this.appPreferences.setInteractivityDebugMode(interactivityDebugSwitch.isChecked());
                return;

            default:
                return;
        }

        saveConfig();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_setting);

        this.appPreferences = AppPreferences.obtain(this);

        this.streamCaptureSwitch = (Switch)findViewById(R.id.stream_capture_switch);
        this.streamCaptureSwitch.setOnClickListener(this);

        this.fileSimulSwitch = (Switch)findViewById(R.id.file_simul_switch);
        this.fileSimulSwitch.setOnClickListener(this);

        this.showSignalInfoSwitch = (Switch)findViewById(R.id.show_signal_info_switch);
        this.showSignalInfoSwitch.setOnClickListener(this);
        this.showSignalInfoSwitch.setChecked(this.appPreferences.isShowSignalInfo());

        this.automationTestSwitch = (Switch)findViewById(R.id.automation_test_switch);
        this.automationTestSwitch.setOnClickListener(this);
        this.automationTestSwitch.setChecked(this.appPreferences.isAutomationTestEnabled());

        // The interactivity switch is looked up only when the feature flag is set. Otherwise the
        // field stays null, but its click case is never reached.
        if (MtvFeatureConfig.interactivityEnabled) {
            findViewById(R.id.interactivity_debug_group).setVisibility(View.VISIBLE);
            this.interactivityDebugSwitch = (Switch)findViewById(R.id.interactivity_debug_switch);
            this.interactivityDebugSwitch.setOnClickListener(this);
            this.interactivityDebugSwitch.setChecked(this.appPreferences.isInteractivityDebugMode());
        }

        this.automationTestCount = (EditText)findViewById(R.id.automation_test_count);
        this.automationTestCount.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.automationTestCount.setText(Integer.toString(this.appPreferences.getAutomationTestTryCount()));
        this.automationTestCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    final String numberText = MtvDbgConfigActivity.this.automationTestCount.getText().toString();
                    int testCount = Integer.parseInt(numberText);
                    MtvDbgConfigActivity.this.appPreferences.setAutomationTestTryCount(testCount);
                } catch (NumberFormatException e) {
                }
            }
        });
        this.automationTestCount.setOnEditorActionListener((view, actionId, event) -> onTestCountEditorAction(view, actionId, event));
        
        // The placeholder object is replaced right away by loadConfigState, which assigns the
        // loaded copy.
        this.config = new OneSegConfig();
        loadConfigState();

        this.supportNation = (EditText)findViewById(R.id.support_nation);
        this.supportNation.setText(this.config.nation);
        this.supportNation.setOnEditorActionListener((view, actionId, event) -> onSupportNationEditorAction(view, actionId, event));
        this.supportNation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                final String nationText = MtvDbgConfigActivity.this.supportNation.getText().toString();
                if (nationText.length() == 3) {
                    MtvDbgConfigActivity.this.config.nation = nationText;
                    saveConfig();
                }
            }
        });

        this.latitude = (EditText)findViewById(R.id.latitude);
        this.latitude.setText("");
        this.latitude.setOnEditorActionListener((view, actionId, event) -> onLatitudeEditorAction(view, actionId, event));

        this.longitude = (EditText)findViewById(R.id.longitude);
        this.longitude.setText("");
        this.longitude.setOnEditorActionListener((view, actionId, event) -> onLongitudeEditorAction(view, actionId, event));

        TextView textView;
        View view = findViewById(R.id.lteb28_config_setting);
        if (MtvFeatureConfig.b28AntSwitch) {
            textView = (TextView)findViewById(R.id.lteb28_config_value);
            MtvController ctrl = MtvController.getInstance();

            // The stored preference is used directly as an enum ordinal, so it must lie within 0
            // to values().length - 1, or the lookup throws ArrayIndexOutOfBoundsException.
            this.lte28Mode = Lte28SwitchConfig.values()[this.appPreferences.getLetB28SwConfig()];
            textView.setText(getResources().getStringArray(R.array.lte_b28_sw_config_array)[this.lte28Mode.ordinal()]);

            view.setOnClickListener((v) -> { showSw28Dialog(ctrl, textView, v); });
        } else {
            // Without the feature flag the whole row is hidden and gets no click listener, so
            // lte28Mode stays unset.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        final String latiText = this.latitude.getText().toString();
        float y = 0.0f;
        try {
            y = Float.parseFloat(latiText);
        } catch (NumberFormatException e) {
        }

        DebugLog.debug(TAG, "set test latitude : " + y);

        this.appPreferences.setLocationChangeTestLatitude(y);

        final String longText = this.longitude.getText().toString();
        float x = 0.0f;
        try {
            x = Float.parseFloat(longText);
        } catch (NumberFormatException e) {
        }

        DebugLog.debug(TAG, "set test longitude : " + x);

        this.appPreferences.setLocationChangeTestLongitude(x);
    }
}
