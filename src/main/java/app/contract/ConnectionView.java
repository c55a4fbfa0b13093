/*
 * View contract with loading show and hide calls and a retry callback.
 */
package app.contract;

public interface ConnectionView {
    void showLoading();

    void hideLoading();

    void onRetry();
}
