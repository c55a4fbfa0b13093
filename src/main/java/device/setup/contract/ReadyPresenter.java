package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 准备业务逻辑接口
 * 检查准备状态
 */
public interface ReadyPresenter extends IBasePresenter {

    /**
     * 是否准备完成
     * @return 完成返回true
     */
    boolean isReady();

    /**
     * 释放准备资源。
     */
    void release();
}
