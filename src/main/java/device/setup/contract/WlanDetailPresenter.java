package device.setup.contract;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.buss.commonmodule.device.WlanInfo;

/**
 * WLAN连接业务逻辑
 * 管理WLAN连接状态
 */
public interface WlanDetailPresenter extends IBasePresenter {

    /**
     * 连接WLAN
     */
    void connectWlan();

    /**
     * 获取WLAN信息
     * @return WLAN信息对象
     */
    WlanInfo getWlanInfo();

    /**
     * 获取接入点信息
     * @return 接入点信息对象
     */
    NET_WLAN_ACCESSPOINT_INFO getAccessPointInfo();
}
