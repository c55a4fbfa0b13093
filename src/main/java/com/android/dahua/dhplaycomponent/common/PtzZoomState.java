package com.android.dahua.dhplaycomponent.common;

/**
 * Phase of a PTZ zoom gesture.
 */
public enum PtzZoomState {
    zoomEnd
}
