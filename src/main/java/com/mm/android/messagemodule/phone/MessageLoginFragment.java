/*
 * Shows a prompt asking the user to log in, with the header include hidden. A tap on the prompt
 * reports the login request with the app version and hands the stored account and password to
 * prepareLogin. It then opens the user login screen through ARouter, passing on the "from" value
 * read from the fragment arguments.
 */
package com.mm.android.messagemodule.phone;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class MessageLoginFragment extends BaseMvpFragment implements View.OnClickListener {
    /**
     * Origin code forwarded as the "from" extra of the login route; it is 5 when the fragment has
     * no arguments.
     */
    private int fromSource = 5;

    private void readArguments() {
        Bundle bd = getArguments();
        // If arguments exist but lack "from", Bundle.getInt returns 0, not 5.
        fromSource = bd != null ? bd.getInt("from") : 5;
    }

  
    private void hideInclude(View v) {
        
    	View include = v.findViewById(IdRes.include);
    	include.setVisibility(View.GONE);
    }
    
    private void bindViews(View v) {
    	hideInclude(v);
    	TextView request_login = (TextView)v.findViewById(IdRes.request_login_tv);
    	request_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.request_login_tv) {
            String userName = ProviderHub.getAppProvider().getUsername();
           
            String versionName = getAppVersionName(getActivity());
            
            ProviderHub.getSaasProvider().reportLoginRequest(userName, "phone", "",  "", "", versionName, 1);
            
            ProviderHub.getAppProvider().prepareLogin(ProviderHub.getAppProvider().getLoginAccount(),
                    ProviderHub.getAppProvider().getLoginPassword());
            // The route is resolved by this path string, which must match the path registered for
            // the login activity.
            Postcard routeBuilder = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
            routeBuilder.withInt("from", fromSource);
            // greenChannel makes this navigation skip ARouter interceptors.
            routeBuilder.greenChannel();
            routeBuilder.navigation(getActivity().getApplicationContext());
        }
    }

    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            // Lets the screen time out while this prompt is shown.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.message_module_request_login_layout, container, false);

        bindViews(view);
        return view;
    }

    @Override
    protected void initView(View rootContent) {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }
    
    
    /**
     * Returns the installed package's versionName; "2.60" is returned only when the package lookup
     * throws NameNotFoundException.
     */
    public String getAppVersionName(Context context) {
        String versionName = "2.60";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
