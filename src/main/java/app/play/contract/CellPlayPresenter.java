package app.play.contract;

/**
 * 分屏播放 Presenter。
 */
public interface CellPlayPresenter extends PlayerSettingPresenter {
}
