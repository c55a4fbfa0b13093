/*
 * An MVP screen with two switch rows, one for motion detection and one for smart detection. The
 * presenter reads the launching intent and reports back through the AbilityView callbacks, which
 * show each row and set its state. Tapping a switch asks the presenter for the opposite of the
 * switch's current selected state. The tap never flips the switch itself; only the presenter's
 * setMotionSwitch or setSmdSwitch callback does.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.message.center.presenter.DeviceAbilityPresenter;
import app.message.contract.AbilityPresenter;
import app.message.contract.AbilityView;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * 描述：管理设备云端布防开关的activity
 */
public class PushCloudEnableConfigActivity<T extends AbilityPresenter> extends BaseMvpActivity<T> implements AbilityView, View.OnClickListener {

    /**
     * Each row has a layout, a switch, a progress bar and an error text. The switch callbacks
     * choose between the switch and the error text, and both always hide the bar.
     */
    private View motionLayout; //动态检测布防
    private View motionImg; //动态检测布防开关按钮
    private ProgressBar motionProgressBar;
    private TextView motionError;
    private View smdLayout; //智能检测布防
    private View smdImg; //智能检测布防开关按钮
    private ProgressBar smdProgressBar;
    private TextView smdError;

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.message_module_push_cloud_enable_config);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceAbilityPresenter(PushCloudEnableConfigActivity.this, this);
    }

    @Override
    protected void initView() {
        ImageView leftImg = (ImageView)findViewById(IdRes.title_left_image);
        leftImg.setBackgroundResource(DrawableRes.title_btn_back);
        leftImg.setOnClickListener(this);
        ((TextView)findViewById(IdRes.title_center)).setText(StringRes.fix_device_function_motion_setting);

        motionLayout = findViewById(IdRes.push_enable_config_motion_layout);
        motionImg = findViewById(IdRes.push_enable_config_motion_img);
        motionImg.setOnClickListener(this);
        motionProgressBar = (ProgressBar)findViewById(IdRes.motion_switch_progressbar);
        motionError = (TextView)findViewById(IdRes.motion_switch_error);
        smdLayout = findViewById(IdRes.push_enable_config_smd_layout);
        smdImg = findViewById(IdRes.push_enable_config_smd_img);
        smdImg.setOnClickListener(this);
        smdProgressBar = (ProgressBar)findViewById(IdRes.smd_switch_progressbar);
        smdError = (TextView)findViewById(IdRes.smd_switch_error);
    }

    @Override
    protected void initData() {
        // Only the intent is passed on here. The rows keep their layout state until the presenter
        // calls back.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.push_enable_config_motion_img) {
            // The selected state stands for "on". A switch that is selected sends
            // setMotionEnabled(false). Its look changes only when setMotionSwitch reports the
            // result.
            mPresenter.setMotionEnabled(!view.isSelected());
        } else if (id == IdRes.push_enable_config_smd_img) {
            // Works the same way for the smart-detection switch, through setSmdEnabled and
            // setSmdSwitch.
            mPresenter.setSmdEnabled(!view.isSelected());
        }
    }

    @Override
    public void showSmdLoading() {
        // This only makes the row visible. The progress bar's visibility comes from the layout
        // until setSmdSwitch hides it.
        smdLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMotionLoading() {
        motionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSmdSwitch(boolean enabled, boolean error) {
        smdProgressBar.setVisibility(View.GONE);
        // On error the switch is hidden, the error text is shown and enabled is ignored. Otherwise
        // the error text is hidden and the switch's selected state is set to enabled.
        if (error == true) {
            smdImg.setVisibility(View.GONE);
            smdError.setVisibility(View.VISIBLE);
        } else {
            smdImg.setVisibility(View.VISIBLE);
            smdError.setVisibility(View.GONE);
            smdImg.setSelected(enabled);
        }
    }

    @Override
    public void setMotionSwitch(boolean enabled, boolean error) {
        motionProgressBar.setVisibility(View.GONE);
        // Same rule as setSmdSwitch, applied to the motion row.
        if (error == true) {
            motionImg.setVisibility(View.GONE);
            motionError.setVisibility(View.VISIBLE);
        } else {
            motionImg.setVisibility(View.VISIBLE);
            motionError.setVisibility(View.GONE);
            motionImg.setSelected(enabled);
        }
    }
}
