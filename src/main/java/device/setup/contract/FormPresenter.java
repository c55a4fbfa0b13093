package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 表单业务逻辑接口。
 * 处理表单参数校验与提交业务逻辑。
 */
public interface FormPresenter extends IBasePresenter {

    /**
     * 检查表单输入是否合法。
     * @return 是否合法
     */
    boolean isValid();

    /**
     * 提交表单数据。
     */
    void submitForm();
}
