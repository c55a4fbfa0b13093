package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.ids.alt.StringRes;

/**
 * Lets the user pick the alarm box state: disarm, or arm in the indoor, outdoor or own scene. The
 * pick is handed to the listener as mode 0 to 3.
 */
public class BoxModeChangeFragment extends DialogFragment {

    public interface ModeChangeListener {
        void armDisarm(int mode);
    }

    private ModeChangeListener listener;

    public void setModeChangeListener(ModeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] modes = {getString(StringRes.alarmbox_state_disarm), getString(StringRes.alarmbox_state_indoor),
                getString(StringRes.alarmbox_state_outdoor), getString(StringRes.alarmbox_state_mystyle)};
        return new AlertDialog.Builder(getActivity())
                .setItems(modes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.armDisarm(which);
                        }
                    }
                })
                .create();
    }
}
