package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 任务业务逻辑接口。
 * 处理任务加载与停止流程。
 */
public interface TaskPresenter extends IBasePresenter {

    /**
     * 加载任务数据。
     */
    void loadTask();

    /**
     * 停止当前任务。
     */
    void stopTask();
}
