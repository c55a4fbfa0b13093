package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 标签视图接口
 * 提供错误文本的展示
 */
public interface LabelView extends IBaseView {

    /**
     * 显示错误
     * @param error 错误文本
     */
    void showError(String error);

}
