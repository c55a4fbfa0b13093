package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BottomControlInvokerOne extends AroundClosure {
	public BottomControlInvokerOne(Object[] args) {
	  super(args);
	}

	@Override
	public Object run(Object[] args) {
		// The args argument is never read. Element 0 must be the view and element 1
		// comes next.
		Object[] state = this.state;
	    PBBottomControlView.aroundBodyOne((PBBottomControlView)state[0], (JoinPoint)state[1]);
	    return null;
	}
}
