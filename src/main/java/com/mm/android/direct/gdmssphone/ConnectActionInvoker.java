/*
 * AspectJ closure that, when run, calls NetworkChangeForAppReceiver.onNetworkConnected with the
 * receiver from state[0] and the join point from state[1], the order connectAction packs them.
 */
package com.mm.android.direct.gdmssphone;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConnectActionInvoker extends AroundClosure {
    public ConnectActionInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] state = this.state;
        NetworkChangeForAppReceiver.onNetworkConnected((NetworkChangeForAppReceiver) state[0], (JoinPoint) state[1]);
        return null;
    }
}
