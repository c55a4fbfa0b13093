package device.setup.contract;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 意图业务逻辑接口
 * 处理意图相关的业务逻辑，如结果处理和连接检查
 */
public interface IntentPresenter extends IBasePresenter {

    /**
     * 处理结果
     * @param intent 意图对象
     */
    void handleResult(Intent intent);

    /**
     * 检查连接
     * @param context 上下文
     * @return 是否连接成功
     */
    boolean checkConnection(Context context);

    /**
     * 重置状态
     */
    void reset();
}
