package com.mm.android.mobilecommon.cloud.db.dao;

import com.j256.ormlite.dao.Dao;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The remembered cloud windows of a live view layout, kept in the table of T (MemoryPreviewDao for
 * the normal layout, MemoryDoorPreviewDao for the door one).
 */
abstract class MemoryWindowDao<T extends MemoryPreviewEntity> {
    private final Dao<T, Integer> dao;

    MemoryWindowDao(DatabaseHelper helper, Class<T> table) {
        try {
            dao = helper.getDao(table);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void add(T entity) {
        try {
            dao.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** The windows in the order they were saved. */
    public List<T> getMemoryPreviewList() {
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
