package device.setup.contract;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 网络信息视图接口
 * 提供网络信息相关的状态展示
 */
public interface NetInfoListView extends IBaseView {

    /**
     * 是否启用
     * @return 启用返回true
     */
    boolean isEnabled();

    /**
     * 显示网络信息
     * @param netInfo 网络信息对象
     */
    void showNetInfo(DEVICE_NET_INFO_EX netInfo);

    /**
     * 隐藏网络信息
     */
    void hideNetInfo();

    /**
     * 显示错误
     */
    void showError();
}
