/*
 * Covers the local files page opened in ContainActivity with the extras the home page's entry
 * uses. A snapshot, a recording and the recording's picture are written under the card's snapshot
 * folder first. The tests open items, delete them in edit mode and remove files behind the page's
 * back. PlayTests supplies the phone setup, the opening of screens, timed waits and teardown.
 */
package com.mm.android.phone.localfile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;
import com.mm.android.playphone.pfile.FilePlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.util.PlayTests;

/**
 * The local files page, opened from the home page's entry: it lists the recordings and the
 * snapshots of the card and opens them, a recording in file play, which plays it, a snapshot in
 * the picture viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFileFragmentTest {

    @After
    public void closeScreens() {
        // Screens opened through PlayTests are closed after each test.
        PlayTests.close();
    }

    private static void picture(File file) throws Exception {
        // Creates the parent folders first, including the video subfolder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Puts a snapshot and a recording with its picture on the card and opens the page from the home page's entry. */
    private static FragmentActivity openWithAVideoAndASnapshot(File snapshots) throws Exception {
        PlayTests.phoneOnWifiWithCard();
        // The snapshot sits directly in the snapshot folder. The recording and its picture share
        // the name 20240501080100 in video/.
        picture(new File(snapshots, "20240501080000.jpg"));
        picture(new File(snapshots, "video/20240501080100.jpg"));
        // 64 zero bytes stand in for the recording file's content.
        try (FileOutputStream out = new FileOutputStream(new File(snapshots, "video/20240501080100.mp4"))) {
            out.write(new byte[64]);
        }
        // is_from_play_page is set both in the nested params bundle and on the intent itself.
        Bundle params = new Bundle();
        params.putBoolean("is_from_play_page", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", 6).putExtra("index_params", params).putExtra("is_from_play_page", true);
        return PlayTests.open(intent);
    }

    @Test
    public void showsAndOpensTheVideosAndSnapshots() throws Exception {
        File snapshots = new File(Environment.getExternalStorageDirectory(), "snapshot");
        FragmentActivity page = openWithAVideoAndASnapshot(snapshots);
        Fragment files = page.getSupportFragmentManager().getFragments().get(0);

        GridView videos = files.getView().findViewById(R.id.video_grid);
        // Exactly one video: the recording's picture and the snapshot are not counted as
        // recordings.
        assertEquals(1, videos.getAdapter().getCount());
        // No item view is passed, which is enough to open the item outside edit mode.
        videos.performItemClick(null, 0, 0);
        FilePlayActivity filePlay = PlayTests.openStarted();
        // File play gets the recording's full path, not its name alone.
        assertEquals(new File(snapshots, "video/20240501080100.mp4").getPath(), filePlay.getIntent().getStringExtra("fileName"));
        FilePlayPresenter<?, ?> player = PlayTests.presenter(filePlay.getSupportFragmentManager().getFragments().get(0));
        // Stream 0 playing shows that file play started playback, not only the screen.
        assertTrue(player.isStreamPlayed(0));

        files.getView().findViewById(R.id.tag_photo).performClick();
        // Gives the photo list time to load after the tab switch.
        PlayTests.pass(500);
        GridView photos = files.getView().findViewById(R.id.photo_grid);
        assertEquals(1, photos.getAdapter().getCount());
        photos.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The viewer gets the list of paths and an index into it, and the indexed path must be the
        // snapshot; a missing index of -1 would make get() throw.
        assertEquals(new File(snapshots, "20240501080000.jpg").getPath(),
                viewer.getStringArrayListExtra("paths").get(viewer.getIntExtra("index", -1)));
    }

    @Test
    public void manageEntersEditModeAtTheFirstTapAndDeletesASelectedVideoAndSnapshot() throws Exception {
        File snapshots = new File(Environment.getExternalStorageDirectory(), "snapshot");
        FragmentActivity page = openWithAVideoAndASnapshot(snapshots);
        View files = page.getSupportFragmentManager().getFragments().get(0).getView();

        files.findViewById(R.id.manage).performClick();
        // The cancel text shows that the first tap on manage already entered edit mode.
        assertEquals(View.VISIBLE, files.findViewById(R.id.cancel_text).getVisibility());
        GridView videos = files.findViewById(R.id.video_grid);
        // In edit mode a real item view from the adapter is passed, and the click selects that
        // item.
        videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
        deleteSelected(page);
        assertFalse(new File(snapshots, "video/20240501080100.mp4").exists());

        files.findViewById(R.id.tag_photo).performClick();
        PlayTests.pass(500);
        // Edit mode is entered again on the photo tab, since the delete ended it.
        files.findViewById(R.id.manage).performClick();
        GridView photos = files.findViewById(R.id.photo_grid);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        deleteSelected(page);
        assertFalse(new File(snapshots, "20240501080000.jpg").exists());
    }

    @Test
    public void filesRemovedElsewhereLeaveTheListsWhenThePageComesBack() throws Exception {
        File snapshots = new File(Environment.getExternalStorageDirectory(), "snapshot");
        FragmentActivity page = openWithAVideoAndASnapshot(snapshots);
        View files = page.getSupportFragmentManager().getFragments().get(0).getView();
        // Both the recording and its picture are removed outside the page.
        for (String name : new String[] {"video/20240501080100.jpg", "video/20240501080100.mp4"}) {
            assertTrue(new File(snapshots, name).delete());
        }
        // The lists are rebuilt when the page comes back, so files gone from the card drop out of
        // the counts.
        PlayTests.leaveAndReturn(page);
        assertEquals(0, ((GridView) files.findViewById(R.id.video_grid)).getAdapter().getCount());

        files.findViewById(R.id.tag_photo).performClick();
        PlayTests.pass(500);
        assertTrue(new File(snapshots, "20240501080000.jpg").delete());
        PlayTests.leaveAndReturn(page);
        assertEquals(0, ((GridView) files.findViewById(R.id.photo_grid)).getAdapter().getCount());
    }

    /** Taps delete on the menu that edit mode shows, then confirm, and lets the deleting thread finish. */
    private static void deleteSelected(FragmentActivity page) throws Exception {
        View delete = null;
        // The delete item lives in a separate window that edit mode shows, so every window root is
        // searched, and the last match found is kept.
        for (String window : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View found = WindowManagerGlobal.getInstance().getRootView(window).findViewById(R.id.localfile_manage_delete);
            delete = found != null ? found : delete;
        }
        // If no window holds the item, delete is still null here and the click throws, failing the
        // test.
        delete.performClick();
        assertTrue(PlayTests.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.common_confirm)));
        // Deletion runs on another thread; 1000 ms lets it remove the files before the checks.
        PlayTests.pass(1000);
    }
}
