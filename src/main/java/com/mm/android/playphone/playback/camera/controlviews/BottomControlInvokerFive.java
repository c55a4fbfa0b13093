/*
 * Holds a PBBottomControlView and a JoinPoint as AspectJ closure state; run ignores its argument,
 * passes state[0] and state[1] to aroundBodyFive, then returns null.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BottomControlInvokerFive extends AroundClosure {
	public BottomControlInvokerFive(Object[] args) {
	  super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
	    PBBottomControlView.aroundBodyFive((PBBottomControlView)state[0], (JoinPoint)state[1]);
	    return null;
	}
}
