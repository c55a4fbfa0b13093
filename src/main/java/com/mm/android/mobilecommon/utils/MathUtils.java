package com.mm.android.mobilecommon.utils;

import android.graphics.Point;

/**
 * Plane geometry in screen coordinates (y grows downwards) for the PTZ rudder.
 */
public class MathUtils {

    /** The distance between two points, rounded down. */
    public static int getLength(float x1, float y1, float x2, float y2) {
        return (int) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /** The angle from a to b in radians, -PI to PI: 0 to the right, -PI/2 straight up. */
    public static float getRadian(Point a, Point b) {
        return (float) Math.atan2(b.y - a.y, b.x - a.x);
    }

    /** The point at radius from center in the direction of target. */
    public static Point getBorderPoint(Point center, Point target, int radius) {
        double radian = getRadian(center, target);
        return new Point(center.x + (int) (radius * Math.cos(radian)), center.y + (int) (radius * Math.sin(radian)));
    }
}
