/*
 * Checks that the location tracker reports a change of area only when the geocoded sub-admin area
 * differs from the current one. Fine location is granted and the network provider enabled, then
 * two simulated fixes are fed in while the tracker's own geocoder answers a different area for
 * each. The main looper is drained after each fix so that queued work runs before the listener's
 * calls are checked.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    /**
     * Builds a network fix whose wall time and elapsed realtime both come from one value, so both
     * clocks advance between the two fixes.
     */
    private static Location location(double latitude, double longitude, long time) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1_000_000L);
        return location;
    }

    /**
     * A geocoder result with only the sub-admin area set, the field the area names are taken from.
     */
    private static List<Address> area(String name) {
        Address address = new Address(Locale.US);
        address.setSubAdminArea(name);
        return List.of(address);
    }

    @Test
    public void movingToAnotherAreaIsReported() throws Exception {
        // Clears the singleton so getInstance builds a tracker against this test's application.
        ReflectionHelpers.setStaticField(LocationTracker.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        LocationTracker tracker = LocationTracker.getInstance(app);
        List<String> changes = new ArrayList<>();
        tracker.setAreaChangeListener((from, to) -> changes.add(from + " -> " + to));
        tracker.setCurrentArea("Campinas");
        // Starting updates returns true once the permission and the provider are in place.
        assertTrue(tracker.startLocationUpdate(false));

        // The tracker's own geocoder, fetched by field name so its shadow can be told what to
        // answer.
        Geocoder geocoder = ReflectionHelpers.getField(tracker, "geocoder");
        shadowOf(geocoder).setFromLocation(area("Campinas"));
        shadowOf(locationManager).simulateLocation(location(-22.90, -47.06, 1_000_000L));
        shadowOf(Looper.getMainLooper()).idle();
        // The fix geocodes to the current area, so nothing is reported.
        assertEquals(List.of(), changes);

        shadowOf(geocoder).setFromLocation(area("Santos"));
        shadowOf(locationManager).simulateLocation(location(-23.96, -46.33, 2_000_000L));
        shadowOf(Looper.getMainLooper()).idle();
        // The listener receives the old area, then the new one.
        assertEquals(List.of("Campinas -> Santos"), changes);
        // Stops updates so the singleton's registration does not outlast the test.
        tracker.stopLocationUpdate();
    }
}
