/*
 * Shows why an account cancellation was refused, based on two flags: a device is still bound, and
 * the user is an open-platform user. newInstance stores the flags in the arguments. onCreateView
 * inflates the layout and initView shows only the matching reason rows. Back pops this fragment
 * when the stack has more than one entry, and otherwise finishes the host activity.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.resources.DrawableRes;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.ui.resources.StringRes;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class CancellationFailedFragment extends BaseFragment {

    private CommonTitle titleBar;
    private RelativeLayout hasBindDevLayout;
    private RelativeLayout platformUserLayout;
    private TextView numTwoText;

    private void initTitleBar(View view) {
        titleBar = (CommonTitle) view.findViewById(IdRes.title);
        titleBar.initView(DrawableRes.user_module_title_back, 0, StringRes.user_account_cancellation);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int which) {
                if (which == 0) {
                    // With one entry or fewer, popping would leave the activity empty, so the
                    // whole activity is finished instead.
                    if (getFragmentManager().getBackStackEntryCount() > 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * The argument keys "hasBindDev" and "isOpenPlatformUser" must match those read in initView.
     */
    public static CancellationFailedFragment newInstance(boolean hasBindDev, boolean isOpenPlatformUser) {
        CancellationFailedFragment fragment = new CancellationFailedFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasBindDev", hasBindDev);
        bundle.putBoolean("isOpenPlatformUser", isOpenPlatformUser);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView(View view) {
        initTitleBar(view);
        hasBindDevLayout = (RelativeLayout) view.findViewById(IdRes.has_bind_dev_rl);
        platformUserLayout = (RelativeLayout) view.findViewById(IdRes.is_open_platform_user_rl);
        numTwoText = (TextView) view.findViewById(IdRes.num_two);

        // With no arguments, every row keeps its layout default visibility.
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean hasBindDevice = bundle.getBoolean("hasBindDev", false);
            boolean isOpenPlatformUser = bundle.getBoolean("isOpenPlatformUser", false);
            if (hasBindDevice) {
                hasBindDevLayout.setVisibility(View.VISIBLE);
            } else {
                hasBindDevLayout.setVisibility(View.GONE);
            }
            if (isOpenPlatformUser) {
                platformUserLayout.setVisibility(View.VISIBLE);
            } else {
                platformUserLayout.setVisibility(View.GONE);
            }
            // When only the platform-user reason applies, the bound-device row is hidden, so that
            // row's number is changed from its layout text to "1.". For example, false and true
            // give a single row numbered "1.".
            if (!hasBindDevice && isOpenPlatformUser) {
                numTwoText.setText("1.");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null root means the layout's root layout parameters are not applied against the
        // container.
        View view = inflater.inflate(LayoutRes.user_module_account_cancellation_failed_fragment, null);
        initView(view);
        return view;
    }
}
