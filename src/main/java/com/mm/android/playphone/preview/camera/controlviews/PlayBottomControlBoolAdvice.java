package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

public class PlayBottomControlBoolAdvice extends d.a.a.a.a {
    public PlayBottomControlBoolAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        // Forwards the view, the converted element 1 and the join point to setLightState.
        PlayBottomControlView.setLightState((PlayBottomControlView) this.a[0], Conversions.booleanValue(this.a[1]), (JoinPoint) this.a[2]);
        return null;
    }
}
