package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 通用可隐藏视图接口。
 * 提供通用的加载隐藏能力。
 */
public interface HideableView extends IBaseView {

    /**
     * 隐藏加载视图。
     */
    void hideLoading();

}
