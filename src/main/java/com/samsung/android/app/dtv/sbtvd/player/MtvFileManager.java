/*
 * Manages the storage of recorded TV files. It resolves an internal and an external (SD) storage
 * root, and seeds each SQLite database from a bundled raw resource. It also inserts and deletes
 * recording rows and builds a merged list of recordings from the internal database, GIFs in the
 * media store and the external database. The internal path fields are static state, rebuilt
 * together by initTvFiles. The external paths are recomputed from
 * ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD, which isExternalSdUsable overwrites. Listed
 * entries carry the positive rowid for internal rows, the negated rowid for external rows and 0
 * for GIFs, and deleteTvFile accepts those values back.
 */
package com.samsung.android.app.dtv.sbtvd.player;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.MtvInterface;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.system.MtvServiceUtils;
import com.samsung.android.app.dtv.sbtvd.task.BackgroundTask;
import com.samsung.android.dtv.sbtvd.BroadcastServiceException;
import com.samsung.android.dtv.sbtvd.ServiceContext;
import com.samsung.android.dtv.sbtvd.esg.TvFile;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;

public class MtvFileManager
{
    /**
     * Internal storage root. The static default holds until initTvFiles finds an internal media
     * directory, and the four derived fields below are recomputed from it there.
     */
    public static String baseDir;
    static
    {
        baseDir = "/storage/emulated/0/Android/media/com.samsung.android.app.dtv.sbtvd";
    }

    /**
     * The external-side paths are built on every call from the shared external root, so they
     * follow whatever isExternalSdUsable last wrote, unlike the cached internal fields below.
     */
    public static String getMobileTvDir()
    {
        return ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD + "/MobileTV";
    }

    public static String getVideosDir()
    {
        return ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD + "/MobileTV/Videos/";
    }

    public static String getThumbnailsDir()
    {
        return ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD + "/MobileTV/Videos/thumbnails/";
    }

    public static String mobileTvDir;
    /**
     * Static initializers run in textual order, so baseDir is already set here, and videosDir
     * below likewise sees mobileTvDir.
     */
    static
    {
        mobileTvDir = MtvFileManager.baseDir + "/MobileTV";
    }

    public static String videosDir;
    static
    {
        videosDir = MtvFileManager.mobileTvDir + "/Videos/";
    }

    public static String thumbnailsDir;
    static
    {
        thumbnailsDir = MtvFileManager.baseDir + "/MobileTV/Videos/thumbnails/";
    }

    /**
     * Insert, delete and list use this database for any recording whose path starts with baseDir.
     */
    public static String databasePath;
    static
    {
        databasePath = MtvFileManager.baseDir + "/MobileTV/tvfiles_database_ltn_v2.db";
    }

    /**
     * Newest first: the earlier of two files compares greater, so it sorts later. For example, a
     * 10:00 file against an 11:00 file returns 1, placing 10:00 after 11:00. Every element needs a
     * non-null creationTime.
     */
    private static final Comparator<TvFile> byCreationTimeDesc = (file1, file2) -> {
        if (file1.creationTime.before(file2.creationTime)) return 1;
        if (file1.creationTime.after(file2.creationTime)) return -1;
        return 0;
    };

    /**
     * Holds a RandomAccessFile opened on a recording path. A failed open leaves file null but
     * still records path, so close and getLength keep working while getFileDescriptor yields null.
     */
    public static class TvFileHandler
    {
        public String label;
        private RandomAccessFile file;
        public String path;

        /**
         * mode goes straight to RandomAccessFile, which rejects anything other than "r", "rw",
         * "rws" or "rwd" with IllegalArgumentException. Both open failures are logged, not thrown.
         */
        TvFileHandler(String path, String mode)
        {
            try
            {
                this.file = new RandomAccessFile(path, mode);
            }
            catch (FileNotFoundException | IllegalArgumentException e)
            {
                DebugLog.error("MtvFileManager", "TvFileHandler fail to create RandomAccessFile msg: " + e);
            }
            this.path = path;
        }

