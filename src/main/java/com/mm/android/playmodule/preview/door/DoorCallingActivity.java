/*
 * Hosts a door-calling screen driven by a "msg" string extra. Without the extra the activity
 * finishes. With it, the message is wrapped in a Bundle and a fragment from the play compatible
 * provider is placed in the content container. onNewIntent re-runs the same path, so a new message
 * swaps in a fresh fragment.
 */
package com.mm.android.playmodule.preview.door;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.main.IdRes;
import app.main.LayoutRes;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

public class DoorCallingActivity extends BaseMvpFragmentActivity {
    Fragment fragment;
    @Override
    protected void initPresenter(){
    }

    @Override
    protected void initData() {
        String msg = getIntent().getStringExtra("msg");
        // A missing "msg" closes the activity at once; no fragment is shown.
        if(msg == null)
        {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("msg",msg);
        showFragment(bundle);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.play_door_activity);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent must be replaced first, because initData reads its extras from getIntent().
        setIntent(intent);
        initData();
    }

    private void showFragment(Bundle bundle)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(fragment != null)
        {
            transaction.remove(fragment);
        }
        Fragment doorFragment = ProviderHub.getDmssPlayCompatibleProvider().getFragment(bundle);
        transaction.replace(IdRes.content, doorFragment);
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, at the cost that this change may not be restored.
        transaction.commitAllowingStateLoss();
    }
}
