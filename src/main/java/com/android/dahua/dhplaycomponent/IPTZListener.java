package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;

/**
 * PTZ gestures on a window with PTZ enabled. isStop is false when a move begins and true when it
 * ends.
 */
public abstract class IPTZListener {
    public void onPTZControl(int winIndex, PtzOperation operation, boolean isStop, boolean force) {
    }

    public void onPTZZooming(int winIndex, float scale, PtzOperation operation, PtzZoomState state) {
    }
}
