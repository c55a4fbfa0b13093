package device.setup.contract;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 搜索业务逻辑
 * 管理设备搜索流程
 */
public interface SearchPresenter extends IBasePresenter {

    /**
     * 开始搜索设备
     */
    void startSearch();

    /**
     * 停止搜索设备
     */
    void stopSearch();

    /**
     * 添加搜索到的设备
     * 
     * @param searchInfo 搜索到的设备信息
     */
    void addSearchedDevice(DeviceSearchInfo searchInfo);

}
