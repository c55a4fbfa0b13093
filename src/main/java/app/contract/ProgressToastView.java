/*
 * View contract for a countdown, a loading dialog and toast messages.
 */
package app.contract;

public interface ProgressToastView {
    void startCountDown(int seconds);

    void showLoading();

    void hideProgressDialog();

    void showToastInfo(int msg, int type);
}
