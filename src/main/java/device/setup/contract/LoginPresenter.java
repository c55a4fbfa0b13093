package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 登录业务逻辑接口
 */
public interface LoginPresenter extends IBasePresenter {

    /**
     * 连接设备
     */
    void connect();

    /**
     * 登出设备
     */
    void logout();

    /**
     * 发起登录请求
     * @param username 用户名
     * @param password 密码
     */
    void login(String username, String password);
}
