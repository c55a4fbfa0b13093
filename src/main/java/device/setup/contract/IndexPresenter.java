package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 索引业务逻辑
 * 管理当前索引的更新与查询
 */
public interface IndexPresenter extends IBasePresenter {

    /**
     * 获取计数
     * @return 计数值
     */
    int getCount();

    /**
     * 选择索引
     * @param index 索引位置
     */
    void selectIndex(int index);
}
