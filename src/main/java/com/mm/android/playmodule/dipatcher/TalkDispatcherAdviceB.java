package com.mm.android.playmodule.dipatcher;

import org.aspectj.lang.JoinPoint;

// Around-advice closure: runs the original body with the captured arguments.
public class TalkDispatcherAdviceB extends d.a.a.a.a
{
    public TalkDispatcherAdviceB(Object[] args)
    {
        super(args);
    }
    @Override
    public Object a(Object[] args)
    {
        // Slots are in fixed order: listener, string, join point. Always returns null.
        TalkDispatcher.SdkTalkerListener.callSuperOnTalkEvent((TalkDispatcher.SdkTalkerListener)a[0], (String)a[1], (JoinPoint)a[2]);
        return null;
    }
}
