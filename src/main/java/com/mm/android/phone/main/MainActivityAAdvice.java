package com.mm.android.phone.main;

import aop.runtime.internal.closure.AbstractAspectClosure;

/**
 * Wraps captured arguments for the first advice.
 */
public class MainActivityAAdvice extends AbstractAspectClosure {
    public MainActivityAAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object invoke(Object[] adviceArguments) {
        // Expects arguments[0] to be a CCTVMainActivity and arguments[1] an org.aspectj.lang.a,
        // else ClassCastException. Always returns null.
        CCTVMainActivity.onDestroyAdvice((CCTVMainActivity) arguments[0], (org.aspectj.lang.a) arguments[1]);
        return null;
    }

}
