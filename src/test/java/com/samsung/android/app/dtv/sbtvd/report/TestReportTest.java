/*
 * Runs the automation report flow end to end, as the channel guide drives it: two scan trials with
 * different channel sets, two swap trials, then the report mail, all through the ScreenController
 * calls setAlpha, hide, updateTitle, setScale and show. Scan results come from the channels stored
 * at each trial, and swap results from the values and names fed in. The final call opens a send
 * intent with two attachments, which are read back through the provider behind their URIs and
 * checked as HTML text.
 */
package com.samsung.android.app.dtv.sbtvd.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.ScreenController;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TestReportTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * All channels share the first value 5 and the area name; only pch, pch + 100 and the type
     * vary.
     */
    private static MtvChannel channel(int pch, int type) {
        return new MtvChannel(5, pch, pch + 100, -1, "ch" + pch, "Brazil", type);
    }

    /** The attached file, found through the provider that hands it to the mail app. */
    private String read(Uri uri) throws Exception {
        String name;
        // The provider gives the attachment's display name; the file itself is then read from the
        // app's external files directory under that name.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        }
        return new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), name).toPath()), StandardCharsets.UTF_8);
    }

    /** As the channel guide drives it: scan trials, the scan report, swap trials, the swap report, the mail. */
    @Test
    public void automationRunWritesBothReportsAndMailsThem() throws Exception {
        AppPreferences preferences = AppPreferences.obtain(app);
        ScreenController report = ScreenController.getInstance(app);

        // Trial 1 finds the full-seg channel 18 and its one-seg sub channel, trial 2 only channel 18.
        MtvChannelManager.saveChannels(app, new MtvChannel[] {channel(18, 1), channel(0x112, 2)});
        // Ends trial 1 with 4.0; together with trial 2's 6.0 this gives the average duration of
        // 5.00 checked below.
        report.setAlpha(4.0f);
        // Cleared so that trial 2 finds channel 18 alone.
        MtvChannelManager.clearChannels(app);
        MtvChannelManager.saveChannels(app, new MtvChannel[] {channel(18, 1)});
        report.setAlpha(6.0f);
        // Ends the scan trials before the swap trials start.
        report.hide();

        // Resets the automation count before the swap trials.
        preferences.setAutomationTestCount(0);
        report.updateTitle(1.5f, "ch18");
        // A value of -1 appears in the swap report as Timeout for ch20.
        report.updateTitle(-1.0f, "ch20");
        report.setScale(1.5f);
        // show sends the mail, which is the next activity started.
        report.show();

        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // One attachment per report: the scan report first, then the swap report.
        assertEquals(2, files.size());
        // The mail tells the day and the time of day the test was done.
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The date stamp is the last space-separated word of the mail text.
        Date done = new SimpleDateFormat("yyyy-MM-dd-HH:mm").parse(text.substring(text.lastIndexOf(' ') + 1));
        // The stamp has minute precision, so it only has to fall within a minute of now.
        assertTrue(Math.abs(new Date().getTime() - done.getTime()) < 60000);

        String scan = read(files.get(0));
        assertTrue(scan.contains("Scan Test Model"));
        // One column per channel seen, the one-seg channel first; a row per trial marks what it found.
        assertTrue(scan.indexOf("5.2<BR>ch274") < scan.indexOf("5.1<BR>ch18"));
        // The cut starts at trial 2's row, which is headed by its 6.0.
        String trial2 = scan.substring(scan.indexOf("<TD align=center>6.0"));
        // In trial 2 the one-seg column's 0, in the first color, comes before channel 18's 1, in
        // the second color.
        assertTrue(trial2.indexOf("#FC5C54>0") < trial2.indexOf("#54CDF5>1"));
        assertTrue(scan.contains("Average duration : 5.00"));
        // Found counts are 2 and 1, averaging 1.50; one-seg counts are 1 and 0, averaging 0.50;
        // full-seg counts are 1 and 1, averaging 1.00.
        assertTrue(scan.contains("Average found# : 1.50(oneseg : 0.50 , fullseg : 1.00)"));

        String swap = read(files.get(1));
        assertTrue(swap.contains("Swap Test Model"));
        assertTrue(swap.contains("<TD align=center>1.5</TD>\n<TD align=center>ch18"));
        assertTrue(swap.contains("<TD align=center>Timeout</TD>\n<TD align=center>ch20"));
        // The average is 1.5, the single timed swap alone, so the timeout is left out of it.
        assertTrue(swap.contains("Average</TD>\n<TD align=center bgColor=#FC5C54>1.5"));
    }
}
