/*
 * Shows the camera and USB entries reported for a gateway device, grouped under count headers.
 * onCreate reads the device and capability flags from the intent and runs GatewayInfoTask in the
 * background. onGatewayInfoLoaded receives the rows, inserts header rows with type -1 into the
 * shared gatewayInfos list and refreshes the adapter. The adapter draws headers and entries in
 * different styles. Tapping an entry opens GatewayPartActivity for that item's type and channel.
 * The base-class init hooks are empty because all setup happens in onCreate.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import app.device.core.gateway.task.GatewayInfoTask;

import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.LinkedList;
import java.util.List;

public class GatewayActivity extends BaseMvpActivity implements GatewayInfoTask.Callback {

    private Device device;
    /**
     * Shared by the adapter and the loader callback; it holds both data rows and the inserted type
     * -1 header rows.
     */
    private List<GatewayInfo> gatewayInfos = new LinkedList<GatewayInfo>();
    private GatewayAdapter gatewayAdapter;
    /**
     * Both capability flags come from the intent and are used only as GatewayInfoTask arguments.
     */
    private boolean hasUsbCap;
    private boolean hasCameraCap;
    private ListView gatewayListView;
    private View emptyLayout;

    private void setupListView() {

        setupTitleBar();

        gatewayListView = (ListView) findViewById(IdRes.gateway_listview);
        gatewayListView.setDividerHeight(0);
        gatewayAdapter = new GatewayAdapter();
        gatewayListView.setAdapter(gatewayAdapter);
        gatewayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GatewayInfo info = (GatewayInfo) parent.getItemAtPosition(position);
                // Header rows have type -1 and a null sn, so this check skips them and keeps
                // parseInt away from a null value.
                if (info != null && info.getType() != -1) {
                    Intent intent = new Intent(GatewayActivity.this, GatewayPartActivity.class);
                    intent.putExtra("type", info.getType());
                    intent.putExtra("dev", device);
                    // The channel passed on is the item's sn parsed as an int, so entry rows need
                    // a numeric sn.
                    intent.putExtra("chn", Integer.parseInt(info.getSn()));
                    goToActivity(intent);
                }

            }

        });
        emptyLayout = findViewById(IdRes.empty_layout);

    }

    private void setupTitleBar() {
        ((TextView) findViewById(IdRes.title_center)).setText(StringRes.fun_gateway_info);
        ImageView left = (ImageView) findViewById(IdRes.title_left_image);
        left.setVisibility(View.VISIBLE);
        left.setBackgroundResource(DrawableRes.title_btn_back);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GatewayActivity.this.finish();

            }
        });
    }

    /**
     * Inserts one header before the first camera row (type 0) and one before the first USB row
     * (type 1). Each header shows how many rows of that type exist in total.
     */
    private void addGroupHeaders() {
        if (gatewayInfos == null || gatewayInfos.size() == 0) {
            return;
        }


        int firstCameraIndex = -1;
        int firstUsbIndex = -1;
        int cameraCount = 0;
        int usbCount = 0;
        // A single pass records each type's first index and its count; rows of any other type are
        // ignored.
        for (int i = 0; i < gatewayInfos.size(); i++) {
            if (gatewayInfos.get(i).getType() == 0) {
                cameraCount = cameraCount + 1;
                if (firstCameraIndex == -1) {
                    firstCameraIndex = i;
                }
            }

            if (gatewayInfos.get(i).getType() == 1) {
                usbCount = usbCount + 1;
                if (firstUsbIndex == -1) {
                   firstUsbIndex = i;
                }
            }
        }

        if (firstCameraIndex != -1) {
            // The camera header is inserted first, which shifts every later index by one.
            gatewayInfos.add(firstCameraIndex,new GatewayInfo(null, getString(StringRes.gateway_camera) + "(" + cameraCount + ")", -1));
        }

        if (firstUsbIndex != -1) {
            int offset = 0;
            // The USB index needs +1 only when the camera header landed before it. For types
            // [0,0,1], camera goes in at 0 and USB at 2+1=3, giving [Hc,0,0,Hu,1]. For [1,0],
            // camera goes in at 1 and USB at 0, giving [Hu,1,Hc,0].
            if (firstCameraIndex != -1 && firstCameraIndex < firstUsbIndex) {
                offset ++;
            }
            gatewayInfos.add(firstUsbIndex + offset, new GatewayInfo(null, getString(StringRes.gateway_usb) + "(" + usbCount + ")", -1));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.device_module_device_manager_gateway);

        setupListView();

        // The list view is built first, so the callback always has a list and an adapter to
        // update.
        hasUsbCap = getIntent().getBooleanExtra("usbCap", false);
        hasCameraCap = getIntent().getBooleanExtra("cameraCap", false);
        device = (Device) getIntent().getSerializableExtra("dev");
        // With no "dev" extra, no task starts and no progress dialog appears.
        if (device != null) {
            showProgressDialog(StringRes.common_msg_wait, false);
            new GatewayInfoTask(device, getString(StringRes.gateway_usb),getString(StringRes.gateway_camera), hasUsbCap,
                    hasCameraCap, this).execute();
        }

    }

    @Override
    public void onGatewayInfoLoaded(int result, List<GatewayInfo> info) {

        // The dialog is hidden on both paths, whether or not data arrived.
        hideProgressDialog();
        if (info != null && info.size() > 0) {
            gatewayListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // The list is cleared before new rows are added, so a repeated load does not stack old
            // headers or rows.
            gatewayInfos.clear();
            gatewayInfos.addAll(info);
            addGroupHeaders();
            gatewayAdapter.notifyDataSetChanged();
            
        } else {
            gatewayListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the row's child views in the row tag, so recycled rows skip findViewById.
     */
    class GatewayViewHolder {
        ImageView typeIcon;
        TextView nameText;
        ImageView arrowIcon;
        View lineView;

    }

    class GatewayAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public GatewayAdapter() {
            inflater = LayoutInflater.from(GatewayActivity.this);
        }

        @Override
        public int getCount() {
            return gatewayInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return gatewayInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GatewayViewHolder holder = null;
            View view = convertView;
            // A recycled view may come from either a header or an entry, so both branches below
            // set every visibility, size and margin again.
            if (convertView == null) {
                holder = new GatewayViewHolder();
                view = inflater.inflate(LayoutRes.device_module_device_gateway_item, null);
                holder.typeIcon = (ImageView) view.findViewById(IdRes.type_img);
                holder.nameText = (TextView) view.findViewById(IdRes.gateway_name);
                holder.arrowIcon = (ImageView) view.findViewById(IdRes.arrow_img);
                holder.lineView = view.findViewById(IdRes.line);
                view.setTag(holder);
            } else {
                holder = (GatewayViewHolder) convertView.getTag();
            }
            GatewayInfo info = gatewayInfos.get(position);
            // Header rows hide the icon, arrow and divider and use 16sp text with 5dp vertical
            // margins.
            if (info.getType() == -1) {
                holder.typeIcon.setVisibility(View.GONE);
                holder.arrowIcon.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                holder.nameText.setTextSize(16);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
                lp.topMargin = UIUtils.dip2px(GatewayActivity.this, 5);
                lp.bottomMargin = UIUtils.dip2px(GatewayActivity.this, 5);
                holder.nameText.setLayoutParams(lp);
                holder.nameText.setText(info.getName());
                return view;

            }
            // Entry rows use the camera icon for type 0 and the USB icon for any other type, with
            // 18sp text and 15dp margins.
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageResource(info.getType() == 0 ? DrawableRes.devicemanager_xvr_list_camera_n
                    : DrawableRes.devicemanager_xvr_list_usb_n);
            holder.nameText.setTextSize(18);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
            lp.topMargin = UIUtils.dip2px(GatewayActivity.this, 15);
            lp.bottomMargin = UIUtils.dip2px(GatewayActivity.this, 15);
            holder.nameText.setLayoutParams(lp);
            holder.nameText.setText(info.getName());
            return view;
        }

    }

    /**
     * The four lifecycle hooks stay empty because onCreate sets the layout and loads the data
     * directly.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
