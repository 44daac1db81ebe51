/*
 * Checks how storage availability is decided. With no SD card none is reported, an added external
 * directory is taken as the card and becomes the recording path, and a system property can block
 * the card.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.android.dtv.sbtvd.ServiceContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MtvServiceUtilsTest {

    @After
    public void tearDown() {
        // Clears the blocking property so it cannot carry over into other tests in the same JVM.
        System.clearProperty("block_external_sd");
    }

    @Test
    public void storageZeroIsTheSdCardHandedToTheTuner() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any external directory is added there is no storage.
        assertFalse(MtvServiceUtils.isStorageAvailable(context));

        // A media directory off the phone's emulated storage is an SD card.
        ShadowEnvironment.addExternalDir("sdcard1");
        String card = MtvServiceUtils.getExternalMediaDir(context).getAbsolutePath();
        assertTrue(MtvServiceUtils.isStorageAvailable(context));
        // After these calls the SD card path held in ServiceContext equals the media directory.
        assertEquals(card, ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD);
        // The card does not count as internal storage.
        assertFalse(MtvServiceUtils.isInternalStorageAvailable(context));

        // With this property set to true the card is reported unavailable even though it is still
        // present.
        System.setProperty("block_external_sd", "true");
        assertFalse(MtvServiceUtils.isStorageAvailable(context));
    }
}
