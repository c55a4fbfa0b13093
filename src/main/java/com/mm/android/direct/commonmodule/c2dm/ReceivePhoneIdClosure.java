package com.mm.android.direct.commonmodule.c2dm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReceivePhoneIdClosure extends AroundClosure {

    public ReceivePhoneIdClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] args2 = this.state;
        ReceivePhoneIDService.sendRegistrationId((ReceivePhoneIDService) args2[0], (JoinPoint) args2[1]);
        return null;
    }
}
