/*
 * Stores push messages in one SQLite table whose columns come from COLUMNS. db creates the table
 * from the types of the matching public PushMsgHolder fields, toValues copies those fields into a
 * row by reflection, and fromCursor copies a row back. Every read goes through query, which orders
 * newest first, or through count; updates go through setColumn and removals through delete.
 * queryByType folds each channel's messages into one summary row for the message center, and
 * queryMessages pages through one channel's day.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.mobilecommon.mm.db.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The push messages received from the devices (PushMsgHolder.TAB_NAME of the app database), one
 * row per message under the holder's COL_ columns. Message types are the devices' belong types
 * (0 camera, 1 door, 2 and 3 alarm boxes, 4 access control); the message center's tabs are 0 all,
 * 1 camera, 2 door, 3 alarm box and 4 access control. Several callers name the same operation
 * differently (findIndex / getMessageId / queryAlarmKey / getAlarmKey, markAsRead / setMessageRead / markMessageRead ...).
 */
public class PushMsgDao {
    private static final String T = PushMsgHolder.TAB_NAME;
    /** Column and PushMsgHolder field of each stored value (the id aside). */
    private static final String[][] COLUMNS = {
            {PushMsgHolder.COL_ORIGINAL_MSG, "mOriginalMsg"}, {PushMsgHolder.COL_PARSE_MSG, "mParseMsg"},
            {PushMsgHolder.COL_IS_CLOUD, "mIsCloud"}, {PushMsgHolder.COL_IS_BELONG, "mIsBelong"},
            {PushMsgHolder.COL_BELONG_TYPE, "mBelongType"}, {PushMsgHolder.COL_DEVICE_ID, "mDeviceId"},
            {PushMsgHolder.COL_CHANNEL_NAME, "mChannelName"}, {PushMsgHolder.COL_STR_DEV_NAME, "mStrDevName"},
            {PushMsgHolder.COL_STR_UID, "mStrUID"}, {PushMsgHolder.COL_STR_CHN_NUM, "mStrChnNum"},
            {PushMsgHolder.COL_STR_ALARM_TYPE, "mStrAlarmType"}, {PushMsgHolder.COL_STR_DATE_TIME, "mStrDateTime"},
            {PushMsgHolder.COL_MEANS, "mMeans"}, {PushMsgHolder.COL_AREA_NO, "mAreaNo"},
            {PushMsgHolder.COL_ZONE_NO, "mZoneNo"}, {PushMsgHolder.COL_TARGET, "mTarget"},
            {PushMsgHolder.COL_CALL_ID, "mCallID"}, {PushMsgHolder.COL_SENSE_METHOD, "mSenseMethod"},
            {PushMsgHolder.COL_SOLAR_DESC, "mSolarDesc"}, {PushMsgHolder.COL_SOLAR_NAME, "mSolarName"},
            {PushMsgHolder.COL_SOLAR_DEVICE_ID, "mSolarDeviceId"}, {PushMsgHolder.COL_PART_NAME, "mPartName"},
            {PushMsgHolder.COL_ALARM_BOX_INDEX, "mAlarmBoxIndex"}, {PushMsgHolder.COL_ALARM_INDEX, "mAlarmIndex"},
            {PushMsgHolder.COL_SUPPORT_PASS, "supportPass"}, {PushMsgHolder.COL_LOCK_NUM, "mLockNum"},
            {PushMsgHolder.COL_TCP_PORT, "mTcpPort"}, {PushMsgHolder.COL_MSG_READ, "mMsgRead"},
            {PushMsgHolder.COL_CENTER_MSG_READ, "mCenterMsgRead"}, {PushMsgHolder.COL_REAL_CHANNEL_NUM, "mRealChannelNum"},
            {PushMsgHolder.COL_CALL_ANSWERED, "mCallAnswered"}, {PushMsgHolder.COL_DATABASE_NAME, "mDataBaseName"},
            {PushMsgHolder.COL_NAME, "mName"}, {PushMsgHolder.COL_MODE, "mMode"}, {PushMsgHolder.COL_SEX, "mSex"},
            {PushMsgHolder.COL_GLASSES, "mGlasses"}, {PushMsgHolder.COL_SIMLE, "mSimle"},
            {PushMsgHolder.COL_MASK, "mMask"}, {PushMsgHolder.COL_BEARD, "mBeard"}, {PushMsgHolder.COL_AGE, "mAge"},
            {PushMsgHolder.COL_CANDIDATES, "mCandidates"}, {PushMsgHolder.COL_CAND_PATH, "CandPath"},
            {PushMsgHolder.COL_OBJ_PATH, "ObjPath"}, {PushMsgHolder.COL_ORI_PATH, "OriPath"},
            {PushMsgHolder.COL_EVENT_DETAIL, "mEventDetail"}, {PushMsgHolder.COL_ALARM_TYPE, "mAlarmType"},
            {PushMsgHolder.COL_IS_ENCRYPTED_STREAM, "isEncryptedStream"}, {PushMsgHolder.COL_SIMILARITY, "similarity"},
            {PushMsgHolder.COL_BIG_IMAGE, "bigImage"}, {PushMsgHolder.COL_SMALL_IMAGE, "smallImage"},
            {PushMsgHolder.COL_VALUE, "value"}, {PushMsgHolder.COL_OBJECT_TYPE, "objectType"}};
    /**
     * Date times are compared as text, so the order follows time only while every stored date time
     * has the same fixed-width, most-significant-first layout; id DESC puts the later stored of
     * two equal times first.
     */
    private static final String NEWEST_FIRST = PushMsgHolder.COL_STR_DATE_TIME + " DESC, " + PushMsgHolder.COL_MSG_ID + " DESC";
    private static PushMsgDao sInstance;

