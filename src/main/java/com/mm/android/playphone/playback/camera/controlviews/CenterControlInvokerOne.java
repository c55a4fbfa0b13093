package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CenterControlInvokerOne extends AroundClosure {
	public CenterControlInvokerOne(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object run(Object[] paramArrayOfObject) {
		// The argument is never read. Element 0 must be a PBCenterControlView and element 1 comes
		// after it.
		Object[] arrayOfObject = state;
	    PBCenterControlView.aroundBodyOne((PBCenterControlView)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
	    return null;
	}
}
