package com.mm.android.playphone.playback.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BottomControlInvokerFive extends AroundClosure {
	public BottomControlInvokerFive(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object run(Object[] paramArrayOfObject) {
		// The argument is never read. Element 0 is cast to the view and element 1 follows. The
		// method always returns null.
		Object[] arrayOfObject = state;
	    PBBottomControlView.aroundBodyFive((PBBottomControlView)arrayOfObject[0], (JoinPoint)arrayOfObject[1]);
	    return null;
	}
}
