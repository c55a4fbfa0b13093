/*
 * Shows a static help page for users who do not receive messages. onCreate sets the layout and
 * then wires the title bar, whose back arrow only closes the activity.
 */
package com.mm.android.messagemodule.phone;

import android.os.Bundle;
import android.view.View;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class MsgNotReceiverMoreHelpActivity extends BaseMvpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.message_module_activity_msg_not_receiver_more_help);
        initTitleBar();
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    /**
     * The shared title_left_image view gets the back drawable and is made visible. A click calls
     * finish, which returns to the screen that started this one.
     */
    private void initTitleBar() {
        View titleLeft = findViewById(IdRes.title_left_image);
        titleLeft.setBackgroundResource(DrawableRes.title_back_btn_s);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
