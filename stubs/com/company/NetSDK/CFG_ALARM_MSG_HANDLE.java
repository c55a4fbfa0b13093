// Stand-in for the device SDK (outside code): struct CFG_ALARM_MSG_HANDLE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_ALARM_MSG_HANDLE implements Serializable {
    public boolean abAlarmOutMask;
    public boolean abExAlarmOutMask;
    public boolean abRecordMask;
    public boolean abSnapshot;
    public boolean abFlashEn;
    public boolean bAlarmBellEn;
    public boolean bAlarmOutEn;
    public boolean bFlashEnable;
    public boolean bRecordEnable;
    public boolean bSnapshotEn;
    public int dwAlarmOutMask;
    public int dwExAlarmOutMask;
    public int dwRecordMask;
    public int dwSnapshot;
    public int nAlarmOutLatch;
    public int nEventLatch;
    public int nFlashLatch;
    public int nRecordLatch;
    public CFG_TIME_SCHEDULE stuTimeSection = new CFG_TIME_SCHEDULE();

    public static class CFG_TIME_SCHEDULE implements Serializable {
        public CFG_TIME_SECTION[][] stuTimeSection = Structs.arr(CFG_TIME_SECTION.class, 7, 6);
    }
}
