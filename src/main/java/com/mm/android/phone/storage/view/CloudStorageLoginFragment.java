/*
 * Shows a cloud-storage page that asks the user to sign in, and opens the user login activity
 * through an ARouter route. initData reads the "from" origin code before any click, and the login
 * click forwards it to the login route. initView wires the back button and the login area, and
 * swaps the back icon for a home icon when "from_home_page" is set. Each time the page resumes, it
 * checks the user provider's token; a non-empty token posts cloud_storage_login_success_action and
 * finishes the activity, so coming back from a successful login closes this page.
 */
package com.mm.android.phone.storage.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.contract.ErrorView;
import app.events.BundleEvent;
import app.provider3.ProviderHub;
import app.util.credential.LoginConstants;
import app.util2.CommonUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class CloudStorageLoginFragment<T extends com.mm.android.mobilecommon.mvp.IBasePresenter> extends BaseMvpFragment<T> implements View.OnClickListener,
        ErrorView {

    /**
     * Left empty: no presenter is set up by this fragment.
     */
    @Override
    protected void initPresenter() {
    }

    /**
     * Origin code taken from the "from" argument, or 0 when there are no arguments; it is passed
     * unchanged to the login activity.
     */
    private int fromSource = 0;

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt yields 0 when the key is absent, which matches the field's default.
            fromSource = bundle.getInt("from");
        }
    }

    @Override
    protected void initView(View view) {
        ImageView leftView = (ImageView) view.findViewById(R.id.title_left_image);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);


        Bundle arguments = getArguments();
        if (arguments != null) {
            // getBoolean defaults to false when the key is missing, so the normal back icon stays.
            boolean fromHomePage = arguments.getBoolean("from_home_page");
            if (fromHomePage) {
                leftView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_home_selector);
            }
        }


        TextView tv_title_center = view.findViewById(R.id.title_center);
        tv_title_center.setText(com.mm.android.mobilecommon.R.string.fun_cloud_storage);

        View reqBtn = view.findViewById(R.id.request_login_layout);
        reqBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_left_image:
                // Fast-click guard: a repeated tap inside CommonUtils' short window is ignored, so
                // finish or navigation runs once.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                getActivity().finish();
                break;
            case R.id.request_login_layout: // 用户登录
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // Client info and access keys are registered with the providers before navigating,
                // so they are in place when the login activity starts.
                String account = ProviderHub.getAppProvider().getAccount();
                String version = CommonUtils.getVersionName(getContext());
                ProviderHub.getSaasProvider().setClientInfo(account, "phone", "", "", "", version, 1);
                ProviderHub.getAppProvider().setAccessKeys(LoginConstants.accessKey, LoginConstants.secretKey);
                Postcard builder = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
                builder.withInt("from", fromSource);
                // greenChannel makes ARouter skip its interceptors for this route.
                builder.greenChannel();
                builder.navigation(getActivity().getApplicationContext());
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity can be null before the fragment is attached. Clearing FLAG_KEEP_SCREEN_ON
        // lets the screen time out normally on this page.
        if (getActivity() != null) {
            getActivity()
                .getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.request_login_layout, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume(); // 判断是否已登录
        // TextUtils.isEmpty treats null and "" alike, so either value keeps this page open.
        String token = ProviderHub.getUserProvider().getToken();
        if (!TextUtils.isEmpty(token)) { // 推事件，退回上个页面
            new BundleEvent("cloud_storage_login_success_action").notifyEvent();
            getActivity().finish();
        }
    }
}
