/*
 * Holds a lazily created single instance that forwards config queries and saves to
 * ShelterTaskManager and applies single-field edits to a caller's CFG_SHELTER_INFO in place. Every
 * setter returns without effect when the config is null, so callers may pass one that was cleared
 * after a failed query. The two mask setters also raise the matching ab* flag, which the setters
 * for enables, latches and time sections leave alone.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect;

import app.shelter.ShelterQueryTask;
import app.shelter.ShelterSetTask;
import app.shelter.ShelterTaskManager;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;

public class BlindDetectConfigManager {
    private static BlindDetectConfigManager instance;

    public static BlindDetectConfigManager getInstance() {
        if (instance == null) {
            instance = new BlindDetectConfigManager();
        }
        return instance;
    }

    /**
     * Results arrive through the listener rather than as a return value; in the activity this is
     * the four-argument onResult.
     */
    public void queryConfig(Device device, int channel, ShelterQueryTask.ShelterQueryListener listener) {
        ShelterTaskManager.getInstance().queryShelter(device, channel, listener);
    }

    public void saveConfig(Device device, int channel, CFG_SHELTER_INFO info, ShelterSetTask.ShelterSetListener listener) {
        ShelterTaskManager.getInstance().setShelter(device, channel, info, listener);
    }

    public void setEnable(CFG_SHELTER_INFO shelterInfo, boolean isEnable) {
        if (shelterInfo == null) {
            return;
        }
        shelterInfo.bEnable = isEnable;
    }

    public void setRecordEnable(CFG_SHELTER_INFO shelterInfo, boolean newState) {
        if (shelterInfo == null) {
            return;
        }
        shelterInfo.stuEventHandler.bRecordEnable = newState;
    }

    public void setSnapshotEnable(CFG_SHELTER_INFO shelterInfo, boolean newState) {
        if (shelterInfo == null) {
            return;
        }
        shelterInfo.stuEventHandler.bSnapshotEn = newState;
    }

    public void setAlarmoutEnable(CFG_SHELTER_INFO shelterInfo, boolean newState) {
        if (shelterInfo == null) {
            return;
        }
        shelterInfo.stuEventHandler.bAlarmOutEn = newState;
    }

    public void setRecordChannels(CFG_SHELTER_INFO shelterInfo, int[] checkedChannels) {
        if (shelterInfo == null) {
            return;
        }

        // The old mask is passed to intArrayToMask along with the chosen indices, and abRecordMask
        // is set to true on every call, even for an empty selection.
        shelterInfo.stuEventHandler.dwRecordMask = StringUtility.intArrayToMask(checkedChannels, shelterInfo.stuEventHandler.dwRecordMask);
        shelterInfo.stuEventHandler.abRecordMask = true;
    }

    public void setAlarmoutChannels(CFG_SHELTER_INFO shelterInfo, int[] checkedChannels) {
        if (shelterInfo == null) {
            return;
        }
        // As with record channels, abAlarmOutMask is set to true on every call.
        shelterInfo.stuEventHandler.dwAlarmOutMask = StringUtility.intArrayToMask(checkedChannels, shelterInfo.stuEventHandler.dwAlarmOutMask);
        shelterInfo.stuEventHandler.abAlarmOutMask = true;
    }

    public void setTimeSections(CFG_SHELTER_INFO shelterInfo, CFG_TIME_SECTION[][] sectionInfos) {
        if (shelterInfo == null) {
            return;
        }
        // Replaces the whole 7x6 array reference; the caller's array is stored as the new
        // schedule.
        shelterInfo.stuTimeSection = sectionInfos;
    }

    public void setRecordLatch(CFG_SHELTER_INFO shelterInfo, int delay) {
        if (shelterInfo == null) {
            return;
        }
        shelterInfo.stuEventHandler.nRecordLatch = delay;
    }

    public void setAlarmoutLatch(CFG_SHELTER_INFO shelterInfo, int delay) {
        if (shelterInfo == null) {
            return;
        }
        shelterInfo.stuEventHandler.nAlarmOutLatch = delay;
    }
}
