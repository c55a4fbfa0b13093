/*
 * Passes TalkDispatcher.SdkTalkerListener's talk-event call through an around advice, reading its
 * captured state as listener, string and join point, in that order.
 */
package com.mm.android.playmodule.dipatcher;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure: runs the original body with the captured arguments.
public class TalkDispatcherAdviceB extends AroundClosure
{
    public TalkDispatcherAdviceB(Object[] args)
    {
        super(args);
    }
    @Override
    public Object run(Object[] args)
    {
        TalkDispatcher.SdkTalkerListener.callSuperOnTalkEvent((TalkDispatcher.SdkTalkerListener)state[0], (String)state[1], (JoinPoint)state[2]);
        return null;
    }
}
