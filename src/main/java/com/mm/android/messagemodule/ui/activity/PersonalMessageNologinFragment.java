/*
 * Shows a placeholder screen for a user who is not signed in, whose button opens the login
 * activity through ARouter. The route uses a slide transition and starts the activity for a result
 * with a request code, so the result returns to the hosting activity under that code.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import app.core.base.play.AnimRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;

import com.mm.android.mobilecommon.base.BaseFragment;

public class PersonalMessageNologinFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching; the container only supplies layout parameters.
        View loginFragment = inflater.inflate(LayoutRes.message_module_fragment_no_login, container,
                false);

        ((TextView) loginFragment.findViewById(IdRes.tv_login_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Postcard route = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
                // The login screen slides in from the right while this screen slides out to the
                // left.
                route.withTransition(AnimRes.message_module_slide_in_right, AnimRes.message_module_slide_out_left);
                // Open the login screen with request code 10086
                route.navigation(getActivity(), 10086);
            }
        });

        return loginFragment;
    }
}
