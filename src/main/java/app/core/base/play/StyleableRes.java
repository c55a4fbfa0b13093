package app.core.base.play;

import com.mm.android.mobilecommon.R;

/**
 * Styleable attribute resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class StyleableRes {
    public static final int[] PageTips = R.styleable.PageTips;
    public static final int PageTips_text_color = R.styleable.PageTips_text_color;
    public static final int PageTips_text_size = R.styleable.PageTips_text_size;
    public static final int PageTips_tips_margin = R.styleable.PageTips_tips_margin;
}
