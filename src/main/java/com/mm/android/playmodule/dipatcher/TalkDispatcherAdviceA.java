package com.mm.android.playmodule.dipatcher;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original body with the captured arguments.
public class TalkDispatcherAdviceA extends d.a.a.a.a
{
    public TalkDispatcherAdviceA(Object[] args)
    {
        super(args);
    }
    @Override
    public Object a(Object[] args)
    {
        // Slots are in fixed order: listener, string, join point. Always returns null.
        TalkDispatcher.SdkTalkerListener.callSuperOnTalkState((TalkDispatcher.SdkTalkerListener)a[0], (String)a[1], (JoinPoint)a[2]);
        return null;
    }
}
