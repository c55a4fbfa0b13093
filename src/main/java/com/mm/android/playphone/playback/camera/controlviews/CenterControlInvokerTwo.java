package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CenterControlInvokerTwo extends AroundClosure {
	public CenterControlInvokerTwo(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object run(Object[] paramArrayOfObject) {
		// The argument is unused. Two elements are expected, with the view first, and the method
		// always returns null.
		Object[] arrayOfObject = state;
	    PBCenterControlView.aroundBodyTwo((PBCenterControlView)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
	    return null;
	}
}
