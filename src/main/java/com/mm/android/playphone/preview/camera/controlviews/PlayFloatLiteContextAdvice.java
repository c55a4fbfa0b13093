/*
 * Closure that unpacks its captured state (view, Context, join point) and calls
 * PlayFloatLiteView.inflateAndSetup when the aspect proceeds. It ignores the run arguments and
 * returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayFloatLiteContextAdvice extends AroundClosure {
    public PlayFloatLiteContextAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PlayFloatLiteView.inflateAndSetup((PlayFloatLiteView) this.state[0], (Context) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
