/*
 * Each test stores a simulated device and opens its remote config list through the shared row
 * helper. It opens a screen from a row with the chosen channel, changes a value and saves it, then
 * opens the row again to check the value came back from the device. The motion test also runs the
 * detect area editor and hands its result back to the motion screen by hand, and the disk test
 * confirms a format through the password dialog. Teardown closes the database and clears the
 * simulated device list held in a static field.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.ids.alt.IdRes;
import app.util.PlayTests;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.SimDevices;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.playmodule.p_areadetect.DetectAreaActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The remote config rows that need the simulated devices' own data: the recorder's encode caps
 * and channel titles (stream config), its motion grid (detect area) and the coaxial light of its
 * second camera; the camera's flash light; motion detection itself. Each opens from its row and
 * saves to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigScreensTest {

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        RemoteConfigRows.close();
        // the simulated devices as listed again: the recorder's disk formatted here is not for the next test
        Field devices = SimDevices.class.getDeclaredField("devices");
        // getDeclaredField with setAccessible reaches the field whatever its access, and set takes
        // null as the owner because the field is static.
        devices.setAccessible(true);
        devices.set(null, null);
    }

    @Test
    public void streamConfigShowsTheChannelTitleAndSavesTheBitRate() {
        RemoteConfigRows rows = new RemoteConfigRows(RemoteConfigRows.addDevice("37777", 4));
        rows.expand("Encode");
        Activity screen = rows.open("Stream config", 0);
        // Gate differs from the Channel name the helper stores, so this checks the title read from
        // the device.
        assertEquals("Gate", ((TextView) screen.findViewById(IdRes.channel_name_text)).getText().toString());
        EditText bitRate = screen.findViewById(IdRes.bitrate_text);
        // Toggling between 768 and 512 always writes a value different from the one shown,
        // whatever an earlier save left on the device, so the read-back proves the save.
        String rate = "768".equals(bitRate.getText().toString()) ? "512" : "768";
        bitRate.setText(rate);
        screen.findViewById(IdRes.title_right_text).performClick();
        RemoteConfigRows.settle();
        assertEquals("Save configuration succeeded", ShadowToast.getTextOfLatestToast());

        // Opening the row again builds a new screen that reads the bit rate from the device.
        screen = rows.open("Stream config", 0);
        assertEquals(rate, ((EditText) screen.findViewById(IdRes.bitrate_text)).getText().toString());
    }

    @Test
    public void motionConfigOpensTheDetectAreaWhoseToolsEditTheSavedGrid() {
        RemoteConfigRows rows = new RemoteConfigRows(RemoteConfigRows.addDevice("37777", 4));
        rows.expand("Alarm");
        Activity screen = rows.open("Video detect motion", 0);
        screen.findViewById(com.mm.android.FrontlineWatcher.R.id.region_layout).performClick();
        // Tapping the region row only starts the editor; the intent is taken here and the editor
        // is built from it by hand.
        Intent area = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetectAreaActivity.class.getName(), area.getComponent().getClassName());
        CFG_MOTION_INFO grid = (CFG_MOTION_INFO) area.getSerializableExtra("motionDetect");
        // 18 rows by 22 columns, so the last cell is [17][21].
        assertEquals(18, grid.nMotionRow);
        assertEquals(22, grid.nMotionCol);

        // the grid editor's tools are shown, the other editor's are not
        DetectAreaActivity editor = RemoteConfigRows.start(area);
        RemoteConfigRows.settle();
        assertTrue(editor.findViewById(com.mm.android.FrontlineWatcher.R.id.motion_delete).isShown());
        assertFalse(editor.findViewById(com.mm.android.FrontlineWatcher.R.id.motion_reverse).isShown());
        View cells = editor.findViewById(com.mm.android.FrontlineWatcher.R.id.motion_areaView);
        editor.findViewById(com.mm.android.FrontlineWatcher.R.id.motion_edit).performClick();
        // With the edit tool on, the drag covers the whole view, from the top left to the bottom
        // right corner.
        drag(cells, cells.getWidth(), cells.getHeight());
        editor.findViewById(com.mm.android.FrontlineWatcher.R.id.motion_delete).performClick();
        // The delete tool then drags over the top half only, so the top left cell is cleared and
        // the bottom right cell stays set, as the read-back checks.
        drag(cells, cells.getWidth(), cells.getHeight() / 2f);
        editor.findViewById(com.mm.android.FrontlineWatcher.R.id.motion_area_setting_save_btn).performClick();
        // The two activities were built apart, so the editor's result code and intent are handed
        // to the motion screen by hand, as a finishing editor would return them.
        shadowOf(screen).receiveResult(area, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        screen.findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image).performClick();
        RemoteConfigRows.settle();
        assertEquals("Save configuration succeeded", ShadowToast.getTextOfLatestToast());

        screen = rows.open("Video detect motion", 0);
        screen.findViewById(com.mm.android.FrontlineWatcher.R.id.region_layout).performClick();
        grid = (CFG_MOTION_INFO) shadowOf(screen).getNextStartedActivity().getSerializableExtra("motionDetect");
        // The re-opened screen sends the grid read from the device, so these cells show what the
        // save kept.
        assertEquals(0, grid.byRegion[0][0]);
        assertEquals(1, grid.byRegion[17][21]);
    }

    @Test
    public void recorderDiskFormattedWithItsPasswordReadsAllFreeWhenOpenedAgain() {
        RemoteConfigRows rows = new RemoteConfigRows(RemoteConfigRows.addDevice("37777", 4));
        // -1 skips the channel chooser, so the storage screen opens straight from the row.
        Activity storage = rows.open("Disk format storage", -1);
        format(storage, "not-the-password");
        // The wrong password gives the account password error toast, and the right one then
        // formats.
        assertEquals(storage.getString(app.ids.alt.StringRes.mobile_common_bec_account_password_error), ShadowToast.getTextOfLatestToast());
        format(storage, "admin123");
        assertEquals(storage.getString(app.ids.alt.StringRes.dev_sdcard_format_success), ShadowToast.getTextOfLatestToast());

        storage = rows.open("Disk format storage", -1);
        // Read on a new screen after the format, so the free size comes from the device.
        assertEquals("1863.02 G", ((TextView) storage.findViewById(IdRes.disk_item_free_value)).getText().toString());
    }

    /** Taps the storage page's format button and confirms with the password typed. */
    private static void format(Activity storage, String password) {
        storage.findViewById(IdRes.rtv_format).performClick();
        // The password box is reached as the second child of the dialog's first content view, a
        // path that follows that dialog's layout.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).setText(password);
        // The assertion fails when the click on the confirm text reports false.
        assertTrue(PlayTests.click(dialog, storage.getString(app.ids.alt.StringRes.common_confirm)));
        RemoteConfigRows.settle();
        // Two settles give about 1 s (20 rounds of idle and a 50 ms sleep) for the format and its
        // answer.
        RemoteConfigRows.settle();
    }

    /** Drags a finger over the view from its top left corner to the given point. */
    private static void drag(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down event starts at (1, 1), inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Moving and lifting at x - 1, y - 1 keeps the end on the last pixel inside the view when
        // x and y are its width and height.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x - 1, y - 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x - 1, y - 1, 0));
    }

    @Test
    public void motionDetectionIsSaved() {
        RemoteConfigRows rows = new RemoteConfigRows(RemoteConfigRows.addDevice("37777", 4));
        rows.expand("Alarm");
        Activity screen = rows.open("Video detect motion", 2);
        boolean enabled = screen.findViewById(com.mm.android.FrontlineWatcher.R.id.enable_btn).isSelected();
        boolean recorded = screen.findViewById(com.mm.android.FrontlineWatcher.R.id.record_enable_btn).isSelected();
        screen.findViewById(com.mm.android.FrontlineWatcher.R.id.motion_enable_layout).performClick();
        screen.findViewById(com.mm.android.FrontlineWatcher.R.id.record_enable_layout).performClick();
        screen.findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image).performClick();
        RemoteConfigRows.settle();
        assertEquals("Save configuration succeeded", ShadowToast.getTextOfLatestToast());

        screen = rows.open("Video detect motion", 2);
        // Both switches must read the opposite of what was shown before the save, whichever way
        // they started.
        assertNotEquals(enabled, screen.findViewById(com.mm.android.FrontlineWatcher.R.id.enable_btn).isSelected());
        assertNotEquals(recorded, screen.findViewById(com.mm.android.FrontlineWatcher.R.id.record_enable_btn).isSelected());
    }

    @Test
    public void coaxialLightConfigIsSaved() {
        RemoteConfigRows rows = new RemoteConfigRows(RemoteConfigRows.addDevice("37777", 4));
        rows.expand("Alarm");
        Activity screen = rows.open("Alarm camera", 1);
        boolean enabled = screen.findViewById(IdRes.enable_btn).isSelected();
        // the PIR rows have nothing to edit here; the light's own schedule opens
        screen.findViewById(IdRes.more_config_btn).performClick();
        screen.findViewById(com.mm.android.FrontlineWatcher.R.id.mode_layout).performClick();
        screen.findViewById(IdRes.detect_time_layout).performClick();
        // The schedule row only starts its own screen, checked here by class name without building
        // it.
        assertEquals(WeekDetectTimeListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(IdRes.enable_btn).performClick();
        screen.findViewById(IdRes.title_right_text).performClick();
        RemoteConfigRows.settle();
        assertEquals("Save configuration succeeded", ShadowToast.getTextOfLatestToast());

        screen = rows.open("Alarm camera", 1);
        assertNotEquals(enabled, screen.findViewById(IdRes.enable_btn).isSelected());
    }

    @Test
    public void flashLightConfigIsSaved() {
        RemoteConfigRows rows = new RemoteConfigRows(RemoteConfigRows.addDevice("37780", 1));
        rows.expand("Alarm");
        // -1 because the light row opens its screen without the channel chooser.
        Activity screen = rows.open("Alarm light", -1);
        boolean enabled = screen.findViewById(IdRes.enable_btn).isSelected();
        screen.findViewById(IdRes.enable_layout).performClick();
        screen.findViewById(IdRes.title_right_image).performClick();
        RemoteConfigRows.settle();
        assertEquals("Save configuration succeeded", ShadowToast.getTextOfLatestToast());

        screen = rows.open("Alarm light", -1);
        assertNotEquals(enabled, screen.findViewById(IdRes.enable_btn).isSelected());
    }
}
