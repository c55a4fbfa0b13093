/*
 * Plays a bundled guide video in a VideoView with no media controller, choosing between two raw
 * resources according to the app config provider. onCreate binds the views and listeners and then
 * starts playback from the beginning. onPause stores the current position and pauses, and onResume
 * seeks back to that position and restarts. When playback completes, a replay button appears;
 * tapping it restarts the video from zero and hides the button again.
 */
package com.mm.android.phone.guide;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import app.provider3.ProviderHub;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.LogUtil;

public class GuideVideoActivity extends BaseActivity {

    private VideoView videoView;
    private int savedPosition;
    private ImageView backButton;
    private ImageView replayButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_guide_video);
        initView();
        bindEvent();
        chooseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.suspend();
        }
    }

    @Override
    protected void onPause() {
        // videoView is assigned in onCreate through initView. A position of 0 is not saved, so a
        // pause before playback has advanced keeps the earlier saved value.
        int currentPosition = videoView.getCurrentPosition();
        if (currentPosition > 0) {
            savedPosition = currentPosition;
        }
        super.onPause();
        videoView.pause();
        LogUtil.d("onPause（）-> mCurrentPosition:" + savedPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume（）-> mCurrentPosition:" + savedPosition);
        // Right after onCreate, savedPosition is still 0, so playback is not started a second time
        // here; chooseVideo has already started it.
        if (savedPosition > 0) {
            startPlaybackAt(savedPosition);
        }
    }

    private void initView() {
        videoView = findViewById(R.id.videoView);
        backButton = (ImageView) findViewById(R.id.title_left_image);
        replayButton = findViewById(R.id.iv_guide_video_replay);
    }

    private void bindEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!GuideVideoActivity.this.isFinishing()) {
                    GuideVideoActivity.this.finish();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                replayButton.setVisibility(View.VISIBLE);
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseVideo();
                replayButton.setVisibility(View.GONE);
            }
        });
    }

    private void chooseVideo() {
        String videoPath[] = new String[2];
        videoPath[0] = "android.resource://" + getPackageName() + "/" + R.raw.guide_video;
        // The default resource is replaced by the alternate one only when the config provider asks
        // for it.
        if (ProviderHub.getAppConfigProvider().useAlternateGuideVideo()) {
            videoPath[0] = "android.resource://" + getPackageName() + "/" + R.raw.guide_video_atm;
        }
        playVideoPath(videoPath[0]);
    }

    private void playVideoPath(String path) {
        videoView.setVideoPath(path);
        videoView.setMediaController(null);
        // Both the first start and a replay begin at position 0.
        startPlaybackAt(0);
    }

    private void startPlaybackAt(int positionMs) {
        // The seek is issued before start, so playback resumes at positionMs rather than at
        // wherever the view last stopped.
        videoView.seekTo(positionMs);
        videoView.requestFocus();
        videoView.start();
    }
}
