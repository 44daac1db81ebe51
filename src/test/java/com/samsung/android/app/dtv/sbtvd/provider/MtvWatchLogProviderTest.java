/*
 * Checks the watching-log provider. Repeated logs for the same channel and day merge into one row
 * whose duration is the sum, and a most-watched count query is answered on a fresh database. The
 * static logging flag is turned on only around the writes and turned off again in finally, so
 * other tests find it off.
 */
package com.samsung.android.app.dtv.sbtvd.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.dtv.sbtvd.provider.MtvWatchLogProvider.WatchingLogColumns;
import com.samsung.android.app.dtv.sbtvd.provider.MtvWatchLogProvider.WatchingLogUpserter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MtvWatchLogProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void watchingAddsUpPerChannelAndDayAndMostWatchedIsCounted() {
        MtvWatchLogProvider.loggingEnabled = true;
        try {
            // 86400000 is one day in milliseconds; all three rows share it, so here the merge
            // turns on the channel alone.
            WatchingLogUpserter.upsertWatchingLog(context, new WatchingLogColumns(20, "Record", 86400000L, 1));
            WatchingLogUpserter.upsertWatchingLog(context, new WatchingLogColumns(18, "Globo", 86400000L, 2));
            // A second entry for channel 18 on the same day; its 3 adds to the earlier 2.
            WatchingLogUpserter.upsertWatchingLog(context, new WatchingLogColumns(18, "Globo", 86400000L, 3));
        } finally {
            MtvWatchLogProvider.loggingEnabled = false;
        }
        try (Cursor log = context.getContentResolver().query(WatchingLogColumns.CONTENT_URI, null, null, null, null)) {
            // Two rows, one per channel, rather than three.
            assertEquals(2, log.getCount());
            // No sort order is passed, so this relies on the provider's default order putting
            // channel 18 first.
            log.moveToFirst();
            assertEquals("Globo", WatchingLogColumns.fromCursor(log).channelName);
            // The merged duration, 2 + 3 = 5.
            assertEquals(5, log.getInt(log.getColumnIndexOrThrow("duration")));
        }
        // A new database holds five empty most-watched rows.
        try (Cursor count = context.getContentResolver().query(
                Uri.parse("content://com.samsung.android.app.dtv.sbtvd.watchlog/mostwatched/count"),
                null, "ch_pch=?", new String[] {"-1"}, null)) {
            // The selection ch_pch = -1 picks the empty slots, and the count comes back in the
            // first column of the only row.
            count.moveToFirst();
            assertEquals(5, count.getInt(0));
        }
    }
}
