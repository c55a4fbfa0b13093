/*
 * Keeps one ORMLite SQLite helper per process for the EventBean table. getHelper creates it lazily
 * under the class lock. On a database's first open, onCreate builds the table. On a version
 * change, onUpgrade drops the table and builds it again, losing every stored row.
 */
package app.lib.core.event.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;

import java.sql.SQLException;

/**
 * The database of collected events (one table of EventBean rows), opened once per process.
 * A new schema version drops the table and starts again: events are only kept until they are
 * reported.
 */
public class BasePushHandler extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "event_collection.db";
    /**
     * Raising this value makes SQLite call onUpgrade on the next open, which empties the table.
     */
    private static final int DB_VERSION = 1;
    private static BasePushHandler instance;

    private BasePushHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized BasePushHandler getHelper(Context context) {
        if (instance == null) {
            // Using the application context keeps the long-lived instance from holding an
            // Activity.
            instance = new BasePushHandler(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, EventBean.class);
        } catch (SQLException e) {
            // onCreate cannot throw the checked SQLException, so the failure surfaces unchecked
            // and the database open fails.
            throw new IllegalStateException("event table not created", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Passing true ignores drop errors, such as when the table is absent.
            TableUtils.dropTable(connectionSource, EventBean.class, true);
        } catch (SQLException e) {
            throw new IllegalStateException("event table not dropped", e);
        }
        // SQLite runs onUpgrade instead of onCreate for this open, so the table has to be rebuilt
        // here.
        onCreate(database, connectionSource);
    }
}
