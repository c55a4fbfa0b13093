/*
 * Offers setters that edit a caller-owned CFG_MOTION_INFO in place, plus two async calls handed to
 * MotionTaskManager. A caller fetches data through getConfigAsync, edits the motion object with
 * the setters, and then sends it with setConfigAsync. Each setter returns without changes when
 * given a null object. No setter contacts the device. The class keeps no state beyond its lazily
 * created single instance.
 */
package com.mm.android.base.remoteconfig;

import core.module.business.config.motion.CoaxialInfoTask;
import core.module.business.config.motion.MotionConfigTask;
import core.module.business.config.motion.MotionTaskManager;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;

public class MotionDetectConfig {
    private static MotionDetectConfig instance;

    private MotionDetectConfig() {

    }

    public static MotionDetectConfig getInstance() {
        if (null == instance) {
            instance = new MotionDetectConfig();
        }
        return instance;
    }

    public void setEventLatch(CFG_MOTION_INFO motionInfo, int eventLatch) {
        if (motionInfo == null) {
            return;
        }

        motionInfo.stuEventHandler.nEventLatch = eventLatch;
    }

    public void setEnable(CFG_MOTION_INFO motionInfo, boolean enable) {
        if (motionInfo == null) {
            return;
        }

        motionInfo.bEnable = enable;
    }

    /**
     * When abDetectRegion is set, the level goes to region 0's nSenseLevel. Otherwise it goes to
     * the top-level nSenseLevel.
     */
    public void setSenseLevel(CFG_MOTION_INFO motionInfo, int level) {
        if (motionInfo == null) {
            return;
        }

        if (motionInfo.abDetectRegion) {
            motionInfo.stuRegion[0].nSenseLevel = level;
        } else {
            motionInfo.nSenseLevel = level;
        }
    }

    public void setRecordLatch(CFG_MOTION_INFO motionInfo, int recordLatch) {
        if (motionInfo == null) {
            return;
        }
        motionInfo.stuEventHandler.nRecordLatch = recordLatch;
    }

    public void setFlashEnable(CFG_MOTION_INFO motionInfo, boolean flashEnable) {
        if (motionInfo == null) {
            return;
        }
        motionInfo.stuEventHandler.bFlashEnable = flashEnable;
    }

    public void setFlashLatch(CFG_MOTION_INFO motionInfo, int flashLatch) {
        if (motionInfo == null) {
            return;
        }

        motionInfo.stuEventHandler.nFlashLatch = flashLatch;
    }

    public void setSnapshotEnable(CFG_MOTION_INFO motionInfo, boolean snapshotEn) {
        if (motionInfo == null) {
            return;
        }

        motionInfo.stuEventHandler.bSnapshotEn = snapshotEn;
    }

    /**
     * The new mask is built by StringUtility from the array and the current mask. abRecordMask is
     * set true on every call, alongside the mask.
     */
    public void setRecordMask(CFG_MOTION_INFO motionInfo, int[] array) {
        if (motionInfo == null) {
            return;
        }

        motionInfo.stuEventHandler.dwRecordMask = StringUtility.intArrayToMask(array, motionInfo.stuEventHandler.dwRecordMask);
        motionInfo.stuEventHandler.abRecordMask = true;
    }

    /**
     * Despite the name, this queries coaxial info, passing the runtime value and the callback
     * through to MotionTaskManager.
     */
    public void getConfigAsync(final Device device, final int runtime, final CoaxialInfoTask.CoaxialInfoCallback lst) {
        MotionTaskManager.getInstance().queryCoaxialInfo(device, runtime, lst);
    }

    public void setRecordEnable(CFG_MOTION_INFO motionInfo, boolean recordEn) {
        if (motionInfo == null) {
            return;
        }

        motionInfo.stuEventHandler.bRecordEnable = recordEn;
    }

    public void setConfigAsync(final Device device, final int channel, CFG_MOTION_INFO motionInfo, MotionConfigTask.MotionConfigCallback lst) {
        MotionTaskManager.getInstance().setMotionConfig(device, channel, motionInfo, lst);
    }

    /**
     * Stores the caller's array itself, so later edits to it by the caller also change motionInfo.
     */
    public void setTimeSection(CFG_MOTION_INFO motionInfo, CFG_TIME_SECTION[][] timeSection) {
        if (motionInfo == null) {
            return;
        }
        motionInfo.stuTimeSection = timeSection;
    }

    /**
     * Writes into region 0's grid when abDetectRegion is set, and otherwise into the top-level
     * grid. The target grid must have 32 rows of at least 32 cells.
     */
    public void setRegion(CFG_MOTION_INFO motionInfo, byte[][] region) {
        if (motionInfo == null) {
            return;
        }

        byte[][] regionInfo = null;
        if (motionInfo.abDetectRegion) {
            regionInfo = motionInfo.stuRegion[0].byRegion;
        } else {
            regionInfo = motionInfo.byRegion;
        }

        // copy into the fixed 32x32 grid, zero-filling cells outside the given region
        for (int i = 0; i < 32; i++) {
            if (i < region.length) {
                for (int j = 0; j < 32; j++) {
                    if (j < region[i].length) {
                        regionInfo[i][j] = region[i][j];
                    } else {
                        regionInfo[i][j] = 0;
                    }
                }
            } else {
                for (int j = 0; j < 32; j++) {
                    regionInfo[i][j] = 0;
                }
            }
        }
    }

    public void setAlarmOutEnable(CFG_MOTION_INFO motionInfo, boolean alarmOutEn) {
        if (motionInfo == null) {
            return;
        }
        motionInfo.stuEventHandler.bAlarmOutEn = alarmOutEn;
    }

    /**
     * Builds the mask the same way as setRecordMask, and sets abAlarmOutMask true on every call
     * alongside it.
     */
    public void setAlarmOutMask(CFG_MOTION_INFO motionInfo, int[] array) {
        if (motionInfo == null) {
            return;
        }

        motionInfo.stuEventHandler.dwAlarmOutMask = StringUtility.intArrayToMask(array, motionInfo.stuEventHandler.dwAlarmOutMask);
        motionInfo.stuEventHandler.abAlarmOutMask = true;
    }

    public void setAlarmOutLatch(CFG_MOTION_INFO motionInfo, int alarmOutLatch) {
        if (motionInfo == null) {
            return;
        }

        motionInfo.stuEventHandler.nAlarmOutLatch = alarmOutLatch;
    }
}
