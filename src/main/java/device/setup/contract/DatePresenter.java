package device.setup.contract;

import android.widget.DatePicker;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 日期选择业务逻辑接口
 */
public interface DatePresenter extends IBasePresenter {

    /**
     * 选择日期
     * @param position 位置
     */
    void selectDay(int position);

    /**
     * 日期变化
     * @param view 日期视图
     */
    void onDateChanged(DatePicker view);

    /**
     * 保存日期范围
     * @param start 开始日期
     * @param end 结束日期
     */
    void saveRange(String start, String end);

    /**
     * 确认选择
     */
    void confirm();
}
