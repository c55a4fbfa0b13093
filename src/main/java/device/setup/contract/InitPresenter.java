package device.setup.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 初始化业务逻辑接口
 */
public interface InitPresenter extends IBasePresenter {

    /**
     * 初始化
     * @param context 上下文
     */
    void init(Context context);

    /**
     * 处理销毁逻辑
     */
    void destroy();
}
