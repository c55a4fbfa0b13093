package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BottomControlInvokerThree extends AroundClosure {
	public BottomControlInvokerThree(Object[] args) {
	  super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Three elements are expected. Element 1 goes through Conversions.booleanValue before the
		// call, and element 2 is passed last.
		Object[] state = this.state;
	    PBBottomControlView.aroundBodyThree((PBBottomControlView)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
	    return null;
	}
}
