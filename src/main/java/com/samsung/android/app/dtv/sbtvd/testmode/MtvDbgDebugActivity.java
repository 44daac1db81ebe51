/*
 * Hosts a screen for editing log settings. It holds one DebugLogSetting object loaded from
 * DebugSettingsStore, a spinner for the cumulative level flags, and per-module checkboxes. Clicks
 * on checkboxes copy their states into that object and keep the two "All" boxes consistent with
 * the module boxes. The object is written to storage only when the Save button is pressed, while
 * the app-log checkbox goes straight to DebugLog's preference. loadState must run after every view
 * is bound, which is why onCreate calls it last.
 */
package com.samsung.android.app.dtv.sbtvd.testmode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

public class MtvDbgDebugActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = "MtvDbgDebugActivity";

    /**
     * Spinner entries. The position of each name is the index that loadState computes and that
     * onItemSelected maps back to flags.
     */
    private static final String[] levelNames = {
        "None", "Error", "High", "Mid", "Low"
    };

    /**
     * In-memory log settings shared by every handler here. Changes stay in memory until the Save
     * button calls saveDebugConfig.
     */
    DebugLogSetting debugLogSetting;
    AppPreferences testModeSettings;

    CheckBox appLogCheck;
    Spinner errLevelSpinner;
    CheckBox allCheck;
    CheckBox commonCheck;
    CheckBox jniCheck;
    CheckBox mainControlCheck;
    CheckBox esgCheck;
    CheckBox sessionManagerCheck;
    CheckBox sectionParserCheck;
    CheckBox tsdemuxCheck;
    CheckBox recFilePlayerCheck;
    CheckBox smPlayerCheck;
    CheckBox interactivityAllCheck;
    CheckBox dsmccdcCheck;
    CheckBox dsmccocCheck;
    CheckBox interactivityAppMgrCheck;
    Button debugSaveButton;

    /**
     * Turns the stored level flags into a spinner index by taking the most verbose flag that is
     * set. For example, error and high true with mid and low false gives index 2, "High". The
     * module checkboxes are then filled field by field.
     */
    private void loadState() {
        this.debugLogSetting = (DebugLogSetting)DebugSettingsStore.load(this, DebugSettingsStore.SettingType.DEBUG_LOG_SETTING);

        int index;
        if (this.debugLogSetting.low) {
            index = 4;
        } else if (this.debugLogSetting.mid) {
            index = 3;
        } else if (this.debugLogSetting.high) {
            index = 2;
        } else if (this.debugLogSetting.error) {
            index = 1;
        } else {
            index = 0;
        }

        // A Spinner reports selections through onItemSelected. That handler maps the same index
        // back to the same cumulative flags, so the settings keep the same values.
        this.errLevelSpinner.setSelection(index);

        this.commonCheck.setChecked(this.debugLogSetting.common);
        this.jniCheck.setChecked(this.debugLogSetting.jni);
        this.mainControlCheck.setChecked(this.debugLogSetting.mainControl);
        this.esgCheck.setChecked(this.debugLogSetting.esg);
        this.sessionManagerCheck.setChecked(this.debugLogSetting.sessionManager);
        this.sectionParserCheck.setChecked(this.debugLogSetting.sectionParser);
        this.tsdemuxCheck.setChecked(this.debugLogSetting.tsDemux);
        this.recFilePlayerCheck.setChecked(this.debugLogSetting.recFilePlayer);
        this.smPlayerCheck.setChecked(this.debugLogSetting.smPlayer);

        this.dsmccdcCheck.setChecked(this.debugLogSetting.dsmccDc);
        this.dsmccocCheck.setChecked(this.debugLogSetting.dsmccOc);
        this.interactivityAppMgrCheck.setChecked(this.debugLogSetting.interactivityAppMgr);
    }

    /**
     * Copies only the checkbox states into debugLogSetting. Level flags are owned by
     * onItemSelected, and nothing is persisted here.
     */
    private void saveState() {
        this.debugLogSetting.common = commonCheck.isChecked();
        this.debugLogSetting.jni = jniCheck.isChecked();
        this.debugLogSetting.mainControl = mainControlCheck.isChecked();
        this.debugLogSetting.esg = esgCheck.isChecked();
        this.debugLogSetting.sessionManager = sessionManagerCheck.isChecked();
        this.debugLogSetting.sectionParser = sectionParserCheck.isChecked();
        this.debugLogSetting.tsDemux = tsdemuxCheck.isChecked();
        this.debugLogSetting.recFilePlayer = recFilePlayerCheck.isChecked();
        this.debugLogSetting.smPlayer = smPlayerCheck.isChecked();

        saveInteractivityState();
    }

    private void saveInteractivityState() {
        this.debugLogSetting.dsmccDc = dsmccdcCheck.isChecked();
        this.debugLogSetting.dsmccOc = dsmccocCheck.isChecked();
        this.debugLogSetting.interactivityAppMgr = interactivityAppMgrCheck.isChecked();
    }

    /**
     * Sets the three interactivity boxes and copies them into the setting, without touching the
     * "All" boxes, which callers update themselves.
     */
    private void setInteractivityChecks(boolean isChecked) {
        dsmccdcCheck.setChecked(isChecked);
        dsmccocCheck.setChecked(isChecked);
        interactivityAppMgrCheck.setChecked(isChecked);

        saveInteractivityState();
    }

    /**
     * Applies one state to all twelve module boxes and copies them into the setting. The
     * interactivity fields get written twice, once via setInteractivityChecks and once via
     * saveState, with the same values.
     */
    private void setAllChecks(boolean isChecked) {
        commonCheck.setChecked(isChecked);
        jniCheck.setChecked(isChecked);
        mainControlCheck.setChecked(isChecked);
        esgCheck.setChecked(isChecked);
        sessionManagerCheck.setChecked(isChecked);
        sectionParserCheck.setChecked(isChecked);
        tsdemuxCheck.setChecked(isChecked);
        recFilePlayerCheck.setChecked(isChecked);
        smPlayerCheck.setChecked(isChecked);

        setInteractivityChecks(isChecked);

        saveState();
    }

    private boolean isInteractivityAllChecked() {
        boolean ret = dsmccdcCheck.isChecked()
                && dsmccocCheck.isChecked()
                && interactivityAppMgrCheck.isChecked();
        return ret;
    }

    /**
     * True only when all nine general boxes and all three interactivity boxes are checked.
     */
    private boolean isAllChecked() {
        boolean ret = commonCheck.isChecked()
                && jniCheck.isChecked()
                && mainControlCheck.isChecked()
                && esgCheck.isChecked()
                && sessionManagerCheck.isChecked()
                && sectionParserCheck.isChecked()
                && tsdemuxCheck.isChecked()
                && recFilePlayerCheck.isChecked()
                && smPlayerCheck.isChecked()
                && isInteractivityAllChecked();
        return ret;
    }

    @Override
    public void onClick(View v) {
        DebugLog.debug(TAG, "Debug: OnClick! Id=[" + v.getId() +"]");
        
        switch( v.getId() ){
            case R.id.app_log:
                // Stores the app-log flag and then reloads DebugLog's preferences so the new value
                // takes effect at once.
                DebugLog.setDebugMessage(this, this.appLogCheck.isChecked());
                DebugLog.loadDebugPreference(this);
                return;

            case R.id.all_check:
                if (isAllChecked()) {
                    setAllChecks(false);
                    this.allCheck.setChecked(false);
                    this.interactivityAllCheck.setChecked(false);
                } else {
                    setAllChecks(true);
                    this.allCheck.setChecked(true);
                    this.interactivityAllCheck.setChecked(true);
                }
                return;

            case R.id.debug_save_btn:
                // The only place in this screen that writes the log settings to storage.
                DebugSettingsStore.saveDebugConfig(this.debugLogSetting);
                Toast.makeText(this, getResources().getText(R.string.saved), Toast.LENGTH_SHORT).show();
                return;

            case R.id.interactivity_all_check:
                if (isInteractivityAllChecked()) {
                    setInteractivityChecks(false);
                    this.interactivityAllCheck.setChecked(false);
                } else {
                    setInteractivityChecks(true);
                    this.interactivityAllCheck.setChecked(true);
                }

                // Changing the interactivity group can complete or break the full set, so the main
                // "All" box is recomputed here as well.
                if (isAllChecked()) {
                    this.allCheck.setChecked(true);
                } else {
                    this.allCheck.setChecked(false);
                }

                return;

            default:
                break;
        }

        // Sync "All" boxes
        if (isAllChecked()) {
            this.allCheck.setChecked(true);
        } else {
            this.allCheck.setChecked(false);
        }

        if (isInteractivityAllChecked()) {
            this.interactivityAllCheck.setChecked(true);
        } else {
            this.interactivityAllCheck.setChecked(false);
        }

        // Copies the module box states into debugLogSetting.
        saveState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_setting);

        this.appLogCheck = (CheckBox)findViewById(R.id.app_log);
        this.appLogCheck.setOnClickListener(this);
        this.testModeSettings = AppPreferences.obtain(this);
        this.appLogCheck.setChecked(DebugLog.getDebugMessage(this));

        Spinner spinner = (Spinner) findViewById(R.id.err_level_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, levelNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setPrompt("Log Level");
        spinner.setOnItemSelectedListener(this);
        this.errLevelSpinner = spinner;

        this.allCheck = (CheckBox)findViewById(R.id.all_check);
        this.allCheck.setOnClickListener(this);

        this.commonCheck = (CheckBox)findViewById(R.id.common_check);
        this.commonCheck.setOnClickListener(this);

        this.jniCheck = (CheckBox)findViewById(R.id.jni_check);
        this.jniCheck.setOnClickListener(this);

        this.mainControlCheck = (CheckBox)findViewById(R.id.main_control_check);
        this.mainControlCheck.setOnClickListener(this);

        this.esgCheck = (CheckBox)findViewById(R.id.esg_check);
        this.esgCheck.setOnClickListener(this);

        this.sessionManagerCheck = (CheckBox)findViewById(R.id.session_manager_check);
        this.sessionManagerCheck.setOnClickListener(this);

        this.sectionParserCheck = (CheckBox)findViewById(R.id.section_parser_check);
        this.sectionParserCheck.setOnClickListener(this);

        this.tsdemuxCheck = (CheckBox)findViewById(R.id.tsdemux_check);
        this.tsdemuxCheck.setOnClickListener(this);

        this.recFilePlayerCheck = (CheckBox)findViewById(R.id.rec_file_player_check);
        this.recFilePlayerCheck.setOnClickListener(this);

        this.smPlayerCheck = (CheckBox)findViewById(R.id.smplayer_check);
        this.smPlayerCheck.setOnClickListener(this);

        this.interactivityAllCheck = (CheckBox)findViewById(R.id.interactivity_all_check);
        this.interactivityAllCheck.setOnClickListener(this);

        this.dsmccdcCheck = (CheckBox)findViewById(R.id.dsmccdc_check);
        this.dsmccdcCheck.setOnClickListener(this);

        this.dsmccocCheck = (CheckBox)findViewById(R.id.dsmccoc_check);
        this.dsmccocCheck.setOnClickListener(this);

        this.interactivityAppMgrCheck = (CheckBox)findViewById(R.id.interactivity_app_mgr_check);
        this.interactivityAppMgrCheck.setOnClickListener(this);

        this.debugSaveButton = (Button)findViewById(R.id.debug_save_btn);
        this.debugSaveButton.setOnClickListener(this);

        loadState();
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        DebugLog.debug(TAG, "Debug: onItemSelected! arg1=[" + arg1 + "], arg2=[" + arg2 + "], arg3=[" + arg3 + "]");

        DebugLogSetting tempSetting = null;
        if (arg2 == 0) {
            tempSetting = this.debugLogSetting;
            tempSetting.error = false;
            tempSetting.high = false;
            tempSetting.mid = false;
        } else if (arg2 == 1) {
            tempSetting = this.debugLogSetting;
            tempSetting.error = true;
            tempSetting.high = false;
            tempSetting.mid = false;
        } else if (arg3 == 2) {
            tempSetting = this.debugLogSetting;
            tempSetting.error = true;
            tempSetting.high = true;
            tempSetting.mid = false;
        } else if (arg3 == 3) {
            tempSetting = this.debugLogSetting;
            tempSetting.error = true;
            tempSetting.high = true;
            tempSetting.mid = true;
        } else if (arg3 == 4) {
            // Position 4 returns early so that low stays true instead of being cleared by the
            // common step below.
            tempSetting = this.debugLogSetting;
            tempSetting.error = true;
            tempSetting.high = true;
            tempSetting.mid = true;
            tempSetting.low = true;
            return;
        } else {
            DebugLog.debug(TAG, "Debug: onItemSelected! unknown argument=[" + arg3 + "]");
        }

        // Positions 0 to 3 clear low here. An unmatched value leaves tempSetting null and changes
        // nothing.
        if (tempSetting != null) {
            tempSetting.low = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        DebugLog.debug(TAG, "Debug: onNothingSelected!");
    }
}
