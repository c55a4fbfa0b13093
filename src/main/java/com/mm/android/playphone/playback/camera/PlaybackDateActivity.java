package com.mm.android.playphone.playback.camera;

import androidx.fragment.app.FragmentTransaction;

import app.main.IdRes;
import app.main.LayoutRes;

import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

/**
 * Holds the date and record type picker; the picker sets this activity's result for the
 * playback screen that started it. The intent's "seria_param" bundle holds the picker's arguments.
 */
public class PlaybackDateActivity extends BaseMvpFragmentActivity {

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.play_file_activity);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(IdRes.content, PlaybackDateFragment.newInstance(getIntent().getBundleExtra("seria_param")));
        ft.commitAllowingStateLoss();
    }
}
