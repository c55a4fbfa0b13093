package device.setup.contract;

import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 门铃信息视图接口。
 */
public interface DsInfoView extends IBaseView {

    /**
     * 显示门铃信息列表。
     * @param dsInfoList 门铃信息列表
     */
    void showDsInfoList(ArrayList<AboutDSInfo> dsInfoList);

    /**
     * 隐藏空数据视图。
     */
    void hideEmpty();

    /**
     * 获取当前门铃信息列表。
     * @return 门铃信息列表
     */
    List<AboutDSInfo> getDsInfoList();
}
