package device.setup.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 意图视图接口
 * 提供意图相关的状态展示
 */
public interface IntentView extends IBaseView {

    /**
     * 显示忙状态
     */
    void showBusy();

    /**
     * 处理意图
     * @param intent 意图对象
     */
    void handleIntent(Intent intent);

    /**
     * 显示状态
     * @param state 状态值
     */
    void showStatus(int state);

    /**
     * 是否可见
     * @return 可见返回true
     */
    boolean isVisible2();

    /**
     * 获取账号
     * @return 账号
     */
    String getAccount();

    /**
     * 是否启用
     * @return 启用返回true
     */
    boolean isEnabled();

    /**
     * 隐藏忙状态
     */
    void hideBusy();

    /**
     * 获取密码
     * @return 密码
     */
    String getPassword();
}
