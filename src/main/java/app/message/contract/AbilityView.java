/*
 * Display calls for the motion and SMD switches: loading states while queried, then each switch's
 * value with a refresh flag.
 */
package app.message.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AbilityView extends IBaseView {
    //设置移动侦测开关
    void setMotionSwitch(boolean on, boolean refresh);
    //设置SMD开关
    void setSmdSwitch(boolean on, boolean refresh);
    void showMotionLoading();
    void showSmdLoading();
}
