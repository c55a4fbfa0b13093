/*
 * Checks that the motion and blind detection config setters turn arrays of channel indexes into
 * bit masks on the event handler and raise the mask flags, including for an empty choice.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectConfigManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfig;

import org.junit.Test;

/**
 * The record and alarm-out channels chosen on the motion and blind detection pages land in the
 * masks that are sent to the device, one bit per channel, and raise the mask flags.
 */
public class ChannelMaskSettersTest {

    @Test
    public void motionChannelsBecomeMasks() {
        CFG_MOTION_INFO info = new CFG_MOTION_INFO();
        MotionDetectConfig.getInstance().setRecordMask(info, new int[]{1, 3});
        MotionDetectConfig.getInstance().setAlarmOutMask(info, new int[]{0});
        // Each index i sets bit 1 << i: {1, 3} gives 2 + 8 = 0xA, and {0} gives 0x1.
        assertEquals(0xA, info.stuEventHandler.dwRecordMask);
        assertEquals(0x1, info.stuEventHandler.dwAlarmOutMask);
        assertTrue(info.stuEventHandler.abRecordMask && info.stuEventHandler.abAlarmOutMask);
    }

    @Test
    public void blindDetectChannelsBecomeMasksAndEmptyChoiceClears() {
        CFG_SHELTER_INFO info = new CFG_SHELTER_INFO();
        BlindDetectConfigManager.getInstance().setRecordChannels(info, new int[]{2});
        BlindDetectConfigManager.getInstance().setAlarmoutChannels(info, new int[]{0, 1});
        assertEquals(0x4, info.stuEventHandler.dwRecordMask);
        // {2} gives 1 << 2 = 0x4, and {0, 1} gives 1 + 2 = 0x3.
        assertEquals(0x3, info.stuEventHandler.dwAlarmOutMask);

        BlindDetectConfigManager.getInstance().setRecordChannels(info, new int[0]);
        assertEquals(0, info.stuEventHandler.dwRecordMask);
        // An empty array clears the mask to 0 but still leaves the record flag raised.
        assertTrue(info.stuEventHandler.abRecordMask);
    }
}
