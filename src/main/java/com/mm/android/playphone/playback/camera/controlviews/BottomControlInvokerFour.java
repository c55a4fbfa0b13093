package com.mm.android.playphone.playback.camera.controlviews;

public class BottomControlInvokerFour extends d.a.a.a.a {
	public BottomControlInvokerFour(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object a(Object[] paramArrayOfObject) {
		// Three elements are expected. Element 1 is passed through d.a.a.a.b_2.a, and element 2 is
		// passed last. The method always returns null.
		Object[] arrayOfObject = a;
	    PBBottomControlView.aroundBodyFour((PBBottomControlView)arrayOfObject[0], d.a.a.a.b_2.a(arrayOfObject[1]), (org.aspectj.lang.a)arrayOfObject[2]);
	    return null;
	}
}
