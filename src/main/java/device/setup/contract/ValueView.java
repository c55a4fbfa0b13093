package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 数值视图接口
 * 提供数值相关的状态展示
 */
public interface ValueView extends IBaseView {
    /**
     * 显示空状态
     */
    void showEmptyState();
    /**
     * 获取数值
     * @return 数值字符串
     */
    String getValue();
}
