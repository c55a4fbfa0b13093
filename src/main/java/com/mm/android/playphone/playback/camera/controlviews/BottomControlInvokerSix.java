package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BottomControlInvokerSix extends AroundClosure {
	public BottomControlInvokerSix(Object[] args) {
	  super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The args argument is unused. The stored pair, view then element 1, is
		// passed on, and null is returned.
		Object[] state = this.state;
	    PBBottomControlView.aroundBodySix((PBBottomControlView)state[0], (JoinPoint)state[1]);
	    return null;
	}
}
