package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The channels of the cloud account's devices, identified by device serial number and channel
 * number. A database error is reported on the log and read as "nothing found".
 */
public class ChannelDao {
    private final Dao<ChannelEntity, Integer> dao;

    private ChannelDao(DatabaseHelper helper) {
        try {
            dao = helper.getDao(ChannelEntity.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ChannelDao getInstance(Context context, String userName) {
        return new ChannelDao(DatabaseHelper.getHelper(context, userName));
    }

    /** The device's channels ordered by number. */
    public List<ChannelEntity> getChannelListBySN(String sn) {
        try {
            List<ChannelEntity> list = dao.queryBuilder().where()
                    .eq(ChannelEntity.COL_DSN, new SelectArg(sn == null ? "" : sn)).query();
            Collections.sort(list);
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public ChannelEntity getChannelBySNAndNum(String sn, int num) {
        for (ChannelEntity channel : getChannelListBySN(sn)) {
            if (channel.getNum() == num) {
                return channel;
            }
        }
        return null;
    }

    /** The channel by its row id (a cloud channel id minus 1000000). */
    public ChannelEntity getChannelEntityById(int id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void updateChannel(ChannelEntity channel) {
        try {
            dao.update(channel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Replaces the stored channels of every device the list holds channels of. */
    public void addAllWithClear(List<ChannelEntity> channels) {
        Set<String> sns = new HashSet<>();
        for (ChannelEntity channel : channels) {
            sns.add(channel.getDeviceSN());
        }
        for (String sn : sns) {
            deleteBySn(sn);
        }
        try {
            for (ChannelEntity channel : channels) {
                dao.create(channel);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteBySn(String sn) {
        try {
            DeleteBuilder<ChannelEntity, Integer> builder = dao.deleteBuilder();
            builder.where().eq(ChannelEntity.COL_DSN, new SelectArg(sn == null ? "" : sn));
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Renames the channel with the row id (num names the same channel on the device). */
    public void updateChannelName(int id, int num, String name) {
        ChannelEntity channel = getChannelEntityById(id);
        if (channel != null && channel.getNum() == num) {
            channel.setName(name);
            updateChannel(channel);
        }
    }

    /** Names the device's channels 0.. in order; channels beyond the list keep their names. */
    public void updateChannelNames(String sn, String[] names) {
        for (ChannelEntity channel : getChannelListBySN(sn)) {
            if (channel.getNum() >= 0 && channel.getNum() < names.length) {
                channel.setName(names[channel.getNum()]);
                updateChannel(channel);
            }
        }
    }

    /** Sets the preview stream of the channel with the row id. */
    public void updateChannelStreamType(int id, int streamType) {
        ChannelEntity channel = getChannelEntityById(id);
        if (channel != null) {
            channel.setPreviewStream(streamType);
            updateChannel(channel);
        }
    }

    public void updateChannelsStreamType(String sn, int streamType) {
        for (ChannelEntity channel : getChannelListBySN(sn)) {
            channel.setPreviewStream(streamType);
            updateChannel(channel);
        }
    }

    /** Stores the alarm types subscribed on channel num of the device. */
    public void updateChannelAlarm(String sn, int num, List<String> alarmTypes) {
        ChannelEntity channel = getChannelBySNAndNum(sn, num);
        if (channel != null) {
            channel.setAlarmTypes(alarmTypes);
            if (alarmTypes == null || alarmTypes.isEmpty()) {
                channel.setAlarmTypesString("[]");
            }
            updateChannel(channel);
        }
    }
}
