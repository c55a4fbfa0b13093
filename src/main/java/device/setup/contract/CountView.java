package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 数量视图接口
 * 提供数量相关的状态展示
 */
public interface CountView extends IBaseView {
    /**
     * 显示数量
     * @param count 数量
     */
    void showCount(int count);

    /**
     * 显示索引
     * @param index 索引位置
     */
    void showIndex(int index);

}
