/*
 * Keeps the provider's channel table in step with saves and user actions, and answers lookups
 * against it. The save paths first fill empty names. They then match each channel against the
 * favorite backup table, so a favorite kept through clearChannels is restored and its backup row
 * removed. clearChannels copies favorite rows into that backup table before wiping the channels,
 * so it has to run before new channels are saved if favorites are to survive. Lookups build SQL
 * selections on the ch_ columns and turn the first row, or all rows, of a cursor into channel
 * objects, closing each cursor in a finally block.
 */
package com.samsung.android.app.dtv.sbtvd.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Optional;

public class MtvChannelManager {

    private static final String TAG = "MtvChannelManager";

    /**
     * Stores the enum ordinal in ch_fav, so the stored number depends on the constant order of
     * ChannelFavoriteState; a null uri returns without touching the provider.
     */
    public static void updateFavoriteState(
            Context context, Uri uri, MtvProvider.MtvChannel.ChannelFavoriteState state) {
        if (uri == null) return;
        final ContentValues values = new ContentValues();
        values.put("ch_fav", state.ordinal());
        context.getContentResolver().update(uri, values, null, null);
    }

    public static void saveChannel(Context context, MtvProvider.MtvChannel channel) {
        // Only an empty name is replaced with the no_name string; a null name is left as it is.
        if (channel.name != null && channel.name.length() <= 0) {
            channel.name = context.getResources().getString(R.string.no_name);
        }
        // A channel with no uri of its own is matched to an existing row on the same physical
        // channel, so saving it again updates that row instead of adding another one.
        Uri uri = channel.getUri();
        if (uri == null) {
            MtvProvider.MtvChannel oldChn = getByPhysicalChannel(context, channel.physicalChannel);
            if (oldChn != null) {
                uri = oldChn.getUri();
            }
        }
        // A backup that equals the channel turns it back into a favorite and is then deleted, so
        // each backup restores a favorite once. The state is set before toContentValues below, so
        // it is written with the row.
        MtvProvider.MtvFavoriteBackup[] backups = MtvFavoriteBackupManager.getAllBackups(context);
        if (backups != null) {
            Arrays.stream(backups).filter(backup -> backup.equals(channel)).findAny()
                    .ifPresent(
                            backup -> {
                                channel.setFavoriteState(
                                        MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET);
                                MtvFavoriteBackupManager.deleteFavoriteBackup(
                                        context, backup.physicalChannel, backup.serviceId);
                            });
        }
        // Insert when no row was found by uri or by physical channel; otherwise overwrite that row
        // with all of the channel's values.
        if (uri == null) {
            DebugLog.debug(TAG, "update: insert channel " + channel);
            ContentValues values = channel.toContentValues();
            context.getContentResolver().insert(MtvProvider.MtvChannel.CONTENT_URI, values);
        } else {
            DebugLog.debug(TAG, "update: update channel uri=" + uri.toString());
            ContentValues values = channel.toContentValues();
            context.getContentResolver().update(uri, values, null, null);
        }
    }

