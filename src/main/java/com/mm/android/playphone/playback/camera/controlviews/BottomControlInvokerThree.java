package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BottomControlInvokerThree extends AroundClosure {
	public BottomControlInvokerThree(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object run(Object[] paramArrayOfObject) {
		// Three elements are expected. Element 1 goes through Conversions.booleanValue before the
		// call, and element 2 is passed last.
		Object[] arrayOfObject = state;
	    PBBottomControlView.aroundBodyThree((PBBottomControlView)arrayOfObject[0], Conversions.booleanValue(arrayOfObject[1]), (JoinPoint)arrayOfObject[2]);
	    return null;
	}
}
