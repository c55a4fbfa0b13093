package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;

import org.aspectj.lang.JoinPoint;

public class PlayFloatLiteContextAdvice extends d.a.a.a.a {
    public PlayFloatLiteContextAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        // Element 1 must be the Context that inflateAndSetup uses, and element 2 the join point.
        PlayFloatLiteView.inflateAndSetup((PlayFloatLiteView) this.a[0], (Context) this.a[1], (JoinPoint) this.a[2]);
        return null;
    }
}
