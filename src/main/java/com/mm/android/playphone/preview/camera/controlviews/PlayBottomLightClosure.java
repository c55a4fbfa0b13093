package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs the body of PlayBottomExpandView's light switch when the click aspect proceeds;
 * the state holds the view, the boxed flag and the join point.
 */
public class PlayBottomLightClosure extends AroundClosure {

    public PlayBottomLightClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PlayBottomExpandView.lightActionBody((PlayBottomExpandView) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
