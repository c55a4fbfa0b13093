package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CenterControlInvokerFour extends AroundClosure {
	public CenterControlInvokerFour(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object run(Object[] paramArrayOfObject) {
		// Three elements are expected. Element 1 is passed through Conversions.booleanValue and element 2
		// comes last.
		Object[] arrayOfObject = state;
	    PBCenterControlView.aroundBodyFour((PBCenterControlView)arrayOfObject[0], Conversions.booleanValue(arrayOfObject[1]), (JoinPoint)arrayOfObject[2]);
	    return null;
	}
}
