/*
 * Builds the lists of device types offered when adding a device, shows one of them according to
 * the add way, and records the user's pick in the device info returned by the static
 * DeviceAddHelper.getDeviceInfo(). Depending on the user id, the room number, the add way and the
 * pick, selectItem stores the type, shows the footer or detail view, or moves on with hideLoading.
 * For any other add way it stores the type, shows a wait dialog and starts an online query. That
 * query reports back through loginHandler, which hides the dialog and either stores the P2P type
 * or falls back to a view chosen by device category.
 */
package app.adddevice.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import device.setup.contract.ListPresenter;
import device.setup.contract.NameListView;
import app.deviceadd.DeviceAddHelper;
import app.ids.main.StringRes;
import app.provider3.ProviderHub;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceTypeSelectPresenter<T extends NameListView, M extends DeviceAddHelper> extends BasePresenter<T> implements ListPresenter {


    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * presenter. Both dataModel queries post here. A what of 0 is taken as the good path, and
     * msg.obj is then cast to String for setP2pType; any other what goes to showDeviceTypeView.
     */
    Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (0 == msg.what) {
                DeviceAddHelper.getDeviceInfo().setP2pType((String) msg.obj);
                mView.get().hideLoading();
            } else {
                showDeviceTypeView();
            }
        }
    };

    /**
     * Picks the view shown after an unsuccessful query from the device category: NVR shows a tip,
     * alarm box hides the list, and camera and every other category show refresh.
     */
    private void showDeviceTypeView() {
        if (DeviceAddHelper.getDeviceInfo().getDeviceCategory() == DeviceAddHelper.CATEGORY_NVR) {
            mView.get().showTip();
        } else if (DeviceAddHelper.getDeviceInfo().getDeviceCategory() == DeviceAddHelper.CATEGORY_ALARM_BOX) {
            mView.get().hideList();
        } else if (DeviceAddHelper.getDeviceInfo().getDeviceCategory() == DeviceAddHelper.CATEGORY_CAMERA) {
            mView.get().showRefresh();
        } else {
            mView.get().showRefresh();
        }
    }

    /**
     * Both lists hold the same five or six entries in the same order; start shows cloudTypeList
     * for add way 101 and this one for any other.
     */
    private List<String> deviceTypeList;
    private List<String> cloudTypeList;
    M dataModel;

    public AddDeviceTypeSelectPresenter(T view) {
        super(view);
        // Only the queries go through dataModel; the device info is always reached through the
        // static getter instead.
        dataModel = (M) new DeviceAddHelper();
        LogHelper.d("blue", "AddDeviceTypeSelectPresenter Info = " + DeviceAddHelper.getDeviceInfo().toString(), null);
        // The lists are filled here so they exist before start hands one to the view.
        initDeviceTypeList();
        initCloudTypeList();
    }

    private void initDeviceTypeList() {
        deviceTypeList = new ArrayList<String>();
        deviceTypeList.add(DeviceAddHelper.WIRED_CAMERA_TYPE);
        deviceTypeList.add(DeviceAddHelper.NVR_DEVICES_TYPE);
        deviceTypeList.add(DeviceAddHelper.DVR_XVR_DEVICES_TYPE);
        deviceTypeList.add(DeviceAddHelper.IVSS_TYPE);
        deviceTypeList.add(DeviceAddHelper.WIRELESS_CAMERA_TYPE);
        // The door access entry is appended only when the compatible provider is not restricted,
        // so the list ends with five entries or six.
        if (!ProviderHub.getCompatibleProvider().isRestricted()) {
            deviceTypeList.add(DeviceAddHelper.DOOR_ACCESS_TYPE);
        }
    }

    private void initCloudTypeList() {
        cloudTypeList = new ArrayList<String>();
        cloudTypeList.add(DeviceAddHelper.WIRED_CAMERA_TYPE);
        cloudTypeList.add(DeviceAddHelper.NVR_DEVICES_TYPE);
        cloudTypeList.add(DeviceAddHelper.DVR_XVR_DEVICES_TYPE);
        cloudTypeList.add(DeviceAddHelper.IVSS_TYPE);
        cloudTypeList.add(DeviceAddHelper.WIRELESS_CAMERA_TYPE);
        if (!ProviderHub.getCompatibleProvider().isRestricted()) {
            cloudTypeList.add(DeviceAddHelper.DOOR_ACCESS_TYPE);
        }
    }

    @Override
    public void start() {
        // Add way 101 shows the cloud list with a count of 8; any other add way shows the device
        // list with a count of 0.
        if (DeviceAddHelper.getDeviceInfo().getAddWay() == 101) {
            mView.get().showNames(cloudTypeList);
            mView.get().showCount(8);
        } else {
            mView.get().showNames(deviceTypeList);
            mView.get().showCount(0);
        }
    }

    /**
     * Only a cloud device whose type is non-null and a doorbell type uses queryDeviceOnlineStatus;
     * every other case uses queryDeviceOnline, and both report to loginHandler. The null check
     * runs before isDoorbellType.
     */
    public void queryDeviceInfo() {
        LogHelper.d("blue", "checkIsOnline isCloud = " + DeviceAddHelper.getDeviceInfo().isCloud(), null);
        if (DeviceAddHelper.getDeviceInfo().isCloud()) {
            if (DeviceAddHelper.getDeviceInfo().getDeviceType() != null && DeviceAddHelper.getDeviceInfo().isDoorbellType()) {
                LogHelper.d("blue", "type is cloud", null);
                dataModel.queryDeviceOnlineStatus(loginHandler);
            } else {
                LogHelper.d("blue", "but type is not cloud", null);
                dataModel.queryDeviceOnline(loginHandler);
            }
        } else {
            dataModel.queryDeviceOnline(loginHandler);
        }
    }

    @Override
    public int getCount() {
        // Returns the add way itself, such as 101 or 102, not the size of a list.
        return DeviceAddHelper.getDeviceInfo().getAddWay();
    }

    @Override
    public void selectItem(String select) {
        // With an empty or null user id, a pick whose text contains the bell ring, doorbell, L26
        // or C26 marker is stored and the footer shown. The return skips every branch below. This
        // is a substring match, unlike the exact equals used for alarm types further down.
        if (TextUtils.isEmpty(ProviderHub.getUserProvider().getUserId()) && (select.contains(DeviceAddHelper.BELL_RING_TYPE) || select.contains(DeviceAddHelper.DOORBELL_TYPE) || select.contains(DeviceAddHelper.PREFIX_L26) || select.contains(DeviceAddHelper.PREFIX_C26))) {
            DeviceAddHelper.getDeviceInfo().setDeviceType(select);
            mView.get().showFooter();
            return;
        }
        // A door station's scanned room number overrides the selection: DOOR_DEVICES_TYPE is
        // recorded instead of select.
        if (!TextUtils.isEmpty(DeviceAddHelper.getDeviceInfo().getRoomNum())) {
            DeviceAddHelper.getDeviceInfo().setDeviceType(DeviceAddHelper.DOOR_DEVICES_TYPE);
            mView.get().hideLoading();
        } else if (DeviceAddHelper.getDeviceInfo().getAddWay() == 102) {
            DeviceAddHelper.getDeviceInfo().setDeviceType(select);
            mView.get().hideLoading();
        } else if (DeviceAddHelper.getDeviceInfo().getAddWay() == 101) {

            // In add way 101, an alarm host or alarm box pick only opens the detail view and
            // leaves the stored type unchanged.
            if (select.equals(DeviceAddHelper.ALARM_HOST_TYPE) || select.equals(DeviceAddHelper.ALARM_BOX_TYPE)) {
                mView.get().showDetail();
            } else {
                DeviceAddHelper.getDeviceInfo().setDeviceType(select);
                mView.get().hideLoading();
            }
        } else {
            // The type is stored before queryDeviceInfo runs, because that query reads it through
            // isDoorbellType. The wait dialog is hidden in loginHandler.
            DeviceAddHelper.getDeviceInfo().setDeviceType(select);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            queryDeviceInfo();
        }
    }

}
