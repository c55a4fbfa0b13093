package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mm.android.mobilecommon.mm.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one {@link PreviewSetting} per live view mode (the simple mode and the other) in the
 * table "previewsettings"; window ids are stored comma-separated.
 */
public class PreviewSettingStore {
    private static final String T = DBHelper.TAB_PREVIEW_SETTINGS;
    private static PreviewSettingStore sInstance;

    public static synchronized PreviewSettingStore getInstance() {
        if (sInstance == null) {
            sInstance = new PreviewSettingStore();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDB();
    }

    /** The stored layout of the mode, or null when none was saved. */
    public PreviewSetting getSetting(boolean isSimple) {
        Cursor c = db().query(T, null, "simple = ?", new String[]{isSimple ? "1" : "0"}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            PreviewSetting setting = new PreviewSetting();
            setting.setSplit(c.getInt(c.getColumnIndexOrThrow("split")));
            List<Integer> ids = new ArrayList<>();
            String text = c.getString(c.getColumnIndexOrThrow("windowids"));
            if (!TextUtils.isEmpty(text)) {
                for (String id : text.split(",")) {
                    ids.add(Integer.parseInt(id));
                }
            }
            setting.setWindowIds(ids);
            return setting;
        } finally {
            c.close();
        }
    }

    public void addSetting(PreviewSetting setting, boolean isSimple) {
        updateSetting(setting, isSimple);
    }

    /** Stores the layout of the mode, replacing the one stored before. */
    public void updateSetting(PreviewSetting setting, boolean isSimple) {
        ContentValues v = new ContentValues();
        v.put("simple", isSimple ? 1 : 0);
        v.put("split", setting.getSplit());
        v.put("windowids", TextUtils.join(",", setting.getWindowIds()));
        db().insertWithOnConflict(T, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
