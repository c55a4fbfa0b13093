package device.setup.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 配置业务逻辑
 */
public interface ConfigPresenter extends IBasePresenter {

    /**
     * 加载配置
     */
    void loadConfig();

    /**
     * 检查配置
     * @param task 上下文
     */
    void checkConfig(Context task);

    /**
     * 停止处理
     */
    void stop();

    /**
     * 释放处理器资源。
     */
    void release();
}
