package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * 列表视图接口
 * 提供列表刷新相关的状态展示
 */
public interface NameListView extends IBaseView {

    /**
     * 显示数量
     * @param count 数量
     */
    void showCount(int count);

    /**
     * 隐藏列表
     */
    void hideList();

    /**
     * 显示刷新
     */
    void showRefresh();

    /**
     * 显示提示
     */
    void showTip();

    /**
     * 隐藏加载
     */
    void hideLoading();

    /**
     * 显示名称列表
     * @param names 名称列表
     */
    void showNames(List<String> names);

    /**
     * 显示底部
     */
    void showFooter();

    /**
     * 显示详情
     */
    void showDetail();
}
