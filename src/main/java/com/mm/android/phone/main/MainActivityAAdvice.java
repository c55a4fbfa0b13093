package com.mm.android.phone.main;

import aop.runtime.internal.closure.AbstractAspectClosure;

import org.aspectj.lang.JoinPoint;

/**
 * Wraps captured arguments for the first advice.
 */
public class MainActivityAAdvice extends AbstractAspectClosure {
    public MainActivityAAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object invoke(Object[] adviceArguments) {
        // Expects arguments[0] to be a CCTVMainActivity and arguments[1] a JoinPoint,
        // else ClassCastException. Always returns null.
        CCTVMainActivity.onDestroyAdvice((CCTVMainActivity) arguments[0], (JoinPoint) arguments[1]);
        return null;
    }

}
