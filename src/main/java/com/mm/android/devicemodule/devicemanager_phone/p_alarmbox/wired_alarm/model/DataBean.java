/*
 * Holds one area of a wired alarm box and its zones as plain Serializable fields, with no logic
 * beyond getters and setters; ChildBean is the element type of the zone list. Numbers default to
 * 0, and strings and the zone list to null, until a setter runs.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One area of a wired alarm box as the security page lists it: its index, name, arming state,
 * zone counts and its zones.
 */
public class DataBean implements Serializable {
    /**
     * Nothing here checks the index or the counts, so any int, negative included, is stored as
     * given.
     */
    private int position;
    private String parentAreaName;
    private int parentArmingState;
    private int parentTotalZoneNum;
    private int parentZoneOpenNum;
    /**
     * The list reference is stored and returned as is, not copied, so changes made through
     * getChildBeanArrayList change this area's zones too; it stays null until a list is set, so
     * callers must check it before iterating.
     */
    private ArrayList<ChildBean> childBeanArrayList;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getParentAreaName() {
        return parentAreaName;
    }

    public void setParentAreaName(String parentAreaName) {
        this.parentAreaName = parentAreaName;
    }

    public int getParentArmingState() {
        return parentArmingState;
    }

    public void setParentArmingState(int parentArmingState) {
        this.parentArmingState = parentArmingState;
    }

    public int getParentTotalZoneNum() {
        return parentTotalZoneNum;
    }

    public void setParentTotalZoneNum(int parentTotalZoneNum) {
        this.parentTotalZoneNum = parentTotalZoneNum;
    }

    public int getParentZoneOpenNum() {
        return parentZoneOpenNum;
    }

    public void setParentZoneOpenNum(int parentZoneOpenNum) {
        this.parentZoneOpenNum = parentZoneOpenNum;
    }

    public ArrayList<ChildBean> getChildBeanArrayList() {
        return childBeanArrayList;
    }

    public void setChildBeanArrayList(ArrayList<ChildBean> childBeanArrayList) {
        this.childBeanArrayList = childBeanArrayList;
    }

    /**
     * One zone of an area: its number, name, state and bypass texts, linked camera name and the
     * 1-based number of its area.
     */
    public static class ChildBean implements Serializable {
        /**
         * ChildBean is static, so it holds no link to an enclosing DataBean; it must stay
         * Serializable, because serializing a DataBean writes every element of its zone list and a
         * non-serializable element would raise NotSerializableException.
         */
        private int childZoneNum;
        private String childZoneName;
        /**
         * Zone state and bypass state are kept as text, not codes, so they are stored and returned
         * without any mapping.
         */
        private String childZoneState;
        private String childZoneBypassState;
        private String childZoneRelativeIPC;
        /**
         * setAreaNo stores any int unchanged; nothing here enforces the 1-based numbering.
         */
        private int areaNo;

        public int getChildZoneNum() {
            return childZoneNum;
        }

        public void setChildZoneNum(int childZoneNum) {
            this.childZoneNum = childZoneNum;
        }

        public String getChildZoneName() {
            return childZoneName;
        }

        public void setChildZoneName(String childZoneName) {
            this.childZoneName = childZoneName;
        }

        public String getChildZoneState() {
            return childZoneState;
        }

        public void setChildZoneState(String childZoneState) {
            this.childZoneState = childZoneState;
        }

        public String getChildZoneBypassState() {
            return childZoneBypassState;
        }

        public void setChildZoneBypassState(String childZoneBypassState) {
            this.childZoneBypassState = childZoneBypassState;
        }

        public String getChildZoneRelativeIPC() {
            return childZoneRelativeIPC;
        }

        public void setChildZoneRelativeIPC(String childZoneRelativeIPC) {
            this.childZoneRelativeIPC = childZoneRelativeIPC;
        }

        public void setAreaNo(int areaNo) {
            this.areaNo = areaNo;
        }
    }
}
