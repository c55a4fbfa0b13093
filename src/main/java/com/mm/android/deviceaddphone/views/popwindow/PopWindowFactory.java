package com.mm.android.deviceaddphone.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.event.ActionEvent;
import app.ids.main.R;

/**
 * The "more" menu of the device-add pages. It offers to add again from the start and to switch to
 * the other ways of putting the device on the network; each choice posts the matching ActionEvent,
 * which AddDeviceActivity acts on.
 */
public class PopWindowFactory {

    public enum PopWindowType {
        /** On a smart-config (Wi-Fi by sound) page. */
        OPTION1,
        /** On a wired page. */
        OPTION2,
        /** On a soft AP (device hotspot) page. */
        OPTION3,
        /** On a soft AP page of a device that has no other way: add again only. */
        OPTION4
    }

    /** Shows the menu of the type at the bottom of the activity (above anchor when given). */
    public PopupWindow showPopWindow(Activity activity, View anchor, PopWindowType type) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        PopupWindow popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        addOption(activity, root, popup, R.string.device_add_restart, ActionEvent.CHANGE_TO_RESTART_ACTION);
        if (type != PopWindowType.OPTION1 && type != PopWindowType.OPTION4) {
            addOption(activity, root, popup, R.string.device_add_change_to_wireless, ActionEvent.CHANGE_TO_WIRELESS_ACTION);
        }
        if (type != PopWindowType.OPTION2 && type != PopWindowType.OPTION4) {
            addOption(activity, root, popup, R.string.device_add_change_to_wired, ActionEvent.CHANGE_TO_WIRED_ACTION);
        }
        if (type == PopWindowType.OPTION1 || type == PopWindowType.OPTION2) {
            addOption(activity, root, popup, R.string.device_add_change_to_softap, ActionEvent.CHANGE_TO_AP_ACTION);
        }
        addOption(activity, root, popup, R.string.common_cancel, null);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.showAtLocation(anchor != null ? anchor : activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return popup;
    }

    private void addOption(Activity activity, LinearLayout root, final PopupWindow popup, int textRes, final String action) {
        TextView option = new TextView(activity);
        option.setText(textRes);
        option.setGravity(Gravity.CENTER);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        option.setTextColor(action == null ? Color.DKGRAY : Color.BLACK);
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        option.setPadding(pad, pad, pad, pad);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (action != null) {
                    new ActionEvent(action).notifyEvent();
                }
            }
        });
        root.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
