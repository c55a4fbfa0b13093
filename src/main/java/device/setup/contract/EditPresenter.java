package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 编辑操作业务逻辑接口
 * 处理编辑加载、保存与取消操作
 */
public interface EditPresenter extends IBasePresenter {

    /**
     * 加载编辑数据。
     */
    void loadEdit();

    /**
     * 保存编辑内容。
     */
    void saveEdit();

    /**
     * 取消编辑操作。
     */
    void cancelEdit();
}
