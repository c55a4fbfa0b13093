package com.mm.android.playmodule.dipatcher;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure: runs the original body with the captured arguments.
public class DispatcherAdviceA extends AroundClosure
{
    public DispatcherAdviceA(Object[] args)
    {
        super(args);
    }
    @Override
    public Object run(Object[] args)
    {
        // Slots are in fixed order: listener, int value of slot one, string, join point. A different
        // order breaks the casts.
        PlayDispatcher.MediaPlayListener.callSuperOnProgressStatus((PlayDispatcher.MediaPlayListener)state[0], Conversions.intValue(state[1]), (String)state[2], (JoinPoint)state[3]);
        return null;
    }
}
