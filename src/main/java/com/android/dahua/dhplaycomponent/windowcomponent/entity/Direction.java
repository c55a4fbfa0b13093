package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * Direction of a drag on a play window.
 */
public enum Direction {
    Up,
    Down,
    Left,
    Right,
    Left_up,
    Left_down,
    Right_up,
    Right_down,
    Unkown_Value
}
