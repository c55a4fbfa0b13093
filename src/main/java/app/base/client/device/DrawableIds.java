package app.base.client.device;

import com.mm.android.mobilecommon.R;

/**
 * Drawable resource ids under their resource names,
 * resolved through com.mm.android.mobilecommon.R.
 */
public final class DrawableIds {
    public static final int table_last_item = R.drawable.table_last_item;
    public static final int title_btn_back = R.drawable.title_btn_back;
}
