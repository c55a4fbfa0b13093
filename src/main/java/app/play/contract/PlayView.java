/*
 * Main play view contract on top of the window callbacks, adding device, window, preview, alarm,
 * talk and play-flag updates.
 */
package app.play.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.helper.PlayHelper;

/**
 * 播放主视图 View。
 */
public interface PlayView extends PlayWindowCallbackView {
    void setDevice(Device device, int channel);

    void setWindowSize(int windowIndex, int rotation);

    void setPreviewEnabled(boolean show);

    void setAlarmVisible(boolean opened);

    /**
     * Talk state arrives as two booleans together with the TalkMode enum from PlayHelper.
     */
    void onTalkStateChanged(boolean isIntercomOn, boolean isAlarmTalkVisible, PlayHelper.TalkMode talkMode);

    void setPlayFlag(int playFlag, boolean isflag);

    void refreshView();

    void showPlayView(int playFlag);

    void setDisplayIndex(int windowIndex);


    /**
     * Redeclares onMessage from PlayWindowCallbackView with the same signature, so an implementer
     * still writes a single method.
     */
    @Override
    void onMessage(String message);
}
