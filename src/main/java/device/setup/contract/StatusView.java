package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 状态视图接口。
 * 展示空状态的显示与隐藏。
 */
public interface StatusView extends IBaseView {

    /**
     * 显示空状态视图。
     */
    void showEmptyState();

    /**
     * 隐藏空状态视图。
     */
    void hideEmptyState();
}
