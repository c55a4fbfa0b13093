package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BottomControlInvokerOne extends AroundClosure {
	public BottomControlInvokerOne(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object run(Object[] paramArrayOfObject) {
		// The paramArrayOfObject argument is never read. Element 0 must be the view and element 1
		// comes next.
		Object[] arrayOfObject = state;
	    PBBottomControlView.aroundBodyOne((PBBottomControlView)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
	    return null;
	}
}
