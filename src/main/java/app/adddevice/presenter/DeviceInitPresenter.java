/*
 * Checks whether the device being added, identified by the serial number in DeviceAddHelper's
 * shared info, appears in a local network search and whether it reports itself as initialised.
 * saveEdit shows a wait dialog and starts the search. The first result message stops the search,
 * looks for a matching serial and passes that entry to checkInitStatus; otherwise showHeader is
 * called. cancelEdit forwards the stored serial and password to the repository.
 */
package app.adddevice.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import device.setup.contract.DeviceInfoView;
import device.setup.contract.EditPresenter;
import app.deviceadd.DeviceAddHelper;
import app.deviceadd.DeviceAddRepository;
import app.ids.main.StringRes;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.dispatcher.DeviceSearchDispatcher;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeviceInitPresenter<T extends DeviceInfoView, M extends DeviceAddRepository> extends BasePresenter<T>
        implements EditPresenter {

    private HashMap<String, DEVICE_NET_INFO_EX> netInfoMap;
    private DeviceSearchDispatcher searchHelper;
    M model;

    public DeviceInitPresenter(T view) {
        super(view);
        model = (M) new DeviceAddHelper();
        // The dispatcher posts its results to handler. Field initialisers run before the
        // constructor body, so handler already exists at this point.
        searchHelper = new DeviceSearchDispatcher(handler);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message ends the search, so each saveEdit yields one result set.
            searchHelper.stopSearch();
            if (msg.what == 2) {
                boolean preparedFlag = false;
                DEVICE_NET_INFO_EX deviceInfo = null;
                // A what value of 2 carries a map of search results keyed by string, with device
                // network info as the values.
                netInfoMap = (HashMap<String, DEVICE_NET_INFO_EX>) msg.obj;
                if (0 != netInfoMap.size()) { // if not empty list
                    deviceInfo = new DEVICE_NET_INFO_EX();
                    Iterator iter = netInfoMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        DEVICE_NET_INFO_EX val = (DEVICE_NET_INFO_EX) entry.getValue();
                        deviceInfo = val;
                        String sn = StringUtility.byteArray2String(deviceInfo.szSerialNo);
                        LogHelper.d("blue", "search sn = " + sn, null);
                        // Stops at the first entry whose serial equals the stored one. If none
                        // match, deviceInfo holds the last entry, but it goes unused because
                        // preparedFlag stays false.
                        if (DeviceAddHelper.getDeviceInfo().getSn().equals(sn)) {
                            preparedFlag = true;
                            break;
                        }
                    }

                    if(preparedFlag){
                        checkInitStatus(deviceInfo);
                        return;
                    }
                }

                // Reached when the results are empty or when no serial matches.
                mView.get().showHeader();

            }
        }

    };

    @Override
    public void loadEdit() {
        mView.get().hideProgressDialog();
        searchHelper.stopSearch();
    }

    @Override
    public void saveEdit() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        searchHelper.startSearch();
    }
    @Override
    public void cancelEdit() {
        String pwd = DeviceAddHelper.getDeviceInfo().getPassword();

        // Nothing is sent when the stored password is null or empty.
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        model.setDeviceCredentials(DeviceAddHelper.getDeviceInfo().getSn(), pwd);
    }

    /**
     * Reads only the last byte of the init status: 1 shows the device info and any other value
     * hides the header. For example, the bytes {0, 1} give 1, so the info is shown.
     */
    public void checkInitStatus(DEVICE_NET_INFO_EX devInfo) {
        byte[] initStatusByte = StringHelper.getByteArray(devInfo.byInitStatus);
        int cfglength = initStatusByte.length;
        int states = initStatusByte[cfglength - 1];
        if (states == 1) {
            mView.get().showDeviceInfo(devInfo);
        } else {
            mView.get().hideHeader();
        }
    }
}
