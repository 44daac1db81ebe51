/*
 * Exposes one SQLite database of four tables through content URIs: a table URI matches 2n and a
 * row URI 2n+1, so match/2 picks the table and match%2 tells whether to add an _id filter.
 * Queries, inserts, updates and deletes all resolve the table and the where clause through the
 * same helpers. The nested classes map rows to objects and back through ContentValues, read
 * columns by name with defaults, and parcel themselves as ContentValues too, so a parcel and a
 * cursor row decode the same way.
 */
package com.samsung.android.app.dtv.sbtvd.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Serves the channel, favorite backup, program (EPG) and reservation tables. Each table has a
 * whole-table URI and a row URI (table/#). Queries watch the URI they were called with and every
 * write notifies it, so CursorLoaders and ContentObservers on a table see the changes.
 */
public class MtvProvider extends ContentProvider {
    /**
     * Every CONTENT_URI below and every row URI from insert are built on this authority.
     */
    public static final String AUTHORITY = "com.samsung.android.app.dtv.sbtvd.mtv";
    /**
     * Indexes here line up with COLUMNS and the match codes, so reordering either array remaps
     * every URI.
     */
    private static final String[] TABLES = {"channel", "favorite_backup", "program", "reservation"};
    /**
     * channel and favorite_backup share these columns, which lets MtvFavoriteBackup reuse the
     * channel reader.
     */
    private static final String CHANNEL_COLUMNS = "ch_pch INTEGER, ch_vch INTEGER, ch_type INTEGER, ch_name TEXT,"
            + " ch_fav INTEGER DEFAULT 0, ch_serviceID INTEGER, ch_area TEXT";
    private static final String PROGRAM_COLUMNS = "epg_pch INTEGER, epg_vch INTEGER, epg_eventid INTEGER,"
            + " epg_stime INTEGER, epg_etime INTEGER, epg_name TEXT, epg_detail TEXT, epg_lock INTEGER,"
            + " epg_genre INTEGER, epg_audio_lang TEXT, epg_intent INTEGER DEFAULT -1";
    /**
     * reservation is the program columns plus reserv_result.
     */
    private static final String[] COLUMNS = {CHANNEL_COLUMNS, CHANNEL_COLUMNS, PROGRAM_COLUMNS,
            PROGRAM_COLUMNS + ", reserv_result INTEGER DEFAULT 0"};
    // Match codes: 2n is the whole table TABLES[n], 2n+1 one of its rows.
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // E.g. "program" gets 4 and "program/7" gets 5; "reservation" gets 6.
        for (int i = 0; i < TABLES.length; i++) {
            uriMatcher.addURI(AUTHORITY, TABLES[i], 2 * i);
            uriMatcher.addURI(AUTHORITY, TABLES[i] + "/#", 2 * i + 1);
        }
    }

    /**
     * Created in onCreate; the database file itself is opened on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private SQLiteOpenHelper dbHelper;

    /**
     * Returns true without touching the database, so provider start-up does no disk work.
     */
    @Override
    public boolean onCreate() {
        // A plain INTEGER PRIMARY KEY reuses ids once every row is gone, so a rescan numbers the
        // channels from 1 again, as MtvChannelManager.nextChannel expects.
        dbHelper = new SQLiteOpenHelper(getContext(), "mtv.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Each table gets _id INTEGER PRIMARY KEY, the rowid alias, followed by its own
                // columns.
                for (int i = 0; i < TABLES.length; i++) {
                    db.execSQL("CREATE TABLE " + TABLES[i] + " (_id INTEGER PRIMARY KEY, " + COLUMNS[i] + ");");
                }
            }

            // Any version change drops all four tables and rebuilds them empty, so channels,
            // favorites, EPG data and reservations are all lost.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS " + table);
                }
                onCreate(db);
            }
        };
        return true;
    }

    /**
     * Every public entry point goes through here, so a URI of another authority or an unknown path
     * throws rather than touching a table.
     */
    private static int match(Uri uri) {
        int match = uriMatcher.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /** A row URI adds "_id=?" to the caller's selection, its id bound as the last argument. */
    private static String where(Uri uri, String selection) {
        // E.g. "channel/12" with selection "ch_type=?" gives "(ch_type=?) AND (_id=?)"; with a
        // null selection it gives just "_id=?".
        return match(uri) % 2 == 0 ? selection : DatabaseUtils.concatenateWhere(selection, "_id=?");
    }

    /**
     * The id goes last to line up with "_id=?", which where places last; for "channel/12" with
     * args ["1"] this gives ["1", "12"].
     */
    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        return match(uri) % 2 == 0 ? selectionArgs
                : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()});
    }

    /**
     * E.g. "program/7" matches 5, and 5/2 = 2 gives "program".
     */
    private static String table(Uri uri) {
        return TABLES[match(uri) / 2];
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public String getType(Uri uri) {
        // E.g. "reservation/3" matches 7, which is odd, so it is reported as an item type ending
        // in the table name.
        return (match(uri) % 2 == 0 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/")
                + "com.samsung.android.app.dtv.sbtvd." + table(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping; a row URI narrows the result to at most one row.
        Cursor c = dbHelper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        // setNotificationUri watches this URI and its descendants, so a cursor over a whole table
        // also sees a row insert that is notified on table/id.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure; the check below then returns null and sends
        // no notification.
        long rowId = dbHelper.getWritableDatabase().insert(table(uri), null, values);
        if (rowId < 0) {
            return null;
        }
        // The row URI is built from the table, so a row URI passed in is treated like its table
        // and its id is ignored.
        Uri row = ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + table(uri)), rowId);
        notifyChange(row);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(table(uri), values, where(uri, selection),
                whereArgs(uri, selectionArgs));
        // Only a change that touched rows notifies, and it notifies the URI given, not each row
        // changed.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(table(uri), where(uri, selection),
                whereArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /** Counts the rows of uri that match the selection. */
    public static int queryCount(Uri uri, Context context, String selection, String[] selectionArgs) {
        // A row URI counts 0 or 1. A null cursor is allowed by try-with-resources and gives 0, as
        // an empty result does.
        try (Cursor c = context.getContentResolver().query(uri, new String[] {"count(*)"}, selection, selectionArgs, null)) {
            return (c != null && c.moveToFirst()) ? c.getInt(0) : 0;
        }
    }

    /**
     * The cursor must be on a row. Non-blob columns are copied as strings, which getAsInteger and
     * getAsLong parse back.
     */
    private static ContentValues rowOf(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return values;
    }

    /**
     * The default is used when the key is not in the projection, the column is null, or the text
     * does not parse as an integer.
     */
    private static int intOf(ContentValues values, String key, int absent) {
        Integer value = values.getAsInteger(key);
        return value == null ? absent : value;
    }

    private static long longOf(ContentValues values, String key, long absent) {
        Long value = values.getAsLong(key);
        return value == null ? absent : value;
    }

    /**
     * A channel of the tuner. An id of -1 means the channel is not stored yet. The physical channel
     * carries the sub channel index in its high byte: 0x0312 is sub channel 3 of physical channel 18.
     * Type 1 is a full-seg (main) channel, type 2 a one-seg (sub) channel.
     */
    public static class MtvChannel implements Parcelable, Comparable<MtvChannel> {
        /** The ordinal is stored in ch_fav. */
        public enum ChannelFavoriteState {
            /**
             * Ordinals 0, 1 and 2 are what ch_fav holds, so reordering these constants changes the
             * meaning of stored rows.
             */
            FAVORITE_NONE, FAVORITE_SET, FAVORITE_SET_NOT_FOUND
        }

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channel");
        public static final String[] PROJECTION = {"_id", "ch_pch", "ch_vch", "ch_type", "ch_name", "ch_fav",
                "ch_serviceID", "ch_area"};

        /**
         * -1 marks a channel that has not been stored yet; getUri then returns null.
         */
        public long id = -1;
        public String name;
        public int physicalChannel = -1;
        public int virtualChannel;
        public int type;
        public int serviceId;
        public String area;
        private ChannelFavoriteState favoriteState = ChannelFavoriteState.FAVORITE_NONE;

        public MtvChannel() {
        }

        public MtvChannel(int vch, int pch, int serviceId, long id, String name, String area, int type) {
            this.virtualChannel = vch;
            this.physicalChannel = pch;
            this.serviceId = serviceId;
            this.id = id;
            this.name = name;
            this.area = area;
            this.type = type;
        }

        public ChannelFavoriteState getFavoriteState() {
            return favoriteState;
        }

        public void setFavoriteState(ChannelFavoriteState state) {
            favoriteState = state;
        }

        public Uri getUri() {
            return id < 0 ? null : ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * Every column but _id. FAVORITE_NONE leaves ch_fav out, so a channel reported again by the
         * tuner keeps the favorite stored in its row; updateFavoriteState clears one.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("ch_pch", physicalChannel);
            values.put("ch_vch", virtualChannel);
            values.put("ch_type", type);
            values.put("ch_name", name);
            if (favoriteState != ChannelFavoriteState.FAVORITE_NONE) {
                values.put("ch_fav", favoriteState.ordinal());
            }
            values.put("ch_serviceID", serviceId);
            values.put("ch_area", area);
            return values;
        }

        void readValues(ContentValues values) {
            // A projection without _id leaves the channel looking unstored.
            id = longOf(values, "_id", -1);
            physicalChannel = intOf(values, "ch_pch", -1);
            virtualChannel = intOf(values, "ch_vch", 0);
            type = intOf(values, "ch_type", 0);
            name = values.getAsString("ch_name");
            // A stored value outside 0 to 2 throws ArrayIndexOutOfBoundsException; a missing one
            // gives FAVORITE_NONE.
            favoriteState = ChannelFavoriteState.values()[intOf(values, "ch_fav", 0)];
            serviceId = intOf(values, "ch_serviceID", 0);
            area = values.getAsString("ch_area");
        }

        /** Reads the columns by name, so any projection holding them will do. */
        public static MtvChannel fromCursor(Cursor cursor) {
            MtvChannel channel = new MtvChannel();
            channel.readValues(rowOf(cursor));
            return channel;
        }

        /** The number shown to the user, "virtual.sub" with sub counted from 1: 0x0312 on vch 5 gives "5.4". */
        public static String getDisplayNumber(MtvChannel channel) {
            // An unset physical channel of -1 gives ((-1 >> 8) & 0xFF) + 1 = 256, so vch 0 shows
            // as "0.256".
            return channel.virtualChannel + "." + (((channel.physicalChannel >> 8) & 0xFF) + 1);
        }

        /** A channel and its favorite backup are the same channel: same physical channel and service id. */
        @Override
        public boolean equals(Object other) {
            // id, name, virtual channel and favorite state are ignored, so a channel row and its
            // backup row are equal, and hashCode uses the same two fields.
            return other instanceof MtvChannel && ((MtvChannel) other).physicalChannel == physicalChannel
                    && ((MtvChannel) other).serviceId == serviceId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(physicalChannel, serviceId);
        }

        @Override
        public int compareTo(MtvChannel other) {
            return MtvChannelManager.CHANNEL_ORDER.compare(this, other);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Adds _id to the column values so the id survives the trip; FAVORITE_NONE is left out
            // and reads back as 0, which is NONE again.
            ContentValues values = toContentValues();
            values.put("_id", id);
            values.writeToParcel(dest, flags);
        }

        public static final Creator<MtvChannel> CREATOR = new Creator<MtvChannel>() {
            @Override
            public MtvChannel createFromParcel(Parcel in) {
                MtvChannel channel = new MtvChannel();
                // Decodes through readValues, so a parcel gets the same defaults as a cursor row.
                channel.readValues(ContentValues.CREATOR.createFromParcel(in));
                return channel;
            }

            @Override
            public MtvChannel[] newArray(int size) {
                return new MtvChannel[size];
            }
        };
    }

    /** A favorite kept in the backup table while its channel is gone, e.g. between a clear and a rescan. */
    public static class MtvFavoriteBackup extends MtvChannel {
        /**
         * Rows live in favorite_backup with the channel columns, so getUri and backupFromCursor
         * point at that table and reuse the channel reader.
         */
        public static final Uri BACKUP_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorite_backup");

        @Override
        public Uri getUri() {
            return id < 0 ? null : ContentUris.withAppendedId(BACKUP_CONTENT_URI, id);
        }

        public static MtvFavoriteBackup backupFromCursor(Cursor cursor) {
            MtvFavoriteBackup backup = new MtvFavoriteBackup();
            backup.readValues(rowOf(cursor));
            return backup;
        }
    }

    /** A program of the EPG. mPgmIntent is 1 for watch, 2 for record, -1 for none. */
    public static class MtvProgram {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/program");
        public static final String[] PROJECTION = {"_id", "epg_pch", "epg_vch", "epg_eventid", "epg_stime",
                "epg_etime", "epg_name", "epg_detail", "epg_lock", "epg_genre", "epg_audio_lang", "epg_intent"};

        /**
         * mChnName and the three booleans are not columns; they live only in memory and are never
         * stored.
         */
        public int mPch = -1;
        public int mVch;
        public int mEventID;
        public int mLock;
        public int mGenre;
        public int mPgmIntent = -1;
        /**
         * Neither getContentValues nor this class's readValues touches mUriId, so a program read
         * from a cursor keeps -1 here.
         */
        public int mUriId = -1;
        public long mTimeStart;
        public long mTimeEnd;
        public String mPgmName;
        public String mPgmDetail;
        /** Audio languages, each followed by ';', e.g. "por;eng;". */
        public String mAudioLanguage;
        public String mChnName;
        public boolean mIsCurrent;
        public boolean mIsExpanded;
        public boolean mIsRecording;

        /**
         * Reads columns by name; _id is ignored for a plain program.
         */
        public static MtvProgram builder(Cursor cursor) {
            MtvProgram program = new MtvProgram();
            program.readValues(rowOf(cursor));
            return program;
        }

        /** Every column but _id. */
        public ContentValues getContentValues() {
            ContentValues values = new ContentValues();
            values.put("epg_pch", mPch);
            values.put("epg_vch", mVch);
            values.put("epg_eventid", mEventID);
            values.put("epg_stime", mTimeStart);
            values.put("epg_etime", mTimeEnd);
            values.put("epg_name", mPgmName);
            values.put("epg_detail", mPgmDetail);
            values.put("epg_lock", mLock);
            values.put("epg_genre", mGenre);
            values.put("epg_audio_lang", mAudioLanguage);
            values.put("epg_intent", mPgmIntent);
            return values;
        }

        void readValues(ContentValues values) {
            mPch = intOf(values, "epg_pch", -1);
            mVch = intOf(values, "epg_vch", 0);
            mEventID = intOf(values, "epg_eventid", 0);
            mTimeStart = longOf(values, "epg_stime", 0);
            mTimeEnd = longOf(values, "epg_etime", 0);
            mPgmName = values.getAsString("epg_name");
            mPgmDetail = values.getAsString("epg_detail");
            mLock = intOf(values, "epg_lock", 0);
            mGenre = intOf(values, "epg_genre", 0);
            mAudioLanguage = values.getAsString("epg_audio_lang");
            // A row without epg_intent reads as -1, matching the field's default.
            mPgmIntent = intOf(values, "epg_intent", -1);
        }
    }

    /**
     * A program reserved to be watched or recorded. m_id is its row id and its alarm's request
     * code; mUriId holds the same id.
     */
    public static class MtvReservation extends MtvProgram implements Parcelable {
        /** The ordinal is stored in reserv_result. */
        public enum ReservationResult {
            RESERV_NOT_EXPIRE, RESERV_SUCCESS, RESERV_FAIL
        }

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/reservation");
        public static final String[] PROJECTION = {"_id", "epg_pch", "epg_vch", "epg_eventid", "epg_stime",
                "epg_etime", "epg_name", "epg_detail", "epg_lock", "epg_genre", "epg_audio_lang", "epg_intent",
                "reserv_result"};

        public int m_id = -1;
        public ReservationResult mResult = ReservationResult.RESERV_NOT_EXPIRE;

        private MtvReservation() {
        }

        public MtvReservation(MtvProgram program) {
            // This calls MtvReservation's readValues, which finds no _id or reserv_result and so
            // gives -1 and RESERV_NOT_EXPIRE; the next line then puts the program's id back.
            readValues(program.getContentValues());
            m_id = mUriId = program.mUriId;
            mChnName = program.mChnName;
        }

        /**
         * Lock, genre and audio language keep their defaults, m_id stays -1 until stored, and
         * mResult starts at RESERV_NOT_EXPIRE.
         */
        public MtvReservation(int pch, int vch, int eventId, long timeStart, long timeEnd, String name,
                String detail, int intent) {
            mPch = pch;
            mVch = vch;
            mEventID = eventId;
            mTimeStart = timeStart;
            mTimeEnd = timeEnd;
            mPgmName = name;
            mPgmDetail = detail;
            mPgmIntent = intent;
        }

        public static MtvReservation fromCursor(Cursor cursor) {
            MtvReservation reservation = new MtvReservation();
            reservation.readValues(rowOf(cursor));
            return reservation;
        }

        /**
         * Null until the reservation has a row id.
         */
        public Uri getUri() {
            return m_id < 0 ? null : ContentUris.withAppendedId(CONTENT_URI, m_id);
        }

        @Override
        public ContentValues getContentValues() {
            ContentValues values = super.getContentValues();
            // reserv_result is added to the program columns, so update writes the result along
            // with every program column.
            values.put("reserv_result", mResult.ordinal());
            return values;
        }

        @Override
        void readValues(ContentValues values) {
            super.readValues(values);
            m_id = mUriId = intOf(values, "_id", -1);
            // A stored ordinal outside 0 to 2 throws ArrayIndexOutOfBoundsException; a missing one
            // gives RESERV_NOT_EXPIRE.
            mResult = ReservationResult.values()[intOf(values, "reserv_result", 0)];
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ContentValues values = getContentValues();
            // The id rides in the parcel as _id; mChnName and the in-memory flags are not carried
            // across.
            values.put("_id", m_id);
            values.writeToParcel(dest, flags);
        }

        public static final Creator<MtvReservation> CREATOR = new Creator<MtvReservation>() {
            @Override
            public MtvReservation createFromParcel(Parcel in) {
                MtvReservation reservation = new MtvReservation();
                // Read back through readValues, which sets both m_id and mUriId from _id.
                reservation.readValues(ContentValues.CREATOR.createFromParcel(in));
                return reservation;
            }

            @Override
            public MtvReservation[] newArray(int size) {
                return new MtvReservation[size];
            }
        };
    }
}
