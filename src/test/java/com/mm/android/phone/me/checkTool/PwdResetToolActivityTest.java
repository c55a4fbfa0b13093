/*
 * Robolectric tests of the password reset tool against a local cloud server, which the @Before
 * method starts and logs into and the @After method stops. Scans are driven by scan: it clicks an
 * entry, opens the scanner from the started intent, feeds it a decoded text and returns the
 * scanner's result to the reset screen. Waits go through waitFor, which keeps idling the main
 * looper until background work has posted its outcome. deviceQrCode builds the encrypted relation
 * code a device would show, and Gallery is a content provider whose picture rows hold a name only.
 */
package com.mm.android.phone.me.checkTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.mobilecommon.utils.MD5Utility;
import com.mm.android.mobilecommon.utils.Sha256Utils;
import com.mm.android.phone.more.RelateDeviceListActivity;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.provider3.ProviderHub;

/**
 * The password reset tool of the "me" page's check tools, logged in: a device's reset code is
 * refused until the device is related to the account by scanning its QR code and giving its
 * password; then the code is shown. The related device list shows the device, and deleting it
 * there removes the relation. The other reset method sends a scanned reset code to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class PwdResetToolActivityTest {
    private Application app;

    @Before
    public void login() throws Exception {
        // The test application, used to grant the camera permission before any scanner screen
        // starts.
        app = (Application) RuntimeEnvironment.getApplication();
        // ARouter is initialised before any screen is built.
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The server runs for the whole test and tearDown stops it; login must report what == 1,
        // or the test stops here.
        CloudLogin.startServer("alice@example.com", "Secret123");
        assertEquals(1, CloudLogin.login("alice@example.com", "Secret123").what);
    }

    @After
    public void tearDown() {
        CloudLogin.stopServer();
    }

    @Test
    public void relatesTheDeviceWithItsPasswordThenShowsItsResetCode() throws Exception {
        CheckToolActivity tools = Robolectric.buildActivity(CheckToolActivity.class).setup().get();
        GridView grid = tools.findViewById(R.id.tool_grid);
        // Walks the grid's adapter and clicks the item whose value is TOOL_PWD_RESET; if none
        // matches, no screen starts and open below fails on the null intent.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("TOOL_PWD_RESET".equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        Activity reset = open(shadowOf(tools).getNextStartedActivity());

        // Before any relation, a scan of the device's plain code is refused with a toast and a
        // start of UnRelateDeviceActivity.
        scan(reset, R.id.rtv_reset_pwd, "SN:SIMNVR0001,DT:NVR");
        // waitFor also returns when it times out, so the assert that follows reports the failure.
        waitFor(() -> reset.getString(R.string.text_unbind_platform).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(reset.getString(R.string.text_unbind_platform), ShadowToast.getTextOfLatestToast());
        assertEquals(UnRelateDeviceActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        // The relation code holds the device's secret, encrypted with a key built from the user
        // name and the right password; the scan opens the relate screen, which shows the serial.
        scan(reset, R.id.rtv_goto_bind_platform, deviceQrCode("SIMNVR0001", "admin", "admin123"));
        Activity relate = open(shadowOf(reset).getNextStartedActivity());
        assertEquals("SIMNVR0001", ((TextView) relate.findViewById(R.id.tv_sn)).getText().toString());
        ((TextView) relate.findViewById(R.id.cpet_edit_username)).setText("admin");
        ((TextView) relate.findViewById(R.id.cpet_edit_password)).setText("admin321");
        // A wrong password is tried first, and the screen must answer with the wrong user or
        // password toast.
        relate.findViewById(R.id.rtv_next).performClick();
        waitFor(() -> relate.getString(R.string.user_pwd_login_incorrect_username_or_password).equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) relate.findViewById(R.id.cpet_edit_password)).setText("admin123");
        // With the password the code was built from, the relate screen finishes and starts the
        // related device list.
        relate.findViewById(R.id.rtv_next).performClick();
        waitFor(relate::isFinishing);
        RelateDeviceListActivity<?> list = (RelateDeviceListActivity<?>) open(shadowOf(relate).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.rv);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // by hand; without this, getChildAt(0) is null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals("SIMNVR0001", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_cloud_device_name)).getText().toString());

        // The same scan as at the start now opens the reset code screen, since the relation
        // exists.
        scan(reset, R.id.rtv_reset_pwd, "SN:SIMNVR0001,DT:NVR");
        Intent shown = shadowOf(reset).getNextStartedActivity();
        assertEquals(ResetPwdCodeActivity.class.getName(), shown.getComponent().getClassName());
        Activity code = open(shown);
        // The code shown must be exactly eight digits.
        assertTrue(((TextView) code.findViewById(R.id.tv_reset_code)).getText().toString().matches("[0-9]{8}"));
    }

    @Test
    public void deletingARelatedDeviceRemovesItFromTheList() throws Exception {
        // Registers the camera's secret value with the server, so the list opened next has one
        // related device.
        ProviderHub.getSaasProvider().submitDeviceSv("SIMIPC0002", "sv-of-the-camera", 5000);
        RelateDeviceListActivity<?> list = Robolectric.buildActivity(RelateDeviceListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // A long press on the row opens a confirm dialog; clickText finds its confirm button by
        // its text.
        rows.getChildAt(0).findViewById(R.id.root_view).performLongClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.common_confirm));
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        // With no row left, the empty view ll_no_device is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_device).getVisibility());
    }

    @Test
    public void otherResetMethodSendsTheScannedCodeAndTheTitleOpensTheList() throws Exception {
        PwdResetToolActivity<?> reset = Robolectric.buildActivity(PwdResetToolActivity.class).setup().get();
        reset.findViewById(R.id.rrl_other_reset_method).performClick();
        // The scanner is started for a result; its request intent both builds the scanner and is
        // matched with the result that comes back.
        ShadowActivity.IntentForResult request = shadowOf(reset).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        // The scanned text is a RESET: prefix and a serial; the reset screen sends it to the
        // server and shows the success toast.
        capture.handleDecode("RESET:SIMNVR0001");
        shadowOf(reset).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        String sent = reset.getString(R.string.more_reset_request_success);
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, ShadowToast.getTextOfLatestToast());

        ((android.view.ViewGroup) reset.findViewById(R.id.title)).getChildAt(1).performClick();
        // The second child of the title bar, clicked above, must open the related device list.
        assertEquals(RelateDeviceListActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedPictureWithoutAFilePathIsToldUnreadable() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        PwdResetToolActivity<?> reset = Robolectric.buildActivity(PwdResetToolActivity.class).setup().get();
        reset.findViewById(R.id.rrl_other_reset_method).performClick();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, shadowOf(reset).getNextStartedActivityForResult().intent).setup().get();
        // The scanner's second right title image starts a picture pick for a result.
        capture.findViewById(R.id.title_right_image2).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        // The pick answers with a content Uri whose row has only a display name, so no file path
        // can be read and the scanner must show decode_qr_error.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        String unreadable = capture.getString(R.string.decode_qr_error);
        waitFor(() -> unreadable.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(unreadable, ShadowToast.getTextOfLatestToast());
    }

    /** A gallery app whose pictures have a name but no file path. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One column, DISPLAY_NAME, whatever projection was asked for; a lookup of any other
            // column, such as a file path, finds none.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{"qr.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a PNG picture.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored; insert returns null, and delete and update below report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Clicks the scan entry of the reset tool and hands it the scanner's reading of text. */
    private static void scan(Activity reset, int entry, String text) throws Exception {
        reset.findViewById(entry).performClick();
        // the scanner is a started screen too: taken off, so that the wait below is for the screen that the reading opens
        assertEquals(CaptureActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        // The same start is also recorded as a start for a result; this gives the request intent
        // that the result must be matched with.
        ShadowActivity.IntentForResult request = shadowOf(reset).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        // handleDecode acts as if the camera had read text and sets the scanner's result.
        capture.handleDecode(text);
        // The scanner's result code and intent are handed to the reset screen's result handling.
        shadowOf(reset).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until the reading has started a screen but leaves it queued for the caller to
        // take.
        waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
    }

    /**
     * The relation QR code that a device shows: its secret value encrypted under a key made from
     * its user name, password and a random, as the reset tool decrypts it.
     */
    private static String deviceQrCode(String sn, String user, String password) throws Exception {
        // For SIMNVR0001 the random is ":Login to SIMNVR0001:", the same string written into the
        // Random field.
        String random = ":Login to " + sn + ":";
        String iv = "0123456789abcdef";
        // Key: SHA-256 over random followed by the MD5 of user, random and password joined, the
        // two hashes the KdInfo field names.
        byte[] key = Sha256Utils.getSHA256ByteArray(random + MD5Utility.getMD5DefaultEncode(user + random + password));
        // Java's PKCS5Padding on AES pads to 16-byte blocks, the padding the Alg field calls
        // PKCS7.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is 16 ASCII characters, one AES block, and is also written into CryptInfo.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
        // For SIMNVR0001 the plain text is {"SV":"sv-of-SIMNVR0001"}; it is Base64-encoded after
        // encryption.
        String relInfo = Base64.getEncoder().encodeToString(cipher.doFinal(("{\"SV\":\"sv-of-" + sn + "\"}").getBytes("UTF-8")));
        // The JSON carries the serial, the key derivation inputs, the IV and the cipher text; only
        // the user name and password are left out.
        return "{\"sn\":\"" + sn + "\",\"PswRst\":{\"KdInfo\":{\"Hash\":\"MD5\",\"Random\":\"" + random
                + "\",\"KdAlg\":\"SHA256\"},\"CryptInfo\":{\"Alg\":\"AES256-CBC-PKCS7\",\"IV\":\"" + iv
                + "\"},\"RelInfo\":\"" + relInfo + "\"}}";
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class named in the intent's component; asSubclass throws if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10000 ms; on timeout it returns without error, so the check after the
        // call reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round runs posted main-thread work, then sleeps 20 ms so that background
            // threads can post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean clickText(View view, String text) {
        // contentEquals compares the TextView's CharSequence with the text without building a
        // String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        // Searches the children depth-first; the first match's click result ends the search, and
        // false means nothing matched.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
