/*
 * Turns the reply of an asynchronous talk-permission query into a talk start on a fixed window.
 * The constructor stores every argument of TalkDispatcher.startWindowTalk, and the message handler
 * replays them with only the talk mode taken from the reply.
 */
package com.mm.android.playmodule.dipatcher;

import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.playmodule.helper.PlayHelper.TalkMode;
import com.mm.android.playmodule.helper.PlayHelper.TalkType;
import com.mm.android.playmodule.helper.WindowInfo;

import java.lang.ref.WeakReference;

class CloseTalkHandler extends DHBaseHandler {
    private final TalkMode mode;
    private final int windowIndex;
    private final WindowInfo info;
    private final TalkDispatcher dispatcher;
    private final TalkType talkType;
    private final boolean checkPlayed;
    private final boolean needWaiting;


    CloseTalkHandler(TalkDispatcher dispatcher, TalkMode mode, int windowIndex, WindowInfo info, TalkType talkType, boolean checkPlayed, boolean needWaitingStream, WeakReference weakReference) {
        super(weakReference);
        this.dispatcher = dispatcher;
        this.mode = mode;
        this.windowIndex = windowIndex;
        this.info = info;
        this.talkType = talkType;
        this.checkPlayed = checkPlayed;
        this.needWaiting = needWaitingStream;
    }

    @Override
    protected void handleBussiness(Message msg) {
        boolean hasPermission = false;
        // message 1 carries the result of the permission check
        if (msg.what == 1) {
            // When what is 1, obj must be a non-null Boolean, or the unboxing cast throws.
            hasPermission = (boolean) msg.obj;
        }
        // Only a true reply keeps the requested mode. For example, mode channel with obj false, or
        // with what 2, starts a device-mode talk instead.
        TalkMode realMode = hasPermission ? mode : TalkMode.device;
        dispatcher.startWindowTalk(windowIndex, info, realMode, talkType, checkPlayed, needWaiting);
    }
}
