/*
 * Lets the user choose a device ring volume from four levels, silent, low, middle and high, stored
 * as 0, 60, 80 and 100. The choice is held only in which of the four check icons is visible.
 * showChannel sets the icons and getSelectedVolume reads them back. initData passes the launch
 * intent to a DeviceConfigPresenter2 and calls its saveConfig. The title save text sends the level
 * to setVolume.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.base.device.DrawableIds;
import app.core.base.device.LayoutIds;
import app.core.base.device.StringIds;
import app.core.base.device.ViewIds;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ChannelView2;
import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceConfigPresenter2;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class DeviceRingVolumeConfigActivity<T extends ChannelPresenter> extends BaseMvpActivity<T> implements ChannelView2, View.OnClickListener {

    private ImageView silentIcon;
    private ImageView lowIcon;
    private ImageView middleIcon;
    private ImageView highIcon;

    @Override
    protected void initLayout() {
        setContentView(LayoutIds.device_module_device_function_ring_volume_config);
    }

    @Override
    protected void initPresenter() {
        // Created with this view and cast to T; later calls cast it to ChannelPresenter.
        mPresenter = (T) new DeviceConfigPresenter2<>(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(ViewIds.title_center)).setText(StringIds.device_function_volume);
        ImageView title_left_image = (ImageView) findViewById(ViewIds.title_left_image);
        title_left_image.setBackgroundResource(DrawableIds.title_btn_back);
        title_left_image.setOnClickListener(this);
        TextView saveText = (TextView) findViewById(ViewIds.title_right_text);
        saveText.setVisibility(View.VISIBLE);
        saveText.setText(StringIds.common_save);
        saveText.setOnClickListener(this);
        silentIcon = (ImageView) findViewById(ViewIds.device_function_ring_volume_silent_img);
        findViewById(ViewIds.device_function_ring_volume_silent).setOnClickListener(this);
        lowIcon = (ImageView) findViewById(ViewIds.device_function_ring_volume_low_img);
        findViewById(ViewIds.device_function_ring_volume_low).setOnClickListener(this);
        middleIcon = (ImageView) findViewById(ViewIds.device_function_ring_volume_middle_img);
        findViewById(ViewIds.device_function_ring_volume_middle).setOnClickListener(this);
        highIcon = (ImageView) findViewById(ViewIds.device_function_ring_volume_high_img);
        findViewById(ViewIds.device_function_ring_volume_high).setOnClickListener(this);
    }

    /**
     * The intent is handed to the presenter before saveConfig is called, so the presenter has its
     * device data first.
     */
    @Override
    protected void initData() {
        ((ChannelPresenter) mPresenter).dispatchIntentData(getIntent());
        ((ChannelPresenter) mPresenter).saveConfig();
    }

    @Override
    public void showChannel(int value) {
        // Each known value leaves exactly one icon visible. Any other value falls to default and
        // leaves the icons as they were, so the shown choice does not change.
        switch (value){
            case 0:{
                silentIcon.setVisibility(View.VISIBLE);
                lowIcon.setVisibility(View.GONE);
                middleIcon.setVisibility(View.GONE);
                highIcon.setVisibility(View.GONE);
            }break;
            case 60:{
                silentIcon.setVisibility(View.GONE);
                lowIcon.setVisibility(View.VISIBLE);
                middleIcon.setVisibility(View.GONE);
                highIcon.setVisibility(View.GONE);
            }break;
            case 80:{
                silentIcon.setVisibility(View.GONE);
                lowIcon.setVisibility(View.GONE);
                middleIcon.setVisibility(View.VISIBLE);
                highIcon.setVisibility(View.GONE);
            }break;
            case 100:{
                silentIcon.setVisibility(View.GONE);
                lowIcon.setVisibility(View.GONE);
                middleIcon.setVisibility(View.GONE);
                highIcon.setVisibility(View.VISIBLE);
            }break;
            default:break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.title_left_image){
            // Back leaves without sending anything; only the save text in the title sends a
            // volume.
            finish();
        } else if (id == ViewIds.title_right_image || id == ViewIds.title_right_text){
            ((ChannelPresenter) mPresenter).setVolume(getSelectedVolume());
        } else if (id == ViewIds.device_function_ring_volume_silent){
            // Tapping a row only moves the visible icon; nothing reaches the presenter until save.
            showChannel(0);
        } else if (id == ViewIds.device_function_ring_volume_low){
            showChannel(60);
        } else if (id == ViewIds.device_function_ring_volume_middle){
            showChannel(80);
        } else if (id == ViewIds.device_function_ring_volume_high){
            showChannel(100);
        }
    }

    /**
     * Silent is checked first, so it wins if several icons are visible, and 0 is also returned
     * when none are. Example: after tapping the middle row only middleIcon is visible, so 80 is
     * returned.
     */
    public int getSelectedVolume(){
        if (silentIcon.getVisibility() == View.VISIBLE)
            return 0;
        else if (lowIcon.getVisibility() == View.VISIBLE)
            return 60;
        else if (middleIcon.getVisibility() == View.VISIBLE)
            return 80;
        else if (highIcon.getVisibility() == View.VISIBLE)
            return 100;
        else
            return 0;
    }

    @Override
    public void showLoading() {
        // The presenter's showLoading (after a save) closes this screen.
        finish();
    }
}
