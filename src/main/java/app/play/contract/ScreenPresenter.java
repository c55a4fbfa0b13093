/*
 * Adds one screen toggle to the SplitPlayView view contract.
 */
package app.play.contract;

/**
 * 屏幕状态相关图层 Presenter。
 */
public interface ScreenPresenter extends SplitPlayView {
    void toggleScreen();
}
