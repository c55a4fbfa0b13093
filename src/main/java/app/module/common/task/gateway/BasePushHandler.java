package app.module.common.task.gateway;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_SENSOR_INFO;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayPartInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the parts (sensors) attached to a wireless gateway channel of a device: each coaxial
 * sensor of the channel becomes a GatewayPartInfo of its sensor type, numbered from 1. The result
 * code (0, or the login's error) and the parts go to the callback on the main thread.
 */
public class BasePushHandler extends BaseTask<Void> {

    public interface GatewayPartCallback {
        void onGatewayPartsLoaded(int code, List<GatewayPartInfo> gatewayParts);
    }

    private final int type;
    private final int channel;
    private final GatewayPartCallback callback;
    private final List<GatewayPartInfo> parts = new ArrayList<GatewayPartInfo>();

    public BasePushHandler(Device device, int type, int channel, GatewayPartCallback callback) {
        this.mLoginDevice = device;
        this.type = type;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        NET_IN_GET_COAXIAL_SENSOR_INFO in = new NET_IN_GET_COAXIAL_SENSOR_INFO();
        in.nChannel = channel;
        NET_OUT_GET_COAXIAL_SENSOR_INFO out = new NET_OUT_GET_COAXIAL_SENSOR_INFO();
        if (!INetSDK.GetCoaxialSensorInfo(loginHandle.handle, in, out, 5000)) {
            return INetSDK.GetLastError();
        }
        for (int i = 0; i < out.nRetCount; i++) {
            int sensorType = out.stSensorInfo[i].stSensorID.emSensorType;
            // A type of -1 asks for every kind; otherwise only parts of that kind are listed.
            if (type != -1 && sensorType != type) {
                continue;
            }
            parts.add(new GatewayPartInfo(String.valueOf(i), String.valueOf(i + 1), sensorType, 1));
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.onGatewayPartsLoaded(result == null ? -1 : result, parts);
        }
    }
}
