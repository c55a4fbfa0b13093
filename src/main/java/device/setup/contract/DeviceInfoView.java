package device.setup.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 设备信息视图接口
 * 提供设备信息相关的状态展示
 */
public interface DeviceInfoView extends IBaseView {

    /**
     * 隐藏头部
     */
    void hideHeader();

    /**
     * 显示设备信息
     * @param netInfo 网络信息对象
     */
    void showDeviceInfo(DEVICE_NET_INFO_EX netInfo);

    /**
     * 显示头部
     */
    void showHeader();
}
