/*
 * Shows a device's solar controllers in a pull-to-refresh list. initData relies on initView having
 * run first, since it uses solarListView and refreshLayout. It creates the adapter over an empty
 * list, starts the spinner, passes the launching intent to the presenter and asks it to connect.
 * The presenter answers through showItems, which either fills the list or shows the empty view.
 * Tapping an online item opens a detail screen with request code 209, and a returned result code
 * 212 with an id and a new name renames the matching rows.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceInfoPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ItemsLoadView;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarSystemPresenter;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_phone.adapter.SolarSystemAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * mPresenter is always cast to DeviceInfoPresenter before use, so T only needs to satisfy that
 * bound.
 */
public class SolarSystemActivity<T extends DeviceInfoPresenter> extends BaseMvpActivity<T> implements ItemsLoadView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ListView     solarListView;
    private TextView     titleView;
    private LinearLayout emptyListView;

    private SwipeRefreshLayout refreshLayout;

    private SolarSystemAdapter solarAdapter;
    /**
     * The list the adapter was built over. showItems later swaps it for the presenter's list, and
     * renames and name collection read whichever list is current.
     */
    private List<SolarSystemItem> solarItems;

    private void initListView() {
        solarListView = (ListView) findViewById(IdRes.solar_list);
        solarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SolarSystemItem item = (SolarSystemItem) parent.getItemAtPosition(position);
                // Positions without an item are ignored.
                if (item == null) {
                    return;
                }
                item.setPos(position);
                // Offline controllers only get a toast; no detail screen opens.
                if (item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE) {
                    showToastInfo(StringRes.solar_controller_offline);
                } else {
                    Intent intent = new Intent();
                    item.setmDevice(((DeviceInfoPresenter) mPresenter).getDevice());
                    // Copies the name of every listed controller, including the tapped one, into
                    // the item passed to the detail screen.
                    for(int i =0; i< solarItems.size();i++) {
                        item.addItemName(solarItems.get(i).getName());
                    }
                    intent.putExtra("solar_item", item);
                    intent.setClass(SolarSystemActivity.this, SolarSystemDetailActivity.class);
                    // onActivityResult matches this request code.
                    SolarSystemActivity.this.goToActivityForResult(intent, 209);
                }
            }
        });
        emptyListView = (LinearLayout) findViewById(IdRes.solar_list_empty_list);
        // The empty view stays hidden until a load fails.
        emptyListView.setVisibility(View.GONE);
    }

    private void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) findViewById(IdRes.solar_list_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);
        refreshLayout.setEnabled(true);
    }

    private void initTitleBar() {
        ImageView backIcon = (ImageView) findViewById(IdRes.title_left_image);
        backIcon.setBackgroundResource(DrawableRes.title_btn_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(this);

        titleView = (TextView) findViewById(IdRes.title_center);
        titleView.setText(StringRes.solar_list_title);
    }


    private void updateSolarName(String id, String name) {
        // Matches by id, and every matching item is renamed. iterator.set writes the same object
        // back.
        ListIterator<SolarSystemItem> iterator = solarItems.listIterator();
        while (iterator.hasNext()) {
            SolarSystemItem item = iterator.next();
            if (item.getId().equals(id)) {
                item.setName(name);
                iterator.set(item);
            }
        }
        // The adapter is handed the list again and redrawn so the new name appears.
        solarAdapter.setFilteredItems(solarItems);
        solarAdapter.notifyDataSetChanged();

    }

    @Override
    protected void initData() {
        solarItems = new ArrayList<SolarSystemItem>();
        solarAdapter = new SolarSystemAdapter(this, LayoutRes.device_module_solar_row_item, solarItems);
        solarListView.setAdapter(solarAdapter);

        // The spinner keeps running until showItems stops it.
        refreshLayout.setRefreshing(true);

        ((DeviceInfoPresenter) mPresenter).dispatchIntentData(getIntent());
        ((DeviceInfoPresenter) mPresenter).connectDevice();

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_solar_system_list);
    }

    @Override
    protected void initPresenter() {
        // An unchecked cast; the rest of the class treats mPresenter as a DeviceInfoPresenter.
        mPresenter = (T) new SolarSystemPresenter(this);
    }

    @Override
    protected void initView() {
        initTitleBar();
        initRefreshLayout();
        initListView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 212 for request 209 is handled, and the rename is skipped if either
        // extra is missing.
        if (resultCode == 212) {
            if (209 == requestCode) {
                String id = data.getStringExtra("solar_id");
                String name = data.getStringExtra("new_solar_name");
                if (id != null && name != null) {
                    updateSolarName(id, name);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.title_left_image) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Only the empty view is reset here; showItems decides whether the list is shown again.
        emptyListView.setVisibility(View.GONE);
        ((DeviceInfoPresenter) mPresenter).connectDevice();
    }

    @Override
    public void showItems(List items, int msgId) {
        // Both the success and failure paths stop the spinner and hide the dialog.
        refreshLayout.setRefreshing(false);
        hideProgressDialog();
        if (items == null) {
            // Two specific message ids each choose a toast; any other id shows none.
            if (msgId == 3149813) {
                showToastInfo(StringRes.common_connect_failed);
            } else if (msgId == 3149812) {
                showToastInfo(StringRes.cloud_device_list_refresh_fail_toast);
            }

            // On failure the list is hidden and the empty view shown, while solarItems keeps its
            // previous contents.
            solarListView.setVisibility(View.GONE);
            emptyListView.setVisibility(View.VISIBLE);
        } else {
            // solarItems now points at the presenter's list, so later renames and name collection
            // use it.
            solarItems = items;
            solarAdapter.setFilteredItems(items);
            solarAdapter.notifyDataSetChanged();

            solarListView.setVisibility(View.VISIBLE);
            emptyListView.setVisibility(View.GONE);
        }
    }

}
