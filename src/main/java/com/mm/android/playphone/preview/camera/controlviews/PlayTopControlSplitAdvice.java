package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;

public class PlayTopControlSplitAdvice extends d.a.a.a.a {
    public PlayTopControlSplitAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        // Element 1 is the split mode name that splitChangeAction passes in.
        PlayTopControlView.splitChangeAdvice((PlayTopControlView) this.a[0], (String) this.a[1], (JoinPoint) this.a[2]);
        return null;
    }
}
