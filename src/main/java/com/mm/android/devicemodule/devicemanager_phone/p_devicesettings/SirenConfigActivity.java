/*
 * Siren settings screen: it shows whether the siren is on, lets the user flip it, and shows the
 * selected alarm ring, which can be changed on CustomRingConfigActivity. initPresenter builds a
 * RingtonePresenter with this activity as its ActionView, and initData hands it the launch intent
 * before the other presenter calls. The ActionView overrides drive the UI, and their names do not
 * match what they do: hideKeyboard shows a failure toast, setVisible shows the switch state,
 * clearErrors inverts it, showError and dismissDialog show load failures, and showToast2 shows the
 * ring name. The switch state is held only in switchView's tag, as "1" for on and "0" for off.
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

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingtoneSettingPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ActionView;
import com.mm.android.devicemodule.devicemanager_base.presenter.RingtonePresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingConfigActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class SirenConfigActivity<T extends RingtoneSettingPresenter> extends BaseMvpActivity<T> implements ActionView, View.OnClickListener {

    private ImageView switchView;
    private View soundSettingView;
    private TextView ringNameView;
    private ProgressBar ringProgress;
    private ProgressBar switchProgress;
    private TextView switchErrorView;

    /**
     * The back image closes the screen, and the right image is hidden so the title bar has no
     * second action.
     */
    private void initTitleBar() {
        ImageView mBack = (ImageView) findViewById(IdRes.title_left_image);
        mBack.setBackgroundResource(DrawableRes.title_manage_back_btn);
        mBack.setOnClickListener(this);

        ImageView mSetting = (ImageView) findViewById(IdRes.title_right_image);
        mSetting.setVisibility(View.INVISIBLE);

        TextView mTitle = (TextView) findViewById(IdRes.title_center);
        mTitle.setText(getResources().getString(StringRes.alarm_tone_setting));
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: whatever T is, the presenter is always a RingtonePresenter given this
        // view.
        mPresenter = (T) new RingtonePresenter(this);
    }

    /**
     * Despite its name, this only reports a failed attempt to set the siren switch.
     */
    @Override
    public void hideKeyboard() {
        showToastInfo(StringRes.device_function_siren_switch_setfail);
    }

    /**
     * Ends the switch's loading state and keeps the image and tag in step, so later clicks read
     * the right state from the tag.
     */
    @Override
    public void setVisible(boolean enable) {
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

    /**
     * Inverts the shown state: a "0" tag becomes on ("1"), and anything else becomes off. getTag()
     * must already be set, so this relies on setVisible having run first.
     */
    @Override
    public void clearErrors() {
        if ("0".equals(switchView.getTag().toString())) {
            switchView.setImageResource(DrawableRes.common_body_switchon_n);
            switchView.setTag("1");
        } else {
            switchView.setImageResource(DrawableRes.common_body_switchoff_n);
            switchView.setTag("0");
        }
    }

    /**
     * Swaps the switch spinner for error text, and the switch stays hidden.
     */
    @Override
    public void showError() {
        switchProgress.setVisibility(View.GONE);
        switchErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Ring loading failed: the spinner goes and soundSettingView stays disabled, because only
     * showToast2 enables it.
     */
    @Override
    public void dismissDialog() {
        ringProgress.setVisibility(View.GONE);
        ringNameView.setText(StringRes.device_function_common_load_fail);
    }

    /**
     * Opens in a loading state with both spinners shown, the switch hidden and the sound setting
     * disabled until the presenter reports back.
     */
    @Override
    protected void initView() {
        initTitleBar();
        switchView = (ImageView) findViewById(IdRes.siren_switch);
        switchView.setOnClickListener(this);
        soundSettingView = findViewById(IdRes.siren_sound_setting);
        soundSettingView.setOnClickListener(this);
        ringNameView = (TextView) findViewById(IdRes.ring_name);
        ringProgress = (ProgressBar) findViewById(IdRes.ring_name_progressbar);
        switchProgress = (ProgressBar) findViewById(IdRes.siren_switch_progressbar);
        switchErrorView = (TextView) findViewById(IdRes.siren_switch_error);
        soundSettingView.setEnabled(false);
        ringProgress.setVisibility(View.VISIBLE);
        switchProgress.setVisibility(View.VISIBLE);
        switchView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The intent is dispatched before the two ringtone calls below.
        mPresenter.dispatchIntentData(getIntent());

        mPresenter.saveRingtone();
        mPresenter.clearRingtone();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_siren_config);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 136 is the request code used when CustomRingConfigActivity is opened in onClick. An
        // index of -1 means the "index" extra was missing, and the result is then ignored.
        if (requestCode == 136 && resultCode == RESULT_OK) {
            int index = data.getIntExtra("index", -1);
            RingstoneConfig config = (RingstoneConfig) data.getSerializableExtra("config");
            if (index != -1) {
                mPresenter.setRingtone(config);
                // The index is set after setRingtone, so it overrides whatever index the returned
                // config carries.
                mPresenter.getRingtone().setRingIndex(index);
                // Reuses showToast2 to show the new ring name at once, without a reload.
                showToast2(getRingName(mPresenter.getRingtone()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes.title_left_image) {
            finish();
        } else if (i == IdRes.siren_switch) {
            // Turning the siren on (tag "0") asks for confirmation first, while turning it off is
            // sent immediately.
            if ("0".equals(switchView.getTag().toString())) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                builder.setMessage(StringRes.device_function_siren_switch_tag);
                builder.setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // The argument is true when the tag reads "0", so this always asks for the
                        // opposite of the shown state. The tag is read again when the user
                        // confirms.
                        mPresenter.setRingEnabled("0".equals(switchView.getTag().toString()));
                    }
                });
                builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                builder.show();
            } else {
                mPresenter.setRingEnabled("0".equals(switchView.getTag().toString()));
            }
        } else if (i == IdRes.siren_sound_setting) {
            // The ring screen gets getRingVolume() as "channelNum", the current config, and the
            // device's getIp() as "deviceSN". Its reply arrives in onActivityResult.
            Intent intent = new Intent(this, CustomRingConfigActivity.class);
            intent.putExtra("channelNum", mPresenter.getRingVolume());
            intent.putExtra("config", mPresenter.getRingtone());
            intent.putExtra("deviceSN", mPresenter.getRingDevice().getIp());
            goToActivityForResult(intent, 136);
        }
    }

    @Override
    public void showToast2(String success) {
        soundSettingView.setEnabled(true);
        ringProgress.setVisibility(View.GONE);
        if (success != null) {
            ringNameView.setText(success);
        }
    }

    // get ring name
    private String getRingName(RingstoneConfig config) {
        List<RingstoneConfig.RingBean> list = config.getList();
        int index = config.getRingIndex();
        // An out-of-range index gives an empty name: for a 3-item list, index 3 or -1 yields "",
        // and index 2 yields the third name.
        return list == null || list.size() <= index || index < 0 ? "" : list.get(index).getName();
    }
}
