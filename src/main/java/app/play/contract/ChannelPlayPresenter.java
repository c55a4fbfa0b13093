package app.play.contract;

/**
 * 通道预览页面 Presenter。
 */
public interface ChannelPlayPresenter extends TalkControl {
}
