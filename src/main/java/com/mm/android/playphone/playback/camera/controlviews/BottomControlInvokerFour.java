package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BottomControlInvokerFour extends AroundClosure {
	public BottomControlInvokerFour(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object run(Object[] paramArrayOfObject) {
		// Three elements are expected. Element 1 is passed through Conversions.booleanValue, and
		// element 2 is passed last. The method always returns null.
		Object[] arrayOfObject = state;
	    PBBottomControlView.aroundBodyFour((PBBottomControlView)arrayOfObject[0], Conversions.booleanValue(arrayOfObject[1]), (JoinPoint)arrayOfObject[2]);
	    return null;
	}
}
