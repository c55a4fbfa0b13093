package device.setup.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 设备管理相关逻辑接口
 */
public interface DevicePresenter extends IBasePresenter {

    /**
     * 加载设备数据
     */
    void loadDevice();

    /**
     * 选择通道
     * @param channelIndex 通道索引
     */
    void selectChannel(int channelIndex);

    /**
     * 提交设备信息
     */
    void submitDevice();

    /**
     * 获取设备信息
     * @return 设备信息
     */
    com.mm.android.mobilecommon.entity.cloud.DeviceEntity getDevice();
}
