/*
 * Fills one list row per child zone, putting the zone name in the name view and the zone state,
 * bypass state and linked camera, joined by hyphens, in the state view. When a zone has no linked
 * camera (null or empty), a localized "no linked" string is shown in its place.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ids.alt.IdRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

public class ChildZoneAdapter extends DHBaseAdapter<DataBean.ChildBean> {
    /**
     * Used only to look up the fallback text for zones with no linked camera.
     */
    private Context context;

    public ChildZoneAdapter(Context context, int layoutResID) {
        super(context, layoutResID);
        this.context = context;
    }

    @Override
    public void convert(DHBaseViewHolder holder, DataBean.ChildBean item, int position, ViewGroup parents) {
        TextView childZoneName = (TextView) holder.findViewById(IdRes.child_zone_name);
        TextView childZoneState = (TextView) holder.findViewById(IdRes.child_zone_state_all);

        String stateStr = item.getChildZoneState();
        String bypassStr = item.getChildZoneBypassState();
        String relative_ipc = item.getChildZoneRelativeIPC();

        // Example: state "Armed", bypass "Normal" and an empty camera value give "Armed-Normal-"
        // followed by the fallback text.
        if (item.getChildZoneRelativeIPC() == null || item.getChildZoneRelativeIPC().equals("")) {
            relative_ipc = context.getText(StringRes.no_linked_ipc).toString();
        }
        childZoneName.setText(item.getChildZoneName());
        childZoneState.setText(stateStr + "-" + bypassStr + "-" + relative_ipc);

    }
}
