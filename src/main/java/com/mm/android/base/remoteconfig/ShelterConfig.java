/*
 * Offers setters that edit a caller-owned CFG_SHELTER_INFO in place, plus async query and save
 * calls handed to ShelterTaskManager. A caller fetches data through getConfigAsync, edits the
 * shelter object, and then sends it with setConfigAsync. Each setter returns without changes when
 * given a null object, and no setter contacts the device.
 */
package com.mm.android.base.remoteconfig;

import app.shelter.ShelterQueryTask;
import app.shelter.ShelterSetTask;
import app.shelter.ShelterTaskManager;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;

public class ShelterConfig {
    private static ShelterConfig instance;

    public static ShelterConfig getInstance() {
        if (null == instance) {
            instance = new ShelterConfig();
        }
        return instance;
    }

    public void setEnable(CFG_SHELTER_INFO shelterInfo, boolean enable) {
        if (shelterInfo == null) {
            return;
        }
        shelterInfo.bEnable = enable;
    }

    public void setRecordEnable(CFG_SHELTER_INFO shelterInfo, boolean recordEn) {
        if (shelterInfo == null) {
            return;
        }
        shelterInfo.stuEventHandler.bRecordEnable = recordEn;
    }

    public void setSnapshotEnable(CFG_SHELTER_INFO shelterInfo, boolean snapshotEn) {
        if (shelterInfo == null) {
            return;
        }
        shelterInfo.stuEventHandler.bSnapshotEn = snapshotEn;
    }

    /**
     * The new mask comes from StringUtility using the array and the current mask. abRecordMask is
     * set true on every call, alongside the mask.
     */
    public void setRecordMask(CFG_SHELTER_INFO shelterInfo, int[] array) {
        if (shelterInfo == null) {
            return;
        }
        shelterInfo.stuEventHandler.dwRecordMask = StringUtility.intArrayToMask(array, shelterInfo.stuEventHandler.dwRecordMask);
        shelterInfo.stuEventHandler.abRecordMask = true;
    }

    public void getConfigAsync(final Device device, final int channel, ShelterQueryTask.ShelterQueryListener listener) {
        ShelterTaskManager.getInstance().queryShelter(device, channel, listener);
    }

    public void setRecordLatch(CFG_SHELTER_INFO shelterInfo, int recordLatch) {
        if (shelterInfo == null) {
            return;
        }
        shelterInfo.stuEventHandler.nRecordLatch = recordLatch;
    }

    public void setConfigAsync(final Device device, final int channel, CFG_SHELTER_INFO shelterInfo, ShelterSetTask.ShelterSetListener lst) {
        ShelterTaskManager.getInstance().setShelter(device, channel, shelterInfo, lst);
    }

    /**
     * Stores the caller's array itself rather than a copy, so the caller's later edits to it show
     * in shelterInfo.
     */
    public void setTimeSection(CFG_SHELTER_INFO shelterInfo, CFG_TIME_SECTION[][] timeSection) {
        if (shelterInfo == null) {
            return;
        }
        shelterInfo.stuTimeSection = timeSection;
    }

    public void setAlarmOutEnable(CFG_SHELTER_INFO shelterInfo, boolean alarmOutEn) {
        if (shelterInfo == null) {
            return;
        }
        shelterInfo.stuEventHandler.bAlarmOutEn = alarmOutEn;
    }

    /**
     * Builds the mask the same way as setRecordMask, and sets abAlarmOutMask true on every call
     * alongside it.
     */
    public void setAlarmOutMask(CFG_SHELTER_INFO shelterInfo, int[] array) {
        if (shelterInfo == null) {
            return;
        }
        shelterInfo.stuEventHandler.dwAlarmOutMask = StringUtility.intArrayToMask(array, shelterInfo.stuEventHandler.dwAlarmOutMask);
        shelterInfo.stuEventHandler.abAlarmOutMask = true;
    }

    public void setAlarmOutLatch(CFG_SHELTER_INFO shelterInfo, int alarmOutLatch) {
        if (shelterInfo == null) {
            return;
        }
        shelterInfo.stuEventHandler.nAlarmOutLatch = alarmOutLatch;
    }

}
