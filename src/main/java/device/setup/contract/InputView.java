package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 输入视图接口
 * 提供输入相关的状态展示
 */
public interface InputView extends IBaseView {

    /**
     * 显示标题
     * @param title 标题文本
     */
    void showTitle(String title);

    /**
     * 设置输入框可用状态
     * @param enabled 是否可用
     */
    void setEnabled(boolean enabled);

    /**
     * 显示输入文本
     * @param text 输入文本
     */
    void showText(String text);

    /**
     * 隐藏键盘
     */
    void hideKeyboard();

}
