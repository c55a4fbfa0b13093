package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 消息提示视图接口。
 * 提供简要文字消息的展示能力。
 */
public interface MessageView extends IBaseView {

    /**
     * 显示提示消息。
     * @param message 提示消息内容
     */
    void showMessage(String message);

}
