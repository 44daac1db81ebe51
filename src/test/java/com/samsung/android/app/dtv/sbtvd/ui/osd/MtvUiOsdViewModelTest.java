/*
 * Checks that the OSD view model builds the channel label, the formatted start and end times and
 * the progress percentage from saved channels, a saved programme and the latest channel held in
 * preferences. setUp saves two channels on virtual number 5, one on physical 18 and one on
 * physical 0x0112. It then saves one programme on physical 18 that runs from 15 minutes before to
 * 45 minutes after the controller's last update time. Each test stores a latest channel, calls
 * updateChannelProgram and reads the model's observable fields.
 */
package com.samsung.android.app.dtv.sbtvd.ui.osd;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;

import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The programme line, times and progress the main controls and the guide show. */
@RunWith(RobolectricTestRunner.class)
public class MtvUiOsdViewModelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppPreferences preferences = AppPreferences.obtain(context);
    private final MtvUiOsdViewModel model = new MtvUiOsdViewModel();
    /**
     * Taken from the controller's last update time rather than the system clock; the expected 25
     * percent is 15 of the programme's 60 minutes, reckoned at exactly this time.
     */
    private long now;

    @Before
    public void setUp() {
        // Type 1 (full-seg) on physical 18, virtual 5; type 2 (one-seg) on physical 0x0112.
        MtvChannelManager.saveChannel(context, new MtvProvider.MtvChannel(5, 18, 1, -1, "TV Norte", "Brazil", 1));
        MtvChannelManager.saveChannel(context, new MtvProvider.MtvChannel(5, 0x0112, 2, -1, "TV Norte 1seg", "Brazil", 2));
        now = MtvController.getInstance().getLastUpdateTime();
        MtvProvider.MtvProgram news = new MtvProvider.MtvProgram();
        news.mPch = 18;
        news.mTimeStart = now - 15 * 60000L;
        news.mTimeEnd = now + 45 * 60000L;
        news.mPgmName = "News";
        // Only physical 18 gets a programme, so the channel on 0x0112 has none and exercises the
        // empty path.
        MtvProgramManager.savePrograms(context, new ArrayList<>(List.of(news)));
    }

    @Test
    public void currentProgrammeGivesNameTimesAndProgress() {
        preferences.setLatestChannel(18);
        model.updateChannelProgram(context, preferences);

        // The label joins the channel's numbers, its name and the current programme's name.
        assertEquals("5.1 TV Norte - News", model.mProgramName.get());
        assertEquals(View.VISIBLE, model.mProgramNameVisiblity.get());
        int flags = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_TIME;
        assertEquals(DateUtils.formatDateTime(context, now - 15 * 60000L, flags), model.mStartTime.get());
        assertEquals(DateUtils.formatDateTime(context, now + 45 * 60000L, flags), model.mEndTime.get());
        assertEquals(View.VISIBLE, model.mEndTimeVisiblity.get());
        // A quarter of the hour has passed.
        assertEquals(25, model.mSeekbarPercentage.get());
        assertEquals(View.VISIBLE, model.mSeekbarVisiblity.get());
    }

    @Test
    public void channelWithoutProgrammeOrNoChannelHidesTheTexts() {
        // A one-seg channel shows its physical number, and it has no programme.
        preferences.setLatestChannel(0x0112);
        model.updateChannelProgram(context, preferences);
        // 0x0112 is 274 in decimal, so the label shows the physical number and not the virtual 5
        // the channel was saved with.
        assertEquals("274 TV Norte 1seg", model.mProgramName.get());
        // With no programme the start time is an empty string and is hidden, not left holding
        // stale text.
        assertEquals("", model.mStartTime.get());
        assertEquals(View.INVISIBLE, model.mStartTimeVisiblity.get());
        assertEquals(View.INVISIBLE, model.mSeekbarVisiblity.get());

        // -1 matches no saved channel, so even the label line is hidden.
        preferences.setLatestChannel(-1);
        model.updateChannelProgram(context, preferences);
        assertEquals(View.INVISIBLE, model.mProgramNameVisiblity.get());
    }
}
