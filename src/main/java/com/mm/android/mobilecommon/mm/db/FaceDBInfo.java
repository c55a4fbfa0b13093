package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

/**
 * A face library (group) of a device that face alarms can be pushed for; "Stranger" stands for
 * faces in no library.
 */
public class FaceDBInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String groupName;
    private boolean selected;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
