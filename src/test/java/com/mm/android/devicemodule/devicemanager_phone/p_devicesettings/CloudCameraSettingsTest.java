package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.devicemain.ServerConfigHelper;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.core.common.R;
import app.ids.alt.IdRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;
import cloud.server.CloudServer;

/**
 * The cloud camera settings screens of a device bound to the logged-in account, opened as the
 * device's settings page opens them: what they save goes to the cloud server stand-in and is read
 * back when the screen opens again; a write that the cloud refuses is not reported saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCameraSettingsTest {
    private Device device;

    @Before
    public void bindDevice() throws Exception {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        CloudLogin.startServer("alice@example.com", "Secret123");
        assertEquals(1, CloudLogin.login("alice@example.com", "Secret123").what);
        // As the main screen does after a login: the cloud clients take the app's server settings.
        ServerConfigHelper.getInstance().initLogin(RuntimeEnvironment.getApplication(), true);
        ProviderHub.getSaasProvider().bindDevice("SIMNVR0001", "", "", "", "", "", "", "", "", 5000);
        device = cloudDevice("SIMNVR0001");
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    /** A cloud device as the account's device list holds it. */
    private static Device cloudDevice(String sn) {
        DeviceEntity entity = new DeviceEntity();
        entity.setSN(sn);
        return entity.toDevice();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Clicks the view under view whose text is text (a button of a dialog). */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void confirm(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void sirenSwitchAndRingAreReadBack() throws Exception {
        for (String name : new String[]{"Chime", "Bell"}) {
            UploadRingRequest ring = new UploadRingRequest();
            ring.setName(name);
            ring.setType(UploadRingRequest.RingType.aac);
            ring.setUrl("http://127.0.0.1/" + name + ".aac");
            ring.setRelateType(Device.RelateType.device);
            ProviderHub.getSaasProvider().uploadRing("SIMNVR0001", "", ring, 5000);
        }
        ProviderHub.getSaasProvider().setDeviceRingIndex("SIMNVR0001", "", 1, "device", 5000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SirenConfigActivity.class).putExtra("device", device);
        SirenConfigActivity<?> siren = Robolectric.buildActivity(SirenConfigActivity.class, open).setup().get();
        settle();
        assertEquals("0", siren.findViewById(IdRes.siren_switch).getTag());
        siren.findViewById(IdRes.siren_switch).performClick();
        confirm(siren.getString(StringRes.common_confirm));
        settle();

        SirenConfigActivity<?> again = Robolectric.buildActivity(SirenConfigActivity.class, open).setup().get();
        settle();
        assertEquals("1", again.findViewById(IdRes.siren_switch).getTag());
        assertEquals("Bell", ((TextView) again.findViewById(IdRes.ring_name)).getText().toString());
    }

    @Test
    public void searchlightModeIsReadBack() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchlightConfigActivity.class).putExtra("device", device);
        SearchlightConfigActivity<?> light = Robolectric.buildActivity(SearchlightConfigActivity.class, open).setup().get();
        settle();
        assertEquals(light.getString(StringRes.device_function_manual), ((TextView) light.findViewById(IdRes.searchlight_mode)).getText().toString());

        ProviderHub.getSaasProvider().deleteRecord("SIMNVR0001", 1, 5000);
        SearchlightConfigActivity<?> again = Robolectric.buildActivity(SearchlightConfigActivity.class, open).setup().get();
        settle();
        assertEquals(light.getString(StringRes.device_function_dusk_to_dawn), ((TextView) again.findViewById(IdRes.searchlight_mode)).getText().toString());
    }

    @Test
    public void whiteLightLevelIsSavedAndReadBack() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WhitelightConfigActivity.class).putExtra("device", device);
        WhitelightConfigActivity<?> config = Robolectric.buildActivity(WhitelightConfigActivity.class, open).setup().get();
        settle();
        config.findViewById(IdRes.whitelight_value_setting).performClick();
        Intent pick = shadowOf(config).getNextStartedActivityForResult().intent;
        WhitelightValueActivity value = Robolectric.buildActivity(WhitelightValueActivity.class, pick).setup().get();
        value.findViewById(IdRes.device_manager_value_3).performClick();
        value.findViewById(IdRes.title_right_text).performClick();
        settle();

        WhitelightConfigActivity<?> again = Robolectric.buildActivity(WhitelightConfigActivity.class, open).setup().get();
        settle();
        assertEquals("3", ((TextView) again.findViewById(IdRes.whitelight_value)).getText().toString());
    }

    @Test
    public void deviceIsSharedToAnotherAccountNotToItsOwner() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceAddShareActivity.class)
                .putExtra("deviceSN", "SIMNVR0001").putExtra("shareUsers", new ArrayList<>());
        DeviceAddShareActivity<?> share = Robolectric.buildActivity(DeviceAddShareActivity.class, open).setup().get();
        ((TextView) share.findViewById(IdRes.device_function_add_share_edittext)).setText("alice@example.com");
        share.findViewById(IdRes.title_right_text).performClick();
        assertEquals(share.getString(R.string.device_function_add_share_not_to_self), ShadowToast.getTextOfLatestToast());

        ((TextView) share.findViewById(IdRes.device_function_add_share_edittext)).setText("bob@example.com");
        share.findViewById(IdRes.title_right_text).performClick();
        confirm(share.getString(StringRes.common_confirm));
        settle();
        assertEquals(share.getString(R.string.device_function_share_success), ShadowToast.getTextOfLatestToast());
        assertEquals("bob@example.com", ProviderHub.getSaasProvider().getDeviceShare("SIMNVR0001", "", 5000)
                .getShareFriends().get(0).getAccount());
    }

    @Test
    public void refusedSensitivityIsNotReportedSaved() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetectionSensitivityActivity.class)
                .putExtra("device", cloudDevice("SIMIPC0001")).putExtra("sensitivity", 2);
        DetectionSensitivityActivity page = Robolectric.buildActivity(DetectionSensitivityActivity.class, open).setup().get();
        page.findViewById(IdRes.device_manager_sensitivity_4).performClick();
        page.findViewById(IdRes.title_right_text).performClick();
        settle();
        assertNotEquals(page.getString(StringRes.emap_save_success), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
