package com.mm.android.messagemodule.common;

/**
 * Which row of the push settings list the choice screen was opened for: the level of the tree
 * (0 the alarm type list, 1 a type's channels) and the row's position.
 */
public class SelectionState {
    private int level;
    private int position;

    public SelectionState(int level, int position) {
        setState(level, position);
    }

    public void setState(int level, int position) {
        this.level = level;
        this.position = position;
    }

    public void select(int level, int position) {
        setState(level, position);
    }

    public int getLevel() {
        return level;
    }

    /** The level, as the device settings screen calls it. */
    public int getType() {
        return level;
    }

    public int getPosition() {
        return position;
    }
}
