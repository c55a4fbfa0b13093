package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect;

import core.module.business.config.motion.CoaxialInfoTask;
import core.module.business.config.motion.MotionConfigTask.MotionConfigCallback;
import core.module.business.config.motion.MotionTaskManager;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;

/**
 * Stateless helper that edits a CFG_MOTION_INFO in place. Every setter returns without effect when
 * motionInfo is null, and nothing reaches the device until setConfig is called.
 */
public class MotionDetectConfig {
	private static MotionDetectConfig instance = null;
	
	private MotionDetectConfig() {		
	}
	
	/**
	 * The shared instance is created on the first call and reused afterwards.
	 */
	public static MotionDetectConfig getInstance() {
		if (instance == null) {
			instance = new MotionDetectConfig();
		}
		return instance;
	}
	
	/**
	 * set motion info enable state
	 * @param motionInfo
	 * @param enable
	 */
	public void setEnable(CFG_MOTION_INFO motionInfo, boolean enable) {
		if(motionInfo == null) {
			return;
		}
		motionInfo.bEnable = enable;
	}
	
	/**
	 * set motion sense level
	 * @param motionInfo
	 * @param sense
	 */
	public void setSenseLevel(CFG_MOTION_INFO motionInfo, int sense) {
		if(motionInfo == null) {
			return;
		}
		
		// When abDetectRegion is set, the level goes to the first entry of stuRegion and the
		// top-level nSenseLevel is left untouched.
		if(motionInfo.abDetectRegion) {
			motionInfo.stuRegion[0].nSenseLevel = sense;
		}else {
			motionInfo.nSenseLevel = sense;
		}
	}

	/**
	 * set motion region; regions size is [32][32]
	 * @param motionInfo
	 * @param regions
	 */
	public void setRegion(CFG_MOTION_INFO motionInfo, byte[][] regions) {
		if(motionInfo == null) {
			return;
		}
		
		byte[][] region = null;
		
		// This uses the same switch as setSenseLevel, so region and sense level always go to the
		// same structure.
		if(motionInfo.abDetectRegion) {
			region = motionInfo.stuRegion[0].byRegion;
		}else {
			region = motionInfo.byRegion;
		}
		
		// Writes into the existing 32x32 grid. Cells the input does not cover are cleared, and
		// input beyond 32 in either direction is ignored. For example, a 20x10 input fills rows
		// 0-19, columns 0-9, and zeroes the rest.
		for(int i=0; i<32; i++) {
			if(i < regions.length) {
				for(int j=0; j<32; j++) {
					if(j < regions[i].length) {
						region[i][j] = regions[i][j];
					}else {
						region[i][j] = 0;
					}
				}	
			}else {
				for(int j=0; j<32; j++) {
					region[i][j] = 0;
				}		
			}
		}
	}
	
	/**
	 * set linkage with record enable
	 * @param motionInfo
	 * @param enable
	 */
	public void setRecordEnable(CFG_MOTION_INFO motionInfo, boolean enable) {
		if(motionInfo == null) {
			return;
		}
		motionInfo.stuEventHandler.bRecordEnable = enable;
	}
	
	/**
	 * set linkage with record channel latch time
	 * @param motionInfo
	 * @param latch
	 */
	public void setRecordLatch(CFG_MOTION_INFO motionInfo, int latch) {
		if(motionInfo == null) {
			return;
		}
		motionInfo.stuEventHandler.nRecordLatch = latch;
	}
	
	/**
	 * set linkage with record channel number
	 * @param motionInfo
	 * @param bytes
	 */
	public void setRecordMask(CFG_MOTION_INFO motionInfo, int[] bytes) {
		if(motionInfo == null) {
			return;
		}
		
		motionInfo.stuEventHandler.dwRecordMask = StringUtility.intArrayToMask(bytes, motionInfo.stuEventHandler.dwRecordMask);
		// The flag is raised on every call with a non-null motionInfo, whatever the contents of
		// bytes.
		motionInfo.stuEventHandler.abRecordMask = true;
	}

	/**
	 * set linkage with alarm out enable
	 * @param motionInfo
	 * @param enable
	 */
	public void setAlarmOutEnable(CFG_MOTION_INFO motionInfo, boolean enable) {
		if(motionInfo == null) {
			return;
		}
		motionInfo.stuEventHandler.bAlarmOutEn = enable;
	}
	
	/**
	 * set linkage with alarm out channel latch time
	 * @param motionInfo
	 * @param latch
	 */
	public void setAlarmOutLatch(CFG_MOTION_INFO motionInfo, int latch) {
		if(motionInfo == null) {
			return;
		}
		motionInfo.stuEventHandler.nAlarmOutLatch = latch;
	}
	
	/**
	 * set linkage with alarm out channel mask
	 * @param motionInfo
	 * @param bytes
	 */
	public void setAlarmOutMask(CFG_MOTION_INFO motionInfo, int[] bytes) {
		if(motionInfo == null) {
			return;
		}
		motionInfo.stuEventHandler.dwAlarmOutMask = StringUtility.intArrayToMask(bytes, motionInfo.stuEventHandler.dwAlarmOutMask);
		motionInfo.stuEventHandler.abAlarmOutMask = true;
	}
	
	public void setEventLatch(CFG_MOTION_INFO motionInfo, int eventLatch) {
		if(motionInfo == null) {
			return;
		}
		motionInfo.stuEventHandler.nEventLatch = eventLatch;
	}
	
	/**
	 * set time sections
	 * @param motionInfo
	 * @param timeSections
	 */
	public void setTimeSection(CFG_MOTION_INFO motionInfo, CFG_TIME_SECTION[][] timeSections) {
		if(motionInfo == null) {
			return;
		}
		
		// The caller's array is stored by reference, so later changes to it also change
		// motionInfo.
		motionInfo.stuTimeSection = timeSections;
	}
	
	/**
	 * set linkage with snapshot enable
	 * @param motionInfo
	 * @param enable
	 */
	public void setSnapshotEnable(CFG_MOTION_INFO motionInfo, boolean enable) {
		if(motionInfo == null) {
			return;
		}
		motionInfo.stuEventHandler.bSnapshotEn = enable;
	}
	
	/**
	 * set flash enable
	 * @param motionInfo
	 * @param enable
	 */
	public void setFlashEnable(CFG_MOTION_INFO motionInfo, boolean enable) {
		if(motionInfo == null) {
			return;
		}
		motionInfo.stuEventHandler.bFlashEnable = enable;
	}
	
	/**
	 * set flash time
	 * @param motionInfo
	 * @param time
	 */
	public void setFlashLatch(CFG_MOTION_INFO motionInfo, int time) {
		if(motionInfo == null) {
			return;
		}
		motionInfo.stuEventHandler.nFlashLatch = time;
	}
	
	/**
	 * 配置信息获取
	 */
	public void getConfig(Device device, int streamType, CoaxialInfoTask.CoaxialInfoCallback callback) {
		MotionTaskManager.getInstance().queryCoaxialInfo(device, streamType, callback);
	}

	/**
	 * The updated info is handed to MotionTaskManager, and the outcome arrives through the
	 * callback.
	 */
	public void setConfig(Device device, int streamType, CFG_MOTION_INFO info, MotionConfigCallback callback) {
		MotionTaskManager.getInstance().setMotionConfig(device, streamType, info, callback);
	}
}
