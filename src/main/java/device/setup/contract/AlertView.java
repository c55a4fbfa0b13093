package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 提示视图接口。
 */
public interface AlertView extends IBaseView {

    /**
     * 显示提示信息。
     * @param message 提示内容
     */
    void showTip(String message);

    /**
     * 显示加载中对话框。
     */
    void showLoadingDialog();

    /**
     * 隐藏加载中对话框。
     */
    void hideLoadingDialog();

    /**
     * 显示重试提示。
     */
    void showRetry();

    /**
     * 关闭提示视图。
     */
    void dismiss();

    /**
     * 启用操作按钮。
     */
    void enableButton();

    /**
     * 显示成功状态。
     */
    void showSuccess();

    /**
     * 清空输入内容。
     */
    void clearInput();

    /**
     * 显示错误提示。
     * @param error 错误信息
     */
    void showError(String error);

    /**
     * 显示加载中进度状态。
     */
    void showProgress();

    /**
     * 设置提示标题。
     * @param title 提示标题
     */
    void showTitle(String title);

    /**
     * 隐藏进度状态。
     */
    void hideProgress();
}
