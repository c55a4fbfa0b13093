/*
 * Closure that calls PlayTopControlView.splitChangeAdvice with the captured view, split name
 * String and join point. It ignores the run arguments and returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayTopControlSplitAdvice extends AroundClosure {
    public PlayTopControlSplitAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PlayTopControlView.splitChangeAdvice((PlayTopControlView) this.state[0], (String) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
