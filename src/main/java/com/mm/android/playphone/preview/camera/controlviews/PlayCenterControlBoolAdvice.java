package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

public class PlayCenterControlBoolAdvice extends d.a.a.a.a {
    public PlayCenterControlBoolAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        // Forwards the view, the converted element 1 and the join point to onRecordAdvice.
        PlayCenterControlView.onRecordAdvice((PlayCenterControlView) this.a[0], Conversions.booleanValue(this.a[1]), (JoinPoint) this.a[2]);
        return null;
    }
}
