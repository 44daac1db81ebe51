/*
 * Tests the debug picker for interactive applications against a folder it reads from external
 * storage. The test puts one NCL file and an image beside it under "cynonex", opens the picker and
 * waits until its list adapter exists. It checks that only the NCL file is listed and that the
 * header counts it. A tap on that row must finish the picker with RESULT_OK and return the file's
 * absolute path in the "com.samsung.mobiletv.debug.app_url" extra.
 */
package com.samsung.android.app.dtv.sbtvd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import com.samsung.android.app.dtv.sbtvd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MtvUiInteractivityDebugTest {

    @Test
    public void listsTheNclFilesAndReturnsTheChosenPath() throws Exception {
        // The storage is marked mounted, and the files are created, before the activity is built,
        // so they are in place when the picker first looks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apps = new File(Environment.getExternalStorageDirectory(), "cynonex");
        File quiz = new File(apps, "quiz/quiz.ncl");
        quiz.getParentFile().mkdirs();
        quiz.createNewFile();
        // The image sits beside the NCL file but must not appear: the count of 1 below shows the
        // list keeps the .ncl file alone.
        new File(apps, "quiz/title.png").createNewFile();

        MtvUiInteractivityDebug picker = Robolectric.buildActivity(MtvUiInteractivityDebug.class).setup().get();
        // The adapter can still be missing when setup() returns, so the loop idles the main looper
        // every 20 ms until it appears and fails after five seconds.
        for (long end = System.currentTimeMillis() + 5000; picker.getListAdapter() == null; Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, picker.getListAdapter().getCount());
        assertEquals(quiz.getAbsolutePath(), picker.getListAdapter().getItem(0));
        assertTrue(((TextView) picker.findViewById(R.id.storage_header)).getText().toString().startsWith("1 apps"));

        // Tapping row 0 is what picks the path; the asserts that follow read the result the picker
        // set as it finished.
        shadowOf(picker.getListView()).performItemClick(0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(quiz.getAbsolutePath(),
                shadowOf(picker).getResultIntent().getStringExtra("com.samsung.mobiletv.debug.app_url"));
    }
}
