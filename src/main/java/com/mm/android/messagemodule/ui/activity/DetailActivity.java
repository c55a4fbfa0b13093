/*
 * Shows the detail screen for one message, choosing among system, personal (detail or push) and
 * general alarm messages by boolean intent extras. For system and personal messages it sets the
 * title, asks the message provider for the detail by id behind a progress dialog, and, on a
 * successful reply, writes the loaded object back into the intent before building the fragment.
 * General messages skip the request and build the fragment at once. The intent is the shared
 * state: each fragment gets its extras as arguments, and onNewIntent swaps it and reruns the whole
 * flow.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.anim.ColorRes;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import app.core.main.message.handler.BaseAuthHandler;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DetailActivity extends BaseFragmentActivity {
    private CommonTitle commonTitle;
    /**
     * Holds the fragment most recently built by showContentFragment; each call assigns a new
     * instance.
     */
    private BaseFragment contentFragment;

    /**
     * Flags are tested in a fixed order, so if several are set the system branch wins, then
     * personal, then general. If no flag is set, nothing is requested or shown.
     */
    private void requestDetail() {
        BaseAuthHandler authHandler = new BaseAuthHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply arrives asynchronously, so a closing activity ignores it instead of
                // touching dialogs or fragments.
                if (DetailActivity.this.isFinishing()) {
                    return;
                }
                // The dialog is dismissed before any branching, so it closes on failure replies
                // too.
                DetailActivity.this.dissmissProgressDialog();
                // On success, replace the passed message with the freshly loaded detail
                if (msg.what == 1) {
                    // Only what 1 with arg1 0 counts as success; any other reply leaves the
                    // originally passed message in the intent.
                    if (msg.arg1 == 0) {
                        if (getIntent().getBooleanExtra("system_message_detail", false)) {
                            UniSystemMessageInfo messageInfo = (UniSystemMessageInfo) msg.obj;
                            // Overwriting the extra matters because showContentFragment copies the
                            // intent extras into the fragment's arguments.
                            getIntent().putExtra(SystemMessageContentFragment.messageInfoKey, messageInfo);
                        } else if (getIntent().getBooleanExtra("personal_message_detail", false) || getIntent().getBooleanExtra("personal_message_push", false)) {
                            UniUserPushMessageInfo messageInfo = (UniUserPushMessageInfo) msg.obj;
                            getIntent().putExtra(PersonalMessageContentFragment.userPushMessageInfoKey, messageInfo);
                        }
                    }
                }
                // Runs on failure as well, so the user still sees the message that was passed in.
                showContentFragment();
            }
        };
        if (getIntent().getBooleanExtra("system_message_detail", false)) {
            commonTitle.setTitleTextCenter(getResources().getString(StringRes.message_module_system));
            UniSystemMessageInfo systemMessageInfo = (UniSystemMessageInfo) getIntent().getSerializableExtra(SystemMessageContentFragment.messageInfoKey);
            // Without the message extra the method returns after setting the title, with no
            // request, dialog or fragment.
            if (systemMessageInfo == null) {
                return;
            }
            ProviderHub.getMessageProvider().getSystemMessageDetail(systemMessageInfo.getId(), authHandler);
            showProgressDialog(LayoutRes.common_progressdialog_layout);
        } else if (getIntent().getBooleanExtra("personal_message_detail", false) || getIntent().getBooleanExtra("personal_message_push", false)) {
            commonTitle.setTitleTextCenter(getResources().getString(StringRes.personal_msg_name));
            UniUserPushMessageInfo userPushMessageInfo = (UniUserPushMessageInfo) getIntent().getSerializableExtra(PersonalMessageContentFragment.userPushMessageInfoKey);
            if (userPushMessageInfo == null) {
                return;
            }
            ProviderHub.getMessageProvider().getPersonalMessageDetail(userPushMessageInfo.getId(), authHandler);
            showProgressDialog(LayoutRes.common_progressdialog_layout);
        } else if (getIntent().getBooleanExtra("general_message_detail", false)) {
            UniAlarmMessageInfo messageInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
            if (messageInfo == null) {
                return;
            }
            commonTitle.setTitleTextCenter(messageInfo.getName());
            showContentFragment();
        }
    }


    private void showContentFragment() {
        if (getIntent() == null) {
            return;
        }
        // Uses the same flag order as requestDetail, so the fragment type matches the data written
        // into the intent.
        if (getIntent().getBooleanExtra("system_message_detail", false)) {
            contentFragment = new SystemMessageContentFragment();
            contentFragment.setArguments(getIntent().getExtras());
        } else if (getIntent().getBooleanExtra("personal_message_detail", false) || getIntent().getBooleanExtra("personal_message_push", false)) {
            contentFragment = new PersonalMessageContentFragment();
            contentFragment.setArguments(getIntent().getExtras());
        } else if (getIntent().getBooleanExtra("general_message_detail", false)) {
            UniAlarmMessageInfo messageInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
            // The alarm type string picks the fragment: for example "pm2.5Abnormal" or the
            // vocAbnormal name selects AD2MessageContentFragment, while a type such as alkElec
            // falls to GeneralMessageContentFragment.
            if (TextUtils.equals(messageInfo.getAlarmMessageType(), "pm2.5Abnormal") || TextUtils.equals(messageInfo.getAlarmMessageType(), UniAlarmMessageType.vocAbnormal.toString())) {
                contentFragment = new AD2MessageContentFragment();
                contentFragment.setArguments(getIntent().getExtras());
            } else {
                contentFragment = new GeneralMessageContentFragment();
                contentFragment.setArguments(getIntent().getExtras());
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // This uses replace, so each call swaps out any fragment already in the container.
        fragmentTransaction.replace(IdRes.comment, contentFragment);
        // Allowing state loss lets the commit run even if the asynchronous reply lands after the
        // activity saved its state; such a transaction may then be missing after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Must run before requestDetail, which sets the centre text on commonTitle.
     */
    private void initTitle() {
        commonTitle = (CommonTitle) findViewById(IdRes.title);
        commonTitle.initView(DrawableRes.mobile_common_title_back, 0, StringRes.message_message_title);
        commonTitle.setBackgroundResource(ColorRes.color_common_all_nav_bg);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                // Position 0 closes the screen; other positions are ignored.
                if (position == 0) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle looks up the title view.
        setContentView(LayoutRes.message_module_activity_message);
        initTitle();
        requestDetail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes the handler, requestDetail and showContentFragment read the
        // new extras instead of the first intent's.
        setIntent(intent);
        requestDetail();
    }

}
