package device.setup.contract;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 外链业务逻辑
 */
public interface ExternalLinkPresenter extends IBasePresenter {

    /**
     * 处理 Intent
     * @param intent 跳转 Intent
     */
    void handleIntent(Intent intent);

    /**
     * 设置数据源
     * @param source 数据源
     */
    void setSource(String source);

    /**
     * 打开外链
     * @param url 外链地址
     * @param context 上下文
     */
    void openLink(String url, Context context);

    /**
     * 是否支持
     * @return 支持返回true
     */
    boolean isSupported();
}
