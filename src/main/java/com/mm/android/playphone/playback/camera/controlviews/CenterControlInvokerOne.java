/*
 * Wraps a stored PBCenterControlView and JoinPoint; run hands state[0] and state[1] to
 * aroundBodyOne, ignores its own argument and returns null.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CenterControlInvokerOne extends AroundClosure {
	public CenterControlInvokerOne(Object[] args) {
	  super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
	    PBCenterControlView.aroundBodyOne((PBCenterControlView)state[0], (JoinPoint)state[1]);
	    return null;
	}
}
