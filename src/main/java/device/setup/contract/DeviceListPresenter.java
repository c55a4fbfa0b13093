package device.setup.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

/**
 * 设备列表的业务逻辑
 * 提供设备列表
 */
public interface DeviceListPresenter extends IBasePresenter {

    /**
     * 获取设备列表
     * @return 设备列表
     */
    List<DeviceEntity> getDeviceList();
}
