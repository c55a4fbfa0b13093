/*
 * Closure that calls PlayCenterControlLiteView.selectPreviewNav with the view and join point it
 * captured at construction. It ignores the run arguments and returns null, as the call is void.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayCenterLiteSecondAdvice extends AroundClosure {
    public PlayCenterLiteSecondAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PlayCenterControlLiteView.selectPreviewNav((PlayCenterControlLiteView) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
