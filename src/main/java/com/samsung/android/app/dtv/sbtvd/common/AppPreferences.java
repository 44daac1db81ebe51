package com.samsung.android.app.dtv.sbtvd.common;

import android.content.Context;

import com.samsung.android.app.dtv.sbtvd.common.w.AppPreferencesImpl;

import java.util.Observer;

/**
 * Contains all mobile TV application preferences
 */

public interface AppPreferences {
    /**
     * @return An AppPreferences object associated with the application's preference file
     */
    static AppPreferences obtain(Context context) {
        // Returns the process-wide singleton, so all callers share one preference file and one
        // observer list.
        return AppPreferencesImpl.getInstance(context);
    }

    /**
     * Add some component to be notified by this observable object
     *
     * @param observer a component self in order to get notifications
     */
    void addObserver(Observer observer);

    /**
     * Delete some component from registered components to not get any notifications
     * from this observable object
     *
     * @param observer a registered component that should be not be notified
     */
    void deleteObserver(Observer observer);

    /**
     * Set some flag
     *
     * @param key a key value of a flag
     */
    void setFlag(String key);
    
    /**
     * Check some flag
     *
     * @param key a key value of a flag
     * @return true if the flag refers to some 'true' value, false - otherwise
     */
    boolean isFlagSet(String key);
    
    /**
     * The automation test count is stored separately and grows by one with each
     * incrementAutomationTestCount call.
     */
    void setAutomationTestEnabled(boolean value);

    void setAutomationTestTryCount(int value);

    void setAutomationTestCount(int value);

    void incrementAutomationTestCount();

    /**
     * Of all the setters, only setDefStorage and setAudioMode notify observers. The others write
     * without any notification.
     */
    void setDefStorage(int value);

    void setCurrentTab(int value);

    void setLatestChannel(int value);

    void setAudioMode(int value);

    void setCaptionEnabled(boolean value);

    void setCaptionLink(boolean value);

    void setNeedToShowGifDisclaimer(boolean value);

    void setLivePlayMiniMode(boolean value);

    void setPin(String value);

    void setPlockLevel(int value);

    void setSeamlessChange(int value);

    void setWhileScheduledProgram(boolean value);

    void setShowGestureBrightnessWarning(boolean value);

    void setMtvProviderValid(boolean value);

    void setInteractivityMode(int value);

    void setInteractivityDebugMode(boolean value);

    void setShowSignalInfo(boolean value);

    void setLetB28SwConfig(int value);

    void setMobileTvRunning(boolean value);

    void setLocationChangeNotification(boolean value);

    void setLocationChangeTestLatitude(float value);

    void setLocationChangeTestLongitude(float value);

    void setChannelLocation(String value);

    void setReserveAlertId(int value);

    void setRecFormat(int value);

    void setChangeStorageSettingDialog(int value);

    void setAlignBottom(int value);

    void setUpdateVersion(String version);

    void setUpdateUrl(String updateUrl);

    void setUpdateApkSignature(String apkSignature);

    void setSkipUpdateCardVersion(String skipUpdateCardVersion);

    void setUpdateCheckTime(long value);

    void setUpdateSize(int value);

    void setFirstAccess(boolean value);

    void setGuideSavedFileLocationDisplay(boolean value);

    void setNewFileSaved(boolean value);

    void setTestMenuEnabled(boolean value);

    void setAntennaDialogRequired(boolean value);

    /**
     * Every getter returns a fixed default when its key has never been written. AppPreferencesImpl
     * holds the default for each key.
     */
    boolean isAutomationTestEnabled();

    int getAutomationTestTryCount();

    int getAutomationTestCount();

    int getDefStorage();

    int getCurrentTab();

    int getLatestChannel();

    int getAudioMode();

    boolean isCaptionEnabled();

    boolean isCaptionLink();

    boolean isNeedToShowGifDisclaimer();

    boolean isLivePlayMiniMode();

    /**
     * Returns an empty string when no PIN has been stored.
     */
    String getPin();

    int getPlockLevel();

    int getSeamlessChange();

    boolean isWhileScheduledProgram();

    boolean isShowGestureBrightnessWarning();

    /**
     * True only when the stored seamless-change value is 2. It reads the same key as
     * getSeamlessChange.
     */
    boolean isSeamlessChangeOn();

    boolean isMtvProviderValid();

    int getInteractivityMode();

    boolean isInteractivityDebugMode();

    boolean isShowSignalInfo();

    int getLetB28SwConfig();

    int getAlignBottom();

    boolean isMobileTvRunning();

    boolean isLocationChangeNotification();

    float getLocationChangeTestLatitude();

    float getLocationChangeTestLongitude();

    String getChannelLocation();

    int getReserveAlertId();

    int getRecFormat();

    int getChangeStorageSettingDialog();

    String getUpdateVersion();

    String getUpdateUrl();

    String getUpdateApkSignature();

    String getSkipUpdateCardVersion();

    long getUpdateCheckTime();

    int getUpdateSize();

    boolean isFirstAccess();

    boolean isGuideSavedFileLocationDisplay();

    boolean isNewFileSaved();

    boolean isTestMenuEnabled();

    boolean isAntennaDialogRequired();

    /**
     * This interface has no matching setter. The value stays 0 while the key is absent.
     */
    int getSortType();
}
