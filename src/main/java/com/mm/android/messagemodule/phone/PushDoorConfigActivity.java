/*
 * Door-alarm push setting screen, with an enable switch, a save button and a time-section row. The
 * presenter gets the intent, then reload fills the screen through NotificationView callbacks. Save
 * passes the switch state to setEnabled. Subscribe and cancel results come back as
 * MessageCenterEvent codes and are forwarded to handleAction. showSettings closes the screen.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.message.center.presenter.DoorPushSchedulePresenter;
import app.message.contract.NotificationPresenter;
import app.message.contract.NotificationView;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;

import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

/**
 * 描述：消息管理中的门告警
 */
public class PushDoorConfigActivity<T extends NotificationPresenter> extends BaseMvpFragmentActivity<T> implements View.OnClickListener, NotificationView {

    private TextView titleText;
    private TextView saveButton;
    private ImageView enableImg;
    private TextView deviceNameText;
    private View timeSectionLayout;
    private TextView timeSectionValue;

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.message_module_push_door_config_layout);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DoorPushSchedulePresenter(PushDoorConfigActivity.this, this);
    }

    @Override
    protected void initView() {
        titleText = (TextView)findViewById(IdRes.title_center);
        ImageView leftImg = (ImageView)findViewById(IdRes.title_left_image);
        leftImg.setBackgroundResource(DrawableRes.title_btn_back);
        leftImg.setOnClickListener(this);
        saveButton = (TextView)findViewById(IdRes.title_right_text);
        saveButton.setText(StringRes.common_save);
        // The save button stays hidden until the switch is turned on, either by a tap or by
        // setEnabledState(true).
        saveButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(this);
        deviceNameText = (TextView)findViewById(IdRes.push_config_device_name);
        enableImg = (ImageView)findViewById(IdRes.push_config_enable_img);
        enableImg.setOnClickListener(this);
        timeSectionLayout = findViewById(IdRes.time_section_layout);
        timeSectionLayout.setOnClickListener(this);
        timeSectionValue = (TextView)findViewById(IdRes.time_section_value);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // reload is called only after dispatchIntentData has been given the intent.
        mPresenter.reload();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.title_right_text) {
            // Every path that changes the switch changes the save button with it, so save is only
            // visible while enableImg is selected. This therefore passes true.
            mPresenter.setEnabled(enableImg.isSelected());
        } else if (id == IdRes.push_config_enable_img) {
            // Turning the switch on is always allowed, and the time row appears only if
            // isSupported returns true. Turning it off happens only when isPlaying returns true;
            // otherwise the tap is ignored.
            if (!enableImg.isSelected()) {
                enableImg.setSelected(true);
                saveButton.setVisibility(View.VISIBLE);
                if(mPresenter.isSupported()){
                    showCount(View.VISIBLE);
                }
            } else if (mPresenter.isPlaying()) {
                enableImg.setSelected(false);
                saveButton.setVisibility(View.GONE);
                showCount(View.GONE);
            }
        } else if (id == IdRes.time_section_layout) {
            // Tapping the time-section row calls clearAll on the presenter.
            mPresenter.clearAll();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof MessageCenterEvent) {
            // Only these four codes are forwarded, together with the event's bundle. Any other
            // code is ignored.
            if("message_subscribe_success".equals(event.getCode())||
                    "message_subscribe_failed".equals(event.getCode())||
                    "message_cancel_subscribe_failed".equals(event.
                            getCode())||"message_cancel_subscribe_success".equals(event.getCode())) {
                mPresenter.handleAction(event.getCode(), ((MessageCenterEvent) event).getBundle());
            }
        }
    }

    @Override
    public void showHint(String hint) {
        // The same hint text goes to both the title and the device-name field.
        titleText.setText(hint);
        deviceNameText.setText(hint);
    }

    @Override
    public void setEnabledState(boolean isEnabled) {
        enableImg.setSelected(isEnabled);
        // Keeps the save button's visibility matched to the switch, the rule the save click
        // depends on.
        saveButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCount(int visibility) {
        timeSectionLayout.setVisibility(visibility);
    }

    @Override
    public void showError(String errorMsg) {
        // Error text is shown in the time-section value field.
        timeSectionValue.setText(errorMsg);
    }

    @Override
    public void showSettings() {
        // showSettings simply closes the screen.
        finish();
    }
}
