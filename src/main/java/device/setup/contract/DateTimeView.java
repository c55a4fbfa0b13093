package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间视图接口
 * 提供日期时间相关的状态展示
 */
public interface DateTimeView extends IBaseView {

    /**
     * 显示日期
     * @param date 日期文本
     */
    void showDate(String date);

    /**
     * 显示时间
     * @param time 时间文本
     */
    void showTime(String time);

    /**
     * 显示小时
     * @param hour 小时数
     */
    void showHour(int hour);

    /**
     * 显示选择器
     */
    void showPicker();

    /**
     * 显示分钟
     * @param minute 分钟数
     */
    void showMinute(int minute);

    /**
     * 显示日期时间
     * @param format 格式化器
     * @param date 日期对象
     * @param year 年份
     * @param month 月份
     * @param day 日期
     * @param hour 小时
     * @param minute 分钟
     */
    void showDateTime(SimpleDateFormat format, Date date, int year, int month, int day, int hour, int minute);

    /**
     * 更新日期时间
     * @param format 格式化器
     * @param date 日期对象
     * @param year 年份
     * @param month 月份
     * @param day 日期
     * @param hour 小时
     * @param minute 分钟
     */
    void updateDateTime(SimpleDateFormat format, Date date, int year, int month, int day, int hour, int minute);
}
