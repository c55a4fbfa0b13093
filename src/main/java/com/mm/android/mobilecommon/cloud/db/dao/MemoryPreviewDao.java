package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The remembered cloud windows of the normal live view layout.
 */
public class MemoryPreviewDao {
    private final Dao<MemoryPreviewEntity, Integer> dao;

    private MemoryPreviewDao(DatabaseHelper helper) {
        try {
            dao = helper.getDao(MemoryPreviewEntity.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static MemoryPreviewDao getInstance(Context context, String userName) {
        return new MemoryPreviewDao(DatabaseHelper.getHelper(context, userName));
    }

    public void add(MemoryPreviewEntity entity) {
        try {
            dao.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** The windows in the order they were saved. */
    public List<MemoryPreviewEntity> getMemoryPreviewList() {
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
