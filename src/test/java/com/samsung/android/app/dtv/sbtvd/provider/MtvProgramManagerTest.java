/*
 * Checks the program guide store under Robolectric. Programs are saved out of order across two
 * channels, then looked up by channel and time, listed over a time window with reservation and
 * channel details filled in, and deleted per channel. The second test checks how a
 * semicolon-separated audio language list is counted and mapped to string resources.
 */
package com.samsung.android.app.dtv.sbtvd.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MtvProgramManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a bare program with only channel, start, end and name set; every other field keeps
     * its default.
     */
    private static MtvProgram program(int pch, long start, long end, String name) {
        MtvProgram program = new MtvProgram();
        program.mPch = pch;
        program.mTimeStart = start;
        program.mTimeEnd = end;
        program.mPgmName = name;
        return program;
    }

    @Test
    public void currentProgramAndProgramsBetweenTwoTimes() {
        // The programs are saved out of start order, so the lookups below cannot rely on insertion
        // order; channel 20 shares the 100 to 200 slot with channel 18 to show that lookups filter
        // by channel.
        MtvProgramManager.savePrograms(context, new ArrayList<>(Arrays.asList(program(18, 300, 400, "Late"),
                program(18, 100, 200, "News"), program(18, 200, 300, "Film"), program(20, 100, 200, "Other"))));

        // The start counts, the end does not.
        assertEquals("Film", MtvProgramManager.getCurrentProgram(context, 18, 200).mPgmName);
        // 400 is the end of Late, the last program on channel 18, so no program covers it.
        assertNull(MtvProgramManager.getCurrentProgram(context, 18, 400));

        // A reservation on channel 18 for 200 to 300, matching Film, which should give Film its
        // reservation details below.
        MtvReservationManager.saveReservation(context, new MtvProvider.MtvReservation(18, 5, 0, 200, 300, "Film", "", 2));
        MtvProvider.MtvChannel channel = new MtvProvider.MtvChannel(5, 18, 1, -1, "Globo", "Brazil", 1);
        // The window 150 to 250 overlaps News (100 to 200) and Film (200 to 300) but not Late,
        // which starts at 300; the results come back in start order.
        List<MtvProgram> programs = MtvProgramManager.getProgramsBetween(context, channel, 150, 250);
        assertEquals(Arrays.asList("News", "Film"), programs.stream().map(p -> p.mPgmName).collect(Collectors.toList()));
        assertTrue(programs.get(0).mIsCurrent && !programs.get(1).mIsCurrent);
        // The unreserved News carries -1, while the reserved Film carries 2, the last value given
        // to the reservation.
        assertEquals(-1, programs.get(0).mPgmIntent);
        assertEquals(2, programs.get(1).mPgmIntent);
        assertEquals("Globo", programs.get(1).mChnName);

        // Deleting channel 18 removes only its programs, so channel 20's program in the same slot
        // survives.
        MtvProgramManager.deleteProgramsByChannel(context, 18);
        assertNull(MtvProgramManager.getCurrentProgram(context, 18, 150));
        assertEquals("Other", MtvProgramManager.getCurrentProgram(context, 20, 150).mPgmName);
    }

    @Test
    public void audioLanguageNamesTheTrack() {
        // The list holds two names; the trailing semicolon does not add an empty third track.
        assertEquals(2, MtvProgramManager.countAudioTracks("por;eng;"));
        // Index 1 picks the second entry, eng, so the index counts from zero; index 2 is past the
        // list and gives the audio1 string instead.
        assertEquals(R.string.iso693_eng, MtvProgramManager.getAudioLanguageRes("por;eng;", 1));
        assertEquals(R.string.audio1, MtvProgramManager.getAudioLanguageRes("por;eng;", 2));
    }
}
