package com.mm.android.messagemodule.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One node of the push subscription tree of the push settings screens: an alarm type with its
 * channels (or a channel with its alarm types), checked when pushes of it are wanted. id is the
 * channel id of a channel node, num its channel number.
 */
public class PushNode implements Serializable {
    private int id;
    private String title;
    private String type;
    private int num;
    private boolean checked;
    private boolean enable = true;
    private ArrayList<PushNode> pushItems = new ArrayList<PushNode>();

    public PushNode() {
    }

    public PushNode(int id, String title, String type, int num) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.num = num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public ArrayList<PushNode> getPushItems() {
        return pushItems;
    }

    public void setPushItems(ArrayList<PushNode> pushItems) {
        this.pushItems = pushItems == null ? new ArrayList<PushNode>() : pushItems;
    }

    public boolean hasChildren() {
        return !pushItems.isEmpty();
    }

    /** Whether a child has children of its own (a tree of three levels). */
    public boolean hasGrandson() {
        for (PushNode child : pushItems) {
            if (child.hasChildren()) {
                return true;
            }
        }
        return false;
    }

    /** The child with the given id (channel id), null when there is none. */
    public PushNode getPushChildByChildId(int childId) {
        for (PushNode child : pushItems) {
            if (child.id == childId) {
                return child;
            }
        }
        return null;
    }

    /** The child with the given number (channel number), null when there is none. */
    public PushNode getPushChildByChildNum(int childNum) {
        for (PushNode child : pushItems) {
            if (child.num == childNum) {
                return child;
            }
        }
        return null;
    }
}
