package device.setup.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 设备详情视图接口
 * 提供设备详情相关的状态展示
 */
public interface DeviceDetailView extends IBaseView {
    /**
     * 保存状态
     * @param outState 界面状态
     */
    void saveState(Bundle outState);
    /**
     * 初始化状态
     * @param savedInstanceState 界面状态
     */
    void initState(Bundle savedInstanceState);
    /**
     * 更新状态
     * @param savedInstanceState 界面状态
     */
    void updateState(Bundle savedInstanceState);
    /**
     * 加载状态
     * @param savedInstanceState 界面状态
     */
    void loadState(Bundle savedInstanceState);
    /**
     * 应用状态
     * @param savedInstanceState 界面状态
     */
    void applyState(Bundle savedInstanceState);
    /**
     * 恢复状态
     * @param savedInstanceState 界面状态
     */
    void restoreState(Bundle savedInstanceState);

    /**
     * 设置标题可见状态
     * @param visible 是否可见
     */
    void setTitleVisible(boolean visible);

    /**
     * 设置可见状态
     * @param visible 是否可见
     */
    void setVisible(boolean visible);


    /**
     * 获取描述
     * @return 描述
     */
    String getDescription();

    /**
     * 获取用户名
     * @return 用户名
     */
    String getUserName();

    /**
     * 获取备注
     * @return 备注
     */
    String getNote();

    /**
     * 获取通道名称
     * @return 通道名称
     */
    String getChannelName();

    /**
     * 获取设备名称
     * @return 设备名称
     */
    String getDeviceName();

    /**
     * 清理输入
     */
    void clearInput();

    /**
     * 显示凭据
     * @param userName 用户名
     * @param password 密码
     */
    void showCredentials(String userName, String password);

    /**
     * 显示索引
     * @param index 索引位置
     */
    void showIndex(int index);

    /**
     * 显示数量
     * @param count 数量
     */
    void showCount(int count);

    /**
     * 显示通道
     * @param channel 通道
     */
    void showChannel(int channel);

    /**
     * 显示端口
     * @param position 端口
     */
    void showPort(int position);

    /**
     * 显示延迟
     * @param delay 延迟
     */
    void showDelay(int delay);

    /**
     * 显示偏移
     * @param offset 偏移
     */
    void showOffset(int offset);

    /**
     * 显示等级
     * @param level 等级值
     */
    void showLevel(int level);

    /**
     * 显示状态
     * @param state 状态值
     */
    void showStatus(int state);

    /**
     * 设置范围
     * @param max 最大值
     * @param min 最小值
     */
    void setRange(int max, int min);

    /**
     * 显示条目
     * @param position 位置索引
     * @param host 地址
     */
    void showItem(int position, String host);

    /**
     * 显示设备信息
     * @param device 设备信息
     */
    void showDevice(DeviceEntity device);

    /**
     * 获取设备序列号
     * @return 设备序列号
     */
    String getSerialNo();

    /**
     * 获取主机地址
     * @return 地址
     */
    String getAddress();

    /**
     * 设置保存按钮可用状态
     * @param enabled 是否可用
     */
    void setSaveEnabled(boolean enabled);
}
