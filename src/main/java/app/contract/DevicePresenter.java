/*
 * Presenter contract that exposes the current device list as DeviceListBean items.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface DevicePresenter extends IBasePresenter {
    public List<DeviceListBean> getDeviceList();

}
