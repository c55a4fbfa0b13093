package com.mm.android.mobilecommon.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.provider3.ProviderHub;

/**
 * The channels of the locally added devices (table "channels"). Normal channels are numbered
 * from 0; zero channels (multi-picture previews, see {@link Channel}) have negative numbers.
 */
public class ChannelManager {
    private static final String T = DBHelper.TAB_CHANNELS;
    private static ChannelManager sInstance;

    public static synchronized ChannelManager instance() {
        if (sInstance == null) {
            sInstance = new ChannelManager();
        }
        return sInstance;
    }

    private SQLiteDatabase db() {
        return DBHelper.instance().getDB();
    }

    private static Channel fromCursor(Cursor c) {
        Channel ch = new Channel();
        ch.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        ch.setdId(c.getInt(c.getColumnIndexOrThrow("did")));
        ch.setNum(c.getInt(c.getColumnIndexOrThrow("num")));
        ch.setName(c.getString(c.getColumnIndexOrThrow("name")));
        ch.setPreviewNo(c.getInt(c.getColumnIndexOrThrow("previewno")));
        ch.setPreviewStream(c.getInt(c.getColumnIndexOrThrow("previewstream")));
        ch.setVTO(c.getInt(c.getColumnIndexOrThrow("vto")) == 1);
        return ch;
    }

