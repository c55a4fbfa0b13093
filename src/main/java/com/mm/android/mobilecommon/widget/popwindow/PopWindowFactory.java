package com.mm.android.mobilecommon.widget.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;

/**
 * Builds the option menus that rise from the bottom of a screen. Each option posts a
 * DMSSCommonEvent with its code for the screen to act on; the last row cancels. The screen behind
 * is dimmed while the menu is open.
 */
public class PopWindowFactory {

    public enum PopWindowType {
        /** Avatar: take a photo or pick one from the album. */
        OPTION5,
        /** Share a device with another user or deposit it with a company. */
        OPTION6,
        /** A deposit under review: cancel it. */
        OPTION7,
        /** A deposit in force: cancel or continue it. */
        OPTION8,
        /** A refused deposit: delete it or apply again. */
        OPTION9
    }

    /**
     * Shows the menu of the given type over the activity (above anchor when one is given) and
     * returns it.
     */
    public PopupWindow createPopWindow(final Activity activity, View anchor, PopWindowType type) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        final PopupWindow popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        switch (type) {
            case OPTION5:
                addOption(activity, root, popup, R.string.user_account_info_take_picture, DMSSCommonEvent.POPWINDOW_FROM_PHOTOGRAPH);
                addOption(activity, root, popup, R.string.user_account_info_select_from_album, DMSSCommonEvent.POPWINDOW_FROM_PICTUIRES);
                break;
            case OPTION6:
                addOption(activity, root, popup, R.string.share_to_other_user, DMSSCommonEvent.SHARE_TO_OTHER_USER);
                addOption(activity, root, popup, R.string.share_to_other_company, DMSSCommonEvent.SHARE_TO_OTHER_COMPANY);
                break;
            case OPTION7:
                addOption(activity, root, popup, R.string.cancel_application1, DMSSCommonEvent.SHARE_DEPOSIT_CANCEL);
                break;
            case OPTION8:
                addOption(activity, root, popup, R.string.deposit_cancel, DMSSCommonEvent.SHARE_DEPOSIT_CANCEL);
                addOption(activity, root, popup, R.string.deposit_continue, DMSSCommonEvent.SHARE_DEPOSIT_CONTINUE);
                break;
            case OPTION9:
                addOption(activity, root, popup, R.string.cancel_application2, DMSSCommonEvent.SHARE_DEPOSIT_DELETE);
                addOption(activity, root, popup, R.string.application_repeat, DMSSCommonEvent.SHARE_DEPOSIT_REPEAT);
                break;
            default:
                break;
        }
        addOption(activity, root, popup, R.string.common_button_cancel, null);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        setWindowAlpha(activity, 0.5f);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
        View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        return popup;
    }

    private void addOption(Activity activity, LinearLayout root, final PopupWindow popup, int textRes, final String code) {
        TextView option = new TextView(activity);
        option.setText(textRes);
        option.setGravity(Gravity.CENTER);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        option.setTextColor(code == null ? Color.DKGRAY : Color.BLACK);
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        option.setPadding(pad, pad, pad, pad);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (code != null) {
                    new DMSSCommonEvent(code).notifyEvent();
                }
            }
        });
        root.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
