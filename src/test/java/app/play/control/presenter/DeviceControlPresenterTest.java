package app.play.control.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device checks behind the live window's talk and PTZ controls, answered by the simulated
 * recorder: a channel talk falls back to the device when the recorder does not pass talk on, and
 * PTZ mode opens (3001) for a user whose rights list names nothing, since an empty list grants
 * every right.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlPresenterTest {
    private Message answer;

    @Before
    public void setUp() {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
    }

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    private WindowInfo recorderWindow() {
        Device device = new Device();
        device.setDeviceName("NVR");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setType(1);
        device.setDeviceType(3);
        DeviceManager.instance().addDevice(device);
        WindowInfo window = new WindowInfo();
        window.setDevice(device);
        window.setDeviceId(String.valueOf(device.getId()));
        return window;
    }

    private Handler recorder() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer = Message.obtain(msg);
            }
        };
    }

    /** The checks run on a worker thread and answer on the main looper. */
    private Message awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 500 && answer == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void recorderWithoutTalkTransferAnswersFalse() throws Exception {
        new DeviceControlPresenter().hasTalkPermission(recorderWindow(), false, recorder());
        Message msg = awaitAnswer();
        assertEquals(1, msg.what);
        assertEquals(Boolean.FALSE, msg.obj);
    }

    @Test
    public void ptzRightIsGrantedWhenNoRightsAreListed() throws Exception {
        new DeviceControlPresenter().setWindowTalk(recorderWindow(), false, recorder());
        Message msg = awaitAnswer();
        assertEquals(1, msg.what);
        assertEquals(3001, msg.obj);
    }
}
