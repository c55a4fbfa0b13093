package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 列表数据业务逻辑接口
 */
public interface ListPresenter extends IBasePresenter {

    /**
     * 开始加载列表数据
     */
    void start();

    /**
     * 选择指定的项目
     * @param position 项目标识
     */
    void selectItem(String position);

    /**
     * 获取列表数量
     * @return 列表数量
     */
    int getCount();
}
