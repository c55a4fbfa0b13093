package com.mm.android.phone.remoteconfig;

import com.mm.android.devicemodule.devicemanager_base.entity.BoundPair;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanItem;

/**
 * One record plan section: the same time range for each record type its mask enables (timing,
 * motion, alarm), null for the others.
 */
class RecordTimeSpan extends RecordPlanItem {
    RecordTimeSpan(BoundPair timing, BoundPair move, BoundPair sensor) {
        super(timing, move, sensor);
    }
}
