/*
 * Presenter contract adding password get, set and encrypt calls, channel count and selection, a
 * secure flag, recording state and stream type.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ChannelPasswordPresenter extends IBasePresenter {

    String getPassword();

    String encrypt(String password);

    int getChannelCount();

    void setChannel(int index);

    void setSecure(boolean enabled);

    void setPassword(String password);

    boolean isRecording();

    int getStreamType();
}
