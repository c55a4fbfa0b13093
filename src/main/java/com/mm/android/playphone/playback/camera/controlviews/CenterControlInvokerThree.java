package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CenterControlInvokerThree extends AroundClosure {
	public CenterControlInvokerThree(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object run(Object[] paramArrayOfObject) {
		// Two elements are expected: the PBCenterControlView, then element 1. The passed argument
		// is ignored.
		Object[] arrayOfObject = state;
	    PBCenterControlView.aroundBodyThree((PBCenterControlView)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
	    return null;
	}
}
