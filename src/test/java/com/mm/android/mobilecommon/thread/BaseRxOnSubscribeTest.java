/*
 * A Robolectric test of BaseRxOnSubscribe's failure path. A task run through RxThread throws a
 * BusinessException on a worker thread. The test waits for the task to run, then idles the main
 * looper until the handler has received the reply. A recording BaseHandler logs onStart, authError
 * and handleBusiness. The tests check the reply's what, arg1 and obj, and check that the
 * login-expired code reaches authError before handleBusiness.
 */
package com.mm.android.mobilecommon.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.exception.BusinessException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * A request that fails in the background reaches its handler on the main thread as what 2 with
 * the error code and the exception; the login-expired code goes to authError first.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRxOnSubscribeTest {

    /**
     * Logs which callbacks ran, in order, and keeps a copy of the last business message.
     */
    static class RecordingHandler extends BaseHandler {
        final List<String> calls = new ArrayList<String>();
        /**
         * Volatile so that the polling loop sees the copy once handleBusiness has stored it.
         */
        volatile Message last;

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void authError(Message msg) {
            calls.add("authError");
        }

        @Override
        public void handleBusiness(Message msg) {
            calls.add("business");
            // A copy is kept because the looper recycles a dispatched Message, which would leave
            // the original's fields cleared by the time the assertions run.
            last = Message.obtain(msg);
        }
    }

    private static void runFailing(RecordingHandler handler, final BusinessException error) throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        // The subclass's doTask counts down the latch and then throws the given error, so the only
        // result it can produce is a failure.
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                ran.countDown();
                throw error;
            }
        });
        // Fails the test if the worker has not run the task within five seconds.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The reply is posted from the worker thread; run the main looper until it has landed.
        long deadline = System.currentTimeMillis() + 5000;
        // Idles the main looper every 10 ms until a business message has arrived, or until five
        // seconds have passed.
        while (handler.last == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void failureIsPostedWithCodeAndException() throws Exception {
        RecordingHandler handler = new RecordingHandler();
        BusinessException error = new BusinessException(2027);
        runFailing(handler, error);

        // 2027 is the code passed in, and obj must be the very exception thrown, not a copy.
        assertEquals(2, handler.last.what);
        assertEquals(2027, handler.last.arg1);
        assertSame(error, handler.last.obj);
        assertEquals("start", handler.calls.get(0));
        assertEquals("business", handler.calls.get(handler.calls.size() - 1));
        // A code other than the login-expired one must not reach authError.
        assertFalse(handler.calls.contains("authError"));
    }

    @Test
    public void authFailureGoesToAuthErrorBeforeBusiness() throws Exception {
        RecordingHandler handler = new RecordingHandler();
        runFailing(handler, new BusinessException(BaseHandler.AUTH_ERROR_CODE));

        int auth = handler.calls.indexOf("authError");
        assertTrue(auth >= 0);
        // authError must come before the last business call.
        assertTrue(auth < handler.calls.lastIndexOf("business"));
    }
}
