package com.mm.android.messagemodule.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.message.MessageManager;
import app.provider3.ProviderHub;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message service that the screens reach through ProviderHub: the filters chosen on the push
 * center are the ones its lists read, and a new cloud push animates the message tab once.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageProvider2Test {
    private MessageManager messages;

    @Before
    public void lookUp() {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        messages = ProviderHub.getMessageProvider();
    }

    @Test
    public void filtersChosenOnThePushCenterAreReadByTheLists() {
        messages.setLocalMessageType(2);
        messages.setCloudMessageType(3);

        assertEquals(2, ProviderHub.getAppProvider().getMessageType());
        assertEquals(3, messages.getMessageFrom());
    }

    @Test
    public void aCloudPushAnimatesTheMessageTabOnce() throws InterruptedException {
        messages.setNewMessageAnimationPending(false);

        // on the push service's thread, as a push comes in: a main screen takes the tab's event later, on the main thread
        Thread push = new Thread(() -> messages.onCloudMessageReceived("{}"));
        push.start();
        push.join();
        assertTrue(messages.isNewMessageAnimationPending());
        assertTrue(messages.hasUnreadMessage());

        messages.setNewMessageAnimationPending(false);
        assertFalse(messages.isNewMessageAnimationPending());
    }
}
