/*
 * Turns location fixes from the GPS and network providers into an area name, and reports when that
 * name differs from the area the caller set. startLocationUpdate registers one LocationCallback
 * per enabled provider. Each callback records the provider's status and coordinates, and
 * updateAddress then reverse-geocodes those coordinates with a US-locale Geocoder and asks
 * notifyAreaChanged to compare resolveAreaName with currentArea. The tracker is a lazily created
 * single instance whose fields are written by the callbacks and read by the public methods.
 * stopLocationUpdate unregisters both callbacks, so a later start can register again.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvFeatureConfig;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationTracker {
    private static final String TAG = "MtvLocationManager";

    private FileOutputStream logStream =
            null;
    private Context appContext;
    private AppPreferences appPrefs;

    private LocationManager locationManager;
    /**
     * Set only when every requested registration succeeded. While it is set, startLocationUpdate
     * refuses to register again.
     */
    private boolean started = false;
    /**
     * Both statuses start unavailable, so updateAddress only clears the address until some
     * provider delivers a fix or reports AVAILABLE.
     */
    private int gpsStatus = LocationProvider.TEMPORARILY_UNAVAILABLE;
    private int networkStatus = LocationProvider.TEMPORARILY_UNAVAILABLE;

    /**
     * These hold 1.0 until the first accepted fix replaces them.
     */
    private double longitude = 1.0;
    private double latitude = 1.0;

    private Address address = null;
    private Geocoder geocoder;
    private String currentArea = null;
    private AreaChangeListener areaListener = null;

    private static LocationTracker instance = null;

    public interface AreaChangeListener {
        void onAreaChanged(String currentArea, String newArea);
    }

    /**
     * Index 0 serves GPS and index 1 serves the network provider. The same objects are kept so
     * that removeUpdates can unregister exactly the listeners that were registered.
     */
    private final LocationCallback[] locationCallbacks = {
            new LocationCallback(),
            new LocationCallback()
    };

    private class LocationCallback implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            DebugLog.debug(TAG, "onLocationChanged provider = " + location.toString());

            // A fix at exactly latitude 0 and longitude 0 is dropped without changing any state.
            if (location.getLatitude() == 0 && location.getLongitude() == 0) {
                return;
            }

            // A delivered fix marks its provider available, even if an earlier status change said
            // otherwise.
            if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                gpsStatus = LocationProvider.AVAILABLE;
            } else if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
                networkStatus = LocationProvider.AVAILABLE;
            }

            // These stay 0 when there are no preferences, and 0 selects the real fix. Both test
            // values must be non-zero for them to be used; if only one is set, the real fix is
            // used.
            float testLatitude = 0;
            float testLongitude = 0;
            if (appPrefs != null) {
                testLatitude = appPrefs.getLocationChangeTestLatitude();
                testLongitude = appPrefs.getLocationChangeTestLongitude();
            }
            // If you want to change the area while testing, set locationChangeTestLatitude
            // and locationChangeTestLongitude to appropriate values.
            // And if you set and save again to 0, it reverts to the actual location.
            if (testLatitude != 0 && testLongitude != 0) {
                longitude = testLongitude;
                latitude = testLatitude;
            } else {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }

            updateAddress();
        }

        @Override
        public void onProviderDisabled(String provider) {
            DebugLog.debug(TAG, "onProviderDisabled provider = " + provider);

            // Marks the provider unavailable. If neither provider is then available, updateAddress
            // clears the address.
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                gpsStatus = LocationProvider.TEMPORARILY_UNAVAILABLE;
            } else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
                networkStatus = LocationProvider.TEMPORARILY_UNAVAILABLE;
            }

            updateAddress();
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            DebugLog.debug(TAG, "onStatusChanged - status[" + status + "] - provider[" + provider + "]");
            // Stores whatever status the provider reports, so only AVAILABLE lets updateAddress
            // geocode.
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                gpsStatus = status;
            }

            if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
                networkStatus = status;
            }

            updateAddress();
        }
    }

    private LocationTracker(Context context) {
        this.appContext = context.getApplicationContext();
        this.appPrefs = AppPreferences.obtain(appContext);
        this.locationManager = (LocationManager) (appContext.getSystemService(Context.LOCATION_SERVICE));
        // The fixed US locale means that area names come back in that locale's form, and that form
        // is what gets compared with currentArea.
        this.geocoder = new Geocoder(appContext, Locale.US);
    }

    private void notifyAreaChanged() {
        // Nothing is reported until an address exists and the caller has set a non-empty
        // currentArea. currentArea is not updated here, so the same change is reported again on
        // each fix until the caller passes the new name to setCurrentArea.
        if (address == null || currentArea == null || currentArea.length() <= 0) return;
        String newArea = resolveAreaName();
        if (newArea != null && !currentArea.equals(newArea) && areaListener != null) {
            areaListener.onAreaChanged(currentArea, newArea);
        }
    }

    // For PHL, use adminArea; otherwise prefer subAdminArea, then locality, then adminArea.
    private String resolveAreaName() {
        if (address == null) {
            return null;
        }
        if ("PHL".equalsIgnoreCase(MtvFeatureConfig.targetArea)) {
            return address.getAdminArea() != null ? address.getAdminArea() : null;
        } else {
            if (address.getSubAdminArea() != null) {
                return address.getSubAdminArea();
            } else if (address.getLocality() != null) {
                return address.getLocality();
            } else if (address.getAdminArea() != null) {
                return address.getAdminArea();
            }
            return null;
        }
    }

    private void updateAddress() {
        // Both sides of the non-short-circuit '|' are evaluated. Because both are plain
        // comparisons, the result is the same as with '||'.
        if (gpsStatus == LocationProvider.AVAILABLE
                | networkStatus == LocationProvider.AVAILABLE) {

            List<Address> addresses = null;

            try {
                // getFromLocation blocks while it looks up the address. On an IOException,
                // addresses stays null and the address is cleared below.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException ex) {
                // ignore
            }

            if (addresses == null || addresses.isEmpty()) {
                address = null;
                return;
            }

            // This is the only element, since at most one result was requested.
            address = addresses.get(0);

            String area = resolveAreaName();
            DebugLog.debug(TAG, "Address = " + area);
            notifyAreaChanged();

            if (logStream != null) {
                try {
                    logStream.write(("Latitude = " + latitude + " Longitude = "
                            + longitude + " Address = " + resolveAreaName() + "\r\n").getBytes());
                } catch (IOException e) {
                    // ignore
                }
            }
            return;
        }

        // With no provider available, the address is cleared, which keeps notifyAreaChanged
        // silent.
        address = null;
    }

    public static synchronized LocationTracker getInstance(Context context) {
        if (instance == null) {
            instance = new LocationTracker(context);
        }

        return instance;
    }

    private boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private boolean isNetworkEnabled() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean isLocationEnabled() {
        return isGpsEnabled() || isNetworkEnabled();
    }

    public void setCurrentArea(String area) {
        currentArea = area;
        DebugLog.debug(TAG, "current area : " + area);
    }

    public void setAreaChangeListener(AreaChangeListener listener) {
        areaListener = listener;
    }

    public synchronized boolean startLocationUpdate(boolean checkUserEnable) {
        // Returns false without registering if fine-location permission is missing or updates are
        // already running.
        int permissionCheck = appContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            DebugLog.error(TAG, "startLocationUpdate...no permission to use location!!");
            return false;
        }

        if (started) {
            DebugLog.error(TAG, "startLocationUpdate...already started!!");
            return false;
        }

        if (checkUserEnable && !isGpsEnabled() && !isNetworkEnabled()) {
            Intent settingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an Activity.
            // This branch opens the location settings and reports false.
            appContext.startActivity(settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return false;
        }

        // Starts true only if at least one provider is enabled.
        boolean startLocationUpdate = isGpsEnabled() || isNetworkEnabled();

        if (isGpsEnabled()) {
            try {
                // Updates come at most every 60000 ms and only after a move of 1000 m. A failure
                // for either provider makes the result false, and started stays false even if the
                // other provider registered.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 1000, locationCallbacks[0]);
            } catch (SecurityException | IllegalArgumentException e) {
                DebugLog.error(TAG, "fail to request location update, ignore " + e);
                startLocationUpdate = false;
            }
        }

        if (isNetworkEnabled()) {
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 1000, locationCallbacks[1]);
            } catch (SecurityException | IllegalArgumentException e) {
                DebugLog.error(TAG, "fail to request location update, ignore");
                startLocationUpdate = false;
            }
        }

        if (startLocationUpdate)
            started = true;

        DebugLog.debug(TAG, "startLocationUpdate = " + startLocationUpdate);

        return startLocationUpdate;
    }

    public synchronized void stopLocationUpdate() {
        // Without permission it returns early and leaves started unchanged.
        int permissionCheck = appContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            if (locationManager != null) {
                // Each callback is removed in its own try block, so a failure on one does not
                // prevent removing the other.
                for (LocationCallback locationCb : locationCallbacks) {
                    try {
                        locationManager.removeUpdates(locationCb);
                    } catch (Exception e) {
                        DebugLog.error(TAG, "fail to remove location listners, ignore");
                    }
                }
            }
        } else {
            DebugLog.error(TAG, "stopLocationUpdate no permission to use location");
            return;
        }

        try {
            if (logStream != null) {
                logStream.close();
            }
        } catch (IOException e) {
            // ignore
        }

        // Clearing started lets the next startLocationUpdate register again.
        started = false;

        DebugLog.debug(TAG, "stopLocationUpdate");
    }
}
