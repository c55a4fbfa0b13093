package app.play.contract;

/**
 * 回放图层 Presenter。
 */
public interface ReplayPresenter extends FavoritePresenter {
}
