package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;

public class PlayCenterControlFirstAdvice extends d.a.a.a.a {
    public PlayCenterControlFirstAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        // Element 0 is the center view and element 1 is the join point.
        PlayCenterControlView.onPlaybackAdvice((PlayCenterControlView) this.a[0], (JoinPoint) this.a[1]);
        return null;
    }
}
