package device.setup.contract;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 结果业务逻辑
 * 处理结果加载、取消与结果回传
 */
public interface ResultPresenter extends IBasePresenter {

    /**
     * 设置可见状态
     * @param visible 是否可见
     */
    void setVisible(boolean visible);

    /**
     * 获取文本
     * @return 结果文本
     */
    String getText();

    /**
     * 提交结果
     */
    void submitResult();

    /**
     * 取消操作
     */
    void cancelResult();

    /**
     * 加载结果
     */
    void loadResult();

    /**
     * 开始结果处理
     */
    void startResult();

    /**
     * 处理回传数据
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data Intent 数据
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 恢复状态
     * @param outState 界面状态
     */
    void restoreState(Bundle outState);
}
