/*
 * Shows the accessory parts attached to a gateway device, grouped by part type. onCreate builds
 * the views, reads the device, type and channel from the intent, shows a progress dialog and runs
 * a BasePushHandler with this activity as its callback. onGatewayPartsLoaded hides the dialog. It
 * then copies the result into gatewayParts, sorts it by type, inserts one header row before each
 * type group and refreshes the adapter. GatewayPartAdapter reads gatewayParts directly and draws
 * any row whose type is -1 as a header. The MVP init hooks are empty, so all setup happens in
 * onCreate.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.google.gson.Gson;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayPartInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;

import app.module.common.task.gateway.BasePushHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class GatewayPartActivity extends BaseMvpActivity implements BasePushHandler.GatewayPartCallback {

    /**
     * Value of the "type" intent extra, or -1 when absent; it is only logged and passed on to
     * BasePushHandler.
     */
    private int type = -1;
    private Device device;
    /**
     * Value of the "chn" intent extra, defaulting to 0 when absent.
     */
    private int channel;
    private View emptyView;
    /**
     * Backing list for the adapter, holding real parts and header rows mixed together. It is
     * cleared and rebuilt on every non-empty load result, so headers never pile up across loads.
     */
    private List<GatewayPartInfo> gatewayParts = new LinkedList<>();
    private ListView gatewayListView;
    private GatewayPartAdapter adapter;

    @Override
    protected void initData() {
    }

    @Override
    protected void initLayout() {
    }

    /**
     * Must run before the load is started, because onGatewayPartsLoaded uses the list view, empty
     * view and adapter created here. List dividers are turned off; part rows show their own line
     * view instead.
     */
    private void setupViews() {
        setupTitleBar();
        emptyView = findViewById(IdRes.empty_layout);
        gatewayListView = (ListView) findViewById(IdRes.gateway_listview);
        gatewayListView.setDividerHeight(0);
        adapter = new GatewayPartAdapter();
        gatewayListView.setAdapter(adapter);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        
    }

    /**
     * Sets the title text and makes the left image a back button that closes the activity.
     */
    private void setupTitleBar() {
        TextView title = (TextView) findViewById(IdRes.title_center);
        title.setText(StringRes.fun_gateway_part_info);
        ImageView img = (ImageView) findViewById(IdRes.title_left_image);
        img.setVisibility(View.VISIBLE);
        img.setBackgroundResource(DrawableRes.title_btn_back);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 按配件种类插入组头
     */
    private void insertGroupHeaders() {
        // Expects gatewayParts already sorted by type, so each type forms one contiguous run. Each
        // header's label is the type name followed by the run length in parentheses.
        if (gatewayParts == null || gatewayParts.size() == 0) {
            return;
        }
        int infraredIndex = -1, infraredCount = 0;
        int doorLockIndex = -1, doorLockCount = 0;
        int curtainIndex = -1, curtainCount = 0;
        int fireAlarmIndex = -1, fireAlarmCount = 0;
        int waterIndex = -1, waterCount = 0;
        int smokeIndex = -1, smokeCount = 0;
        int urgencyIndex = -1, urgencyCount = 0;
        // One pass records, for each type 0 to 6, how many parts it has and the index of its first
        // part. Parts with any other type are neither counted nor given a header.
        for (int i = 0; i < gatewayParts.size(); i++) {
            if (gatewayParts.get(i).getType() == 0) {
                infraredCount++;
                if (infraredIndex == -1) {
                    infraredIndex = i;
                }
            } else if (gatewayParts.get(i).getType() == 1) {
                doorLockCount++;
                if (doorLockIndex == -1) {
                    doorLockIndex = i;
                }
            } else if (gatewayParts.get(i).getType() == 2) {
                curtainCount++;
                if (curtainIndex == -1) {
                    curtainIndex = i;
                }
            } else if (gatewayParts.get(i).getType() == 3) {
                fireAlarmCount++;
                if (fireAlarmIndex == -1) {
                    fireAlarmIndex = i;
                }
            } else if (gatewayParts.get(i).getType() == 4) {
                waterCount++;
                if (waterIndex == -1) {
                    waterIndex = i;
                }
            } else if (gatewayParts.get(i).getType() == 5) {
                smokeCount++;
                if (smokeIndex == -1) {
                    smokeIndex = i;
                }
            } else if (gatewayParts.get(i).getType() == 6) {
                urgencyCount++;
                if (urgencyIndex == -1) {
                    urgencyIndex = i;
                }
            }
        }
        // Headers are inserted in ascending type order, and each one shifts every later group
        // right by one. Later insert positions therefore add 1 for each earlier type that got a
        // header. Example: sorted types [0,0,1,3] give first indices 0, 2 and 3. The headers go in
        // at 0, then 2+1=3, then 3+1+1=5, producing H0,0,0,H1,1,H3,3.
        if (infraredIndex != -1) {
            gatewayParts.add(infraredIndex, new GatewayPartInfo(null,
                    getString(StringRes.gateway_part_infrared) + "(" + infraredCount + ")", -1, -1));
        }
        if (doorLockIndex != -1) {
            gatewayParts.add(doorLockIndex + (infraredIndex != -1 ? 1 : 0), new GatewayPartInfo(null,
                    getString(StringRes.gateway_part_door_lock) + "(" + doorLockCount + ")", -1, -1));
        }
        if (curtainIndex != -1) {
            gatewayParts.add(curtainIndex + (infraredIndex != -1 ? 1 : 0) + (doorLockIndex != -1 ? 1 : 0), new GatewayPartInfo(null,
                    getString(StringRes.gateway_part_curtain) + "(" + curtainCount + ")", -1, -1));
        }
        if (fireAlarmIndex != -1) {
            gatewayParts.add(fireAlarmIndex + (infraredIndex != -1 ? 1 : 0) + (doorLockIndex != -1 ? 1 : 0)
                    + (curtainIndex != -1 ? 1 : 0), new GatewayPartInfo(null,
                    getString(StringRes.gateway_part_alarm) + "(" + fireAlarmCount + ")", -1, -1));
        }
        if (waterIndex != -1) {
            gatewayParts.add(waterIndex + (infraredIndex != -1 ? 1 : 0) + (doorLockIndex != -1 ? 1 : 0)
                    + (curtainIndex != -1 ? 1 : 0) + (fireAlarmIndex != -1 ? 1 : 0), new GatewayPartInfo(null,
                    getString(StringRes.gateway_part_water) + "(" + waterCount + ")", -1, -1));
        }
        if (smokeIndex != -1) {
            gatewayParts.add(smokeIndex + (infraredIndex != -1 ? 1 : 0) + (doorLockIndex != -1 ? 1 : 0)
                    + (curtainIndex != -1 ? 1 : 0) + (fireAlarmIndex != -1 ? 1 : 0) + (waterIndex != -1 ? 1 : 0), new GatewayPartInfo(null,
                    getString(StringRes.gateway_part_smoking) + "(" + smokeCount + ")", -1, -1));
        }
        if (urgencyIndex != -1) {
            gatewayParts.add(urgencyIndex + (infraredIndex != -1 ? 1 : 0) + (doorLockIndex != -1 ? 1 : 0)
                    + (curtainIndex != -1 ? 1 : 0) + (fireAlarmIndex != -1 ? 1 : 0) + (waterIndex != -1 ? 1 : 0)
                    + (smokeIndex != -1 ? 1 : 0), new GatewayPartInfo(null,
                    getString(StringRes.push_type_urgency_button) + "(" + urgencyCount + ")", -1, -1));
        }
    }

    /**
     * Collections.sort is stable, so parts of the same type keep the order in which the handler
     * delivered them.
     */
    private void sortGatewayParts() {
        if (gatewayParts == null || gatewayParts.size() == 0) {
            return;
        }
        Collections.sort(gatewayParts, new GatewayPartTypeComparator());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_device_manager_gateway);
        setupViews();

        // Intent extras are read only after the views exist. If no "dev" extra is present, the
        // method returns before any dialog is shown or any load is started.
        type = getIntent().getIntExtra("type", -1);
        device = (Device)getIntent().getSerializableExtra("dev");
        channel = getIntent().getIntExtra("chn", 0);

        if (device == null) {
            return;
        }

        LogUtil.d("jsmith", "GatewayPartActivity type:" + type + "--device:" + device.getIp() + "--chn:" + channel);
        showProgressDialog(StringRes.common_msg_wait, false);
        // Passes this activity as the callback, so the result arrives in onGatewayPartsLoaded.
        new BasePushHandler(device, type, channel, this).execute();
    }
    /**
     * 获取配件列表结果
     */
    @Override
    public void onGatewayPartsLoaded(int code, List<GatewayPartInfo> gatewayParts) {
        // The result code is only logged; whether the list or the empty view is shown depends
        // solely on whether the returned list is non-empty. The parameter shadows the field, hence
        // the explicit this.gatewayParts below.
        LogHelper.d("jsmith", "onGatewayPartListResult result:" + code + "--gatewayParts:" + new Gson().toJson(gatewayParts), null);

        hideProgressDialog();

        if (gatewayParts != null && gatewayParts.size() > 0) {
            gatewayListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Copies the entries into the field's own list before modifying it. Sorting must come
            // before header insertion, because insertGroupHeaders relies on contiguous, ascending
            // type groups.
            this.gatewayParts.clear();
            this.gatewayParts.addAll(gatewayParts);
            sortGatewayParts();
            insertGroupHeaders();
            adapter.notifyDataSetChanged();
        } else {
            gatewayListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    class GatewayPartItemHolder {
        ImageView typeImage;
        TextView nameText;
        TextView onlineTag;
        View lineView;
    }

    /**
     * Orders parts by ascending type using plain subtraction. It only ever sees real parts,
     * because headers are added after sorting.
     */
    class GatewayPartTypeComparator implements Comparator<GatewayPartInfo> {

        @Override
        public int compare(GatewayPartInfo gatewayPart1, GatewayPartInfo gatewayPart2) {
            return gatewayPart1.getType() - gatewayPart2.getType();
        }

    }

    /**
     * Shares the activity's gatewayParts list, so getCount and getItem reflect the list after
     * notifyDataSetChanged is called.
     */
    class GatewayPartAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        public GatewayPartAdapter() {
            inflater = LayoutInflater.from(GatewayPartActivity.this);
        }

        @Override
        public int getCount() {
            return gatewayParts.size();
        }

        @Override
        public Object getItem(int position) {
            return gatewayParts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever headers are inserted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View itemView = null;
            GatewayPartItemHolder holder = null;
            // Inflates a row only when there is no recycled view, caching its child views in a
            // holder stored as the tag. Recycled rows reuse that holder.
            if (convertView == null) {
                holder = new GatewayPartItemHolder();
                itemView = inflater.inflate(LayoutRes.device_module_device_gateway_part_item, null);
                holder.typeImage = (ImageView) itemView.findViewById(IdRes.type_img);
                holder.nameText = (TextView) itemView.findViewById(IdRes.gateway_name);
                holder.onlineTag = (TextView) itemView.findViewById(IdRes.online_tag);
                holder.lineView = itemView.findViewById(IdRes.line);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (GatewayPartItemHolder) itemView.getTag();
            }

            GatewayPartInfo part = gatewayParts.get(position);
            // Header rows hide the icon, online tag and line, and use 16sp text with 5dp vertical
            // margins. Part rows use 18sp text with 15dp margins. Because rows are recycled
            // between headers and parts, both branches must reset every one of these properties.
            if (part.getType() == -1) {
                holder.typeImage.setVisibility(View.GONE);
                holder.onlineTag.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                holder.nameText.setTextSize(16);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
                params.topMargin = UIUtils.dip2px(GatewayPartActivity.this, 5);
                params.bottomMargin = UIUtils.dip2px(GatewayPartActivity.this, 5);
                holder.nameText.setLayoutParams(params);
                holder.nameText.setText(part.getName());
            } else {
                holder.typeImage.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);

                // For each known type, online == 1 selects the "_d" icon and any other value
                // selects the "_n" icon.
                if (part.getType() == 0) {
                    holder.typeImage.setImageResource(part.getOnline() == 1 ? DrawableRes.devicemanager_xvr_list_infrared_d
                            : DrawableRes.devicemanager_xvr_list_infrared_n);
                } else if (part.getType() == 1) {
                    holder.typeImage.setImageResource(part.getOnline() == 1 ? DrawableRes.devicemanager_xvr_list_doorlock_d
                            : DrawableRes.devicemanager_xvr_list_doorlock_n);
                } else if (part.getType() == 2) {
                    holder.typeImage.setImageResource(part.getOnline() == 1 ? DrawableRes.devicemanager_xvr_list_curtain_d
                            : DrawableRes.devicemanager_xvr_list_curtain_n);
                } else if (part.getType() == 3) {
                    holder.typeImage.setImageResource(part.getOnline() == 1 ? DrawableRes.devicemanager_xvr_list_acousto_optic_alarm_d
                            : DrawableRes.devicemanager_xvr_list_acousto_optic_alarm_n);
                } else if (part.getType() == 4) {
                    holder.typeImage.setImageResource(part.getOnline() == 1 ? DrawableRes.devicemanager_xvr_list_waterdetector_d
                            : DrawableRes.devicemanager_xvr_list_waterdetector_n);
                } else if (part.getType() == 5) {
                    holder.typeImage.setImageResource(part.getOnline() == 1 ? DrawableRes.devicemanager_xvr_list_smokedetector_d
                            : DrawableRes.devicemanager_xvr_list_smokedetector_n);
                } else if (part.getType() == 6) {
                    holder.typeImage.setImageResource(part.getOnline() == 1 ? DrawableRes.devicemanager_xvr_list_rgencybutton_d
                            : DrawableRes.devicemanager_xvr_list_rgencybutton_n);
                }
                // The online tag appears only when online is exactly 1.
                holder.onlineTag.setVisibility(part.getOnline() == 1 ? View.VISIBLE : View.GONE);

                holder.nameText.setTextSize(18);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
                params.topMargin = UIUtils.dip2px(GatewayPartActivity.this, 15);
                params.bottomMargin = UIUtils.dip2px(GatewayPartActivity.this, 15);
                holder.nameText.setLayoutParams(params);
                holder.nameText.setText(part.getName());
            }

            return itemView;
        }

    }

}
