package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 密码业务逻辑
 * 提供密码与用户名的查询
 */
public interface PasswordPresenter extends IBasePresenter {

    /**
     * 获取密码
     * @return 密码
     */
    String getPwd();

    /**
     * 获取用户名
     * @return 用户名
     */
    String getUsername();

    /**
     * 下一步操作
     */
    void next();
}
