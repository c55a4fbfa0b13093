package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;

public class CenterControlInvokerOne extends d.a.a.a.a {
	public CenterControlInvokerOne(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object a(Object[] paramArrayOfObject) {
		// The argument is never read. Element 0 must be a PBCenterControlView and element 1 comes
		// after it.
		Object[] arrayOfObject = a;
	    PBCenterControlView.aroundBodyOne((PBCenterControlView)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
	    return null;
	}
}
