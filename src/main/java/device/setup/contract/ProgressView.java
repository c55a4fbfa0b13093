package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 进度视图接口。
 * 提供加载过程中的状态展示能力。
 */
public interface ProgressView extends IBaseView {

    /**
     * 显示加载动画。
     */
    void showLoading();

    /**
     * 显示提示信息。
     * @param msg 提示文本
     */
    void showMessage(String msg);

    /**
     * 隐藏加载动画。
     */
    void hideLoading();
}
