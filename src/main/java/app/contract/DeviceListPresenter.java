/*
 * Presenter contract that returns the device list beans matching a given pattern string.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface DeviceListPresenter extends IBasePresenter {
    ArrayList<DeviceListBean> filterDevices(String pattern);
}
