/*
 * A compound row that inflates the device_item layout into itself, sets a fixed background on its
 * content and hides its divider line. It then exposes setters for its title, state text, icon,
 * arrow and content background. Each setter first checks that its child view was found, so if the
 * layout lacks that child the setter does nothing.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;

import com.mm.android.FrontlineWatcher.R;

/**
 * Only the two-argument constructor exists, taking the context and the attribute set used when the
 * view is inflated from XML.
 */
public class TableItem extends LinearLayout {
    private ImageView arrowView;
    private ImageView iconView;
    private View contentLayout;
    private TextView titleView;
    private TextView stateView;

    public TableItem(Context context, AttributeSet attr) {
        super(context, attr);
        // Inflating with this view as the root makes the layout's views its children, so the
        // findViewById lookups below search them.
        LayoutInflater.from(this.getContext()).inflate(R.layout.device_item, this);
        this.contentLayout = this.findViewById(R.id.root);
        this.contentLayout.setBackgroundResource(com.mm.android.mobilecommon.R.color.pad_level3_screen_bg);
        this.iconView = (ImageView)this.findViewById(R.id.device_icon);
        this.arrowView = (ImageView)this.findViewById(R.id.device_arrow);
        this.titleView = (TextView)this.findViewById(R.id.device_item_desc);
        this.stateView = (TextView)this.findViewById(R.id.device_state);
        this.findViewById(com.mm.android.mobilecommon.R.id.line).setVisibility(View.GONE);
    }

    /**
     * Returns the arrow view itself, which is null if the layout has no device_arrow.
     */
    public ImageView getArrow() {
        return this.arrowView;
    }

    public void setArrowBackgroundRes(int resId) {
        if (null != this.arrowView) {
            this.arrowView.setBackgroundResource(resId);
        }

    }

    public void setArrowVisibility(int visibility) {
        if (null != this.arrowView) {
            this.arrowView.setVisibility(visibility);
        }

    }

    /**
     * Changing the content background also resets the padding to 12dp left, 8dp top, 4dp right and
     * 8dp bottom, converted to pixels, so the spacing does not depend on the new drawable.
     */
    public void setContentBackgroundRes(int resId) {
        if (null != this.contentLayout) {
            this.contentLayout.setBackgroundResource(resId);
            int left = AppUtils.dp2px(this.getContext(), 12.0F);
            int top = AppUtils.dp2px(this.getContext(), 8.0F);
            int right = AppUtils.dp2px(this.getContext(), 4.0F);
            int bottom = AppUtils.dp2px(this.getContext(), 8.0F);
            this.contentLayout.setPadding(left, top, right, bottom);
        }

    }

    public void setIconBackgroundRes(int resId) {
        if (null != this.iconView) {
            this.iconView.setBackgroundResource(resId);
        }

    }

    public void setIconVisibility(int visibility) {
        if (null != this.iconView) {
            this.iconView.setVisibility(visibility);
        }

    }

    public void setStateText(int resId) {
        if (null != this.stateView) {
            this.stateView.setText(resId);
        }

    }

    public void setStateVisibility(int visibility) {
        if (null != this.stateView) {
            this.stateView.setVisibility(visibility);
        }

    }

    public void setTitleText(String text) {
        if (null != this.titleView) {
            this.titleView.setText(text);
        }

    }

    /**
     * Resolves the string resource through the view's context before setting it.
     */
    public void setTitleText(int resId) {
        if (null != this.titleView) {
            this.titleView.setText(this.getContext().getString(resId));
        }

    }
}
