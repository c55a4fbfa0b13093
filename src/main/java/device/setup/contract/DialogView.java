package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 弹窗视图接口
 * 提供弹窗相关的状态展示
 */
public interface DialogView extends IBaseView {

    /**
     * 显示弹窗
     */
    void showDialog();

    /**
     * 隐藏弹窗
     */
    void hideDialog();

    /**
     * 显示标题
     * @param title 标题文本
     */
    void showTitle(String title);

}
