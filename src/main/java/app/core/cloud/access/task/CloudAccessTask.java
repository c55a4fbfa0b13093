/*
 * Prepares one newly found device off the main thread and hands the outcome back on it.
 * doInBackground searches the LAN for the MAC in params[0] and logs in with params[1] and
 * params[2]. It then sets the video standard, turns on NTP when syncTime is set and writes the
 * record schedule when record is set. Each step reads a configuration before writing it back. The
 * first failing step returns the SDK's last error and skips the rest, and the login is closed once
 * it has succeeded. onPostExecute passes -1 (device not found), that error code, or 0 to the
 * listener.
 */
package app.core.cloud.access.task;

import android.os.AsyncTask;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

import java.nio.charset.StandardCharsets;

/**
 * Prepares a newly initialised device found on the local network by its MAC address (execute with
 * mac, user, password): logs in, gives it the video standard that the app picked for the user's
 * country (1 PAL, 2 NTSC) and, as chosen, turns on time synchronization (NTP) and an all-day
 * record schedule on channel 0. The result goes to the listener.
 */
public class CloudAccessTask extends AsyncTask<String, Integer, Integer> {
    /**
     * This is the limit on the whole search in find, in milliseconds; a device that answers later
     * counts as not found.
     */
    private static final int SEARCH_WAIT_MS = 5000;

    /**
     * These settings are fixed for each task. An AsyncTask instance can be executed only once, so
     * each attempt needs a new task.
     */
    private final boolean record;
    private final boolean syncTime;
    private final String videoStandard;
    private final CloudAccessListener listener;

    public CloudAccessTask(boolean record, boolean syncTime, String videoStandard, CloudAccessListener listener) {
        this.record = record;
        this.syncTime = syncTime;
        this.videoStandard = videoStandard;
        this.listener = listener;
    }

    /**
     * Decodes a NUL-terminated SDK byte field as UTF-8. It takes the bytes up to the first 0 byte,
     * or the whole array when there is none, so an array that starts with 0 gives an empty string.
     */
    private static String text(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n, StandardCharsets.UTF_8);
    }

    /** The device with the MAC address as the search finds it, or null when it does not. */
    private static DEVICE_NET_INFO_EX find(final String mac) {
        // The one-slot array lets the anonymous callback store its match, and it is also the
        // monitor that the callback and the waiting thread share.
        final DEVICE_NET_INFO_EX[] found = new DEVICE_NET_INFO_EX[1];
        long search = INetSDK.StartSearchDevices(new CB_fSearchDevicesCB() {
            @Override
            public void invoke(DEVICE_NET_INFO_EX device) {
                // A null mac never matches, so find waits out the full timeout and returns null.
                // Case is ignored, so upper- and lower-case hex spellings of one address match.
                if (mac != null && mac.equalsIgnoreCase(text(device.szMac))) {
                    synchronized (found) {
                        found[0] = device;
                        found.notifyAll();
                    }
                }
            }
        });
        synchronized (found) {
            long end = System.currentTimeMillis() + SEARCH_WAIT_MS;
            // The loop guards against spurious wake-ups and re-checks the deadline. Math.max keeps
            // each wait at 1 ms or more, because wait(0) would wait with no limit.
            while (found[0] == null && System.currentTimeMillis() < end) {
                try {
                    found.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early; the search is still stopped below, and
                    // whatever was found so far is returned.
                    break;
                }
            }
        }
        INetSDK.StopSearchDevices(search);
        return found[0];
    }

    /**
     * Runs a get of the named configuration for a channel with config as the output object and
     * returns the call's success flag. Callers then change that same object and pass it to write.
     */
    private static boolean update(long handle, String command, int channel, Object config) {
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = command;
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = config;
        return CommonConfigServer.instance().getNewDevConfig(handle, in, out);
    }

    private static boolean write(long handle, String command, int channel, Object config) {
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand = command;
        in.nChannelID = channel;
        in.nCommandObject = config;
        return CommonConfigServer.instance().setNewDevConfig(handle, in, new OUT_SetNewDevConfig());
    }

    @Override
    protected Integer doInBackground(String... params) {
        // params must hold mac, user and password in that order; fewer elements throw
        // ArrayIndexOutOfBoundsException.
        DEVICE_NET_INFO_EX device = find(params[0]);
        if (device == null) {
            return -1;
        }
        long handle = INetSDK.Login(text(device.szIP), device.nPort, params[1], params[2]);
        if (handle == 0) {
            return INetSDK.GetLastError();
        }
        try {
            // the device counts 0 for PAL and 1 for NTSC
            SDKDEV_SYSTEM_ATTR_CFG attr = new SDKDEV_SYSTEM_ATTR_CFG();
            SDKDEV_SYSTEM_ATTR_CFG[] attrs = new SDKDEV_SYSTEM_ATTR_CFG[]{attr};
            // Reads the current attributes first, so that the write below sends the array as read
            // with only the video standard changed.
            if (!INetSDK.GetDevConfig(handle, 1, 0, attrs, null, 5000)) {
                return INetSDK.GetLastError();
            }
            // Maps the app's code to the device's: "2" gives 1 (NTSC), while "1", null or any
            // other value gives 0 (PAL).
            attr.byVideoStandard = (byte) ("2".equals(videoStandard) ? 1 : 0);
            if (!INetSDK.SetDevConfig(handle, 1, 0, attrs, 5000)) {
                return INetSDK.GetLastError();
            }
            if (syncTime) {
                CFG_NTP_INFO ntp = new CFG_NTP_INFO();
                if (!update(handle, "NTP", -1, ntp)) {
                    return INetSDK.GetLastError();
                }
                ntp.bEnable = true;
                if (!write(handle, "NTP", -1, ntp)) {
                    return INetSDK.GetLastError();
                }
            }
            if (record) {
                CFG_RECORD_INFO schedule = new CFG_RECORD_INFO();
                if (!update(handle, "Record", 0, schedule)) {
                    return INetSDK.GetLastError();
                }
                // For every day, the first time section becomes 00:00:00 to 23:59:59 with record
                // mask 1, and the day's other sections keep their read values. Each day array must
                // hold at least one section.
                for (CFG_TIME_SECTION[] day : schedule.stuTimeSection) {
                    day[0].dwRecordMask = 1;
                    day[0].nBeginHour = 0;
                    day[0].nBeginMin = 0;
                    day[0].nBeginSec = 0;
                    day[0].nEndHour = 23;
                    day[0].nEndMin = 59;
                    day[0].nEndSec = 59;
                }
                if (!write(handle, "Record", 0, schedule)) {
                    return INetSDK.GetLastError();
                }
            }
            // A failure partway through leaves the earlier steps applied on the device.
            return 0;
        } finally {
            // Runs after every return or exception once login has succeeded, so the handle is not
            // left open.
            INetSDK.Logout(handle);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread; when there is no listener, the result is dropped.
        if (listener != null) {
            listener.onCloudAccessResult(result);
        }
    }
}
