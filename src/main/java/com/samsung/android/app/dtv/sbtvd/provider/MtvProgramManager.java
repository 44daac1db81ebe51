/*
 * Reads and writes programme guide rows in the provider's program table, selected by physical
 * channel (epg_pch) and by start and end times (epg_stime, epg_etime). It also maps audio language
 * codes to display strings. getProgramsBetween joins each program with its reservation from
 * MtvReservationManager and with the channel's name. Audio languages arrive as one
 * semicolon-separated string, which countAudioTracks and getAudioLanguageRes split the same way.
 */
package com.samsung.android.app.dtv.sbtvd.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.dtv.sbtvd.R;

import java.util.ArrayList;
import java.util.List;

public class MtvProgramManager {

    /**
     * Matches three-letter codes case-insensitively and accepts both spellings where two exist
     * (fra/fre, chi/zho); any other code, including an empty one, falls back to audio1.
     */
    private static int getLanguageStringRes(String lang) {
        if (lang.equalsIgnoreCase("por")) {
            return R.string.iso693_por;
        } else if (lang.equalsIgnoreCase("eng")) {
            return R.string.iso693_eng;
        } else if (lang.equalsIgnoreCase("kor")) {
            return R.string.iso693_kor;
        } else if (lang.equalsIgnoreCase("dut")) {
            return R.string.iso693_dut;
        } else if (lang.equalsIgnoreCase("fra") || lang.equalsIgnoreCase("fre")) {
            return R.string.iso693_fra;
        } else if (lang.equalsIgnoreCase("jpn")) {
            return R.string.iso693_jpn;
        } else if (lang.equalsIgnoreCase("rus")) {
            return R.string.iso693_rus;
        } else if (lang.equalsIgnoreCase("chi") || lang.equalsIgnoreCase("zho")) {
            return R.string.iso693_chi;
        }
        return R.string.audio1;
    }

    public static void deleteProgramsByChannel(Context context, int chPch) {
        // Deletes every program on the given physical channel.
        String whereClause = "epg_pch=" + chPch;
        context.getContentResolver().delete(MtvProvider.MtvProgram.CONTENT_URI, whereClause, null);
    }

    public static void deletePrograms(Context context, Uri uri) {
        // A null uri deletes the whole program table.
        if (uri == null) {
            uri = MtvProvider.MtvProgram.CONTENT_URI;
        }
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Needs an exact start time on the channel; a program that only covers timeStart is not found.
     */
    public static MtvProvider.MtvProgram findProgram(Context context, long timeStart, int ch_pch) {
        final String selection =
                "epg_stime="
                        + timeStart
                        + " AND "
                        + "epg_pch="
                        + ch_pch;
        Cursor cursor =
                context.getContentResolver()
                        .query(
                                MtvProvider.MtvProgram.CONTENT_URI,
                                MtvProvider.MtvProgram.PROJECTION,
                                selection,
                                null,
                                null);
        MtvProvider.MtvProgram program = null;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    program = MtvProvider.MtvProgram.builder(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return program;
    }

    /**
     * Example: "por;eng" with idx 1 gives iso693_eng, while idx 2 reaches the track count of 2 and
     * gives audio1. A null string also gives audio1.
     */
    public static int getAudioLanguageRes(String langs, int idx) {
        if (langs == null) {
            return R.string.audio1;
        }
        if (idx >= countAudioTracks(langs)) {
            return R.string.audio1;
        }

        String[] items = langs.split(";");
        if (items.length > idx) {
            return getLanguageStringRes(items[idx]);
        }
        return -1;
    }

    public static int countAudioTracks(String langs) {
        if (langs == null) {
            return 0;
        }
        int trackCount = 0;
        // String.split drops trailing empty items, so "por;eng;" counts 2 tracks, while an empty
        // string counts 1.
        String[] items = langs.split(";");
        trackCount = items.length;
        return trackCount;
    }

    public static MtvProvider.MtvProgram getCurrentProgram(Context context, int pch, long now) {
        if (pch < 0) {
            return null;
        }
        String selection =
                "epg_pch=" + pch;
        // Start is inclusive and end exclusive: a program from 100 to 200 is current at 100 and at
        // 199 but not at 200, so back-to-back programs never both match.
        selection = selection + " AND epg_stime<=" + now;
        selection = selection + " AND epg_etime>" + now;
        Cursor cursor = context.getContentResolver().query(MtvProvider.MtvProgram.CONTENT_URI,
                MtvProvider.MtvProgram.PROJECTION, selection, null, null);
        MtvProvider.MtvProgram currentProgram = null;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    currentProgram = MtvProvider.MtvProgram.builder(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return currentProgram;
    }

    public static List<MtvProvider.MtvProgram> getProgramsBetween(
            Context context, MtvProvider.MtvChannel channel, long fromTime, long toTime) {
        List<MtvProvider.MtvProgram> programs = new ArrayList<>();
        // A negative physical channel returns an empty list without a query.
        if (channel.physicalChannel < 0) return programs;
        // Takes programs that overlap fromTime to toTime. With 100 to 200, rows 90-110, 150-250
        // and 200-300 qualify, but 80-100 does not, since its end is not after 100.
        String selection = "epg_pch=" + channel.physicalChannel;
        selection += " AND ((epg_stime<=" + fromTime;
        selection += " AND epg_etime>" + fromTime + ")";
        selection += " OR (epg_etime>" + fromTime;
        selection += " AND epg_stime<=" + toTime + "))";
        final Cursor cursor =
                context.getContentResolver()
                        .query(
                                MtvProvider.MtvProgram.CONTENT_URI,
                                MtvProvider.MtvProgram.PROJECTION,
                                selection,
                                null,
                                "epg_stime ASC");

        if (cursor == null) {
            return programs;
        }
        try {
            while (cursor.moveToNext()) {
                MtvProvider.MtvProgram program = MtvProvider.MtvProgram.builder(cursor);
                // copy the intent of a matching reservation
                MtvProvider.MtvProgram record =
                        MtvReservationManager.getReservationByChannelAndTime(
                                context, program.mPch, program.mTimeStart);
                // Each program's reservation is looked up by its physical channel and start time,
                // one query per row.
                if (record != null) {
                    program.mPgmIntent = record.mPgmIntent;
                }
                program.mChnName = channel.name;
                programs.add(program);
            }
        } finally {
            cursor.close();
        }
        // With rows in ascending start order, the earliest one is flagged current, even if it
        // started before fromTime.
        if (!programs.isEmpty()) {
            programs.get(0).mIsCurrent = true;
            // set first item as current
        }
        return programs;
    }

    public static boolean hasProgram(Context context, long time, int ch_pch) {
        return getCurrentProgram(context, ch_pch, time) != null;
    }

    public static void savePrograms(Context context, ArrayList<MtvProvider.MtvProgram> programs) {
        // Null or empty lists return before the provider is called; rows are bulk inserted with no
        // check for existing programs at the same time.
        if (programs == null || programs.isEmpty()) return;
        ContentValues[] cValues = new ContentValues[programs.size()];
        final int size = programs.size();
        for (int i = 0; i < size; ++i) {
            cValues[i] = programs.get(i).getContentValues();
        }
        context.getContentResolver()
                .bulkInsert(MtvProvider.MtvProgram.CONTENT_URI, cValues);
    }
}
