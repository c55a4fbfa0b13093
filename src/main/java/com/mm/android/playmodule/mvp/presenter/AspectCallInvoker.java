/*
 * Wraps an AspectJ around-advice closure: run ignores its argument, passes the stored presenter
 * (state slot 0) and join point (slot 1) to BasePresenter2.invokeAroundBody, and returns null.
 */
package com.mm.android.playmodule.mvp.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AspectCallInvoker extends AroundClosure {
    public AspectCallInvoker(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        BasePresenter2.invokeAroundBody((BasePresenter2) this.state[0], (JoinPoint) this.state[1]);
        return null;
    }
}
