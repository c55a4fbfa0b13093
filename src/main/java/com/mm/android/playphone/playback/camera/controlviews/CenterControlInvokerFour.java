package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CenterControlInvokerFour extends AroundClosure {
	public CenterControlInvokerFour(Object[] args) {
	  super(args);
	}

	@Override
	public Object run(Object[] args) {
		// Three elements are expected. Element 1 is passed through Conversions.booleanValue and element 2
		// comes last.
		Object[] state = this.state;
	    PBCenterControlView.aroundBodyFour((PBCenterControlView)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
	    return null;
	}
}
