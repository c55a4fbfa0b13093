package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 刷新业务逻辑接口。
 * 处理数据刷新与取消。
 */
public interface RefreshPresenter extends IBasePresenter {

    /**
     * 刷新数据。
     */
    void loadData();

    /**
     * 取消刷新操作。
     */
    void cancelRefresh();
}
