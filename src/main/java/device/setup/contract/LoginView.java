package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 登录视图接口
 * 提供登录相关的状态展示
 */
public interface LoginView extends IBaseView {

    /**
     * 显示用户名
     * @param username 用户名
     */
    void showName(String username);

    /**
     * 显示位置
     * @param position 位置索引
     */
    void showPosition(int position);

    /**
     * 获取密码
     * @return 密码
     */
    String getPwd();

    /**
     * 隐藏加载动画
     */
    void hideDialog();

    /**
     * 获取用户名
     * @return 用户名
     */
    String getUsername();

    /**
     * 显示密码错误提示
     */
    void showPasswordError();

}