    private List<Channel> query(String selection, String orderBy, String... args) {
        List<Channel> list = new ArrayList<>();
        Cursor c = db().query(T, null, selection, args, null, null, orderBy);
        try {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private void insert(int did, int num, String name, int previewNo) {
        ContentValues v = new ContentValues();
        v.put("did", did);
        v.put("num", num);
        v.put("name", name);
        v.put("previewno", previewNo);
        v.put("previewstream", 0);
        v.put("vto", 0);
        db().insert(T, null, v);
    }

    private void setDeviceChannelCount(int did, int count) {
        ContentValues v = new ContentValues();
        v.put("channelcount", count);
        db().update(DBHelper.TAB_DEVICES, v, "id = ?", new String[]{String.valueOf(did)});
    }

    /** The default name of channel num: "prefix 01" for channel 0. */
    static String defaultName(String prefix, int num) {
        return String.format(Locale.US, "%s %02d", prefix, num + 1);
    }

    /** The channel of the id; a cloud channel (id from 1000000) as the account's cloud channel store holds it. */
    public Channel getChannelByID(int id) {
        if (id >= ChannelEntity.CLOUD_CHANNEL_BASE) {
            ChannelEntity cloud = ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(),
                    ProviderHub.getApiAccountProvider().getUsername(3)).getChannelEntityById(id - ChannelEntity.CLOUD_CHANNEL_BASE);
            return cloud == null ? null : cloud.toChannel();
        }
        List<Channel> list = query("id = ?", null, String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public Channel getChannelByDIDAndNum(int did, int num) {
        List<Channel> list = query("did = ? AND num = ?", null, String.valueOf(did), String.valueOf(num));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Normal channels by number, then the zero channels (-1, -2 ...); a cloud device's (id from
     * 1000000) as the account's cloud channel store holds them.
     */
    public List<Channel> getChannelsByDid(int did) {
        if (did >= DeviceEntity.CLOUD_DEVICE_BASE) {
            String username = ProviderHub.getApiAccountProvider().getUsername(3);
            DeviceEntity device = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), username)
                    .getDeviceById(did - DeviceEntity.CLOUD_DEVICE_BASE);
            List<Channel> channels = new ArrayList<>();
            if (device != null) {
                for (ChannelEntity channel : ChannelDao.getInstance(ProviderHub.getAppProvider().getAppContext(), username)
                        .getChannelListBySN(device.getSN())) {
                    channels.add(channel.toChannel());
                }
            }
            return channels;
        }
        List<Channel> list = getNormalChannelsByDid(did);
        list.addAll(getZeroChannelsByDid(did));
        return list;
    }

    public List<Channel> getNormalChannelsByDid(int did) {
        return query("did = ? AND previewno = -1", "num", String.valueOf(did));
    }

    public List<Channel> getZeroChannelsByDid(int did) {
        return query("did = ? AND previewno <> -1", "num DESC", String.valueOf(did));
    }

    /**
     * The normal channels one zero channel shows: group k (num -k-1) of size previewNo covers the
     * channels numbered k*previewNo up to (k+1)*previewNo - 1.
     */
    public List<Channel> getZeroChannelsByCid(int zeroChannelId) {
        Channel zero = getChannelByID(zeroChannelId);
        if (zero == null || zero.getPreviewNo() <= 0) {
            return new ArrayList<>();
        }
        int first = (-zero.getNum() - 1) * zero.getPreviewNo();
        return query("did = ? AND previewno = -1 AND num >= ? AND num < ?", "num",
                String.valueOf(zero.getdId()), String.valueOf(first), String.valueOf(first + zero.getPreviewNo()));
    }

    public int getChannelCountByDid(int did) {
        return getNormalChannelsByDid(did).size();
    }

    public List<Integer> getNormalChannelIdsByDid(int did) {
        List<Integer> ids = new ArrayList<>();
        for (Channel channel : getNormalChannelsByDid(did)) {
            ids.add(channel.getId());
        }
        return ids;
    }

    public List<String> getNormalChannelNamesByDid(int did) {
        List<String> names = new ArrayList<>();
        for (Channel channel : getNormalChannelsByDid(did)) {
            names.add(channel.getName());
        }
        return names;
    }

    /** Adds channels 0..count-1 named "prefix 01" ... and sets the device's channel count. */
    public void insertChannelsByDid(int did, int count, String prefix) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = defaultName(prefix, i);
        }
        insertChannelsByDid(did, names);
    }

    /** Adds one channel per name, numbered from 0, and sets the device's channel count. */
    public void insertChannelsByDid(int did, String[] names) {
        for (int i = 0; i < names.length; i++) {
            insert(did, i, names[i], -1);
        }
        setDeviceChannelCount(did, names.length);
    }

    /**
     * Makes the device's normal channels exactly the given names: existing channels are renamed,
     * missing ones added, extra ones removed; the device's channel count follows.
     */
    public void updateChannelNames(int did, String[] names) {
        for (int i = 0; i < names.length; i++) {
            Channel channel = getChannelByDIDAndNum(did, i);
            if (channel == null) {
                insert(did, i, names[i], -1);
            } else {
                updateChannelName(names[i], did, i);
            }
        }
        db().delete(T, "did = ? AND previewno = -1 AND num >= ?", new String[]{String.valueOf(did), String.valueOf(names.length)});
        setDeviceChannelCount(did, names.length);
    }

    public void updateChannelName(String name, int did, int num) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        db().update(T, v, "did = ? AND num = ?", new String[]{String.valueOf(did), String.valueOf(num)});
    }

    public void updateChannelStreamType(int channelId, int streamType) {
        ContentValues v = new ContentValues();
        v.put("previewstream", streamType);
        db().update(T, v, "id = ?", new String[]{String.valueOf(channelId)});
    }

    public void updateChannelsStreamType(int did, int streamType) {
        ContentValues v = new ContentValues();
        v.put("previewstream", streamType);
        db().update(T, v, "did = ?", new String[]{String.valueOf(did)});
    }

    /** Marks channel num of the device as a door station channel (hasVTO 1) or not. */
    public void updateChannelVTO(int hasVTO, int did, int num) {
        ContentValues v = new ContentValues();
        v.put("vto", hasVTO);
        db().update(T, v, "did = ? AND num = ?", new String[]{String.valueOf(did), String.valueOf(num)});
    }

    /**
     * Rebuilds the device's zero channels: none when it does not support multi-picture preview,
     * otherwise one per group of 4 channels (16 for devices with more than 16 channels).
     */
    public void insertZeroChannel(Device device, int channelCount) {
        db().delete(T, "did = ? AND previewno <> -1", new String[]{String.valueOf(device.getId())});
        if (!device.isSupportPreview() || channelCount <= 0) {
            return;
        }
        int split = channelCount > 16 ? 16 : 4;
        int groups = (channelCount + split - 1) / split;
        for (int k = 0; k < groups; k++) {
            insert(device.getId(), -k - 1, String.format(Locale.US, "Preview %02d", k + 1), split);
        }
    }

    public void deleteChannelsByDid(int did) {
        db().delete(T, "did = ?", new String[]{String.valueOf(did)});
    }
}
