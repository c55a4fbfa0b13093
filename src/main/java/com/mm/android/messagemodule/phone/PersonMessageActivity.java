/*
 * Hosts PersonalMessageFragment under a title bar labelled with the personal message name. All
 * content comes from that fragment, and the back arrow only finishes the activity.
 */
package com.mm.android.messagemodule.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;

import com.mm.android.messagemodule.ui.activity.PersonalMessageFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

public class PersonMessageActivity extends BaseMvpFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.message_module_person_message_layout);
        TextView title = (TextView) findViewById(IdRes.title_center);
        title.setText(StringRes.personal_msg_name);

        View titleLeftBtn= findViewById(IdRes.title_left_image);
        titleLeftBtn.setBackgroundResource(DrawableRes.title_btn_back);
        titleLeftBtn.setVisibility(View.VISIBLE);
        titleLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each onCreate, including after recreation, puts a new fragment into message_layout in
        // place of any existing one. commitAllowingStateLoss lets the commit go through even after
        // state has been saved.
        FragmentManager fm = getSupportFragmentManager();
        PersonalMessageFragment fragment = new PersonalMessageFragment();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(IdRes.message_layout, fragment);
        transaction.commitAllowingStateLoss();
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
}
