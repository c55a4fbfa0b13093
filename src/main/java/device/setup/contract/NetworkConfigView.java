package device.setup.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 网络配置视图接口。
 */
public interface NetworkConfigView extends IBaseView {

    /**
     * 显示设备当前网络信息。
     * @param netInfo 设备网络信息
     */
    void showNetworkInfo(DEVICE_NET_INFO_EX netInfo);

    /**
     * 显示加载中状态。
     */
    void showLoading();
}
