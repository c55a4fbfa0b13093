package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 资源业务逻辑接口。
 */
public interface ResourcePresenter extends IBasePresenter {

    /**
     * 释放资源。
     */
    void release();
}
