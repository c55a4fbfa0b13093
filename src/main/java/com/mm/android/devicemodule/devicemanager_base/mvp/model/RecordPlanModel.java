/*
 * Declares searching a device's recordings over a time range and reading record plans by index or
 * id, with replies through a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface RecordPlanModel {
    public abstract void searchRecords(long deviceType, long sn, long startTime, long endTime, long recordMode, long streamType, int recordType, Handler handler);
    public abstract void getPlanByIndex(int channlID, Handler handler, long planIndex);
    public abstract void getPlanById(long channlID, Handler handler);
}
