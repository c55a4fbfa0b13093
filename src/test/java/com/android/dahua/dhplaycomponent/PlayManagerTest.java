/*
 * Drives PlayManager over a PlayWindow with cameras of simulated devices chosen by serial, and
 * checks the status, record and talk events it reports and the window state it leaves. setUp
 * routes both listeners into one events list as "window:event", so tests compare the order of
 * callbacks. Each test adds cameras to window indexes, calls play, then idles the main looper 300
 * ms so start requests resolve. A camera with an empty serial has no source and fails to play.
 */
package com.android.dahua.dhplaycomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCameraParam;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.audiotalk.target.DeviceTalkTarget;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Live view, snapshot, recording, talk and window paging through PlayManager and its window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until MyApplication joins the build
public class PlayManagerTest {
    /**
     * A new folder for each test holds snapshot and recording files, and it is removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PlayManager manager;
    private PlayWindow window;
    /**
     * Listener calls in arrival order, for example "0:eStreamPlayed" or "0:record".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        window = new PlayWindow(RuntimeEnvironment.getApplication());
        manager = new PlayManager();
        // The paging test later expects windows 4 and 5 on page 1 with these settings.
        manager.init(RuntimeEnvironment.getApplication(), 4, 4, window);
        manager.setOnMediaPlayListener(new IMediaPlayListener() {
            @Override
            public void onPlayeStatusCallback(int winIndex, PlayStatusType type, int code) {
                events.add(winIndex + ":" + type);
            }
        });
        manager.setOnUserNoteListener(new IUserNoteListener() {
            @Override
            public void onTalkStart(int winIndex) {
                events.add(winIndex + ":talk");
            }

            @Override
            public void onRecordStart(int winIndex) {
                events.add(winIndex + ":record");
            }
        });
    }

    /** A live camera of the simulated device with that serial number, with its login. */
    private static DirectRTCamera camera(String serial) {
        // Only the serial in the login info differs between cameras; user and password are the
        // same for each one.
        LoginExtInfo login = new LoginExtInfo();
        login.setDeviceSN(serial);
        DirectRTCameraParam param = new DirectRTCameraParam();
        param.setUserName("admin");
        param.setPwd("admin123");
        param.setLoginExtInfo(login);
        return new DirectRTCamera(param);
    }

    private void idle(long millis) {
        // Runs main-looper work due within millis of simulated time, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aCameraWithASourcePlaysAndOneWithoutFailsWithARefreshButton() {
        manager.addCamera(0, camera("SIMNVR0001"));
        manager.addCamera(1, camera(""));
        manager.play(0);
        manager.play(1);
        idle(300);

        // Both start requests arrive before either result, in window order. Window 0 plays and
        // window 1 fails, and only the failed window shows its refresh view.
        assertEquals(List.of("0:eStreamStartRequest", "1:eStreamStartRequest", "0:eStreamPlayed", "1:ePlayFailed"), events);
        assertTrue(manager.isPlaying(0));
        assertEquals(View.GONE, window.getWindow(0).getRefreshView().getVisibility());
        assertEquals(View.VISIBLE, window.getWindow(1).getRefreshView().getVisibility());
    }

    @Test
    public void aStreamThatDoesNotStartInTimeIsStoppedAndReported() {
        // A zero timeout expires before the stream plays, so the window reports a timeout instead
        // of eStreamPlayed and is not playing.
        manager.setRequestTimeOut(0);
        manager.addCamera(2, camera("SIMNVR0001"));
        manager.play(2);
        idle(300);

        assertEquals(List.of("2:eStreamStartRequest", "2:eStatusTimeOut"), events);
        assertFalse(manager.isPlaying(2));
    }

    @Test
    public void snapshotsAndRecordingsAreWrittenOnlyFromAPlayingWindow() throws Exception {
        manager.addCamera(0, camera("SIMNVR0001"));
        manager.addCamera(1, camera(""));
        manager.play(0);
        manager.play(1);
        idle(300);
        File picture = new File(folder.getRoot(), "snap.jpg");
        File failed = new File(folder.getRoot(), "none.jpg");
        // startRecord gets two paths; the test checks only that index 0, the .dav file, exists
        // after the start.
        String[] names = {new File(folder.getRoot(), "rec.dav").getPath(), new File(folder.getRoot(), "rec.jpg").getPath()};

        // A return of 0 is success; the snapshot from the failed window returns nonzero and writes
        // no file.
        assertEquals(0, manager.snapShot(0, picture.getPath(), false));
        assertTrue(picture.length() > 0);
        assertNotEquals(0, manager.snapShot(1, failed.getPath(), false));
        assertFalse(failed.exists());
        assertEquals(0, manager.startRecord(0, names, 0));
        assertTrue(manager.isRecording(0) && new File(names[0]).exists());
        assertTrue(events.contains("0:record"));
        // After stopRecord, no window is recording.
        assertEquals(0, manager.stopRecord(0));
        assertFalse(manager.hasRecording());
    }

