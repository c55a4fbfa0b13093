/*
 * Lists the door-access alarm types through PushDoorAccessAdapter. The presenter reads the intent
 * and hands the list to showDoorAccess. Leaving by the title back image or the back key submits
 * the adapter's data through loadDoorAccess when adapter.isClicked() is true, and otherwise just
 * closes the screen. The save result arrives as MessageCenterEvent codes, and each result code
 * shows a toast and closes the screen.
 */
package com.mm.android.messagemodule.phone;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.message.center.presenter.DoorAlarmTypePresenter;
import app.message.contract.DoorAccessPresenter;
import app.message.contract.DoorAccessView;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import app.core.main.message.adapter.PushDoorAccessAdapter;

import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mm.db.PushDoorAccessInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

/**
 * 描述：门禁告警管理的activity，用于设定门禁告警类型
 */
public class PushDoorAccessConfigActivity<T extends DoorAccessPresenter> extends BaseMvpActivity<T> implements DoorAccessView, View.OnClickListener {

    private TextView titleText;
    private ListView alarmList;
    private PushDoorAccessAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.message_module_push_door_access_config_layout);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DoorAlarmTypePresenter(PushDoorAccessConfigActivity.this, this);
    }

    @Override
    protected void initView() {
        titleText = (TextView)findViewById(IdRes.title_center);
        ImageView leftImg = (ImageView)findViewById(IdRes.title_left_image);
        leftImg.setBackgroundResource(DrawableRes.title_btn_back);
        leftImg.setOnClickListener(this);
        alarmList = (ListView)findViewById(IdRes.alarm_type_list);
    }

    @Override
    protected void initData() {
        // The adapter is created before dispatchIntentData so that a showDoorAccess callback finds
        // it.
        adapter = new PushDoorAccessAdapter(this, LayoutRes.message_module_push_door_access_config_item);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.title_left_image) {
            // When loadDoorAccess is called the screen stays open. It closes later in
            // onMessageEvent, once a success or failure code arrives.
            if (adapter.isClicked()) {
                mPresenter.loadDoorAccess(adapter.getData());
            } else {
                finish();
            }
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof MessageCenterEvent) {
            // On success, refreshDoorAccess runs before finish. On failure, only the dialog is
            // hidden and the toast shown before finish. Both pass 20000 as the toast's second
            // argument.
            if ("message_dooraccess_subscribe_success".equals(event.getCode())) {
                hideProgressDialog();
                showToastInfo(StringRes.emap_save_success, 20000);
                mPresenter.refreshDoorAccess();
                finish();
            }
            else if ("message_dooraccess_subscribe_failed".equals(event.getCode())) {
                hideProgressDialog();
                showToastInfo(StringRes.emap_save_failed, 20000);
                finish();
            }
        }
    }

    @Override
    public void showDoorAccess(List<PushDoorAccessInfo> doorAccessInfoList) {
        // The adapter is set on the list again each time, so the ListView is rebuilt around the
        // new data.
        adapter.setData(doorAccessInfoList);
        alarmList.setAdapter(adapter);
    }

    @Override
    public void showDoorError(String errorMsg) {
        // Errors are shown in the title bar, not in the list.
        titleText.setText(errorMsg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same rule as the title back image. Returning true consumes the key, so the
        // activity stays open until the save result arrives. Any other case gets the default key
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && adapter.isClicked()){
            mPresenter.loadDoorAccess(adapter.getData());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
