package app.system;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface ActivityNavigator extends IBaseProvider {
    /**
     * This returns nothing, so the caller gets no result from opening the page.
     */
    void openPage(Context context, String page, String userId);
}
