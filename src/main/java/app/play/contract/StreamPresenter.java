package app.play.contract;

/**
 * 码流级别播放 Presenter。
 */
public interface StreamPresenter extends PlayerSettingPresenter {
}
