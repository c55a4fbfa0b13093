// Stand-in for ARouter's Postcard under its shrunk name (c.a.a.a.b.a), as the code calls it: the
// short spellings hand on to com.alibaba.android.arouter.facade.Postcard.
package c.a.a.a.b;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;

public class a extends Postcard {

    public a(String path) {
        super(path);
    }

    /** getPath */
    public String e() {
        return getPath();
    }

    /** getExtras */
    public Bundle k() {
        return getExtras();
    }

    /** greenChannel */
    @Override
    public a r() {
        greenChannel();
        return this;
    }

    /** withFlags */
    public a c(int flag) {
        withFlags(flag);
        return this;
    }

    /** with */
    public a a(Bundle bundle) {
        with(bundle);
        return this;
    }

    public a a(String key, String value) {
        getExtras().putString(key, value);
        return this;
    }

    public a a(String key, int value) {
        getExtras().putInt(key, value);
        return this;
    }

    public a a(String key, boolean value) {
        getExtras().putBoolean(key, value);
        return this;
    }

    public a a(String key, Bundle value) {
        getExtras().putBundle(key, value);
        return this;
    }

    public a a(String key, java.io.Serializable value) {
        getExtras().putSerializable(key, value);
        return this;
    }

    /** withTransition */
    public a a(int enterAnim, int exitAnim) {
        withTransition(enterAnim, exitAnim);
        return this;
    }

    /** withOptionsCompat */
    public a a(androidx.core.app.ActivityOptionsCompat options) {
        withOptionsCompat(options);
        return this;
    }

    /** navigation() */
    public Object t() {
        return navigation();
    }

    /** navigation(context) */
    public Object a(Context context) {
        return navigation(context);
    }

    /** navigation(activity, requestCode) */
    public void a(android.app.Activity activity, int requestCode) {
        navigation(activity, requestCode);
    }
}
