/*
 * Static help page whose only action is the close image in the title bar, which finishes the
 * activity. It has no presenter and loads no data, so everything apart from the layout and the
 * close button is empty.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class SynchronzieLocalHelpActivity extends BaseMvpActivity implements View.OnClickListener {
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        ImageView mBack = (ImageView) findViewById(IdRes.title_left_image);
        // The close icon replaces the usual back arrow on this page.
        mBack.setBackgroundResource(DrawableRes.common_title_close);
        mBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_synchronize_local_help);
    }

    @Override
    public void onClick(View v) {
       if(v.getId() == IdRes.title_left_image){
           finish();
       }
    }
}
