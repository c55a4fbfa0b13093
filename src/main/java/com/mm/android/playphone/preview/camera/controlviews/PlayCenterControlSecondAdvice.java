/*
 * Closure that calls PlayCenterControlView.notifyPreviewNav with the view and join point it
 * captured at construction. It ignores the run arguments and returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayCenterControlSecondAdvice extends AroundClosure {
    public PlayCenterControlSecondAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PlayCenterControlView.notifyPreviewNav((PlayCenterControlView) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
