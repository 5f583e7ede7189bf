/*
 * Wires five WheelViews from the given layout into a date and time picker and reads the chosen
 * moment back as a Calendar. initDateTimePicker must run before getCalendar. It fills each wheel
 * with two-digit labels, offers the start year and the next one, and links the year and month
 * wheels to a listener that rebuilds the day wheel for that month's length. Wheel indexes map
 * straight to Calendar fields: the year is counted from startYear and the day index is one less
 * than the day.
 */
package com.valbevik.widgets.wheelView;

import android.view.View;

import com.valbevik.zaoedian.more.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**  时间显示的: 年 月 日 时 分 滚轮
 */
public class WheelTime {
    private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hour;
    private WheelView wv_min;
    private int startYear;
    public int screenheight;//屏幕的高度

    /**
     * @param view timepicker 布局
     * @param hasSelectTime 调用者都为 true, 总是显示时和分
     */
    public WheelTime(View view, boolean hasSelectTime) {
        this.view = view;
    }

    /**
     * month 从 0 开始(Calendar.MONTH). 年份可选当年和下一年.
     */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        // Kept because the year wheel holds an index, not a year: index 0 is this year and 1 is
        // the next.
        startYear = year;
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_year.setAdapter(new TextWheelAdapter<String>(numbers(year, year + 1, "年")));
        wv_year.setCurrentItem(0);

        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_month.setAdapter(new TextWheelAdapter<String>(numbers(1, 12, "月")));
        wv_month.setCyclic(true);
        wv_month.setCurrentItem(month);

        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_day.setCyclic(true);
        // Has to come after the year and month wheels are set up, because updateDays reads both of
        // their current items.
        updateDays();
        wv_day.setCurrentItem(day - 1);

        // 年或月改变时, 重设当月的天数
        OnWheelChangedListener dateListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wv_year.addChangingListener(dateListener);
        wv_month.addChangingListener(dateListener);

        wv_hour = (WheelView) view.findViewById(R.id.hour);
        wv_hour.setAdapter(new TextWheelAdapter<String>(numbers(0, 23, "时")));
        wv_hour.setCyclic(true);
        wv_hour.setCurrentItem(hour);

        wv_min = (WheelView) view.findViewById(R.id.min);
        wv_min.setAdapter(new TextWheelAdapter<String>(numbers(0, 59, "分")));
        wv_min.setCyclic(true);
        wv_min.setCurrentItem(minute);

        // 按屏幕高度设置字体大小
        int textSize = (int) ((this.screenheight / 100.0f) * 2.5);
        wv_year.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_day.TEXT_SIZE = textSize;
        wv_hour.TEXT_SIZE = textSize;
        wv_min.TEXT_SIZE = textSize;
    }

    /** 选中的时间, 秒为 0 */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, which the five-field set leaves untouched.
        calendar.clear();
        calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(),
                wv_day.getCurrentItem() + 1, wv_hour.getCurrentItem(), wv_min.getCurrentItem());
        return calendar;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        wv_day.setAdapter(new TextWheelAdapter<String>(numbers(1, days, "日")));
        // Clamps the day when the month gets shorter; e.g. day 31 (index 30) in a 30-day month
        // becomes index 29. On the first call the day wheel's item is still 0.
        wv_day.setCurrentItem(Math.min(wv_day.getCurrentItem(), days - 1));
    }

    /** from 到 to 的两位数字加单位, 如 "09时" */
    private List<String> numbers(int from, int to, String unit) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            // %02d pads to two digits; four-digit years pass through unchanged.
            list.add(String.format("%02d", i) + unit);
        }
        return list;
    }
}
