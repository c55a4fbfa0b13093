package device.setup.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 导航业务逻辑接口
 */
public interface NavPresenter extends IBasePresenter {

    /**
     * 刷新导航状态
     */
    void onRefresh();

    /**
     * 绑定导航
     * @param context 上下文
     */
    void bindNav(Context context);

    /**
     * 解绑导航
     * @param context 上下文
     */
    void unbindNav(Context context);

    /**
     * 下一步
     */
    void next();
}
