// Stand-in for the device SDK (outside code): struct CFG_COMMGLOBAL_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_COMMGLOBAL_INFO implements Serializable {
    public boolean bEnable;
    public int emCurrentScene;
    public CFG_SCENE_INFO[] stuScense;

    public CFG_COMMGLOBAL_INFO(int nMaxAlarmInChannels) {
        stuScense = Structs.arr(CFG_SCENE_INFO.class, 3);
        for (CFG_SCENE_INFO scene : stuScense) {
            scene.pnAlarmInChannels = new int[nMaxAlarmInChannels];
        }
    }
}
