/*
 * Stores application settings in one private SharedPreferences file through a lazily created
 * single instance. Each setter opens an editor, writes one value under a fixed key and calls
 * apply(). apply() updates the in-memory map at once and writes to disk in the background, so a
 * getter called right afterwards already sees the new value. Each getter reads the same key and
 * returns a hard-coded default while the key is absent. The class is also an Observable: only
 * setDefStorage and setAudioMode mark it changed and notify registered observers, passing the key
 * string as the argument.
 */
package com.samsung.android.app.dtv.sbtvd.common.w;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;

import java.util.Observable;
import java.util.Observer;

/**
 * Each key string is shared by a setter and its getter and is persisted on disk. Renaming a key,
 * or changing it in only one of the two places, leaves stored values unreachable and makes the
 * getter return its default.
 */
public class AppPreferencesImpl extends Observable implements AppPreferences {
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static AppPreferencesImpl instance = null;
    /**
     * Only this handle is kept; the Context passed to the constructor is not stored.
     */
    private final SharedPreferences preferences;

    private AppPreferencesImpl(final Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences("com.samsung.android.app.dtv.sbtvd.preferences", Context.MODE_PRIVATE);
    }

    /**
     * The first call's context opens the file; later calls ignore their context and return the
     * same instance. The second null check, inside the lock, stops two threads that both passed
     * the outer check from creating two instances.
     */
    public static AppPreferencesImpl getInstance(final Context context) {
        if (instance == null) {
            synchronized (AppPreferencesImpl.class) {
                if (instance == null) {
                    instance = new AppPreferencesImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Behaviour is that of Observable: an observer that is already registered is not added again,
     * and a null observer throws NullPointerException.
     */
    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    /**
     * Removing an observer that was never added does nothing.
     */
    @Override
    public void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
    }

    /**
     * Like every setter here, it returns before the disk write finishes, while readers in this
     * process see the new value at once.
     */
    @Override
    public void setAutomationTestEnabled(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_automation_test_enable", value);
        editor.apply();
    }

    @Override
    public void setAutomationTestTryCount(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_automation_test_try_count", value);
        editor.apply();
    }

    @Override
    public void setAutomationTestCount(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_automation_test_count", value);
        editor.apply();
    }

    @Override
    public void incrementAutomationTestCount() {
        // Reads, adds one and writes back. An absent count starts at 0, so the first call stores
        // 1; a stored 3 becomes 4.
        int automationTestCount = preferences.getInt("pref_automation_test_count", 0);
        SharedPreferences.Editor editor = preferences.edit();
        ++automationTestCount;
        editor.putInt("pref_automation_test_count", automationTestCount);
        editor.apply();
    }

    @Override
    public void setDefStorage(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_def_storage", value);
        editor.apply();
        // setChanged must come first, or notifyObservers skips every observer. Observers run
        // synchronously on the calling thread and receive the key string. Because apply has
        // already updated the in-memory value, they can read the new setting back.
        setChanged();
        notifyObservers("pref_def_storage");
    }

    @Override
    public void setCurrentTab(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_current_tab", value);
        editor.apply();
    }

    @Override
    public void setLatestChannel(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_latest_channel", value);
        editor.apply();
    }

    @Override
    public void setAudioMode(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_audio_mode", value);
        editor.apply();
        // Same notification pattern as setDefStorage, using the audio-mode key.
        setChanged();
        notifyObservers("pref_audio_mode");
    }

    @Override
    public void setCaptionEnabled(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_caption", value);
        editor.apply();
    }

    @Override
    public void setCaptionLink(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_caption_link", value);
        editor.apply();
    }

    @Override
    public void setNeedToShowGifDisclaimer(boolean needToShowGifDisclaimer) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_need_to_show_gif_disclaimer", needToShowGifDisclaimer);
        editor.apply();
    }

    @Override
    public void setLivePlayMiniMode(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        // This key has no pref_ prefix; keys are matched exactly, so the getter uses the same
        // spelling.
        editor.putBoolean("live_play_mini_mode", value);
        editor.apply();
    }

    @Override
    public void setPin(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as given; getPin returns an empty string until a value is stored.
        editor.putString("pref_pin", value);
        editor.apply();
    }

    @Override
    public void setPlockLevel(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_plock_level", value);
        editor.apply();
    }

    /**
     * getSeamlessChange and isSeamlessChangeOn read this same key.
     */
    @Override
    public void setSeamlessChange(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_seamless_change", value);
        editor.apply();
    }

    @Override
    public void setWhileScheduledProgram(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_while_scheduled_program", value);
        editor.apply();
    }

    @Override
    public void setMtvProviderValid(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_mtv_provider_valid", value);
        editor.apply();
    }

    @Override
    public void setInteractivityMode(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_interactivity_mode", value);
        editor.apply();
    }

    @Override
    public void setInteractivityDebugMode(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_interactivity_debug_mode", value);
        editor.apply();
    }

    @Override
    public void setShowSignalInfo(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_show_signal_info", value);
        editor.apply();
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void setLetB28SwConfig(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_let_b28_sw_config", value);
        editor.apply();
    }

    @Override
    public void setMobileTvRunning(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_mobiletv_running", value);
        editor.apply();
    }

    @Override
    public void setLocationChangeNotification(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_location_change_notification", value);
        editor.apply();
    }

    @Override
    public void setLocationChangeTestLatitude(float value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Latitude and longitude are stored as floats under separate keys and read back
        // independently.
        editor.putFloat("pref_location_change_test_latitude", value);
        editor.apply();
    }

    @Override
    public void setLocationChangeTestLongitude(float value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("pref_location_change_test_longitude", value);
        editor.apply();
    }

    @Override
    public void setChannelLocation(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pref_channel_location", value);
        editor.apply();
    }

    @Override
    public void setReserveAlertId(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_reserve_alert_id", value);
        editor.apply();
    }

    @Override
    public void setRecFormat(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_rec_format", value);
        editor.apply();
    }

    @Override
    public void setChangeStorageSettingDialog(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_change_storage_setting_dialog", value);
        editor.apply();
    }

    @Override
    public void setAlignBottom(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_align_bottom", value);
        editor.apply();
    }

    @Override
    public void setUpdateVersion(String updateVersion) {
        SharedPreferences.Editor editor = preferences.edit();
        // Update values use keys with a galaxyapps_ prefix, which their getters must match.
        editor.putString("galaxyapps_update_version", updateVersion);
        editor.apply();
    }

    @Override
    public void setSkipUpdateCardVersion(String skipUpdateCardVersion) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("skip_update_card_version", skipUpdateCardVersion);
        editor.apply();
    }

    @Override
    public void setUpdateUrl(String updateUrl) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("galaxyapps_update_url", updateUrl);
        editor.apply();
    }

    @Override
    public void setUpdateApkSignature(String apkSignature) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("galaxyapps_apk_signature", apkSignature);
        editor.apply();
    }

