// Stand-in for ARouter's IInterceptor under its shrunk name (c.a.a.a.b.e.a): sees each postcard
// before its activity opens and hands it on through the callback.
package c.a.a.a.b.e;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface a extends IProvider {

    /** process */
    void b(c.a.a.a.b.a postcard, c.a.a.a.b.b.a callback);
}
