/*
 * Serves system, user-push and video messages to callers. Each kind is cached in its own in-memory
 * factory, and each factory is guarded by its own lock. Lists are paged from the remote provider
 * obtained through ProviderHub, using pageSize and timeoutMs. A fetch-next call passes the id of
 * the last cached message as the cursor and appends the returned page. A refresh passes -1, clears
 * the cache and refills it. Push-center lookups, single-message lookups and linkage lists go
 * straight to the remote provider with no caching.
 */
package com.mm.android.messagemodule.provider;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.provider3.ProviderHub;

public class MessageProvider {
    /**
     * Double-checked locking in getInstance relies on this field being volatile, so that other
     * threads never see a partly built instance.
     */
    private static volatile MessageProvider sInstance = null;
    private volatile VideoMessageFactory videoFactory;
    private SystemMessageFactory systemFactory;
    private UserPushMessageFactory userPushFactory;
    private byte[] userPushLock = new byte[0];
    private byte[] systemLock = new byte[0];
    private volatile Object videoLock = new Object();
    /**
     * Number of items requested per page by every list query in this class.
     */
    private int pageSize = 20;
    /**
     * Public and static, so a change here applies to every later remote call made by the class.
     */
    public static int timeoutMs = 15000;

    public static MessageProvider getInstance() {
        if (sInstance == null) {
            synchronized (MessageProvider.class) {
                if (sInstance == null) {
                    sInstance = new MessageProvider();
                }
            }
        }
        return sInstance;
    }

    private MessageProvider() {
        new AlarmMessageFactory();
        this.systemFactory = new SystemMessageFactory();
        new SystemMessageFactory();
        this.userPushFactory = new UserPushMessageFactory();
        this.videoFactory = new VideoMessageFactory();
    }

    /**
     * A null or empty hubType gives Channel. "BoxChild" in any letter case gives BoxChild. Any
     * other non-empty text, such as "ap" or "x", gives Ap.
     */
    public static UniChannelLatestMessageInfo.ChildType getChildType(String hubType) {
        if (!TextUtils.isEmpty(hubType)) {
            return hubType.equalsIgnoreCase(UniChannelLatestMessageInfo.ChildType.BoxChild.name())
                    ? UniChannelLatestMessageInfo.ChildType.BoxChild : UniChannelLatestMessageInfo.ChildType.Ap;
        } else {
            return UniChannelLatestMessageInfo.ChildType.Channel;
        }
    }

    public List<UniSystemMessageInfo> fetchSystemMessages() throws BusinessException {
        List<UniSystemMessageInfo> list = loadNextSystemPage();
        // An empty or null page throws 4003 and leaves the cached messages as they were.
        if (list == null || list.isEmpty()) {
            throw new BusinessException(4003);
        }
        synchronized (this.systemLock) {
            this.systemFactory.addAll((List) list);
        }
        // Returns the factory itself, so the caller gets all pages accumulated so far, not only
        // the new one.
        return this.systemFactory;
    }

    public UniSystemMessageInfo getSystemMessage(long id) throws BusinessException {
        return ProviderHub.getSaasProvider().getSystemMessage(id, timeoutMs);
    }

    public List<VideoMessageInfo> fetchNextVideoMessages(String devSn, String channelId) throws BusinessException {
        List<VideoMessageInfo> list = loadNextVideoMessages(devSn, channelId);
        if (list == null || list.isEmpty()) {
            throw new BusinessException(4003);
        }
        synchronized (this.videoLock) {
            this.videoFactory.add((List) list);
        }
        return this.videoFactory.getList();
    }

    public List<VideoMessageInfo> refreshVideoMessages(String devSn, String channelId) throws BusinessException {
        // An id of -1 asks the server for the first page.
        List<VideoMessageInfo> list = queryVideoMessages(-1, devSn, channelId);
        synchronized (this.videoLock) {
            // The cache is cleared before the result is checked. An empty list therefore leaves
            // the cache empty and throws 4003. A null list leaves it empty without throwing.
            this.videoFactory.clear();
            if (list != null && list.isEmpty()) {
                throw new BusinessException(4003);
            } else if (list != null) {
                this.videoFactory.add((List) list);
            }
        }
        return this.videoFactory.getList();
    }

    public boolean deleteVideoMessages(List<Long> ids) throws BusinessException {
        boolean b = ProviderHub.getSaasProvider().deleteVideoMessages(ids, timeoutMs);
        // Local removal happens only after the server reports the delete succeeded.
        if (b) {
            this.videoFactory.remove(ids);
        }
        return b;
    }

