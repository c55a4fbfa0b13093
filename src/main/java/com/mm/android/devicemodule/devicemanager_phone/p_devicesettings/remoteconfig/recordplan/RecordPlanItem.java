/*
 * Holds up to three BoundPair time ranges for one schedule entry. RecordScheduleView draws each
 * non-null range as a bar in its own third of a day column.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import com.mm.android.devicemodule.devicemanager_base.entity.BoundPair;

public class RecordPlanItem {
    BoundPair firstPeriod;
    BoundPair secondPeriod;
    BoundPair thirdPeriod;

    public RecordPlanItem(BoundPair first, BoundPair second, BoundPair third) {
        this.firstPeriod = first;
        this.secondPeriod = second;
        this.thirdPeriod = third;
    }
}
