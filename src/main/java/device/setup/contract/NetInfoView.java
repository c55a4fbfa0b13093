package device.setup.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 网络信息视图接口。
 * 提供设备网络信息的展示能力。
 */
public interface NetInfoView extends IBaseView {

    /**
     * 显示网络信息为空状态。
     */
    void showNetInfoEmpty();

    /**
     * 显示设备的扩展网络信息。
     * @param netInfo 设备扩展网络信息
     */
    void showNetInfo(DEVICE_NET_INFO_EX netInfo);

    /**
     * 显示错误提示。
     * @param resId 错误提示
     */
    void showError(int resId);

    /**
     * 显示等待提示。
     */
    void showWaiting();

}
