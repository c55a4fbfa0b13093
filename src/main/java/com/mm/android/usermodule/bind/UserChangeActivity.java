/*
 * Host activity for the bind, change and export flow. It reads USER_VERIFICATION_TYPE from the
 * launch extras, strips its flag with CredentialChecker and puts the matching step fragment into
 * the comment container, passing all extras on as that fragment's arguments. The static starters
 * build those extras. Back presses pop fragment steps until one is left, then finish.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.util.credential.CredentialChecker;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.DisplayUtil;

public class UserChangeActivity extends BaseFragmentActivity {

    /**
     * Stripped types 2 and 3 start at step 1; 4, 6 and 8 jump straight to step 2; any other value,
     * including the default 0, also starts at step 1.
     */
    private Fragment createFragment(int userType) {
        switch (userType) {
            case 2:
            case 3:
                return UserChangeStep1Fragment.newInstance();
            case 4:
            case 6:
                return UserChangeStep2Fragment.newInstance();
            case 8:
                return UserChangeStep2Fragment.newInstance();
            default:
                return UserChangeStep1Fragment.newInstance();
        }
    }

    private void addFragment() {
        Fragment fragment = createFragment(
                        CredentialChecker.stripFlag(getIntent().getExtras().getInt("USER_VERIFICATION_TYPE", 0)));
        if (fragment == null)
            finish();
        else {
            // The fragment receives the whole extras bundle, so it sees the raw type with its flag
            // and any holder under USER_VERIFICATION_PARAMETER.
            fragment.setArguments(getIntent().getExtras());
            FragmentManager mgr = getSupportFragmentManager();
            FragmentTransaction t = mgr.beginTransaction();
            t.add(IdRes.comment, fragment);
            // The first fragment also goes on the back stack, which is why onBackPressed and the
            // fragments' back handling compare the count with 1.
            t.addToBackStack(null);
            t.commitAllowingStateLoss();
        }
    }

    /**
     * 启动该界面
     * @param activity          Activity
     * @param userType          用户类型
     * @param requestCode       requestCode for Activity
     */
    public static void startForResult(Activity activity, int userType, int requestCode) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        intent.putExtra("USER_VERIFICATION_TYPE", userType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动该界面，并附带信息
     *
     * @param activity          Activity
     * @param userType          用户类型
     * @param holder            请参考 UserChangeStep1Fragment
     * @param requestCode       requestCode for Activity
     */
    public static void startWithInfoForResult(Activity activity, int userType, UniAccountUniversalInfo holder, int requestCode) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", userType);
        // Step 1 reads this holder back under the same key to reject an unchanged account when the
        // type is 5.
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", holder);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动该界面
     * @param activity      Activity
     * @param userType      用户类型
     */
    public static void start(Activity activity, int userType) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", userType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Example: step 1 and then step 2 were added, so the count is 2 and a pop shows step 1
        // again. At count 1 the activity finishes rather than popping to an empty container.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.user_module_user_verification_activity);
        // On recreation the fragment manager restores the existing fragments, so adding again
        // would stack a duplicate step.
        if(savedInstanceState == null){
            addFragment();
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard is closed while the window still exists, before the base teardown.
        DisplayUtil.closeInputMethod(this);
        super.onDestroy();
    }
}
