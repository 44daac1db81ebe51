/*
 * Stores TV watch history in a SQLite database with two tables, a per-session watching log and a
 * most-watched list, and serves them as a content provider. Each URI maps to a code from 1 to 5,
 * and insert, query, update and delete pick the table from that code; item URIs add an _id filter
 * taken from the path. Writes notify observers of the URI. WatchingLogUpserter works through the
 * ContentResolver: it finds a row with the same channel, name and date and adds to its duration,
 * or inserts a new row. The database helper is one lazily created instance, and it seeds five
 * placeholder most-watched rows when the file is first created.
 */
package com.samsung.android.app.dtv.sbtvd.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.samsung.android.app.dtv.sbtvd.log.DebugLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class MtvWatchLogProvider extends ContentProvider {
  /**
   * Codes: 1 is the whole log, 2 is one log row by numeric id, 3 is the whole most-watched table,
   * 4 is one of its rows, and 5 is the row count; "#" matches only digits, so "mostwatched/count"
   * reaches code 5, not 4.
   */
  private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  static {
    uriMatcher.addURI("com.samsung.android.app.dtv.sbtvd.watchlog", "watchinglog", 1);
    uriMatcher.addURI("com.samsung.android.app.dtv.sbtvd.watchlog", "watchinglog/#", 2);
    uriMatcher.addURI("com.samsung.android.app.dtv.sbtvd.watchlog", "mostwatched", 3);
    uriMatcher.addURI("com.samsung.android.app.dtv.sbtvd.watchlog", "mostwatched/#", 4);
    uriMatcher.addURI("com.samsung.android.app.dtv.sbtvd.watchlog", "mostwatched/count", 5);
  }

  private SQLiteOpenHelper dbHelper = null;
  /**
   * Set only in onCreate; the upserter methods return at once while it is false, so logging works
   * only after this provider has been created in the process.
   */
  public static boolean loggingEnabled = false;

  @Override
  public boolean onCreate() {
    loggingEnabled = true;
    dbHelper = WatchLogDbHelper.getInstance(getContext());
    return true;
  }

  @Override
  public String getType(Uri uri) {
    // Code 5 has no MIME type and, like an unmatched URI, yields null.
    switch (uriMatcher.match(uri)) {
      case 1:
        return "com.samsung.android.app.dtv.sbtvd.dir/watchlog";
      case 2:
        return "com.samsung.android.app.dtv.sbtvd.item/watchlog";
      case 3:
        return "com.samsung.android.app.dtv.sbtvd.dir/mostwatched";
      case 4:
        return "com.samsung.android.app.dtv.sbtvd.item/mostwatched";
      default:
        return null;
    }
  }

  @Override
  public Uri insert(Uri uri, ContentValues initialValues) {
    Uri row = null;
    String table;
    long rowId;

    // Validate the requested uri
    int match = uriMatcher.match(uri);
    switch (match) {
      case 1:
        row = WatchingLogColumns.CONTENT_URI;
        table = "watchinglog";
        break;

      case 3:
        row = MostWatchedColumns.CONTENT_URI;
        table = "mostwatched";
        break;

      default:
        return null;
    }

    // Works on a copy so the caller's ContentValues are left unchanged.
    ContentValues values =
        (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();

    SQLiteDatabase db = null;
    try {
      db = dbHelper.getWritableDatabase();
      db.beginTransaction();

      rowId = db.insert(table, null, values);

      // Marked successful before rowId is checked; a failed insert returns -1 and writes nothing,
      // so committing is harmless.
      db.setTransactionSuccessful();

      // With rowId 7 on code 1 the result is .../watchinglog/7, and observers of that row URI are
      // notified.
      if (rowId > 0) {
        row = ContentUris.withAppendedId(row, rowId);
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(row, null);

        return row;
      }
    } catch (SQLiteException e) {
      DebugLog.errorWithThrowable("MtvWatchLogProvider", e.getMessage(), e);
    } finally {
      if (db != null) {
        // Commits when setTransactionSuccessful was reached and rolls back when an exception came
        // first.
        db.endTransaction();
      }
    }
    // Reached for a -1 rowId or a logged SQLiteException.
    return null;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    String defaultSortOrder = null;

    // Validate the requested uri
    switch (uriMatcher.match(uri)) {
      case 1:
        qb.setTables("watchinglog");
        qb.setProjectionMap(WatchingLogColumns.projectionMap);
        // A null projection becomes the full column list, and the projection map limits the names
        // the builder accepts.
        if (projection == null) {
          projection = WatchingLogColumns.DEFAULT_PROJECTION;
        }
        defaultSortOrder = "ch_pch ASC";
        break;

      case 3:
        qb.setTables("mostwatched");
        qb.setProjectionMap(MostWatchedColumns.projectionMap);
        if (projection == null) {
          projection = MostWatchedColumns.DEFAULT_PROJECTION;
        }
        defaultSortOrder = "_id ASC";
        break;

      // The count path skips the builder and returns a one-row, one-column cursor; the selection
      // text is appended as is and selectionArgs fill its ? placeholders.
      case 5:
        String sql = TextUtils.isEmpty(selection)
            ? "SELECT count(*) FROM mostwatched"
            : "SELECT count(*) FROM mostwatched WHERE " + selection;
        return dbHelper.getReadableDatabase().rawQuery(sql, selectionArgs);

      default:
        // Item codes 2 and 4 have no query case and land here with unknown URIs.
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    // A caller's sortOrder always replaces the table default.
    String orderBy = (sortOrder == null) ? defaultSortOrder : sortOrder;
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor c = null;

    if (db != null) {
      c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
      if (c != null) {
        // Lets cursor holders observe this URI, which insert, update and delete notify.
        c.setNotificationUri(getContext().getContentResolver(), uri);
      }
    }

    return c;
  }

  @Override
  public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
    String finalWhere;
    int count = 0;
    try {
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      int match = uriMatcher.match(uri);
      switch (match) {
        case 1:
          count = db.update("watchinglog", values, where, whereArgs);
          break;

        case 2:
          // For .../watchinglog/12 with where "date=5" the path segments are [watchinglog, 12],
          // giving "_id=12 AND (date=5)"; whereArgs still bind only to the caller's part.
          finalWhere = "_id=" + uri.getPathSegments().get(1)
              + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
          count = db.update("watchinglog", values, finalWhere, whereArgs);
          break;

        case 3:
          count = db.update("mostwatched", values, where, whereArgs);
          break;

        case 4:
          finalWhere = "_id=" + uri.getPathSegments().get(1)
              + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
          count = db.update("mostwatched", values, finalWhere, whereArgs);
          break;

        default:
          throw new IllegalArgumentException("Unknown URI " + uri);
      }
    } catch (SQLiteException e) {
      DebugLog.errorWithThrowable("MtvWatchLogProvider", e.getMessage(), e);
      count = 0;
    }

    // Observers are told only when at least one row changed.
    if (count > 0) {
      ContentResolver resolver = getContext().getContentResolver();
      resolver.notifyChange(uri, null);
    }

    return count;
  }

  @Override
  public int delete(Uri uri, String where, String[] whereArgs) {
    int count = 0;
    String finalWhere;
    SQLiteDatabase db = null;

    try {
      db = dbHelper.getWritableDatabase();
      // The delete runs in a transaction, so a SQLite error or an unknown URI leaves it rolled
      // back by the finally block.
      db.beginTransaction();

      int match = uriMatcher.match(uri);
      switch (match) {
        case 1:
          count = db.delete("watchinglog", where, whereArgs);
          break;

        case 2:
          finalWhere = "_id=" + uri.getPathSegments().get(1)
              + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
          count = db.delete("watchinglog", finalWhere, whereArgs);
          break;

        case 3:
          count = db.delete("mostwatched", where, whereArgs);
          break;

        case 4:
          finalWhere = "_id=" + uri.getPathSegments().get(1)
              + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
          count = db.delete("mostwatched", finalWhere, whereArgs);
          break;

        default:
          throw new IllegalArgumentException("Unknown URI " + uri);
      }

      // Reached only after a matched delete; otherwise endTransaction rolls back.
      db.setTransactionSuccessful();
    } catch (SQLiteException e) {
      DebugLog.errorWithThrowable("MtvWatchLogProvider", e.getMessage(), e);
    } finally {
      if (db != null) {
        db.endTransaction();
      }
    }

    // Notification is sent whatever the count, including 0 or after a logged error.
    ContentResolver resolver = getContext().getContentResolver();
    resolver.notifyChange(uri, null);

    return count;
  }

  /**
   * One watchinglog row as an object, plus the URI and column constants used by the provider; a
   * rowId of -1 means the object was not read from the table.
   */
  public static class WatchingLogColumns implements BaseColumns {
    private long rowId;
    private int channel;
    public String channelName;
    private long date;
    private int duration;

    public WatchingLogColumns() {
      this.rowId = -1;
      this.channel = -1;
      this.date = 0L;
      this.duration = 0;
    }

    /**
     * Defaults are set first and then overwritten; rowId stays -1 because a new entry has no row
     * yet.
     */
    public WatchingLogColumns(
        int channel2, String channelName2, long date2, int duration2) {
      this.rowId = -1;
      this.channel = -1;
      this.date = 0L;
      this.duration = 0;

      this.channel = channel2;
      this.channelName = channelName2;
      this.date = date2;
      this.duration = duration2;
    }

    /**
     * Reads by position, so the cursor must have the DEFAULT_PROJECTION order: _id, ch_pch,
     * ch_name, date, duration.
     */
    public static WatchingLogColumns fromCursor(Cursor c) {
      WatchingLogColumns columns = new WatchingLogColumns();
      columns.rowId = c.getLong(0);
      columns.channel = c.getInt(1);
      columns.channelName = c.getString(2);
      columns.date = c.getLong(3);
      columns.duration = c.getInt(4);
      return columns;
    }

    /**
     * _id is left out so SQLite assigns it on insert; a null name is left out so the column keeps
     * NULL.
     */
    public ContentValues toValues() {
      ContentValues values = new ContentValues();
      values.put("ch_pch", channel);
      if (channelName != null) {
        values.put("ch_name", channelName);
      }
      values.put("date", date);
      values.put("duration", duration);

      return values;
    }

    /**
     * Gives the item URI (code 2) only for rows read through fromCursor, and null otherwise.
     */
    public Uri getUri() {
      if (rowId != -1) {
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
      }
      return null;
    }

    public static final Uri CONTENT_URI = Uri.parse(
        "content://com.samsung.android.app.dtv.sbtvd.watchlog/watchinglog");
    public static final String[] DEFAULT_PROJECTION = new String[] {
        _ID, "ch_pch", "ch_name", "date", "duration"};
    /**
     * Identity map handed to SQLiteQueryBuilder in query; only these five names are accepted as
     * projection columns.
     */
    private static HashMap<String, String> projectionMap;
    static {
      projectionMap = new HashMap<>();
      projectionMap.put(_ID, _ID);
      projectionMap.put("ch_pch", "ch_pch");
      projectionMap.put("ch_name", "ch_name");
      projectionMap.put("date", "date");
      projectionMap.put("duration", "duration");
    }
  }

  /**
   * One mostwatched row as an object; rowId stays -1 because no code path reads these rows back
   * into it.
   */
  public static class MostWatchedColumns implements BaseColumns {
    private long rowId;
    private int channel;
    private String channelName;
    private int weightedDuration;

    MostWatchedColumns(int channel, String channelName, int duration) {
      super();
      this.rowId = -1;
      this.channel = -1;
      this.weightedDuration = 0;

      this.channel = channel;
      this.channelName = channelName;
      this.weightedDuration = duration;
    }

    /**
     * Same rules as the log row: no _id, and the name only when non-null.
     */
    ContentValues toValues() {
      ContentValues values = new ContentValues();
      values.put("ch_pch", channel);
      if (channelName != null) {
        values.put("ch_name", channelName);
      }
      values.put("weighted_duration", weightedDuration);
      return values;
    }

    public static final Uri CONTENT_URI = Uri.parse(
        "content://com.samsung.android.app.dtv.sbtvd.watchlog/mostwatched");
    static final String[] DEFAULT_PROJECTION = new String[] {
        _ID, "ch_pch", "ch_name", "weighted_duration"};
    private static HashMap<String, String> projectionMap;
    static {
      projectionMap = new HashMap<>();
      projectionMap.put(_ID, _ID);
      projectionMap.put("ch_pch", "ch_pch");
      projectionMap.put("ch_name", "ch_name");
      projectionMap.put("weighted_duration", "weighted_duration");
    }
  }

  /**
   * Shared database helper; getInstance keeps the first instance it builds, together with the
   * Context it was given.
   */
  protected static class WatchLogDbHelper extends SQLiteOpenHelper {
    private static WatchLogDbHelper instance = null;

    public static WatchLogDbHelper getInstance(Context context) {
      if (instance == null) {
        instance = new WatchLogDbHelper(context);
      }
      return instance;
    }

    private WatchLogDbHelper(Context context) {
      // File name and schema version 1 passed to SQLiteOpenHelper.
      super(context, "mtv_watch_log.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE " + "watchinglog" + " ("
          + "_id INTEGER PRIMARY KEY," + "ch_pch INTEGER," + "ch_name TEXT,"
          + "date INTEGER DEFAULT 0," + "duration INTEGER DEFAULT 0);");

      db.execSQL("CREATE TABLE " + "mostwatched" + " ("
          + "_id INTEGER PRIMARY KEY," + "ch_pch INTEGER," + "ch_name TEXT,"
          + "weighted_duration INTEGER DEFAULT 0);");

      // Runs only inside onCreate, so the placeholder rows are written once, when the file is
      // first made.
      seedMostWatched(db);
    }

    /**
     * Inserts five identical rows from EntryOrdering.defaultRecord (ch_pch -1, ch_name "",
     * weighted_duration 0) in one transaction; an error is logged and the transaction rolls back.
     */
    private void seedMostWatched(SQLiteDatabase db) {
      try {
        db.beginTransaction();
        for (int i = 0; i < 5; i++) {
          db.insert("mostwatched", null, EntryOrdering.defaultRecord.toValues());
        }
        db.setTransactionSuccessful();
      } catch (SQLiteException e) {
        DebugLog.errorWithThrowable("MtvWatchLogProvider", e.getMessage(), e);
      } finally {
        db.endTransaction();
      }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Drops only the watchinglog table before calling onCreate to rebuild.
      db.execSQL("DROP TABLE IF EXISTS " + "watchinglog");
      this.onCreate(db);
    }

    /**
     * Fixed list of 23 channel entries built in an instance initializer of an anonymous ArrayList
     * subclass; the initial capacity matches the entry count.
     */
    private static final ArrayList<MtvProvider.MtvChannel> CHANNELS = new ArrayList<MtvProvider.MtvChannel>(
        23) {
      {
        add(new MtvProvider.MtvChannel(16, 15, 1, 0, "Mega TV Digital", "Brazil", 2));
        add(new MtvProvider.MtvChannel(11, 17, 2, 0, "TV Gazeta", "Brazil", 2));
        add(new MtvProvider.MtvChannel(5, 18, 3, 0, "TV Globo", "Brazil", 2));
        add(new MtvProvider.MtvChannel(7, 20, 4, 0, "TV Record", "Brazil", 2));
        add(new MtvProvider.MtvChannel(21, 22, 5, 0, "Canal 21", "Brazil", 2));
        add(new MtvProvider.MtvChannel(13, 23, 6, 0, "Band", "Brazil", 2));
        add(new MtvProvider.MtvChannel(2, 24, 7, 0, "TV CULTURA DIGITAL", "Brazil", 2));
        add(new MtvProvider.MtvChannel(27, 26, 8, 0, "CNT DIGITAL", "Brazil", 2));
        add(new MtvProvider.MtvChannel(4, 28, 9, 0, "TV SBT", "Brazil", 2));
        add(new MtvProvider.MtvChannel(9, 29, 10, 0, "Rede TV!", "Brazil", 2));
        add(new MtvProvider.MtvChannel(30, 30, 11, 0, "RIT", "Brazil", 2));
        add(new MtvProvider.MtvChannel(32, 31, 12, 0, "MTV", "Brazil", 2));
        add(new MtvProvider.MtvChannel(33, 33, 13, 0, "TOP TV", "Brazil", 2));
        add(new MtvProvider.MtvChannel(34, 39, 14, 0, "Rede Vida", "Brazil", 2));
        add(new MtvProvider.MtvChannel(41, 41, 15, 0, "TV APARECIDA SP", "Brazil", 2));
        add(new MtvProvider.MtvChannel(42, 43, 16, 0, "Record News", "Brazil", 2));
        add(new MtvProvider.MtvChannel(48, 47, 17, 0, "NGT", "Brazil", 2));
        add(new MtvProvider.MtvChannel(49, 49, 18, 0, "Terra Viva", "Brazil", 2));
        add(new MtvProvider.MtvChannel(53, 54, 19, 0, "Rede Gospel Digital", "Brazil", 2));
        add(new MtvProvider.MtvChannel(10, 56, 20, 0, "Rede Brasil", "Brazil", 2));
        add(new MtvProvider.MtvChannel(61, 61, 21, 0, "TV Camara", "Brazil", 2));
        add(new MtvProvider.MtvChannel(63, 63, 22, 0, "TV BRAZIL", "Brazil", 2));
        add(new MtvProvider.MtvChannel(64, 64, 23, 0, "TV Justica", "Brazil", 2));
      }
    };
  }

  /**
   * Merges a watching session into the log through the ContentResolver rather than through the
   * database directly.
   */
  public static class WatchingLogUpserter {
    private static WatchingLogColumns findWatchingLog(
        Context context, int tunedChannel, String chName, long sysTime) {
      if (!MtvWatchLogProvider.loggingEnabled) {
        return null;
      }

      WatchingLogColumns watchingLog = null;
      // For channel 5, name "X" and date 1000 this is "ch_pch=5 AND ch_name=? AND date=1000" with
      // args ["X"]; a null name uses IS NULL because "= NULL" never matches in SQL.
      String whereClause = "ch_pch=" + tunedChannel
          + (chName != null ? " AND ch_name=?" : " AND ch_name IS NULL") + " AND date="
          + sysTime;
      String[] whereArgs = (chName != null) ? new String[]{chName} : null;
      ContentResolver resolver = context.getContentResolver();

      // The cursor is closed by try-with-resources, and only the first matching row is used.
      try (Cursor cursor = resolver.query(
               WatchingLogColumns.CONTENT_URI, WatchingLogColumns.DEFAULT_PROJECTION,
               whereClause, whereArgs, null)) {
        if (cursor != null && cursor.getCount() > 0) {
          cursor.moveToFirst();
          watchingLog = WatchingLogColumns.fromCursor(cursor);
        }
      }
      return watchingLog;
    }

    public static void upsertWatchingLog(
        Context context, WatchingLogColumns watchinglog) {
      if (!MtvWatchLogProvider.loggingEnabled) {
        return;
      }

      WatchingLogColumns foundWatchingLog = findWatchingLog(
          context, watchinglog.channel, watchinglog.channelName, watchinglog.date);
      // A found row carries its cursor rowId, so its URI routes the update to code 2.
      Uri watchingLogUri = (foundWatchingLog != null) ? foundWatchingLog.getUri() : null;

      if (watchingLogUri != null) {
        ContentValues values = foundWatchingLog.toValues();
        // The durations are summed: an existing 300 plus a new 120 stores 420, and the other
        // columns are written back unchanged.
        values.put("duration", foundWatchingLog.duration + watchinglog.duration);
        ContentResolver resolver = context.getContentResolver();
        resolver.update(watchingLogUri, values, null, null);
      } else {
        ContentResolver resolver = context.getContentResolver();
        // No match, so a new row goes to code 1 and SQLite assigns its _id.
        resolver.insert(WatchingLogColumns.CONTENT_URI, watchinglog.toValues());
      }
    }
  }

  /**
   * defaultRecord is the placeholder used to seed mostwatched; comparator sorts by
   * weightedDuration from highest to lowest, so comparing 20 with 50 gives 30 and 50 comes first.
   */
  public static class EntryOrdering {
    private static final MostWatchedColumns defaultRecord = new MostWatchedColumns(
        -1, "", 0);
    private static final Comparator<MostWatchedColumns> comparator = (e1, e2) -> e2.weightedDuration
        - e1.weightedDuration;
  }
}
