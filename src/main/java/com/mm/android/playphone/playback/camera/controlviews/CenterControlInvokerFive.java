/*
 * Holds a PBCenterControlView and a JoinPoint as AspectJ closure state; run ignores its argument,
 * passes both to aroundBodyFive in that order and returns null.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CenterControlInvokerFive extends AroundClosure {
	public CenterControlInvokerFive(Object[] args) {
	  super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
	    PBCenterControlView.aroundBodyFive((PBCenterControlView)state[0], (JoinPoint)state[1]);
	    return null;
	}
}
