package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 标志逻辑接口。
 */
public interface FlagPresenter extends IBasePresenter {

    /**
     * 设置标志位。
     * @param record 第一个标志
     * @param syncTime 第二个标志
     */
    void setFlags(boolean record, boolean syncTime);

    /**
     * 关闭视图。
     */
    void close();

    /**
     * 结束业务流程。
     */
    void finish();
}
