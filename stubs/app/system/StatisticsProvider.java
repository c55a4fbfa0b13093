// Stand-in for the statistics module, which hands page views and user events to an analytics
// service. No analytics service is part of this program: the events are written to the log.
package app.system;

import android.content.Context;
import android.util.Log;

public class StatisticsProvider implements ActivityNavigator {
    private static final String TAG = "Statistics";

    @Override
    public void init(Context context) {
    }

    @Override
    public void uninit() {
    }

    @Override
    public void openPage(Context context, String page, String userId) {
        Log.i(TAG, "page " + page + " user " + userId);
    }

    @Override
    public void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " " + label);
    }
}
