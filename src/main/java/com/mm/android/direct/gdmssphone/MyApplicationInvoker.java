/*
 * AspectJ closure that, when run, calls MyApplication.onCreateImpl with the application from
 * state[0] and the join point from state[1], then returns null.
 */
package com.mm.android.direct.gdmssphone;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MyApplicationInvoker extends AroundClosure {
    public MyApplicationInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] state = this.state;
        MyApplication.onCreateImpl((MyApplication) state[0], (JoinPoint) state[1]);
        return null;
    }
}
