package com.mm.logic.utility;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Starts the logic module at application start: its providers (account, device cache ...) are
 * reached through the router by path, so the router is set up with the application here.
 */
public class LogicModule {

    public static void init(Application application) {
        ARouter.init(application);
    }
}
