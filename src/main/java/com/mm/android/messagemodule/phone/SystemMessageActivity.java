/*
 * Shows the system message list in a fragment with a title bar whose back button closes the
 * screen. initLayout sets the layout that holds both the message_layout container and the title
 * views, which initData and initView then look up.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;

import com.mm.android.messagemodule.ui.activity.SystemMessageFragment;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

public class SystemMessageActivity extends BaseMvpFragmentActivity {

    @Override
    protected void initLayout() {
        this.setContentView(LayoutRes.message_module_person_message_layout);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // The fragment is added with replace, so any fragment already in message_layout is swapped
        // out rather than stacked.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment _fragment = new SystemMessageFragment();
        transaction.replace(IdRes.message_layout, _fragment);
        // This commit is allowed even after the activity's state was saved; in that case the
        // change may be lost if the state is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        TextView centerText = (TextView) this.findViewById(IdRes.title_center);
        centerText.setText(StringRes.system_msg_name);

        View returnMainViewBtn = this.findViewById(IdRes.title_left_image);
        returnMainViewBtn.setBackgroundResource(DrawableRes.title_btn_back);
        returnMainViewBtn.setVisibility(View.VISIBLE);
        returnMainViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
