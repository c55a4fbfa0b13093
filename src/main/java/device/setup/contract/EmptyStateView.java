package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 空状态视图接口。
 */
public interface EmptyStateView extends IBaseView {

}
