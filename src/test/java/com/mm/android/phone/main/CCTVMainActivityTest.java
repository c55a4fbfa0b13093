/*
 * Robolectric tests that start the main screen with three kinds of intent and check which bottom
 * tab is selected and which fragment fills the content area. Each test builds the screen through
 * open, which keeps the controller in a field so that the shared @After method can end its
 * lifecycle. After each start, the test idles the main looper so that posted fragment transactions
 * have run before shownPage reads the content fragment. The push test reads the arguments the
 * message page was given and the shared preferences the screen wrote. The system message test
 * first runs the push receiving service to get the notification's tap intent.
 */
package com.mm.android.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.util.ShadowXml;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodule.phone.SystemMessageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main screen: it opens on the device page, its bottom bar switches pages, and a push that
 * opens it goes to the message page, the push kept and marked as read; a tapped system message
 * opens the message page and on it the system message list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, instrumentedPackages = "com.mm.android.direct.gdmssphone", shadows = ShadowXml.class)
public class CCTVMainActivityTest {
    /**
     * Set by open, which every test calls before close runs.
     */
    private ActivityController<CCTVMainActivity> controller;

    /** The main screen started with intent; it is closed after the test, so that it takes no later test's events. */
    private CCTVMainActivity<?> open(Intent intent) {
        // setup takes the activity through create, start and resume, so its views and first page
        // exist when open returns.
        controller = Robolectric.buildActivity(CCTVMainActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void close() {
        // Ends the screen in the order Android uses: pause, then stop, then destroy.
        controller.pause().stop().destroy();
    }

    @Test
    public void opensOnTheDevicesAndItsTabsSwitchPages() {
        CCTVMainActivity<?> main = open(null);
        // Runs main-thread work posted during start, such as fragment commits, before the page is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The device page object is kept so that, after the switch, the same object can be checked
        // as hidden rather than removed.
        Fragment devices = shownPage(main);
        assertNotNull(devices);
        assertTrue(main.findViewById(R.id.menu_index).isSelected());

        main.findViewById(R.id.menu_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.findViewById(R.id.menu_message).isSelected());
        assertFalse(main.findViewById(R.id.menu_index).isSelected());
        // The old page still exists and is only hidden, so switching tabs shows and hides pages
        // instead of replacing them.
        assertTrue(devices.isHidden());
        assertFalse(shownPage(main).isHidden());
    }

    @Test
    public void aPushOpensTheMessagePage() {
        // Push text of "::"-separated fields; the extras type, msg and pushType are what a
        // push-opened start carries, and pushType 2 is checked again on the page's arguments.
        String push = "1::5::0::VideoMotion::2024-01-01 10:00:00::0::0::cid7::0::x";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCTVMainActivity.class)
                .putExtra("type", true).putExtra("msg", push).putExtra("pushType", 2);

        CCTVMainActivity<?> main = open(intent);
        shadowOf(Looper.getMainLooper()).idle();

        // Same text as push except the ninth field, 0 turned into 1; both the page and the store
        // get this changed copy, not the text that was sent.
        String read = "1::5::0::VideoMotion::2024-01-01 10:00:00::0::0::cid7::1::x";
        Bundle args = shownPage(main).getArguments();
        assertTrue(args.getBoolean("isPushEvent"));
        assertEquals(read, args.getString("msg"));
        assertEquals(2, args.getInt("pushType"));
        assertTrue(main.findViewById(R.id.menu_message).isSelected());
        // The changed copy is kept in the pushMessage preferences under the key "0".
        assertEquals(read, main.getSharedPreferences("pushMessage", 0).getString("0", null));
    }

    @Test
    public void aTappedSystemMessageOpensTheMessagePage() {
        Bundle data = new Bundle();
        data.putString("msgSource", "SYSTEM");
        data.putString("msgType", "Maintenance");
        data.putString("content", "The service pauses tonight.");
        data.putString("msgId", "42");
        // Calls the service's message handling directly with a data bundle, as the messaging
        // library would deliver it, so that it posts a notification.
        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The notification's content intent is a PendingIntent; its saved intent is what a tap
        // would start, and the main screen is opened with it.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();

        CCTVMainActivity<?> main = open(tap);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.findViewById(R.id.menu_message).isSelected());
        Bundle args = shownPage(main).getArguments();
        // sys_push_real and msgId reach the message page's arguments from the tap intent; "42" is
        // the msgId given to the push above.
        assertTrue(args.getBoolean("sys_push_real"));
        assertEquals("42", args.getString("msgId"));
        // With these arguments the message page starts the system message list, so that screen is
        // the next one started.
        assertEquals(SystemMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The fragment now in the main content container, or null if none has been committed.
     */
    private static Fragment shownPage(CCTVMainActivity<?> main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
    }
}
