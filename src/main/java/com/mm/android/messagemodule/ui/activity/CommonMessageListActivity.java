/*
 * Hosts one message-list fragment chosen from boolean intent extras, and titles the screen to
 * match. When a login result with codes 10086 and 10087 arrives, the activity rewrites its own
 * intent flags from the no-login variant to the logged-in one and rebuilds the fragment. Result
 * 10089 is passed back to the caller and the activity closes.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

public class CommonMessageListActivity extends BaseFragmentActivity {

    private BaseFragment currentFragment;

    private CommonTitle titleBar;

    private void showFragment() {
        // The extras are checked in order and the first true flag wins. If none match, no fragment
        // is added and the default title stays.
        String title = null;
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getBooleanExtra("system_message", false)) {
            currentFragment = new SystemMessageFragment();
            title = getResources().getString(StringRes.message_module_system);
        } else if (getIntent().getBooleanExtra("personal_message", false)) {
            currentFragment = new PersonalMessageFragment();
            title = getResources().getString(StringRes.message_module_personal);
        } else if (getIntent().getBooleanExtra("personal_no_login_message", false)) {
            currentFragment = new PersonalMessageNologinFragment();
            title = getResources().getString(StringRes.message_module_personal);
        } else if (getIntent().getBooleanExtra("video_message", false)) {
            currentFragment = new PushVideoMessageFragment();
            title = getResources().getString(StringRes.message_message_videomsg);
        } else if (getIntent().getBooleanExtra("videomsg_no_login_message", false)) {
            currentFragment = new PersonalMessageNologinFragment();
            title = getResources().getString(StringRes.message_message_videomsg);
        }

        if (currentFragment == null) {
            return;
        }
        // All extras of the intent are passed on as the fragment's arguments.
        currentFragment.setArguments(getIntent().getExtras());

        titleBar.setTitleTextCenter(title);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Replace swaps out any earlier fragment instead of stacking a new one. Allowing state
        // loss avoids an exception if the commit happens after state has been saved, for example
        // from `onActivityResult`.
        transaction.replace(IdRes.comment, currentFragment);
        transaction.commitAllowingStateLoss();
    }

    private void initTitle() {
        titleBar = (CommonTitle) findViewById(IdRes.title);
        // This default title stays until `showFragment` sets the fragment's title.
        titleBar.initView(DrawableRes.mobile_common_title_back, 0, StringRes.message_module_system);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == 0) {
                    finish();
                }
            }
        });
    }

    private void initViews() {
        initTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10086 && resultCode == 10087) {
            // The changed flags steer `showFragment` to the logged-in fragment. The refresh event
            // is posted only when one of the two no-login modes was active.
            if (getIntent().getBooleanExtra("personal_no_login_message", false)) {
                getIntent().putExtra("personal_message", true);
                getIntent().putExtra("personal_no_login_message", false);
                showFragment();
                EventBus.getDefault().post(new UniMessageEvent("event_message_push_center_refresh"));
            } else if (getIntent().getBooleanExtra("videomsg_no_login_message", false)) {
                getIntent().putExtra("video_message", true);
                getIntent().putExtra("videomsg_no_login_message", false);
                showFragment();
                EventBus.getDefault().post(new UniMessageEvent("event_message_push_center_refresh"));
            }
        } else if (resultCode == 10089) {
            setResult(10089);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.message_module_activity_message);
        // `initViews` must run first, because `showFragment` writes to `titleBar`.
        initViews();
        showFragment();
    }
}
