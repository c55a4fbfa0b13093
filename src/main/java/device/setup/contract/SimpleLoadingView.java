package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 简单加载状态接口。
 * 提供最简化的加载动画展示能力。
 */
public interface SimpleLoadingView extends IBaseView {

    /**
     * 显示加载动画。
     */
    void showLoading();
}
