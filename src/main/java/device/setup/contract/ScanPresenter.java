package device.setup.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 扫描业务逻辑接口
 */
public interface ScanPresenter extends IBasePresenter {

    /**
     * 绑定扫描资源
     * @param context 上下文
     */
    void bindScan(Context context);

    /**
     * 解绑扫描资源
     * @param context 上下文
     */
    void unbindScan(Context context);

    /**
     * 开始扫描
     */
    void startScan();

    /**
     * 释放扫描资源
     */
    void release();
}
