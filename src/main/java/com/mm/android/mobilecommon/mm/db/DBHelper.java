package com.mm.android.mobilecommon.mm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local SQLite database: locally added devices and their channels, alarm outputs,
 * favorite groups, pinned devices, login modes, alarm box parts, push subscriptions and preview
 * layouts. The managers of this package (and com.mm.db) work on it through {@link #getDB()}.
 * <p>
 * All instances share one open helper, so {@code new DBHelper()} followed by {@code close()}
 * closes the shared connection; the next {@link #getDB()} opens it again. {@link #init} must have
 * run once with a context (the application does so at start).
 */
public class DBHelper {
    public enum DB_TYPE {
        PHONE, PAD
    }

    public static final String DB_NAME = "mobile_common.db";
    private static final int DB_VERSION = 1;

    public static final String TAB_DEVICES = "devices";
    public static final String TAB_CHANNELS = "channels";
    public static final String TAB_ALARM_CHANNELS = "alarmchannels";
    public static final String TAB_GROUPS = "favorite_groups";
    public static final String TAB_TOP_DEVICES = "topdevices";
    public static final String TAB_LOGIN_MODES = "loginmodes";
    public static final String TAB_ALARM_PARTS = "alarmparts";
    public static final String TAB_GATEWAY_PARTS = "gatewayparts";
    public static final String TAB_PUSH_ITEMS = "pushitems";
    public static final String TAB_PREVIEW_SETTINGS = "previewsettings";

    private static final String[] CREATE_SQL = {
            "CREATE TABLE IF NOT EXISTS " + TAB_DEVICES + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " name TEXT, ip TEXT, port TEXT, username TEXT, password TEXT, type INTEGER,"
                    + " devicetype INTEGER, channelcount INTEGER, previewtype INTEGER, playbacktype INTEGER,"
                    + " uid TEXT, alarm INTEGER, subscribe INTEGER, supportpreview INTEGER, iskl INTEGER,"
                    + " hasvto INTEGER, fromcloudlocal INTEGER, roomno TEXT, showroomno TEXT,"
                    + " soundonly INTEGER, linkalarmchannel TEXT, pushperiod TEXT)",
            "CREATE TABLE IF NOT EXISTS " + TAB_CHANNELS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " did INTEGER, num INTEGER, name TEXT, previewno INTEGER, previewstream INTEGER,"
                    + " vto INTEGER)",
            "CREATE TABLE IF NOT EXISTS " + TAB_ALARM_CHANNELS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " did INTEGER, num INTEGER, name TEXT, mode TEXT, state INTEGER)",
            "CREATE TABLE IF NOT EXISTS " + TAB_GROUPS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " name TEXT, devtype INTEGER, channels TEXT, names TEXT)",
            "CREATE TABLE IF NOT EXISTS " + TAB_TOP_DEVICES + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " ip TEXT, port TEXT, type INTEGER, username TEXT, sort INTEGER)",
            "CREATE TABLE IF NOT EXISTS " + TAB_LOGIN_MODES + " (deviceid INTEGER PRIMARY KEY,"
                    + " type INTEGER, mode INTEGER, checked INTEGER)",
            "CREATE TABLE IF NOT EXISTS " + TAB_ALARM_PARTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " alarmboxsn TEXT, sn TEXT, name TEXT, channelid INTEGER, parttype INTEGER,"
                    + " enable INTEGER, state INTEGER, powerstate INTEGER, modestate INTEGER,"
                    + " asschannelid INTEGER, UNIQUE(alarmboxsn, sn))",
            "CREATE TABLE IF NOT EXISTS " + TAB_GATEWAY_PARTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " ip TEXT, partid TEXT, name TEXT, parttype INTEGER, cap TEXT)",
            "CREATE TABLE IF NOT EXISTS " + TAB_PUSH_ITEMS + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " channelid INTEGER, deviceid INTEGER, uid TEXT, type TEXT, pushtype INTEGER,"
                    + " endtime INTEGER, facedbids TEXT)",
            "CREATE TABLE IF NOT EXISTS " + TAB_PREVIEW_SETTINGS + " (simple INTEGER PRIMARY KEY,"
                    + " split INTEGER, windowids TEXT)"
    };

    private static DBHelper sInstance;
    private static Context sContext;
    private static OpenHelper sOpenHelper;

    public static synchronized DBHelper instance() {
        if (sInstance == null) {
            sInstance = new DBHelper();
        }
        return sInstance;
    }

    public DBHelper() {
    }

    /**
     * Binds the database to the application of the context. Calls for the same application change
     * nothing; another application (a new process state) gets its own connection.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (DBHelper.class) {
            if (sContext != app) {
                if (sOpenHelper != null) {
                    sOpenHelper.close();
                    sOpenHelper = null;
                }
                sContext = app;
            }
        }
    }

    public SQLiteDatabase open() {
        return getDB();
    }

    public void close() {
        synchronized (DBHelper.class) {
            if (sOpenHelper != null) {
                sOpenHelper.close();
            }
        }
    }

    /** Makes sure the schema exists; the phone and pad layouts share it. */
    public void initDataBase(Context context, DB_TYPE type) {
        init(context);
        SQLiteDatabase db = getDB();
        for (String sql : CREATE_SQL) {
            db.execSQL(sql);
        }
    }

    /** The database, opened (again) when needed. */
    public SQLiteDatabase getDB() {
        synchronized (DBHelper.class) {
            if (sOpenHelper == null) {
                if (sContext == null) {
                    throw new IllegalStateException("DBHelper.init(Context) has not run");
                }
                sOpenHelper = new OpenHelper(sContext);
            }
            return sOpenHelper.getWritableDatabase();
        }
    }

    /**
     * The last id AUTOINCREMENT handed out for the table (0 when it never had a row), so the next
     * inserted row gets this value plus one.
     */
    public int getSequence(String table) {
        Cursor cursor = getDB().rawQuery("SELECT seq FROM sqlite_sequence WHERE name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String sql : CREATE_SQL) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
