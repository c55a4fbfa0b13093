/*
 * Feeds a RecyclerView of the user's devices in one of two shapes, chosen by the mode string. In
 * the home-list mode, rows come from modeElements. That list is a flattened tree in which device
 * rows can be expanded to insert their channel and gateway-part rows, which are taken from
 * allElements. In any other mode, each row is one Device drawn as a card whose layout depends on
 * its type, channel count, parts and whether its id marks it as a cloud device. refreshDatas
 * rebuilds both element lists through buildElements, and getItemViewType picks one of fourteen
 * view-type codes. onCreateViewHolder and the holder constructor prepare views for that code, and
 * onBindViewHolder fills them and routes taps to an OnDeviceActionListener.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.common.R;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeDeviceAdapter extends RecyclerView.Adapter<HomeDeviceAdapter.HomeDeviceViewHolder> {
    /**
     * Mode value that switches every method to the tree rows in modeElements. Any other value,
     * including null, selects the per-device cards backed by devices.
     */
    private static final String MODE_HOME_LIST = "home_mode_list";

    /**
     * View-type codes. Codes 9 to 12 are only produced in home-list mode and all the others only
     * in card mode, so the two sets never overlap. After setMode, RecyclerView therefore never
     * hands a holder built for one mode to the other.
     */
    private static final int ITEM_DEVICE_LOCAL_NO_CHANNEL = 0;
    private static final int ITEM_DEVICE_LOCAL_ONE_CHANNEL = 1;
    private static final int ITEM_DEVICE_LOCAL_MORE_CHANNEL = 2;
    private static final int ITEM_DEVICE_CLOUD_NO_CHANNEL = 3;
    private static final int ITEM_DEVICE_CLOUD_ONE_CHANNEL_PLAY = 4;
    private static final int ITEM_DEVICE_CLOUD_MORE_CHANNEL = 5;
    private static final int ITEM_DEVICE_LOCAL_ALARMBOX_HAVE_PARTS = 6;
    private static final int ITEM_DEVICE_LOCAL_XVR_HAVE_PARTS = 7;
    private static final int ITEM_DEVICE_LOCAL_ACCESS = 8;
    private static final int ITEM_DEVICE_LIST = 9;
    private static final int ITEM_DEVICE_CLOUD_NO_CHANNEL_PLAY = 10;
    private static final int ITEM_DEVICE_LIST_CHANNEL = 11;
    private static final int ITEM_DEVICE_LIST_GATEWAY = 12;
    private static final int ITEM_DEVICE_CLOUD_XVR_HAVE_PARTS = 13;

    /**
     * Parent ids stored on top-level device elements by buildElements: -5 for cloud devices and -2
     * for local ones. onListItemClick only gathers children whose parent equals an expanded device
     * element's id, so these values just mark origin.
     */
    private static final int ID_FOR_CLOUD = -5;
    private static final int ID_FOR_LOCAL = -2;
    /**
     * Element levels: device rows are 0 and their channel and part rows are 1. Collapsing removes
     * the run of following rows whose level is greater than the clicked row's level, so children
     * must stay above their device's level.
     */
    private static final int LIST_ITEM_LEVEL_MAIN = 0;
    private static final int LIST_ITEM_LEVEL_SAB = 1;
    /**
     * Passed as the checkbox setting to every channel and device element that buildElements
     * creates.
     */
    private static final int CHECKBOX_INVISIBLE = 1;

    /**
     * Card container sizes in dp, converted to pixels by setViewSize. The larger pair is used when
     * the app provider reports a large layout.
     */
    private static final int MENU_LIST_DEFAULT_WIDTH = 170;
    private static final int MENU_LIST_DEFAULT_HEIGHT = 87;
    private static final int NIGHT_MENU_LIST_DEFAULT_WIDTH = 347;
    private static final int NIGHT_MENU_LIST_DEFAULT_HEIGHT = 192;

    private LayoutInflater inflater;
    private OnDeviceActionListener listener;
    private Context context;
    /**
     * Held by reference from the constructor and refilled in place by refreshDatas, so the list
     * passed in has to be mutable. Card mode and notifyItemByIp index it by row position.
     */
    private List<Device> devices;
    private String mode;
    /**
     * Visible rows in home-list mode: one element per device from buildElements, plus the child
     * rows onListItemClick has inserted under expanded devices. Its size is the item count in that
     * mode, so it changes on every expand and collapse.
     */
    private List<ListElement> modeElements = new ArrayList<>();
    /**
     * Full tree built by buildElements: each device element directly followed by its channel
     * elements, then its USB part elements, then its camera part elements. Expanding copies
     * children from here into modeElements; collapsing never touches this list.
     */
    private List<ListElement> allElements = new ArrayList<>();

    /**
     * Only stores its arguments. modeElements and allElements stay empty until refreshDatas or
     * buildElements runs, so the home-list mode shows no rows before that even if datas already
     * holds devices.
     */
    public HomeDeviceAdapter(Context context, List<Device> datas,String mode) {
        inflater = LayoutInflater.from(context);
        this.devices = datas;
        this.context = context;
        this.mode = mode;

    }

    /**
     * 获取当前视图设备和通道列表个数
     * @return
     */
    @Override
    public int getItemCount() {
        // Counts visible tree rows in home-list mode, which grow and shrink as devices expand and
        // collapse, and plain devices otherwise. A null device list counts as zero rows.
        if(mode != null && mode.equals(MODE_HOME_LIST)){
            return modeElements!= null? modeElements.size():0;
        }else {
            return devices != null ? devices.size() : 0;
        }
    }

    /**
     * 获取条目视图类型
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        LogUtil.d("HomeDeviceAdapter", "getItemViewType position:" + position);
        if(mode != null && mode.equals(MODE_HOME_LIST)){
            if(position >= 0 && position < modeElements.size()){
                ListElement listElement = modeElements.get(position);
                // Elements flagged by isMhasChild are drawn as device rows. A Device id at or
                // above 1000000 gets the cloud row layout and anything lower gets the local one;
                // 1000000 is the same boundary buildElements adds to cloud element ids.
                if (listElement.isMhasChild()) {
                    Device deviceBean = listElement.getDevice();
                    if (deviceBean != null && deviceBean.getId() >= 1000000) {
                        //云视图
                        return ITEM_DEVICE_CLOUD_NO_CHANNEL_PLAY;
                    } else {
                        return ITEM_DEVICE_LIST;
                    }
                } else {
                        // Rows without the child flag are either gateway parts, drawn with the
                        // gateway view type, or channels.
                        if(listElement.isGateWay()){
                            //网关视图
                            return ITEM_DEVICE_LIST_GATEWAY;
                        }else {
                            //通道视图
                            return ITEM_DEVICE_LIST_CHANNEL;
                        }
                    }
            }else {
                // A position outside modeElements falls back to the cloud device type instead of
                // throwing.
                return ITEM_DEVICE_CLOUD_NO_CHANNEL_PLAY;
            }
        }else {
        // Card mode treats a Device id at or above 1000000 as a cloud device. The checks run in
        // order and the first match wins. A cloud type 0 device with any part gets the part card
        // whatever its channel count, and cloud device type 6 gets the no-channel card even when
        // it has channels.
        if (position >= 0 && position < devices.size()) {
            Device device = devices.get(position);
            boolean fromCloud = device.getId() >= 1000000 ? true : false;
            if (fromCloud) {
                int channelCount = device.getChannelCount();
                // The inner && pairs bind before ||, so this holds for type 0 when the camera part
                // list or the USB part list is non-empty; either one alone is enough.
                if(device.getType() == 0 && (device.getGatewayCameraPartInfos() != null && device.getGatewayCameraPartInfos().size() > 0 || device.getGatewayUsbPartInfos() != null && device.getGatewayUsbPartInfos().size() > 0)){
                    return ITEM_DEVICE_CLOUD_XVR_HAVE_PARTS;
                } else if (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 6) {
                        return ITEM_DEVICE_CLOUD_NO_CHANNEL;
                } else if (channelCount > 1) {
                        return ITEM_DEVICE_CLOUD_MORE_CHANNEL;
                } else if (channelCount == 1) {
                        return ITEM_DEVICE_CLOUD_ONE_CHANNEL_PLAY;
                } else {
                        return ITEM_DEVICE_CLOUD_NO_CHANNEL;
                    }
            } else {
                // For local devices, types 2 and 3 take the alarm-box card and type 4 the access
                // card, ahead of any channel count. Example: a local type 0 device with no parts
                // and 4 channels reaches channelCount > 1 and gets ITEM_DEVICE_LOCAL_MORE_CHANNEL.
                // With 1 channel it gets the one-channel card, and with 0 the no-channel card.
                int channelCount = device.getChannelCount();
                if (device.getType() == 2 || device.getType() == 3) {
                    return ITEM_DEVICE_LOCAL_ALARMBOX_HAVE_PARTS;
                } else if (device.getType() == 0 && (device.getGatewayCameraPartInfos() != null && device.getGatewayCameraPartInfos().size() > 0 || device.getGatewayUsbPartInfos() != null && device.getGatewayUsbPartInfos().size() > 0)) {
                    return ITEM_DEVICE_LOCAL_XVR_HAVE_PARTS;
                } else if (device.getType() == 4) {
                    return ITEM_DEVICE_LOCAL_ACCESS;
                } else if (channelCount > 1) {
                    return ITEM_DEVICE_LOCAL_MORE_CHANNEL;
                } else if (channelCount == 1) {
                    return ITEM_DEVICE_LOCAL_ONE_CHANNEL;
                } else {
                    return ITEM_DEVICE_LOCAL_NO_CHANNEL;
                    }
                }
            }
        }
        // Reached only in card mode when position is outside devices. 0 is the local no-channel
        // type, so such a position gets the plainest card.
        return 0;
    }

    /**
     * 设置模式
     * @param mode
     */
    public void setMode(String mode) {
        // Forces every row to be recounted, retyped and rebound for the new mode. The element
        // lists are not rebuilt here, so home-list mode shows whatever buildElements last
        // produced, including any expansion.
        this.mode = mode;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeDeviceAdapter.HomeDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflates the layout for the view type; the holder constructor then looks up views by the
        // same code, so a new type has to be handled in both places. In home-list mode, channel
        // and gateway rows share the channel layout. Unknown codes fall back to the local-device
        // layout in that mode and to the cloud multi-channel card in card mode.
        LogUtil.d("HomeDeviceAdapter", "onCreateViewHolder is enter viewType" + viewType);
        if(mode != null&&mode.equals(MODE_HOME_LIST)){
            if(viewType == ITEM_DEVICE_LIST){
                return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_list_local_device, viewGroup, false), viewType);
            }else if(viewType == ITEM_DEVICE_CLOUD_NO_CHANNEL_PLAY){
                return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_list_cloud_device, viewGroup, false), viewType);
            }else if(viewType == ITEM_DEVICE_LIST_CHANNEL){
                return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_list_channel, viewGroup, false), viewType);
            }else if(viewType == ITEM_DEVICE_LIST_GATEWAY){
                return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_list_channel, viewGroup, false), viewType);
            }else {
                return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_list_local_device, viewGroup, false), viewType);
            }

        }else {
        if (viewType == ITEM_DEVICE_LOCAL_NO_CHANNEL) {
            return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_local_no_channel, viewGroup, false), viewType);
        } else if (viewType == ITEM_DEVICE_LOCAL_ONE_CHANNEL) {
            return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_local_one_channel, viewGroup, false), viewType);
        } else if (viewType == ITEM_DEVICE_LOCAL_MORE_CHANNEL) {
            return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_local_more_channel, viewGroup, false), viewType);
        } else if (viewType == ITEM_DEVICE_CLOUD_NO_CHANNEL) {
            return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_cloud_no_channel, viewGroup, false), viewType);
        } else if (viewType == ITEM_DEVICE_CLOUD_ONE_CHANNEL_PLAY) {
            return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_cloud_one_channel, viewGroup, false), viewType);
        } else if (viewType == ITEM_DEVICE_CLOUD_MORE_CHANNEL) {
            return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_cloud_more_channel, viewGroup, false), viewType);
        } else if (viewType == ITEM_DEVICE_LOCAL_ALARMBOX_HAVE_PARTS) {
            return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_local_alarmbox_have_parts, viewGroup, false), viewType);
        } else if (viewType == ITEM_DEVICE_LOCAL_XVR_HAVE_PARTS) {
            return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_local_xvr_have_parts, viewGroup, false), viewType);
        } else if (viewType == ITEM_DEVICE_LOCAL_ACCESS) {
            return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_local_access, viewGroup, false), viewType);
            } else if (viewType == ITEM_DEVICE_CLOUD_XVR_HAVE_PARTS) {
                return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_cloud_xvr_have_parts, viewGroup, false), viewType);
        } else {
            return new HomeDeviceViewHolder(inflater.inflate(R.layout.device_module_item_cloud_more_channel, viewGroup, false), viewType);
            }
        }
    }

    /**
     * Callbacks through which rows report taps. Every call in this adapter checks listener for
     * null first, so taps are dropped until setListener supplies one.
     */
    public interface OnDeviceActionListener {
        void onDeviceClick(Device device);

        void onMoreClick(View view, Device device);

        /**
         * In home-list mode this carries the channel element's id and name. In card mode it
         * carries the Channel's own id and name together with the thumbnail view that was tapped.
         */
        void onChannelClick(int channelId, String channelName, Device deviceBean, View view);

        /**
         * Receives the device together with the tapped camera or USB part, from either a gateway
         * row or a part strip on an XVR card.
         */
        void onGatewayClick(Device deviceBean, GatewayInfo info);

    }

    /**
     * Replaces the single listener. Passing null silences all row callbacks, because each one is
     * null-checked.
     */
    public void setListener(OnDeviceActionListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized, so concurrent calls run one at a time through the clear-and-rebuild steps. A
     * null list is ignored and leaves the current rows and tree untouched.
     */
    public synchronized void refreshDatas(List<Device> datas) {
        LogUtil.d("HomeDeviceAdapter", "refreshDatas is enter datas:" + datas);
        if (datas == null) {
            return;
        }
        // Copied first because datas may be the very list held in devices, since the constructor
        // keeps its argument by reference. Clearing devices would then empty datas before addAll
        // could read it.
        List<Device> snapshot = new ArrayList<>(datas);
        this.devices.clear();
        this.devices.addAll(snapshot);
        // Both element lists are cleared because buildElements only appends; without this, each
        // refresh would duplicate every row. modeElements then restarts with device rows only, all
        // built afresh.
        modeElements.clear();
        allElements.clear();
        buildElements(datas);
        this.notifyDataSetChanged();
    }

    /**
     * 构建信息列表
     * @param datas
     * @return
     */
    public List<ListElement> buildElements(List<Device> datas) {
        // Appends and never clears, so callers other than refreshDatas must clear modeElements and
        // allElements first or rows repeat. On null input it returns allElements unchanged.
        if (datas == null) {
            return allElements;
        }
        // The loop runs over a copy of the input, so the iteration is not tied to the caller's
        // list.
        List<Device> unordered = new ArrayList<>();
        unordered.addAll(datas);
        for (Device deviceBean : unordered) {
            int id = deviceBean.getId();
            String name = deviceBean.getDeviceName();
            boolean isShared = false;
            int parentId;
            // Cloud devices take their id and name from the cloud entity, with 1000000 added so
            // cloud and local ids land in separate ranges. For example, cloud id 42 becomes
            // element id 1000042. That shifted id is also used for the channel lookup below and
            // recorded as the parent of each child element.
            if (deviceBean.isFromCloud()) {
                DeviceEntity cloudDevice = deviceBean.getCloudDevice();
                id = cloudDevice.getId() + 1000000;
                name = cloudDevice.getDeviceName();
                isShared = cloudDevice.getIsShared() == 1;
                parentId = ID_FOR_CLOUD;
            } else {
                parentId = ID_FOR_LOCAL;
            }
            // Top-level element at level 0 under the -5 or -2 parent, with the Device attached so
            // rows and tap handlers can reach it later.
            ListElement deviceElement = new ListElement(id, -1, name, false, true, parentId, name, LIST_ITEM_LEVEL_MAIN, false, CHECKBOX_INVISIBLE, 0,-1);
            deviceElement.setDevice(deviceBean);

            deviceElement.setShared(isShared);
            List<ListElement> childrenElements = new ArrayList<>();
            // Devices of type 2, 3 or 4 get no channel children; isAlarmOrAccessDevice is true for
            // exactly those types.
            if (!isAlarmOrAccessDevice(deviceBean)) {
                // For cloud devices the lookup uses the shifted id computed above, not the
                // Device's own id.
                List<Channel> channels = ChannelManager.instance().getChannelsByDid(id);
                for (Channel channel : channels) {
                    ListElement element = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false, id, name, LIST_ITEM_LEVEL_SAB, false, CHECKBOX_INVISIBLE, 0,-1);
                    element.setDevice(deviceBean);
                    // For local devices, a preview number other than -1 is copied onto the
                    // element. Either branch adds the element exactly once: the continue only
                    // skips the shared add that follows.
                    if (!deviceBean.isFromCloud()) {
                        int previewNo = channel.getPreviewNo();
                        if (previewNo != -1) {
                            element.setPreviewNum(previewNo);
                        } else {
                            childrenElements.add(element);
                            continue;
                        }
                    }
                    childrenElements.add(element);
                }
            }
            // Gateway parts are added only for type 0 devices with at least one part, USB parts
            // before camera parts. Each element receives its index within its own list, so a
            // device with 2 USB parts and 1 camera part yields indexes 0, 1 and then 0 again.
            if(deviceBean.getType() == 0 && (deviceBean.getGatewayCameraPartInfos() != null && deviceBean.getGatewayCameraPartInfos().size() > 0 || deviceBean.getGatewayUsbPartInfos() != null && deviceBean.getGatewayUsbPartInfos().size() > 0)){
                if(deviceBean.getGatewayUsbPartInfos() != null && deviceBean.getGatewayUsbPartInfos().size() > 0){
                        for (int i = 0; i < deviceBean.getGatewayUsbPartInfos().size(); i++) {
                        ListElement element = new ListElement(i, id, true, false, LIST_ITEM_LEVEL_SAB, false, deviceBean.getGatewayUsbPartInfos().get(i), true);
                        element.setDevice(deviceBean);
                        childrenElements.add(element);
                    }
                }

                if (deviceBean.getGatewayCameraPartInfos() != null && deviceBean.getGatewayCameraPartInfos().size() > 0){
                    for (int i = 0; i < deviceBean.getGatewayCameraPartInfos().size(); i++) {
                        ListElement element = new ListElement(i, id, true, false, LIST_ITEM_LEVEL_SAB, false, deviceBean.getGatewayCameraPartInfos().get(i), true);
                        element.setDevice(deviceBean);
                        childrenElements.add(element);
                    }
                }
            }
            // Only the device row becomes visible now. Its children wait in allElements until the
            // row is expanded.
            modeElements.add(deviceElement);
            allElements.add(deviceElement);
            allElements.addAll(childrenElements);
        }
        return allElements;
    }


    /**
     * 根据IP刷新对应的条目
     * @param ip
     */
    public void notifyItemByIp(String ip) {
        // Finds the first device whose IP equals ip, which must be non-null because equals is
        // called on it. In card mode that index is the row itself.
        int index = -1;
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            String deviceIp = device.getIp();
            if (ip.equals(deviceIp)) {
                index = i;
                break;
            }
        }
        // In home-list mode the rows are tree elements, so the same Device object is searched by
        // identity in modeElements. This matches because buildElements attaches the same instances
        // that refreshDatas copies into devices.
        if (index != -1 && mode != null && mode.equals(MODE_HOME_LIST)) {
            Device target = devices.get(index);
            index = -1;
            for (int i = 0; i < modeElements.size(); i++) {
                if (modeElements.get(i).getDevice() == target) {
                    index = i;
                    break;
                }
            }
        }
        // Nothing is refreshed when no device has that IP, or when its device row is not found in
        // modeElements.
        if (index != -1) {
            this.notifyItemChanged(index);
        }
    }


    @Override
    public void onViewRecycled(@NonNull HomeDeviceAdapter.HomeDeviceViewHolder holder) {
        super.onViewRecycled(holder);
    }


    @Override
    public void onBindViewHolder(@NonNull HomeDeviceAdapter.HomeDeviceViewHolder homeDeviceViewHolder, int position) {
        // The view type is recomputed from the position rather than read from the holder, and
        // binding then splits by mode. Each layout has different child views and the holder leaves
        // the others null, so every branch only touches views its type assigned. Holders are
        // reused, which is why many branches set visibility, alpha and clickability in both
        // directions.
        LogUtil.d("HomeDeviceAdapter", "onBindViewHolder is enter homeDeviceViewHolder"+homeDeviceViewHolder.getAdapterPosition()+"--position:" + position+"--getLayoutPosition:" + homeDeviceViewHolder.getLayoutPosition()+"--"+homeDeviceViewHolder.getItemViewType());
            int itemViewType = getItemViewType(position);
            int viewHolderPosition = position;
            if(mode!=null&&mode.equals(MODE_HOME_LIST)){
                // In home-list mode, position indexes modeElements. A device row and its channel
                // and part rows all carry the same Device.
                Device deviceBean = modeElements.get(viewHolderPosition).getDevice();
                if (itemViewType == ITEM_DEVICE_LIST) {//本地设备
                    homeDeviceViewHolder.nameText.setText(modeElements.get(viewHolderPosition).getName());
                    // Without the child flag, a device row only gets the preview icon. With it,
                    // the device type picks the icon and play-all: type 4 and types 2 or 3 hide
                    // play-all, type 1 shows it, and a type 0 device with one channel shows the
                    // preview icon. Any other device shows the expand arrow instead of an icon,
                    // pointing down when expanded and up when collapsed.
                    if(modeElements.get(viewHolderPosition).getLevel() == 0&&modeElements.get(viewHolderPosition).isMhasChild() == false){//一个通道
                        homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_livepreview_n));
                    }else if(modeElements.get(viewHolderPosition).getLevel() == 0&&modeElements.get(viewHolderPosition).isMhasChild() == true){//多通道
                        if(deviceBean.getType() == 4) {
                            homeDeviceViewHolder.playAllView.setVisibility(View.GONE);
                            homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                            homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_access_n));
                        } else if(deviceBean.getType() == 1) {
                            homeDeviceViewHolder.playAllView.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                            homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_vto_n));
                        } else if(deviceBean.getType() == 2||deviceBean.getType() == 3) {
                            homeDeviceViewHolder.playAllView.setVisibility(View.GONE);
                            homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                            homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_alrambox_n));
                        } else if (deviceBean.getType() == 0&&deviceBean.getChannelCount() == 1) {
                            homeDeviceViewHolder.playAllView.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                            homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_livepreview_n));
                        } else {
                            homeDeviceViewHolder.deviceImage.setVisibility(View.GONE);
                            homeDeviceViewHolder.expandIcon.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.playAllView.setVisibility(View.VISIBLE);
                        if(modeElements.get(viewHolderPosition).isExpanded()){
                           homeDeviceViewHolder.expandIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.menu_body_down_n));
                        }else {
                            homeDeviceViewHolder.expandIcon.setImageDrawable(context.getDrawable(R.drawable.menu_body_up_n));
                        }
                        }
                    }
                    // && binds before ||, so a type 4 row becomes tappable only when the holder's
                    // position is valid, while types 2 and 3 are wired regardless. Other rows call
                    // setClickable(false) because setOnClickListener had made a reused root
                    // clickable, and its old listener would otherwise still fire.
                    if(isPositionValid(homeDeviceViewHolder,true)&&modeElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getType() == 4
                            ||deviceBean.getType() == 2||deviceBean.getType() == 3){
                        homeDeviceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    // The device is read at tap time through getAdapterPosition,
                                    // so the tap follows the row after earlier rows are expanded
                                    // or collapsed.
                                    listener.onDeviceClick(modeElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice());
                                }
                            }
                        });
                    }else {
                        if(homeDeviceViewHolder.rootView!=null){
                            homeDeviceViewHolder.rootView.setClickable(false);
                        }
                    }

                } else if (itemViewType == ITEM_DEVICE_CLOUD_NO_CHANNEL_PLAY) {//云设备
                    homeDeviceViewHolder.nameText.setText(modeElements.get(viewHolderPosition).getName());
                    // Shared devices show the othershare string resource. Owned ones show the
                    // signed-in user's email, masked by StringHelper.getSecretEmail and formatted
                    // into the prefix string resource.
                    if (deviceBean.getCloudDevice().getIsShared() == 1) {
                        String username = context.getResources().getString(R.string.device_moudle_clouddev_othershare);
                        homeDeviceViewHolder.emailText.setText(username);
                    } else {
                        String username = ProviderHub.getUserProvider().getUserEmail();
                        username = StringHelper.getSecretEmail(username);
                        String text = context.getResources().getString(R.string.device_moudle_clouddev_prefiex);
                        text = String.format(text, username);
                        homeDeviceViewHolder.emailText.setText(text);
                    }
                    if(modeElements.get(viewHolderPosition).getLevel() == 0&&modeElements.get(viewHolderPosition).isMhasChild() == false){//一个通道
                        homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                        homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                        homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_livepreview_n));
                    }else if(modeElements.get(viewHolderPosition).getLevel() == 0&&modeElements.get(viewHolderPosition).isMhasChild() == true){//多通道

                        // Cloud device type 6 gets the common_list_vto_n icon with no play-all,
                        // and type 5 the same icon with play-all. A type 0 device with one channel
                        // gets the preview icon, and any other device gets the expand arrow
                        // instead of an icon.
                        if(modeElements.get(viewHolderPosition)!=null&&modeElements.get(viewHolderPosition).getDevice().getCloudDevice()!=null
                                &&modeElements.get(viewHolderPosition).getDevice().getCloudDevice().getDeviceType() == 6){
                            homeDeviceViewHolder.playAllView.setVisibility(View.GONE);
                            homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                            homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_vto_n));
                        }else if(modeElements.get(viewHolderPosition).getDevice().getCloudDevice()!=null
                                &&modeElements.get(viewHolderPosition).getDevice().getCloudDevice().getDeviceType() == 5){
                            homeDeviceViewHolder.playAllView.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                            homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_vto_n));
                        }else if(deviceBean.getType()==0&&deviceBean.getChannelCount()==1){
                            homeDeviceViewHolder.playAllView.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.expandIcon.setVisibility(View.GONE);
                            homeDeviceViewHolder.deviceImage.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.deviceImage.setImageDrawable(context.getDrawable(R.drawable.common_list_livepreview_n));
                        }
                        else {
                            homeDeviceViewHolder.playAllView.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.expandIcon.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.deviceImage.setVisibility(View.GONE);
                        }
                    }
                    // Only rows for cloud device type 5 open the device on tap. All others get
                    // setClickable(false), so a listener left by an earlier binding of this holder
                    // does not fire.
                    if(isPositionValid(homeDeviceViewHolder,true)&&modeElements.get(homeDeviceViewHolder.getAdapterPosition())!=null&&modeElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getCloudDevice()!=null
                            &&modeElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getCloudDevice().getDeviceType()==5){
                        homeDeviceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onDeviceClick(modeElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice());
                                }
                            }
                        });
                    }else {
                        homeDeviceViewHolder.rootView.setClickable(false);
                    }

                    // Online state is a string: only the exact value "false" dims the row to half
                    // opacity. null or any other value counts as online, and the row is reset to
                    // full opacity.
                    if(isPositionValid(homeDeviceViewHolder,true)&&modeElements.get(homeDeviceViewHolder.getAdapterPosition())!=null&&"false".equals(modeElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice().getCloudDevice().getIsOnline())){//离线
                        homeDeviceViewHolder.rootView.setAlpha(0.5f);
                    }else {
                        homeDeviceViewHolder.rootView.setAlpha(1f);
                    }
                } else if (itemViewType == ITEM_DEVICE_LIST_CHANNEL) {//通道
                    // A row whose device has no cloud entity stays at full opacity, because the
                    // offline test below needs that entity.
                    DeviceEntity cloudDevice = modeElements.get(viewHolderPosition).getDevice().getCloudDevice();
                    homeDeviceViewHolder.nameText.setText(modeElements.get(viewHolderPosition).getName());
                    homeDeviceViewHolder.channelIcon.setImageDrawable(context.getDrawable(R.drawable.common_list_channel_n));

                    if(isPositionValid(homeDeviceViewHolder,true)){
                        homeDeviceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    // Reports the channel element's id and name. channelImage is
                                    // passed as the view, but home-list holders never look it up,
                                    // so the listener receives null from these rows.
                                    listener.onChannelClick(modeElements.get(homeDeviceViewHolder.getAdapterPosition()).getId(),modeElements.get(homeDeviceViewHolder.getAdapterPosition()).getName(),modeElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice(),homeDeviceViewHolder.channelImage);
                                }
                            }
                        });
                    }

                    if(cloudDevice!=null&&"false".equals(cloudDevice.getIsOnline())){//离线
                        homeDeviceViewHolder.rootView.setAlpha(0.5f);
                    }else {
                        homeDeviceViewHolder.rootView.setAlpha(1f);
                    }
                }else if (itemViewType == ITEM_DEVICE_LIST_GATEWAY) {//网关
                    DeviceEntity cloudDevice = modeElements.get(viewHolderPosition).getDevice().getCloudDevice();

                    // Part type 0 gets the camera icon and type 1 the USB icon, each with the
                    // part's name. Any other type value changes neither the icon nor the name.
                    GatewayInfo gatewayInfo = modeElements.get(viewHolderPosition).getGatewayInfo();
                    if(gatewayInfo.getType() == 0){
                        LogUtil.d("HomeDeviceAdapter", "gatewayInfo.getType() 0 position:" + position);
                        homeDeviceViewHolder.channelIcon.setImageDrawable(context.getDrawable(R.drawable.devicemanager_xvr_list_camera_n));
                        homeDeviceViewHolder.nameText.setText(gatewayInfo.getName());
                    }else if(gatewayInfo.getType() == 1){
                        LogUtil.d("HomeDeviceAdapter", "gatewayInfo.getType() 1 position:" + position);
                        homeDeviceViewHolder.channelIcon.setImageDrawable(context.getDrawable(R.drawable.devicemanager_xvr_list_usb_n));
                        homeDeviceViewHolder.nameText.setText(gatewayInfo.getName());
                    }
                    if(cloudDevice!=null&&"false".equals(cloudDevice.getIsOnline())){//离线
                        homeDeviceViewHolder.rootView.setAlpha(0.5f);
                    }else {
                        homeDeviceViewHolder.rootView.setAlpha(1f);
                    }

                    if(isPositionValid(homeDeviceViewHolder,true)){
                        homeDeviceViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtil.d("HomeDeviceAdapter", "ITEM_DEVICE_LIST_GATEWAY onBindViewHolder getType:" + "--position:" + position+"--getAdapterPosition:" + homeDeviceViewHolder.getAdapterPosition());
                                if (listener != null) {
                                    listener.onGatewayClick(modeElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice(),modeElements.get(homeDeviceViewHolder.getAdapterPosition()).getGatewayInfo());
                                }
                            }
                        });
                    }

                }


                // The expand arrow is wired only while visible. It passes the position read at tap
                // time, plus the arrow itself, so onListItemClick can flip its drawable. Channel
                // and gateway holders never look up expandIcon, hence the null checks.
                if(isPositionValid(homeDeviceViewHolder,true)&&homeDeviceViewHolder.expandIcon != null&&homeDeviceViewHolder.expandIcon.getVisibility()==View.VISIBLE){
                    homeDeviceViewHolder.expandIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onListItemClick(homeDeviceViewHolder.getAdapterPosition(),homeDeviceViewHolder.expandIcon);
                        }
                    });
                } else {
                    if (homeDeviceViewHolder.expandIcon != null) {
                        homeDeviceViewHolder.expandIcon.setClickable(false);
                    }
                }

                // Only the last visible row shows the footer view; with 5 rows, only position 4
                // does. Every other row hides it, in case its holder showed it at an earlier
                // position.
                if(position == modeElements.size()-1){
                    homeDeviceViewHolder.footView.setVisibility(View.VISIBLE);
                }else {
                    homeDeviceViewHolder.footView.setVisibility(View.GONE);
                }

            }else {
                // Card mode indexes devices directly. The name is set for every card type, and id
                // later decides whether the cloud email line is filled.
                if(devices != null){
                    Device deviceBean = devices.get(viewHolderPosition);
                    int id = deviceBean.getId();
                    homeDeviceViewHolder.nameText.setText(deviceBean.getDeviceName());
                    // Only cards for cloud device type 6 reflect the online string in their
                    // opacity. Every other no-channel cloud card is reset to full opacity.
                    if (itemViewType == ITEM_DEVICE_CLOUD_NO_CHANNEL) {//云设备无通道
                        if(deviceBean.getCloudDevice()!=null&&deviceBean.getCloudDevice().getDeviceType() == 6){
                            if("false".equals(deviceBean.getCloudDevice().getIsOnline())){//离线
                                homeDeviceViewHolder.rootView.setAlpha(0.5f);
                            }else {
                                homeDeviceViewHolder.rootView.setAlpha(1f);
                            }
                        }else {
                            homeDeviceViewHolder.rootView.setAlpha(1f);
                        }

                    } else if (itemViewType == ITEM_DEVICE_CLOUD_MORE_CHANNEL || itemViewType == ITEM_DEVICE_LOCAL_MORE_CHANNEL) {//多通道
                        // One snapshot path per channel, resolved by the image provider from the
                        // device IP, channel number and cloud flag, feeds a horizontal thumbnail
                        // strip. A fresh child adapter and layout manager are set on every bind,
                        // replacing whatever a reused holder carried. setRecycleChildrenOnDetach
                        // recycles the strip's children when the RecyclerView is detached.
                        List<String> pics = new ArrayList<>();
                        final List<Channel> channels = deviceBean.getChannelList();
                        for (int i = 0; i < channels.size(); i++) {
                            String channelFilePath = ProviderHub.getImageProvider().getChannelImagePath(deviceBean.getIp(), channels.get(i).getNum(), deviceBean.isFromCloud());
                            pics.add(channelFilePath);
                        }
                        ChannelImgAdapter childAdapter = new ChannelImgAdapter(context, pics);
                        homeDeviceViewHolder.channelRecycler.setAdapter(childAdapter);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        layoutManager.setRecycleChildrenOnDetach(true);
                        homeDeviceViewHolder.channelRecycler.setLayoutManager(layoutManager);
                        // setHideOffline receives false only when the cloud entity reports exactly
                        // "false". Online devices, unknown values and devices without a cloud
                        // entity all get true.
                        if(deviceBean.getCloudDevice()!=null&&"true".equals(deviceBean.getCloudDevice().getIsOnline())){//在线
                            childAdapter.setHideOffline(true);
                        }else if(deviceBean.getCloudDevice()!=null&&"false".equals(deviceBean.getCloudDevice().getIsOnline())){//离线
                            childAdapter.setHideOffline(false);
                        }else {
                            childAdapter.setHideOffline(true);
                        }

                        childAdapter.setListener(new ChannelImgAdapter.OnImageClickListener() {
                            @Override
                            public void onImageClick(int position, View imageView) {
                                if (listener != null) {
                                    // Here position is the child strip's index. It maps onto
                                    // channels because pics was built with one entry per channel,
                                    // in the same order.
                                    listener.onChannelClick(channels.get(position).getId(), channels.get(position).getName(), deviceBean, imageView);
                                }
                            }
                        });
                    }else if(itemViewType == ITEM_DEVICE_LOCAL_ONE_CHANNEL||itemViewType == ITEM_DEVICE_CLOUD_ONE_CHANNEL_PLAY){
                        // Loads the first channel's snapshot file with Picasso. The default
                        // background shows while loading and if the file cannot be decoded.
                        // RGB_565 uses two bytes per pixel instead of four, and fit() resizes to
                        // the ImageView's measured size. A device with no channels skips both the
                        // image and the tap handler.
                        final List<Channel> channels = deviceBean.getChannelList();
                        if(channels!=null&&channels.size()>0){
                            String channelFilePath = ProviderHub.getImageProvider().getChannelImagePath(deviceBean.getIp(), channels.get(0).getNum(), deviceBean.isFromCloud());
                            RequestCreator requestCreator = Picasso.with(context).load(new File(channelFilePath));
                            requestCreator.placeholder(R.drawable.menu_list_default_bg);
                            requestCreator.error(R.drawable.menu_list_default_bg);
                            requestCreator.config(Bitmap.Config.RGB_565);
                            requestCreator.fit();
                            requestCreator.into(homeDeviceViewHolder.channelImage);
                            homeDeviceViewHolder.imageContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onChannelClick(channels.get(0).getId(), channels.get(0).getName(), deviceBean, homeDeviceViewHolder.channelImage);
                                    }
                                }
                            });

                        }
                        // The offline overlay shows only for the "false" string and is hidden
                        // otherwise. The last branch checks for null because only the cloud
                        // one-channel holder looks up offlineContainer, and local one-channel
                        // devices without a cloud entity reach that branch.
                        if(deviceBean.getCloudDevice()!=null&&"true".equals(deviceBean.getCloudDevice().getIsOnline())){//在线
                            homeDeviceViewHolder.offlineContainer.setVisibility(View.GONE);
                        }else if(deviceBean.getCloudDevice()!=null&&"false".equals(deviceBean.getCloudDevice().getIsOnline())){//离线
                            homeDeviceViewHolder.offlineContainer.setVisibility(View.VISIBLE);
                        }else {
                            if(homeDeviceViewHolder.offlineContainer!=null){
                                homeDeviceViewHolder.offlineContainer.setVisibility(View.GONE);
                            }
                        }
                    }else if(itemViewType == ITEM_DEVICE_LOCAL_ALARMBOX_HAVE_PARTS){
                        // The container is reset to the default 170x87 dp first, because a reused
                        // holder may have been enlarged by the type 3 branch. Type 2 devices are
                        // cast to AlarmBoxDevice, so any type 2 Device shown here must be that
                        // subclass. A non-empty part list replaces the default image with a
                        // horizontal strip of parts.
                        setViewSize(homeDeviceViewHolder.alarmBoxContainer,MENU_LIST_DEFAULT_WIDTH,MENU_LIST_DEFAULT_HEIGHT);
                        switch (deviceBean.getType()){
                            case 2:
                                AlarmBoxDevice alarmBoxDevice = (AlarmBoxDevice) deviceBean;
                                List<AlarmPart> alarmBoxParts = alarmBoxDevice.getChildDevices();
                                if(alarmBoxParts.size()>0){
                                    homeDeviceViewHolder.alarmBoxContainer.setVisibility(View.GONE);
                                    homeDeviceViewHolder.channelRecycler.setVisibility(View.VISIBLE);
                                    AlarmboxPartAdapter alarmboxPartAdapter = new AlarmboxPartAdapter(context,alarmBoxParts);
                                    homeDeviceViewHolder.channelRecycler.setAdapter(alarmboxPartAdapter);
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
                                    layoutManager.setRecycleChildrenOnDetach(true);
                                    homeDeviceViewHolder.channelRecycler.setLayoutManager(layoutManager);
                                    alarmboxPartAdapter.setListener(new AlarmboxPartAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            if(listener!=null){
                                                // A tap on any part opens the whole alarm box, not
                                                // the individual part.
                                                listener.onDeviceClick(devices.get(homeDeviceViewHolder.getAdapterPosition()));
                                            }
                                        }
                                    });
                                }else {
                                    homeDeviceViewHolder.channelRecycler.setVisibility(View.GONE);
                                    homeDeviceViewHolder.alarmBoxContainer.setVisibility(View.VISIBLE);
                                    homeDeviceViewHolder.defaultImage.setImageResource(R.drawable.menu_list_alarmbox_bg);
                                }
                                break;
                            case 3:
                                // Type 3 keeps the default size unless the app uses the large
                                // layout, where it grows to 347x192 dp. It always hides the strip
                                // and shows the default image.
                                if(ProviderHub.getAppProvider().isLargeLayout()){
                                    setViewSize(homeDeviceViewHolder.alarmBoxContainer,NIGHT_MENU_LIST_DEFAULT_WIDTH,NIGHT_MENU_LIST_DEFAULT_HEIGHT);
                                }
                                homeDeviceViewHolder.channelRecycler.setVisibility(View.GONE);
                                homeDeviceViewHolder.alarmBoxContainer.setVisibility(View.VISIBLE);
                                homeDeviceViewHolder.defaultImage.setImageResource(R.drawable.menu_list_alarm_host_bg);
                                break;
                        }
                        // Tapping the default container opens the device. The listener is attached
                        // only if the holder's position is valid at bind time.
                        if(isPositionValid(homeDeviceViewHolder,false)){
                            homeDeviceViewHolder.alarmBoxContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(listener!=null){
                                        listener.onDeviceClick(devices.get(homeDeviceViewHolder.getAdapterPosition()));
                                    }
                                }
                            });
                        }
                    }else if(itemViewType == ITEM_DEVICE_LOCAL_XVR_HAVE_PARTS||itemViewType == ITEM_DEVICE_CLOUD_XVR_HAVE_PARTS){
                        // Channel thumbnails are bound as on the multi-channel card, and the part
                        // strips depend on which part lists are non-empty. If neither is, both
                        // strips are hidden. If both are, USB parts go in the first strip and
                        // camera parts in the second. If exactly one is, it goes in the first
                        // strip and the second is hidden; for example, 0 camera and 3 USB parts
                        // give one strip of 3 USB items.
                        List<String> pics = new ArrayList<>();
                        final List<Channel> channels = deviceBean.getChannelList();
                        for (int i = 0; i < channels.size(); i++) {
                            String channelFilePath = ProviderHub.getImageProvider().getChannelImagePath(deviceBean.getIp(), channels.get(i).getNum(), deviceBean.isFromCloud());
                            pics.add(channelFilePath);
                        }
                        ChannelImgAdapter childAdapter = new ChannelImgAdapter(context, pics);
                        homeDeviceViewHolder.channelRecycler.setAdapter(childAdapter);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        layoutManager.setRecycleChildrenOnDetach(true);
                        homeDeviceViewHolder.channelRecycler.setLayoutManager(layoutManager);
                        childAdapter.setListener(new ChannelImgAdapter.OnImageClickListener() {
                            @Override
                            public void onImageClick(int position, View imageView) {
                                if (listener != null) {
                                    listener.onChannelClick(channels.get(position).getId(), channels.get(position).getName(), deviceBean, imageView);
                                }
                            }
                        });

                        ArrayList<GatewayInfo> gatewayCameraPartInfos = deviceBean.getGatewayCameraPartInfos();
                        ArrayList<GatewayInfo> gatewayUsbPartInfos = deviceBean.getGatewayUsbPartInfos();
                        if((gatewayCameraPartInfos == null||gatewayCameraPartInfos.size() == 0)&&(gatewayUsbPartInfos == null ||gatewayUsbPartInfos.size() == 0)){
                            homeDeviceViewHolder.part1Recycler.setVisibility(View.GONE);
                            homeDeviceViewHolder.part2Recycler.setVisibility(View.GONE);
                        }else if((gatewayCameraPartInfos != null&&gatewayCameraPartInfos.size() != 0)&&(gatewayUsbPartInfos != null &&gatewayUsbPartInfos.size() != 0)){
                            homeDeviceViewHolder.part1Recycler.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.part2Recycler.setVisibility(View.VISIBLE);
                            XVRPartAdapter xvrPartAdapter1 = new XVRPartAdapter(context,gatewayUsbPartInfos,R.drawable.menu_list_default_usb_bg);
                            homeDeviceViewHolder.part1Recycler.setAdapter(xvrPartAdapter1);
                            LinearLayoutManager layoutManager1 = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
                            layoutManager.setRecycleChildrenOnDetach(true);
                            homeDeviceViewHolder.part1Recycler.setLayoutManager(layoutManager1);
                            xvrPartAdapter1.setOnItemClickListener(new XVRPartAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    if(listener!=null){
                                        // position indexes the strip's own list, so it maps
                                        // straight to the part that is passed to onGatewayClick.
                                        listener.onGatewayClick(deviceBean,gatewayUsbPartInfos.get(position));
                                    }
                                }
                            });
                            XVRPartAdapter xvrPartAdapter2 = new XVRPartAdapter(context,gatewayCameraPartInfos,R.drawable.menu_list_default_camera_bg);
                            homeDeviceViewHolder.part2Recycler.setAdapter(xvrPartAdapter2);
                            LinearLayoutManager layoutManager2 = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
                            layoutManager.setRecycleChildrenOnDetach(true);
                            homeDeviceViewHolder.part2Recycler.setLayoutManager(layoutManager2);
                            xvrPartAdapter2.setOnItemClickListener(new XVRPartAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    if(listener!=null){
                                        listener.onGatewayClick(deviceBean,gatewayCameraPartInfos.get(position));
                                    }
                                }
                            });
                        }else {
                            homeDeviceViewHolder.part1Recycler.setVisibility(View.VISIBLE);
                            homeDeviceViewHolder.part2Recycler.setVisibility(View.GONE);
                            if(gatewayCameraPartInfos!=null&&gatewayCameraPartInfos.size()!=0){
                                XVRPartAdapter xvrPartAdapter = new XVRPartAdapter(context,gatewayCameraPartInfos,R.drawable.menu_list_default_camera_bg);
                                homeDeviceViewHolder.part1Recycler.setAdapter(xvrPartAdapter);
                                LinearLayoutManager layoutManager2 = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
                                layoutManager.setRecycleChildrenOnDetach(true);
                                homeDeviceViewHolder.part1Recycler.setLayoutManager(layoutManager2);
                                xvrPartAdapter.setOnItemClickListener(new XVRPartAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        if(listener!=null){
                                            listener.onGatewayClick(deviceBean,gatewayCameraPartInfos.get(position));
                                        }
                                    }
                                });
                            }else {
                                XVRPartAdapter xvrPartAdapter1 = new XVRPartAdapter(context,gatewayUsbPartInfos,R.drawable.menu_list_default_usb_bg);
                                homeDeviceViewHolder.part1Recycler.setAdapter(xvrPartAdapter1);
                                LinearLayoutManager layoutManager1 = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
                                layoutManager.setRecycleChildrenOnDetach(true);
                                homeDeviceViewHolder.part1Recycler.setLayoutManager(layoutManager1);
                                xvrPartAdapter1.setOnItemClickListener(new XVRPartAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        if(listener!=null){
                                            listener.onGatewayClick(deviceBean,gatewayUsbPartInfos.get(position));
                                        }
                                    }
                                });
                            }
                        }
                    }else if(itemViewType == ITEM_DEVICE_LOCAL_ACCESS){
                        // Access cards use the 347x192 dp container on large layouts and 170x87 dp
                        // otherwise. Tapping the container opens the device found at tap time.
                        if(ProviderHub.getAppProvider().isLargeLayout()){
                            setViewSize(homeDeviceViewHolder.accessContainer,NIGHT_MENU_LIST_DEFAULT_WIDTH,NIGHT_MENU_LIST_DEFAULT_HEIGHT);
                        }else {
                            setViewSize(homeDeviceViewHolder.accessContainer,MENU_LIST_DEFAULT_WIDTH,MENU_LIST_DEFAULT_HEIGHT);
                        }
                        homeDeviceViewHolder.accessContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(listener!=null){
                                    listener.onDeviceClick(devices.get(homeDeviceViewHolder.getAdapterPosition()));
                                }
                            }
                        });
                    }
                    // Cloud ids are at least 1000000, and every cloud card type's holder looks up
                    // emailText, so the email line is safe to fill here. Shared devices get the
                    // othershare string; owned ones get the masked user email in the prefix
                    // format.
                    if (id >= 1000000) {
                        if (deviceBean.getCloudDevice().getIsShared() == 1) {
                            String username = context.getResources().getString(R.string.device_moudle_clouddev_othershare);
                            homeDeviceViewHolder.emailText.setText(username);
                        } else {
                            String username = ProviderHub.getUserProvider().getUserEmail();
                            username = StringHelper.getSecretEmail(username);
                            String text = context.getResources().getString(R.string.device_moudle_clouddev_prefiex);
                            text = String.format(text, username);
                            homeDeviceViewHolder.emailText.setText(text);
                        }
                    }
                }

            }

        // The play-all and more buttons are wired after both branches because layouts in both
        // modes have them. At tap time, home-list mode with a valid position reads modeElements.
        // Otherwise, a position valid for devices reads devices, and any other tap is dropped.
        if (homeDeviceViewHolder.playAllView != null) {
            homeDeviceViewHolder.playAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if(mode!=null&&mode.equals(MODE_HOME_LIST)&&isPositionValid(homeDeviceViewHolder,true)){
                            listener.onDeviceClick(modeElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice());
                        }else if(isPositionValid(homeDeviceViewHolder,false)){
                            listener.onDeviceClick(devices.get(homeDeviceViewHolder.getAdapterPosition()));
                        }
                    }
                }
            });
        }
        if (homeDeviceViewHolder.moreButton != null) {
            homeDeviceViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        LogUtil.d("HomeDeviceAdapter", "more onClick viewHolderPosition:" + homeDeviceViewHolder.getAdapterPosition() );
                        if(mode!=null&&mode.equals(MODE_HOME_LIST)&&isPositionValid(homeDeviceViewHolder,true)){
                            listener.onMoreClick(homeDeviceViewHolder.moreButton, modeElements.get(homeDeviceViewHolder.getAdapterPosition()).getDevice());
                        }else if(isPositionValid(homeDeviceViewHolder,false)){
                            listener.onMoreClick(homeDeviceViewHolder.moreButton, devices.get(homeDeviceViewHolder.getAdapterPosition()));
                        }
                    }
                }
            });
        }


    }

    /**
     * 设置视图大小
     * @param targetView
     * @param width
     * @param height
     */
    private void setViewSize(View targetView,int width,int height){
        // Converts the dp sizes with DisplayUtil.dp2px and assigns the params back through
        // setLayoutParams, which requests a new layout. The view must already have layout params,
        // as views inside an inflated layout do.
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        layoutParams.width = DisplayUtil.dp2px(context,width);
        layoutParams.height = DisplayUtil.dp2px(context,height);
        targetView.setLayoutParams(layoutParams);
    }

    /**
     * 获取当前模式下ViewHolder是否有效
     * @param holder
     * @param isHomeListMode
     * @return
     */
    private boolean isPositionValid(HomeDeviceViewHolder holder,boolean isHomeListMode){
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a holder is being removed
        // or after a data change before the next layout, so handlers check it before indexing. The
        // flag chooses which list the position is tested against. With 3 devices, positions -1 and
        // 3 are invalid.
        boolean isValid = true;
        if(isHomeListMode){
            if(holder.getAdapterPosition()<0||holder.getAdapterPosition()>=modeElements.size()){
                isValid = false;
            }
        }else {
            if(holder.getAdapterPosition()<0||holder.getAdapterPosition()>=devices.size()){
                isValid = false;
            }
        }
        return isValid;
    }


    /**
     * Non-static, so its constructor can read mode and context. Each view type looks up only the
     * views in its own layout and leaves the other fields null. This is why binding code tests
     * rootView, expandIcon, playAllView, moreButton and offlineContainer for null.
     */
    public class HomeDeviceViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View footView;
        private TextView nameText;
        private TextView emailText;
        private AppCompatImageView channelImage;
        private RecyclerView channelRecycler;
        private ImageView moreButton;
        private RelativeLayout playAllView;
        private ImageView expandIcon;
        private ImageView deviceImage;
        private ImageView channelIcon;
        private View offlineContainer;
        private View imageContainer;
        private AppCompatImageView defaultImage;
        private View alarmBoxContainer;
        private View accessContainer;
        private RecyclerView part1Recycler;
        private RecyclerView part2Recycler;

        public HomeDeviceViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            // The mode at creation decides which lookups run. Holders are only created for the
            // current mode's view types, so this agrees with the layout onCreateViewHolder
            // inflated.
            if(mode!=null&&mode.equals(MODE_HOME_LIST)){
                if (viewType == ITEM_DEVICE_LIST) {//本地设备
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    moreButton = itemView.findViewById(R.id.item_iv_device_more);
                    playAllView = itemView.findViewById(R.id.item_iv_device_playall);
                    expandIcon = itemView.findViewById(R.id.item_iv_expend_channel);
                    moreButton = itemView.findViewById(R.id.item_iv_device_more);
                    rootView = itemView.findViewById(R.id.item_cl_device_root);
                    deviceImage = itemView.findViewById(R.id.item_iv_device_img);
                } else if (viewType == ITEM_DEVICE_CLOUD_NO_CHANNEL_PLAY) {//云设备
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    moreButton = itemView.findViewById(R.id.item_iv_device_more);
                    emailText = itemView.findViewById(R.id.item_tv_device_mail);
                    playAllView = itemView.findViewById(R.id.item_iv_device_playall);
                    expandIcon = itemView.findViewById(R.id.item_iv_expend_channel);
                    moreButton = itemView.findViewById(R.id.item_iv_device_more);
                    rootView = itemView.findViewById(R.id.item_cl_device_root);
                    imageContainer = itemView.findViewById(R.id.item_device_img_container);
                    deviceImage = itemView.findViewById(R.id.item_iv_device_img);
                } else if (viewType == ITEM_DEVICE_LIST_CHANNEL) {//通道
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    channelIcon = itemView.findViewById(R.id.item_iv_channel_icon);
                    rootView = itemView.findViewById(R.id.item_cl_device_root);
                } else if (viewType == ITEM_DEVICE_LIST_GATEWAY){
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    channelIcon = itemView.findViewById(R.id.item_iv_channel_icon);
                    rootView = itemView.findViewById(R.id.item_cl_device_root);
                }
                // Looked up for every home-list type, because onBindViewHolder sets its visibility
                // on every row in that mode without a null check.
                footView = itemView.findViewById(R.id.foot_view);
            }else {
                if (viewType == ITEM_DEVICE_LOCAL_NO_CHANNEL) {
                    rootView = itemView.findViewById(R.id.item_cl_device_root);
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    moreButton = itemView.findViewById(R.id.item_iv_device_more);
                } else if (viewType == ITEM_DEVICE_LOCAL_ONE_CHANNEL) {
                    rootView = itemView.findViewById(R.id.item_cl_device_root);
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    moreButton = itemView.findViewById(R.id.item_iv_device_more);
                    channelImage = itemView.findViewById(R.id.item_iv_device_channel);
                    playAllView = itemView.findViewById(R.id.item_iv_device_playall);
                    imageContainer = itemView.findViewById(R.id.item_device_img_container);
                    // One-channel cards fix the thumbnail container's width at creation: 347 dp on
                    // large layouts, otherwise the full parent width. The params object is edited
                    // in place before the first layout pass reads it.
                    ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
                    if(ProviderHub.getAppProvider().isLargeLayout()){
                        layoutParams.width = DisplayUtil.dp2px(context,NIGHT_MENU_LIST_DEFAULT_WIDTH);
                    }else {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } else if (viewType == ITEM_DEVICE_LOCAL_MORE_CHANNEL) {
                    rootView = itemView.findViewById(R.id.item_cl_device_root);
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    moreButton = itemView.findViewById(R.id.item_iv_device_more);
                    channelRecycler = itemView.findViewById(R.id.item_rv_device_channel);
                    playAllView = itemView.findViewById(R.id.item_iv_device_playall);
                } else if (viewType == ITEM_DEVICE_CLOUD_NO_CHANNEL) {
                    rootView = itemView.findViewById(R.id.item_cl_device_root);
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    moreButton = itemView.findViewById(R.id.item_iv_device_more);
                    emailText = itemView.findViewById(R.id.item_tv_device_mail);
                } else if (viewType == ITEM_DEVICE_CLOUD_ONE_CHANNEL_PLAY) {
                    rootView = itemView.findViewById(R.id.item_cl_device_root);
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    moreButton = itemView.findViewById(R.id.item_iv_device_more);
                    channelImage = itemView.findViewById(R.id.item_iv_device_channel);
                    emailText = itemView.findViewById(R.id.item_tv_device_mail);
                    playAllView = itemView.findViewById(R.id.item_iv_device_playall);
                    imageContainer = itemView.findViewById(R.id.item_device_img_container);
                    ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
                    if(ProviderHub.getAppProvider().isLargeLayout()){
                        layoutParams.width = DisplayUtil.dp2px(context,NIGHT_MENU_LIST_DEFAULT_WIDTH);
                    }else {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    offlineContainer = itemView.findViewById(R.id.item_rl_device_offline_container);
                } else if (viewType == ITEM_DEVICE_CLOUD_MORE_CHANNEL) {
                    rootView = itemView.findViewById(R.id.item_cl_device_root);
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    moreButton = itemView.findViewById(R.id.item_iv_device_more);
                    emailText = itemView.findViewById(R.id.item_tv_device_mail);
                    channelRecycler = itemView.findViewById(R.id.item_rv_device_channel);
                    playAllView = itemView.findViewById(R.id.item_iv_device_playall);
                } else if (viewType == ITEM_DEVICE_LOCAL_ALARMBOX_HAVE_PARTS) {
                    rootView = itemView.findViewById(R.id.item_cl_device_root);
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    moreButton = itemView.findViewById(R.id.item_iv_device_more);
                    channelRecycler = itemView.findViewById(R.id.item_rv_device_channel);
                    defaultImage = itemView.findViewById(R.id.item_iv_device_default);
                    alarmBoxContainer = itemView.findViewById(R.id.item_rl_alarmbox_container);
                } else if (viewType == ITEM_DEVICE_LOCAL_XVR_HAVE_PARTS) {
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    moreButton = itemView.findViewById(R.id.item_iv_device_more);
                    channelRecycler = itemView.findViewById(R.id.item_rv_device_channel);
                    playAllView = itemView.findViewById(R.id.item_iv_device_playall);
                    part1Recycler = itemView.findViewById(R.id.item_rv_device_part1);
                    part2Recycler = itemView.findViewById(R.id.item_rv_device_part2);
                } else if (viewType == ITEM_DEVICE_CLOUD_XVR_HAVE_PARTS){
                    emailText = (TextView) itemView.findViewById(R.id.item_tv_device_mail);
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    moreButton = itemView.findViewById(R.id.item_iv_device_more);
                    channelRecycler = itemView.findViewById(R.id.item_rv_device_channel);
                    playAllView = itemView.findViewById(R.id.item_iv_device_playall);
                    part1Recycler = itemView.findViewById(R.id.item_rv_device_part1);
                    part2Recycler = itemView.findViewById(R.id.item_rv_device_part2);
                } else if (viewType == ITEM_DEVICE_LOCAL_ACCESS) {
                    nameText = (TextView) itemView.findViewById(R.id.item_tv_device_name);
                    moreButton = itemView.findViewById(R.id.item_iv_device_more);
                    accessContainer = itemView.findViewById(R.id.item_rl_access_container);
                }

            }
        }
    }

    /**
     * Toggles a device row inside modeElements. position must be a valid index there; the
     * expand-arrow handler supplies it from getAdapterPosition. Rows without the child flag are
     * left unchanged.
     */
    public void onListItemClick(int position, ImageView mhasChildIcon) {

        ListElement deviceElement = modeElements.get(position);

        Iterator<ListElement> it = allElements.iterator();
        while (it.hasNext()) {
            ListElement element = it.next();
            if (element.isExpanded()) {
                break;
            }
        }
        LogUtil.d("HomeDeviceAdapter", "listItemClickAction is enter isMhasChild:" + deviceElement.isMhasChild()+"--isExpanded:"+deviceElement.isExpanded());

        if (deviceElement.isMhasChild()) {
            // Collapsing removes the contiguous run of rows after the device whose level is higher
            // than its own, stopping at the next row of equal or lower level. Example: in [d1, c1,
            // c2, d2], collapsing d1 at 0 removes c1 and c2. removeAll then drops those elements
            // wherever they are equal in modeElements.
            if (deviceElement.isExpanded()) {
                deviceElement.setExpanded(false);
                List<ListElement> tempChildElements = new ArrayList<ListElement>();
                mhasChildIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.menu_body_up_n));
                for (int i = position + 1; i < modeElements.size(); i++) {
                    ListElement element = modeElements.get(i);
                    if (deviceElement.getLevel() < element.getLevel()) {
                        tempChildElements.add(modeElements.get(i));
                    } else {
                        break;
                    }
                }
                modeElements.removeAll(tempChildElements);
                notifyDataSetChanged();
            } else {
                mhasChildIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.menu_body_down_n));
                deviceElement.setExpanded(true);
                int currentLevel = deviceElement.getLevel();
                int start = currentLevel + 1;
                int size = allElements.size();
                for (int i = size - 1; i > 0; i--) {
                    // A child matches when its parent equals the device element's id (the shifted
                    // id for cloud devices) and its favorite flag equals the device's. Each match
                    // is set to the device's level plus one and marked collapsed before insertion.
                    if (deviceElement.getId() == allElements.get(i).getParent()) {
                        int is_favorite = deviceElement.getIsFavorite();
                        if (allElements.get(i).getIsFavorite() == is_favorite) {
                            allElements.get(i).setLevel(start);
                            allElements.get(i).setExpanded(false);
                            modeElements.add(position + 1, allElements.get(i));
                        }

                    }
                }
                notifyDataSetChanged();
            }
        }
    }
    /**
     * 报警盒、门禁或报警主机设备
     * @param device
     * @return
     */
    public boolean isAlarmOrAccessDevice(Device device){
        // True for device types 2, 3 and 4 and false for null. buildElements uses it to skip the
        // channel lookup for those devices.
        boolean isIt = false;
        if(device!=null){
            isIt = device.getType() == 2 || device.getType() == 4 || device.getType() == 3;
        }
        return isIt;
    }

    /**
     * Returns the row index as the id, so an item's id changes whenever rows before it are
     * inserted or removed by expanding or collapsing.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
