package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;

public class PlayTopControlStreamAdvice extends d.a.a.a.a {
    public PlayTopControlStreamAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        // There is no argument, so element 1 is the join point.
        PlayTopControlView.streamAdvice((PlayTopControlView) this.a[0], (JoinPoint) this.a[1]);
        return null;
    }
}
