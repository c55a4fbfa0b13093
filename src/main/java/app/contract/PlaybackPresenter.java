package app.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Presenter contract for the name dialogs: checks and saves alarm channel names and group names.
 */
public interface PlaybackPresenter extends IBasePresenter {

    /**
     * Takes the device id together with the name to check.
     */
    public boolean isAlarmChannelNameFree(int deviceId, String name);

    public void handleIntent(Intent intent);

    public void updateAlarmChannelName(String name, int deviceId, int channelNum);

    public void addGroup(String groupName, int channelId, int devType);

    public boolean isGroupNameFree(String name);

    public boolean isEmapNameFree(String name);

    public boolean isValidName(String name);

    public String stripSpecialChars(String name);

    public void renameGroup(String oldName, String newName);

    public void finishWithCancel();

    public void finishWithOk();
}
