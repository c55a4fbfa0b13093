package com.mm.android.phone.main;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Wraps captured arguments for the first advice.
 */
public class MainActivityAAdvice extends AroundClosure {
    public MainActivityAAdvice(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] adviceArguments) {
        // Expects state[0] to be a CCTVMainActivity and state[1] a JoinPoint,
        // else ClassCastException. Always returns null.
        CCTVMainActivity.onDestroyAdvice((CCTVMainActivity) state[0], (JoinPoint) state[1]);
        return null;
    }

}
