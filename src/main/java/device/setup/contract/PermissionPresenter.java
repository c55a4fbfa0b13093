package device.setup.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 权限业务逻辑接口。
 */
public interface PermissionPresenter extends IBasePresenter {

    /**
     * 检查是否拥有权限。
     * @param context 上下文
     * @return 是否已拥有权限
     */
    boolean checkPermission(Context context);
}
