package app.play.contract;

/**
 * 直播页面 Presenter。
 */
public interface LivePresenter extends CellPlayPresenter {
}
