package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

public class PlayBottomExpandBoolAdvice extends d.a.a.a.a {
    public PlayBottomExpandBoolAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        // Forwards the view, the converted element 1 and the join point to applyLightAction.
        PlayBottomExpandView.lightActionBody((PlayBottomExpandView) this.a[0], Conversions.booleanValue(this.a[1]), (JoinPoint) this.a[2]);
        return null;
    }
}
