package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The remembered cloud windows of the door live view layout.
 */
public class MemoryDoorPreviewDao {
    private final Dao<MemoryDoorPreviewEntity, Integer> dao;

    private MemoryDoorPreviewDao(DatabaseHelper helper) {
        try {
            dao = helper.getDao(MemoryDoorPreviewEntity.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static MemoryDoorPreviewDao getInstance(Context context, String userName) {
        return new MemoryDoorPreviewDao(DatabaseHelper.getHelper(context, userName));
    }

    public void add(MemoryDoorPreviewEntity entity) {
        try {
            dao.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** The windows in the order they were saved. */
    public List<MemoryDoorPreviewEntity> getMemoryPreviewList() {
        try {
            return dao.queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void deleteAllMemoryPreview() {
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
