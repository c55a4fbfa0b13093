/*
 * AspectJ around-closure whose run calls ReceivePhoneIDService.sendRegistrationId with the service
 * and join point stored in its state array, ignoring the arguments passed to run and returning
 * null.
 */
package com.mm.android.direct.commonmodule.c2dm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReceivePhoneIdClosure extends AroundClosure {

    public ReceivePhoneIdClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ReceivePhoneIDService.sendRegistrationId((ReceivePhoneIDService) state[0], (JoinPoint) state[1]);
        return null;
    }
}