        /**
         * A close failure only prints a stack trace. The delete runs whether or not the close
         * succeeded or the file was ever opened.
         */
        public void close(boolean deleteFile)
        {
            RandomAccessFile f = file;
            if (f != null)
            {
                try
                {
                    f.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (deleteFile)
                new File(path).delete();
        }

        /**
         * Returns null when the file was never opened or getFD throws IOException.
         */
        public FileDescriptor getFileDescriptor()
        {
            return Optional.ofNullable(file)
                    .map(f -> { try { return f.getFD(); } catch (IOException e) { return null; } })
                    .orElse(null);
        }

        /**
         * Reads the size by path from the filesystem, not through the open handle, so a missing
         * file gives 0.
         */
        public long getLength()
        {
            return new File(path).length();
        }

        /**
         * Returns this so a label can be set in the same expression that opens the handler.
         */
        public TvFileHandler withLabel(String label)
        {
            this.label = label;
            return this;
        }
    }

    /**
     * The internal path fields are rebuilt from the media directory before anything is created.
     * mkdir creates only the MobileTV folder, not Videos or thumbnails. The database seeding runs
     * last because the internal copy is written into that folder.
     */
    public static void initTvFiles(Context context)
    {
        if (context == null)
        {
            DebugLog.error("MtvFileManager", "initTvFiles fail because of context is null");
            return;
        }

        File internalMediaDir = MtvServiceUtils.getInternalMediaDir(context);
        if (internalMediaDir != null)
        {
            baseDir = internalMediaDir.getAbsolutePath();
            mobileTvDir = baseDir + "/MobileTV";
            videosDir = mobileTvDir + "/Videos/";
            thumbnailsDir = baseDir + "/MobileTV/Videos/thumbnails/";
            databasePath = baseDir + "/MobileTV/tvfiles_database_ltn_v2.db";

            File mobileTvDirectory = new File(mobileTvDir);
            if (!mobileTvDirectory.exists())
                mobileTvDirectory.mkdir();
        }

        // When MtvServiceUtils.updateExternalSdPath returns true, the external MobileTV folder is
        // created under the current external root.
        if (MtvServiceUtils.updateExternalSdPath(context, true))
        {
            File externalDir = new File(getMobileTvDir());
            if (!externalDir.exists())
                externalDir.mkdir();
        }

        checkAndCopyDefaultDatabases(context);
    }

    /**
     * Seeds both databases from the same raw resource, but only where the file is missing; an
     * existing database is never overwritten. The internal copy goes into mobileTvDir and the
     * external copy, named external_tvfiles_v2.db, into the external root. Copy failures are
     * logged at info level and not rethrown.
     */
    public static void checkAndCopyDefaultDatabases(Context context)
    {
        File internalDbFile = new File(mobileTvDir, "tvfiles_database_ltn_v2.db");
        if (!internalDbFile.exists())
        {
            try (InputStream in = context.getResources().openRawResource(R.raw.tvfiles_database_ltn_v2);
                 FileOutputStream out = new FileOutputStream(internalDbFile))
            {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
            }
            catch (IOException e)
            {
                DebugLog.info("MtvFileManager", "fail to checkAndCopyDefaultDataBaseFile internal db");
            }
        }

        // isExternalSdUsable also refreshes the external root, so externalDbFile below is built
        // from the current path.
        if (!isExternalSdUsable(context))
            return;

        File externalDbFile = new File(ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD, "external_tvfiles_v2.db");
        if (!externalDbFile.exists())
        {
            try (InputStream in = context.getResources().openRawResource(R.raw.tvfiles_database_ltn_v2);
                 FileOutputStream out = new FileOutputStream(externalDbFile))
            {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
            }
            catch (IOException e)
            {
                DebugLog.info("MtvFileManager", "fail to checkAndCopyDefaultDataBaseFile external db");
            }
        }
    }

    /**
     * Never throws on a bad path: the returned handler may simply hold no open file.
     */
    public static TvFileHandler openTvFileHandler(String url, String mode)
    {
        return new TvFileHandler(url, mode);
    }

    /**
     * Deletes the row whose rowid equals file.index, so index must already be the positive rowid.
     * Only format 1 also removes the recording and its .thm thumbnail from disk; other formats
     * keep their files.
     */
    private static void deleteTvFileRecord(SQLiteDatabase database, TvFile file)
    {
        database.delete("tvfiles_dbtable", "rowid=" + file.index, null);
        DebugLog.debug("MtvFileManager", "deleteTvFile : " + file.filePath + " rowid=" + file.index);

        if (file.fileFormat == 1)
        {
            for (File f : new File[] { new File(getPreviewThumbnailPath(file.filePath)), new File(file.filePath) })
                if (f.exists())
                    f.delete();
        }
    }

    /**
     * Removes the recording, its .pco companion and its thumbnail, then its database row. The
     * row's database is chosen by path prefix, and the sign of rowid only reflects the sign
     * convention of the listing. For example, url ".../a.ets" outside baseDir with rowid -7
     * deletes a.ets, a.pco and a.thm, then row 7 of the external database.
     */
    public static void deleteTvFile(String url, int rowid)
    {
        if (url == null)
        {
            DebugLog.error("MtvFileManager", "deleteTvFile fail path is null");
            return;
        }

        for (File f : new File[] { new File(url), new File(url.replace(".ets", ".pco")), new File(getPreviewThumbnailPath(url)) })
            if (f.exists())
                f.delete();
        // A GIF of the media store (index 0) has no row; the media scanner drops its entry.
        if (rowid == 0)
            return;

        // Any path not under baseDir, including one under neither root, goes to the external
        // database.
        String dbPath = url.startsWith(baseDir) ? databasePath : getExternalDatabasePath();
        DebugLog.debug("MtvFileManager", "deleteTvFile dbPath : " + dbPath);

        SQLiteDatabase database;
        try
        {
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
        catch (SQLiteException e)
        {
            // The files are already gone at this point, so an open failure leaves an orphan row
            // and reaches the caller as BroadcastServiceException.
            throw new BroadcastServiceException("deleteTvFile fail to create db");
        }

        if (database == null)
            throw new BroadcastServiceException("deleteTvFile fail to create db");

        TvFile file = new TvFile();
        file.filePath = url;
        // Listing hands out negated rowids for external rows, so the magnitude restores the real
        // rowid.
        file.index = rowid < 0 ? -rowid : rowid;
        // Format 1 makes deleteTvFileRecord retry the file deletes, which find nothing since they
        // ran above.
        file.fileFormat = 1;

        deleteTvFileRecord(database, file);
        database.close();
    }

    /**
     * Returns at once; the insert runs as a BackgroundTask, and its outcome is only logged, never
     * reported to the caller.
     */
    public static void insertTvFile(TvFile tvfile)
    {
        new InsertTvFileTask().execute(new TvFile[] { tvfile });
    }

    private static class InsertTvFileTask extends BackgroundTask<TvFile, String>
    {
        @Override
        protected String doInBackground(TvFile[] tvFiles)
        {
            TvFile file = (tvFiles != null && tvFiles.length > 0) ? tvFiles[0] : null;
            if (file == null)
                return "The parameter is null";

            // Format and size of -1 count as unset and reject the insert.
            if (file.getChannelName() == null || file.getProgramName() == null
                    || file.getCreationTime() == null || file.getFilePath() == null
                    || file.getFileFormat() == -1 || file.getFileSize() == -1)
                return "insertTvFile the parameter is invalid";

            // Unlike deleteTvFile, a path under neither root is refused instead of going to the
            // external database.
            String dbPath;
            if (file.getFilePath().startsWith(baseDir))
                dbPath = databasePath;
            else if (file.getFilePath().startsWith(ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD))
                dbPath = getExternalDatabasePath();
            else
                dbPath = null;

            if (dbPath == null)
                return "insertTvFile db path is null check path " + file.getFilePath();

            SQLiteDatabase db;
            try
            {
                db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            }
            catch (SQLiteException e)
            {
                return "insertTvFile fail to openDatabase";
            }
            if (db == null)
                return "insertTvFile fail to openDatabase";

            // The twelve positional values must match the column order of tvfiles_dbtable as
            // shipped in the raw resource. The creation time is stored as epoch milliseconds,
            // which queryAvailableTvFiles reads back with getLong.
            String sql = "INSERT INTO tvfiles_dbtable VALUES (?,?,?,?,?,?,?,?,?,?,?,?);";
            db.execSQL(sql, new Object[] {
                    file.getChannelName(),
                    file.getProgramName(),
                    file.getFilePath(),
                    file.getPidOfVideo(),
                    file.getPidOfAudio(),
                    file.getPidOfPCR(),
                    file.getPidOfCC(),
                    file.getCreationTime().getTime(),
                    file.getDurationOfRecording(),
                    file.getFileFormat(),
                    file.getFileSize(),
                    file.getIsLATM() });
            db.close();
            return null;
        }

        @Override
        protected void onPostExecute(String errorMsg)
        {
            DebugLog.verbose("MtvFileManager", "insertTvFile result : " + (errorMsg == null ? "success" : errorMsg));
        }
    }

    private static String getExternalDatabasePath()
    {
        return ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD + "/external_tvfiles_v2.db";
    }

    /**
     * Merges the internal rows, the media-store GIFs and, when the SD is usable, the external
     * rows, pruning dead entries on the way. It is synchronized so two listings cannot prune the
     * same files and rows at once. It returns null instead of an empty array when nothing remains.
     */
    public static synchronized TvFile[] getAvailableTvFiles(Context context)
    {
        DebugLog.debug("MtvFileManager", "getAvailableTvFiles Start");
        // Reseeds a missing database first, so an open below normally finds a file, even if it is
        // an empty table.
        checkAndCopyDefaultDatabases(context);

        Vector<TvFile> uniqueFiles = new Vector<>();

        // Zero-byte files are deleted first, so their rows then fail the length check in
        // queryAvailableTvFiles and are removed.
        deleteZeroSizeFiles(videosDir);

        SQLiteDatabase internalDb;
        try
        {
            internalDb = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        }
        catch (SQLiteException e)
        {
            DebugLog.debug("MtvFileManager", "getAvailableTvFiles there is no TvFiles");
            internalDb = null;
        }
        if (internalDb != null)
        {
            uniqueFiles = queryAvailableTvFiles(internalDb, uniqueFiles, false);
            internalDb.close();
        }

        // The GIFs the app saved to the media store, by the columns saveGifToMediaStore writes. Their
        // index 0 is no rowid, so deleting one removes no TV-files row.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { "_data", "title", "datetaken" }, "mime_type=?", new String[] { "image/gif" }, null))
        {
            while (cursor != null && cursor.moveToNext())
            {
                TvFile file = new TvFile();
                file.filePath = cursor.getString(0);
                // The title is the saved "channel programme" name; the GIF maker's edit prefixes it
                // with the channel name, here none.
                file.channelName = "";
                file.programName = cursor.getString(1);
                // Shifted back by the zone and DST offsets, as recordings store their start time.
                Calendar cal = Calendar.getInstance();
                file.creationTime = new Date(cursor.getLong(2) - cal.get(Calendar.ZONE_OFFSET) - cal.get(Calendar.DST_OFFSET));
                file.fileFormat = 3;
                // A GIF whose file is gone or empty reads as length 0 and is skipped, while its
                // media-store entry is kept.
                file.fileSize = new File(file.filePath).length();
                if (file.fileSize != 0L)
                    uniqueFiles.add(file);
            }
        }

        // On this path and on the external open failure below, only internal records and GIFs are
        // returned, in the order read and unsorted. Sorting happens only after both databases are read.
        if (!isExternalSdUsable(context))
            return toTvFileArray(uniqueFiles);

        // The external Videos folder is pruned only after the SD is confirmed, because
        // getVideosDir depends on the root that isExternalSdUsable just set.
        deleteZeroSizeFiles(getVideosDir());

        SQLiteDatabase externalDb;
        try
        {
            externalDb = SQLiteDatabase.openDatabase(getExternalDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
        catch (SQLiteException e)
        {
            DebugLog.debug("MtvFileManager", "getAvailableTvFiles there is no TvFiles in sd card");
            return toTvFileArray(uniqueFiles);
        }
        if (externalDb != null)
        {
            uniqueFiles = queryAvailableTvFiles(externalDb, uniqueFiles, true);
            externalDb.close();
        }

        // The internal, GIF and external entries are interleaved by creation time, newest first.
        uniqueFiles.sort(byCreationTimeDesc);
        DebugLog.debug("MtvFileManager", "getAvailableTvFiles total count : " + uniqueFiles.size());
        return toTvFileArray(uniqueFiles);
    }

    /**
     * An empty vector gives null, not an empty array, so callers must check for null.
     */
    private static TvFile[] toTvFileArray(Vector<TvFile> files)
    {
        if (files.size() <= 0)
            return null;
        TvFile[] result = new TvFile[files.size()];
        files.copyInto(result);
        return result;
    }

    /**
     * Appends the valid rows to out and returns that same vector. In the same pass it deletes
     * every row whose file is missing or empty from db, so the query also writes to the database.
     */
    private static Vector<TvFile> queryAvailableTvFiles(SQLiteDatabase db, Vector<TvFile> out, boolean isExternal)
    {
        Cursor cursor = db.rawQuery("select rowid, * from tvfiles_dbtable", null);
        if (cursor != null)
        {
            // The "rowid" column is only present because the query selects rowid explicitly
            // alongside *.
            int iRowID = cursor.getColumnIndex("rowid");
            int iChName = cursor.getColumnIndex("chName");
            int iPName = cursor.getColumnIndex("proName");
            int iPath = cursor.getColumnIndex("fullFilePath");
            int iVPID = cursor.getColumnIndex("V_PID");
            int iAPID = cursor.getColumnIndex("A_PID");
            int iPCRPID = cursor.getColumnIndex("PCR_PID");
            int iCCPID = cursor.getColumnIndex("CC_PID");
            int iCreateTime = cursor.getColumnIndex("iCreateTime");
            int iDuration = cursor.getColumnIndex("iDuration");
            int iFileFormat = cursor.getColumnIndex("iFileFormat");
            int iFileSize = cursor.getColumnIndex("iFileSize");
            int iIsLatm = cursor.getColumnIndex("isLATM");

            if (cursor.moveToFirst())
            {
                do
                {
                    TvFile file = new TvFile();
                    // records from the external database carry negative indices
                    file.index = cursor.getInt(iRowID) * (isExternal ? -1 : 1);
                    file.channelName = cursor.getString(iChName);
                    file.programName = cursor.getString(iPName);
                    file.filePath = cursor.getString(iPath);
                    file.pidOfVideo = cursor.getInt(iVPID);
                    file.pidOfAudio = cursor.getInt(iAPID);
                    file.pidOfPCR = cursor.getInt(iPCRPID);
                    file.pidOfCC = cursor.getInt(iCCPID);
                    file.creationTime = new Date(cursor.getLong(iCreateTime));
                    file.durationOfRecording = cursor.getInt(iDuration);
                    file.fileFormat = cursor.getInt(iFileFormat);
                    file.fileSize = cursor.getLong(iFileSize);
                    file.isLATM = cursor.getInt(iIsLatm);

                    File physicalFile = new File(file.filePath);
                    boolean valid = physicalFile.exists() && physicalFile.length() != 0L;
                    if (valid)
                    {
                        out.add(file);
                    }
                    else
                    {
                        // The delete needs the real rowid. For example, external row 5 was set to
                        // -5 above and is flipped back to 5 here.
                        if (isExternal)
                            file.index = -file.index;
                        deleteTvFileRecord(db, file);
                    }
                }
                while (cursor.moveToNext());
            }
            DebugLog.debug("MtvFileManager", "_getAvailableTvFile count : " + out.size());
            cursor.close();
        }
        return out;
    }

    /**
     * As a side effect, it writes the external media directory into
     * ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD, which every external path method reads.
     * It returns false for a null context, a blocked SD or no external media directory.
     */
    public static boolean isExternalSdUsable(Context context)
    {
        if (context == null || ServiceContext.isBlockExternalSD(context))
            return false;
        File externalDir = MtvServiceUtils.getExternalMediaDir(context);
        if (externalDir != null)
        {
            ServiceContext.ONESEG_TV_FILE_DIRECTORY_EXTERNAL_SD = externalDir.getAbsolutePath();
            return true;
        }
        return false;
    }

    /**
     * Not recursive: only plain files directly inside dirPath are checked, and a missing directory
     * is ignored.
     */
    private static void deleteZeroSizeFiles(String dirPath)
    {
        File dir = new File(dirPath);
        if (!dir.isDirectory())
            return;

        Optional.ofNullable(dir.listFiles()).ifPresent(files -> {
            for (File f : files)
            {
                if (!f.isDirectory() && f.length() == 0L)
                {
                    if (!f.delete())
                        DebugLog.error("MtvFileManager", "fail to delete zero size file : " + f.getName());
                }
            }
        });
    }

    /**
     * Swaps the Videos directory for its thumbnails directory and the extension for .thm, checking
     * the internal directory first. For example, videosDir + "rec1.ets" becomes thumbnailsDir +
     * "rec1.thm". Both a slash and a dot past index 0 are needed to form the name.
     */
    private static String getPreviewThumbnailPath(String filePath)
    {
        String prefix = null;
        if (filePath.contains(videosDir))
            prefix = thumbnailsDir;
        else if (filePath.contains(getVideosDir()))
            prefix = getThumbnailsDir();

        String fileName = null;
        int lastSlash = filePath.lastIndexOf("/");
        int lastDot = filePath.lastIndexOf(".");
        if (lastSlash > 0 && lastDot > 0)
            fileName = filePath.substring(lastSlash + 1, lastDot) + ".thm";

        DebugLog.info("MtvFileManager", "getPreviewThumbnailPath orgPath = " + filePath + " thumbnail path" + prefix + fileName);
        return prefix + fileName;
    }

    /**
     * Inserts a pending media-store row, copies tempFile into it, clears the pending flag and
     * returns the row's _data path. storageType 0 targets a secondary volume when one exists. It
     * returns null when tempFile is absent or any step throws, and in those cases the inserted row
     * is removed.
     */
    public static String saveGifToMediaStore(Context context, File tempFile, MtvInterface.MtvFile mtvFile, int storageType)
    {
        // getAvailableTvFiles reads this title back as the programme name.
        final String displayName = mtvFile.mChName + " " + mtvFile.mProgramName;

        ContentValues values = new ContentValues();
        values.put("title", displayName);
        values.put("_display_name", displayName);
        values.put("description", displayName);
        values.put("mime_type", "image/gif");

        long currentTimeMillis = System.currentTimeMillis();
        // date_added and date_modified are in seconds, while datetaken is in milliseconds and is
        // what the listing reads as the creation time.
        values.put("date_added", currentTimeMillis / 1000L);
        values.put("date_modified", currentTimeMillis / 1000L);
        values.put("datetaken", currentTimeMillis);
        // MediaStore hides a pending item from other apps until the flag is cleared after the
        // copy.
        values.put("is_pending", true);

        ContentResolver resolver = context.getContentResolver();
        String filePath = null;
        Uri itemUri = null;

        try
        {
            Uri collectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (storageType == 0)
            {
                String volumeName = getExternalVolumeName(context);
                if (volumeName != null)
                    collectionUri = MediaStore.Images.Media.getContentUri(volumeName);
            }

            Uri inserted = resolver.insert(collectionUri, values);
            itemUri = inserted;

            if (tempFile != null && tempFile.exists())
            {
                try (FileInputStream fis = new FileInputStream(tempFile);
                     OutputStream fos = resolver.openOutputStream(itemUri))
                {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = fis.read(buffer)) > 0)
                        fos.write(buffer, 0, len);
                }

                // The update reuses the whole value set, so only is_pending changes in effect.
                values.put("is_pending", false);
                context.getContentResolver().update(itemUri, values, null, null);

                DebugLog.debug("MtvFileManager", "save gif by using MediaStore id " + ContentUris.parseId(itemUri));
                filePath = getFilePathFromDb(resolver, itemUri);
                // The temporary file is removed only after the copy and update succeed.
                tempFile.delete();
            }
            else
            {
                resolver.delete(itemUri, null, null);
            }
        }
        catch (Exception e)
        {
            if (itemUri != null)
                resolver.delete(itemUri, null, null);
            tempFile.delete();
        }

        return filePath;
    }

    /**
     * Keeps the last name that is not "external_primary", "external" or "internal", so a null
     * result leaves the default collection in use. With several such volumes, the pick follows the
     * set's iteration order.
     */
    private static String getExternalVolumeName(Context context)
    {
        String result = null;
        Set<String> volumes = MediaStore.getExternalVolumeNames(context);
        for (String v : volumes)
            if (!"external_primary".equals(v) && !"external".equals(v) && !"internal".equals(v))
                result = v;
        return result;
    }

    /**
     * Returns null when fileUri is null, no row matches or the query throws; the failure is
     * logged.
     */
    static String getFilePathFromDb(ContentResolver cr, Uri fileUri)
    {
        String path = null;
        if (fileUri != null)
        {
            String[] columns = { "_data" };
            try (Cursor cursor = cr.query(fileUri, columns, null, null, null))
            {
                if (cursor != null && cursor.moveToFirst())
                    path = cursor.getString(0);
            }
            catch (Exception e)
            {
                DebugLog.error("MtvFileManager", "getFilePathFromDB uri:" + fileUri + " column:_data e:" + e.toString());
            }
        }
        return path;
    }
}
