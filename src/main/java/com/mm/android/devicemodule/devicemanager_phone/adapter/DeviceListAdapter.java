/*
 * Shows devices in sections, using rows with id -1 as the cloud header and -2 as the local header,
 * while real devices have ids of 0 or more. allDevices keeps the full set and the inherited list
 * holds only what is shown; each show method rebuilds list from allDevices with one filter, and
 * applyListMode picks the filter from listMode and refreshes. convert draws each row by its id:
 * local devices get an arrow or check box depending on the presenter's mode, cloud devices get
 * owner or share text, and the local header carries a synchronize button. The constructor starts
 * with only the headers visible.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.ColorRes;
import app.ids.alt.DimenRes;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;
import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceListPresenter4;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpAdapter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseMvpAdapter<DeviceListPresenter4,Device> {
    /**
     * Set through initPresenter; convert calls it for local device rows and for the synchronize
     * click, so it has to be set before those rows bind.
     */
    private DeviceListPresenter4 presenter;
    private ListMode listMode = ListMode.showAll;
    /**
     * Master copy of every row; list is rebuilt from it by filtering, so a row missing from here
     * cannot come back through any show method.
     */
    private List<Device> allDevices = new ArrayList<>();

    public enum ListMode {
        showCloud,
        showLocal,
        showAll,
        showNone
    }

    public DeviceListAdapter(int layoutResId, List list, Context context) {
        super(layoutResId, list, context);
        // The elements are copied into allDevices before showHeadersOnly clears list, so the full
        // set survives the initial headers-only view.
        allDevices.addAll(list);
        showHeadersOnly();
    }

    public List<Device> getDevices() {
        return list;
    }

    /**
     * Only ids above 0 count, so header rows and a device with id 0 are never included.
     */
    public int getCheckedCount() {
        int count = 0;
        for (Device device : list) {
            if (device.getId() > 0 && device.isCheck()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Only local device rows decide the answer; cloud devices and both headers are skipped, so an
     * empty list or one holding only headers and cloud devices returns true.
     */
    public boolean isAllChecked() {
        for (Device device : list) {
            if (device.getId() != -1 && device.getId() != -2 && !device.isFromCloud() && !device.isCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only two changes happen: showCloud becomes showAll and showNone becomes showLocal, while
     * showAll and showLocal stay as they are.
     */
    public void cycleListMode() {
        if (listMode == ListMode.showCloud) {
            listMode = ListMode.showAll;
        } else if (listMode == ListMode.showNone) {
            listMode = ListMode.showLocal;
        }
    }

    /**
     * Rebuilds list for the current mode and redraws the whole list; any mode other than the first
     * three shows only the headers.
     */
    public void applyListMode() {
        if (listMode == ListMode.showAll) {
            showAllDevices();
        } else if (listMode == ListMode.showCloud) {
            showCloudDevices();
        } else if (listMode == ListMode.showLocal) {
            showLocalDevices();
        } else {
            showHeadersOnly();
        }

        notifyDataSetChanged();
    }

    public void showAllDevices() {
        list.clear();
        list.addAll(allDevices);
    }

    /**
     * Keeps cloud devices and both header rows, in the order they appear in allDevices.
     */
    public void showCloudDevices() {
        list.clear();
        for (Device device : allDevices) {
            if (device.isFromCloud()) {
                list.add(device);
            }

            if (device.getId() == -1 || device.getId() == -2) {
                list.add(device);
            }
        }
    }

    /**
     * Keeps every row not marked as from the cloud; header rows stay only if they report that they
     * are not from the cloud.
     */
    public void showLocalDevices() {
        list.clear();
        for (Device device : allDevices) {
            if (!device.isFromCloud()) {
                list.add(device);
            }
        }
    }

    /**
     * Leaves just the two header rows, in their order in allDevices.
     */
    public void showHeadersOnly() {
        list.clear();
        for (Device device : allDevices) {
            if (device.getId() == -1 || device.getId() == -2) {
                list.add(device);
            }
        }
    }

    @Override
    public void replaceData(List<Device> data) {
        super.replaceData(data);
        // Refreshing the cache makes later show method calls filter the new data instead of the
        // previous set.
        cacheDevices(data);
    }

    @Override
    public void initPresenter(DeviceListPresenter4 presenter) {
        this.presenter = presenter;
    }

    public ListMode getListMode() {
        return listMode;
    }

    public void setListMode(ListMode listMode) {
        this.listMode = listMode;
    }

    /**
     * Removes the row from both the shown list and the master copy so a later filter does not
     * bring it back.
     */
    public void removeDevice(Device device) {
        list.remove(device);
        allDevices.remove(device);
        notifyDataSetChanged();
    }

    /**
     * Replaces the master copy only; list and the display are left unchanged until a show method
     * and a refresh run.
     */
    public void cacheDevices(List<Device> devices) {
        allDevices.clear();
        allDevices.addAll(devices);
    }

    /**
     * cycleListMode runs first, so the mode can change before list is rebuilt: from showCloud it
     * becomes showAll, from showNone it becomes showLocal. Every non-cloud row in the rebuilt list
     * then gets the flag. Because list holds the same Device objects as allDevices, the flag stays
     * when the view is filtered again later.
     */
    public void setAllChecked(boolean isAllChecked) {
        cycleListMode();
        if (listMode == ListMode.showAll) {
            showAllDevices();
        } else if (listMode == ListMode.showCloud) {
            showCloudDevices();
        } else if (listMode == ListMode.showLocal) {
            showLocalDevices();
        } else {
            showHeadersOnly();
        }
        for (Device device : list) {
            if (!device.isFromCloud()) {
                device.setCheck(isAllChecked);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Every row view is set up again from its id alone, because one layout serves device rows and
     * both header kinds.
     */
    @Override
    public void convert(ViewHolder holder, final Device item, int position, ViewGroup parent) {
        View rootView = holder.findViewById(IdRes.root);
        ImageView deviceIcon = (ImageView) holder.findViewById(IdRes.device_icon);
        TextView descText = (TextView) holder.findViewById(IdRes.device_item_desc);
        TextView descExText = (TextView) holder.findViewById(IdRes.device_item_desc_ex);
        ImageView arrowIcon = (ImageView) holder.findViewById(IdRes.device_arrow);
        ImageView stateImage = (ImageView) holder.findViewById(IdRes.device_state_img);
        View synchronizeView = holder.findViewById(IdRes.device_item_local_synchronize);
        View lineView = holder.findViewById(IdRes.line);

        // Device rows get full padding, the selectable background and a visible arrow, and never
        // show the synchronize button.
        if (item.getId() >= 0) {
            rootView.setPadding(mContext.getResources().getDimensionPixelSize(DimenRes.dp12), mContext.getResources().getDimensionPixelSize(DimenRes.dp8),
                    mContext.getResources().getDimensionPixelSize(DimenRes.dp4), mContext.getResources().getDimensionPixelSize(DimenRes.dp8));
            rootView.setBackgroundResource(DrawableRes.cameralist_list_bg_selector);
            arrowIcon.setVisibility(View.VISIBLE);
            synchronizeView.setVisibility(View.GONE);
            // Local device: the secondary text is hidden and the icon depends on user name and
            // type.
            if (!item.isFromCloud()) {
                descExText.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
                // The icon first reflects whether a user name is set; a type from 0 to 4 then
                // replaces it, so only other types keep this user-name icon.
                if (item.getUserName() != null && !"".equals(item.getUserName())) {
                    deviceIcon.setBackgroundResource(DrawableRes.devicemanager_device_select);
                } else {
                    deviceIcon.setBackgroundResource(DrawableRes.devicemanager_device_error_select);
                }

                deviceIcon.setVisibility(View.VISIBLE);
                if (item.getType() == 0) {
                    deviceIcon.setBackgroundResource(DrawableRes.common_list_livepreview_n);
                } else if (item.getType() == 1) {
                    deviceIcon.setBackgroundResource(DrawableRes.common_list_vto_n);
                } else if (item.getType() == 2 || item.getType() == 3) {
                    deviceIcon.setBackgroundResource(DrawableRes.common_list_alrambox_n);
                } else if (item.getType() == 4) {
                    deviceIcon.setBackgroundResource(DrawableRes.common_list_access_n);
                }

                // When the presenter's mode is enabled, the arrow turns into a check indicator
                // showing isCheck; otherwise the plain arrow is shown.
                if (presenter.isModeEnabled()) {
                    arrowIcon.setImageResource(DrawableRes.common_body_check_selector);
                    if (item.isCheck()) {
                        arrowIcon.setSelected(true);
                    } else {
                        arrowIcon.setSelected(false);
                    }
                } else {
                    arrowIcon.setImageResource(DrawableRes.devicemanager_arrow_select);
                }

                descText.setText(item.getDeviceName());
                descText.setTextSize(18);
                String token = ProviderHub.getUserProvider().getToken();
                // The sync badge shows only when the device's fromCloudLocal is 1 and the user
                // provider has a non-empty token.
                if (item.getFromCloudLocal() == 1 && !TextUtils.isEmpty(token)) {
                    stateImage.setVisibility(View.VISIBLE);
                    stateImage.setBackgroundResource(DrawableRes.devicemanager_synchro_list_localdevice_n);
                } else {
                    stateImage.setVisibility(View.GONE);
                }
            } else {
                // Cloud device: the secondary line says the device is shared by someone else when
                // isShared is 1; otherwise it fills a format string with the account passed
                // through StringHelper.getSecretEmail.
                descExText.setVisibility(View.VISIBLE);
                String stringFormat;
                if (item.getCloudDevice().getIsShared() == 1) {
                    stringFormat = mContext.getResources().getString(StringRes.device_moudle_clouddev_othershare);
                } else {
                    String accout = StringHelper.getSecretEmail(ProviderHub.getUserProvider().getAccount());
                    stringFormat = String.format(mContext.getResources().getString(StringRes.device_moudle_clouddev_prefiex), accout);
                }
                descExText.setText(stringFormat);

                lineView.setVisibility(View.VISIBLE);
                arrowIcon.setImageResource(DrawableRes.devicemanager_arrow_select);
                deviceIcon.setVisibility(View.VISIBLE);
                descText.setText(item.getCloudDevice().getDeviceName());
                if (item.getType() == 0) {
                    deviceIcon.setBackgroundResource(DrawableRes.common_list_livepreview_n);
                } else if (item.getType() == 1) {
                    deviceIcon.setBackgroundResource(DrawableRes.common_list_vto_n);
                } else if (item.getType() == 2 || item.getType() == 3) {
                    deviceIcon.setBackgroundResource(DrawableRes.common_list_alrambox_n);
                } else if (item.getType() == 4) {
                    deviceIcon.setBackgroundResource(DrawableRes.common_list_access_n);
                } else {
                    deviceIcon.setBackgroundResource(DrawableRes.devicemanager_device_select);
                }
                descText.setTextSize(18);
                stateImage.setVisibility(View.GONE);
            }
        } else if (item.getId() == -1) {
            descExText.setVisibility(View.GONE);
            rootView.setPadding(mContext.getResources().getDimensionPixelSize(DimenRes.dp12), mContext.getResources().getDimensionPixelSize(DimenRes.dp4),
                    mContext.getResources().getDimensionPixelSize(DimenRes.dp4), mContext.getResources().getDimensionPixelSize(DimenRes.dp4));
            rootView.setBackgroundResource(ColorRes.color_common_all_list_bg_n);
            lineView.setVisibility(View.GONE);
            deviceIcon.setVisibility(View.GONE);
            descText.setText(StringRes.cloud_device);
            descText.setTextSize(14);
            arrowIcon.setVisibility(View.GONE);
            synchronizeView.setVisibility(View.GONE);
            stateImage.setVisibility(View.GONE);
        } else if (item.getId() == -2) {
            descExText.setVisibility(View.GONE);
            rootView.setPadding(mContext.getResources().getDimensionPixelSize(DimenRes.dp12), mContext.getResources().getDimensionPixelSize(DimenRes.dp4),
                    mContext.getResources().getDimensionPixelSize(DimenRes.dp4), mContext.getResources().getDimensionPixelSize(DimenRes.dp4));
            rootView.setBackgroundResource(ColorRes.color_common_all_list_bg_n);
            lineView.setVisibility(View.GONE);
            deviceIcon.setVisibility(View.GONE);
            descText.setText(StringRes.local_device);
            descText.setTextSize(14);
            arrowIcon.setVisibility(View.GONE);
            stateImage.setVisibility(View.GONE);

            if (OEMMoudle.instance().isNeedSynchronize()) {
                synchronizeView.setVisibility(View.VISIBLE);
            } else {
                synchronizeView.setVisibility(View.GONE);
            }
            // With a non-empty token, the click gathers devices of the four types 0 to 3 whose
            // fromCloudLocal is 0, and opens the presenter's devices view only if at least one was
            // found; without a token the click does nothing.
            synchronizeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getToken())) {
                        List<Device> devices = new ArrayList<>();
                        List<Device> devvice = DeviceManager.instance().getAllDevice(0);
                        for (Device tempDev : devvice) {
                            if (tempDev.getFromCloudLocal() == 0) {
                                devices.add(tempDev);
                            }
                        }

                        devvice = DeviceManager.instance().getAllDevice(1);
                        for (Device tempDev : devvice) {
                            if (tempDev.getFromCloudLocal() == 0) {
                                devices.add(tempDev);
                            }
                        }

                        devvice = DeviceManager.instance().getAllDevice(2);
                        for (Device tempDev : devvice) {
                            if (tempDev.getFromCloudLocal() == 0) {
                                devices.add(tempDev);
                            }
                        }

                        devvice = DeviceManager.instance().getAllDevice(3);
                        for (Device tempDev : devvice) {
                            if (tempDev.getFromCloudLocal() == 0) {
                                devices.add(tempDev);
                            }
                        }

                        if (devices.size() > 0) {
                            presenter.showDevicesView();
                        }
                    }
                }
            });
        }
    }
}
