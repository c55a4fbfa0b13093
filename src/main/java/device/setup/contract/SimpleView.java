package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 简单视图接口。
 */
public interface SimpleView extends IBaseView {

}
