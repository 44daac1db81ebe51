/*
 * Manages stored TV program reservations in a content provider table and the alarms that fire for
 * them. Lookups build a where clause on start time, channel, id or result and pass it to two
 * cursor helpers that turn rows into MtvReservation objects ordered by start time. saveReservation
 * inserts or updates a row, and changeReservationAlarm arms or cancels a broadcast alarm keyed on
 * the row id, deleting the row when asked. failExpiredReservations and rearrangeReservations sweep
 * every stored row against the clock, marking past pending entries failed; the latter also re-arms
 * future ones. A static flag lets one caller request a rearrange and another consume that request.
 */
package com.samsung.android.app.dtv.sbtvd.provider;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvProgram;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvReservation;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider.MtvReservation.ReservationResult;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class MtvReservationManager {

    /**
     * Set by markRearrangePending and read-and-cleared by consumeRearrangePending.
     */
    private static boolean rearrangePending=false;

    /**
     * validateReservation returns NONE when a reservation passes every check, and otherwise the
     * first check that failed.
     */
    public enum ManualReserveResult {
        MANUAL_RESERVATION_FAIL_REASON_NONE,
        MANUAL_RESERVATION_FAIL_REASON_START_TIME_OLD,
        MANUAL_RESERVATION_FAIL_REASON_END_TIME_LESS_THAN_START_TIME,
        MANUAL_RESERVATION_FAIL_REASON_ALREADY_RESERVED,
        MANUAL_RESERVATION_FAIL_REASON_DURATION_IS_TOO_LONG,
        MANUAL_RESERVATION_FAIL_REASON_OVER_ONE_WEEK
    }

    /**
     * SET arms the alarm, REMOVE cancels it and deletes the row, and JUST_CANCEL cancels it and
     * keeps the row.
     */
    public enum AlarmAction {
        RESERVATION_ALARM_SET, RESERVATION_ALARM_REMOVE, RESERVE_ALARM_JUST_CANCEL
    }

    /**
     * The reservation is found by start time alone; inputch is used only to delete the row on
     * REMOVE. If no row starts at timeWhen, nothing is armed or cancelled.
     */
    @SuppressLint("WrongConstant")
    public static void changeReservationAlarm(Context context, long timeWhen, int inputch, AlarmAction action) {
        MtvReservation reservation = getReservationByStartTime(context, timeWhen);
        if (reservation == null) {
            return;
        }
        Intent intent = new Intent("com.samsung.android.app.dtv.sbtvd.service.ACTION_RESERVATION_ALERT");
        intent.addFlags(16777216);
        // Since API 26 an implicit broadcast no longer reaches a receiver named in the manifest.
        intent.setPackage(context.getPackageName());
        // The request code is the row id, so setting and cancelling the same reservation build a
        // matching PendingIntent and cancel removes the alarm set earlier.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reservation.m_id, intent.putExtra("startTime", reservation.mTimeStart), 33554432);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
        if (alarmManager == null) {
            DebugLog.debug("MtvReserveManager", "changeReservationAlarm AlarmManager is null");
            return;
        }
        if (action == AlarmAction.RESERVATION_ALARM_SET) {
            // Whole seconds until the start, truncated: a start 120500 ms away gives 120, so the
            // alarm is set 115 s from now.
            int timeFlag = (int) ((timeWhen - System.currentTimeMillis()) / 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // the alarm goes off five seconds before the program starts
            calendar.add(Calendar.SECOND, timeFlag - 5);
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), pendingIntent), pendingIntent);
            DebugLog.warn("MtvReserveManager", "set alarm program : " + reservation.mPgmName + " after " + (timeFlag - 5) + " seconds date = " + new Date(timeWhen).toString() + " type = " + (reservation.mPgmIntent == 2 ? "record" : "play") + " dbId : " + reservation.m_id + " now : " + new Date(System.currentTimeMillis()).toString());
            return;
        }
        // Cancelling comes before the delete because the row's id was needed for the PendingIntent
        // above.
        alarmManager.cancel(pendingIntent);
        if (action == AlarmAction.RESERVATION_ALARM_REMOVE) {
            deleteReservation(context, timeWhen, inputch);
            DebugLog.debug("MtvReserveManager", "delete reservation alarm " + reservation.mPgmName);
            return;
        }
        DebugLog.debug("MtvReserveManager", "cancel reservation alarm " + reservation.mPgmName);
    }


    public static void failExpiredReservations(Context context) {
        DebugLog.debug("MtvReserveManager", "enter reArrangeReservation");
        MtvReservation[] allReservations = getAllReservations(context);
        if (allReservations != null && allReservations.length >= 1) {
            // A reservation counts as expired only once its start is more than 3000 ms in the
            // past; entries already failed or finished are left alone.
            Arrays.stream(allReservations).filter(reservation -> reservation.mTimeStart < System.currentTimeMillis() - 3000).forEach(it -> {
                if (it.mResult == ReservationResult.RESERV_NOT_EXPIRE) {
                    it.mResult = ReservationResult.RESERV_FAIL;
                    saveReservation(context, it);
                    // The alarm is cancelled but the row is kept, now marked as failed.
                    changeReservationAlarm(context, it.mTimeStart, it.mPch, AlarmAction.RESERVE_ALARM_JUST_CANCEL);
                }
            });
        }
        DebugLog.debug("MtvReserveManager", "end reArrangeReservation");
    }


    public static void deleteReservation(Context context, long timeWhen, int channel) {
        // Removes only rows matching both the channel and the exact start time.
        context.getContentResolver().delete(MtvReservation.CONTENT_URI, "epg_pch=" + channel + " AND epg_stime=" + timeWhen, null);
    }

    public static MtvReservation getReservationByChannelAndTime(Context context, int channel, long timeWhen) {
        StringBuilder sb = new StringBuilder();
        sb.append("epg_pch=");
        sb.append(channel);
        sb.append(" AND epg_stime=");
        sb.append(timeWhen);
        return queryFirstReservation(context, sb.toString());
    }

    public static MtvReservation getReservationByStartTime(Context context, long startTime) {
        StringBuilder sb = new StringBuilder();
        sb.append("epg_stime=");
        sb.append(startTime);
        return queryFirstReservation(context, sb.toString());
    }

    /**
     * Joins one clause per result by enum ordinal, e.g. two results with ordinals 0 and 2 give
     * "reserv_result=0 or reserv_result=2 or ", and the final four characters " or " are cut off.
     */
    public static MtvReservation[] getReservationsByResults(Context context, ReservationResult[] results) {
        int length = results.length;
        String s = "";
        for (int i=0;i<length;++i) {
            s = s.concat("reserv_result=" + results[i].ordinal() + " or ");
        }
        return queryReservations(context, s.substring(0, s.length() - 4));
    }

    public static MtvReservation getReservationById(Context context, int uriId) {
        StringBuilder sb = new StringBuilder();
        sb.append("_id=");
        sb.append(uriId);
        return queryFirstReservation(context, sb.toString());
    }

    public static MtvReservation[] getAllReservations(Context context) {
        return queryReservations(context, null);
    }

    /**
     * Unlike getReservationById, negative ids return null without a query and no sort order is
     * given.
     */
    public static MtvReservation readReservationById(Context context, int i) {
        MtvReservation mtvReservation = null;
        if (i < 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("_id=");
        sb.append(i);
        Cursor query = context.getContentResolver().query(MtvReservation.CONTENT_URI, MtvReservation.PROJECTION, sb.toString(), null, null);
        // On any failure while reading, the cursor is closed, a close failure is attached as
        // suppressed, and the original error is rethrown; otherwise the cursor is closed after
        // reading.
        if (query != null) {
            try {
                if (query.getCount() > 0) {
                    query.moveToFirst();
                    mtvReservation = MtvReservation.fromCursor(query);
                }
            } catch (Throwable th) {
                try {
                    query.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        }
        if (query != null) {
            query.close();
        }
        return mtvReservation;
    }

    /**
     * Returns whether a rearrange was marked since the last call and clears the flag, so the next
     * call returns false until markRearrangePending runs again.
     */
    public static boolean consumeRearrangePending() {
        boolean pending = rearrangePending;
        rearrangePending = false;
        return pending;
    }


    /**
     * Sorting by start time ascending makes the first matching row the earliest one; null is
     * returned when there is no cursor or no row.
     */
    static MtvReservation queryFirstReservation(Context context, String where) {
        Cursor query = context.getContentResolver().query(MtvReservation.CONTENT_URI, MtvReservation.PROJECTION, where, null, "epg_stime ASC");
        MtvReservation mtvReservation = null;
        if (query != null) {
            try {
                if (query.getCount() > 0) {
                    query.moveToFirst();
                    mtvReservation = MtvReservation.fromCursor(query);
                }
            } catch (Throwable th) {
                try {
                    query.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        }
        if (query != null) {
            query.close();
        }
        return mtvReservation;
    }


    static MtvReservation[] queryReservations(Context context, String where) {
        // All columns are fetched here, unlike the PROJECTION used for single lookups.
        Cursor query = context.getContentResolver().query(MtvReservation.CONTENT_URI, null, where, null, "epg_stime ASC");
        MtvReservation[] reservationArr = null;
        if (query != null) {
            try {
                int count = query.getCount();
                // Returns null rather than an empty array when nothing matches, so callers such as
                // getAllReservations must check for null.
                if (count > 0) {
                    reservationArr = new MtvReservation[count];
                    query.moveToFirst();
                    for (int i = 0; i < count; i++) {
                        reservationArr[i] = MtvReservation.fromCursor(query);
                        query.moveToNext();
                    }

                }
            } catch (Throwable th) {
                try {
                    query.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
        }
        if (query != null) {
            query.close();
        }
        return reservationArr;
    }

    /**
     * Checks run in order and the first failure wins: start not in the future, start more than
     * 604800000 ms (seven days) ahead, end before start, length over 14400000 ms (four hours),
     * then overlap. An end equal to the start passes. reservation2 is the entry being edited,
     * whose row is skipped in the overlap check; with no such entry the id is -1.
     */
    public static ManualReserveResult validateReservation(Context context, MtvReservation reservation, MtvReservation reservation2) {
        long i;
        Date date = new Date(System.currentTimeMillis());
        Date date2 = new Date(reservation.mTimeStart);
        Date date3 = new Date(reservation.mTimeEnd);
        if (date2.getTime() <= date.getTime()) {
            return ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_START_TIME_OLD;
        }
        if (date2.getTime() - date.getTime() > 604800000) {
            return ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_OVER_ONE_WEEK;
        }
        if (date3.before(date2)) {
            return ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_END_TIME_LESS_THAN_START_TIME;
        }
        if (date3.getTime() - date2.getTime() > 14400000) {
            return ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_DURATION_IS_TOO_LONG;
        }
        if (reservation2 != null) {
            i = reservation2.mUriId;
        } else {
            i = -1;
        }
        MtvReservation[] allReservations = getAllReservations(context);
        if (allReservations == null) {
            return ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_NONE;
        }
        // count pending reservations, other than the one being edited, whose time overlaps the new one
        return Arrays.stream(allReservations).filter(it -> {
            if (it.mResult == ReservationResult.RESERV_NOT_EXPIRE && i != it.mUriId) {
                // Overlap is start inside [it.start, it.end), end inside (it.start, it.end], or
                // the new range enclosing it. Against 10:00–11:00, a new 10:30–11:30 conflicts,
                // while 11:00–12:00 passes all three clauses and is allowed.
                if ((reservation.mTimeStart < it.mTimeStart || reservation.mTimeStart >= it.mTimeEnd) && (reservation.mTimeEnd > it.mTimeEnd || reservation.mTimeEnd <= it.mTimeStart) && (reservation.mTimeStart > it.mTimeStart || reservation.mTimeEnd < it.mTimeEnd)) {
                    return false;
                }
                return true;
            }
            return false;
        }).count() == 0 ? ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_NONE : ManualReserveResult.MANUAL_RESERVATION_FAIL_REASON_ALREADY_RESERVED;
    }

    public static void rearrangeReservations(Context context) {
        DebugLog.debug("MtvReserveManager", "reArrangeReservation");
        MtvReservation[] allReservations = getAllReservations(context);
        if (allReservations == null || allReservations.length < 1) {
            return;
        }
        // The time is read once so both passes use the same cut and each reservation falls into
        // exactly one of them.
        long currentTimeMillis = System.currentTimeMillis();
        // Unlike failExpiredReservations there is no grace period, and every past row is saved and
        // has its alarm cancelled, whatever its result.
        Arrays.stream(allReservations).filter(it -> it.mTimeStart <= currentTimeMillis).forEach(it -> {
            if (it.mResult == ReservationResult.RESERV_NOT_EXPIRE) {
                it.mResult = ReservationResult.RESERV_FAIL;
            }
            saveReservation(context, it);
            changeReservationAlarm(context, it.mTimeStart, it.mPch, AlarmAction.RESERVE_ALARM_JUST_CANCEL);
        });
        // Future rows are reset to pending even if they had failed, then saved and re-armed.
        Arrays.stream(allReservations).filter(it -> it.mTimeStart > currentTimeMillis).forEach(it -> {
            if (it.mResult != ReservationResult.RESERV_NOT_EXPIRE) {
                it.mResult = ReservationResult.RESERV_NOT_EXPIRE;
            }
            saveReservation(context, it);
            changeReservationAlarm(context, it.mTimeStart, it.mPch, AlarmAction.RESERVATION_ALARM_SET);
        });
    }

    public static void markRearrangePending() {
        rearrangePending = true;
    }

    /**
     * Copies the program's values into the reservation row with that id; if no such row exists
     * nothing is written.
     */
    public static void updateReservationProgram(Context context, MtvProgram program, int probableUriId) {
        MtvReservation reservation = getReservationById(context, probableUriId);
        Uri uri = null;
        if (reservation != null) {
            uri = reservation.getUri();
        }
        if (uri != null) {
            DebugLog.debug("MtvReserveManager", "update: update reserve uri=" + uri.toString());
            ContentValues program_values = program.getContentValues();
            context.getContentResolver().update(uri, program_values, null, null);
        }
    }

    /**
     * Without its own uri, a reservation with the same start time as a stored one updates that row
     * rather than adding a second.
     */
    public static void saveReservation(Context context, MtvReservation reservation) {
        Uri uri = reservation.getUri();
        if (uri == null) {
            MtvReservation oldReservation = MtvReservationManager.getReservationByStartTime(context, reservation.mTimeStart);
            if (oldReservation != null) {
                uri = oldReservation.getUri();
            }
        }
        if (uri == null) {
            DebugLog.debug("MtvReserveManager", "update: insert reserve");
            ContentValues values = reservation.getContentValues();
            context.getContentResolver().insert(MtvReservation.CONTENT_URI, values);
            return;
        }
        DebugLog.debug("MtvReserveManager", "update: update reserve uri=" + uri.toString());
        ContentValues values2 = reservation.getContentValues();
        // Observers are notified only when the update changed at least one row; the insert path
        // does not call notifyChange here.
        if (context.getContentResolver().update(uri, values2, null, null) > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

}
