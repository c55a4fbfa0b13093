/*
 * Closure that unpacks its captured state (view, boxed flag, join point) and calls
 * PlayCenterControlView.onRecordAdvice when the aspect proceeds. It ignores the run arguments and
 * returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlayCenterControlBoolAdvice extends AroundClosure {
    public PlayCenterControlBoolAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PlayCenterControlView.onRecordAdvice((PlayCenterControlView) this.state[0], Conversions.booleanValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}
