package app.play.contract;

/**
 * 对讲页面 Presenter。
 */
public interface TalkPresenter extends TalkControl {
}
