/*
 * View contract that adds no methods to IBaseView.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceView extends IBaseView {
}
