/*
 * Keeps one ORMLite open helper per account name, so each account's devices, channels and
 * remembered live view layouts live in their own SQLite file. getHelper creates and caches helpers
 * under the class lock; clearHelper closes them all and drops ORMLite's DAO cache. onCreate and
 * onUpgrade both only create the tables that are missing.
 */
package com.mm.android.mobilecommon.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The ORMLite database of one cloud account ("cloud_&lt;account&gt;.db"): its devices, channels and
 * remembered cloud live view layouts. One helper is kept per account until clearHelper.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final Map<String, DatabaseHelper> HELPERS = new HashMap<>();
    /**
     * A new entity listed here reaches existing databases only through onUpgrade, which runs when
     * DB_VERSION rises.
     */
    private static final Class<?>[] TABLES = {
            DeviceEntity.class, ChannelEntity.class, MemoryPreviewEntity.class, MemoryDoorPreviewEntity.class
    };

    private DatabaseHelper(Context context, String userName) {
        super(context, "cloud_" + (userName == null ? "" : userName) + ".db", null, DB_VERSION);
    }

    public static synchronized DatabaseHelper getHelper(Context context, String userName) {
        // Null and "" share one key, so both open "cloud_.db".
        String key = userName == null ? "" : userName;
        DatabaseHelper helper = HELPERS.get(key);
        if (helper == null) {
            // The cached helper outlives the caller, so the application context is kept when there
            // is one.
            helper = new DatabaseHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context, key);
            HELPERS.put(key, helper);
        }
        return helper;
    }

    /** Closes every account's database (after logout); the DAOs open them again on next use. */
    public static synchronized void clearHelper() {
        for (DatabaseHelper helper : HELPERS.values()) {
            helper.close();
        }
        HELPERS.clear();
        // Cached DAOs are bound to the closed connections; clearing them makes the next lookup
        // build new ones.
        DaoManager.clearCache();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("cannot create the cloud tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Existing tables keep their columns and rows; only missing tables are added.
        onCreate(database, connectionSource);
    }
}
