package com.android.dahua.dhplaycomponent.windowcomponent.entity;

/**
 * Coordinate data that a caller overlays on a play window. The callers pass it on as it is.
 */
public class WinCoordinateInfo {
}
