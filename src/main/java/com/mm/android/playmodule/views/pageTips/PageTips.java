/*
 * Page indicator that shows either a row of dot images or a "current/count" text inside one
 * horizontal LinearLayout. The constructor reads the margin, text colour and text size from XML
 * attributes, builds both children and starts in dot mode with the text hidden. showPageText
 * switches to text mode and sets the background alpha. getViewHeight estimates the height the text
 * needs from font metrics plus fixed margins. The setters only restyle the text view.
 */
package com.mm.android.playmodule.views.pageTips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.base.play.StyleableRes;
import app.main.DrawableRes;

import com.mm.android.mobilecommon.utils.UIUtils;

public class PageTips extends LinearLayout {

    /**
     * Read only by the constructor, when it sizes the dots array, so the dot count is fixed once
     * the view is built.
     */
    private int maxCount = 8; // 默认小圆点数量是8个
    private int selectedDot = DrawableRes.page_tips_dot_selected; // 选中状态下的小圆点
    private int unselectedDot = DrawableRes.page_tips_dot_unselected; // 未选中状态下的小圆点
    private Context context;
    private TextView pageText;
    private LinearLayout dotsLayout;
    private ImageView[] dots;
    /**
     * Pixel size taken from the attribute; it is kept so getViewHeight measures with the same size
     * the text view uses.
     */
    private float textSize;

    public PageTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.PageTips);
        // getDimension returns pixels, and the default 5 is also pixels; the cast truncates, so
        // 5.8px becomes a 5px margin on each side of every dot.
        int tips_margin = (int) ta.getDimension(StyleableRes.PageTips_tips_margin, 5);
        int textColor = ta.getColor(StyleableRes.PageTips_text_color, Color.BLACK);
        textSize = ta.getDimension(StyleableRes.PageTips_text_size, 10);
        ta.recycle();
        // Eight slots with the default maxCount; each slot gets its own ImageView in the loop
        // below.
        dots = new ImageView[maxCount];
        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotsLayout.setGravity(Gravity.CENTER);
        // Both children use MATCH_PARENT, which works because only one of them is visible at a
        // time.
        LayoutParams pLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dotsLayout.setLayoutParams(pLayoutParams);
        for (int i = 0; i < dots.length; i++) {
            ImageView imageView = new ImageView(this.context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(tips_margin, 0, tips_margin, 0);
            imageView.setLayoutParams(layoutParams);

            dots[i] = imageView;

            // Only the first dot starts selected and visible; every other dot is unselected and
            // GONE, so a fresh view shows a single dot.
            if (i == 0) {
                dots[i].setImageResource(selectedDot);
            } else {
                dots[i].setImageResource(unselectedDot);
                dots[i].setVisibility(ViewGroup.GONE);
            }
            dotsLayout.addView(imageView);
        }
        pageText = new TextView(context);
        pageText.setGravity(Gravity.CENTER);
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pageText.setLayoutParams(textLayoutParams);
        pageText.setTextColor(textColor);
        // COMPLEX_UNIT_PX is used because textSize is already in pixels; the default unit would
        // scale it a second time.
        pageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.addView(dotsLayout);
        this.addView(pageText);
        // Dot mode is the initial state; only showPageText switches to text mode.
        dotsLayout.setVisibility(View.VISIBLE);
        pageText.setVisibility(View.GONE);
    }

    public void showPageText(int pageCount, int currentPage, boolean transparent) {
        // getBackground() must return a drawable, so a background has to be set before this is
        // called. Alpha 0 hides the background and 255 makes it fully opaque.
        if(transparent){
            getBackground().setAlpha(0);
        }else {
            getBackground().setAlpha(255);
        }
        dotsLayout.setVisibility(View.GONE);
        pageText.setVisibility(View.VISIBLE);
        // With pageCount 10 and currentPage 3 the text reads "3/10"; the values are shown as
        // given, with no range check.
        pageText.setText(currentPage + "/" + pageCount);
    }

    public int getViewHeight() {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full line height; for example ascent -9.3
        // and descent 2.4 give 11.7, rounded up to 12px.
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        int bottomMargin = UIUtils.dip2px(context, 5);
        int topMargin = UIUtils.dip2px(context, 5);
        // 5dp above and 5dp below the text; at density 3 and a 12px text this gives 15 + 15 + 12 =
        // 42px.
        int height = bottomMargin + topMargin + textHeight;
        return height;
    }

    public void setBackGroud(int color) {
        // -1 is a marker for a transparent background and, like showPageText, needs an existing
        // background drawable. Any other value is passed to setBackgroundResource as a resource
        // id.
        if (color == -1) {
            getBackground().setAlpha(0);
        } else {
            this.setBackgroundResource(color);
        }
    }

    public void setMaxConntInDrawType(int count) {
        maxCount = count;
    }

    public void setTextBackground(int id) {
        // pageText is always built in the constructor, so these null checks only matter if the
        // setters run during super construction.
        if (pageText != null) {
            pageText.setBackgroundResource(id);
        }
    }

    public void setTextColor(int color) {
        if (pageText != null) {
            pageText.setTextColor(color);
        }
    }

    public void setTextSize(int size) {
        if (pageText != null) {
            // This overload of TextView.setTextSize uses SP units, while the constructor set the
            // size in pixels.
            pageText.setTextSize(size);
        }
    }

}
