package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;

public class PlayBottomExpandNoArgAdvice extends d.a.a.a.a {
    public PlayBottomExpandNoArgAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        // Element 0 is the expand view and element 1 is the join point.
        PlayBottomExpandView.ptzActionBody((PlayBottomExpandView) this.a[0], (JoinPoint) this.a[1]);
        return null;
    }
}
