/*
 * Closure that calls PlayTopControlView.streamAdvice with the view and join point it captured at
 * construction. It ignores the run arguments and returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayTopControlStreamAdvice extends AroundClosure {
    public PlayTopControlStreamAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PlayTopControlView.streamAdvice((PlayTopControlView) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
