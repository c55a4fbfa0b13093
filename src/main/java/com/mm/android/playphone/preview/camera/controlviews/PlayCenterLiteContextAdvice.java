package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;

import org.aspectj.lang.JoinPoint;

public class PlayCenterLiteContextAdvice extends d.a.a.a.a {
    public PlayCenterLiteContextAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        // Element 1 must be the Context that inflateLayout uses, and element 2 the join point.
        PlayCenterControlLiteView.addView((PlayCenterControlLiteView) this.a[0], (Context) this.a[1], (JoinPoint) this.a[2]);
        return null;
    }
}
