package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 状态业务逻辑接口。
 */
public interface StatePresenter extends IBasePresenter {

    /**
     * 获取当前状态值。
     * @return 状态整型值
     */
    int getState();
}
