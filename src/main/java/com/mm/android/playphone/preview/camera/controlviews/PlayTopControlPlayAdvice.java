package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

public class PlayTopControlPlayAdvice extends d.a.a.a.a {
    public PlayTopControlPlayAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        // Matches the order built in playOrStopAction: view, converted play flag, join point.
        PlayTopControlView.playOrStopAdvice((PlayTopControlView) this.a[0], Conversions.booleanValue(this.a[1]), (JoinPoint) this.a[2]);
        return null;
    }
}
