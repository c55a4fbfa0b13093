/*
 * Hosts a single file playback fragment. When the intent carries a "fileName" extra, the fragment
 * is built from that name; otherwise the "play_param" bundle becomes its arguments. The fragment
 * fills the content container at startup and again on each new intent, and the screen stays on
 * while the window is shown.
 */
package com.mm.android.playphone.pfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.main.IdRes;
import app.main.LayoutRes;

import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.LogUtil;

public class FilePlayActivity extends BaseMvpFragmentActivity {

    public void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(IdRes.content, fragment);
        // Commits even after state has been saved, so a swap made from onNewIntent is not
        // rejected. The transaction can then be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        Bundle playParam = getIntent().getBundleExtra("play_param");
        String fileName = getIntent().getStringExtra("fileName");
        Fragment fragment = null;
        if (fileName != null){
            fragment = FilePlayFragment.newInstance(fileName);
        } else {
            fragment = FilePlayFragment.newInstanceWithArguments(playParam);
        }
        showFragment(fragment);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.play_file_activity);
    }

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("FilePlayFragment", "onNewIntent is enter");
        // setIntent makes later getIntent calls return this intent rather than the starting one,
        // and the replace in showFragment then swaps out the previous fragment.
        setIntent(intent);
        Bundle playParam = getIntent().getBundleExtra("play_param");
        String fileName = getIntent().getStringExtra("fileName");
        Fragment fragment = null;
        if (fileName != null){
            fragment = FilePlayFragment.newInstance(fileName);
        } else {
            fragment = FilePlayFragment.newInstanceWithArguments(playParam);
        }
        showFragment(fragment);
    }
}
