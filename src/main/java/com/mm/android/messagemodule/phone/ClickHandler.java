/*
 * Saves the chosen push types when the button is tapped. It takes the selected types from the
 * activity and splits two combined keys into their separate keys. It then shows a wait dialog and
 * starts a SwitchTask on a thread kept in the activity's syncThread.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;

import app.res.anim.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class ClickHandler implements View.OnClickListener {
    final PushConfigActivity activity;

    ClickHandler(PushConfigActivity pushConfigActivity) {
        this.activity = pushConfigActivity;
    }

    @Override
    public void onClick(View view) {
        // A tap that isFastDoubleClick reports as a fast repeat does nothing.
        if (!UIUtils.isFastDoubleClick()) {
            HashMap<String, ArrayList<Integer>> map = this.activity.collectSelectedPushTypes();
            boolean foundSmd = false;
            boolean foundSMDType = false;
            for (Map.Entry<String, ArrayList<Integer>> entry : map.entrySet()) {
                LogHelper.i("info", entry.getKey() + "-" + entry.getValue(), null);
                // The loop only sets flags. The map is changed after the loop, so its entry set is
                // never modified while being iterated.
                if (entry.getKey().equals("FaceComparision::FaceDetection")) {
                    foundSmd = true;
                } else if (entry.getKey().equals("SMDType")) {
                    foundSMDType = true;
                }
            }
            if (foundSmd) {
                // Both new keys get the same list instance. For example,
                // {"FaceComparision::FaceDetection"=[1]} becomes {"FaceComparision"=[1],
                // "FaceDetection"=[1]}.
                map.put("FaceComparision", map.get("FaceComparision::FaceDetection"));
                map.put("FaceDetection", map.get("FaceComparision::FaceDetection"));
                map.remove("FaceComparision::FaceDetection");
            }
            // foundSMDType is also passed to SwitchTask, where it decides whether the smart-motion
            // steps run.
            if (foundSMDType) {
                map.put("SmartMotionHuman", map.get("SMDType"));
                map.put("SmartMotionVehicle", map.get("SMDType"));
                map.remove("SMDType");
            }
            // Splitting one key into two never empties the map, so only an empty selection reaches
            // this toast.
            if (map.size() == 0) {
                this.activity.showToastInfo(StringRes.push_no_data, 0);
                return;
            }
            this.activity.showProgressDialog(this.activity.getString(StringRes.common_msg_wait), false);
            this.activity.syncThread = new Thread(new SwitchTask(this, foundSMDType, map));
            this.activity.syncThread.start();
        }
    }
}
