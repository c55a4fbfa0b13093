/*
 * Display calls for one event's detail screen: header, temperature text, and the scene and object
 * images with integer load states. EventDetailPresenter passes 1 while loading, 0 on success and 2
 * on failure.
 */
package app.message.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface EventDetailView extends IBaseView {
    //设置头部
    void setHeader(String channelName,String detail);
    //显示温度
    void showTemperature(String temperature,int tempType);
    //显示场景图结果
    void showSceneResult(boolean result,String bitmapPath) ;
    //显示目标图结果
    void showObjectResult(boolean result,String bitmapPath) ;
    //设置场景图加载状态
    void setSceneLoadState(int state);
    //设置目标图加载状态
    void setObjectLoadState(int state);
    //设置目标图占位状态
    void setObjectPlaceholder(int state);
}
