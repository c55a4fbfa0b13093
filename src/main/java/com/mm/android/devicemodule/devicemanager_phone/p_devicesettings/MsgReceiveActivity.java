/*
 * Toggles message notification for a device. MsgReceivePresenter is created in initPresenter and
 * receives the launch intent in initData. Tapping the switch only asks the presenter to set the
 * opposite of the switch's current selected state. The switch's displayed state changes only when
 * the presenter calls setSwitchState.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SwitchPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SwitchView;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.MsgReceivePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class MsgReceiveActivity<T extends SwitchPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, SwitchView {

    private ImageView switchView;

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_msg_receive_layout);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new MsgReceivePresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(IdRes.title_center)).setText(StringRes.device_module_msg_notification);
        ImageView ivBack = (ImageView)findViewById(IdRes.title_left_image);
        ivBack.setOnClickListener(this);
        ivBack.setBackgroundResource(DrawableRes.title_btn_back);

        switchView = (ImageView) findViewById(IdRes.msg_receive_switch);
        switchView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.msg_receive_switch) {
            // The selected flag is read here but not flipped, so it keeps showing the old state
            // until setSwitchState is called.
            boolean isSelected = v.isSelected();
            mPresenter.setEnabled(!isSelected);
        }
    }

    @Override
    public void setSwitchState(boolean isEnabled) {
        // Selected means enabled; this is the only place the switch image's state is changed.
        switchView.setSelected(isEnabled);
    }
}
