/*
 * View contract that TimeZonePresenter drives: it reads the summer-time switch and the
 * time-zone-changed flag, and takes city, bounds, loading state, messages and page close.
 */
package app.contract;

public interface TimeZoneView {

    public boolean isSummerTimeEnabled();


    public void showMessage(final String string, int lengthShort);

    public void hideLoading();

    public void showLoading();

    public void setCity(final String city);

    public void setStartTime(final String startTime);

    public void setEndTime(final String endTime);

    public boolean isTimeZoneChanged();

    public void finishPage();

    public void setSummerTimeEnabled(final boolean summerTimeEnabled);

    /**
     * TimeZonePresenter sets View.VISIBLE whenever the device reports both summer-time ends.
     */
    public void setSummerTimeMode(final int visibility);
}
