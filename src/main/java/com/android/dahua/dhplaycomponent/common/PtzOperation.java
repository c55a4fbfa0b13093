package com.android.dahua.dhplaycomponent.common;

/**
 * PTZ operations that a play window reports from the user's gestures.
 */
public enum PtzOperation {
    up,
    down,
    left,
    right,
    leftUp,
    leftDown,
    rightUp,
    rightDown,
    zoomin,
    zoomout
}
