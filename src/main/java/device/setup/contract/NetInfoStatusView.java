package device.setup.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 设备网络信息视图接口
 * 提供设备网络信息相关的状态展示
 */
public interface NetInfoStatusView extends IBaseView {

    /**
     * 显示网络信息
     * @param netInfo 网络信息对象
     */
    void showNetInfo(DEVICE_NET_INFO_EX netInfo);

    /**
     * 显示提示
     * @param message 提示消息
     */
    void showTip(String message);

    /**
     * 显示加载
     */
    void showLoading();

    /**
     * 显示结果消息
     * @param message 消息文字
     */
    void showMessage(String message);
}
