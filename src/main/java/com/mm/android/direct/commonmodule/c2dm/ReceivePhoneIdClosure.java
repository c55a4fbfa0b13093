package com.mm.android.direct.commonmodule.c2dm;

import org.aspectj.lang.JoinPoint;

public class ReceivePhoneIdClosure extends d.a.a.a.a {

    public ReceivePhoneIdClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object a(Object[] args) {
        Object[] args2 = this.a;
        ReceivePhoneIDService.sendRegistrationId((ReceivePhoneIDService) args2[0], (JoinPoint) args2[1]);
        return null;
    }
}
