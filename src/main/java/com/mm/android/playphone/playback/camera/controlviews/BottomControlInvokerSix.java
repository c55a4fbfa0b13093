package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BottomControlInvokerSix extends AroundClosure {
	public BottomControlInvokerSix(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object run(Object[] paramArrayOfObject) {
		// The paramArrayOfObject argument is unused. The stored pair, view then element 1, is
		// passed on, and null is returned.
		Object[] arrayOfObject = state;
	    PBBottomControlView.aroundBodySix((PBBottomControlView)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
	    return null;
	}
}
