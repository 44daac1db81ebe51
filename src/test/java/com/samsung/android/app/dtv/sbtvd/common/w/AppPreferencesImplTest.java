/*
 * Checks which setters of the shared AppPreferences notify its java.util.Observer listeners. The
 * test records the argument each notification carries and calls three setters. It expects only the
 * storage and audio-mode keys, in call order, while the latest channel is still stored and read
 * back as 18.
 */
package com.samsung.android.app.dtv.sbtvd.common.w;

import static org.junit.Assert.assertEquals;

import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesImplTest {

    @Test
    public void onlyStorageAndAudioModeNotifyObserversWithTheirKey() {
        AppPreferences prefs = AppPreferences.obtain(RuntimeEnvironment.getApplication());
        List<Object> keys = new ArrayList<>();
        Observer observer = (observable, key) -> keys.add(key);
        prefs.addObserver(observer);
        try {
            prefs.setDefStorage(1);
            prefs.setLatestChannel(18);
            prefs.setAudioMode(2);
        } finally {
            // Removing the observer in finally keeps it off the object that obtain returns even if
            // a setter throws.
            prefs.deleteObserver(observer);
        }
        assertEquals(List.of("pref_def_storage", "pref_audio_mode"), keys);
        assertEquals(18, prefs.getLatestChannel());
    }
}
