package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The screens' title bar: a left button, a centred title, two right buttons and a bottom line.
 * A tap on a button reports its id to the OnTitleClickListener: ID_LEFT (0), ID_CENTER (1),
 * ID_RIGHT (2) or ID_RIGHT_2 (3). A button shows an icon or a text, whichever was set last.
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    public static final int ID_LEFT = 0;
    public static final int ID_CENTER = 1;
    public static final int ID_RIGHT = 2;
    public static final int ID_RIGHT_2 = 3;

    public interface OnTitleClickListener {
        void onCommonTitleClick(int id);
    }

    private final TextView mLeft;
    private final TextView mCenter;
    private final TextView mRight;
    private final TextView mRight2;
    private final View mBottomLine;
    private OnTitleClickListener mListener;

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(12);
        mLeft = button(ID_LEFT, pad);
        mRight = button(ID_RIGHT, pad);
        mRight2 = button(ID_RIGHT_2, pad);
        mCenter = new TextView(context);
        mCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mCenter.setTextColor(Color.BLACK);
        mCenter.setSingleLine(true);
        mCenter.setGravity(Gravity.CENTER);
        mCenter.setTag(ID_CENTER);
        mCenter.setOnClickListener(this);

        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(mLeft, left);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        mRight.setId(View.generateViewId());
        addView(mRight, right);
        LayoutParams right2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right2.addRule(LEFT_OF, mRight.getId());
        addView(mRight2, right2);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        center.addRule(CENTER_IN_PARENT);
        center.leftMargin = dp(64);
        center.rightMargin = dp(64);
        addView(mCenter, center);
        mBottomLine = new View(context);
        mBottomLine.setBackgroundColor(Color.LTGRAY);
        LayoutParams line = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2));
        line.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBottomLine, line);
        mBottomLine.setVisibility(GONE);
        setMinimumHeight(dp(48));
        mRight.setVisibility(GONE);
        mRight2.setVisibility(GONE);
    }

    /** A bar of wrap_content height is the bar's own height, not all the room that its parent has. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private TextView button(int id, int pad) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, 0, pad, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(Color.BLACK);
        view.setTag(id);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Sets the left and right icons and the title; 0 hides a button or leaves the title empty.
     */
    public void initView(int leftIconRes, int rightIconRes, int titleRes) {
        setIconLeft(leftIconRes);
        setIconRight(rightIconRes);
        mCenter.setText(titleRes == 0 ? "" : getContext().getString(titleRes));
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null && v.getTag() instanceof Integer) {
            mListener.onCommonTitleClick((Integer) v.getTag());
        }
    }

    public void setTitleTextCenter(int resId) {
        mCenter.setText(resId);
    }

    public void setTitleTextCenter(CharSequence text) {
        mCenter.setText(text);
    }

    public void setTitleCenter(int resId) {
        mCenter.setText(resId);
    }

    public void setTextColorCenter(int colorRes) {
        setColor(mCenter, colorRes);
    }

    public void setTextColorRight(int colorRes) {
        setColor(mRight, colorRes);
    }

    public void setIconLeft(int iconRes) {
        setIcon(mLeft, iconRes);
    }

    public void setIconRight(int iconRes) {
        setIcon(mRight, iconRes);
    }

    public void setIconRight2(int iconRes) {
        setIcon(mRight2, iconRes);
    }

    /**
     * Shows a drawable resource as the left icon and any other resource as the left text.
     */
    public void setTitleLeft(int res) {
        if (res != 0 && "drawable".equals(getResources().getResourceTypeName(res))) {
            setIcon(mLeft, res);
        } else {
            setText(mLeft, res);
        }
    }

    public void setTitleRight(int textRes) {
        setText(mRight, textRes);
    }

    public void setVisibleRight(int visibility) {
        mRight.setVisibility(visibility);
    }

    public void setVisibleRight2(int visibility) {
        mRight2.setVisibility(visibility);
    }

    public void setVisibleBottom(int visibility) {
        mBottomLine.setVisibility(visibility);
    }

    /**
     * Enables or disables the button with the given id; a disabled one is dimmed and ignores taps.
     */
    public void setEnabled(boolean enabled, int id) {
        View view = viewOf(id);
        if (view != null) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    private View viewOf(int id) {
        switch (id) {
            case ID_LEFT:
                return mLeft;
            case ID_CENTER:
                return mCenter;
            case ID_RIGHT:
                return mRight;
            case ID_RIGHT_2:
                return mRight2;
            default:
                return null;
        }
    }

    private void setIcon(TextView view, int iconRes) {
        view.setText("");
        view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        view.setVisibility(iconRes == 0 ? GONE : VISIBLE);
    }

    private void setText(TextView view, int textRes) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (textRes == 0) {
            view.setText("");
            view.setVisibility(GONE);
        } else {
            view.setText(textRes);
            view.setVisibility(VISIBLE);
        }
    }

    private void setColor(TextView view, int colorRes) {
        ColorStateList colors = getResources().getColorStateList(colorRes);
        view.setTextColor(colors);
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
