package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * The account cancellation screen (route /UserModule/activity/AccountCancellationActivity): hosts
 * AccountCancellationFragment in IdRes.comment, where it puts CancellationFailedFragment in turn.
 * Closes once the verification screen that the fragment opens (request 33) has cancelled the account.
 */
public class AccountCancellationActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.user_module_user_verification_activity);
        if (savedInstanceState == null) {
            // On the back stack, as the fragment's back button counts its own entry.
            getSupportFragmentManager().beginTransaction()
                    .add(IdRes.comment, AccountCancellationFragment.newInstance())
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
