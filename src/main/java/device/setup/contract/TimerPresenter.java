package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 计时业务逻辑
 */
public interface TimerPresenter extends IBasePresenter {

    /**
     * 下一步
     */
    void next();

    /**
     * 释放计时器资源。
     */
    void release();
}
