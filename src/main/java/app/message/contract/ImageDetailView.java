/*
 * Display calls for an image detail screen: title, detail and result text, plus integer states for
 * the scene and image areas.
 */
package app.message.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ImageDetailView extends IBaseView {
    void setSceneState(int state);
    void setImageState(int state);
    void showDetail(String channelNum,String datetime);
    void showResult(boolean success ,String detailInfo);
    void showTitle(String detailInfo,String datetime);
    void showImage(boolean success,String detailInfo);
}
