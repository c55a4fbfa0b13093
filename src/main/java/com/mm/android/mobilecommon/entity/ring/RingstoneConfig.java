package com.mm.android.mobilecommon.entity.ring;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ring tones of a device and the index of the one in use (-1 when none).
 */
public class RingstoneConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The names are those of the platform's ring list reply (ResponseMapper maps it over). */
    @SerializedName("rings")
    private ArrayList<RingBean> list = new ArrayList<RingBean>();
    @SerializedName("index")
    private int ringIndex = -1;

    /** Ring modes; a custom ring was recorded or uploaded by the user. */
    public enum RingType {
        custom
    }

    /** One ring tone: its index on the device, name and mode (a RingType name or the device's own). */
    public static class RingBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private int index;
        private String name;
        @SerializedName("type")
        private String ringMode;

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getRingMode() {
            return ringMode;
        }
    }

    public ArrayList<RingBean> getList() {
        return list;
    }

    public void setList(ArrayList<RingBean> list) {
        this.list = list;
    }

    public int getRingIndex() {
        return ringIndex;
    }

    public void setRingIndex(int ringIndex) {
        this.ringIndex = ringIndex;
    }
}
