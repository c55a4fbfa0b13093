/*
 * Runs a local network device search and turns the results into a list of DeviceSearchInfo for the
 * view. startSearch shows a wait dialog and the empty state, then starts the dispatcher. The first
 * result message stops the search, rebuilds the list from the map and shows it. addSearchedDevice
 * copies the chosen entry's serial, IP, port and, when one is found, its type key into
 * DeviceAddHelper's shared info.
 */
package app.adddevice.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import device.setup.contract.SearchPresenter;
import device.setup.contract.SearchView;
import app.deviceadd.DeviceAddHelper;
import app.ids.main.StringRes;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.dispatcher.DeviceSearchDispatcher;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceSearchPresenter<T extends SearchView> extends BasePresenter<T>
        implements SearchPresenter {

    /**
     * Reused across searches and cleared only when a new non-empty result set arrives, so an empty
     * search leaves the previous entries in place.
     */
    private List<DeviceSearchInfo> mListDevice = new ArrayList<>();

    private HashMap<String, DEVICE_NET_INFO_EX> netInfoMap;
    private DeviceSearchDispatcher searchHelper;

    public DeviceSearchPresenter(T view) {
        super(view);
        // handler is a field initialiser, so it already exists when it is passed here.
        searchHelper = new DeviceSearchDispatcher(handler);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each result message stops the search and hides the dialog, so only the first batch
            // is handled.
            stopSearch();
            if (msg.what == 2) {
                netInfoMap = (HashMap<String, DEVICE_NET_INFO_EX>) msg.obj;
                // The count is reported even when there are zero results, but the list is shown
                // only for a non-empty map.
                mView.get().showProgress(netInfoMap.size());
                if (0 != netInfoMap.size()) { // if not empty list
                    mListDevice.clear();

                    Iterator iter = netInfoMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        DEVICE_NET_INFO_EX info = (DEVICE_NET_INFO_EX) entry.getValue();

                        DeviceSearchInfo searchData = new DeviceSearchInfo();

                        String sn = StringUtility.byteArray2String(info.szSerialNo);

                        String ip = StringUtility.byteArray2String(info.szIP);
                        String deviceType = StringUtility.byteArray2String(info.szDeviceType);
                        String detailType = StringUtility.byteArray2String(info.szDetailType);
                        // The map key becomes the display name.
                        searchData.setName((String) entry.getKey());
                        searchData.setSn(sn);
                        searchData.setDeviceType(deviceType);
                        searchData.setDetailType(detailType);
                        searchData.setPort(info.nPort);
                        if (!TextUtils.isEmpty(ip)) {
                            int spliteLength = ip.split("\\.").length;
                            if (spliteLength == 4) {
                                searchData.setIp(ip);
                            }
                        }

                        mListDevice.add(searchData);
                    }
                    mView.get().showSearchResults(mListDevice);
                }
            }
        }

    };

    @Override
    public void stopSearch() {
        mView.get().hideProgressDialog();
        searchHelper.stopSearch();
    }

    @Override
    public void startSearch() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        mView.get().showEmpty();
        searchHelper.startSearch();
    }

    @Override
    public void addSearchedDevice(DeviceSearchInfo device) {
        DeviceAddHelper.getDeviceInfo().setSn(device.getSn());


        String deviceIP = device.getIp();

        DeviceAddHelper.getDeviceInfo().setIp(deviceIP);
        DeviceAddHelper.getDeviceInfo().setPort(device.getPort());

        // Serial, IP and port are already stored at this point. An empty type key makes the view
        // call showSearching and leaves the stored type unchanged. Otherwise the key is stored and
        // loading is hidden.
        String deviceType = DeviceAddHelper.getDeviceTypeKey(device);

        if (TextUtils.isEmpty(deviceType)) {
            mView.get().showSearching();
        } else {
            DeviceAddHelper.getDeviceInfo().setDeviceType(deviceType);
            mView.get().hideLoading();
        }
    }


}