    public HashMap<String, UniPushCenterMessageInfo> fetchPushCenterMessages() throws BusinessException {
        boolean Online = ProviderHub.getUserProvider().isOnline();
        List<String> types = new ArrayList();
        // When the user is online, all three message types are requested; when offline, only
        // system messages are requested.
        if (Online) {
            types.add(UniMessageInfo.MsgType.SystemMessage.name());
            types.add(UniMessageInfo.MsgType.UserPushMessage.name());
            types.add(UniMessageInfo.MsgType.VideoMessage.name());
        } else {
            types.add(UniMessageInfo.MsgType.SystemMessage.name());
        }
        return ProviderHub.getSaasProvider().getPushCenterMessages(types, timeoutMs);
    }

    /**
     * Delegates to the same remote request, so each call hits the network.
     */
    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages() throws BusinessException {
        return fetchPushCenterMessages();
    }

    public UniUserPushMessageInfo getUserPushMessage(long id) throws BusinessException {
        return ProviderHub.getSaasProvider().getUserPushMessage(id, timeoutMs);
    }

    public List<UniUserPushMessageInfo> fetchNextUserPush() throws BusinessException {
        List<UniUserPushMessageInfo> list = loadNextUserPush();
        if (list == null || list.isEmpty()) {
            throw new BusinessException(4003);
        }
        synchronized (this.userPushLock) {
            this.userPushFactory.addAll((List) list);
        }
        return this.userPushFactory;
    }

    public List<UniUserPushMessageInfo> refreshUserPushMessages() throws BusinessException {
        List<UniUserPushMessageInfo> list = loadUserPushMessages(-1);
        synchronized (this.userPushLock) {
            // Same order as the video refresh: clear first, then throw 4003 on an empty result, or
            // keep an empty cache on null.
            this.userPushFactory.clear();
            if (list != null && list.isEmpty()) {
                throw new BusinessException(4003);
            } else if (list != null) {
                this.userPushFactory.addAll((List) list);
            }
        }
        return this.userPushFactory;
    }

    public List<UniSystemMessageInfo> refreshSystemMessages() throws BusinessException {
        List<UniSystemMessageInfo> list = loadSystemMessages(-1);
        synchronized (this.systemLock) {
            this.systemFactory.clear();
            if (list != null && list.isEmpty()) {
                throw new BusinessException(4003);
            } else if (list != null) {
                this.systemFactory.addAll((List) list);
            }
        }
        return this.systemFactory;
    }

    private List<UniUserPushMessageInfo> loadNextUserPush() throws BusinessException {
        long id;
        synchronized (this.userPushLock) {
            // With nothing cached, -1 requests the first page. Otherwise the last cached id
            // becomes the cursor for the next page. The lock is held only while reading the
            // cursor, not during the network call.
            if (this.userPushFactory.isEmpty()) {
                id = -1;
            } else {
                id = this.userPushFactory.getLastMessage().getId();
            }
        }
        return loadUserPushMessages(id);
    }

    private List<UniSystemMessageInfo> loadNextSystemPage() throws BusinessException {
        long id;
        synchronized (this.systemLock) {
            if (this.systemFactory.isEmpty()) {
                id = -1;
            } else {
                id = this.systemFactory.getLastMessage().getId();
            }
        }
        return loadSystemMessages(id);
    }

    private List<UniUserPushMessageInfo> loadUserPushMessages(long id) throws BusinessException {
        return ProviderHub.getSaasProvider().getUserPushMessageList(id, this.pageSize, timeoutMs);
    }

    private List<UniSystemMessageInfo> loadSystemMessages(long id) throws BusinessException {
        return ProviderHub.getSaasProvider().getSystemMessageList(id, this.pageSize, timeoutMs);
    }

    public List<UniLinkageMessageInfo> loadLinkageMessages(String residential, String time, long unitId) throws BusinessException {
        return ProviderHub.getSaasProvider().getLinkageMessageList(residential, time, unitId, timeoutMs);
    }

    public void acknowledgeMessage(long id) {
    }

    private List<VideoMessageInfo> queryVideoMessages(long id, String devSn, String channelId) throws BusinessException {
        return ProviderHub.getSaasProvider().getVideoMessageList(id, devSn, channelId, this.pageSize, timeoutMs);
    }

    private List<VideoMessageInfo> loadNextVideoMessages(String devSn, String channelId) throws BusinessException {
        long id;
        synchronized (this.videoLock) {
            if (this.videoFactory.isEmpty()) {
                id = -1;
            } else {
                // getLastMsg can return null even when the factory is not empty. In that case the
                // cursor falls back to -1, the first page.
                UniMessageInfo info = this.videoFactory.getLastMsg();
                if (info != null) {
                    id = info.getId();
                } else {
                    id = -1;
                }
            }
        }
        return queryVideoMessages(id, devSn, channelId);
    }
}