    @Override
    public void setUpdateCheckTime(long updateCheckTime) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as a long; getUpdateCheckTime returns 0 until a value is stored.
        editor.putLong("galaxyapps_update_check", updateCheckTime);
        editor.apply();
    }

    @Override
    public void setUpdateSize(int size) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("galaxyapps_update_size", size);
        editor.apply();
    }

    @Override
    public void setFirstAccess(boolean isFirstAccess) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_is_first_access", isFirstAccess);
        editor.apply();
    }

    @Override
    public void setGuideSavedFileLocationDisplay(boolean isFirstDisplay) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("guide_saved_file_location_display", isFirstDisplay);
        editor.apply();
    }

    @Override
    public void setNewFileSaved(boolean isNewFileSaved) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_new_file_saved", isNewFileSaved);
        editor.apply();
    }

    @Override
    public void setTestMenuEnabled(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_test_menu_enable", value);
        editor.apply();
    }

    @Override
    public void setAntennaDialogRequired(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        // The key spelling is part of the stored data and must match isAntennaDialogRequired
        // exactly.
        editor.putBoolean("is_antena_dialog_required", value);
        editor.apply();
    }

    @Override
    public void setShowGestureBrightnessWarning(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_show_gesture_brightness_warning", value);
        editor.apply();
    }

    @Override
    public boolean isAutomationTestEnabled() {
        // False until a value is stored.
        return preferences.getBoolean("pref_automation_test_enable", false);
    }

    @Override
    public int getAutomationTestTryCount() {
        // Returns 10 while the key is absent.
        return preferences.getInt("pref_automation_test_try_count", 10);
    }

    @Override
    public int getAutomationTestCount() {
        // Returns 0 while unset, which is also the base that incrementAutomationTestCount counts
        // up from.
        return preferences.getInt("pref_automation_test_count", 0);
    }

    @Override
    public int getDefStorage() {
        // Returns 1 while unset.
        return preferences.getInt("pref_def_storage", 1);
    }

    @Override
    public int getCurrentTab() {
        return preferences.getInt("pref_current_tab", 0);
    }

    @Override
    public int getLatestChannel() {
        // Returns -1 while no channel has been stored.
        return preferences.getInt("pref_latest_channel", -1);
    }

    @Override
    public int getAudioMode() {
        return preferences.getInt("pref_audio_mode", 0);
    }

    @Override
    public boolean isCaptionEnabled() {
        return preferences.getBoolean("pref_caption", false);
    }

    @Override
    public boolean isCaptionLink() {
        return preferences.getBoolean("pref_caption_link", false);
    }

    @Override
    public boolean isNeedToShowGifDisclaimer() {
        return preferences.getBoolean("pref_need_to_show_gif_disclaimer", false);
    }

    @Override
    public boolean isLivePlayMiniMode() {
        return preferences.getBoolean("live_play_mini_mode", false);
    }

    @Override
    public String getPin() {
        // Returns an empty string while no PIN has been stored.
        return preferences.getString("pref_pin", "");
    }

    @Override
    public int getPlockLevel() {
        return preferences.getInt("pref_plock_level", 0);
    }

    @Override
    public int getSeamlessChange() {
        return preferences.getInt("pref_seamless_change", 0);
    }

    @Override
    public boolean isWhileScheduledProgram() {
        return preferences.getBoolean("pref_while_scheduled_program", false);
    }

    @Override
    public boolean isShowGestureBrightnessWarning() {
        // Defaults to true, so the warning is reported as enabled until false is stored.
        return preferences.getBoolean("pref_show_gesture_brightness_warning", true);
    }

    @Override
    public boolean isSeamlessChangeOn() {
        // Derived from the seamless-change int: true only when it equals 2. The default 0, or a
        // stored 1, gives false; after setSeamlessChange(2) it gives true.
        return preferences.getInt("pref_seamless_change", 0) == 2;
    }

    @Override
    public boolean isMtvProviderValid() {
        // Defaults to true while unset.
        return preferences.getBoolean("pref_mtv_provider_valid", true);
    }

    @Override
    public int getInteractivityMode() {
        // Returns 1 while unset.
        return preferences.getInt("pref_interactivity_mode", 1);
    }

    @Override
    public boolean isInteractivityDebugMode() {
        return preferences.getBoolean("pref_interactivity_debug_mode", false);
    }

    @Override
    public boolean isShowSignalInfo() {
        return preferences.getBoolean("pref_show_signal_info", false);
    }

    @Override
    public int getLetB28SwConfig() {
        return preferences.getInt("pref_let_b28_sw_config", 0);
    }

    @Override
    public boolean isMobileTvRunning() {
        return preferences.getBoolean("pref_mobiletv_running", false);
    }

    @Override
    public boolean isLocationChangeNotification() {
        return preferences.getBoolean("pref_location_change_notification", false);
    }

    @Override
    public float getLocationChangeTestLatitude() {
        // Both test coordinates default to 0.0 while unset.
        return preferences.getFloat("pref_location_change_test_latitude", 0.0F);
    }

    @Override
    public float getLocationChangeTestLongitude() {
        return preferences.getFloat("pref_location_change_test_longitude", 0.0F);
    }

    @Override
    public String getChannelLocation() {
        // Returns LatinESG until a location is stored.
        return preferences.getString("pref_channel_location", "LatinESG");
    }

    @Override
    public int getReserveAlertId() {
        // Returns -1 while no alert ID has been stored.
        return preferences.getInt("pref_reserve_alert_id", -1);
    }

    @Override
    public int getRecFormat() {
        // Returns 1 while unset.
        return preferences.getInt("pref_rec_format", 1);
    }

    @Override
    public int getChangeStorageSettingDialog() {
        return preferences.getInt("pref_change_storage_setting_dialog", 0);
    }

    @Override
    public int getAlignBottom() {
        // Returns 13 while unset.
        return preferences.getInt("pref_align_bottom", 13);
    }

    @Override
    public String getUpdateVersion() {
        // The update strings each return an empty string until a value is stored.
        return preferences.getString("galaxyapps_update_version", "");
    }

    @Override
    public String getUpdateUrl() {
        return preferences.getString("galaxyapps_update_url", "");
    }

    @Override
    public String getUpdateApkSignature() {
        return preferences.getString("galaxyapps_apk_signature", "");
    }

    @Override
    public String getSkipUpdateCardVersion() {
        return preferences.getString("skip_update_card_version", "");
    }

    @Override
    public long getUpdateCheckTime() {
        // Returns 0 while no check time has been stored.
        return preferences.getLong("galaxyapps_update_check", 0L);
    }

    @Override
    public int getUpdateSize() {
        return preferences.getInt("galaxyapps_update_size", 0);
    }

    @Override
    public boolean isFirstAccess() {
        // Defaults to true, so it reports first access until false is stored.
        return preferences.getBoolean("pref_is_first_access", true);
    }

    @Override
    public boolean isGuideSavedFileLocationDisplay() {
        // False until a value is stored.
        return preferences.getBoolean("guide_saved_file_location_display", false);
    }

    @Override
    public boolean isNewFileSaved() {
        return preferences.getBoolean("pref_new_file_saved", false);
    }

    @Override
    public boolean isTestMenuEnabled() {
        return preferences.getBoolean("pref_test_menu_enable", false);
    }

    @Override
    public boolean isAntennaDialogRequired() {
        // Defaults to true while unset.
        return preferences.getBoolean("is_antena_dialog_required", true);
    }

    /**
     * Only ever writes true, under a key chosen by the caller, in the same file as the named
     * settings. Passing one of the named keys overwrites that setting with a boolean.
     */
    @Override
    public void setFlag(String flag) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(flag, true);
        editor.apply();
    }

    @Override
    public boolean isFlagSet(String flag) {
        // Returns false while the key is absent. If the key already holds a value that is not a
        // boolean, SharedPreferences throws ClassCastException.
        return preferences.getBoolean(flag, false);
    }

    @Override
    public int getSortType() {
        // Returns 0 while the sort-type key is absent.
        return preferences.getInt("pref_sort_type", 0);
    }
}
