package device.setup.contract;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

/**
 * WLAN业务逻辑
 * 管理WLAN列表与连接状态
 */
public interface WlanPresenter extends IBasePresenter {

    /**
     * 刷新 WLAN 列表
     */
    void refreshWlan();

    /**
     * 连接 WLAN
     * @param position WLAN列表中的位置
     */
    void connectWlan(int position);

    /**
     * 断开 WLAN 连接
     */
    void disconnectWlan();

    /**
     * 是否已连接
     * @return 已连接返回true
     */
    boolean isConnected();

    /**
     * 获取 WLAN 列表
     * @return WLAN列表
     */
    List<WlanInfo> getWlanList();

    /**
     * 获取接入点
     * @return 接入点信息
     */
    NET_OUT_WLAN_ACCESSPOINT getAccessPoint();
}
