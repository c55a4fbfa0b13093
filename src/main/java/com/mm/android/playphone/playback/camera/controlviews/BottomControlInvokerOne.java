package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;

public class BottomControlInvokerOne extends d.a.a.a.a {
	public BottomControlInvokerOne(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object a(Object[] paramArrayOfObject) {
		// The paramArrayOfObject argument is never read. Element 0 must be the view and element 1
		// comes next.
		Object[] arrayOfObject = a;
	    PBBottomControlView.aroundBodyOne((PBBottomControlView)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
	    return null;
	}
}
