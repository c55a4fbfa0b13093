package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.lorreno.common.AudioCapture;
import com.lorreno.common.AudioCaptureListener;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ICustomRingRecordPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ICustomRingRecordView;
import com.mm.android.devicemodule.devicemanager_base.presenter.CustomRingPresenter;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

/**
 * Records a short custom ring while the record button is held. Touch down posts 1298, which checks
 * RECORD_AUDIO, resets the screen and starts native capture. A 10001 tick every 500 ms then moves
 * the progress bar, and 1297, sent on release or at 10 seconds, stops the take. Captured chunks
 * build up in audioChunks and getRecordedBytes joins them. The upload and audition buttons pass
 * those bytes to the presenter, and showRingtoneFor opens the rename screen with the file path and
 * config. The recording animation's running state serves as the "recording now" flag for the touch
 * handler, start and stop.
 */
public class CustomRingRecordFragment<T extends ICustomRingRecordPresenter> extends BaseMvpFragment<T>
        implements ICustomRingRecordView,
        CommonTitle.OnTitleClickListener, View.OnClickListener,
        AudioManager.OnAudioFocusChangeListener {
    private TextView descriptionText;
    private TextView descriptionTipText;

    private ImageView ringImage;
    private ImageView uploadButton;
    private ImageView auditionButton;
    private RingtoneRecordButton recordButton;

    private float recordedSeconds;
    private List<byte[]> audioChunks;
    private AnimationDrawable recordingAnimation;

    // 1298: start recording, 1297: stop recording, 10001: progress tick every 0.5s
    private Handler progressHandler = new Handler() {
        // Every step runs as a message on this handler, so starts, ticks and stops are handled in
        // order on one thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1298:
                    // Without the permission it asks for it and returns without recording. The
                    // callbacks are empty, so after granting the user must press again.
                    if (!HiPermission.checkPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                        HiPermission.create(getContext()).checkSinglePermission(Manifest.permission.RECORD_AUDIO, new PermissionCallback()
                        {
                            @Override
                            public void onClose()
                            {

                            }

                            @Override
                            public void onFinish()
                            {

                            }

                            @Override
                            public void onDeny(String permission, int position)
                            {

                            }

                            @Override
                            public void onGuarantee(String permission, int position)
                            {

                            }
                        });
                        return;
                    }
                    showRecordingStartedState();
                    startRecording();
                    break;
                case 1297:
                    // The seconds count is cleared on every stop so the next take starts from
                    // zero.
                    recordedSeconds = 0;
                    stopRecording();
                    break;
                case 10001:
                    // Example: after 4 ticks the count is 2.0 s and progress 0.2; the 20th tick
                    // reaches 10.0 s and progress 1.0 and stops the take.
                    recordedSeconds = (float) (recordedSeconds + 0.5);
                    float v = recordedSeconds / 10;
                    recordButton.setProgress(v);
                    if (recordedSeconds >= 10) {
                        // Pending ticks and stops are removed first so that exactly one stop runs.
                        progressHandler.removeMessages(10001);
                        progressHandler.removeMessages(1297);
                        progressHandler.sendEmptyMessage(1297);
                    } else {
                        sendEmptyMessageDelayed(10001, 500);
                    }
                    break;
            }
        }
    };

    static {
        // The native AudioCapture library is loaded once, when the class is first used, before any
        // capture call.
        System.loadLibrary("AudioCapture");
    }

    /**
     * Also used to reset the screen after an empty take and before opening the rename screen. It
     * turns off upload and audition until there is a new recording.
     */
    private void showRecordingStartedState() {
        ringImage.setTranslationX(0);
        descriptionText.setText(getResources().getString(StringRes.device_manager_record_ring_tip1));
        uploadButton.setEnabled(false);
        auditionButton.setEnabled(false);
        descriptionTipText.setVisibility(View.VISIBLE);
        recordButton.setOnTouchListener(touchListener);
        recordButton.reset();
    }

    private void showRecordAgainState() {
        descriptionText.setText(getResources().getString(StringRes.device_manager_ring_record_again));
        uploadButton.setEnabled(true);
        auditionButton.setEnabled(true);
    }

    public static CustomRingRecordFragment newInstance(Bundle bundle) {
        CustomRingRecordFragment fragment = new CustomRingRecordFragment<>();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * It acts only while the animation runs, so a second stop does nothing. A take with no bytes
     * returns to the start state instead of offering upload.
     */
    public void stopRecording() {
        if (recordingAnimation != null && recordingAnimation.isRunning()) {
            recordingAnimation.stop();
            byte[] bytes = getRecordedBytes();
            if (bytes != null && bytes.length > 0) {
                showRecordAgainState();
                recordButton.setWhite();
            } else {
                showRecordingStartedState();
            }
            AudioCapture.stop();
        }
    }

    /**
     * Returns null before the first recording and a zero-length array if nothing was captured.
     * Example: chunks of 320 and 160 bytes give one 480-byte array in capture order.
     */
    public byte[] getRecordedBytes() {
        if (audioChunks == null) {
            return null;
        }
        int allLength = 0;
        for (byte[] chunk : audioChunks) {
            allLength += chunk.length;
        }
        byte[] result = new byte[allLength];
        int index = 0;
        for (byte[] chunk : audioChunks) {
            System.arraycopy(chunk, 0, result, index, chunk.length);
            index += chunk.length;
        }
        return result;
    }

    public void startRecording() {
        // The animation and the first tick start only if they are not already running, so the
        // progress timer is not doubled.
        if (recordingAnimation != null && !recordingAnimation.isRunning()) {
            recordingAnimation.start();
            progressHandler.sendEmptyMessageDelayed(10001, 500);
        }
        // A new list for each take drops the previous recording.
        audioChunks = new ArrayList<>();
        AudioCapture.create(8000, 16, 26);
        AudioCapture.setListener(new AudioCaptureListener() {
            @Override
            public void onAudioCapture(byte[] bytes, int length) {
                audioChunks.add(bytes);
            }
        });
        AudioCapture.start();
    }


    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //起始点
                if (recordingAnimation != null && recordingAnimation.isRunning()) {
                    return true;
                }
                progressHandler.removeMessages(1298);
                progressHandler.sendEmptyMessage(1298);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                //结束点
                progressHandler.removeMessages(10001);
                // Release or cancel stops the ticks and queues a single stop.
                progressHandler.removeMessages(1297);
                progressHandler.sendEmptyMessage(1297);
                return true;
            }
            return true;
        }
    };


    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getActivity().getIntent());
        descriptionText.setText(mPresenter.getThumbnailSize());
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new CustomRingPresenter<>(this);
    }

    @Override
    protected void initView(View v) {
        TextView textView = v.findViewById(IdRes.title_center);
        textView.setText(StringRes.device_manager_ring_record_custom);

        ImageView backBtn = v.findViewById(IdRes.title_left_image);
        backBtn.setOnClickListener(this);
        backBtn.setBackgroundResource(DrawableRes.title_btn_back);
        uploadButton = v.findViewById(IdRes.upload_btn);
        auditionButton = v.findViewById(IdRes.audition_btn);
        recordButton = (RingtoneRecordButton) v.findViewById(IdRes.record_btn);
        descriptionText = v.findViewById(IdRes.description_record_ring);
        descriptionTipText = v.findViewById(IdRes.description_record_ring_tip);

        uploadButton.setOnClickListener(this);
        auditionButton.setOnClickListener(this);


        // This drawable's running state is the recording flag that start, stop and the touch
        // handler check.
        recordingAnimation = (AnimationDrawable) getResources().getDrawable(DrawableRes.animation_alarm_recording);
        ringImage = v.findViewById(IdRes.ring_img);
        ringImage.setBackground(recordingAnimation);
        showRecordingStartedState();
    }


    @Override
    public void onAudioFocusChange(int focusChange)
    {
        LogUtil.d("RingDebug","onAudioFocusChange is enter");
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == IdRes.title_left_image) {
            // One back-stack entry means only this screen is shown, so the activity closes instead
            // of leaving the container empty.
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        } else if (id == IdRes.upload_btn) {
            byte[] recordedBytes = getRecordedBytes();
            LogUtil.d("RingDebug","onClick upload_btn:" + recordedBytes);
            // Upload does nothing when no audio was captured.
            if (recordedBytes == null || recordedBytes.length <= 0)
            {
                return;
            }
            mPresenter.showThumbnail(recordedBytes);
        } else if (id == IdRes.audition_btn) {
            byte[] recordedBytes = getRecordedBytes();
            // Audition also needs captured bytes before anything is sent to the presenter.
            if (recordedBytes != null && recordedBytes.length > 0)
            {
                LogUtil.d("RingDebug","onClick audition_btn:" + recordedBytes + "--" + recordedBytes.length);
                mPresenter.saveThumbnail(recordedBytes);
            }

        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 is treated as the title's back action, with the same rule as the back icon.
        if (id == 0) {
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(LayoutRes.fragment_alarm_sound_record, container, false);
    }

    @Override
    public void onDestroy() {
        // Capture is stopped and all queued start, tick and stop messages are dropped, so none
        // runs after the fragment is destroyed.
        AudioCapture.stop();
        progressHandler.removeCallbacksAndMessages(null);
        recordedSeconds = 0;
        super.onDestroy();
        mPresenter.clearThumbnail();
    }

    private void openRenameFragment(String wavFilePath, RingstoneConfig ringstoneConfig) {
        // The record screen is reset before it is hidden, so going back shows a fresh start state.
        showRecordingStartedState();
        CustomRingRenameFragment fragment = new CustomRingRenameFragment();
        // The fragment's own arguments bundle is reused, so the rename screen gets the launch
        // extras plus "url" and "config". The record fragment is hidden, not replaced, so back
        // returns to it.
        Bundle bundle = getArguments();
        bundle.putString("url", wavFilePath);
        bundle.putSerializable("config",ringstoneConfig);
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .hide(this)
                .add(IdRes.comment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void showProgressDialog(int msg) {

    }

    @Override
    public void showRingtoneFor(String wavFilePath, RingstoneConfig ringstoneConfig) {
        openRenameFragment(wavFilePath,ringstoneConfig);
    }
}