    public static void deleteChannel(Context context, long id) {
        Uri uri = ContentUris.withAppendedId(MtvProvider.MtvChannel.CONTENT_URI, id);
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * A null uri means the whole channel table.
     */
    public static void deleteChannels(Context context, Uri uri) {
        if (uri == null) {
            uri = MtvProvider.MtvChannel.CONTENT_URI;
        }
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Deletes the channel, then picks a replacement. A sub channel (type 2) gets any sub channel;
     * any other type gets a main channel with the same virtual channel number. Returns null when
     * the channel is null or its id is negative.
     */
    public static MtvProvider.MtvChannel removeAndFindReplacement(Context context, MtvProvider.MtvChannel channel) {
        MtvProvider.MtvChannel alternative = null;
        if (channel != null && channel.id >= 0) {
            deleteChannel(context, channel.id);
            String selection = null;
            if (channel.type == 2) {
                selection = "ch_type=2";
            } else {
                selection = "ch_vch=" + channel.virtualChannel + " AND ch_type=1";
            }
            Cursor cursor = context.getContentResolver().query(MtvProvider.MtvChannel.CONTENT_URI,
                    MtvProvider.MtvChannel.PROJECTION, selection, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    alternative = MtvProvider.MtvChannel.fromCursor(cursor);
                }
            } finally {
                if (cursor != null) cursor.close();
            }
            // if alternative is not found, choose first channel
            if (channel.type != 2 && alternative == null) {
                alternative = getFirstChannel(context, 1);
            }
        }
        return alternative;
    }

    /**
     * Each favorite channel is stored in the backup table marked FAVORITE_SET_NOT_FOUND before all
     * channels are deleted; saveChannel or saveChannels turns it back into a favorite when an
     * equal channel is saved again.
     */
    public static void clearChannels(Context context) {
        MtvProvider.MtvFavoriteBackup[] backups = getFavoriteBackups(context);
        if (backups != null) {
            Arrays.stream(backups).forEach(backup -> {
                backup.setFavoriteState(MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND);
                MtvFavoriteBackupManager.saveBackup(context, backup);
            });
        }
        deleteChannels(context, null);
    }

    /**
     * Returns the first matching row or null; with several rows on one physical channel, only the
     * first one returned is used.
     */
    public static MtvProvider.MtvChannel getByPhysicalChannel(Context context, int pch) {
        final String selection = "ch_pch=" + pch;

        Cursor cursor = context.getContentResolver()
                .query(MtvProvider.MtvChannel.CONTENT_URI, MtvProvider.MtvChannel.PROJECTION, selection, null,
                        null);
        MtvProvider.MtvChannel channel = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                channel = MtvProvider.MtvChannel.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return channel;
    }

    public static MtvProvider.MtvChannel getByName(Context context, String chName) {
        // The name is passed as a bound argument, so quotes in it need no escaping.
        final String selection = "ch_name=?";

        Cursor cursor = context.getContentResolver()
                .query(MtvProvider.MtvChannel.CONTENT_URI, MtvProvider.MtvChannel.PROJECTION, selection, new String[] { chName }, null);
        MtvProvider.MtvChannel channel = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                channel = MtvProvider.MtvChannel.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return channel;
    }

    /**
     * Returns the first row matching the selection. When none matches but more than one channel
     * exists, it falls back to getFirstChannel with no type filter; a null cursor gives null.
     */
    private static MtvProvider.MtvChannel queryFirstChannel(Context context, String selection) {
        MtvProvider.MtvChannel channel = null;
        Cursor cursor = context.getContentResolver().query(MtvProvider.MtvChannel.CONTENT_URI, null, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) channel = MtvProvider.MtvChannel.fromCursor(cursor);
                } else {
                    if (MtvChannelManager.getChannelCount(context) > 1) channel = MtvChannelManager.getFirstChannel(context);
                }
            } finally {
                cursor.close();
            }
        }
        return channel;
    }

    /**
     * Fills an array sized from getCount, stepping with moveToNext from the position before the
     * first row; no rows or a null cursor give null rather than an empty array.
     */
    private static MtvProvider.MtvChannel[] queryChannels(Context context, String selection) {
        MtvProvider.MtvChannel[] channels = null;
        Cursor cursor = context.getContentResolver().query(MtvProvider.MtvChannel.CONTENT_URI, null, selection, null, null);
        if (cursor != null) {
            try {
                int size = cursor.getCount();
                if (size > 0) {
                    channels = new MtvProvider.MtvChannel[size];
                    for (int i = 0; i < size; i++) {
                        cursor.moveToNext();
                        channels[i] = MtvProvider.MtvChannel.fromCursor(cursor);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return channels;
    }

    /**
     * Reads the channels marked as favorite as backup entries.
     */
    static MtvProvider.MtvFavoriteBackup[] getFavoriteBackups(Context context) {
        // ch_fav holds the ordinal written by updateFavoriteState, so only rows in the
        // FAVORITE_SET state are read.
        String selection =
                "ch_fav="
                        + MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET.ordinal();

        Cursor cursor =
                context.getContentResolver()
                        .query(MtvProvider.MtvChannel.CONTENT_URI, null, selection, null, null);
        MtvProvider.MtvFavoriteBackup[] backups = null;
        if (cursor != null) {
            try {
                int count = cursor.getCount();
                if (count > 0) {
                    backups = new MtvProvider.MtvFavoriteBackup[count];
                    // Rows are read from the first position onward; the move after the last row
                    // only leaves the cursor past the end.
                    cursor.moveToFirst();
                    for (int i = 0; i < count; i++) {
                        backups[i] = MtvProvider.MtvFavoriteBackup.backupFromCursor(cursor);
                        cursor.moveToNext();
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return backups;
    }

    public static MtvProvider.MtvChannel[] getAllChannels(Context context) {
        return queryChannels(context, null);
    }


    public static int getChannelCount(Context context) {
        return MtvProvider.queryCount(MtvProvider.MtvChannel.CONTENT_URI, context, null, null);
    }

    /**
     * Gets the first channel in sort order, optionally filtered by channel type.
     *
     * @return the first channel, or null if there is none.
     */
    public static MtvProvider.MtvChannel getFirstChannel(Context context, int... filterChannelType) {
        // Reads every matching row into a list and sorts it by the channel type's natural
        // ordering, so the result is chosen by that ordering rather than by row order.
        MtvProvider.MtvChannel channel = null;
        String selection = null;
        if (filterChannelType != null && filterChannelType.length > 0) {
            int channelType = filterChannelType[0];
            // Type 1 also takes sub channels whose physical channel is below 256, the same set
            // getVisibleChannels shows when seamless change is off; any other type is matched
            // exactly.
            if (channelType == 1) {
                selection = "(ch_type=1 OR (ch_type=2 AND ch_pch<256))";
            } else {
                selection = "ch_type=" + channelType;
            }
        }
        ArrayList<MtvProvider.MtvChannel> channelList = new ArrayList<>();
        Cursor cursor = context.getContentResolver()
                .query(MtvProvider.MtvChannel.CONTENT_URI, null, selection, null, null);
        try {
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        cursor.moveToNext();
                        channelList.add(MtvProvider.MtvChannel.fromCursor(cursor));
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Collections.sort(channelList);
        if (!channelList.isEmpty()) {
            channel = channelList.get(0);
        }
        return channel;
    }

    /**
     * Finds the parent of a sub channel: the channel whose physical channel
     * number is the low byte of the sub channel's physical channel number.
     */
    public static MtvProvider.MtvChannel findParentChannel(Context context, MtvProvider.MtvChannel curChannel) {
        MtvProvider.MtvChannel parent = null;
        if (curChannel != null
                && curChannel.physicalChannel != -1
                && curChannel.type == 2) {
            // Returns null unless the channel is type 2 with a physical channel other than -1.
            // Example: sub channel physical number 0x0115 (277) gives 0x15 (21), and the channel
            // on physical channel 21 is looked up.
            int parentChannelId = (curChannel.physicalChannel & 0xFF);
            parent = getByPhysicalChannel(context, parentChannelId);
        }
        return parent;
    }

    /** Finds the sub channel sharing the virtual channel number of a main channel. */
    public static MtvProvider.MtvChannel findSubChannel(Context context, MtvProvider.MtvChannel parentChannel) {
        MtvProvider.MtvChannel channel = null;
        // Only type 1 channels with a physical channel other than -1 are searched; otherwise null
        // is returned.
        if (parentChannel != null
                && parentChannel.physicalChannel != -1
                && parentChannel.type == 1) {
            // only channels with a zero high byte can have a sub channel
            if (((parentChannel.physicalChannel & 0xFF00) >> 8) == 0) {
                // Physical channel 21 passes the check above, since (21 & 0xFF00) >> 8 is 0, while
                // 277 (0x0115) gives 1 and is skipped; the first type 2 row with the same virtual
                // channel is returned.
                String selection =
                        "ch_vch="
                                + parentChannel.virtualChannel
                                + " AND ch_type=2";
                Cursor cursor = context.getContentResolver()
                        .query(MtvProvider.MtvChannel.CONTENT_URI, null, selection, null, null);
                try {
                    if (cursor != null && cursor.getCount() >= 1) {
                        cursor.moveToFirst();
                        channel = MtvProvider.MtvChannel.fromCursor(cursor);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return channel;
    }

    public static MtvProvider.MtvChannel nextChannel(Context context, MtvProvider.MtvChannel curChannel) {
        MtvProvider.MtvChannel nextChannel = null;
        // The incremented id is written back into curChannel, so the caller's object changes even
        // when nothing is found.
        if (curChannel != null && curChannel.id != -1) {
            long id = curChannel.id;
            id = id + 1;
            curChannel.id = id;
            int chTotal = getChannelCount(context);
            // The id wraps to 1 once it passes the row count. With 5 channels and current id 5 the
            // query is _id=1; with id 3 it is _id=4. An id with no row falls through to
            // queryFirstChannel's fallback.
            final String selection =
                    "_id="
                            + ((id <= chTotal) ? id : 1);

            nextChannel = queryFirstChannel(context, selection);
        }

        return nextChannel;
    }


    /**
     * Counts the channels returned by {@link #getVisibleChannels(Context)}.
     * @param context application context
     * @return The count of these channels, or 0 if there are none.
     */
    public static int countVisibleChannels(Context context) {
        // getVisibleChannels returns null for a null context or no rows, which Optional maps to 0.
        return Optional.ofNullable(getVisibleChannels(context))
                .map(array -> array.length)
                .orElse(0);
    }

    public static boolean hasVisibleChannels(Context context) {
        return countVisibleChannels(context) > 0;
    }

    public static MtvProvider.MtvChannel[] getVisibleChannels(Context context) {
        if (context == null) {
            return null;
        }
        String selection;
        // The seamless-change preference decides which set of channels counts as visible.
        if (AppPreferences.obtain(context).isSeamlessChangeOn()) {
            // sub channels only
            selection = "ch_type=2";
        } else {
            // main channels and sub channels on a physical channel below 256
            selection = "ch_type=1 OR (ch_type=2 AND ch_pch<256)";
        }
        return queryChannels(context, selection);
    }

    /**
     * Uses the same name and favorite-restore steps as saveChannel, but every channel is bulk
     * inserted without looking up an existing row on the same physical channel.
     */
    public static void saveChannels(Context context, MtvProvider.MtvChannel[] channels) {
        Arrays.stream(channels).forEach(c -> {
            if (c.name != null && c.name.length() <= 0) {
                c.name = context.getResources().getString(R.string.no_name);
            }
        });
        MtvProvider.MtvFavoriteBackup[] backups = MtvFavoriteBackupManager.getAllBackups(context);
        if (backups != null) {
            Arrays.stream(channels).forEach(c -> Arrays.stream(backups).filter(backup -> backup.equals(c)).findAny()
                    .ifPresent(
                            backup -> {
                                c.setFavoriteState(
                                        MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET);
                                MtvFavoriteBackupManager.deleteFavoriteBackup(
                                        context, backup.physicalChannel, backup.serviceId);
                            }));
        }

        // An empty array writes nothing, though the backups above are still read.
        if (channels.length > 0) {
            final ContentValues[] contents = new ContentValues[channels.length];
            for (int i = 0; i < channels.length; ++i) {
                contents[i] = channels[i].toContentValues();
            }
            context.getContentResolver().bulkInsert(MtvProvider.MtvChannel.CONTENT_URI, contents);
        }
    }

    /**
     * Orders FAVORITE_SET_NOT_FOUND channels last, then FAVORITE_SET channels before the rest,
     * then by virtual and physical channel ascending. Example: a favorite on virtual channel 9
     * sorts before a non-favorite on 2, and two non-favorites on virtual channel 5 with physical
     * channels 21 and 277 sort 21 first.
     */
    public static final Comparator<MtvProvider.MtvChannel> CHANNEL_ORDER = (a, b) -> {
        // channels whose favorite was not found go to the bottom
        if (a.getFavoriteState() == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND && b.getFavoriteState() != MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND) return 1;
        if (a.getFavoriteState() != MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND && b.getFavoriteState() == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET_NOT_FOUND) return -1;
        boolean aSet = a.getFavoriteState() == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET;
        boolean bSet = b.getFavoriteState() == MtvProvider.MtvChannel.ChannelFavoriteState.FAVORITE_SET;
        if (aSet && !bSet) return -1;
        if (!aSet && bSet) return 1;
        if (a.virtualChannel > b.virtualChannel) return 1;
        if (a.virtualChannel < b.virtualChannel) return -1;
        return Integer.compare(a.physicalChannel, b.physicalChannel);
    };

}
