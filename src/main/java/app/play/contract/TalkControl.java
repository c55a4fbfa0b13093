/*
 * Talk contract on PlayerPresenter, extended by ChannelPlayPresenter, FavoritePresenter and
 * TalkPresenter. Talk starts from a device id and channel, with either an int or a string third
 * argument. It also covers talk groups and channels, state and mode, and VKEvent handling.
 */
package app.play.contract;

import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.List;

/**
 * 对讲相关能力契约。
 */
public interface TalkControl extends PlayerPresenter {
    void startTalk(String devId, int channel, int ret);

    void startTalkWithId(String devId, int channel, String sn);

    List<Group> getTalkGroups();

    void setTalkChannel(int windowIndex);

    void setTalkChannels(List<Integer> channels);

    List<Integer> getChannelsByName(String name);

    void stopTalk();

    void setTalkState(int talkState);

    void setTalkParams(String name, String groupId);

    void setTalkMode(int playWinCloudDiskRadarVisibility, int playWinPromptVisibility);

    void handleVKEvent(VKEvent vkEvent);
}