    @Test
    public void soundOpenedOnAnotherWindowClosesItOnTheFirst() {
        manager.addCamera(0, camera("SIMNVR0001"));
        manager.addCamera(1, camera("SIMNVR0001"));
        manager.play(0);
        manager.play(1);
        idle(300);

        // Sound is open on one window at a time: opening it on window 1 closes it on window 0.
        assertEquals(0, manager.openAudio(0));
        assertEquals(0, manager.openAudio(1));
        assertFalse(manager.isOpenAudio(0));
        assertTrue(manager.isOpenAudio(1));
    }

    @Test
    public void aRecordingThatFailsToStartIsNotReportedAsStarted() {
        manager.addCamera(1, camera(""));
        manager.play(1);
        idle(300);
        String[] names = {new File(folder.getRoot(), "rec.dav").getPath(), new File(folder.getRoot(), "rec.jpg").getPath()};

        // The failed window refuses to record, and no onRecordStart is sent for it.
        assertNotEquals(0, manager.startRecord(1, names, 0));
        assertFalse(manager.isRecording(1));
        assertFalse(events.contains("1:record"));
    }

    @Test
    public void talkStartsOnceTheDeviceIsReachedAndIsDroppedWhenRefused() {
        DirectRTCamera camera = camera("SIMNVR0001");
        manager.addCamera(0, camera);
        manager.addCamera(1, camera("SIMIPC0001"));
        manager.play(0);
        idle(300);
        final List<String> results = new ArrayList<>();
        manager.setOnTalkListener(new ITalkListener() {
            @Override
            public void onTalkResult(int winIndex, String result, int type) {
                results.add(winIndex + ":" + result);
            }
        });

        // A target with no login handle: startTalk still returns 0, but the refusal arrives as
        // talk result -1 for window 1, and no window is left talking.
        DeviceTalkTarget refused = new DeviceTalkTarget();
        assertEquals(0, manager.startTalk(1, refused));
        idle(10);
        assertFalse(manager.hasTalking());

        DeviceTalkTarget target = new DeviceTalkTarget();
        // This target carries the login handle of window 0's camera, read after that window has
        // played; talk then starts, reported as result 0 and as "0:talk".
        target.setLoginHandle(camera.getCameraParam().getLoginHandle());
        assertEquals(0, manager.startTalk(0, target));
        idle(10);
        assertTrue(manager.isTalking(0));
        assertTrue(events.contains("0:talk"));
        // Results arrive in call order, the refused talk first.
        assertEquals(List.of("1:-1", "0:0"), results);
    }

    @Test
    public void doubleClickMaximisesAWindowHidingTheOthersAndAgainShowsThePage() {
        final List<String> pages = new ArrayList<>();
        manager.setOnOperationListener(new IOperationListener() {
            @Override
            public void onPageChange(int currentPage, int winIndex, int changeType) {
                pages.add(currentPage + "/" + winIndex + "/" + changeType);
            }
        });
        manager.addCamera(4, camera("SIMNVR0001"));
        manager.addCamera(5, camera("SIMIPC0001"));
        manager.play(4);
        manager.play(5);
        idle(300);

        // The first double click maximises window 5: the page becomes 1, window 4 turns INVISIBLE
        // and window 5 stays VISIBLE. The second restores the page. Each change reports
        // page/window/type, with type 1 and then 2.
        manager.doubleClick(5);
        assertTrue(manager.isWindowMax());
        assertEquals(1, manager.getCurrentPage());
        assertEquals(View.INVISIBLE, manager.getIndexView(4).getVisibility());
        assertEquals(View.VISIBLE, manager.getIndexView(5).getVisibility());

        manager.doubleClick(5);
        assertFalse(manager.isWindowMax());
        assertEquals(View.VISIBLE, manager.getIndexView(4).getVisibility());
        assertEquals(List.of("1/5/1", "1/5/2"), pages);
    }
}
