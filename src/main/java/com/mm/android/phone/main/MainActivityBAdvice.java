package com.mm.android.phone.main;

import aop.runtime.internal.closure.AbstractAspectClosure;

import org.aspectj.lang.JoinPoint;

/**
 * Wraps captured arguments for the second advice.
 */
public class MainActivityBAdvice extends AbstractAspectClosure {
    public MainActivityBAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object invoke(Object[] adviceArguments) {
        // Expects arguments[0] to be a CCTVMainActivity and arguments[1] a JoinPoint,
        // else ClassCastException. Always returns null.
        CCTVMainActivity.onResumeAdvice((CCTVMainActivity) arguments[0], (JoinPoint) arguments[1]);
        return null;
    }

}
