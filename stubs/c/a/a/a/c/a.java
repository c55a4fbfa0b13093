// Stand-in for ARouter's launcher under its shrunk name (c.a.a.a.c.a): hands on to
// com.alibaba.android.arouter.launcher.ARouter.
package c.a.a.a.c;

import com.alibaba.android.arouter.launcher.ARouter;

public final class a {
    private static final a INSTANCE = new a();

    private a() {
    }

    /** getInstance */
    public static a b() {
        return INSTANCE;
    }

    /** build */
    public c.a.a.a.b.a a(String path) {
        return (c.a.a.a.b.a) ARouter.getInstance().build(path);
    }
}
