package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 占位视图接口。
 */
public interface PlaceholderView extends IBaseView {

}
