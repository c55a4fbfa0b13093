package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CenterControlInvokerFive extends AroundClosure {
	public CenterControlInvokerFive(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object run(Object[] paramArrayOfObject) {
		// The argument is never read. Element 0 is cast to the view and element 1 is passed on.
		// The method returns null.
		Object[] arrayOfObject = state;
	    PBCenterControlView.aroundBodyFive((PBCenterControlView)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
	    return null;
	}
}
