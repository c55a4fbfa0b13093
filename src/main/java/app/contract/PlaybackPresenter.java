package app.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Presenter contract for playback. startPlayback and stopPlayback take the same device, channel
 * and stream type arguments.
 */
public interface PlaybackPresenter extends IBasePresenter {

    /**
     * Takes the request code together with the permission to check.
     */
    public boolean checkPermission(int requestCode, String permission);

    public void handleIntent(Intent intent);

    public void startPlayback(String device, int channel, int streamType);

    public void stopPlayback(String device, int channel, int streamType);

    public boolean isSupported(String feature);

    public boolean isEnabled(String feature);

    public boolean isValidName(String name);

    public String getEncryptedPassword(String password);

    public void saveCredentials(String name, String password);

    public void refresh();

    public void onStart();
}
