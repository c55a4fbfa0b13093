/*
 * Closure that unpacks its captured state (view, boxed flag, join point) and calls
 * PlayCenterControlLiteView.applyDefaultMode when the aspect proceeds. It ignores the run
 * arguments and returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlayCenterLiteBoolAdvice extends AroundClosure {
    public PlayCenterLiteBoolAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PlayCenterControlLiteView.applyDefaultMode((PlayCenterControlLiteView) this.state[0], Conversions.booleanValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}
