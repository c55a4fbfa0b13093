package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;

public class PlayBottomControlNoArgAdvice extends d.a.a.a.a {
    public PlayBottomControlNoArgAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        // Element 0 is the view and element 1 is the join point.
        PlayBottomControlView.stopPtz((PlayBottomControlView) this.a[0], (JoinPoint) this.a[1]);
        return null;
    }
}
