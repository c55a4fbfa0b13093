package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * The buttons a play window shows in its middle: open, refresh (after a failure) and replay
 * (after the end of a playback).
 */
public enum ControlType {
    Control_Open,
    Control_Reflash,
    Control_Replay
}
