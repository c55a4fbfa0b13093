package com.mm.android.phone.main;

import aop.runtime.internal.closure.AbstractAspectClosure;

/**
 * Wraps captured arguments for the second advice.
 */
public class MainActivityBAdvice extends AbstractAspectClosure {
    public MainActivityBAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object invoke(Object[] adviceArguments) {
        // Expects arguments[0] to be a CCTVMainActivity and arguments[1] an org.aspectj.lang.a,
        // else ClassCastException. Always returns null.
        CCTVMainActivity.onResumeAdvice((CCTVMainActivity) arguments[0], (org.aspectj.lang.a) arguments[1]);
        return null;
    }

}
