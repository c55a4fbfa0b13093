package device.setup.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 设备信息的业务逻辑
 * 管理设备基本信息的查询与更新
 */
public interface DeviceInfoPresenter extends IBasePresenter {

    /**
     * 选择索引
     * @param index 索引位置
     */
    void selectIndex(int index);

    /**
     * 获取设备实体
     * @return 设备实体对象
     */
    DeviceEntity getDevice();

    /**
     * 设置端口
     * @param port 端口号
     */
    void setPort(int port);

    /**
     * 获取设备名称
     * @return 设备名称
     */
    String getDeviceName();

    /**
     * 设置凭据
     * @param username 用户名
     * @param password 密码
     */
    void setCredentials(String username, String password);

    /**
     * 获取序列号
     * @return 序列号
     */
    String getSerialNo();

    /**
     * 保存设备信息
     */
    void saveDevice();
}
