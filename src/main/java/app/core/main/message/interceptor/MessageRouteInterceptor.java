/*
 * For navigation to the common message list, reads the catalog id from the extras and adds at most
 * one boolean extra. Which key is set depends on the catalog and, for the personal and video
 * catalogs, on the login state. Every navigation, matched or not, continues down the chain.
 */
package app.core.main.message.interceptor;

import android.content.Context;

import app.provider3.ProviderHub;
import app.res.anim.IdRes;
import message.alarm.MessageCatalog;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

public class MessageRouteInterceptor implements IInterceptor {

    @Override
    public void init(Context context) {

    }

    @Override
    public void process(Postcard builder, InterceptorCallback navigationChain) {
        if ("/MessageModule/activity/CommonMessageListActivity".equals(builder.getPath())) {
            // Bundle.getInt returns 0 when the catalog key is absent.
            int catalogId = builder.getExtras().getInt(MessageCatalog.catalog);
            // System news gets its flag whatever the login state.
            if (catalogId == IdRes.system_news) {
                builder.withBoolean("system_message", true);
            } else if (ProviderHub.getUserProvider().isLogin() || ProviderHub.getAppProvider().getLoginMode() == 1) {
                if (catalogId == IdRes.personal_news) {
                    builder.withBoolean("personal_message", true);
                } else   if (catalogId == IdRes.video_news_layout) {
                    builder.withBoolean("video_message", true);
                }
            } else {
                if (catalogId == IdRes.personal_news) {
                    builder.withBoolean("personal_no_login_message", true);
                } else   if (catalogId == IdRes.video_news_layout) {
                    builder.withBoolean("videomsg_no_login_message", true);
                }
            }
        }
        // Reached on every path, so this interceptor never blocks or interrupts a navigation.
        navigationChain.onContinue(builder);
    }
}
