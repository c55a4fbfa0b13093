/*
 * View contract driven by SummerTimeClickListener: it supplies start and end times, shows
 * messages, opens a picker by status, saves and goes back.
 */
package app.contract;

import android.content.Context;

public interface SummerTimeControl {

    public String getStartTime();

    public String getEndTime();

    public void showMessage(final String string, int lengthShort);

    public void pickTime(Context context, final int status);

    public void onSave();

    public void onBack();
}
