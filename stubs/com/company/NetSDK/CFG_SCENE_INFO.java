// Stand-in for the device SDK (outside code): struct CFG_SCENE_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_SCENE_INFO implements Serializable {
    public int emName;
    public int nAlarmInChannelsCount;
    public int nRetAlarmInChannelsCount;
    public int[] pnAlarmInChannels;
}
