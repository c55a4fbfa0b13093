/*
 * Runs two flows of the alarm box screens, each with a phone database opened inside the test and
 * closed afterwards. One hosts AlarmBoxFragment in a bare FragmentActivity, waits for its list to
 * fill, opens a part's detail from a row and flips its alarm switch. The other opens a lock part's
 * detail directly and goes through the key manager, the card list and the card detail to rename a
 * user. It then reads the lock's register info back with SmartLockRegisterQueryTask. Work finishes
 * off the main thread, so the helpers alternate short sleeps with main-looper idling until a
 * screen or a result appears.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.device.task.SmartLockRegisterQueryTask;
import app.ids.alt.IdRes;
import app.ids.alt.StringRes;

import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part.KeyDisplayActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part.KeyDisplayDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part.KeyManagerActivity;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The smart lock's detail page, with a recorder added before the box: its key row reads the
 * lock's users from the box, and the card user renamed from the key pages reads back renamed.
 * A part listed on the alarm box page opens its detail from its row, where its alarm switch is
 * written to the box and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class PartDetailActivityTest {

    @After
    public void closeDatabase() {
        // Closing the database lets the next test's init start over.
        DBHelper.instance().close();
        // no login kept under a device id that a later test's device may have
        LoginSAASModule.instance().disConnectAllSync();
    }

    /**
     * Fills in a device's name, login and type and stores it through DeviceManager; the same
     * object is returned so its getId() can be used later to reload it.
     */
    private static Device add(Device device, String port, int type) {
        device.setDeviceName("Device " + port);
        device.setIp("127.0.0.1");
        device.setPort(port);
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setType(type);
        DeviceManager.instance().addDevice(device);
        return device;
    }

    /** The key manager that the key row opens, with the lock's users read from the box. */
    private static Intent openKeys(Activity detail) throws InterruptedException {
        // The key manager starts only after other work finishes, so the loop sleeps 20 ms and
        // idles up to 100 times, about two seconds, until a started intent shows up; if none does,
        // keys stays null and the next line fails.
        detail.findViewById(IdRes.set_key_manager_layout).performClick();
        Intent keys = null;
        for (int i = 0; i < 100 && keys == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            keys = shadowOf(detail).getNextStartedActivity();
        }
        assertEquals(KeyManagerActivity.class.getName(), keys.getComponent().getClassName());
        return keys;
    }

    /** Waits out the tap guard, taps the row and opens the detail page that it starts. */
    private static PartDetailActivity openPart(FragmentActivity page, RecyclerView parts, int row)
            throws InterruptedException {
        // The alarm test calls this twice for the same row, so the one virtual second is spent
        // before every tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Laying the list out by hand at a tall fixed size makes its row views exist, so
        // getChildAt can reach row 8.
        parts.measure(1000, 3000);
        parts.layout(0, 0, 1000, 3000);
        parts.getChildAt(row).performClick();
        // Robolectric records the start without launching the screen, so the started intent is
        // replayed into a new PartDetailActivity.
        PartDetailActivity detail = Robolectric.buildActivity(PartDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        settle();
        return detail;
    }

    private static void settle() throws InterruptedException {
        // Ten rounds of a 50 ms sleep and a looper idle, about half a second, for work that posts
        // back to the main thread.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void partFromTheBoxPageSwitchesItsAlarm() throws InterruptedException {
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        // The box is stored with type 2, and the fragment gets the copy reloaded by id.
        Device box = add(new AlarmBoxDevice(), "37779", 2);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlarmBoxFragment fragment = new AlarmBoxFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("alarmBoxInfo", DeviceManager.instance().getDeviceByID(box.getId()));
        fragment.setArguments(arguments);
        // commitNow attaches the fragment at once, so its views can be found right after.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView parts = page.findViewById(IdRes.recyclerView_list);
        // Rows arrive asynchronously; settle is repeated until ten rows are present or 100 rounds
        // have passed.
        for (int i = 0; i < 100 && parts.getAdapter().getItemCount() < 10; i++) {
            settle();
        }
        // eight detect areas, then the box's two wireless parts
        assertEquals(10, parts.getAdapter().getItemCount());

        // Row 8 is the first wireless part after the eight area rows, and its detail title must
        // match the part_detail_magnetomer string.
        PartDetailActivity detail = openPart(page, parts, 8);
        assertEquals(detail.getString(StringRes.part_detail_magnetomer),
                ((TextView) detail.findViewById(IdRes.title_center)).getText().toString());
        View alarm = detail.findViewById(IdRes.part_edit_alarm_enable);
        // The switch state is read before the tap, so the test does not depend on the part's
        // starting value.
        boolean enabled = alarm.isSelected();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        alarm.performClick();
        settle();
        // The save toast shows that the write was made, and reopening the detail from the list
        // must show the switch flipped, so the value is read back instead of kept in the page.
        assertEquals("Save configuration succeeded", ShadowToast.getTextOfLatestToast());
        assertNotEquals(enabled, openPart(page, parts, 8).findViewById(IdRes.part_edit_alarm_enable).isSelected());
    }

    @Test
    public void cardUserIsRenamed() throws InterruptedException {
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        add(new Device(), "37777", 0);
        Device box = add(new AlarmBoxDevice(), "37779", 2);
        AlarmPart lock = new AlarmPart();
        // The lock is tied to the box through the box's ip and identified by SIMLOCK001, the
        // serial the final query uses.
        lock.setAlarmboxsn(box.getIp());
        lock.setSnName("SIMLOCK001");
        lock.setPartType(8);
        // as the alarm box page opens a part
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartDetailActivity.class)
                .putExtra("alarmPartInfo", lock).putExtra("alarmBoxInfo", box);
        PartDetailActivity detail = Robolectric.buildActivity(PartDetailActivity.class, intent).setup().get();
        // The key manager is built from the very intent the detail page started.
        KeyManagerActivity manager = Robolectric.buildActivity(KeyManagerActivity.class, openKeys(detail)).setup().get();

        manager.findViewById(IdRes.alarm_key_manager_card).performClick();
        KeyDisplayActivity cards = Robolectric.buildActivity(KeyDisplayActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        ListView list = cards.findViewById(IdRes.alarm_key_display_list);
        // Exactly one card entry must be listed, and position 0 is opened.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        KeyDisplayDetailActivity card = Robolectric.buildActivity(KeyDisplayDetailActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        ((EditText) card.findViewById(IdRes.alarm_key_display_detail_edit)).setText("Anna");
        // Saving finishes the page only after other work, so the test waits up to 100 rounds of 20
        // ms for isFinishing and then asserts it.
        card.findViewById(IdRes.title_right_image).performClick();
        for (int i = 0; i < 100 && !card.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(card.isFinishing());
        // A one-slot array lets the anonymous callback hand the info out, because a captured local
        // must be effectively final.
        final NET_OUT_GET_SMART_LOCK_REGISTER_INFO[] lockNow = new NET_OUT_GET_SMART_LOCK_REGISTER_INFO[1];
        // The register info is queried again from the box by the lock's serial, so the assert
        // checks the device and not the state of a screen.
        new SmartLockRegisterQueryTask(box, new SmartLockRegisterQueryTask.SmartLockRegisterCallback() {
            @Override
            public void onRegisterInfo(int result, NET_OUT_GET_SMART_LOCK_REGISTER_INFO info) {
                lockNow[0] = info;
            }
        }, "SIMLOCK001").execute();
        // A timeout leaves the slot null, and the next line then throws.
        for (int i = 0; i < 100 && lockNow[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first registered user's name bytes are turned into a string and must equal the name
        // typed on the card page.
        assertEquals("Anna", StringUtility.byteArray2String(lockNow[0].stuRegisterInfo[0].szName));
    }
}
