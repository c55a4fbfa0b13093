/*
 * Binds the remembered-window operations of MemoryWindowDao to the MemoryPreview table, on the
 * helper for this context and user name.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;

/**
 * The remembered cloud windows of the normal live view layout.
 */
public class MemoryPreviewDao extends MemoryWindowDao<MemoryPreviewEntity> {

    private MemoryPreviewDao(DatabaseHelper helper) {
        // Only the entity class passed here separates this from the door variant.
        super(helper, MemoryPreviewEntity.class);
    }

    public static MemoryPreviewDao getInstance(Context context, String userName) {
        return new MemoryPreviewDao(DatabaseHelper.getHelper(context, userName));
    }
}
