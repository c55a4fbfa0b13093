package device.setup.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

/**
 * Activity 层通用逻辑接口
 */
public interface ActivityPresenter extends IBasePresenter {

    /**
     * 加载初始数据
     */
    void loadData();

    /**
     * 刷新数据
     */
    void refreshList();

    /**
     * 按位置选择
     * @param position 位置索引
     */
    void selectPosition(int position);

    /**
     * 从列表中移除
     * @param position 位置索引
     */
    void removeAt(int position);

    /**
     * 获取选中列表
     * @return 选中列表数据
     */
    java.util.ArrayList<String> getSelectedList();

    /**
     * 获取设备信息
     * @return 设备信息实体
     */
    com.mm.android.mobilecommon.entity.cloud.DeviceEntity getDevice();

    /**
     * Activity 结果处理
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data Intent 数据
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
