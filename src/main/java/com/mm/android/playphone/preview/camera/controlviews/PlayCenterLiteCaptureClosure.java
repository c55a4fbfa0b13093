package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of PlayCenterControlLiteView's capture button when the click aspect proceeds;
 * the state holds the view and the join point.
 */
public class PlayCenterLiteCaptureClosure extends AroundClosure {

    public PlayCenterLiteCaptureClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PlayCenterControlLiteView.applyDefaultAction((PlayCenterControlLiteView) state[0], (JoinPoint) state[1]);
        return null;
    }
}
