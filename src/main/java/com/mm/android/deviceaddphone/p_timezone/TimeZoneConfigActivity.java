/*
 * Runs the time-zone form of the device-add flow and hands the data work to a
 * TimeZoneSettingPresenter. Click handlers are wired to the zone row, the summer-time switch, the
 * period row, the default switch and the preview button. Picking a zone or a summer-time period
 * opens a child activity for a result, with request code 158 or 160. onActivityResult copies the
 * returned values into the text views, the presenter and its device. The presenter calls back
 * through the FormView methods to fill texts, read or turn on the switch, return the device, or
 * move on to AddAboutBellActivity.
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import device.setup.contract.DeviceInfoPresenter;
import device.setup.contract.FormView;
import app.adddevice.presenter.TimeZoneSettingPresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;
import app.provider3.ProviderHub;

import app.event.ActionEvent;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.deviceaddphone.p_aboutDS.AddAboutBellActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;

public class TimeZoneConfigActivity<T extends DeviceInfoPresenter> extends BaseMvpActivity<T> implements FormView, View.OnClickListener {

    private View summerTimeSelectLayout;
    private ImageView summerTimeSwitch;
    private ImageView defaultSwitch;

    private TextView fromTimeText;
    private TextView toTimeText;
    private TextView utcOffsetText;

    private TextView saveTimeText;

    @Override
    protected void initData() {
        // Later navigation and result paths read mPresenter.getDevice(), so the launch intent is
        // handed to the presenter during setup.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_add_time_zone_phone);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked. Because of erasure it only checks the presenter against
        // DeviceInfoPresenter.
        mPresenter = (T) new TimeZoneSettingPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(IdRes.title_center)).setText(StringRes.cloud_add_device_time_zone);

        ImageView backButton = (ImageView) findViewById(IdRes.title_left_image);
        backButton.setBackgroundResource(DrawableRes.title_btn_back);

        // Tapping this row opens TimeZoneSelectActivity through openTimeZoneSelect.
        View timeZoneLayout = findViewById(IdRes.add_device_time_zone);//时区

        summerTimeSwitch = (ImageView) findViewById(IdRes.add_device_summer_time_switch);//夏令时开关
        summerTimeSelectLayout = findViewById(IdRes.add_device_summer_time_select);//夏令时时间段选择

        defaultSwitch = (ImageView) findViewById(IdRes.add_device_def_switch);

        fromTimeText = (TextView) findViewById(IdRes.add_device_date_time_from);
        toTimeText = (TextView) findViewById(IdRes.add_device_date_time_to);
        utcOffsetText = (TextView) findViewById(IdRes.add_device_timezone_utc);

        View previewButton = findViewById(IdRes.add_device_tiem_zone_preview);

        backButton.setOnClickListener(this);
        timeZoneLayout.setOnClickListener(this);
        summerTimeSwitch.setOnClickListener(this);
        summerTimeSelectLayout.setOnClickListener(this);
        defaultSwitch.setOnClickListener(this);
        previewButton.setOnClickListener(this);

        // saveTimeText is only written by showHint.
        saveTimeText = (TextView) findViewById(IdRes.add_device_time_zone_save_text);
    }

    @Override
    public void clearForm() {
        Intent intent = new Intent();
        // The device goes forward to AddAboutBellActivity, but this activity is not finished here.
        // It stays on the stack until onMessageEvent receives ABOUT_DS_BACK.
        intent.putExtra("deviceEntity", mPresenter.getDevice());
        intent.setClass(this, AddAboutBellActivity.class);
        startActivity(intent);
    }

    @Override
    public void showSaved() {
        Intent intent = new Intent();
        // Reports RESULT_OK with the preview flag set, whether or not anything was saved. The
        // caller gets the presenter's current device.
        intent.putExtra("timeZonePreview", true);
        intent.putExtra("deviceEntity", mPresenter.getDevice());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled child activity skips both cases, but super is still called.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 158:// 时区选择
                    // The zone list returns a serialized CityHelper.City under "city". Its id goes
                    // to the presenter and to the device's area index, and the next
                    // openTimeZoneSelect sends that index back as "AreaIndex".
                    CityHelper.City bean = (CityHelper.City) data.getSerializableExtra("city");
                    mPresenter.setPort(bean.getId());
                    mPresenter.getDevice().setAreaIndex(bean.getId());
                    // The UTC offset view receives the city's time zone wrapped in parentheses,
                    // followed by the city name.
                    showPassword(StringUtility.appendStr("(", bean.getTimeZone(), ")",  bean.getName()));
                    break;

                case 160:// 夏令时时间选择
                    final String fromTime = data
                            .getStringExtra("from_time");
                    final String toTime = data.getStringExtra("to_time");
                    // from_time fills fromTimeText through showAddress, and to_time fills
                    // toTimeText through showUserName. Both strings then go to the presenter.
                    showAddress(fromTime);
                    showUserName(toTime);
                    mPresenter.setCredentials(fromTime, toTime);
                    // summer_time_type falls back to -1 when the result carries no such extra.
                    mPresenter.selectIndex(data.getIntExtra("summer_time_type",
                            -1));
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; it always asks through the exit dialog.
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            showExitDialog();

        } else if (id == IdRes.add_device_time_zone) {
            openTimeZoneSelect();

        } else if (id == IdRes.add_device_summer_time_switch) {
            // The flipped selected state is what isValid reports. The period row is visible only
            // while the switch is on.
            boolean isOpen = !v.isSelected();
            v.setSelected(isOpen);
            summerTimeSelectLayout.setVisibility(isOpen ? View.VISIBLE
                    : View.GONE);

        } else if (id == IdRes.add_device_summer_time_select) {

            openSummerTimeActivity();

        } else if (id == IdRes.add_device_def_switch) {
            // The default switch only flips its own selected state here.
            v.setSelected(!v.isSelected());

        } else if (id == IdRes.add_device_tiem_zone_preview) {
            // The preview button hands saving to the presenter.
            mPresenter.saveDevice();
        }
    }

    @Override
    public void showUserName(String userName) {
        toTimeText.setText(userName);
    }

    @Override
    public void showPassword(String password) {
        utcOffsetText.setText(password);
    }

    @Override
    public void showAddress(String address) {
        fromTimeText.setText(address);
    }

    @Override
    public boolean isValid() {
        // Reports whether summer time is switched on, not whether the form fields are valid.
        return summerTimeSwitch.isSelected();
    }

    @Override
    public void setEnabled(boolean enable) {
        // Only ever turns summer time on. Nothing happens if the switch is already selected or
        // enable is false. The Handler posts to the calling thread's looper, and 100 ms later
        // onClick flips the switch on and shows the period row. Two calls inside that window both
        // post, and the second run flips the switch back off.
        if (!summerTimeSwitch.isSelected() && enable) {
            // Switch summer time on after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onClick(summerTimeSwitch);
                }
            }, 100);
        }
    }

    @Override
    public void onMessageEvent(BaseEvent msg) {
        super.onMessageEvent(msg);
        if (msg instanceof ActionEvent) {
            // Closes this screen once the flow started by clearForm reports ABOUT_DS_BACK.
            if (ActionEvent.ABOUT_DS_BACK.equals(msg.getCode())) {
                LogHelper.d("blue", "ABOUT_DS_BACK TimeZoneConfigActivity", null);
                finish();
            }
        }
    }

    public void openSummerTimeActivity() {
        // The target class comes from ProviderHub. The presenter's current period values go out
        // under the same from_time and to_time keys that onActivityResult reads for code 160.
        Intent intent = new Intent(this, ProviderHub.getDmssDeviceFunProvider().getApiAccountProvider());
        intent.putExtra("from_time", mPresenter.getSerialNo());
        intent.putExtra("to_time", mPresenter.getDeviceName());
        intent.putExtra("deviceEntity", mPresenter.getDevice());
        startActivityForResult(intent, 160);
    }

    public void openTimeZoneSelect() {
        Intent intent = new Intent();
        // Sends the current area index and uses request code 158, which onActivityResult matches.
        intent.putExtra("AreaIndex", mPresenter.getDevice().getAreaIndex());
        intent.setClass(this, TimeZoneSelectActivity.class);
        startActivityForResult(intent, 158);
    }

    public void showExitDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        // The dialog can't be cancelled, so only its buttons close it. Confirm returns the device
        // through showSaved; cancel dismisses the dialog and stays on the form.
        builder.setCancelable(false);
        builder.setMessage(StringRes.add_device_time_zone_exit);
        builder.setPositiveButton(StringRes.device_add_exit_confirm,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        showSaved();
                    }
                });
        builder.setNegativeButton(StringRes.common_cancel,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void showHint(String hint) {
        saveTimeText.setText(hint);
    }

}
