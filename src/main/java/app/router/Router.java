package app.router;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Sets up the router at application start, before any screen or service looks up a path
 * (ProviderHub's providers, the screens opened by path).
 */
public class Router {

    public static void init(Application application) {
        ARouter.init(application);
    }
}
