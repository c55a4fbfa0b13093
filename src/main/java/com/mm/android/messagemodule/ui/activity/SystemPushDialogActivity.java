package com.mm.android.messagemodule.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import message.alarm.AlarmMessageHelper;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.PreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Dialog-style screen for one pushed system message. Tapping the icon or the content opens the
 * message and clears its unread state. The close button only finishes.
 */
public class SystemPushDialogActivity extends Activity {
    /**
     * Intent extra key under which the UniSystemMessageInfo must be passed as a Serializable.
     */
    public static String messageInfoExtraKey = "uniSystemMessageInfo";
    private TextView titleView;
    private UniSystemMessageInfo messageInfo;
    private RelativeLayout iconLayout;
    private LinearLayout contentLayout;
    /**
     * Shared by the icon area and the content area, so both react the same way.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (messageInfo != null) {
                // The message's id is recorded for the system message type and the unread mark is
                // cleared before the event is posted, so listeners see the updated state.
                AlarmMessageHelper.saveLastMessageTime(UniMessageInfo.MsgType.SystemMessage.name(), messageInfo.getId(), SystemPushDialogActivity.this);
                AlarmMessageHelper.unmarkMsgType(UniMessageInfo.MsgType.SystemMessage);
                EventBus.getDefault().post(new UniMessageEvent("event_message_pushcenter_unread_change"));
                Intent detailActIntent = new Intent();
                // An empty URL opens the detail screen. Otherwise the URL goes to the web view
                // under the "url" key.
                if (TextUtils.isEmpty(messageInfo.getURL())) {
                    detailActIntent.setClass(SystemPushDialogActivity.this, DetailActivity.class);
                    detailActIntent.putExtra("system_message_detail", true);
                    detailActIntent.putExtra(SystemMessageContentFragment.messageInfoKey, messageInfo);
                    startActivity(detailActIntent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", messageInfo.getURL());
                    ProviderHub.getAppProvider().openWebView(SystemPushDialogActivity.this, bundle);
                }
            }
            // The dialog closes on every tap, even when no message was passed in.
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.message_module_dialog_system_push);
        titleView = (TextView) findViewById(IdRes.system_push_title);
        ((ImageButton) findViewById(IdRes.system_push_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iconLayout = (RelativeLayout) findViewById(IdRes.icon_layout);
        contentLayout = (LinearLayout) findViewById(IdRes.system_push_content_ll);
        iconLayout.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
        showMessageInfo();
    }

    /**
     * Delivered on the main thread. Only the hide-system-dialog code closes the screen, and every
     * other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof UniMessageEvent) {
            if ("event_message_hide_system_message_dialog".equals(event.getCode())) {
                finish();
            }
        }
    }

    private void showMessageInfo() {
        if (getIntent() != null) {
            // With the extra absent, the field stays null: the title is not set and nothing is
            // stored.
            messageInfo = (UniSystemMessageInfo) getIntent().getSerializableExtra(messageInfoExtraKey);
            UniSystemMessageInfo messageInfo = this.messageInfo;
            if (messageInfo != null) {
                titleView.setText(messageInfo.getTitle());
                PreferencesHelper preferencesHelper = PreferencesHelper.getInstance(this);
                // The id is stored as soon as the dialog is shown, before the user taps anything.
                preferencesHelper.set("message_module_last_show_system_dialog_message_id", this.messageInfo.getId());
            }
        }
    }
}
