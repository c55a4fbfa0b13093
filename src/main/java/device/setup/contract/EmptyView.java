package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 空视图接口。
 */
public interface EmptyView extends IBaseView {

}
