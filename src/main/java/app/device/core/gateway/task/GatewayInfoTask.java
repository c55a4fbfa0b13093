package app.device.core.gateway.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_OUT_GET_REMOTELOWRATEWPAN_CAPS;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.db.AlarmPartDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the parts of a recorder's wireless gateway from the recorder: one camera part per channel
 * that supports the gateway (when the recorder has the camera capability) and the USB part (when
 * it has that one), named by the titles given ("Camera 01"...). The stored parts of the recorder
 * are replaced by them. The callback gets 0 and the parts, or the error code and null.
 */
public class GatewayInfoTask extends BaseTask<Integer> {
    private static final int WAIT_TIME = 5000;

    public interface Callback {
        void onGatewayInfoLoaded(int result, List<GatewayInfo> info);
    }

    private final String usbTitle;
    private final String cameraTitle;
    private final boolean hasUsbCap;
    private final boolean hasCameraCap;
    private final Callback callback;
    private List<GatewayInfo> parts;

    public GatewayInfoTask(Device device, String usbTitle, String cameraTitle, boolean hasUsbCap,
                           boolean hasCameraCap, Callback callback) {
        this.mLoginDevice = device;
        this.usbTitle = usbTitle;
        this.cameraTitle = cameraTitle;
        this.hasUsbCap = hasUsbCap;
        this.hasCameraCap = hasCameraCap;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        List<GatewayInfo> found = new ArrayList<>();
        if (hasCameraCap) {
            int count = Math.min(mLoginDevice.getChannelCount(), 256);
            NET_IN_GET_REMOTELOWRATEWPAN_CAPS in = new NET_IN_GET_REMOTELOWRATEWPAN_CAPS();
            in.nChannelCount = count;
            for (int i = 0; i < count; i++) {
                in.stChannels[i] = i;
            }
            NET_OUT_GET_REMOTELOWRATEWPAN_CAPS out = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS();
            if (!INetSDK.GetRemoteLowRateWPANCaps(loginHandle.handle, in, out, WAIT_TIME)) {
                return INetSDK.GetLastError();
            }
            for (int i = 0; i < out.nRetChannelCount && i < out.stCaps.length; i++) {
                if (out.stCaps[i].bSupportWirelessGateway) {
                    found.add(new GatewayInfo(String.valueOf(i), String.format(cameraTitle + "%02d", i + 1), 0,
                            AlarmPart.CAMERACAP, mLoginDevice.getIp()));
                }
            }
        }
        if (hasUsbCap) {
            found.add(new GatewayInfo("0", usbTitle + "01", 1, AlarmPart.USBCAP, mLoginDevice.getIp()));
        }
        AlarmPartDao.getInstance().deleteGatewayInfosByIp(mLoginDevice.getIp());
        for (GatewayInfo info : found) {
            AlarmPartDao.getInstance().insertGatewayInfo(info);
        }
        parts = found;
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onGatewayInfoLoaded(result, parts);
        }
    }
}
