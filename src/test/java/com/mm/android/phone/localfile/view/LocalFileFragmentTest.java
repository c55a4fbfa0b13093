package com.mm.android.phone.localfile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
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
        PlayTests.close();
    }

    private static void picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void showsAndOpensTheVideosAndSnapshots() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        File snapshots = new File(Environment.getExternalStorageDirectory(), "snapshot");
        picture(new File(snapshots, "20240501080000.jpg"));
        picture(new File(snapshots, "video/20240501080100.jpg"));
        try (FileOutputStream out = new FileOutputStream(new File(snapshots, "video/20240501080100.mp4"))) {
            out.write(new byte[64]);
        }
        Bundle params = new Bundle();
        params.putBoolean("is_from_play_page", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", 6).putExtra("index_params", params).putExtra("is_from_play_page", true);
        FragmentActivity page = PlayTests.open(intent);
        Fragment files = page.getSupportFragmentManager().getFragments().get(0);

        GridView videos = files.getView().findViewById(R.id.video_grid);
        assertEquals(1, videos.getAdapter().getCount());
        videos.performItemClick(null, 0, 0);
        FilePlayActivity filePlay = PlayTests.openStarted();
        assertEquals(new File(snapshots, "video/20240501080100.mp4").getPath(), filePlay.getIntent().getStringExtra("fileName"));
        FilePlayPresenter<?, ?> player = PlayTests.presenter(filePlay.getSupportFragmentManager().getFragments().get(0));
        assertTrue(player.isStreamPlayed(0));

        files.getView().findViewById(R.id.tag_photo).performClick();
        PlayTests.pass(500);
        GridView photos = files.getView().findViewById(R.id.photo_grid);
        assertEquals(1, photos.getAdapter().getCount());
        photos.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new File(snapshots, "20240501080000.jpg").getPath(),
                viewer.getStringArrayListExtra("paths").get(viewer.getIntExtra("index", -1)));
    }
}
