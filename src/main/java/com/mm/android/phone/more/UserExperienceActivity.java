/*
 * Shows one checkbox for an opt-in flag. initData reads the starting value through SettingsPrefs,
 * and each click writes the new value to the "dss_config" preferences and updates the checkbox.
 * Turning the flag on needs confirmation in a dialog, while turning it off happens at once.
 */
package com.mm.android.phone.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.SettingsPrefs;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

public class UserExperienceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Mirrors the stored flag and decides which way the next click goes.
     */
    private boolean userExperienceEnabled = false;
    private ImageView checkbox;

    private void initTitleBar() {
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(this);

        ((TextView) findViewById(R.id.title_center)).setText(com.mm.android.mobilecommon.R.string.user_experience);
    }

    private void initCheckbox() {
        checkbox = (ImageView) findViewById(R.id.user_experience_checkbox);
        checkbox.setOnClickListener(UserExperienceActivity.this);
        checkbox.setSelected(userExperienceEnabled);
    }

    private void setUserExperienceEnabled(boolean enable) {
        // commit() writes synchronously, so the stored value is already updated when the checkbox
        // changes.
        SharedPreferences pref = getSharedPreferences("dss_config", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = pref.edit();
        // initData reads the flag through SettingsPrefs rather than from this file directly, so
        // both have to agree on the file and key for the checkbox to start in the stored state.
        prefEditor.putBoolean("flurryEnable", enable);
        prefEditor.commit();
        checkbox.setSelected(enable);
        userExperienceEnabled = enable;
    }

    private void initData() {
        userExperienceEnabled = SettingsPrefs.isFlurryEnabled(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_experience_layout);
        // initData must run before initCheckbox, which draws the checkbox from the loaded flag.
        initData();
        initTitleBar();
        initCheckbox();
    }

    private void exitWithTransition() {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.user_experience_checkbox:
                // Enabling goes through a confirm dialog whose cancel button changes nothing;
                // disabling flips the flag immediately.
                if (!userExperienceEnabled) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                    builder.setMessage(com.mm.android.mobilecommon.R.string.user_experience_alert);
                    builder.setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel, null);
                    builder.setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Negates the field as it stands when the button is pressed.
                            setUserExperienceEnabled(!userExperienceEnabled);
                        }
                    });
                    builder.show();
                } else {
                    setUserExperienceEnabled(!userExperienceEnabled);
                }
                break;
            case R.id.title_left_image:
                exitWithTransition();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key uses the same exit animation as the title back button and consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithTransition();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
