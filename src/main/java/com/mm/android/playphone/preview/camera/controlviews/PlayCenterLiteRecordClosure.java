package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs the body of PlayCenterControlLiteView's record button when the click aspect proceeds;
 * the state holds the view, the boxed flag and the join point.
 */
public class PlayCenterLiteRecordClosure extends AroundClosure {

    public PlayCenterLiteRecordClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PlayCenterControlLiteView.applyDefaultMode((PlayCenterControlLiteView) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
