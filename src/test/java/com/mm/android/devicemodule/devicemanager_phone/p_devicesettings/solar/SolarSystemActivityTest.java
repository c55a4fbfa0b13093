/*
 * Opens a camera's solar controller from its settings page and renames it. The test adds the
 * camera through RemoteConfigRows, opens its settings page, taps the other parameters row and
 * starts the list page that the tap opened. It checks the single listed controller, opens its
 * detail page and reads its battery value, then opens the settings page from the detail's title
 * button and saves a new name. The list is then built again from scratch, and its first item must
 * carry that name.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.IdRes;
import app.res.module.ids.Ids;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.RemoteConfigRows;
import com.mm.android.mobilecommon.entity.db.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera's solar controller, from the other parameters row of its settings page: the list
 * shows it, its detail shows its readings (charts included) and a new name given in its settings
 * is kept by the device.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarSystemActivityTest {

    /**
     * RemoteConfigRows.close runs after each test so that the next test's addDevice starts from a
     * closed store.
     */
    @After
    public void closeDatabase() {
        RemoteConfigRows.close();
    }

    /**
     * Each call builds a new settings page and a new list page, so the second call reads the
     * controllers again instead of reusing the first page's adapter.
     */
    private static ListView openList(Device camera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", camera);
        Activity settings = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        settings.findViewById(app.core.base.res.Ids.device_function_other_parameters).performClick();
        // The list page is built from the intent that the row's click started on the settings
        // page; settle then lets its loading finish before solar_list is read.
        Activity list = RemoteConfigRows.start(RemoteConfigRows.next(settings));
        RemoteConfigRows.settle();
        return list.findViewById(IdRes.solar_list);
    }

    @Test
    public void controllerIsListedAndRenamed() {
        // The arguments passed to addDevice are used exactly as given; the returned Device goes
        // into the settings page's "device" extra.
        Device camera = RemoteConfigRows.addDevice("37780", 1);
        ListView controllers = openList(camera);
        // Exactly one controller must be listed for this camera.
        assertEquals(1, controllers.getAdapter().getCount());

        // Taps the first item with a null view, which is enough for the list's item click listener
        // to start the detail page.
        controllers.performItemClick(null, 0, 0);
        // The list's context is the list page itself, and the detail intent is taken from that
        // page.
        Activity detail = RemoteConfigRows.start(RemoteConfigRows.next((Activity) controllers.getContext()));
        RemoteConfigRows.settle();
        assertEquals("80%", ((TextView) detail.findViewById(Ids.solar_battery)).getText().toString());
        // Tapping solar_st_btn and settling runs the detail page's second action before the title
        // button is tapped.
        detail.findViewById(Ids.solar_st_btn).performClick();
        RemoteConfigRows.settle();

        detail.findViewById(Ids.title_right_image).performClick();
        // The settings page is the next activity started by the detail page's title image.
        Activity setting = RemoteConfigRows.start(shadowOf(detail).getNextStartedActivity());
        ((EditText) setting.findViewById(IdRes.solar_name_editview)).setText("Roof panel");
        // The title's right text saves the name; after settle the page must have finished.
        setting.findViewById(IdRes.title_right_text).performClick();
        RemoteConfigRows.settle();
        assertTrue(setting.isFinishing());

        // A fresh list proves the name was stored, not only shown on the settings page.
        controllers = openList(camera);
        assertEquals("Roof panel", ((SolarSystemItem) controllers.getAdapter().getItem(0)).getName());
    }
}
