package com.mm.android.messagemodule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.res.anim.IdRes;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.messagemodule.phone.PersonMessageActivity;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cloud.server.CloudServer;

/**
 * The cloud message lists of a signed-in account, a channel's alarm messages and the personal
 * messages of the "me" page, open and show the empty page while the cloud holds none.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListScreensTest {

    @Before
    public void signIn() throws Exception {
        ARouter.init(RuntimeEnvironment.getApplication());
        CloudLogin.startServer("alice", "Secret123");
        assertEquals(1, CloudLogin.login("alice", "Secret123").what);
    }

    @After
    public void stopServer() {
        CloudServer.stop();
    }

    private static View shownEmptyPage(FragmentActivity screen) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        return screen.getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void alarmAndPersonalMessagesOpenOnTheirEmptyPage() throws Exception {
        // as the message center's showChannelLatest opens it
        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), AlarmMessageActivity.class)
                .putExtra(AlarmMessageFragment.childIdKey, "1").putExtra(AlarmMessageFragment.deviceIdKey, "SIMNVR0001")
                .putExtra("CHANNEL_NAME", "Channel 2").putExtra("deviceType", "Channel");
        View alarmPage = shownEmptyPage(Robolectric.buildActivity(AlarmMessageActivity.class, alarms).setup().get());
        View personalPage = shownEmptyPage(Robolectric.buildActivity(PersonMessageActivity.class).setup().get());

        for (View page : new View[]{alarmPage, personalPage}) {
            assertEquals(View.VISIBLE, page.findViewById(IdRes.null_message_lv).getVisibility());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_message_emptymsg),
                    ((TextView) page.findViewById(IdRes.error_tip_tv)).getText().toString());
        }
    }
}