    public static synchronized PushMsgDao getInstance() {
        if (sInstance == null) {
            sInstance = new PushMsgDao();
        }
        return sInstance;
    }

    public static PushMsgDao instance() {
        return getInstance();
    }

    /**
     * Runs CREATE TABLE IF NOT EXISTS before every operation, with TEXT for String fields and
     * INTEGER for the rest (int and boolean). Once the table exists the statement does nothing, so
     * a column added to COLUMNS later is not added to an existing table, and fromCursor then
     * throws on it.
     */
    private SQLiteDatabase db() {
        SQLiteDatabase db = DBHelper.instance().getDB();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(T).append(" (")
                .append(PushMsgHolder.COL_MSG_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String[] column : COLUMNS) {
            Class<?> type = field(column[1]).getType();
            sql.append(", ").append(column[0]).append(type == String.class ? " TEXT" : " INTEGER");
        }
        db.execSQL(sql.append(")").toString());
        return db;
    }

    /**
     * getField finds only public fields; a name in COLUMNS with no such field becomes an
     * IllegalStateException at the first database call.
     */
    private static Field field(String name) {
        try {
            return PushMsgHolder.class.getField(name);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ContentValues toValues(PushMsgHolder holder) {
        ContentValues v = new ContentValues();
        try {
            for (String[] column : COLUMNS) {
                Object value = field(column[1]).get(holder);
                // Chosen by the runtime value: true and false become 1 and 0, an Integer stays as
                // it is, and everything else is cast to String, so a null field is stored as NULL
                // and a field of any other type throws ClassCastException.
                if (value instanceof Boolean) {
                    v.put(column[0], (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer) {
                    v.put(column[0], (Integer) value);
                } else {
                    v.put(column[0], (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    private static PushMsgHolder fromCursor(Cursor c) {
        PushMsgHolder holder = new PushMsgHolder();
        // The id column is read apart from COLUMNS because it is the key that db declares as
        // INTEGER PRIMARY KEY AUTOINCREMENT, and toValues never writes it.
        holder.mMessageID = c.getInt(c.getColumnIndexOrThrow(PushMsgHolder.COL_MSG_ID));
        try {
            for (String[] column : COLUMNS) {
                Field f = field(column[1]);
                int i = c.getColumnIndexOrThrow(column[0]);
                // Chosen by the declared field type, the reverse of toValues; only a stored 1
                // becomes true.
                if (f.getType() == boolean.class) {
                    f.setBoolean(holder, c.getInt(i) == 1);
                } else if (f.getType() == int.class) {
                    f.setInt(holder, c.getInt(i));
                } else {
                    f.set(holder, c.getString(i));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return holder;
    }

    private List<PushMsgHolder> query(String selection, String[] args, String limit) {
        List<PushMsgHolder> list = new ArrayList<>();
        // limit is the text of SQL LIMIT; null returns every match.
        Cursor c = db().query(T, null, selection, args, null, null, NEWEST_FIRST, limit);
        try {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private int count(String selection, String... args) {
        Cursor c = db().query(T, new String[]{"COUNT(*)"}, selection, args, null, null, null);
        try {
            // COUNT(*) always yields one row; the 0 fallback covers a cursor that has none.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private void delete(String selection, String... args) {
        db().delete(T, selection, args);
    }

    /**
     * Sets one integer column on every row the selection matches; matching no row is not an error.
     */
    private void setColumn(String column, int value, String selection, String... args) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        db().update(T, v, selection, args);
    }

    // ---- storing

    /** Stores the message; its mMessageID becomes the new row's id. */
    public void save(PushMsgHolder holder) {
        // insert returns -1 when the row could not be written, so the id is -1 then; the long row
        // id is narrowed to int.
        holder.mMessageID = (int) db().insert(T, null, toValues(holder));
    }

    public void insertMsg(PushMsgHolder holder) {
        save(holder);
    }

    // ---- lookups

    /** The id of the newest stored message whose original or parsed text is msg; -1 if none. */
    public int findIndex(String msg) {
        // Checked first because null cannot be a selection argument.
        if (msg == null) {
            return -1;
        }
        // Limit "1" under the newest-first order gives the newest row whose original or parsed
        // text equals msg.
        List<PushMsgHolder> list = query(PushMsgHolder.COL_ORIGINAL_MSG + " = ? OR " + PushMsgHolder.COL_PARSE_MSG + " = ?",
                new String[]{msg, msg}, "1");
        return list.isEmpty() ? -1 : list.get(0).mMessageID;
    }

    public int getMessageId(String msg) {
        return findIndex(msg);
    }

    public int queryAlarmKey(String msg) {
        return findIndex(msg);
    }

    public int getAlarmKey(String msg) {
        return findIndex(msg);
    }

    /** The message with the id that findIndex gave; null when there is none. */
    public PushMsgHolder getByIndex(int id) {
        // An id of -1 from findIndex matches no row and gives null.
        List<PushMsgHolder> list = query(PushMsgHolder.COL_MSG_ID + " = ?", new String[]{String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean hasRecords() {
        return count(null) > 0;
    }

    public boolean hasAlarmBoxMessages() {
        return count(PushMsgHolder.COL_BELONG_TYPE + " IN (2, 3)") > 0;
    }

    public int getChannelEventsCount(String uid, String chnNum) {
        return count(PushMsgHolder.COL_STR_UID + " = ? AND " + PushMsgHolder.COL_STR_CHN_NUM + " = ?", uid, chnNum);
    }

    /** All messages of one belong type, newest first. */
    public List<PushMsgHolder> getMessagesByType(int belongType) {
        return query(PushMsgHolder.COL_BELONG_TYPE + " = ?", new String[]{String.valueOf(belongType)}, null);
    }

    /**
     * The rows of a message center tab: the newest message of each channel, carrying the
     * channel's message count, how many of them are read and its latest time.
     */
    public List<PushMsgHolder> queryByType(int tab) {
        // Tabs map to belong types; tab 0 and any number outside 1 to 4 give a null selection,
        // that is, every message.
        String selection = tab == 1 ? PushMsgHolder.COL_BELONG_TYPE + " = 0"
                : tab == 2 ? PushMsgHolder.COL_BELONG_TYPE + " = 1"
                : tab == 3 ? PushMsgHolder.COL_BELONG_TYPE + " IN (2, 3)"
                : tab == 4 ? PushMsgHolder.COL_BELONG_TYPE + " = 4" : null;
        // Keyed by uid and channel text in first-seen order. Because rows arrive newest first, a
        // channel's first row is its newest, and the map lists channels by their newest message.
        Map<String, PushMsgHolder> channels = new LinkedHashMap<>();
        for (PushMsgHolder holder : query(selection, null, null)) {
            String key = holder.mStrUID + "::" + holder.mStrChnNum;
            PushMsgHolder latest = channels.get(key);
            if (latest == null) {
                // The newest row itself becomes the summary and takes the counts. For example, a
                // channel with messages at 10:05 (center-read), 10:00 and 09:00 (center-read)
                // gives the 10:05 row, with latest time 10:05, the count up by 3 and the read
                // count up by 2.
                latest = holder;
                latest.mChannelLatestTime = holder.mStrDateTime;
                channels.put(key, latest);
            }
            // Runs for every row, the summary's own included, so each message of the channel is
            // counted once.
            latest.mChannelCount++;
            if (holder.mCenterMsgRead) {
                latest.mChannelReadCount++;
            }
        }
        return new ArrayList<>(channels.values());
    }

    /**
     * Up to limit messages of a channel on one day ("yyyy-MM-dd"), newest first; with lastTime,
     * only those older than it (the next page).
     */
    public List<PushMsgHolder> queryMessages(String uid, String chnNum, String lastTime, int limit, String day) {
        String selection = PushMsgHolder.COL_STR_UID + " = ? AND " + PushMsgHolder.COL_STR_CHN_NUM + " = ? AND "
                + PushMsgHolder.COL_STR_DATE_TIME + " LIKE ?";
        List<String> args = new ArrayList<>();
        args.add(uid);
        args.add(chnNum);
        // LIKE with the day followed by % matches each date time text that starts with the day.
        args.add(day + "%");
        if (lastTime != null) {
            // Strictly earlier than lastTime as text, so rows at exactly lastTime are left out of
            // the next page.
            selection += " AND " + PushMsgHolder.COL_STR_DATE_TIME + " < ?";
            args.add(lastTime);
        }
        // limit goes into SQL LIMIT, where 0 returns nothing and a negative value means no limit.
        return query(selection, args.toArray(new String[0]), String.valueOf(limit));
    }

    /** The alarm box message of a stored alarm box push. */
    public Messages toAlarmMessage(PushMsgHolder holder, String deviceSN) {
        Messages message = new Messages();
        message.setId(holder.mMessageID);
        message.setDeviceSN(deviceSN);
        message.setDeviceName(holder.mStrDevName);
        message.setUid(holder.mStrUID);
        // The channel comes from the real channel number, not the text channel the other lookups
        // use, and checked comes from the per-message read flag, not the message center's.
        message.setChannelNum(holder.mRealChannelNum);
        message.setAreaNo(holder.mAreaNo);
        message.setZoneNo(holder.mZoneNo);
        message.setMeans(holder.mMeans);
        message.setAlarmType(holder.mStrAlarmType);
        message.setAlarmTime(holder.mStrDateTime);
        message.setChecked(holder.mMsgRead);
        return message;
    }

    // ---- read state

    public void markAsRead(int id) {
        // Sets only the per-message read flag; the message center's read count in queryByType uses
        // the separate flag that markRead sets.
        setColumn(PushMsgHolder.COL_MSG_READ, 1, PushMsgHolder.COL_MSG_ID + " = ?", String.valueOf(id));
    }

    public void setMessageRead(int id) {
        markAsRead(id);
    }

    public void markMessageRead(int id) {
        markAsRead(id);
    }

    /** Marks every message of the channel read in the message center. */
    public void markRead(String uid, String chnNum) {
        setColumn(PushMsgHolder.COL_CENTER_MSG_READ, 1,
                PushMsgHolder.COL_STR_UID + " = ? AND " + PushMsgHolder.COL_STR_CHN_NUM + " = ?", uid, chnNum);
    }

    /** A door call of the device at that time was answered. */
    public void updateCover(String uid, String dateTime) {
        // The time must equal the stored date time text exactly; every matching message of the
        // device is marked.
        setColumn(PushMsgHolder.COL_CALL_ANSWERED, 1,
                PushMsgHolder.COL_STR_UID + " = ? AND " + PushMsgHolder.COL_STR_DATE_TIME + " = ?", uid, dateTime);
    }

    // ---- removing

    public void deleteMessage(int id) {
        delete(PushMsgHolder.COL_MSG_ID + " = ?", String.valueOf(id));
    }

    /** Removes every message of the channel. */
    public void deleteRecord(String uid, String chnNum) {
        delete(PushMsgHolder.COL_STR_UID + " = ? AND " + PushMsgHolder.COL_STR_CHN_NUM + " = ?", uid, chnNum);
    }

    public void deleteMessagesByType(int belongType) {
        delete(PushMsgHolder.COL_BELONG_TYPE + " = ?", String.valueOf(belongType));
    }

    public void deleteAllMessages() {
        // A null selection deletes every row.
        delete(null);
    }

    public void deleteByUid(String uid) {
        delete(PushMsgHolder.COL_STR_UID + " = ?", uid);
    }

    public void deleteByDeviceUid(String uid) {
        deleteByUid(uid);
    }

    public void deleteMsgByUid(String uid) {
        deleteByUid(uid);
    }

    public void deleteByDeviceId(int deviceId) {
        delete(PushMsgHolder.COL_DEVICE_ID + " = ?", String.valueOf(deviceId));
    }
}
