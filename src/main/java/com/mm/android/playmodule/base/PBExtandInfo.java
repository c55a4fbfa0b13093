/*
 * Serializable holder that pairs a date with a playback record type, set in the constructor and
 * changeable through setters, so it can be stored in a bundle or an intent extra.
 */
package com.mm.android.playmodule.base;

import java.io.Serializable;
import java.util.Date;

public class PBExtandInfo implements Serializable{

    PBRecordType pbRecordType;
    Date date;

    public PBExtandInfo(Date date,PBRecordType pbRecordType) {
        this.date = date;
        this.pbRecordType =pbRecordType;
    }

    public Date getDate() {
        return date;
    }

    public PBRecordType getPbRecordType() {
        return pbRecordType;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setPbRecordType(PBRecordType pbRecordType) {
        this.pbRecordType = pbRecordType;
    }
}
