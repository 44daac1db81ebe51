/*
 * Keeps the host screen in step with four system settings by registering content observers whose
 * callbacks run on the host's handler. The brightness-dialog observer has its own register and
 * unregister pair. registerObservers attaches the auto-rotate, navigation-bar and location
 * observers together, and unregisterObservers detaches those three. Each register method stores
 * the host it is given and the unregister methods use the last one stored, so a register call must
 * come first. The other three callbacks cast the host's context to MtvUiPlayer, so the host must
 * be backed by one.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.provider.Settings;

import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.Osd;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.system.LocationTracker;
import com.samsung.android.app.dtv.sbtvd.ui.osd.MtvUiOsdSettings;

public class SettingsObserverRegistry {
    private ContentObserver rotationObserver = null;
    private ContentObserver navbarObserver = null;
    private ContentObserver brightnessObserver = null;
    private ContentObserver locationObserver = null;
    private MtvUiBase host;

    /**
     * A null host is ignored. A repeat call while the observer exists only replaces the stored
     * host.
     */
    void registerBrightnessObserver(MtvUiBase host) {
        if (host != null) {
            this.host = host;
            DebugLog.debug("MtvUiBaseContentObserver", "registerBrightnessWarningContentObserver");
            if (brightnessObserver == null) {
                brightnessObserver = new ContentObserver(this.host.getHandler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        DebugLog.debug("MtvUiBaseContentObserver", "brightness warning setting...onChange()");
                        // The warning stays wanted until the setting reads exactly 1. An absent
                        // setting defaults to 0, so the warning is then shown.
                        SettingsObserverRegistry.this.host.getPreferences().setShowGestureBrightnessWarning(
                                Settings.System.getInt(SettingsObserverRegistry.this.host.getContext().getContentResolver(),
                                        "shown_max_brightness_dialog", 0) != 1);
                    }
                };
                // Passing false watches this exact URI only, not its descendants.
                this.host.getContext().getContentResolver()
                        .registerContentObserver(Settings.System.getUriFor("shown_max_brightness_dialog"),
                                false, brightnessObserver);
                DebugLog.debug("MtvUiBaseContentObserver", "registerBrightnessWarningContentObserver is now registered");
            }
        }
    }

    void registerObservers(MtvUiBase host) {
        if (host != null) {
            this.host = host;
            ContentResolver cr = this.host.getContext().getContentResolver();
            // Each observer is created only when its field is null, so repeated calls are
            // idempotent per observer.
            if (rotationObserver == null) {
                rotationObserver = new ContentObserver(this.host.getHandler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // The override is cleared before the refresh, so the refresh applies the
                        // new setting without a leftover manual choice.
                        DebugLog.debug("MtvUiBaseContentObserver", "auto rotation setting...onChange()");
						((MtvUiPlayer) SettingsObserverRegistry.this.host.getContext()).uiTimer.setManualOverride(false);
						((MtvUiPlayer) SettingsObserverRegistry.this.host.getContext()).uiTimer.refreshFromSettings();
                    }
                };
                cr.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false,
                        rotationObserver);
                DebugLog.debug("MtvUiBaseContentObserver", "registerContentObserver - mRotationObserver is registered");
            }

            if (navbarObserver == null) {
                navbarObserver = new ContentObserver(this.host.getHandler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // On a navigation-bar change the player's screen ratio is set again,
                        // passing 1.0f and -1, -1.
                        DebugLog.debug("MtvUiBaseContentObserver", "auto rotation setting...onChange()");
						((MtvUiPlayer) SettingsObserverRegistry.this.host.getContext()).setScreenRatio(1.0f, -1,
                                -1);
                    }
                };
                cr.registerContentObserver(Settings.Global.getUriFor("navigationbar_hide_bar_enabled"), false,
                        navbarObserver);
                DebugLog.debug("MtvUiBaseContentObserver", "registerContentObserver - mNavibarObserver is registered");
            }
            if (this.locationObserver == null) {
                this.locationObserver = new ContentObserver(this.host.getHandler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        LocationTracker locationTracker = ((MtvUiPlayer) SettingsObserverRegistry.this.host.getContext()).locationManager;
                        boolean enabled = locationTracker.isLocationEnabled();
                        DebugLog.debug("MtvUiBaseContentObserver", "Location " + (enabled ? "enabled" : "disabled"));
                        AppPreferences preferences = SettingsObserverRegistry.this.host.getPreferences();
                        // Only a switch to disabled while change notification is on has any
                        // effect. The preference is turned off, updates stop, and a settings OSD
                        // is sent update 12314 with false. Enabling location changes nothing here.
                        if (preferences.isLocationChangeNotification() && !enabled) {
                            preferences.setLocationChangeNotification(false);
                            locationTracker.stopLocationUpdate();
                            Osd osd = SettingsObserverRegistry.this.host.peekUiOsd();
                            // instanceof is false for null and for other OSD types, so only a
                            // settings OSD receives the update.
                            if (osd instanceof MtvUiOsdSettings) {
                                osd.onUpdate(12314, false);
                            }
                        }
                    }
                };
                cr.registerContentObserver(Settings.Secure.getUriFor("location_providers_allowed"), false,
                        this.locationObserver);
                DebugLog.debug("MtvUiBaseContentObserver", "registerContentObserver - mLocationObserver is registered");
            }
        }
    }

    void unregisterBrightnessObserver() {
        DebugLog.debug("MtvUiBaseContentObserver", "unregisterBrightnessWarningContentObserver");
        // host must already be set by a register call. A null observer field makes a repeat call a
        // no-op.
        ContentResolver cr = host.getContext().getContentResolver();
        if (cr != null && brightnessObserver != null) {
            cr.unregisterContentObserver(brightnessObserver);
            brightnessObserver = null;
        }
    }

    /**
     * Leaves the brightness observer attached, since only unregisterBrightnessObserver detaches
     * it.
     */
    void unregisterObservers() {
        if (host != null) {
            ContentResolver cr = host.getContext().getContentResolver();
            if (cr != null) {
                if (rotationObserver != null) {
                    cr.unregisterContentObserver(rotationObserver);
                    rotationObserver = null;
                    DebugLog.debug("MtvUiBaseContentObserver",
                            "unregisterContentObserver - mRotationObserver is unregistered");
                }

                if (navbarObserver != null) {
                    cr.unregisterContentObserver(navbarObserver);
                    navbarObserver = null;
                    DebugLog.debug("MtvUiBaseContentObserver",
                            "unregisterContentObserver - mNavibarObserver is unregistered");
                }

                if (locationObserver != null) {
                    cr.unregisterContentObserver(locationObserver);
                    locationObserver = null;
                    DebugLog.debug("MtvUiBaseContentObserver",
                            "unregisterContentObserver - mLocationObserver is unregistered");
                }
            }
        }
    }
}
