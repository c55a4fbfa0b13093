package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.UploadRingRequest;

/**
 * Custom ringtones: uploaded to a device, played back on the phone; answers go to the Handler.
 */
public interface RingtoneModel {
    void release();

    void addRingtoneSound(String sn, int type, UploadRingRequest request, Handler handler);

    void playSound(byte[] audioData, Handler handler);
}
