/*
 * View contract that shows device details as a list of string-to-string maps.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;
import java.util.Map;

public interface DeviceDetailView extends IBaseView {
    void showDetails(List<Map<String, String>> infoList);
}
