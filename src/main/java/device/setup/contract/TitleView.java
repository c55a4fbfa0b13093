package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 提示视图接口。
 */
public interface TitleView extends IBaseView {

    /**
     * 显示提示消息。
     * @param msg 提示文本
     */
    void showMessage(String msg);
}
