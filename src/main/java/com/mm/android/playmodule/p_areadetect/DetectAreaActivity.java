/*
 * Shows the motion-area editor as a full-screen landscape screen. initData reads the motion
 * config, region info, channel id and a new-area flag from the launching Intent, builds
 * DetectAreaFragment through newInstance and swaps it into the content container. Back presses go
 * only to that fragment; the activity never calls super.onBackPressed, so the fragment decides
 * whether the screen closes.
 */
package com.mm.android.playmodule.p_areadetect;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.main.IdRes;
import app.main.LayoutRes;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

public class DetectAreaActivity extends BaseMvpFragmentActivity {
    BaseMvpFragment currentFragment;
    /**
     * Uses replace, so any fragment already in IdRes.content is removed first;
     * commitAllowingStateLoss lets the commit run even after state has been saved, at the cost of
     * the change possibly being lost on restore.
     */
    public void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(IdRes.content, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CFG_MOTION_INFO motionInfo = (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
        RegionInfo regionInfo = (RegionInfo) getIntent().getSerializableExtra("regionInfo");
        // Defaults to -1 when the Intent has no channel_id; the value is passed unchanged into the
        // fragment arguments.
        int channelId = getIntent().getIntExtra("channel_id", -1);
        currentFragment = DetectAreaFragment.newInstance(motionInfo, channelId, regionInfo, getIntent().getBooleanExtra("is_from_new_area_detect", false));
        addFragment(currentFragment);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        // The layout must contain IdRes.content, because addFragment places the fragment there.
        setContentView(LayoutRes.common_fragment_activity);

    }

    @Override
    public void onBackPressed() {
        // Null until initData has run.
        if(currentFragment != null){
            currentFragment.onBackPressed();
        }
    }
}
