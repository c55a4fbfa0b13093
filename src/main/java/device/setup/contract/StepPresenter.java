package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 多步骤流程的业务逻辑接口。
 * 封装步骤推进相关的业务逻辑。
 */
public interface StepPresenter extends IBasePresenter {

    /**
     * 推进到下一步。
     */
    void next();
}
