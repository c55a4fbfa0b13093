/*
 * Wraps a stored PBCenterControlView and JoinPoint; run hands state[0] and state[1] to
 * aroundBodyTwo, ignores its own argument and returns null.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CenterControlInvokerTwo extends AroundClosure {
	public CenterControlInvokerTwo(Object[] args) {
	  super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
	    PBCenterControlView.aroundBodyTwo((PBCenterControlView)state[0], (JoinPoint)state[1]);
	    return null;
	}
}
