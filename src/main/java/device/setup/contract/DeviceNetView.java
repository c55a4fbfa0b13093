package device.setup.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 设备网络信息视图接口。
 */
public interface DeviceNetView extends IBaseView {

    /**
     * 判断设备网络是否已连接。
     * @return 是否已连接
     */
    boolean isConnected();

    /**
     * 展示成功状态。
     */
    void showSuccess();

    /**
     * 展示设备网络信息。
     * @param netInfo 设备网络信息模型
     */
    void showNetInfo(DEVICE_NET_INFO_EX netInfo);

    /**
     * 展示设备索引。
     * @param index 设备索引
     */
    void showIndex(int index);

    /**
     * 展示加载中状态。
     */
    void showLoading();

    /**
     * 展示设备名称。
     * @param name 设备名称
     */
    void showName(String name);
}
