// Stand-in for ARouter's IInterceptor (com.alibaba:arouter-api, not served): sees each postcard
// before its activity opens and hands it on through the callback.
package com.alibaba.android.arouter.facade.template;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;

public interface IInterceptor extends IProvider {

    void process(Postcard postcard, InterceptorCallback callback);
}
