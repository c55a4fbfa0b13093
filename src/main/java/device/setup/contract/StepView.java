package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * 多步骤流程视图接口
 * 提供步骤推进相关的状态展示
 */
public interface StepView extends IBaseView {

    /**
     * 显示当前步骤
     * @param step 步骤索引
     */
    void showStep(int step);

    /**
     * 显示完成状态
     */
    void showDone();
}
