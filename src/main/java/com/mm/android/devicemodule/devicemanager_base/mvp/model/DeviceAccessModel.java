package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;

/**
 * An access control device: its door state, opening the door, and its door opening records.
 * Answers go to the Handler as message 1; failures as message 2 with the SDK's error code.
 */
public interface DeviceAccessModel {
    /** Message 1 with the door state (0 normal, 1 always closed, 2 always open) and the open delay. */
    void queryAccessState(Device device, Handler handler);

    /** Message 1 with true once the device opened the door. */
    void openDoor(Device device, Handler handler);

    /** Message 1 with the latest records (at most limit) as "openRecords". */
    void getOpenRecords(Device device, Handler handler, int limit);

    /**
     * The records between two days, a page at a time: findHandle 0 starts a search, another value
     * goes on with it. Message 1 with "openRecords" and the "findHandle" to go on with.
     */
    void startPlayback(Device device, Handler handler, long findHandle, int startYear, int startMonth, int startDay,
                       int endYear, int endMonth, int endDay, int count);

    /** Ends the search of the find handle. */
    void seekPlayback(long findHandle, Handler handler);
}
