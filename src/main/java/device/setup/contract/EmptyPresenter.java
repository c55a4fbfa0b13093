package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 空逻辑接口。
 */
public interface EmptyPresenter extends IBasePresenter {
}
