package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;

public class BottomControlInvokerSix extends d.a.a.a.a {
	public BottomControlInvokerSix(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object a(Object[] paramArrayOfObject) {
		// The paramArrayOfObject argument is unused. The stored pair, view then element 1, is
		// passed on, and null is returned.
		Object[] arrayOfObject = a;
	    PBBottomControlView.aroundBodySix((PBBottomControlView)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
	    return null;
	}
}
