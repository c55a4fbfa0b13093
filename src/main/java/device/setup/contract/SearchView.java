package device.setup.contract;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * 搜索视图接口
 * 提供搜索相关的状态展示
 */
public interface SearchView extends IBaseView {

    /**
     * 显示正在搜索
     */
    void showSearching();

    /**
     * 显示搜索进度
     * @param progress 搜索进度
     */
    void showProgress(int progress);

    /**
     * 显示搜索结果
     * @param devices 搜索到的设备列表
     */
    void showSearchResults(List<DeviceSearchInfo> devices);

    /**
     * 隐藏加载动画
     */
    void hideLoading();

    /**
     * 显示空结果
     */
    void showEmpty();

}
