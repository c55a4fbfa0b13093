// Stand-in for the device SDK (outside code): struct CFG_ANALYSERULES_INFO, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_ANALYSERULES_INFO implements Serializable {
    public int nRuleCount;
    public CFG_RULE_INFO[] pRuleBuf;
    public CFG_IVS_LETRACK_INFO[] pIvsRuleBuf;

    public CFG_ANALYSERULES_INFO(int nMaxRules) {
        pRuleBuf = Structs.arr(CFG_RULE_INFO.class, nMaxRules);
        pIvsRuleBuf = Structs.arr(CFG_IVS_LETRACK_INFO.class, nMaxRules);
    }

    public static class CFG_RULE_INFO implements Serializable {
        public int dwRuleType;
    }
}
