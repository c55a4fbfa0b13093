/*
 * Runs a device pre-init search and reports the outcome to a NetInfoListView. cancelRefresh waits
 * two seconds and, if the view is still enabled, shows a wait dialog and starts the
 * PreInitDispatcher search. The dispatcher reports back through searchHandler, which maps each
 * result code to view calls. loadData copies the serial and password from the shared device info
 * into the helper, but only when a password is present.
 */
package app.adddevice.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import device.setup.contract.NetInfoListView;
import device.setup.contract.RefreshPresenter;
import app.deviceadd.DeviceAddHelper;
import app.ids.main.StringRes;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.dispatcher.PreInitDispatcher;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceSearchPresenter2<T extends NetInfoListView, M extends DeviceAddHelper> extends BasePresenter<T> implements RefreshPresenter {
    private M deviceConfig;
    private PreInitDispatcher searchDispatcher;

    /**
     * Every message first hides the dialog and stops the search. Code 3 shows the error state and
     * hides net info, 2 shows a short failure toast, and 1 shows the error state plus the
     * DEVICE_NET_INFO_EX carried in msg.obj. Any other code only does those first two steps.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            searchDispatcher.stopSearch();
            switch (msg.what) {
                case 3:
                    mView.get().showError();
                    mView.get().hideNetInfo();
                    break;
                case 2:
                    mView.get().showToastInfo(StringRes.device_init_search_failed, Toast.LENGTH_SHORT);
                    break;
                case 1:
                    // 搜索成功
                    mView.get().showError();
                    mView.get().showNetInfo((DEVICE_NET_INFO_EX) msg.obj);
                    break;
            }
        }
    };


    public DeviceSearchPresenter2(T view) {
        super(view);
        searchDispatcher = new PreInitDispatcher(searchHandler);
        deviceConfig = (M) new DeviceAddHelper();
    }

    @Override
    public void loadData() {

        String password = DeviceAddHelper.getDeviceInfo().getPassword();
        // A null or empty password returns early, so setDeviceCredentials is not called.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        deviceConfig.setDeviceCredentials(DeviceAddHelper.getDeviceInfo().getSn(), password);
    }

    @Override
    public void cancelRefresh() {
        // The search start is posted 2000 ms ahead on a Handler tied to the calling thread's
        // Looper. It is skipped if isEnabled is false by then, and nothing in this class removes
        // the pending run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mView.get().isEnabled()) {
                    mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                    searchDispatcher.startSearch();
                }
            }
        },2000);

    }

}
