package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.common.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Test helper: a simulated device added as the app keeps it, its settings page opened, and the
 * rows of its remote config list (TeleConfigListActivity) tapped as a user would, with the channel
 * chooser answered, up to the screen that the row opens.
 */
public class RemoteConfigRows {
    private final ActivityController<TeleConfigListActivity> list;

    /** A device at 127.0.0.1 on that port (user admin, admin123), kept as a local device by IP. */
    public static Device addDevice(String port, int channels) {
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        // An earlier test's device may have had the same id and still be logged in under it.
        LoginSAASModule.instance().disConnectAllSync();
        Device device = new Device();
        device.setDeviceName("Device " + port);
        device.setIp("127.0.0.1");
        device.setPort(port);
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setType(0);
        device.setDeviceType(3);
        device.setChannelCount(channels);
        DeviceManager.instance().addDevice(device);
        ChannelManager.instance().insertChannelsByDid(device.getId(), channels, "Channel");
        return device;
    }

    /**
     * Closes the database and leaves nothing to the next test: no login kept under a device id
     * that its own device may have, and no tap time for the tap guard (a static field, while each
     * test's clock starts again from zero).
     */
    public static void close() {
        DBHelper.instance().close();
        LoginSAASModule.instance().disConnectAllSync();
    }

    /** Taps the device's remote config row on its settings page and opens the list it leads to. */
    public RemoteConfigRows(Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", device);
        Activity settings = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        settings.findViewById(app.core.base.res.Ids.device_function_cloud_remote_config).performClick();
        list = Robolectric.buildActivity(TeleConfigListActivity.class, next(settings)).setup();
    }

    /** The activity that the given one starts next, once the device has answered. */
    public static Intent next(Activity activity) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("nothing opened");
    }

    /** Builds and starts the screen that the intent names. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A start(Intent intent) {
        try {
            return (A) Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the device has answered the screen's request. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void tap(String title) {
        ListView rows = list.get().findViewById(R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            TextView parent = row.findViewById(R.id.changel_item_cname);
            TextView child = row.findViewById(R.id.changel_item_dname);
            if (title.contentEquals(parent.getText()) || title.contentEquals(child.getText())) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                rows.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Opens a parent row's children. */
    public void expand(String parent) {
        tap(parent);
    }

    /**
     * Taps the row (back on the list, which listens for the device's answers again), picks the
     * channel in the chooser that it opens (none when channel is -1) and starts the screen.
     */
    public <A extends Activity> A open(String row, int channel) {
        list.pause().resume();
        tap(row);
        if (channel >= 0) {
            shadowOf(list.get()).receiveResult(next(list.get()), Activity.RESULT_OK,
                    new Intent().putExtra("channelNum", channel));
        }
        A screen = start(next(list.get()));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
