package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.exception.BusinessException;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.provider3.ProviderHub;

/**
 * Reads the cloud account's devices with their channels and makes the account's local copy (the
 * DeviceDao and ChannelDao of userName) the same: devices kept by serial number, new ones added,
 * those gone removed. QueryDeviceListEvent marks the start and the end. The callback gets 20000
 * on success, else the cloud's error code.
 */
public class DeviceListTask extends AsyncTask<String, Integer, Integer> {
    private static final int TIMEOUT = 15000;
    private static final int PAGE_LIMIT = 1000;

    public interface DeviceListCallBack {
        void deviceListResult(int result);
    }

    private final Context context;
    private final String userName;
    private final DeviceListCallBack callBack;
    private boolean isManualRefresh;

    /** token names the account's session; the cloud provider keeps its own. */
    public DeviceListTask(Context context, String userName, String token, DeviceListCallBack callBack) {
        this.context = context.getApplicationContext();
        this.userName = userName;
        this.callBack = callBack;
    }

    /** Whether the user asked for this refresh (told on with the events). */
    public void setIsManualRefresh(boolean isManualRefresh) {
        this.isManualRefresh = isManualRefresh;
    }

    @Override
    protected void onPreExecute() {
        EventBus.getDefault().post(new QueryDeviceListEvent(QueryDeviceListEvent.CODE_QUERY_DEVICE_ING, isManualRefresh));
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            ArrayList<Boolean> answered = new ArrayList<>();
            List<DHDeviceLite> lites = ProviderHub.getSaasProvider().getDeviceLiteList(answered, -1, PAGE_LIMIT,
                    "bindAndShare", "false", TIMEOUT);
            if (answered.isEmpty()) {
                return 1;
            }
            DeviceAndChannelEntityList list = lites == null || lites.isEmpty() ? new DeviceAndChannelEntityList()
                    : ProviderHub.getSaasProvider().getDeviceChannelList(lites, TIMEOUT);
            store(list);
            return 20000;
        } catch (BusinessException e) {
            e.printStackTrace();
            return e.errorCode;
        }
    }

    private void store(DeviceAndChannelEntityList list) {
        DeviceDao deviceDao = DeviceDao.getInstance(context, userName);
        Set<String> sns = new HashSet<>();
        for (DeviceEntity device : list.getDeviceEntities()) {
            sns.add(device.getSN());
            DeviceEntity stored = deviceDao.getDeviceBySN(device.getSN());
            if (stored != null) {
                // what the list tells; the rest is what the phone keeps of the device (its login, type, settings)
                stored.setDeviceName(device.getDeviceName());
                stored.setAbility(device.getAbility());
                stored.setIsOnline(device.getIsOnline());
                stored.setChannelCount(device.getChannelCount());
                stored.setCloudFreePwd(device.getCloudFreePwd());
                stored.setIsShared(device.getIsShared());
                deviceDao.updateDevice(stored);
            } else {
                deviceDao.add(device);
            }
        }
        ChannelDao channelDao = ChannelDao.getInstance(context, userName);
        for (DeviceEntity stored : deviceDao.getALLDeviceList()) {
            if (!sns.contains(stored.getSN())) {
                deviceDao.deleteById(stored.getId());
                channelDao.deleteBySn(stored.getSN());
            }
        }
        channelDao.addAllWithClear(list.getChannelEntities());
    }

    @Override
    protected void onPostExecute(Integer result) {
        EventBus.getDefault().post(new QueryDeviceListEvent(QueryDeviceListEvent.CODE_QUERY_DEVICE_OVER, isManualRefresh));
        if (callBack != null) {
            callBack.deviceListResult(result);
        }
    }
}
