package app.message.center;

import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.db.PushMsgDao;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.provider3.ProviderHub;

/**
 * The state of the message center between its screens: the list of all tabs (cloud channels'
 * latest messages and local push records of each channel), the new personal, system and alarm
 * message marks, and the red point of the main screen's message tab. Each change of the marks
 * posts "messag_tab_point_action" so the main screen redraws its tab.
 * Tabs: 0 all, 1 camera, 2 door, 3 alarm box, 4 access control.
 */
public class MessageCenterManager {
    private static MessageCenterManager sInstance;

    private final List<Object> messageList = new ArrayList<>();
    private HashMap<String, UniPushCenterMessageInfo> pushCenterInfos = new HashMap<>();
    private boolean hasNewPersonalMsg;
    private boolean hasNewSystemMsg;
    /** A message came in since the main screen last showed it (the tab's animation). */
    private boolean hasNewAlarmMsg;
    private boolean hasUnreadAlarm;
    private boolean tabPointEnabled;

    public static synchronized MessageCenterManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageCenterManager();
        }
        return sInstance;
    }

    // ---- the list

    public synchronized void setMessageList(List<Object> messages) {
        messageList.clear();
        messageList.addAll(messages);
    }

    /** The rows of the tab, out of the all-tab list, newest first. */
    public synchronized List<Object> getMessagesByType(int tab) {
        List<Object> list = new ArrayList<>();
        List<UniDeviceInfo> devices = tab == 0 ? null : devicesOf(tab);
        for (Object item : messageList) {
            if (tab == 0 || inTab(item, tab, devices)) {
                list.add(item);
            }
        }
        sortMessages(list);
        return list;
    }

    private static List<UniDeviceInfo> devicesOf(int tab) {
        List<UniDeviceInfo> devices = new ArrayList<>();
        if (tab == 1) {
            devices.addAll(ProviderHub.getDeviceCacheProvider().getCCTVDevices(true, true));
        } else if (tab == 2) {
            devices.addAll(ProviderHub.getDeviceCacheProvider().getDBDevices(true, true));
        } else if (tab == 3) {
            devices.addAll(ProviderHub.getDeviceCacheProvider().getBoxDevices(true, true));
        }
        return devices;
    }

    /** The tab of a local push record's belong type (the device category). */
    private static int tabOf(int belongType) {
        return belongType == 0 ? 1 : belongType == 1 ? 2 : belongType == 2 || belongType == 3 ? 3 : 4;
    }

    private static boolean inTab(Object item, int tab, List<UniDeviceInfo> devices) {
        if (item instanceof PushMsgHolder) {
            return tabOf(((PushMsgHolder) item).mBelongType) == tab;
        }
        String deviceId = ((UniChannelLatestMessageInfo) item).getDeviceId();
        for (UniDeviceInfo device : devices) {
            if (device.getSnCode() != null && device.getSnCode().equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    private static long timeOf(Object item) {
        if (item instanceof UniChannelLatestMessageInfo) {
            return ((UniChannelLatestMessageInfo) item).getTime();
        }
        String time = ((PushMsgHolder) item).mChannelLatestTime != null
                ? ((PushMsgHolder) item).mChannelLatestTime : ((PushMsgHolder) item).mStrDateTime;
        Date date = time == null ? null : TimeUtils.stringToDate(time, "yyyy-MM-dd HH:mm:ss");
        return date == null ? 0 : date.getTime();
    }

    private static boolean isUnread(Object item) {
        if (item instanceof UniChannelLatestMessageInfo) {
            return ((UniChannelLatestMessageInfo) item).getUnReadCount() > 0;
        }
        PushMsgHolder holder = (PushMsgHolder) item;
        return holder.mChannelReadCount < holder.mChannelCount;
    }

    /** Sorts cloud and local rows together, newest first. */
    public void sortMessages(List<Object> messages) {
        Collections.sort(messages, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return Long.valueOf(timeOf(rhs)).compareTo(timeOf(lhs));
            }
        });
    }

    /** Which categories have rows: camera, door, alarm box, access control. */
    public synchronized boolean[] getBelongTypeFlags() {
        boolean[] flags = new boolean[4];
        for (Object item : messageList) {
            if (item instanceof PushMsgHolder) {
                flags[tabOf(((PushMsgHolder) item).mBelongType) - 1] = true;
            } else {
                flags[0] = true;
            }
        }
        return flags;
    }

    /** The channel's row was opened: its unread count goes. */
    public synchronized void markChannelRead(UniChannelLatestMessageInfo item) {
        for (Object o : messageList) {
            if (o instanceof UniChannelLatestMessageInfo && ((UniChannelLatestMessageInfo) o).getUuid().equals(item.getUuid())) {
                ((UniChannelLatestMessageInfo) o).setUnReadCount(0);
            }
        }
        item.setUnReadCount(0);
        refreshRedPoints(new ArrayList<>(messageList));
    }

    public synchronized void removeChannelMessage(UniChannelLatestMessageInfo item) {
        for (int i = messageList.size() - 1; i >= 0; i--) {
            Object o = messageList.get(i);
            if (o instanceof UniChannelLatestMessageInfo && ((UniChannelLatestMessageInfo) o).getUuid().equals(item.getUuid())) {
                messageList.remove(i);
            }
        }
        refreshRedPoints(new ArrayList<>(messageList));
    }

    /** Drops the rows of a device (its cloud serial or local uid). */
    public synchronized void removeDeviceMessages(String deviceId) {
        for (int i = messageList.size() - 1; i >= 0; i--) {
            Object o = messageList.get(i);
            String id = o instanceof PushMsgHolder ? ((PushMsgHolder) o).mStrUID : ((UniChannelLatestMessageInfo) o).getDeviceId();
            if (deviceId != null && deviceId.equals(id)) {
                messageList.remove(i);
            }
        }
        refreshRedPoints(new ArrayList<>(messageList));
    }

    /** Deletes the stored push records of the local device and its rows. */
    public void removePushMessagesByUid(String uid) {
        PushMsgDao.getInstance().deleteByUid(uid);
        removeDeviceMessages(uid);
    }

    /** The local push records were changed: the all-tab rows are read again. */
    public synchronized void refreshMessageCenter() {
        clearPushMessages();
        messageList.addAll(PushMsgDao.getInstance().queryByType(0));
        refreshRedPoints(new ArrayList<>(messageList));
    }

    /** Drops the local push rows from the list (the cloud rows stay). */
    public synchronized void clearPushMessages() {
        for (int i = messageList.size() - 1; i >= 0; i--) {
            if (messageList.get(i) instanceof PushMsgHolder) {
                messageList.remove(i);
            }
        }
    }

    /** The list as far as it is kept on the phone: the local push records only. */
    public void loadLatestMessages() {
        synchronized (this) {
            messageList.clear();
        }
        refreshMessageCenter();
    }

    /** Asks the message center to reload the cloud channels' latest messages. */
    public void refreshLatestMessages() {
        new MessageCenterEvent(MessageCenterEvent.MESSAGE_CENTER_REFRESH_CLOUD_ACTOIN).notifyEvent();
    }

    // ---- new messages

    /** A push of a local device was stored. */
    public void addPushMessage(PushMsgHolder holder) {
        synchronized (this) {
            hasNewAlarmMsg = true;
            hasUnreadAlarm = true;
        }
        refreshMessageCenter();
    }

    /** A push of a cloud device came in: the cloud rows are reloaded. */
    public void receiveNewMessage(String message) {
        synchronized (this) {
            hasNewAlarmMsg = true;
            hasUnreadAlarm = true;
            updateTabPoint();
        }
        refreshLatestMessages();
    }

    // ---- marks

    /** Whether any row of the list is unread; the tab point follows. */
    public synchronized void refreshRedPoints(List<Object> messages) {
        hasUnreadAlarm = false;
        for (Object item : messages) {
            if (isUnread(item)) {
                hasUnreadAlarm = true;
                break;
            }
        }
        updateTabPoint();
    }

    private void updateTabPoint() {
        tabPointEnabled = hasUnreadAlarm || hasNewPersonalMsg || hasNewSystemMsg;
        new MessageCenterEvent(MessageCenterEvent.MESSAGE_TAB_RED_POINT_ACTION).notifyEvent();
    }

    public synchronized void updatePersonalPoint(boolean hasNew) {
        hasNewPersonalMsg = hasNew;
        updateTabPoint();
    }

    public synchronized void updateSystemPoint(boolean hasNew) {
        hasNewSystemMsg = hasNew;
        updateTabPoint();
    }

    public synchronized boolean getHasNewPersonalMsg() {
        return hasNewPersonalMsg;
    }

    public synchronized void setHasNewPersonalMsg(boolean hasNew) {
        updatePersonalPoint(hasNew);
    }

    public synchronized boolean getHasNewSystemMsg() {
        return hasNewSystemMsg;
    }

    public synchronized void setHasNewSystemMsg(boolean hasNew) {
        updateSystemPoint(hasNew);
    }

    public synchronized boolean getHasNewAlarmMsg() {
        return hasNewAlarmMsg;
    }

    /** The main screen has shown the new message (its animation played). */
    public synchronized void setHasNewAlarmMsg(boolean hasNew) {
        hasNewAlarmMsg = hasNew;
    }

    /** The message tab's red point. */
    public synchronized boolean getTabPointEnabled() {
        return tabPointEnabled;
    }

    public synchronized void setTabPointEnabled(boolean enabled) {
        tabPointEnabled = enabled;
        new MessageCenterEvent(MessageCenterEvent.MESSAGE_TAB_RED_POINT_ACTION).notifyEvent();
    }

    public synchronized HashMap<String, UniPushCenterMessageInfo> getPushCenterInfos() {
        return pushCenterInfos;
    }
}
