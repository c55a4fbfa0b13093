package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 验证码视图接口
 * 提供验证码相关的状态展示
 */
public interface CodeView extends IBaseView {

    /**
     * 显示验证码
     * @param code 验证码文本
     */
    void showCode(String code);

    /**
     * 显示完成状态
     */
    void showDone();
}
