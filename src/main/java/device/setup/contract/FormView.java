package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 表单视图接口
 * 提供表单相关的状态展示
 */
public interface FormView extends IBaseView {

    /**
     * 是否有效
     * @return 有效返回true
     */
    boolean isValid();

    /**
     * 显示用户名
     * @param username 用户名
     */
    void showUserName(String username);

    /**
     * 显示密码
     * @param pwd 密码
     */
    void showPassword(String pwd);

    /**
     * 显示地址
     * @param address 地址信息
     */
    void showAddress(String address);

    /**
     * 显示保存状态
     */
    void showSaved();

    /**
     * 清理表单
     */
    void clearForm();

    /**
     * 设置控件可用状态
     * @param enabled 是否可用
     */
    void setEnabled(boolean enabled);

    /**
     * 显示提示
     * @param message 提示消息
     */
    void showHint(String message);
}
