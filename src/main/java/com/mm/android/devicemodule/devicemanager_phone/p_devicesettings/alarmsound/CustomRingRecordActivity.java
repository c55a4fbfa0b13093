/*
 * Hosts the custom ring recording flow in the IdRes.comment container. onCreate adds the record
 * fragment with the launch extras only on a fresh start, because after recreation the fragment
 * manager restores its fragments. Back pops the fragment stack while more than one entry exists,
 * unless the top fragment handles back itself. When one entry is left, the activity finishes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class CustomRingRecordActivity extends BaseFragmentActivity
{
    @Override
    public void onBackPressed() {
        // The first fragment is also on the back stack, so a count of 1 means only the record
        // screen is left. Popping it would leave an empty container, so the activity finishes
        // instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1)
        {
            if (getSupportFragmentManager().findFragmentById(IdRes.comment) != null
                    && !((BaseFragment) getSupportFragmentManager().findFragmentById(IdRes.comment)).onBackPressed())
            {

                getSupportFragmentManager().popBackStack();
            }

        }
        else
        {
            finish();
        }
    }

    private void addRecordFragment()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment recordFragment = CustomRingRecordFragment.newInstance(getIntent().getExtras());
        transaction.add(IdRes.comment, recordFragment);
        transaction.addToBackStack(null);
        // Allowing state loss lets the add go through even if the state was already saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_add_ringtone);


        if (savedInstanceState == null) {
            addRecordFragment();
        }
    }
}
