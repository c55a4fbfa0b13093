package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 名称视图接口。
 * 用于展示名称信息。
 */
public interface NameView extends IBaseView {

    /**
     * 展示名称。
     * @param name 名称文本
     */
    void showName(String name);
}
