/*
 * Maintains the favorite backup table, keyed by physical channel and service ID, which holds
 * favorites while the channel table is cleared and rebuilt. saveBackup updates the row with the
 * same key or inserts a new one, and deleteFavoriteBackup removes rows by that key once a favorite
 * has been restored.
 */
package com.samsung.android.app.dtv.sbtvd.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

public class MtvFavoriteBackupManager {

    public static void deleteFavoriteBackup(Context context, int ch_pch, int ch_svcId) {
        final String selection = "ch_pch=" + ch_pch + " AND " +
                "ch_serviceID=" + ch_svcId;
        context.getContentResolver().delete(MtvProvider.MtvFavoriteBackup.BACKUP_CONTENT_URI,
                selection, null);
    }

    /**
     * Returns null instead of an empty array when no rows match or the cursor is null.
     */
    private static MtvProvider.MtvFavoriteBackup[] queryBackups(Context context, String selection) {
        MtvProvider.MtvFavoriteBackup[] backups = null;
        Cursor cursor = context.getContentResolver().query(MtvProvider.MtvFavoriteBackup.BACKUP_CONTENT_URI, null, selection, null, null);
        if (cursor != null) {
            try {
                int size = cursor.getCount();
                if (size > 0) {
                    backups = new MtvProvider.MtvFavoriteBackup[size];
                    for (int i = 0; i < size; i++) {
                        cursor.moveToNext();
                        backups[i] = MtvProvider.MtvFavoriteBackup.backupFromCursor(cursor);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return backups;
    }

    public static MtvProvider.MtvFavoriteBackup[] getAllBackups(Context context) {
        return queryBackups(context, null);
    }

    public static void saveBackup(Context context, MtvProvider.MtvChannel channel){
        String selection = "ch_pch=" + channel.physicalChannel + " AND " +
                "ch_serviceID=" + channel.serviceId;
        // Only the first row with the same key is updated; if there is none, or its uri is null, a
        // new row is inserted.
        MtvProvider.MtvFavoriteBackup[] array = queryBackups(context, selection);
        Uri uri = null;

        if (array != null && array.length > 0) {
            MtvProvider.MtvFavoriteBackup b = array[0];
            uri = b.getUri();
        }

        if (uri == null) {
            DebugLog.debug("MtvFavoriteBackupManager", "update: insert channel " + channel);
            ContentValues values = channel.toContentValues();
            context.getContentResolver().insert(MtvProvider.MtvFavoriteBackup.BACKUP_CONTENT_URI, values);
        } else {
            DebugLog.debug("MtvFavoriteBackupManager", "update: update channel uri=" + uri.toString());
            ContentValues values = channel.toContentValues();
            context.getContentResolver().update(uri, values, null, null);
        }
    }
}
