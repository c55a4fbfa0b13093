package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

public class PlayBottomExpandSyncAdvice extends d.a.a.a.a {
    public PlayBottomExpandSyncAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        // Forwards the view, the converted element 1 and the join point to applySirenAction.
        PlayBottomExpandView.sirenActionBody((PlayBottomExpandView) this.a[0], Conversions.booleanValue(this.a[1]), (JoinPoint) this.a[2]);
        return null;
    }
}
