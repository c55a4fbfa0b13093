/*
 * Lets the user pick a device and returns it to the calling screen. It lists the devices from
 * DeviceManager and offers a search mode that filters them with getDeviceByLike. Each loader
 * clears and refills the shared devices list in place, then setListViewHeight sizes the ListView
 * to fit all its rows. Tapping the device whose id equals openDeviceId closes the screen without
 * setting a result, while any other device is returned under "device" and "gIds". The add buttons
 * start the add-device flow, and onActivityResult handles request code 123. Two DMSSCommonEvent
 * codes close the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.mm.android.devicemodule.devicemanager_phone.adapter.AlarmDeviceAdapter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccessDeviceListActivity extends BaseMvpActivity implements View.OnClickListener{
    private ListView deviceListView;
    private AlarmDeviceAdapter adapter;

    private View deviceTreeTitle;
    private LinearLayout addContainer;
    /**
     * The adapter is given this instance, and every loader clears and refills it instead of
     * creating a new list.
     */
    private ArrayList<Device> devices = new ArrayList<>();

    private View searchView;
    private ClearPasswordEditText searchEdit;
    private View cancelSearchView;
    private View normalSearchView;
    /**
     * This is the id of the device the caller already has open, or -1 when the extra is missing.
     */
    private int openDeviceId;

    @Override
    protected void initData() {
        openDeviceId = getIntent().getIntExtra("openDeviceId", -1);
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }
    /**
     * setupViews is called from onCreate after setContentView and loadAllDevice, so devices is
     * already filled when the adapter attaches.
     */
    private void setupViews(){
        deviceTreeTitle = findViewById(IdRes.dev_tree_title);
        ImageView mBtnTitleRight = (ImageView) findViewById(IdRes.title_right_image);
        mBtnTitleRight.setBackgroundResource(DrawableRes.title_add_btn);
        mBtnTitleRight.setVisibility(View.VISIBLE);
        mBtnTitleRight.setOnClickListener(this);
        ImageView mBtnTitleLeft = (ImageView) findViewById(IdRes.title_left_image);
        mBtnTitleLeft.setBackgroundResource(DrawableRes.title_btn_back);
        mBtnTitleLeft.setVisibility(View.INVISIBLE);
        findViewById(IdRes.title_left_image).setVisibility(View.GONE);
        TextView centerText = (TextView) findViewById(IdRes.title_center);
        centerText.setText(StringRes.common_dev_list);
        // After this call the left image is visible, which overrides the two hiding calls above.
        mBtnTitleLeft.setVisibility(View.VISIBLE);
        mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AccessDeviceListActivity.this.hideSoftKeyBoard();
                AccessDeviceListActivity.this.finish();
            }
        });

        addContainer = (LinearLayout) findViewById(IdRes.add_parent);
        addContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This starts the add-device flow with request code 100.
                ProviderHub.getInstance().startAddDevice(AccessDeviceListActivity.this, 100);
            }
        });


        deviceListView = (ListView) findViewById(IdRes.wireless_box_device_list);
        adapter = new AlarmDeviceAdapter(this);
        adapter.setDevices(devices);
        deviceListView.setAdapter(adapter);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AccessDeviceListActivity.this.hideSoftKeyBoard();
                // The tapped position indexes devices directly, so the list and the adapter must
                // stay the same instance.
                Device device = devices.get(position);
                // Picking the device that is already open closes the screen without calling
                // setResult.
                if (device!=null&&device.getId()==openDeviceId){
                    finish();
                }else {
                    if (device != null) {
                        Intent intent = new Intent();
                        intent.putExtra("device", device);
                        // The chosen device is returned both as the whole object and as its id
                        // under "gIds".
                        intent.putExtra("gIds", device.getId());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        // The list is resized to the total height of its rows and then redrawn.
        setListViewHeight(deviceListView);
        adapter.notifyDataSetChanged();

        normalSearchView = findViewById(IdRes.device_search_normal);
        normalSearchView.setOnClickListener(this);
        searchView = findViewById(IdRes.device_search_search);
        cancelSearchView = findViewById(IdRes.device_search_cancel);
        cancelSearchView.setOnClickListener(this);
        searchEdit = (ClearPasswordEditText) findViewById(IdRes.device_search_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-runs the query, and the adapter is then refreshed and the
                // list resized to the new results.
                searchDevices(s.toString());
                adapter.notifyDataSetChanged();
                setListViewHeight(deviceListView);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * This method does not call adapter.setDevices, so its callers follow it with
     * notifyDataSetChanged.
     */
    private void loadAllDevice(){
        devices.clear();
        List<Device> list = DeviceManager.instance().getAllDevice(4);
        if(list!=null){
            for(Device device : list){
                devices.add(device);
            }
        }
        setListViewHeight(deviceListView);
    }
    /**
     * This restores the non-search layout. The setText call fires the text watcher, which empties
     * the list through searchDevices(""), so onResume reloads the devices after this.
     */
    private void resetSearchState() {
        this.searchView.setVisibility(View.GONE);
        this.normalSearchView.setVisibility(View.VISIBLE);
        this.cancelSearchView.setVisibility(View.GONE);
        this.searchEdit.setText("");
        hideSoftKeyBoard();
    }
    /**
     * An empty query shows no devices at all rather than the full list.
     */
    private void clearSearchResults() {
        devices.clear();
        adapter.setDevices(devices);
        setListViewHeight(deviceListView);
    }
    private void searchDevices(String value) {
        // Only an exactly empty string clears the list, while a query made only of spaces still
        // goes to getDeviceByLike.
        if ("".equals(value)) {
            clearSearchResults();
            return;
        }
        devices.clear();
        List<Device> list = DeviceManager.instance().getDeviceByLike(value,4);
        if(list!=null){
            for(Device device : list){
                devices.add(device);
            }
        }

        adapter.setDevices(devices);
        setListViewHeight(deviceListView);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 123 is handled here. It reloads the list, returns the device named by
        // "box_id" when that extra is set, and finishes in both cases.
        if(requestCode==123) {
            loadAllDevice();
            adapter.notifyDataSetChanged();
            if(data!=null) {
                int deviceId = data.getIntExtra("box_id",-1);
                if(deviceId!=-1){
                    Device device = DeviceManager.instance().getDeviceByID(deviceId);
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    setResult(RESULT_OK, intent);
                }
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Entering search mode starts with an empty list until the user types, and the device-tree
        // title is hidden.
        if(resId== IdRes.device_search_normal){
            searchView.setVisibility(View.VISIBLE);
            normalSearchView.setVisibility(View.GONE);
            cancelSearchView.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            showSoftKeyBoard();
            searchDevices("");

            deviceTreeTitle.setVisibility(View.GONE);
        }else if(resId==IdRes.device_search_cancel){
            searchView.setVisibility(View.GONE);
            normalSearchView.setVisibility(View.VISIBLE);
            cancelSearchView.setVisibility(View.GONE);
            searchEdit.setText("");

            hideProgressDialog();
            loadAllDevice();
            adapter.notifyDataSetChanged();
            deviceTreeTitle.setVisibility(View.VISIBLE);
        }else if(resId==IdRes.add_parent ||
                resId==IdRes.title_right_image){
            ProviderHub.getInstance().startAddDevice(this, 100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutRes.device_moudle_alarm_device_channel_list);
        getWindow().setBackgroundDrawable(null);
        // At this point deviceListView is still null, so setListViewHeight returns early and only
        // the list is filled.
        loadAllDevice();
        setupViews();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent){
        // Only these two event codes close the screen, and all other events are ignored.
        if(baseEvent instanceof DMSSCommonEvent){
            String event = baseEvent.getCode();
            if(DMSSCommonEvent.OTHER_DOORACCESS_PAGE_START.equalsIgnoreCase(event)||
                    DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START.equalsIgnoreCase(event)){
                finish();
            }
        }
    }
    @Override
    protected void onResume() {
        // super.onResume is called last, after the search state is reset and the list reloaded.
        resetSearchState();
        loadAllDevice();
        adapter.notifyDataSetChanged();
        super.onResume();
    }
    /**
     * Sets the ListView's height to the sum of every row's measured height plus one divider
     * between each pair of rows. For example, 3 rows of 60 px with a 1 px divider give 180 + 2 =
     * 182.
     */
    public void setListViewHeight(ListView listView) {
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // With a null convertView, the adapter builds a new row view for each index, and
            // measure(0, 0) then measures it with no size limits.
            View listItem = listAdapter.getView(i, null, listView);
            if(null!=listItem) {
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
