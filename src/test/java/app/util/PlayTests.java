package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ids.main.IdRes;
import app.ids.main.R;

/**
 * Steps the play tests share: a phone on Wi-Fi with a memory card, the simulated 4-channel
 * recorder added on the add-by-address page or the simulated door station added from the local
 * search, the screen that the app starts next, and time passing for the device threads and the
 * main looper.
 */
public final class PlayTests {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private PlayTests() {
    }

    public static void phoneOnWifiWithCard() throws ReflectiveOperationException {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ARouter.init(RuntimeEnvironment.getApplication());
        DBHelper.instance().init(app);
        DBHelper.instance().initDataBase(app, DBHelper.DB_TYPE.PHONE);
        // logins that earlier tests left are kept by device ids that this test's devices may get
        LoginSAASModule.instance().disConnectAllSync();
        clearClickGuard();
    }

    /** The double-click guard keeps an earlier test's last tap, on a clock that starts again at each test. */
    public static void clearClickGuard() throws ReflectiveOperationException {
        Field lastTap = UIUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
    }

    /** Adds the recorder at 127.0.0.1:37777 as a recorder, as a user would, and returns it. */
    public static Device addRecorder() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 101);
        AddDeviceActivity<?> adding = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) adding.findViewById(IdRes.add_select_type_grid)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View page = adding.getSupportFragmentManager().findFragmentById(IdRes.adddevice_framelayout).getView();
        ((EditText) page.findViewById(IdRes.device_edit_name)).setText("NVR");
        ((EditText) page.findViewById(IdRes.device_edit_address)).setText("127.0.0.1");
        ((EditText) page.findViewById(IdRes.device_edit_port)).setText("37777");
        ((EditText) page.findViewById(IdRes.device_edit_user_name)).setText("admin");
        ((EditText) page.findViewById(IdRes.device_edit_password)).setText("admin123");
        page.findViewById(IdRes.title_right_text).performClick();
        for (int i = 0; i < 50 && !adding.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the preview that adding opens is not looked at here
        }
        return DeviceManager.instance().getAllDevice(0).get(0);
    }

    /**
     * Adds the door station that the local search finds, as a user would, and returns it; the door
     * preview that adding opens is the next started screen.
     */
    public static Device addDoorStation() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 102);
        AddDeviceActivity<?> adding = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ListView found = adding.findViewById(R.id.online_search_list);
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            if ("SIMVTO0001".equals(((DeviceSearchInfo) found.getAdapter().getItem(i)).getSn())) {
                found.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        View page = adding.getSupportFragmentManager().findFragmentById(IdRes.adddevice_framelayout).getView();
        ((EditText) page.findViewById(IdRes.device_edit_name)).setText("Front door");
        ((EditText) page.findViewById(IdRes.device_edit_user_name)).setText("admin");
        ((EditText) page.findViewById(IdRes.device_edit_password)).setText("admin123");
        page.findViewById(IdRes.title_right_text).performClick();
        for (int i = 0; i < 50 && !adding.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return DeviceManager.instance().getAllDevice(1).get(0);
    }

    /** Lets the device threads answer and the main looper run, for about the given time. */
    public static void pass(int millis) throws InterruptedException {
        for (int t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opens the screen that the app started next, with the intent that started it. */
    public static <A extends Activity> A openStarted() throws Exception {
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens the screen that the intent names, as the system starts it, and lets it settle. */
    public static <A extends Activity> A open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<A> screen = (Class<A>) Class.forName(intent.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        pass(3000);
        return controller.get();
    }

    /** Leaves the screen, as a user does for another app, and comes back to it. */
    public static void leaveAndReturn(Activity screen) throws InterruptedException {
        for (ActivityController<?> controller : OPENED) {
            if (controller.get() == screen) {
                controller.pause().stop().restart().start().resume();
                pass(1000);
            }
        }
    }

    /**
     * Turns the phone, as its sensor or a screen's full-screen button does, to orientation ("land"
     * or "port"), and returns the screen then shown: the same one, or one that the turn recreated.
     */
    public static <A extends Activity> A turn(A screen, String orientation) throws InterruptedException {
        RuntimeEnvironment.setQualifiers("+" + orientation);
        for (ActivityController<?> controller : OPENED) {
            if (controller.get() == screen) {
                controller.configurationChange();
                pass(2000);
                @SuppressWarnings("unchecked")
                A shown = (A) controller.get();
                return shown;
            }
        }
        throw new IllegalArgumentException("not opened here");
    }

    /**
     * Taps the screen's full-screen button, which asks for landscape, turns the phone, taps the
     * landscape bar's left button, which asks for portrait, turns it back, and returns the screen then shown.
     */
    public static <A extends Activity> A fullScreenAndBack(A screen) throws InterruptedException {
        screen.findViewById(R.id.window_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        screen = turn(screen, "land");
        screen.findViewById(R.id.title_left_image).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        return turn(screen, "port");
    }

    /**
     * Closes the screens opened here, so that none of them still takes the app's events in a
     * later test, and logs the devices out, whose logins are kept by a device id that a later
     * test's device may have.
     */
    public static void close() {
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        LoginSAASModule.instance().disConnectAllSync();
    }

    /** The presenter of an MVP screen. */
    @SuppressWarnings("unchecked")
    public static <P> P presenter(Object screen) throws ReflectiveOperationException {
        for (Class<?> type = screen.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField("mPresenter");
                field.setAccessible(true);
                return (P) field.get(screen);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException("mPresenter");
    }

    /** Clicks the first view under the given one that shows the text, as a user taps a button. */
    public static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The items that the list shows below its header rows. */
    public static ListAdapter items(ListView list) {
        ListAdapter shown = list.getAdapter();
        return shown instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) shown).getWrappedAdapter() : shown;
    }

    /**
     * Taps the list's row that shows its item at index (below the list's header rows), a second
     * after the last tap, as a user's finger does.
     */
    public static void tapRow(ListView list, int index) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }
}
