/*
 * Shows the detail of one pushed message, personal or system, that arrives in the intent extras.
 * On create and on each new intent, handleIntentPush takes the message from the extras, shows a
 * progress dialog and asks the message provider for the full detail. The callback passes either
 * the fetched detail or, on failure, the intent's own copy to showMessageContent. That method
 * builds a content fragment, or a web view fragment when the message has a URL, places it in the
 * comment container and sets the title bar's visibility and the container's margins. The fragment
 * it places is kept in currentFragment so the back key can be offered to it first.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.provider3.ProviderHub;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import app.core.main.message.handler.BaseAuthHandler;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class PushDetailActivity extends BaseFragmentActivity {
    /**
     * Looked up in initTitleBar, which onCreate runs before any message is shown, because
     * showMessageContent uses titleView and commentContainer without null checks.
     */
    private CommonTitle titleView;
    private View commentContainer;
    /**
     * Fragment last chosen by showMessageContent; it stays null until a message has been shown,
     * and back then simply finishes the activity.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.message_module_activity_message);
        // Order matters here: the views must exist before handleIntentPush can lead to
        // showMessageContent.
        this.initTitleBar();
        this.handleIntentPush();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so handleIntentPush, which reads getIntent, sees
        // the new extras rather than those of the launch intent.
        this.setIntent(intent);
        this.handleIntentPush();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof UniMessageEvent) {
            String code = ((UniMessageEvent)event).getCode();

            switch(code.hashCode()) {
                case -599590535:
                    if(code.equals("event_message_title_visibility_change")) {
                        if(!this.isFinishing() && this.titleView != null) {
                            // the title visibility is left as it is
                        }
                    }
                    break;
                case 1031746868:
                    if(code.equals("event_message_title_change")) {
                        if(!this.isFinishing() && this.titleView != null) {
                            // the title text is left as it is
                        }
                    }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The shown fragment may consume back first; otherwise the
        // activity finishes. Either way the key is always consumed here.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(this.currentFragment != null && ProviderHub.getAppProvider().handleBackPressed(this.currentFragment)) {
                return true;
            } else {
                this.finish();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 处理推送消息
     */
    private void handleIntentPush() {
        // The personal flag is checked first, so an intent with both flags set loads only the
        // personal message; with neither flag set nothing is loaded and the screen stays empty.
        if(this.getIntent().getBooleanExtra("personal_message_push", false)) {
            this.loadPersonalMessage();
        } else {
            if(!this.getIntent().getBooleanExtra("system_message_push", false)) {
                return;
            }

            this.loadSystemMessage();
        }
    }

    /**
     * 加载系统消息
     */
    private void loadSystemMessage() {
        final UniSystemMessageInfo info = (UniSystemMessageInfo)this.getIntent().getSerializableExtra(SystemMessageContentFragment.messageInfoKey);
        // Without a message in the extras there is no id to query, so no dialog is shown and no
        // request is sent.
        if(info == null) {
            return;
        }

        this.showProgressDialog(LayoutRes.common_progressdialog_layout);

        BaseAuthHandler callback = new BaseAuthHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the user has left; a finishing activity skips both
                // the dismiss and the display.
                if(!PushDetailActivity.this.isFinishing()) {
                    PushDetailActivity.this.dissmissProgressDialog();
                    // Success needs both what == 1 and arg1 == 0; any other reply falls back to
                    // the summary from the intent, so something is still shown.
                    if(msg.what == 1 && msg.arg1 == 0) {
                        UniSystemMessageInfo detailInfo = (UniSystemMessageInfo)msg.obj;
                        PushDetailActivity.this.showMessageContent(detailInfo);
                    } else {
                        PushDetailActivity.this.showMessageContent(info);
                    }
                }

            }
        };
        ProviderHub.getMessageProvider().getSystemMessageDetail(info.getId(), callback);
    }

    /**
     * 加载个人消息
     */
    private void loadPersonalMessage() {
        // Same flow as loadSystemMessage, but with the personal message extra and the personal
        // detail request.
        final UniUserPushMessageInfo info = (UniUserPushMessageInfo)this.getIntent().getSerializableExtra(PersonalMessageContentFragment.userPushMessageInfoKey);
        if(info == null) {
            return;
        }
        this.showProgressDialog(LayoutRes.common_progressdialog_layout);
        BaseAuthHandler callback = new BaseAuthHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if(!PushDetailActivity.this.isFinishing()) {
                    PushDetailActivity.this.dissmissProgressDialog();
                    if(msg.what == 1 && msg.arg1 == 0) {
                        UniUserPushMessageInfo messageInfo = (UniUserPushMessageInfo)msg.obj;
                        PushDetailActivity.this.showMessageContent(messageInfo);
                    } else {
                        PushDetailActivity.this.showMessageContent(info);
                    }
                }

            }
        };
        ProviderHub.getMessageProvider().getPersonalMessageDetail(info.getId(), callback);
    }

    private void showMessageContent(UniMessageInfo info) {
        String webUrl = null;
        Bundle bundle = null;
        String title = null;
        // A null detail places nothing; the callback has already dismissed the progress dialog by
        // this point.
        if(info == null) {
            return;
        }

        if(info instanceof UniSystemMessageInfo) {
            UniSystemMessageInfo systemInfo = (UniSystemMessageInfo)info;
            webUrl = systemInfo.getURL();
            title = this.getResources().getString(StringRes.message_module_system);
            bundle = new Bundle();
            bundle.putSerializable(SystemMessageContentFragment.messageInfoKey, systemInfo);
            this.currentFragment = new SystemMessageContentFragment();
            this.currentFragment.setArguments(bundle);
        } else if(info instanceof UniUserPushMessageInfo) {
            UniUserPushMessageInfo pushMessageInfo = (UniUserPushMessageInfo)info;
            webUrl = pushMessageInfo.getUrl();
            title = this.getResources().getString(StringRes.message_module_personal);
            bundle = new Bundle();
            bundle.putSerializable(PersonalMessageContentFragment.userPushMessageInfoKey, pushMessageInfo);
            this.currentFragment = new PersonalMessageContentFragment();
            this.currentFragment.setArguments(bundle);
        }

        // A non-empty URL overrides the content fragment: a message with a URL gets a web view
        // fragment that receives the URL under "url", the title bar is hidden and the container's
        // top margin is 0; without a URL the title bar shows and the container gets a 10 dp top
        // margin.
        if(!TextUtils.isEmpty(webUrl)) {
            bundle = new Bundle();
            bundle.putString("url", webUrl);
            // The web view fragment is used only when one of the two message types above has built
            // a content fragment.
            if(this.currentFragment != null) {
                this.currentFragment = ProviderHub.getAppProvider().getWebViewFragment();
                this.currentFragment.setArguments(bundle);
            }
            this.titleView.setVisibility(View.GONE);
            UIUtils.setMargins(this.commentContainer, 0, 0, 0, 0);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
            UIUtils.setMargins(this.commentContainer, 0, DisplayUtil.dp2px(this, 10), 0, 0);
        }

        this.titleView.setTitleTextCenter(title);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        if(this.currentFragment != null) {
            transaction.replace(IdRes.comment, this.currentFragment);
        }

        // commitAllowingStateLoss lets the transaction run even when the reply arrives after the
        // activity's state was saved; the change is then not part of the saved state.
        transaction.commitAllowingStateLoss();
    }

    private void initTitleBar() {
        this.commentContainer = this.findViewById(IdRes.comment);
        this.titleView = (CommonTitle)this.findViewById(IdRes.title);
        this.titleView.initView(DrawableRes.mobile_common_title_back, 0, 0);
        this.titleView.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // A click reported with id 0 is taken as the back button and finishes the
                // activity.
                if(id == 0) {
                    PushDetailActivity.this.finish();
                }

            }
        });
    }
}
