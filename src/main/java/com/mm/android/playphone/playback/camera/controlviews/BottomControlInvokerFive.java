package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;

public class BottomControlInvokerFive extends d.a.a.a.a {
	public BottomControlInvokerFive(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object a(Object[] paramArrayOfObject) {
		// The argument is never read. Element 0 is cast to the view and element 1 follows. The
		// method always returns null.
		Object[] arrayOfObject = a;
	    PBBottomControlView.aroundBodyFive((PBBottomControlView)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
	    return null;
	}
}
