package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 设置加载保存业务逻辑
 */
public interface SettingsPresenter extends IBasePresenter {

    /**
     * 加载设置数据
     */
    void loadSettings();

    /**
     * 设置启用状态变更
     * @param enabled 是否启用
     */
    void setEnabled(boolean enabled);

    /**
     * 保存设置
     */
    void saveSettings();

    /**
     * 重置设置
     */
    void resetSettings();

    /**
     * 取消操作
     */
    void cancel();
}
