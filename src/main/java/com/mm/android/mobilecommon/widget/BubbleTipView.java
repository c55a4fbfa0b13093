/*
 * Builds a bubble of white text on a rounded, semi-transparent blue background inside a
 * PopupWindow and places it under an anchor view, at the top of a root view, or near the screen
 * bottom. Each show method goes through build, which first closes any bubble this object still
 * shows, so one instance shows at most one bubble at a time; mPopup is the state that makes that
 * and dismiss work.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A one-time hint bubble shown over a screen; a tap anywhere closes it.
 */
public class BubbleTipView {

    private final Context mContext;
    /**
     * The bubble built last; it stays set after that bubble closes, so dismiss checks isShowing.
     */
    private PopupWindow mPopup;

    public BubbleTipView(Context context) {
        this.mContext = context;
    }

    /**
     * Shows the tip under the view with id anchorId inside rootView (at the root's top when there
     * is no such view).
     */
    public void showBubbleTipAsDropDown(String message, View rootView, int anchorId) {
        PopupWindow popup = build(message, ViewGroup.LayoutParams.WRAP_CONTENT);
        View anchor = rootView.findViewById(anchorId);
        if (anchor != null) {
            popup.showAsDropDown(anchor);
        } else {
            // Without the anchor the bubble sits at the root's top end corner with no offset.
            popup.showAtLocation(rootView, Gravity.TOP | Gravity.END, 0, 0);
        }
    }

    /**
     * Like showBubbleTipAsDropDown, but the bubble spans the screen width.
     */
    public void showBubbleTipAsDropDownFullScreen(String message, View rootView, int anchorId) {
        PopupWindow popup = build(message, ViewGroup.LayoutParams.MATCH_PARENT);
        View anchor = rootView.findViewById(anchorId);
        if (anchor != null) {
            popup.showAsDropDown(anchor);
        } else {
            popup.showAtLocation(rootView, Gravity.TOP, 0, 0);
        }
    }

    /**
     * Shows the tip across the screen near its bottom: paddingDp inside the bubble,
     * sideMarginDp from the left and right edges and bottomMarginDp above the bottom.
     */
    public void showBubbleTipAsMarginBottomFullScreen(String message, View rootView, int paddingDp,
                                                       int sideMarginDp, int bottomMarginDp) {
        // Screen width less both side margins, e.g. 1080 px at density 3 with 16 dp margins gives
        // 1080 - 96 = 984 px.
        int width = mContext.getResources().getDisplayMetrics().widthPixels - 2 * dp(sideMarginDp);
        PopupWindow popup = build(message, width);
        View content = popup.getContentView();
        // The extra side padding adds to the 10 dp that build already set, so the text ends up
        // paddingDp + 10 dp in from each side.
        content.setPadding(dp(paddingDp) + content.getPaddingLeft(), content.getPaddingTop(),
                dp(paddingDp) + content.getPaddingRight(), content.getPaddingBottom());
        popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dp(bottomMarginDp));
    }

    public void dismiss() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    private PopupWindow build(String message, int width) {
        // Closing the previous bubble here keeps an earlier one from being left open.
        dismiss();
        TextView text = new TextView(mContext);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = dp(10);
        text.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(0xcc, 0x1e, 0x78, 0xe6));
        bg.setCornerRadius(dp(6));
        text.setBackground(bg);
        // The width is WRAP_CONTENT, MATCH_PARENT or a pixel count; the height always follows the
        // text.
        final PopupWindow popup = new PopupWindow(text, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the bubble close it; as it is not focusable, the screen below keeps
        // input focus.
        popup.setOutsideTouchable(true);
        popup.setFocusable(false);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        mPopup = popup;
        return popup;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives (int) 28.0 = 28.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
