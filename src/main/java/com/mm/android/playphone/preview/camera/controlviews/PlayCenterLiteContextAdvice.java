/*
 * Closure that unpacks its captured state (view, Context, join point) and calls
 * PlayCenterControlLiteView.addView with them when the aspect proceeds. It ignores the run
 * arguments and returns null.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayCenterLiteContextAdvice extends AroundClosure {
    public PlayCenterLiteContextAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PlayCenterControlLiteView.addView((PlayCenterControlLiteView) this.state[0], (Context) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
