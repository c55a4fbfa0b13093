/*
 * Uploads custom ringtones and plays raw audio bytes on the phone. All instance state is shared
 * across calls: one MediaPlayer, and a random session UUID that names a scratch directory on
 * external storage. playSound writes the bytes to a file named by timestamp in that directory and
 * plays it through the shared player. release stops and frees the player and deletes the
 * directory. It must be the last call, because a released MediaPlayer cannot be used again.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;

import app.provider3.ProviderHub;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class RingtoneModelImpl implements RingtoneModel {

    private RxThread rxThread = new RxThread();
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * This value is fixed for the instance's life, so every temp file it writes lands in one
     * directory that release can remove whole.
     */
    UUID sessionId;

    public RingtoneModelImpl() {
        new ArrayList<>();
        sessionId = UUID.randomUUID();
    }

    @Override
    public void release() {
        // stop is only valid while the player is playing; release runs either way.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        String rootDirPath = Environment.getExternalStorageDirectory().getPath() + "/" + sessionId.toString();
        FileUtils.deleteDirectory(rootDirPath);
    }

    @Override
    public void addRingtoneSound(final String sn,final int type,final UploadRingRequest request,final Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // A type of -1 is sent as an empty string and any other value as its decimal text,
                // so 3 becomes "3".
                boolean result = ProviderHub.getSaasProvider().uploadRing(sn,type == -1 ? "" : String.valueOf(type),request,60*1000);
                LogUtil.d("janedoe","addRingtoneSound result:" + result + "--handler:" + handler);
                // Posts to the handler passed to this method, not the one taken from the task,
                // under code 1 with the boolean upload result.
                if (handler != null) {
                    handler.obtainMessage(1,result).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    @Override
    public void playSound(final byte[] audioData,final Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                LogHelper.d("AudioPlayer", "playSound.doTask begin, audio data length:" + audioData.length, null);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    String localPath = null;
                    localPath = writeBytesToFile(audioData);
                    LogHelper.d("AudioPlayer", "CustonRingRecordModel, path:" + localPath, null);
                    // reset puts the reused player back in its idle state, so setDataSource is
                    // accepted even after an earlier sound. prepare is synchronous, so start runs
                    // only after the file has loaded.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(localPath);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    LogHelper.d("AudioPlayer", "playSound.doTask, exception...", null);
                    e.printStackTrace();
                }
            }
        };
        rxThread.createThread(task);
    }

    public String writeBytesToFile(byte[] audioData) throws IOException {
        String dir = null;
        try {
            String rootDirPath = Environment.getExternalStorageDirectory().getPath() + "/" + sessionId.toString();
            dir = rootDirPath;
            File rootDir = new File(rootDirPath);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
        } catch (Exception e) {
            LogHelper.d("AudioPlayer", "writeBytesToFile, failed to create tmp file, exception...", null);
            e.printStackTrace();
        }

        // The file name is the current time in milliseconds, so each call normally writes a new
        // file in the session directory.
        String realPath = dir + "/" + System.currentTimeMillis();
        LogHelper.d("AudioPlayer", "writeBytesToFile, final path:" + realPath, null);
        File file = new File(realPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        OutputStream os = new FileOutputStream(realPath);
        InputStream is = new ByteArrayInputStream(audioData);
        // The bytes are copied in 1024-byte chunks: 2500 bytes are written as 1024, 1024 and 452,
        // and then read returns -1.
        byte[] buff = new byte[1024];
        int len = 0;
        try {
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
        } finally {
            is.close();
            os.close();
        }
        return realPath;
    }
}
