package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;

public class BottomControlInvokerTwo extends d.a.a.a.a {
	public BottomControlInvokerTwo(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object a(Object[] paramArrayOfObject) {
		// The argument is never read. This expects two elements, with the view first, and always
		// returns null.
		Object[] arrayOfObject = a;
	    PBBottomControlView.aroundBodyTwo((PBBottomControlView)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
	    return null;
	}
}
