package app.play.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 播放设置 Presenter。
 */
public interface SettingPresenter extends IBasePresenter {
}
