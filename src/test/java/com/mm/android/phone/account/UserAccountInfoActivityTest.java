/*
 * Runs the account screen against a local cloud login server under Robolectric. The logout test
 * confirms the logout dialog and then checks what the user provider still holds. The head picture
 * test drives the camera, album and crop paths through a registered FileProvider, and reads the
 * uploaded icon back over its URL. The export test starts the account change flow and destroys its
 * screen before the cloud replies. Waits poll the main looper, with sleeps between, for up to 10
 * s, because replies arrive from other threads.
 */
package com.mm.android.phone.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.account.provider.UserProvider;
import app.provider3.ProviderHub;

import app.util.StoragePaths;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.usermodule.account.AccountInfoExportActivity;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import androidx.fragment.app.Fragment;

import cloud.server.CloudServer;


/**
 * Logging out from the account screen, opened as the "me" page opens it, forgets the user: what
 * the "me" page reads to show the user (the token) is gone, and the login screen keeps the name.
 * An export of the account's data whose screen closed before the reply came ends quietly.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountInfoActivityTest {
    /**
     * Set by every test and torn down after each one.
     */
    private ActivityController<UserAccountInfoActivity> screen;
    /**
     * Only the export test opens the main screen, so it stays null elsewhere.
     */
    private ActivityController<CCTVMainActivity> main;

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        // Skipped when the test never built the main screen.
        if (main != null) {
            main.pause().stop().destroy();
        }
        CloudLogin.stopServer();
        // The VM policy is process-wide. Resetting it stops the crop test's death-on-file-Uri rule
        // from carrying into later tests in this JVM.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void logoutForgetsTheUser() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // ARouter must be initialised before a screen that looks up providers or routes through
        // it.
        ARouter.init(app);
        CloudLogin.startServer("alice", "Secret123");
        // A result of 1 is taken as a successful login before any screen opens.
        assertEquals(1, CloudLogin.login("alice", "Secret123").what);
        UserProvider users = ProviderHub.getUserProvider();
        // A non-empty URL here makes the empty check after logout prove that logout cleared it.
        assertFalse(users.getHeadImageUrl().isEmpty());

        Intent intent = new Intent(app, UserAccountInfoActivity.class).putExtra("from", "0");
        screen = Robolectric.buildActivity(UserAccountInfoActivity.class, intent).setup();
        UserAccountInfoActivity account = screen.get();
        account.findViewById(R.id.account_logout).performClick();
        // Idling the looper lets the confirmation dialog be posted and shown before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.common_confirm)));
        // Logout finishes the screen only after work off the main thread. The loop runs posted
        // callbacks and sleeps so that work can advance, and it gives up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (!account.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(account.isFinishing());
        assertFalse(users.isLogin());
        assertEquals("", users.getToken());
        assertEquals("", users.getHeadImageUrl());
        assertEquals("", users.getAccount());
        // The account is cleared, but the last username is kept for the login screen.
        assertEquals("alice", users.getLastUsername());
    }

    @Test
    public void headPictureFromTheCameraAndFromTheAlbumIsUpdatedWithOrWithoutACropScreen() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        ARouter.init(app);
        CloudLogin.startServer("alice", "Secret123");
        assertEquals(1, CloudLogin.login("alice", "Secret123").what);
        // the app's storage folder stays that of this JVM's first test, as a phone's stays one: the file provider serves it
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.getThumbDir()).getParentFile().getParentFile().getParentFile().toPath());
        // FileProvider caches its path roots per authority in a static map. Clearing it makes the
        // provider rebuild them against the storage folder just set.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        // The provider is registered under the package name plus ".fileprovider", with URI grants
        // allowed, so content Uris for that authority resolve in this test.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = app.getPackageName() + ".fileprovider";
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        // Granting the camera permission up front keeps a permission request out of the way of the
        // camera intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen = Robolectric.buildActivity(UserAccountInfoActivity.class, new Intent(app, UserAccountInfoActivity.class).putExtra("from", "0")).setup();
        UserAccountInfoActivity account = screen.get();

        // the camera writes its picture to the output that the app hands it, and answers with no data
        byte[] photo = picture(Color.RED);
        Intent camera = choose(account, app.getString(R.string.user_account_info_take_picture));
        // The output Uri handed to the camera is where the picture is written below.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // a camera app writes only where a content Uri of the app lets it
        assertEquals("content", output.getScheme());
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        // The camera answers with RESULT_OK and no data, so the app must read the picture from the
        // output it chose.
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        assertUpdated(app, photo);

        // the album answers with the picture's content Uri; no crop screen answers on this phone
        byte[] picked = picture(Color.BLUE);
        // A made-up media Uri. Registering a stream for it lets the content resolver return the
        // blue picture's bytes.
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(picked));
        Intent album = choose(account, app.getString(R.string.user_account_info_select_from_album));
        shadowOf(account).receiveResult(album, Activity.RESULT_OK, new Intent().setData(image));
        assertUpdated(app, picked);

        // on a phone where a crop screen answers; a file Uri handed to another app throws, as the platform
        // rules for an app targeting SDK 24 and later (VmPolicy's penaltyDeath() would end this JVM)
        ComponentName cropper = new ComponentName("com.android.camera", "com.android.camera.CropActivity");
        // A crop activity with a matching filter lets the app's crop intent resolve, which
        // switches it to the crop path.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cropper);
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addCategory(Intent.CATEGORY_DEFAULT);
        crop.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropper, crop);
        StrictMode.enableDeathOnFileUriExposure();
        camera = choose(account, app.getString(R.string.user_account_info_take_picture));
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo);
        }
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        // the crop screen reads the picture and writes the cropped one where the app lets it
        Intent cropping = shadowOf(account).getNextStartedActivityForResult().intent;
        byte[] cropped = picture(Color.GREEN);
        try (InputStream in = app.getContentResolver().openInputStream(cropping.getData())) {
            // The crop input must be exactly what the camera wrote.
            assertArrayEquals(photo, in.readAllBytes());
        }
        try (OutputStream out = app.getContentResolver().openOutputStream(cropping.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(cropped);
        }
        shadowOf(account).receiveResult(cropping, Activity.RESULT_OK, null);
        // The cropped picture is uploaded, not the camera's own picture.
        assertUpdated(app, cropped);
    }

    @Test
    public void exportWhoseScreenClosedBeforeTheReplyEndsQuietly() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        ARouter.init(app);
        CloudLogin.startServer("alice", "Secret123");
        // Logging in from the "me" page returns the main screen's controller, which tearDown later
        // destroys.
        main = CloudLogin.loginFromMePage("alice", "Secret123");
        screen = Robolectric.buildActivity(UserAccountInfoActivity.class, new Intent(app, UserAccountInfoActivity.class).putExtra("from", "0")).setup();
        screen.get().findViewById(R.id.account_info_export).performClick();
        // The export screen is built from the intent the account screen started, so it gets the
        // same extras.
        Activity export = Robolectric.buildActivity(AccountInfoExportActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        export.findViewById(R.id.user_account_apply_export).performClick();
        ActivityController<UserChangeActivity> change = Robolectric.buildActivity(UserChangeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The change flow's steps are fragments: step 0 takes the username, and step 1 appears
        // once the code has been sent.
        List<Fragment> steps = change.get().getSupportFragmentManager().getFragments();
        ((EditText) steps.get(0).getView().findViewById(R.id.account_username)).setText("alice@example.com");
        steps.get(0).getView().findViewById(R.id.submit_button).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Waits until the code step fragment exists, which happens only after the server has
        // answered the first submit.
        while (change.get().getSupportFragmentManager().getFragments().size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View code = change.get().getSupportFragmentManager().getFragments().get(1).getView();
        ((EditText) code.findViewById(R.id.vciv_code_input)).setText(CloudServer.validCodeOf("alice@example.com"));
        code.findViewById(R.id.submit_button).performClick();
        // the user leaves before the reply comes, and the phone closes the screen
        change.pause().stop().destroy();
        end = System.currentTimeMillis() + 10000;
        // The server clears the code once it has handled the submit, so null means the request was
        // served.
        while (CloudServer.validCodeOf("alice@example.com") != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // About 1 s of idling runs the late reply's callbacks against the destroyed screen. An
        // exception thrown there would surface from idle() and fail the test.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The code was consumed, so the request did complete even though its screen was gone.
        assertNull(CloudServer.validCodeOf("alice@example.com"));
    }

    /** Taps the head picture row and the option of its menu; returns what the option starts. */
    private static Intent choose(UserAccountInfoActivity account, String option) {
        // Tapping the head row opens a popup menu. The option is then clicked by its text in that
        // popup's view tree.
        account.findViewById(R.id.account_head).performClick();
        assertTrue(click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), option));
        shadowOf(Looper.getMainLooper()).idle();
        // This intent is taken from the shadow's queue, so each call returns the intent started by
        // its own option.
        return shadowOf(account).getNextStartedActivityForResult().intent;
    }

    /** Waits for "Update succeeded"; the account's head picture, as another phone loads it, is the picture. */
    private static void assertUpdated(Application app, byte[] picture) throws Exception {
        // Clears earlier toasts, so the wait below only ends on a toast raised by this upload.
        ShadowToast.reset();
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(app.getString(R.string.user_account_info_update_success), ShadowToast.getTextOfLatestToast());
        // Reads the icon through the URL the user provider now holds, over a plain URL stream, and
        // compares it byte for byte.
        try (InputStream in = new URL(ProviderHub.getUserProvider().getUserInfo().getUserIcon().url).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }

    private static byte[] picture(int color) throws Exception {
        // An 8x8 JPEG with only the top-left pixel coloured. Each colour gives different bytes, so
        // each check can tell which picture was uploaded.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * Searches the tree depth first for a TextView whose text equals the given text, and clicks
     * the first match.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Returns performClick's result, which is true only when a click listener ran.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // False when no view in the tree carries the text.
        return false;
    }
}
