/*
 * View contract that declares nothing beyond IBaseView.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface LoadingView extends IBaseView {
}
