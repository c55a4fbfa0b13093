package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 保存视图接口
 * 提供保存相关的状态展示
 */
public interface SaveView extends IBaseView {

    /**
     * 设置开关状态
     * @param enabled 是否开启
     */
    void setSwitch(boolean enabled);

    /**
     * 显示完成状态
     */
    void showFinish();

    /**
     * 显示保存中
     */
    void showSaving();

    /**
     * 显示保存失败
     */
    void showFailed();

}
