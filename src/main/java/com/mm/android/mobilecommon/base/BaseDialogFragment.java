/*
 * Each of the three toast overloads ends in toast(String, int), which checks the host activity and
 * then posts the work to that activity's UI thread, so callers may use it from any thread. The
 * errorCode argument takes no part in what is shown.
 */
package com.mm.android.mobilecommon.base;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.LogUtil;

/**
 * Base of the app's dialog fragments: toasts in the app's toast layout. Nothing is shown once the
 * fragment has no activity or the activity is finishing.
 */
public class BaseDialogFragment extends DialogFragment {

    protected void toast(final String text) {
        toast(text, 0);
    }

    protected void toast(int resId) {
        if (getActivity() == null) {
            return;
        }
        // When the resource is missing, the failure is only logged and the text stays empty but is
        // still passed on.
        String text = "";
        try {
            text = getActivity().getString(resId);
        } catch (Resources.NotFoundException e) {
            LogUtil.d("toast", "resource id not found!!!");
        }
        toast(text, 0);
    }

    protected void toast(final String text, int errorCode) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may lose its activity between posting and running, so the activity
                // is checked again here.
                if (getActivity() == null) {
                    return;
                }
                Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
                // The toast's default view is replaced by the app's toast_layout, with the text
                // set into its toast_text view and the toast centred.
                View view = getActivity().getLayoutInflater().inflate(R.layout.toast_layout, null);
                ((TextView) view.findViewById(R.id.toast_text)).setText(text);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
