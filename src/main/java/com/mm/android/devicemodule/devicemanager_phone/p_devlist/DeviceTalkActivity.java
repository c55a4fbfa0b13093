/*
 * Bottom-sheet picker for the device to talk to. initLayout docks the window at the bottom at full
 * width, and initData builds one map per device with "id", "name" and "shared" keys and then shows
 * them. Cloud devices, loaded only when a cloud token exists, come first with their ids offset by
 * 1000000, followed by local devices. The adapter writes each row's id into the description
 * TextView's hint, and the click handler parses it back to set the result. Picking the id the
 * caller already has shows a toast instead of finishing.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.provider3.ProviderHub;
import app.ids.alt.AnimIds;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceTalkActivity extends BaseMvpActivity {

    private DeviceTalkAdapter adapter;
    private List<Map<String, Object>> talkItems;
    /**
     * The caller's current talk id from the "talkId" extra, or -1 when absent. It marks the
     * current row and blocks picking it again.
     */
    private int selectedTalkId;
    private View noContentView;

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_talk_list);
        // A touch outside the shortened window closes the picker without a result.
        setFinishOnTouchOutside(true);
        getWindow().setBackgroundDrawable(getDrawable(DrawableRes.shape_corner_up_white_15dp));
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The height is 70% of the window height, e.g. 2000 px
        // gives 1400 px.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height =(int) (UIUtils.getWindowHeight(this) * 0.7);
        getWindow().setAttributes(params);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        getTalkItems();
        initTalkList();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide-out animation replaces the default close
        // transition.
        overridePendingTransition(AnimIds.slide_in_bottom,  AnimIds.slide_out_bottom);
    }

    private void getTalkItems() {
        selectedTalkId = getIntent().getIntExtra("talkId", -1);
        talkItems = new ArrayList<>();
        int i;
        if (!TextUtils.isEmpty(ProviderHub.getAccountProvider().getCloudToken())) {
            // The DAO is opened for the app context and the account name from getUsername(3), so
            // the cloud list is per account.
            DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub
                .getApiAccountProvider().getUsername(3));
            List<DeviceEntity> deviceEntities = deviceDao.getDeviceList();
            for (i = 0; i < deviceEntities.size(); i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                // Cloud ids are shifted by 1000000, e.g. 42 becomes 1000042, and the adapter
                // treats any id at or above 1000000 as a cloud row. Local ids are stored
                // unshifted.
                item.put("id", deviceEntities.get(i).getId() + 1000000);
                item.put("name", deviceEntities.get(i).getDeviceName());
                item.put("shared", deviceEntities.get(i).getIsShared() == 1 ? true : false);
                talkItems.add(item);
            }
        }
        // Local devices from getAllDevice(0) are always appended after the cloud ones and are
        // never marked shared.
        List<Device> deviceList = DeviceManager.instance().getAllDevice(0);
        for (i = 0; i < deviceList.size(); i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("id", deviceList.get(i).getId());
            item.put("name", deviceList.get(i).getDeviceName());
            item.put("shared", false);
            talkItems.add(item);
        }
    }

    private void initTalkList() {
        noContentView = findViewById(IdRes.no_content);
        ImageView rightImg = (ImageView) findViewById(IdRes.title_left_image);
        rightImg.setVisibility(View.INVISIBLE);
        TextView titleText = (TextView) findViewById(IdRes.title_center);
        titleText.setText(StringRes.preview_talk);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(IdRes.devicemanager_refresh_layout);
        // An empty list shows the no-content view and hides the whole refresh layout that holds
        // the list.
        if (talkItems != null && talkItems.size() > 0) {
            noContentView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            noContentView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        // The adapter gets the same talkItems list that getCount reads directly.
        adapter = new DeviceTalkAdapter(this, LayoutRes.device_module_device_talk_item, talkItems);
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(IdRes.device_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The id comes back from the hint that getView set on this row; a "-9" row parses
                // to -9 and ignores the click.
                int talkId = Integer.parseInt(((TextView) view.findViewById(IdRes.device_talk_desc)).getHint()
                    .toString());
                if (talkId != -9) {
                    if (talkId != selectedTalkId) {
                        intent.putExtra("talkId", talkId);
                        DeviceTalkActivity.this.setResult(Activity.RESULT_OK, intent);
                        DeviceTalkActivity.this.finish();
                    } else {
                        // Re-picking the current talk id keeps the picker open and only shows a
                        // toast.
                        showToastInfo(StringRes.preview_talk_already_opend, 0);
                    }
                }
            }
        });
        SwipeRefreshLayout refreshLayout1 = (SwipeRefreshLayout) findViewById(IdRes.devicemanager_refresh_layout);
        // Same view as refreshLayout above; swipe-to-refresh is disabled because the list is built
        // once in initData.
        refreshLayout1.setEnabled(false);
    }

    /**
     * Rows use the view-holder pattern: a recycled view keeps its holder in its tag so the child
     * lookups run once per inflated row.
     */
    private class DeviceTalkAdapter extends ArrayAdapter<Object> {
        private LayoutInflater inflater;
        private int layoutId;

        class ViewHolder {
            TextView descView;
            TextView descExView;
            ImageView talkIcon;
            ImageView cloudIcon;
            View rootView;
        }

        public DeviceTalkAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);
            inflater = LayoutInflater.from(context);
            layoutId = resource;
        }

        @Override
        public int getCount() {
            // The count comes from talkItems directly, not from the list stored by ArrayAdapter.
            return talkItems.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(layoutId, null);
                holder.descView = (TextView) view.findViewById(IdRes.device_talk_desc);
                holder.descExView = (TextView) view.findViewById(IdRes.device_talk_desc_ex);
                holder.talkIcon = (ImageView) view.findViewById(IdRes.device_talk_icon);
                holder.cloudIcon = (ImageView) view.findViewById(IdRes.device_cloud_icon);
                holder.rootView = view.findViewById(IdRes.device_talk_root);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            String itemId = talkItems.get(position).get("id").toString();
            String name = String.valueOf(talkItems.get(position).get("name"));
            // Unboxing is safe for rows built by getTalkItems, since each of them puts a Boolean
            // under "shared".
            boolean isShared = (boolean)talkItems.get(position).get("shared");
            // A row with id "-9" is drawn as a plain compact entry with no talk icon and a
            // transparent background.
            if (itemId.equals("-9")) {
                holder.talkIcon.setVisibility(View.GONE);
                holder.cloudIcon.setVisibility(View.INVISIBLE);
                holder.descView.setTextSize(14);
                holder.rootView.setBackgroundResource(DrawableRes.cameralist_list_transparent_selector);
            } else {
                holder.rootView.setBackgroundResource(DrawableRes.cameralist_list_bg_selector);
                // A cloud row shows a second line: the shared-by-others text, or the prefix text
                // filled in with the masked account email.
                if (Integer.parseInt(itemId) >= 1000000) {
                    holder.cloudIcon.setVisibility(View.INVISIBLE);
                    holder.descExView.setVisibility(View.VISIBLE);
                    String  descTips = "";
                    if (isShared) {
                        descTips = getResources().getString(StringRes.device_moudle_clouddev_othershare);
                    } else {
                        String email = StringHelper.getSecretEmail(ProviderHub.getAccountProvider().getAccountEmail());
                        descTips = String.format(getResources().getString(StringRes.device_moudle_clouddev_prefiex), email);
                    }
                    holder.descExView.setText(descTips);
                } else {
                    holder.cloudIcon.setVisibility(View.INVISIBLE);
                    holder.descExView.setVisibility(View.GONE);
                }
                // The talk icon marks the row whose id matches the caller's current selection.
                if (selectedTalkId == Integer.parseInt(itemId)) {
                    holder.talkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.talkIcon.setVisibility(View.INVISIBLE);
                }
            }
            holder.descView.setText(name);
            // The hint carries the id to the click handler, and it is rewritten on every bind so
            // recycled views never keep a stale id.
            holder.descView.setHint(itemId);

            return view;
        }
    }

}
