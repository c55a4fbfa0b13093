/*
 * Provider whose single method returns a raw Class object.
 */
package app.navigation2;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface ActivityClassProvider extends IBaseProvider {
    Class getActivityClass();
}
