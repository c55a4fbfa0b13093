package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 错误提示视图接口。
 * 提供错误信息的展示能力。
 */
public interface ErrorTextView extends IBaseView {

    /**
     * 显示错误信息。
     * @param errorText 错误提示文本
     */
    void showError(String errorText);
}
