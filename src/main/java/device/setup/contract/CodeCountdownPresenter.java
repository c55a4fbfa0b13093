package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 验证码业务逻辑
 * 管理验证码的重发与下一步
 */
public interface CodeCountdownPresenter extends IBasePresenter {

    /**
     * 重新发送验证码
     */
    void resendCode();

    /**
     * 下一步
     */
    void next();
}
