/*
 * Robolectric tests host the device list fragment in a bare FragmentActivity, tap a recorder's
 * row, and build the settings activity from the intent that tap recorded. From there they inspect
 * rows, or reopen the edit and stream screens to check the stored stream choices. Stream types are
 * written through DeviceManager before settingsOf builds the list, so every screen reads them from
 * the store. The host field is set only by settingsOf, and tearDown needs it, so each test must
 * call settingsOf before it ends.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.RemoteConfigRows;
import com.mm.android.messagemodule.phone.PushConfigActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.core.base.res.Ids;
import app.ids.alt.IdRes;
import app.ids.alt.StringRes;

/**
 * A recorder kept on the phone opens its settings page from the device list, which shows only the
 * rows that the page shows for it; its edit screen keeps the stream chosen for live preview.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDeviceListTest {
    /**
     * Assigned in settingsOf and read in tearDown; a test that never called settingsOf would fail
     * there with a NullPointerException.
     */
    private ActivityController<FragmentActivity> host;

    @After
    public void tearDown() {
        // Runs the host through the rest of its lifecycle in Android's order before
        // RemoteConfigRows.close.
        host.pause().stop().destroy();
        RemoteConfigRows.close();
    }

    /** The device's settings page, opened from its row in the device list. */
    private Activity settingsOf(Device device) {
        // ARouter is initialised on the test application before any screen that navigates through
        // it is built.
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        DeviceListFragment<?> list = new DeviceListFragment<>();
        // commitNow attaches the fragment synchronously, so getView below already returns its
        // inflated layout.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RemoteConfigRows.settle();
        ListView rows = list.getView().findViewById(IdRes.device_listview);
        // Scans every row and clicks each row whose item has the device's id. Matching is by id,
        // not by object, because the list holds its own Device instances.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((Device) rows.getAdapter().getItem(i)).getId() == device.getId()) {
                rows.performItemClick(null, i, i);
            }
        }
        // Robolectric only records started activities, so the intent is taken from the host's
        // shadow and replayed to build and set up the real settings activity.
        Intent open = shadowOf(host.get()).getNextStartedActivity();
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, open).setup().get();
    }

    @Test
    public void recorderPageShowsNoChannelOrCloudRowsAndItsPushRowOpensThePushSettings() {
        Device recorder = RemoteConfigRows.addDevice("37777", 4);
        Activity settings = settingsOf(recorder);

        // Both rows must be GONE (not merely INVISIBLE) for this recorder.
        assertEquals(View.GONE, settings.findViewById(Ids.device_function_channel_name).getVisibility());
        assertEquals(View.GONE, settings.findViewById(Ids.device_function_msg_receive).getVisibility());
        // The push row's click must start PushConfigActivity, checked by the component class name
        // of the next started intent.
        settings.findViewById(Ids.device_function_subscribe).performClick();
        assertEquals(PushConfigActivity.class.getName(), RemoteConfigRows.next(settings).getComponent().getClassName());
    }

    @Test
    public void recorderEditedAgainKeepsTheMainStreamChosenForItsLivePreview() {
        Device recorder = RemoteConfigRows.addDevice("37777", 4);
        // the streams that the add flow stores (DeviceAddHelper): extra for preview and playback
        recorder.setPreviewType(1);
        // The update is stored before settingsOf builds the list, so the list and edit screens
        // read these values.
        recorder.setPlaybackType(2);
        DeviceManager.instance().updateDevice(recorder);
        Activity settings = settingsOf(recorder);
        settings.findViewById(Ids.device_function_edit).performClick();
        Activity edit = RemoteConfigRows.start(RemoteConfigRows.next(settings));
        // The live preview row opens an AlertDialog; the next line picks its first item (position
        // 0), which the final assertion shows is the main stream.
        edit.findViewById(IdRes.live_preview_row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The title's right text saves the edit. The loop below settles at most 100 times and
        // stops as soon as the edit activity finishes, so a save that never finishes fails the
        // assertion instead of hanging.
        edit.findViewById(IdRes.title_right_text).performClick();
        for (int i = 0; i < 100 && !edit.isFinishing(); i++) {
            RemoteConfigRows.settle();
        }

        // The edit screen is reopened as a new activity, so its live preview text must come from
        // the stored device and not from the earlier screen.
        settings.findViewById(Ids.device_function_edit).performClick();
        Activity again = RemoteConfigRows.start(RemoteConfigRows.next(settings));
        assertEquals(again.getString(StringRes.dev_stream_main),
                ((TextView) again.findViewById(IdRes.live_preview_text)).getText().toString());
    }

    @Test
    public void streamPickersOpenAtTheStoredChoicesAndConfirmingKeepsThem() {
        Device recorder = RemoteConfigRows.addDevice("37777", 4);
        // preview on the main stream (0), playback on the sub stream (2)
        recorder.setPreviewType(0);
        // The stored values are 0 for preview and 2 for playback; the wheels are read against
        // these.
        recorder.setPlaybackType(2);
        DeviceManager.instance().updateDevice(recorder);
        Activity settings = settingsOf(recorder);
        settings.findViewById(Ids.device_function_stream_config).performClick();
        FragmentActivity stream = RemoteConfigRows.start(RemoteConfigRows.next(settings));

        // Playback is checked first: stored type 2 opens its wheel at index 1, while stored
        // preview type 0 opens at index 0. The wheel index therefore is not the stored value
        // itself.
        assertEquals(1, confirmWheel(stream, IdRes.device_function_playback_stream_config));
        assertEquals(0, confirmWheel(stream, IdRes.device_function_preview_stream_config));
        // Confirming both wheels unchanged must leave the stored types at 2 and 0.
        assertEquals(2, DeviceManager.instance().getDeviceByID(recorder.getId()).getPlaybackType());
        assertEquals(0, DeviceManager.instance().getDeviceByID(recorder.getId()).getPreviewType());
    }

    /** Taps the row, reads where its wheel opens and confirms the wheel as it stands. */
    private static int confirmWheel(FragmentActivity screen, int row) {
        // Advances the main looper clock by one second, so delayed posts run before the row is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found by its fragment tag; if no dialog with that tag is shown, this line
        // throws and the test fails.
        View picker = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog"))
                .getDialog().getWindow().getDecorView();
        // Passing null text returns the first NumberPicker in depth-first order.
        int at = ((NumberPicker) find(picker, null)).getValue();
        // The confirm button is matched by the platform's OK string, so it is found whatever the
        // layout's ids are.
        find(picker, screen.getString(android.R.string.ok)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return at;
    }

    /** The wheel under view (text null), or the view under it showing text. */
    private static View find(View view, String text) {
        // With null text only a NumberPicker matches; otherwise any TextView (buttons included)
        // whose text equals exactly.
        if (text == null ? view instanceof NumberPicker : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first over children in index order; the first match wins. Views that are not
        // ViewGroups skip the loop and yield null when they did not match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
