/*
 * A Robolectric test that starts the push detail screen with a personal push message that carries
 * a URL, then checks that the fragment placed in the comment container has loaded that URL into
 * its web view. The message travels as an intent extra under PersonalMessageContentFragment's key,
 * next to a flag marking it as a personal push. After setup the test polls the main looper until
 * the fragment shows up.
 */
package com.mm.android.messagemodule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.res.anim.IdRes;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A pushed personal message with a link shows its page in the app's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDetailActivityTest {

    @Test
    public void aPushWithALinkShowsThePage() throws Exception {
        // ARouter is set up against the test application before the activity is built, so routing
        // calls made while the screen starts have a router to use.
        ARouter.init(RuntimeEnvironment.getApplication());
        UniUserPushMessageInfo message = new UniUserPushMessageInfo();
        message.setId(7);
        message.setTitle("Firmware 2.0");
        message.setUrl("https://example.com/news/7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushDetailActivity.class)
                .putExtra("personal_message_push", true)
                .putExtra(PersonalMessageContentFragment.userPushMessageInfoKey, message);

        PushDetailActivity detail = Robolectric.buildActivity(PushDetailActivity.class, intent).setup().get();
        // Polls at most 50 rounds of 100 ms, about five seconds in all. Each round idles the main
        // looper so that posted fragment transactions run, and the loop stops as soon as the
        // container holds a fragment.
        for (int i = 0; i < 50 && detail.getSupportFragmentManager().findFragmentById(IdRes.comment) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Fragment page = detail.getSupportFragmentManager().findFragmentById(IdRes.comment);
        // The fragment's root view is cast to WebView, and its shadow reports the last URL passed
        // to loadUrl, which must be the message's link.
        assertEquals("https://example.com/news/7", shadowOf((WebView) page.getView()).getLastLoadedUrl());
    }
}
