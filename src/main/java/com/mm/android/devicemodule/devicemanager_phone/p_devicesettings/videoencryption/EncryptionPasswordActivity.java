/*
 * Hosts one of three password fragments in a frame layout. The choice comes from the intent's
 * password_type extra, matched against the names of DevManagerConstantHelper.PasswordType:
 * SettingPassword, ModifyPassword or ForgetPassword. The chosen fragment gets the intent extras as
 * arguments and is added to the back stack. The back key pops only when more than one entry
 * exists; otherwise it finishes the activity.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;

import com.mm.android.devicemodule.devicemanager_base.helper.DevManagerConstantHelper;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class EncryptionPasswordActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_base_frame_layout);
        this.addPasswordFragment();
    }

    private void addPasswordFragment() {
        // With no intent, or a type that matches none of the three names, nothing is added and the
        // frame stays empty.
        if (this.getIntent() == null) {
            return;
        }

        Fragment fragment = null;
        if (DevManagerConstantHelper.PasswordType.SettingPassword.name().equals(this.getIntent().getStringExtra("password_type"))) {
            fragment = new EncryptionSettingPwdFragment();
        } else if (DevManagerConstantHelper.PasswordType.ModifyPassword.name().equals(this.getIntent().getStringExtra("password_type"))) {
            fragment = new EncryptionModifyPasswordFragment();
        } else if (DevManagerConstantHelper.PasswordType.ForgetPassword.name().equals(this.getIntent().getStringExtra("password_type"))) {
            fragment = new EncryptionForgetPasswordFragment();
        }

        if (fragment == null) {
            return;
        }
        // The extras become the fragment's arguments, which the modify fragment reads in
        // onCreateView.
        fragment.setArguments(getIntent().getExtras());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(IdRes.comment, fragment);
        ft.addToBackStack(null);
        // Commits even after the activity's state is saved, so the transaction can be lost if the
        // activity is recreated.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            // With only the one fragment added here, count is 1, so back finishes the activity
            // instead of popping to an empty frame.
            if (count > 1) {
                fragmentManager.popBackStack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
