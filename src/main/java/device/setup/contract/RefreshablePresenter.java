package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 刷新业务逻辑
 */
public interface RefreshablePresenter extends IBasePresenter {

    /**
     * 刷新
     */
    void refresh();
}
