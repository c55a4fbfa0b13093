/*
 * Shows the doorbells found by a presenter scan, or an empty-state view when none are found. The
 * base hooks set the layout, create DeviceListPresenter2, find the title and list views, and then
 * in initData pass the intent to the presenter, build the adapter and start the scan. The
 * presenter answers through showStringList. The adapter has to exist before the scan starts,
 * because that callback uses it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ScanPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.StringListView;
import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceListPresenter2;
import com.mm.android.devicemodule.devicemanager_phone.adapter.BellNameAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

public class DeviceAboutDoorBellActivity<T extends ScanPresenter> extends BaseMvpActivity<T> implements StringListView, View.OnClickListener {

    /**
     * 发现的门铃列表
     */
    private ListView bellListView;

    private View noDoorbellView;

    /**
     * 发现的门铃适配器
     */
    private BellNameAdapter bellAdapter;

    /**
     * Puts the scanned names into the adapter and reattaches it on each call; the list must be
     * non-null, since its size picks which view is shown.
     */
    @Override
    public void showStringList(ArrayList<String> list) {
        bellAdapter.setData(list);
        bellListView.setAdapter(bellAdapter);

        // An empty result hides the list and shows the no-doorbell view; any other result does the
        // reverse.
        if (list.size() == 0) {
            bellListView.setVisibility(View.GONE);
            noDoorbellView.setVisibility(View.VISIBLE);
        } else {
            bellListView.setVisibility(View.VISIBLE);
            noDoorbellView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());

        // Created before scan() because showStringList needs it.
        bellAdapter = new BellNameAdapter(this, LayoutRes.device_module_device_function_about_doorbell_item);

        mPresenter.scan();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_function_about_doorbell);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to the type parameter T, which the base class holds as mPresenter.
        mPresenter = (T) new DeviceListPresenter2<>(this);
    }

    @Override
    protected void initView() {
        ImageView tv_back = this.findViewById(IdRes.title_left_image);
        tv_back.setBackgroundResource(DrawableRes.title_btn_back);
        tv_back.setOnClickListener(this);
        TextView title = this.findViewById(IdRes.title_center);
        title.setText(StringRes.device_function_about_vto);

        bellListView = this.findViewById(IdRes.relative_bell_lv);
        noDoorbellView = this.findViewById(IdRes.no_doorbell);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        }
    }
}
