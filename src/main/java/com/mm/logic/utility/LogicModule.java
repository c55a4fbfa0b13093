package com.mm.logic.utility;

import android.app.Application;

/**
 * Starts the logic module at application start. Its providers (account, device cache ...) are
 * reached through the router by path; app.router.Router has set the router up just before.
 */
public class LogicModule {

    public static void init(Application application) {
    }
}
