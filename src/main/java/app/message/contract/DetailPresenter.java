/*
 * Commands for an event detail screen: reload the scene or object image, and read the resolved
 * device.
 */
package app.message.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DetailPresenter extends IBasePresenter {
    //加载场景图
    void loadSceneImage();
    //加载目标图
    void loadObjectImage();
    Device getDevice();
}
