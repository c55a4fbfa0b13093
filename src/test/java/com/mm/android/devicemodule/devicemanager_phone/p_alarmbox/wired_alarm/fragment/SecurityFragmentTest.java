/*
 * Runs the wired alarm box's zone tab and the area and zone screens it opens, against a box stored
 * again before each test. Robolectric records started screens without launching them. start()
 * builds whichever activity a captured intent names, and answer() feeds a callee's result code and
 * intent back to its caller; rename() chains the two for naming screens. The device answers off
 * the main thread, so status() and idle() alternate 50 ms sleeps with looper idling, and status()
 * also lays out the list so its rows can be read.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.alt.IdRes;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredCommonActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredPreviewActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter.SecurityAdapter;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The wired alarm box's zone tab lists the box's two areas (the device answers eight area slots,
 * two with zones); disarming and arming all areas read back as such. An area opened from its row
 * arms P1 on the device and takes a new name; a zone opened from the area is bypassed on the
 * device, renamed and linked to a recorder's camera, which it previews.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityFragmentTest {
    /**
     * The stored wired box, reloaded by id each time openZoneTab builds a tab.
     */
    private AlarmBoxDevice box;

    @Before
    public void addBox() throws ReflectiveOperationException {
        // a new default bus: an earlier test may have ended before the old one's main-thread poster ran
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The database is opened and the box added only after the bus is reset.
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        box = new AlarmBoxDevice();
        box.setDeviceName("Wired box");
        box.setIp("127.0.0.1");
        box.setPort("37779");
        box.setUserName("admin");
        box.setPassWord("admin123");
        box.setType(3);
        DeviceManager.instance().addDevice(box);
    }

    @After
    public void closeDatabase() {
        // Pairs with the database init in addBox.
        DBHelper.instance().close();
        // no login kept under a device id that a later test's device may have
        LoginSAASModule.instance().disConnectAllSync();
    }

    /**
     * The status shown on the row, once it shows the wanted one (any, for null) or after five
     * seconds.
     */
    private static String status(RecyclerView list, int row, String wanted) throws InterruptedException {
        String text = null;
        // The loop stops once the text equals wanted, or once any text appears when wanted is
        // null; after 100 rounds of 50 ms it returns whatever it last read, possibly null.
        for (int i = 0; i < 100 && (wanted == null ? text == null : !wanted.equals(text)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(1000, 1000);
            list.layout(0, 0, 1000, 1000);
            // A row not yet created reads as null and not as an error.
            text = list.getChildCount() > row
                    ? ((TextView) list.getChildAt(row).findViewById(IdRes.rtv_status)).getText().toString() : null;
        }
        return text;
    }

    private static void idle() throws InterruptedException {
        // Ten rounds of 50 ms, about half a second, for device work to post back.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the screen that an intent names. */
    @SuppressWarnings("unchecked")
    private static <A extends Activity> A start(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name, so the caller need not know which
        // screen a row opens; the cast is unchecked, so a wrong target type fails only where the
        // result is used.
        return (A) Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    /** Hands the result of the screen that an activity opened back to that activity. */
    private static void answer(Activity caller, Intent request, Activity callee) {
        // Reads the result code and data that the callee set and delivers them through the
        // caller's shadow, as onActivityResult would receive them.
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Names through the naming screen that the tapped row of an activity opens, and hands the name back. */
    private static void rename(Activity caller, int row, int edit, String name) throws ClassNotFoundException {
        caller.findViewById(row).performClick();
        // The row must start its screen for a result, or the lookup finds none and the test fails
        // here.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity naming = start(request);
        ((EditText) naming.findViewById(edit)).setText(name);
        // The confirm button sets the result that answer then hands back.
        naming.findViewById(IdRes.title_right_text).performClick();
        answer(caller, request, naming);
    }

    /** The first area of the zone tab, opened from its row. */
    private static Activity openFirstArea(WiredCommonActivity tab) throws Exception {
        RecyclerView list = tab.findViewById(IdRes.wired_device_list);
        // Waiting for row 1's status makes sure both area rows exist before row 0 is tapped.
        status(list, 1, null);
        list.getChildAt(0).performClick();
        return start(shadowOf(tab).getNextStartedActivity());
    }

    @Test
    public void areaIsArmedAndRenamed() throws Exception {
        WiredCommonActivity tab = openZoneTab();
        Activity area = openFirstArea(tab);
        // After idling, the P1 button must be selected, and a freshly built tab must show the P1
        // arming text on row 0, so the state comes from the device.
        area.findViewById(IdRes.p1_btn).performClick();
        idle();
        assertTrue(area.findViewById(IdRes.p1_btn).isSelected());
        String p1 = area.getString(app.ids.alt.StringRes.arming_P1);
        assertEquals(p1, status(openZoneTab().findViewById(IdRes.wired_device_list), 0, p1));

        // The title's edit icon opens the naming screen; once the name comes back, the area title
        // shows it.
        rename(area, IdRes.title_right_image, IdRes.area_name_et, "Hall");
        assertEquals("Hall", ((TextView) area.findViewById(IdRes.title_center)).getText().toString());
    }

    @Test
    public void zoneIsBypassedRenamedAndLinked() throws Exception {
        Device recorder = new Device();
        recorder.setDeviceName("NVR");
        recorder.setIp("127.0.0.1");
        recorder.setPort("37777");
        recorder.setUserName("admin");
        recorder.setPassWord("admin123");
        DeviceManager.instance().addDevice(recorder);
        // Channels are stored for the recorder so that the link screen has a camera to offer.
        ChannelManager.instance().insertChannelsByDid(recorder.getId(), 1, "Gate");
        Activity area = openFirstArea(openZoneTab());
        ((ListView) area.findViewById(IdRes.zones_list)).performItemClick(null, 0, 0);
        Intent zoneRequest = shadowOf(area).getNextStartedActivityForResult().intent;
        Activity zone = start(zoneRequest);
        // The bypass is sent to the device and given time to finish before the rename.
        zone.findViewById(IdRes.bypass_btn).performClick();
        idle();

        rename(zone, IdRes.unwired_alarm_box_rl, IdRes.area_name_edit, "Door");

        zone.findViewById(IdRes.related_ipc_rl).performClick();
        Intent request = shadowOf(zone).getNextStartedActivityForResult().intent;
        Activity cameras = start(request);
        ExpandableListView list = cameras.findViewById(IdRes.link_device_list);
        // Group 0 is expanded so that flat position 1, its first child below the group header, can
        // be clicked.
        list.expandGroup(0);
        list.performItemClick(null, 1, 0);
        cameras.findViewById(IdRes.title_right_text).performClick();
        answer(zone, request, cameras);

        // The preview row must start WiredPreviewActivity, and that screen must host a fragment in
        // its preview container.
        zone.findViewById(IdRes.start_preview_tv).performClick();
        Intent preview = shadowOf(zone).getNextStartedActivity();
        assertEquals(WiredPreviewActivity.class.getName(), preview.getComponent().getClassName());
        FragmentActivity player = start(preview);
        assertNotNull(player.getSupportFragmentManager().findFragmentById(IdRes.preview));

        // Back press sets the zone's result; handing it to the area lets the zone row show the new
        // name and state.
        zone.onBackPressed();
        answer(area, zoneRequest, zone);
        ListView zones = area.findViewById(IdRes.zones_list);
        zones.measure(1000, 1000);
        zones.layout(0, 0, 1000, 1000);
        assertEquals("Door", ((TextView) zones.getChildAt(0).findViewById(IdRes.child_zone_name)).getText().toString());
        // The state text must end with "-", the bypassed text, "-" and the name of the recorder's
        // stored channel 0.
        String state = ((TextView) zones.getChildAt(0).findViewById(IdRes.child_zone_state_all)).getText().toString();
        String camera = ChannelManager.instance().getChannelByDIDAndNum(recorder.getId(), 0).getName();
        assertTrue(state, state.endsWith("-" + area.getString(app.ids.alt.StringRes.bypass_state_bypassed) + "-" + camera));
    }

    @Test
    public void areaArmedAfterZoneChangeShowsOnTheTab() throws Exception {
        WiredCommonActivity tab = openZoneTab();
        Activity area = openFirstArea(tab);
        // The disarm is polled on the button for up to ten idle rounds, about five seconds.
        area.findViewById(IdRes.disarm_btn).performClick();
        for (int i = 0; i < 10 && !area.findViewById(IdRes.disarm_btn).isSelected(); i++) {
            idle();
        }
        ((ListView) area.findViewById(IdRes.zones_list)).performItemClick(null, 0, 0);
        Activity zone = start(shadowOf(area).getNextStartedActivityForResult().intent);
        RecyclerView list = tab.findViewById(IdRes.wired_device_list);
        // The item now on row 0 is kept so the loop below can tell when the tab has replaced it
        // after the rename, within up to ten idle rounds.
        Object shown = ((SecurityAdapter) list.getAdapter()).getItem(0);
        rename(zone, IdRes.unwired_alarm_box_rl, IdRes.area_name_edit, "Door");
        for (int i = 0; i < 10 && ((SecurityAdapter) list.getAdapter()).getItem(0) == shown; i++) {
            idle();
        }

        // Arming P1 after the zone change must still reach row 0 of the tab that was opened before
        // the change.
        area.findViewById(IdRes.p1_btn).performClick();
        idle();
        String p1 = area.getString(app.ids.alt.StringRes.arming_P1);
        assertEquals(p1, status(list, 0, p1));
    }

    /** The wired box's zone tab. */
    private WiredCommonActivity openZoneTab() {
        // integer_param 1 selects the zone tab of WiredCommonActivity, and the device travels in
        // the seria_param bundle.
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", DeviceManager.instance().getDeviceByID(box.getId()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiredCommonActivity.class)
                .putExtra("seria_param", bundle).putExtra("integer_param", 1);
        return Robolectric.buildActivity(WiredCommonActivity.class, intent).setup().get();
    }

    @Test
    public void areasAreListedAndArmAllReadsBack() throws InterruptedException {
        WiredCommonActivity activity = openZoneTab();
        RecyclerView list = activity.findViewById(IdRes.wired_device_list);
        String disarmed = activity.getString(app.ids.alt.StringRes.arming_disarm);
        String total = activity.getString(app.ids.alt.StringRes.arming_total);
        // Row 1 must be on screen before the count and the second row's name are read.
        status(list, 1, null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Area2", ((TextView) list.getChildAt(1).findViewById(IdRes.tv_name)).getText().toString());

        // Each status call waits up to five seconds for the expected text; after arm all, both
        // rows must show the total text.
        activity.findViewById(IdRes.rtv_disarm_all).performClick();
        assertEquals(disarmed, status(list, 1, disarmed));

        activity.findViewById(IdRes.rtv_arm_all).performClick();
        assertEquals(total, status(list, 0, total));
        assertEquals(total, status(list, 1, total));
    }
}
