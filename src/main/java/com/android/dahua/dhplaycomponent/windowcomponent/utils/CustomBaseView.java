package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the caller's own views laid over a play window's picture.
 */
public class CustomBaseView extends FrameLayout {
    public CustomBaseView(Context context) {
        super(context);
    }
}
