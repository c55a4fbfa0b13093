/*
 * Commands a view sends to switch motion detection and SMD detection on or off.
 */
package app.message.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface AbilityPresenter extends IBasePresenter {
    //设置移动侦测
    void setMotionEnabled(boolean on);
    void setSmdEnabled(boolean on);
}
