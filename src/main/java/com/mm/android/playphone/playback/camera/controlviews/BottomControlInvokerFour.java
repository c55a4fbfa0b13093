package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BottomControlInvokerFour extends AroundClosure {
	public BottomControlInvokerFour(Object[] args) {
	  super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Three elements are expected. Element 1 is passed through Conversions.booleanValue, and
		// element 2 is passed last. The method always returns null.
		Object[] state = this.state;
	    PBBottomControlView.aroundBodyFour((PBBottomControlView)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
	    return null;
	}
}
