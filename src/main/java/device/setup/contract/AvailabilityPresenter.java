package device.setup.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 可用性业务逻辑
 * 检查是否可用
 */
public interface AvailabilityPresenter extends IBasePresenter {

    /**
     * 检查是否可用。
     *
     * @param context 上下文
     * @return 可用返回true；否则false
     */
    boolean checkAvailable(Context context);

    /**
     * 释放可用性资源。
     */
    void release();
}
