package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.helper.AlarmBoxHelper.AlarmBoxMode;
import com.mm.android.devicemodule.devicemanager_phone.adapter.BoxModeChildAdapter;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One tab of the box mode setting: every part of the box with a switch for whether it is armed in
 * this tab's mode. Parts start from the states the setting screen keeps for all tabs, and the
 * switches write into the parts themselves.
 */
public class BoxModeFragment extends Fragment {

    private ArrayList<AlarmPart> parts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        BoxModeChildAdapter adapter = new BoxModeChildAdapter(getActivity());
        adapter.setData(getAlarmParts(), (AlarmBoxMode) getArguments().getSerializable("mode"));
        listView.setAdapter(adapter);
        return listView;
    }

    public ArrayList<AlarmPart> getAlarmParts() {
        if (parts == null) {
            AlarmBoxDevice alarmBox = (AlarmBoxDevice) getArguments().getSerializable("alarmBoxInfo");
            parts = alarmBox.getChildDevices() == null ? new ArrayList<AlarmPart>() : alarmBox.getChildDevices();
            if (getActivity() instanceof BoxModeSettingActivity) {
                HashMap<String, Integer> states = ((BoxModeSettingActivity) getActivity())
                        .getModeStates((AlarmBoxMode) getArguments().getSerializable("mode"));
                for (AlarmPart part : parts) {
                    Integer state = states.get(part.getSnName());
                    if (state != null) {
                        part.setModeState(state);
                    }
                }
            }
        }
        return parts;
    }
}
