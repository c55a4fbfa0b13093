/*
 * Shows which stream, main or extra, is used for preview and for playback, and lets the user pick
 * another one through a wheel dialog. initData passes the intent to StreamPresenter and calls
 * loadOptions. The presenter then reports values back through showPasswordText, which sets the
 * preview label, and showUsername, which sets the playback label. Each row's confirm button hands
 * the picked wheel index back to the presenter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SelectionPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.TextFieldView;
import com.mm.android.devicemodule.devicemanager_base.presenter.StreamPresenter;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.UIUtils;

public class DeviceStreamConfigActivity<T extends SelectionPresenter> extends BaseMvpFragmentActivity<T> implements TextFieldView, View.OnClickListener
{

    /**
     * Filled by the presenter callbacks, so initView must have assigned them before those
     * callbacks arrive.
     */
    private TextView previewValueView;
    private TextView playbackValueView;

    @Override
    public void showUsername(String text)
    {
        // Only the exact string "main" shows the main label; any other value, including null,
        // shows the extra label.
        if ("main".equals(text))
        {
            playbackValueView.setText(StringRes.dev_stream_main);
        }
        else
        {
            playbackValueView.setText(StringRes.dev_stream_extra);
        }
    }

    @Override
    public void showPasswordText(String text)
    {
        // Same rule as showUsername, applied to the preview label.
        if ("main".equals(text))
        {
            previewValueView.setText(StringRes.dev_stream_main);
        }
        else
        {
            previewValueView.setText(StringRes.dev_stream_extra);
        }
    }

    @Override
    protected void initData()
    {
        // The intent goes to the presenter before loadOptions is called.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadOptions();
    }

    @Override
    protected void initLayout()
    {
        setContentView(LayoutRes.device_module_device_function_stream_config);
    }

    @Override
    protected void initPresenter()
    {
        mPresenter = (T) new StreamPresenter(this, this);
    }

    @Override
    protected void initView()
    {
        ImageView dImageView = findViewById(IdRes.title_left_image);
        dImageView.setBackgroundResource(DrawableRes.title_btn_back);
        dImageView.setOnClickListener(this);
        ((TextView) findViewById(IdRes.title_center)).setText(StringRes.device_module_stream_config);
        // Both rows open a picker in onClick, which tells them apart by view id.
        findViewById(IdRes.device_function_preview_stream_config).setOnClickListener(this);
        findViewById(IdRes.device_function_playback_stream_config).setOnClickListener(this);
        previewValueView = (TextView) findViewById(IdRes.device_function_preview_stream_config_value);
        playbackValueView = (TextView) findViewById(IdRes.device_function_playback_stream_config_value);
    }

    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        if (i == IdRes.device_function_preview_stream_config)
        {
            // The wheel opens at the current preview index, which getOptionCount answers.
            final SingleWheelPickerDialog picker = SingleWheelPickerDialog.newInstance(getResources().getString(StringRes.device_module_stream_preview), "",
                    mPresenter.getOptionNames(), mPresenter.getOptionCount());
            picker.setConfirmButtonClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (picker != null)
                    {
                        // The dialog closes first, so a rapid second tap still closes it but
                        // applies no choice.
                        picker.dismiss();
                    }
                    if (UIUtils.isFastDoubleClick())
                    {
                        return;
                    }
                    if (picker != null)
                    {
                        int index = picker.getCurrentSelectedIndex();
                        // The preview row passes the picked index to removeOption; the playback
                        // row below uses selectIndex instead.
                        mPresenter.removeOption(index);
                    }
                }
            });
            // Both pickers use the fragment tag "SingleWheelPickerDialog".
            picker.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        }
        else if (i == IdRes.device_function_playback_stream_config)
        {
            // The playback wheel opens at getSelectedIndex.
            final SingleWheelPickerDialog picker = SingleWheelPickerDialog.newInstance(getResources().getString(StringRes.device_module_stream_playback), "",
                    mPresenter.getOptionNames(), mPresenter.getSelectedIndex());
            picker.setConfirmButtonClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (picker != null)
                    {
                        picker.dismiss();
                    }
                    if (UIUtils.isFastDoubleClick())
                    {
                        return;
                    }
                    if (picker != null)
                    {
                        int index = picker.getCurrentSelectedIndex();
                        mPresenter.selectIndex(index);
                    }
                }
            });
            picker.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        }
        else if (i == IdRes.title_left_image)
        {
            finish();
        }
    }
}
