package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of PlayBottomExpandView's PTZ button when the click aspect proceeds;
 * the state holds the view and the join point.
 */
public class PlayBottomPtzClosure extends AroundClosure {

    public PlayBottomPtzClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PlayBottomExpandView.ptzActionBody((PlayBottomExpandView) state[0], (JoinPoint) state[1]);
        return null;
    }
}
