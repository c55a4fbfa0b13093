// Stand-in for ARouter's InterceptorCallback (com.alibaba:arouter-api, not served): an interceptor
// calls onContinue(postcard) to let the navigation go on.
package com.alibaba.android.arouter.facade.callback;

import com.alibaba.android.arouter.facade.Postcard;

public interface InterceptorCallback {

    void onContinue(Postcard postcard);
}
