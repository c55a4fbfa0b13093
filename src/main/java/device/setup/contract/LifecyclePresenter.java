package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 生命周期业务逻辑接口。
 */
public interface LifecyclePresenter extends IBasePresenter {

    /**
     * 开始生命周期相关任务。
     */
    void startTask();

    /**
     * 停止生命周期相关任务。
     */
    void stopTask();
}
