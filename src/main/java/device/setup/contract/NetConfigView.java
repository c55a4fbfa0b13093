package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 网络配置视图接口
 */
public interface NetConfigView extends IBaseView {

    /**
     * 显示网络状态
     */
    void showStatus();

    /**
     * 用户名
     * @return 用户名
     */
    String getUser();

    /**
     * 端口
     * @return 端口
     */
    String getPort();

    /**
     * 地址
     * @return 地址
     */
    String getAddress();
}
