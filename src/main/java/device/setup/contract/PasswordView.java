package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 密码视图接口
 * 提供密码相关的状态展示
 */
public interface PasswordView extends IBaseView {

    /**
     * 隐藏键盘
     */
    void hideKeyboard();

    /**
     * 显示已保存状态
     */
    void showSaved();

    /**
     * 获取密码
     * @return 密码
     */
    String getPwd();

}
