package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs the body of PlayBottomExpandView's siren switch when the click aspect proceeds;
 * the state holds the view, the boxed flag and the join point.
 */
public class PlayBottomSirenClosure extends AroundClosure {

    public PlayBottomSirenClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        PlayBottomExpandView.sirenActionBody((PlayBottomExpandView) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
