package com.mm.android.playphone.playback.camera.controlviews;

public class BottomControlInvokerThree extends d.a.a.a.a {
	public BottomControlInvokerThree(Object[] paramArrayOfObject) {
	  super(paramArrayOfObject);
	}

	@Override
	public Object a(Object[] paramArrayOfObject) {
		// Three elements are expected. Element 1 goes through d.a.a.a.b_2.a before the call, and
		// element 2 is passed last.
		Object[] arrayOfObject = a;
	    PBBottomControlView.aroundBodyThree((PBBottomControlView)arrayOfObject[0], d.a.a.a.b_2.a(arrayOfObject[1]), (org.aspectj.lang.a)arrayOfObject[2]);
	    return null;
	}
}
