/*
 * Supplies the Flutter help activity class to the navigation layer; init and uninit do nothing, so
 * the module keeps no state.
 */
package app.help.route;

import android.content.Context;

import com.mm.android.fluttermodule.me.FlutterHelpActivity;

import app.navigation2.ActivityClassProvider;

public class HelpRouteModule implements ActivityClassProvider {


    @Override
    public void init(Context context) {

    }

    @Override
    public Class getActivityClass() {
        return FlutterHelpActivity.class;
    }

    @Override
    public void uninit() {

    }
}
