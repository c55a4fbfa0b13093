package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;

public class PlayCenterLiteSecondAdvice extends d.a.a.a.a {
    public PlayCenterLiteSecondAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        // Element 0 is the lite center view and element 1 is the join point.
        PlayCenterControlLiteView.selectPreviewNav((PlayCenterControlLiteView) this.a[0], (JoinPoint) this.a[1]);
        return null;
    }
}
