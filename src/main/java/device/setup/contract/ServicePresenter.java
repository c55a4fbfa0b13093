package device.setup.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 服务业务逻辑接口
 */
public interface ServicePresenter extends IBasePresenter {

    /**
     * 绑定服务
     * @param context 上下文
     */
    void bindService(Context context);

    /**
     * 解绑服务
     * @param context 上下文
     */
    void unbindService(Context context);
}
