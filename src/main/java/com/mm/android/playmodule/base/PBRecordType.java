package com.mm.android.playmodule.base;

import java.io.Serializable;

/**
 * A playback record type as the type list shows it: its label and its device code (-1 all,
 * 0 normal, 1 alarm, 2 motion, 3 smart). Serializable so that it travels in Bundle extras.
 */
public class PBRecordType implements Serializable {

    private final String recordTypeStr;
    private final int recordType;

    public PBRecordType(String recordTypeStr, int recordType) {
        this.recordTypeStr = recordTypeStr;
        this.recordType = recordType;
    }

    public String getRecordTypeStr() {
        return recordTypeStr;
    }

    public int getRecordType() {
        return recordType;
    }
}
