package app.system;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface ActivityNavigator extends IBaseProvider {
    /**
     * This returns nothing, so the caller gets no result from opening the page.
     */
    void openPage(Context context, String page, String userId);

    /** Counts a user event, such as a click, under its id and label. */
    void onEvent(Context context, String eventId, String label);

    /** Same as onEvent, for a click. */
    default void trackClick(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }
}
