/*
 * Hosts the registration verification flow. The static starters put the verification type, and
 * optionally an account to prefill, into the Intent. onCreate loads the layout and sets up the app
 * provider; on a fresh start it also adds the step-one fragment with those extras plus the stored
 * country. Fragments stack in the IdRes.comment container, so back presses pop them until one
 * entry is left. A country-list result with request code 1 is rebroadcast as a SelectCountryEvent
 * for the subscribed fragment.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.provider3.ProviderHub;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.account.SelectCountryEvent;
import com.mm.android.mobilecommon.utils.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

public class UserVerificationActivity extends BaseFragmentActivity{

    /**
     * The caller gets the outcome in its own onActivityResult under requestCode; the step-one
     * fragment reads the account extra to fill its account field.
     */
    public static void startWithAccount(Activity mActivity, int verificationType, String account, int requestCode) {
        Intent intent = new Intent(mActivity, UserVerificationActivity.class);
        intent.putExtra("USER_VERIFICATION_TYPE", verificationType);
        intent.putExtra("USER_VERIFICATION_ACCOUNT", account);
        mActivity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity mActivity, int verificationType, int requestCode) {
        Intent intent = new Intent(mActivity, UserVerificationActivity.class);
        intent.putExtra("USER_VERIFICATION_TYPE", verificationType);

        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 1 and RESULT_OK are forwarded, and data is read without a
        // null check, so such a result must carry an Intent.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String countryName = data.getStringExtra("ACCOUNT_COUNTRY");
                String countryCode = data.getStringExtra("ACCOUNT_COUNTRY_CODE");
                EventBus.getDefault().post(new SelectCountryEvent(countryName, countryCode));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first fragment is itself on the back stack, so a count of 1 means only step one is
        // showing, and the activity finishes instead of leaving an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.user_module_user_verification_activity);
        ProviderHub.getAppProvider().initAppProvider();
        // After recreation the fragment manager restores the existing fragments, so adding again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            showVerificationFragment();
        }
    }

    private void showVerificationFragment() {
        Fragment fragment = UserVerificationStep1Fragment.newInstance();
        // Reuses the Intent's extras as the fragment arguments, so they carry
        // USER_VERIFICATION_TYPE and any USER_VERIFICATION_ACCOUNT; the country goes under the key
        // that later steps read.
        Bundle args = getIntent().getExtras();
        args.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", ProviderHub.getAppProvider().getCountry(this));

        fragment.setArguments(args);

        if (fragment == null) {
            finish();
            return;
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(IdRes.comment, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard before the window goes away.
        DisplayUtil.closeInputMethod(this);
        super.onDestroy();
    }
}
