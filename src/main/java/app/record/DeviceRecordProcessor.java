/*
 * Fetches recording lists for a device along one of two paths. Platform-2 devices query the SaaS
 * provider and stamp each result with the request's serial and channel. Other devices log in for a
 * handle, wake DB10 devices, search through RecordSearchHelper, retrying once with the other
 * playback type when arg is 0 and nothing came back, and then give each result the stored user
 * name and the password passed through AesDecrypt256 with the user id.
 */
package app.record;

import app.provider3.ProviderHub;

import com.mm.android.base.devicemain.RecordSearchHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StreamTypeUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

public class DeviceRecordProcessor implements RecordProcessor {

    DeviceEntity device;
    /**
     * Fixed at construction; with a null device it stays false and device stays null, so
     * processRecords returns null on the non-cloud path.
     */
    boolean cloudPlatform = false;

    public DeviceRecordProcessor(DeviceEntity device) {
        if (device == null) return;
        cloudPlatform = device.getDevPlatform() == 2;
        this.device = device;
    }

    @Override
    public List<RecordInfo> processRecords(RecReqParams reqParam, List<RecordInfo> recInfos, int arg) throws Exception {

        if (cloudPlatform) {
            // The passed recInfos list is replaced by the provider's list, so results are not
            // added to the caller's list on this path.
            recInfos = ProviderHub.getSaasProvider().queryRecordList(reqParam, 15000);
            for (RecordInfo recordInfo : recInfos) {
                recordInfo.setDeviceSnCode(reqParam.getDeviceSn());
                recordInfo.setChannelIndex("" + reqParam.getChannelNum());
            }
        } else {
            if (device == null) {
                LogUtil.d("device ", "device == null");
                return null;
            }
            // The login handle goes into reqParam for the search; 0 means no handle and ends the
            // call with null.
            reqParam.setHandle(LoginModule.instance().getLoginHandle(device.toDevice()).handle);

            if (reqParam.getHandle() == 0) {
                return null;
            }
            if (device.getDeviceType() == AppConstant.DB10_TYPE) {
                Easy4IpComponentApi.instance().DeviceWakeUp(device.getSN(),"");
            }

            // arg 0 sets the device's playback type before searching and allows the single retry;
            // other values skip both.
            if (arg == 0) {
                RecordSearchHelper.instance().setPlaybackType(reqParam.getHandle(), device.getPlaybackType());
            }
            // Results are read from recInfos afterwards; the retry below runs only when the search
            // returns 1 and the list is still empty.
            int searchResult = RecordSearchHelper.instance().searchRecords(reqParam, recInfos);
            // Nothing found: retry once with the other playback type
            if (searchResult == 1 && recInfos.size() == 0) {
                if (arg == 0) {
                    int playbackType = StreamTypeUtils.getAnotherPlaybackType(device.getPlaybackType());
                    RecordSearchHelper.instance().setPlaybackType(reqParam.getHandle(), playbackType);
                    RecordSearchHelper.instance().searchRecords(reqParam, recInfos);
                }
            }

            if (recInfos != null && recInfos.size() != 0) {
                // Credentials come from the locally stored device matched by the first record's
                // serial; with no match, empty strings are used for both.
                Device localDevice = DeviceManager.instance().getDeviceBySN(recInfos.get(0).getDeviceSnCode());

                final String uId = ProviderHub.getUserProvider().getUserId();
                String password = localDevice != null ? localDevice.getPassWord() : "";
                // The stored password goes through AesDecrypt256 with the current user id before
                // it is set on every record.
                password = Easy4IpComponentApi.instance().AesDecrypt256(uId, password);

                for (RecordInfo info : recInfos) {
                    String userName = localDevice != null ? localDevice.getUserName() : "";
                    info.setUsername(userName);
                    info.setPassword(password);
                }
            }
        }
        // Returns the provider list, or the searched list, which stays the caller's own list,
        // empty if nothing was found.
        return recInfos;
    }


}
