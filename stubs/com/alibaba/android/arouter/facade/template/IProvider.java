// Stand-in for ARouter's IProvider (com.alibaba:arouter-api, not served): a service that the router
// hands out by path, created once and given the application context.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {

    /** Called once, right after the router has created the provider. */
    void init(Context context);
}
