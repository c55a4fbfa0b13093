package com.mm.android.mobilecommon.cloud.db.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * One window of the remembered layout of the door live view for a cloud channel: the columns of
 * MemoryPreviewEntity in a table of its own.
 */
@DatabaseTable(tableName = "MemoryDoorPreview")
public class MemoryDoorPreviewEntity extends MemoryPreviewEntity {
}
