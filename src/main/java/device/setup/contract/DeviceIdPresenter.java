package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 设备ID
 * 管理设备ID的获取与释放
 */
public interface DeviceIdPresenter extends IBasePresenter {

    /**
     * 释放设备ID资源
     */
    void release();

    /**
     * 获取设备ID
     * 
     * @return 设备ID
     */
    String getDeviceId();
}
