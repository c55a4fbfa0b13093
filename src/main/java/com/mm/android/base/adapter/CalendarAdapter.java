/*
 * Backs a month calendar grid: positions 0 to 6 are weekday header cells and each later position p
 * shows items[p - 7], one of 42 dates starting on the Sunday on or before the month's 1st.
 * fillDays at construction and setDate afterwards build items, firstDayOffset, currentMonth and
 * maxWeekOfMonth together; updateSelectedDays turns a per-day boolean array into item types 1 or
 * 2, which getItemViewType reports and getView draws. Day clicks reach OnDayClickListener with the
 * adapter position, still offset by 7.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.cloud.CalendarAdapterItemBean;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Index in items of the month's 1st: DAY_OF_WEEK minus 1, so 0 for a Sunday and 6 for a
     * Saturday.
     */
    private int firstDayOffset;
    private Calendar currentMonth;
    /**
     * Set only in fillDays; setDate does not refresh it, so the today highlight uses the date from
     * when the adapter was built.
     */
    private Calendar today;
    /**
     * Number of week rows the month spans with Sunday as first day; getCount adds one row for the
     * header.
     */
    private int maxWeekOfMonth;
    /**
     * One flag per item cell, 1 when selected and 0 otherwise, kept in step with each item's type
     * by updateSelectedDays.
     */
    private int[] selectedFlags = new int[42];
    private String[] weekNames;
    private List<CalendarAdapterItemBean> items = new ArrayList<CalendarAdapterItemBean>();

    private static class CalendarViewHolder {
        private RelativeLayout rootLayout;
        private TextView dateText;
        private ImageView picture;
    }

    public CalendarAdapter(Context context, Calendar calendar) {
        weekNames = context.getResources().getStringArray(R.array.play_module_week_short);
        this.context = context;
        inflater = LayoutInflater.from(context);
        fillDays(calendar);
    }

    /**
     * 为每一天赋予类型
     * 1 有录像的天
     * 2 无录像的天
     */
    private void fillDays(Calendar calendar) {
        Calendar monthCalendar = null;
        if (calendar == null) {
            monthCalendar = Calendar.getInstance();
        } else {
            monthCalendar = (Calendar) calendar.clone();
        }
        today = (Calendar) Calendar.getInstance().clone();
        currentMonth = (Calendar) monthCalendar.clone();
        Calendar weekCalendar = (Calendar) monthCalendar.clone();
        weekCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        maxWeekOfMonth = weekCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH);

        // Moves to the 1st of the month, keeping the time of day. If the 1st is a Wednesday,
        // DAY_OF_WEEK is 4, firstDayOffset is 3, and cell 0 holds the Sunday three days before.
        monthCalendar.set(monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH), 1);
        firstDayOffset = monthCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < 42; i++) {
            CalendarAdapterItemBean calendarAdapterItemBean = new CalendarAdapterItemBean();
            calendarAdapterItemBean.setType(2);
            // Cell i holds the 1st of the month shifted by i - firstDayOffset days, so cell
            // firstDayOffset holds the 1st. Every cell starts as type 2.
            Calendar currentCalendar = (Calendar) monthCalendar.clone();
            currentCalendar.add(Calendar.DATE, i - firstDayOffset);
            calendarAdapterItemBean.setCalendar(currentCalendar);
            items.add(calendarAdapterItemBean);
        }
    }

    /**
     * Selected status
     * 0 not selected state
     * 1 selected state
     */
    public void updateSelectedDays(boolean[] days) {

        // A null array returns at once and keeps the current flags and types.
        if (days == null) {
            return;
        }

        int changeNumber = 0;
        int daysNumber = currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        // days[k] stands for day k + 1 of currentMonth and lands in cell firstDayOffset + k; cells
        // outside the month, and days past the end of a short array, get flag 0. With
        // firstDayOffset 3 and days {true, false}, cell 3 becomes flag 1 and type 1, while cell 4
        // and every other cell get flag 0 and type 2.
        for (int i = 0; i < selectedFlags.length; i++) {
            int flag = 0;
            if (i >= firstDayOffset && i < firstDayOffset + daysNumber && days.length - 1 >= i - firstDayOffset && i - firstDayOffset >= 0) {
                flag = (days[i - firstDayOffset]) ? 1 : 0;
            }
            // Only cells whose flag changes update their item type, and the view is refreshed only
            // when at least one changed.
            if (selectedFlags[i] != flag) {
                changeNumber++;
                selectedFlags[i] = flag;
                if (items != null && i >= 0 && i <= items.size() - 1) {
                    CalendarAdapterItemBean calendarAdapterItemBean = items.get(i);
                    calendarAdapterItemBean.setType((selectedFlags[i] == 0) ? 2 : 1);
                }
            }
        }

        if (changeNumber > 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // One header row plus maxWeekOfMonth rows of seven; for a month spanning 5 weeks that is
        // 42 positions, so only the first 35 items are shown.
        return (maxWeekOfMonth + 1) * 7;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        if (items == null || items.size() <= 0) {
            return null;
        }

        // Shifts past the seven header positions, so header positions and positions beyond the 42
        // items return null.
        position = position - 7;
        if (position < 0 || position > items.size() - 1) {
            return null;
        }
        return items.get(position);
    }


    @Override
    public int getViewTypeCount() {
        // Counts the three values getItemViewType returns, so a recycled view is only handed back
        // for a cell of the same type; types 1 and 2 share one layout.
        return 3;
    }

    /**
     * 0 week name header, 1 day with record, 2 day without record
     */
    @Override
    public int getItemViewType(int position) {
        int newPosition = position - 7;
        if (newPosition < 0 && position >= 0) {
            return 0;
        }

        if (items == null || items.size() <= 0) {
            return 0;
        }

        if (newPosition < 0 || newPosition > items.size() - 1) {
            return 0;
        }

        CalendarAdapterItemBean calendarAdapterItemBean = items.get(newPosition);
        return calendarAdapterItemBean.getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        int type = getItemViewType(position);
        CalendarViewHolder calendarViewHolder = null;
        // A view is inflated only when none is recycled, and the holder stored as its tag is
        // reused afterwards. Both layouts get a fixed 37dp height.
        if (convertView == null) {
            if (type == 0) {
                calendarViewHolder = new CalendarViewHolder();
                convertView = inflater.inflate(com.mm.android.FrontlineWatcher.R.layout.play_module_calendar_item_type_1, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 37.0f)));
                calendarViewHolder.dateText = (TextView) convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.txt_weekName);

            } else {
                calendarViewHolder = new CalendarViewHolder();
                convertView = inflater.inflate(com.mm.android.FrontlineWatcher.R.layout.play_module_calendar_item_type_with_record, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 37.0f)));
                calendarViewHolder.rootLayout = (RelativeLayout) convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.root_layout);
                calendarViewHolder.dateText = (TextView) convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.txt_dateName);
                calendarViewHolder.picture = (ImageView) convertView.findViewById(com.mm.android.FrontlineWatcher.R.id.img_pic);
            }
            convertView.setTag(calendarViewHolder);
        } else {
            calendarViewHolder = (CalendarViewHolder) convertView.getTag();
        }


        if (type == 0) {
            // Header positions 0 and 6 are the row ends and get left and right rounded corners;
            // the middle five get the plain search bar color.
            calendarViewHolder.dateText.setText(weekNames[position]);
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.shape_corner_left_search_8dp);
            } else if (position == 6) {
                convertView.setBackgroundResource(R.drawable.shape_corner_right_search_8dp);
            } else {
                convertView.setBackgroundResource(R.color.color_common_search_bar_default_bg);
            }
        } else if (type == 2 || type == 1) {
            // Stores the adapter position on rootLayout so onClick can read it back; the adapter
            // itself is the click listener for each day cell.
            calendarViewHolder.rootLayout.setTag(com.mm.android.FrontlineWatcher.R.id.play_module_calendar_item_position, position);
            calendarViewHolder.rootLayout.setOnClickListener(this);

            CalendarAdapterItemBean calendarAdapterItemBean = items.get(position - 7);
            Calendar cal = calendarAdapterItemBean.getCalendar();
            int dayOfMonth = cal.get(Calendar.DATE);
            // 未来不处理
            boolean isTodayOrBefore = TimeUtils.isTodayOrBefore(cal);
            // Future days get a disabled rootLayout, and onClick ignores disabled views.
            if (isTodayOrBefore) {
                calendarViewHolder.rootLayout.setEnabled(true);
            } else {
                calendarViewHolder.rootLayout.setEnabled(false);
            }

            // Only the MONTH field is compared, so leading and trailing days from neighbouring
            // months hide their number.
            if (cal.get(Calendar.MONTH) != currentMonth.get(Calendar.MONTH)) {
                calendarViewHolder.dateText.setVisibility(View.INVISIBLE);
            } else {
                calendarViewHolder.dateText.setVisibility(View.VISIBLE);
                calendarViewHolder.dateText.setBackgroundResource(0);
                if (type == 1) {
                    calendarViewHolder.picture.setImageResource(R.drawable.calendar_body_video_n);
                } else {
                    calendarViewHolder.picture.setImageResource(0);
                }
                // Today is matched on day, month and year against the snapshot taken in fillDays.
                if (dayOfMonth == today.get(Calendar.DATE) && cal.get(Calendar.MONTH) == today.get(Calendar.MONTH) && cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                    if (type != 1) {
                        calendarViewHolder.picture.setImageResource(0);
                    }
                    calendarViewHolder.dateText.setTextColor(context.getResources().getColor(com.mm.android.FrontlineWatcher.R.color.color_common_body_main_text));
                } else {
                    calendarViewHolder.dateText.setTextColor(context.getResources().getColor(R.color.color_common_body_pop_text));
                }
            }

            // 如果这天超过今天，统统置灰,不考虑这天当前是否有录像
            if (!isTodayOrBefore) {
                // This runs after the color branch above, so the grey overrides any color set
                // there.
                calendarViewHolder.dateText.setTextColor(context.getResources().getColor(com.mm.android.FrontlineWatcher.R.color.color_common_level2_text));
            }
            calendarViewHolder.dateText.setText(dayOfMonth + "");
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v.isEnabled()) {
            // The tag holds the adapter position, not the items index, so the listener receives a
            // value that still includes the seven header positions; subtracting 7 gives the items
            // index.
            int position = (int) v.getTag(com.mm.android.FrontlineWatcher.R.id.play_module_calendar_item_position);
            if (position - 7 >= 0) {
                listener.onDayClick(position);
            }
        }
    }

    public void setDate(int selectYear, int selectMonth, int selectDay) {
        // Rebuilds the grid for the selected day's month and clears all flags, so updateSelectedDays
        // must be called again.
        items.removeAll(items);
        Arrays.fill(selectedFlags, 0);
        // selectMonth uses Calendar's 0-based months. The offset comes from the weekday of the
        // month's 1st, so the 1st lands in cell firstDayOffset.
        currentMonth.set(selectYear, selectMonth, selectDay);
        Calendar firstDay = (Calendar) currentMonth.clone();
        firstDay.set(Calendar.DAY_OF_MONTH, 1);
        firstDayOffset = firstDay.get(Calendar.DAY_OF_WEEK) - 1;

        for (int i = 0; i < 42; i++) {
            CalendarAdapterItemBean calendarAdapterItemBean = new CalendarAdapterItemBean();
            calendarAdapterItemBean.setType(2);
            Calendar currentCalendar = (Calendar) firstDay.clone();
            currentCalendar.add(Calendar.DATE, i - firstDayOffset);
            calendarAdapterItemBean.setCalendar(currentCalendar);
            items.add(calendarAdapterItemBean);
        }

        // maxWeekOfMonth is recomputed after currentMonth moves, so getCount follows the new month
        // before the redraw.
        Calendar weekCalendar = (Calendar) currentMonth.clone();
        weekCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        maxWeekOfMonth = weekCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
        notifyDataSetChanged();
    }

    public boolean hasSelectedDay() {
        if (selectedFlags != null) {
            for (int i = 0; i < selectedFlags.length; i++) {
                if (selectedFlags[i] == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public Calendar getCurrentMonth() {
        // Returns the adapter's own Calendar rather than a copy, so changing it changes what
        // getView and updateSelectedDays use.
        return currentMonth;
    }

    public interface OnDayClickListener {
        void onDayClick(int position);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    public boolean isInCurrentMonth(Calendar calendar) {
        // Only the MONTH field is compared, so the same month of another year also matches.
        return calendar.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH);
    }

    private OnDayClickListener listener;
}
