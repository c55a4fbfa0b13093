/*
 * White-light settings screen: it shows whether the light is on and its brightness level, and
 * opens WhitelightValueActivity to change the level. initPresenter builds a WhiteLightPresenter
 * with this activity as its PlayView, and initData passes it the intent first, then calls
 * clearStatus and refreshStatus. The PlayView overrides drive the UI under unrelated names:
 * setPlayEnabled shows the switch state, showPlayError inverts it, hidePlayError and
 * hidePlayLoading show load failures, showPlayLoading shows a failure toast, and setPlayPosition
 * shows the level. As in the siren screen, the switch state lives in switchView's tag as "1" or
 * "0".
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceStatusPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.PlayView;
import com.mm.android.devicemodule.devicemanager_base.presenter.WhiteLightPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class WhitelightConfigActivity<T extends DeviceStatusPresenter> extends BaseMvpActivity<T> implements PlayView, View.OnClickListener {

    private ImageView switchView;
    private View valueSettingView;
    private TextView valueView;
    private ProgressBar valueProgress;
    private ProgressBar switchProgress;
    private TextView switchErrorView;

    private void initTitleBar() {
        ImageView mBack = (ImageView) findViewById(IdRes.title_left_image);
        mBack.setBackgroundResource(DrawableRes.title_manage_back_btn);
        mBack.setOnClickListener(this);

        ImageView mSetting = (ImageView) findViewById(IdRes.title_right_image);
        mSetting.setVisibility(View.INVISIBLE);

        TextView mTitle = (TextView) findViewById(IdRes.title_center);
        mTitle.setText(getResources().getString(StringRes.device_function_whitelight_setting));
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter is always a WhiteLightPresenter given this view.
        mPresenter = (T) new WhiteLightPresenter(this);
    }

    @Override
    public void showPlayLoading() {
        // Despite its name, this reports a failed attempt to set the white-light switch.
        showToastInfo(StringRes.device_function_whitelight_switch_setfail);
    }

    @Override
    public void setPlayEnabled(boolean enable) {
        switchProgress.setVisibility(View.GONE);
        switchView.setVisibility(View.VISIBLE);

        if (enable) {
            switchView.setImageResource(DrawableRes.common_body_switchon_n);
            switchView.setTag("1");
        } else {
            switchView.setImageResource(DrawableRes.common_body_switchoff_n);
            switchView.setTag("0");
        }
    }

    @Override
    public void hidePlayLoading() {
        valueProgress.setVisibility(View.GONE);
        valueView.setText(StringRes.device_function_common_load_fail);
    }

    @Override
    public void showPlayError() {
        // Inverts the shown state. The tag must already be set by setPlayEnabled, or getTag()
        // returns null.
        if ("0".equals(switchView.getTag().toString())) {
            switchView.setImageResource(DrawableRes.common_body_switchon_n);
            switchView.setTag("1");
        } else {
            switchView.setImageResource(DrawableRes.common_body_switchoff_n);
            switchView.setTag("0");
        }
    }

    @Override
    public void hidePlayError() {
        switchProgress.setVisibility(View.GONE);
        switchErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPlayPosition(int value) {
        valueProgress.setVisibility(View.GONE);
        valueSettingView.setEnabled(true);
        // The int is turned into a String because setText(int) would treat it as a string resource
        // id.
        valueView.setText("" + toLevel(value));
    }

    @Override
    protected void initView() {
        initTitleBar();
        switchView = (ImageView) findViewById(IdRes.whitelight_switch);
        switchView.setOnClickListener(this);
        valueSettingView = findViewById(IdRes.whitelight_value_setting);
        valueSettingView.setOnClickListener(this);
        valueView = (TextView) findViewById(IdRes.whitelight_value);
        switchProgress = (ProgressBar) findViewById(IdRes.whitelight_switch_progressbar);
        valueProgress = (ProgressBar) findViewById(IdRes.whitelight_value_progressbar);
        switchErrorView = (TextView) findViewById(IdRes.whitelight_switch_error);
        valueProgress.setVisibility(View.VISIBLE);
        switchProgress.setVisibility(View.VISIBLE);
        valueSettingView.setEnabled(false);
        // Starts in a loading state: both spinners visible, the switch hidden and the value row
        // disabled.
        switchView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());

        mPresenter.clearStatus();
        mPresenter.refreshStatus();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_whitelight_config);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 139 is the request code used for WhitelightValueActivity. -1 means no "value" extra came
        // back, and the result is then ignored.
        if (requestCode == 139 && resultCode == RESULT_OK) {
            int value = data.getIntExtra("value", -1);
            if (value != -1) {
                mPresenter.selectStatus(value);
                // The presenter is told the new value, and the display is updated at once without
                // a refresh.
                setPlayPosition(value);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes.title_left_image) {
            finish();
        } else if (i == IdRes.whitelight_switch) {
            // Asks for the opposite of the tag's state, with no confirmation in either direction.
            mPresenter.setStatusVisible("0".equals(switchView.getTag().toString()));
        } else if (i == IdRes.whitelight_value_setting) {
            Intent intent = new Intent(this, WhitelightValueActivity.class);
            // Sends getStatusCount() as "value" and the device's getIp() as "sn", the two extras
            // WhitelightValueActivity reads in onCreate.
            intent.putExtra("value", mPresenter.getStatusCount());
            intent.putExtra("sn", mPresenter.getStatusDevice().getIp());
            goToActivityForResult(intent, 139);
        }
    }

    // maps a brightness percentage to a level, 25 per level (25 -> 1, 50 -> 2, 75 -> 3, 100 -> 4)
    private int toLevel(int value) {
        // The cast truncates: 60 gives 2.4, then 2; anything under 25 gives 0; values over 100
        // give levels above 4.
        return (int) (value / 100D * 4);
    }
}
