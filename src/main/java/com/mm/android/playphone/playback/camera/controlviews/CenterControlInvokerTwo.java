package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;

public class CenterControlInvokerTwo extends d.a.a.a.a {
	public CenterControlInvokerTwo(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object a(Object[] paramArrayOfObject) {
		// The argument is unused. Two elements are expected, with the view first, and the method
		// always returns null.
		Object[] arrayOfObject = a;
	    PBCenterControlView.aroundBodyTwo((PBCenterControlView)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
	    return null;
	}
}
