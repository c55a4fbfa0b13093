/*
 * Hosts one wired-alarm fragment chosen by the launching intent and sets the title to match.
 * initData reads the "seria_param" bundle and the "integer_param" type (default 1) and passes them
 * to showFragment. showFragment removes any fragment already shown, creates SecurityFragment for
 * type 1 or PGMFragment for type 2 with the bundle as its arguments, and commits it into the
 * content container. The title is set from the type, so the title bar bound in initView must
 * already exist.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.PGMFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

public class WiredCommonActivity extends BaseMvpFragmentActivity {

    TextView titleCenterText;
    ImageView titleLeftImage;

    Fragment currentFragment;

    /**
     * Type 1 gets the alarm-area title; every other value, not only 2, gets the PGM tab title.
     */
    private void updateTitle(int fragmentType) {
        if (fragmentType == 1) {
            titleCenterText.setText(StringRes.device_module_alarm_area_title);
        } else {
            titleCenterText.setText(StringRes.tab_pcm);
        }
    }

    private void initTitleBar() {
        titleCenterText = (TextView) this.findViewById(IdRes.title_center);
        titleLeftImage = (ImageView) this.findViewById(IdRes.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes.common_nav_back_n);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * If the type is neither 1 nor 2 and no earlier fragment exists, nothing is committed, but the
     * title is still updated. commitAllowingStateLoss lets the swap run even after state has been
     * saved, but the change can then be lost if the activity is restored.
     */
    private void showFragment(Bundle bundle, int currentFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        if (this.currentFragment != null) {
            fragmentTransaction.remove(this.currentFragment);
        }

        if (currentFragment == 1) {// 防区module
            this.currentFragment = new SecurityFragment();
            this.currentFragment.setArguments(bundle);
        } else if (currentFragment == 2) {
            this.currentFragment = new PGMFragment();
            this.currentFragment.setArguments(bundle);
        }
        if (null != this.currentFragment) {
            fragmentTransaction.replace(IdRes.content, this.currentFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        updateTitle(currentFragment);
    }

    @Override
    protected void initPresenter() {

    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without a launching intent there is nothing to show, so the screen closes.
        if (intent == null) {
            finish();
            return;
        }
        Bundle arg = intent.getBundleExtra("seria_param");
        int fragmentType = intent
                .getIntExtra("integer_param", 1);
        showFragment(arg, fragmentType);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_activity_wired_common);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        initTitleBar();
    }
}
