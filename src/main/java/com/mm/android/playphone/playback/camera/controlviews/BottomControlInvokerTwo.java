package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BottomControlInvokerTwo extends AroundClosure {
	public BottomControlInvokerTwo(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object run(Object[] paramArrayOfObject) {
		// The argument is never read. This expects two elements, with the view first, and always
		// returns null.
		Object[] arrayOfObject = state;
	    PBBottomControlView.aroundBodyTwo((PBBottomControlView)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
	    return null;
	}
}
