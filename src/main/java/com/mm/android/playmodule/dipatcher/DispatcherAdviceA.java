package com.mm.android.playmodule.dipatcher;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure: runs the original body with the captured arguments.
public class DispatcherAdviceA extends d.a.a.a.a
{
    public DispatcherAdviceA(Object[] args)
    {
        super(args);
    }
    @Override
    public Object a(Object[] args)
    {
        // Slots are in fixed order: listener, int value of slot one, string, join point. A different
        // order breaks the casts.
        PlayDispatcher.MediaPlayListener.callSuperOnProgressStatus((PlayDispatcher.MediaPlayListener)a[0], Conversions.intValue(a[1]), (String)a[2], (JoinPoint)a[3]);
        return null;
    }
}
