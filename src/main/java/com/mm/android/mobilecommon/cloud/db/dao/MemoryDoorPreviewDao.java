/*
 * Binds the shared remembered-window operations of MemoryWindowDao to the MemoryDoorPreview table;
 * getInstance builds a new one on every call.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;

/**
 * The remembered cloud windows of the doorDoor live view layout.
 */
public class MemoryDoorPreviewDao extends MemoryWindowDao<MemoryDoorPreviewEntity> {

    private MemoryDoorPreviewDao(DatabaseHelper helper) {
        // Passing the subclass chooses the table, so the saved rows stay apart from the normal
        // layout's rows.
        super(helper, MemoryDoorPreviewEntity.class);
    }

    public static MemoryDoorPreviewDao getInstance(Context context, String userName) {
        return new MemoryDoorPreviewDao(DatabaseHelper.getHelper(context, userName));
    }
}
