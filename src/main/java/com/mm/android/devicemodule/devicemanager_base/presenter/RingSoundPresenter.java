/*
 * Previews and saves a doorbell ring sound. The device SN and the list of ring targets arrive
 * through either a bundle or an intent under the same keys; saveRingSound sends the chosen ring id
 * for those targets to a DoorbellModel, and play previews one of three bundled tones on a single
 * MediaPlayer that reload stops and releases.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.ids.alt.RawIdsAlt;
import app.ids.alt.StringRes;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RingModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.EmptyBaseView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ReloadPresenter;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;

public class RingSoundPresenter<T extends EmptyBaseView, F extends RingModel> extends BasePresenter<T> implements ReloadPresenter {
    private MediaPlayer mediaPlayer;
    private F ringModel;
    private String devSN;
    private ArrayList<String> aboutedRingList;

    public RingSoundPresenter(T tView) {
        super(tView);
        mediaPlayer = new MediaPlayer();
        ringModel = (F) new DoorbellModel();
    }

    public void saveRingSound(int ringId) {
        // Nothing happens, not even a message, when no targets were delivered or the list is
        // empty.
        if (aboutedRingList != null && aboutedRingList.size() > 0) {
            mView.get().showProgressDialog(StringRes.common_msg_wait,false);
            // Created without a Looper argument, so it binds to the calling thread's Looper; what
            // 20000 means saved and stays silent, any other value shows the save-failed toast.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 20000)
                        return;
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                }
            };
            ringModel.updateRingTargets(devSN, ringId, aboutedRingList,handler);
        }
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data != null) {
            devSN = data.getString("devSN");
            aboutedRingList = data.getStringArrayList("aboutedRingList");
        }
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            devSN = data.getStringExtra("devSN");
            aboutedRingList = data.getStringArrayListExtra("aboutedRingList");
        }
    }

    /**
     * Index 0, 1 and 2 select the three tones; any other index keeps rawId 0 in the URI.
     */
    public void play(int index) {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, path:" + index, null);
            // reset returns the player to its idle state, which setDataSource requires once a
            // previous tone was loaded.
            mediaPlayer.reset();
            int rawId = 0;
            if (index == 0) {
                rawId = RawIdsAlt.call_phone_ring_1;
            } else if (1 == index) {
                rawId = RawIdsAlt.call_smartphone_ringtone_2;
            } else if (2 == index) {
                rawId = RawIdsAlt.call_dingdong_3;
            }
            Uri uri = Uri.parse("android.resource://" + mView.get().getContextInfo().getPackageName() + "/raw/" + rawId);
            mediaPlayer.setDataSource(mView.get().getContextInfo(), uri);
            // prepare runs synchronously; a failure in any of these steps is logged and start is
            // skipped.
            mediaPlayer.prepare();

        } catch (Exception ex) {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, exception...", null);
            ex.printStackTrace();
            return;
        }
        mediaPlayer.start();
    }

    /**
     * stop is called only while playing, then release frees the player; the field keeps the
     * released instance.
     */
    @Override
    public void reload() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }
}
