package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;

public class CenterControlInvokerThree extends d.a.a.a.a {
	public CenterControlInvokerThree(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object a(Object[] paramArrayOfObject) {
		// Two elements are expected: the PBCenterControlView, then element 1. The passed argument
		// is ignored.
		Object[] arrayOfObject = a;
	    PBCenterControlView.aroundBodyThree((PBCenterControlView)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
	    return null;
	}
}
