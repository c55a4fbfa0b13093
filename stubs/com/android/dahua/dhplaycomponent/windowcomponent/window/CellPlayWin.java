// Stand-in for the play component's stream player and video renderer of one window (network
// stream, decoding, drawing, sound output); no stream is opened and nothing is decoded. It "plays"
// a camera by reporting the states a real player reports, from the camera's own parameters: a
// camera whose parameters name a source (device serial or address, cloud serial, record path, an
// existing file) is played, any other fails; a device's live stream first logs in to it through the
// device SDK with the camera's user and password, and a refused login fails the play with the
// SDK's error. Playback streams then advance their time once a
// second by the play speed and end at the range's end; a seek moves them to an offset from their
// begin. Snapshots and recordings are real files:
// a snapshot is a JPEG of a blank frame of the window's size, a recording an empty file.
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.company.NetSDK.INetSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CellPlayWin extends SurfaceView {
    /** Player states, in the order of the app's PlayHelper.PlayState. */
    public static final int STATUS_PLAYING = 0;
    public static final int STATUS_STOPED = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_REQUESTING = 3;
    public static final int STATUS_FAILED = 4;

    private static long nextHandle = 1;

    private final CellWindow owner;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private int status = STATUS_STOPED;
    /** Raised on every start and stop, so that steps posted for an older stream are dropped. */
    private int generation;
    private float speed = 1;
    private double time;
    /** Start of a playback stream, from which its start offset and a seek count. */
    private long beginTime;
    private long endTime;
    private boolean audioOn;
    private String recordPath;
    private float scale = 1;
    private long playHandle;
    private long loginHandle;

    public CellPlayWin(Context context, CellWindow owner) {
        super(context);
        this.owner = owner;
    }

    public void setCamera(Camera camera) {
        stop();
        this.camera = camera;
        speed = 1;
        scale = 1;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getStatus() {
        return status;
    }

    /** Opens the camera's stream: a start request now, the stream or a failure 200 ms later. */
    public void play() {
        if (camera == null) {
            return;
        }
        final int current = ++generation;
        status = STATUS_REQUESTING;
        owner.onPlayerStatus(PlayStatusType.eStreamStartRequest, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (current == generation) {
                    open(current);
                }
            }
        }, 200);
    }

    private void open(int current) {
        if (!hasSource()) {
            status = STATUS_FAILED;
            owner.onPlayerStatus(PlayStatusType.ePlayFailed, -1);
            return;
        }
        if (camera instanceof DirectRTCamera) {
            // a live stream of a device logs in with the camera's account, as playback's record query does
            DirectRTCameraParam param = ((DirectRTCamera) camera).getCameraParam();
            LoginExtInfo info = param.getLoginExtInfo();
            loginHandle = INetSDK.Login(TextUtils.isEmpty(info.getIP()) ? info.getDeviceSN() : info.getIP(), info.getPort(),
                    param.getUserName(), param.getPwd());
            if (loginHandle == 0) {
                status = STATUS_FAILED;
                owner.onPlayerStatus(PlayStatusType.ePlayFailed, INetSDK.GetLastError());
                return;
            }
            param.setLoginHandle(loginHandle);
        }
        status = STATUS_PLAYING;
        playHandle = nextHandle++;
        owner.onPlayerStatus(PlayStatusType.eStreamPlayed, 0);
        if (startPlaybackClock()) {
            tick(current);
        }
    }

    private boolean hasSource() {
        if (camera instanceof DirectRTCamera) {
            return reachable(((DirectRTCamera) camera).getCameraParam().getLoginExtInfo());
        } else if (camera instanceof DirectPBCamera) {
            return reachable(((DirectPBCamera) camera).getCameraParam().getLoginExtInfo());
        } else if (camera instanceof RTSPRTCamera) {
            return ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo() != null
                    && !TextUtils.isEmpty(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
        } else if (camera instanceof RTSPPBCamera) {
            return ((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo() != null
                    && !TextUtils.isEmpty(((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
        } else if (camera instanceof HttpRTCamera) {
            return ((HttpRTCamera) camera).getCameraParam().getHttpExtInfo() != null
                    && !TextUtils.isEmpty(((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN());
        } else if (camera instanceof HttpPBCamera) {
            return ((HttpPBCamera) camera).getCameraParam().getHttpExtInfo() != null
                    && !TextUtils.isEmpty(((HttpPBCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN());
        } else if (camera instanceof CloudPBCamera) {
            return ((CloudPBCamera) camera).getCameraParam().getM3uExtInfo() != null
                    && !TextUtils.isEmpty(((CloudPBCamera) camera).getCameraParam().getM3uExtInfo().getRecordPath());
        } else if (camera instanceof FileCamera) {
            String path = ((FileCamera) camera).getCameraParam().getFilePath();
            return path != null && new File(path).isFile();
        }
        return false;
    }

    private static boolean reachable(LoginExtInfo info) {
        return info != null && (!TextUtils.isEmpty(info.getDeviceSN()) || !TextUtils.isEmpty(info.getIP()));
    }

    /** Sets the start and end of a playback stream; false for a live stream. */
    private boolean startPlaybackClock() {
        endTime = 0;
        if (camera instanceof DirectPBCamera) {
            DirectPBCameraParam param = ((DirectPBCamera) camera).getCameraParam();
            if (!param.isPlayBackByTime && !param.recordFileList.isEmpty()) {
                RecordFileInfo first = param.recordFileList.get(0);
                RecordFileInfo last = param.recordFileList.get(param.recordFileList.size() - 1);
                beginTime = first.beginTime;
                endTime = last.endTime;
            } else {
                beginTime = param.getStartTime();
                endTime = param.getEndTime();
            }
            time = beginTime + param.getOffsetTime();
        } else if (camera instanceof RTSPPBCamera) {
            RTSPPBCameraParam param = ((RTSPPBCamera) camera).getCameraParam();
            beginTime = param.getRtspExtInfo().getBeginTime();
            time = beginTime + param.getOffsetTime();
            endTime = param.getRtspExtInfo().getEndTime();
            speed = param.getSpeed();
        } else if (camera instanceof HttpPBCamera) {
            HttpPBCameraParam param = ((HttpPBCamera) camera).getCameraParam();
            beginTime = param.getHttpExtInfo().getBeginTime();
            time = beginTime + param.getOffsetTime();
            endTime = param.getHttpExtInfo().getEndTime();
            speed = param.getSpeed();
        } else if (camera instanceof CloudPBCamera) {
            beginTime = ((CloudPBCamera) camera).getCameraParam().getStartTime();
            time = beginTime;
            speed = ((CloudPBCamera) camera).getCameraParam().getSpeed();
        } else if (camera instanceof FileCamera) {
            beginTime = 0;
            time = 0;
        } else {
            return false;
        }
        return true;
    }

    private void tick(final int current) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (current != generation) {
                    return;
                }
                if (status == STATUS_PLAYING) {
                    time += speed;
                    if (endTime > 0 && time >= endTime) {
                        time = endTime;
                        owner.onPlayTime((long) time);
                        stop();
                        owner.onPlayerStatus(PlayStatusType.ePlayEnd, 0);
                        return;
                    }
                    owner.onPlayTime((long) time);
                }
                tick(current);
            }
        }, 1000);
    }

    public int stop() {
        generation++;
        if (loginHandle != 0) {
            INetSDK.Logout(loginHandle);
            loginHandle = 0;
        }
        stopRecord();
        audioOn = false;
        playHandle = 0;
        status = STATUS_STOPED;
        return 0;
    }

    public int pause() {
        if (status != STATUS_PLAYING) {
            return -1;
        }
        status = STATUS_PAUSE;
        return 0;
    }

    public int resume() {
        if (status != STATUS_PAUSE) {
            return -1;
        }
        status = STATUS_PLAYING;
        return 0;
    }

    /** Moves a playback stream to the given offset (seconds) from its begin, kept within its range. */
    public int seek(Time seekTime) {
        if (status != STATUS_PLAYING && status != STATUS_PAUSE) {
            return -1;
        }
        time = endTime > 0 ? Math.min(beginTime + seekTime.getSeconds(), endTime) : beginTime + seekTime.getSeconds();
        owner.onPlayTime((long) time);
        return 0;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int playAudio() {
        if (status != STATUS_PLAYING) {
            return -1;
        }
        audioOn = true;
        return 0;
    }

    public int stopAudio() {
        if (!audioOn) {
            return -1;
        }
        audioOn = false;
        return 0;
    }

    /** One audio channel while sound plays, -1 otherwise. */
    public int getAudioChannelNum() {
        return audioOn ? 1 : -1;
    }

    public int startRecord(String path) {
        if (status != STATUS_PLAYING || recordPath != null) {
            return -1;
        }
        try {
            new FileOutputStream(path).close();
        } catch (IOException e) {
            return -1;
        }
        recordPath = path;
        return 0;
    }

    public int stopRecord() {
        if (recordPath == null) {
            return -1;
        }
        recordPath = null;
        return 0;
    }

    /** Adds a file to the recording: possible only while recording and when the file exists. */
    public int appendRecFile(String path) {
        return recordPath != null && path != null && new File(path).isFile() ? 0 : -1;
    }

    public int snapShot(String path) {
        if (status != STATUS_PLAYING && status != STATUS_PAUSE) {
            return -1;
        }
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            frame.recycle();
        }
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public long getPlayHandle() {
        return playHandle;
    }

    public long getLoginHandle() {
        return loginHandle;
    }

    /** Whether this stream holds the shared HTTP link kept under the key. */
    public boolean isOptHandleOK(String handleKey) {
        if (status != STATUS_PLAYING || handleKey == null) {
            return false;
        }
        if (camera instanceof HttpRTCamera) {
            return handleKey.equals(((HttpRTCamera) camera).getCameraParam().getHandleKey());
        }
        return camera instanceof HttpPBCamera && handleKey.equals(((HttpPBCamera) camera).getCameraParam().getHandleKey());
    }

    /** No stream here carries fisheye pictures, so fisheye operations are refused. */
    public boolean isFishEyeStream() {
        return false;
    }
}
