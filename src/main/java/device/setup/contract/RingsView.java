package device.setup.contract;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * 铃音视图接口。
 */
public interface RingsView extends IBaseView {

    /**
     * 显示铃音列表。
     * @param ringsList 铃音数据列表
     */
    void showRings(List<RingsInfo> ringsList);
}
