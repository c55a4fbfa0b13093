package app.play.contract;

/**
 * 收藏与语音对讲 Presenter。
 */
public interface FavoritePresenter extends TalkControl {
}
