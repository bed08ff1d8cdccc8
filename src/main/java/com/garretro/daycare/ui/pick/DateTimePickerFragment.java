/*
 * Drives a year, month, day, hour and minute wheel picker whose choices are limited to a range
 * between a minimum and a maximum time in milliseconds, read in the default time zone. A caller
 * sets the current, minimum and maximum times, then initView or updateTime builds the year list
 * and then the month, day and hour lists in that order, since each list depends on the values
 * picked above it. A selection on a wheel stores its value, rebuilds only the wheel directly below
 * it, then writes the picked time as text and parses it back to milliseconds. A time inside the
 * range is passed to the registered IActionSelectTimeStamp; one outside it only clamps the stored
 * current time. The AM/PM label is a text view, not a wheel, and follows the picked hour.
 */
package com.garretro.daycare.ui.pick;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.utils.WheelViewUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zyyoona7.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateTimePickerFragment extends BaseFragment {

    @BindView(R.id.m_wheel_view_moon)
    WheelView<String> mWheelViewMoon;
    @BindView(R.id.m_wheel_view_day)
    WheelView<String> mWheelViewDay;
    @BindView(R.id.m_wheel_view_year)
    WheelView<String> mWheelViewYear;
    @BindView(R.id.m_wheel_view_hour)
    WheelView<String> mWheelViewHour;
    @BindView(R.id.m_wheel_view_minutes)
    WheelView<String> mWheelViewMinutes;
    @BindView(R.id.m_wheel_view_am_pm)
    SupportTextView mWheelViewAmPm;
    @BindView(R.id.m_include_sheet_time_select_container)
    LinearLayout mIncludeSheetTimeSelectContainer;

    private List<String> mMoonArray;
    private List<String> mYearArray;
    private List<String> mDayArray;
    private List<String> m12HourArray;
    private List<String> mMinuteArray;


    /**
     * Last picked time. onPickedIfCan overwrites it on every pick, with the nearer bound when the
     * pick is out of range. It must be nonzero before the wheels are built.
     */
    private long mCurrentTimeStamp;
    /**
     * Bounds of the pickable range in epoch milliseconds. The maximum must be nonzero before
     * initView or updateTime, or initPickData throws; a zero minimum is accepted and reads as the
     * epoch.
     */
    private long mMinimumTimeMills = 0;
    private long mMaximumTimeMills = 0;


    /**
     * Overwritten with the maximum's year in initPickData.
     */
    private int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
    /**
     * Despite the names these hold selected values, not wheel positions: a full year, a zero-based
     * Calendar month, a day of month from 1 and an hour of day from 0 to 23.
     */
    private int yearIndex = 0;
    private int monthIndex = 0;
    private int dayIndex = 0;
    private int hourIndex = 0;

    /**
     * Fields of the current timestamp as read by initPickData, -1 until then; currentDay lets
     * reInitDayData reselect the same day when it is still listed.
     */
    private int currentDay = -1;
    private int currentYear = -1;
    private int currentMoon = -1;
    private int currentHour = -1;
    private int currentMinute = -1;
    /**
     * Calendar.AM_PM of the current timestamp: 0 for AM, 1 for PM.
     */
    private int mAmPm = Calendar.getInstance().get(Calendar.AM_PM);


    /**
     * Calendars at the minimum and maximum times, created again by initPickData on each build.
     */
    private Calendar minCalendar;
    private Calendar maxCalendar;
    IActionSelectTimeStamp iActionSelectTimeStamp;

    public void setActionSelectTimeStamp(IActionSelectTimeStamp actionSelectTimeStamp) {
        iActionSelectTimeStamp = actionSelectTimeStamp;
    }

    public long getCurrentTimeStamp() {
        return mCurrentTimeStamp;
    }

    /**
     * These setters only store values; the wheels show them after the next initView or updateTime.
     */
    public void setCurrentTimeStamp(long currentTimeStamp) {
        mCurrentTimeStamp = currentTimeStamp;
    }

    public long getMinimumTime() {
        return mMinimumTimeMills;
    }

    public void setMinimumTime(long minimumTimeMills) {
        this.mMinimumTimeMills = minimumTimeMills;
    }

    public long getMaximumTime() {
        return mMaximumTimeMills;
    }

    public void setMaximumTime(long maximumTimeMills) {
        mMaximumTimeMills = maximumTimeMills;
    }


    /**
     * Rebuilds every wheel after the times were changed. Listeners are removed first, so any
     * selection callback a wheel raises while its data is replaced does not reach the handlers,
     * which change the indices being rebuilt; they are attached again at the end.
     */
    public void updateTime() {
        clearListener();
        initPickData();
        reInitDayData();
        reInitHourData();
        initPickListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_time_select;
    }


    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void initView() {
        // Same order as updateTime without clearListener, since no listeners exist yet.
        // initPickData must run first: it sets the calendars and indices the other steps read and
        // builds the month list.
        initPickData();
        reInitDayData();
        reInitHourData();
        initPickListener();

    }

    @Override
    protected void initPresenter() {

    }

    /**
     * Throws IllegalArgumentException when the current or maximum time is zero; the calendars and
     * empty lists are already in place by then. With the minimum in one year and the maximum two
     * years later, the year wheel lists three years.
     */
    private void initPickData() {
        minCalendar = Calendar.getInstance();
        minCalendar.setTimeInMillis(mMinimumTimeMills);

        maxCalendar = Calendar.getInstance();
        maxCalendar.setTimeInMillis(mMaximumTimeMills);
        mMoonArray = new ArrayList<>();
        mYearArray = new ArrayList<>();
        mDayArray = new ArrayList<>();
        m12HourArray = new ArrayList<>();
        mMinuteArray = new ArrayList<>();
        if (mCurrentTimeStamp == 0 || mMaximumTimeMills == 0) {
            throw new IllegalArgumentException("需要设置当前时间/最大时间");
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mCurrentTimeStamp);
        mAmPm = calendar.get(Calendar.AM_PM);

        if (mAmPm == 0) {
            mWheelViewAmPm.setText(mContext.getResources().getString(R.string.unit_time_am));
        } else {

            mWheelViewAmPm.setText(mContext.getResources().getString(R.string.unit_time_pm));

        }

        currentYear = calendar.get(Calendar.YEAR);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentMoon = calendar.get(Calendar.MONTH);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);

        // The indices start at the current timestamp's values; reInitMonthData may then move
        // monthIndex into the allowed range.
        dayIndex = currentDay;
        yearIndex = currentYear;
        monthIndex = currentMoon;
        hourIndex = currentHour;


        maxYear = maxCalendar.get(Calendar.YEAR);
        int minYear = minCalendar.get(Calendar.YEAR);
        int yearSize = maxYear - minYear + 1;
        for (int i = 0; i < yearSize; i++) {
            mYearArray.add("" + (minYear + i));
        }
        mWheelViewYear.setData(mYearArray);
        reInitMonthData();

        mMinuteArray = WheelViewUtils.getInner60Per1Minutes();

        mWheelViewMinutes.setData(mMinuteArray);

        // The year wheel starts on the current timestamp's year, or on its last entry, the maximum
        // year, when that year is not listed.
        int yearPosition = mYearArray.indexOf("" + currentYear);
        mWheelViewYear.setSelectedItemPosition(yearPosition < 0 ? mYearArray.size() - 1 : yearPosition);

        // Position and minute are treated as equal here and in getPickedTime, which reads the
        // minute back from the position.
        mWheelViewMinutes.setSelectedItemPosition(currentMinute);

    }


    /**
     * Lists the month names allowed in year yearIndex. Across several years, the minimum's year
     * runs from the minimum month to the last month, the maximum's year from the first month to
     * the maximum month, and years between get all twelve; within one year only the minimum to the
     * maximum month are listed. For a minimum at month index 9, its year shows the entries at
     * indices 9, 10 and 11.
     */
    private void reInitMonthData() {
        int minMonth = minCalendar.get(Calendar.MONTH);
        int maxMonth = maxCalendar.get(Calendar.MONTH);

        int minYear = minCalendar.get(Calendar.YEAR);
        int maxYear = maxCalendar.get(Calendar.YEAR);

        String[] mMoonArrayTemp = mContext.getResources().getStringArray(R.array.selectDateTimeMoon);

        mMoonArray.clear();

        if (maxYear - minYear > 0) {
            if (minYear == yearIndex) {
                for (int i = minMonth; i < 12; i++) {
                    mMoonArray.add(mMoonArrayTemp[i]);
                }
            } else if (maxYear == yearIndex) {
                for (int i = 0; i <= maxMonth; i++) {
                    mMoonArray.add(mMoonArrayTemp[i]);
                }
            } else {
                for (int i = 0; i < 12; i++) {
                    mMoonArray.add(mMoonArrayTemp[i]);
                }
            }
        } else {
            for (int i = minMonth; i < maxMonth + 1; i++) {
                mMoonArray.add(mMoonArrayTemp[i]);
            }
        }

        mWheelViewMoon.setData(mMoonArray);

        // The wheel's position is found by matching monthIndex's text against the list entries.
        // When it is not listed, the nearest end of the list is used and monthIndex follows it.
        int monthPosition = mMoonArray.indexOf(mMoonArrayTemp[monthIndex]);
        if (monthPosition < 0 && !mMoonArray.isEmpty()) {
            // For a list covering indices 9 to 11 and monthIndex 4, 4 lies before the first entry,
            // so position 0 is chosen and monthIndex becomes 9.
            monthPosition = monthIndex < getMonthIndexByMonthString(mMoonArray.get(0)) ? 0 : mMoonArray.size() - 1;
            monthIndex = getMonthIndexByMonthString(mMoonArray.get(monthPosition));
        }
        mWheelViewMoon.setSelectedItemPosition(Math.max(monthPosition, 0));


    }

    /**
     * Lists the hours allowed on the day given by yearIndex, monthIndex and dayIndex, indexing the
     * resource array by hour of day. That day's midnight and the next midnight decide the case: a
     * day starting at or before the minimum begins at the minimum's hour, otherwise at hour 0; if
     * the next midnight is at or after the maximum, the list ends at the maximum's hour, otherwise
     * at the array's end. A minimum at 14:30 that day with a maximum days later lists hours 14 to
     * 23.
     */
    private void reInitHourData() {

        int minHour = minCalendar.get(Calendar.HOUR_OF_DAY);
        int maxHour = maxCalendar.get(Calendar.HOUR_OF_DAY);

        String[] mMoonArrayTemp = mContext.getResources().getStringArray(R.array.time12HourArray);

        m12HourArray.clear();


        Calendar clearCalendar = Calendar.getInstance();

        clearCalendar.clear();

        // GregorianCalendar reads the fields in the default time zone, giving the selected day's
        // local midnight.
        long currentTime = new GregorianCalendar(yearIndex, monthIndex, dayIndex).getTimeInMillis();

        clearCalendar.setTimeInMillis(currentTime);

        if (clearCalendar.getTimeInMillis() <= mMinimumTimeMills) {

            // Hour 24 on a lenient calendar rolls over to the next day's midnight, the end of the
            // selected day.
            clearCalendar.set(Calendar.HOUR_OF_DAY, 24);

            if (this.mMaximumTimeMills <= clearCalendar.getTimeInMillis()) {
                for (int i = minHour; i <= maxHour; i++) {
                    m12HourArray.add(mMoonArrayTemp[i]);
                }
            } else {
                for (int i = minHour; i < 24; i++) {
                    m12HourArray.add(mMoonArrayTemp[i]);
                }
            }
        } else {
            clearCalendar.set(Calendar.HOUR_OF_DAY, 24);
            if (clearCalendar.getTimeInMillis() >= this.mMaximumTimeMills) {
                for (int i = 0; i <= maxHour; i++) {
                    m12HourArray.add(mMoonArrayTemp[i]);
                }
            } else {
                for (int i = 0; i < mMoonArrayTemp.length; i++) {
                    m12HourArray.add(mMoonArrayTemp[i]);
                }
            }
        }

        mWheelViewHour.setData(m12HourArray);

        mWheelViewHour.setSelectedItemPosition(getHourWheelPosition(m12HourArray, hourIndex));


    }

    /**
     * Lists the days allowed in month monthIndex of year yearIndex. A month starting at or before
     * the minimum begins at the minimum's day, and a month whose following month starts after the
     * maximum ends at the maximum's day; when the minimum and maximum share a month, both limits
     * apply. Other months list every day of their length.
     */
    private void reInitDayData() {

        mDayArray.clear();

        int tempDay = dayIndex;

        long thisLongTime = new GregorianCalendar(yearIndex, monthIndex, 1).getTimeInMillis();

        // Month overflow is normalised, so monthIndex 11 plus one gives January of the following
        // year.
        long nextLongTime = new GregorianCalendar(yearIndex, monthIndex + 1, 1).getTimeInMillis();

        GregorianCalendar thisCalendar = new GregorianCalendar(yearIndex, monthIndex, 1);

        if (thisLongTime <= mMinimumTimeMills) {
            int minDay = minCalendar.get(Calendar.DAY_OF_MONTH);
            int maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH);

            GregorianCalendar minGregorianCalendar = new GregorianCalendar(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH), 1);
            GregorianCalendar maxGregorianCalendar = new GregorianCalendar(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH), 1);
            if (minGregorianCalendar.getTimeInMillis() == maxGregorianCalendar.getTimeInMillis()) {
                for (int i = minDay; i <= maxDay; i++) {
                    // tempDay keeps dayIndex unless the current timestamp's day is listed, in
                    // which case that day is reselected.
                    if (i == currentDay) {
                        tempDay = i;
                    }
                    mDayArray.add(i + "");
                }
            } else {
                // The end is the length of the minimum's month, read from minCalendar rather than
                // from the selected month.
                int maxActualTime = minCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                for (int i = minDay; i <= maxActualTime; i++) {
                    if (i == currentDay) {
                        tempDay = i;
                    }
                    mDayArray.add(i + "");
                }
            }
        } else {
            if (nextLongTime > mMaximumTimeMills) {
                int minDay = minCalendar.get(Calendar.DAY_OF_MONTH);
                int maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH);

                GregorianCalendar minGregorianCalendar = new GregorianCalendar(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH), 1);
                GregorianCalendar maxGregorianCalendar = new GregorianCalendar(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH), 1);
                if (minGregorianCalendar.getTimeInMillis() == maxGregorianCalendar.getTimeInMillis()) {
                    for (int i = minDay; i <= maxDay; i++) {
                        if (i == currentDay) {
                            tempDay = i;
                        }
                        mDayArray.add(i + "");
                    }
                } else {
                    for (int i = 1; i <= maxDay; i++) {
                        if (i == currentDay) {
                            tempDay = i;
                        }
                        mDayArray.add(i + "");
                    }
                }
            } else {
                int maxActualTime = thisCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = 1; i <= maxActualTime; i++) {

                    if (i == currentDay) {
                        tempDay = i;
                    }
                    mDayArray.add(i + "");
                }
            }
        }

        mWheelViewDay.setData(mDayArray);

        mWheelViewDay.setSelectedItemPosition(getPositionByDay(tempDay));

    }

    /**
     * Position of the entry whose text equals the day number, or 0 when none does, so an unlisted
     * day selects the first entry.
     */
    private int getPositionByDay(int day) {
        for (int i = 0; i < mDayArray.size(); i++) {
            if (mDayArray.get(i).equalsIgnoreCase(day + "")) {

                return i;
            }
        }

        return 0;
    }

    private void clearListener() {
        mWheelViewYear.setOnItemSelectedListener(null);
        mWheelViewMoon.setOnItemSelectedListener(null);
        mWheelViewDay.setOnItemSelectedListener(null);
        mWheelViewHour.setOnItemSelectedListener(null);
        mWheelViewMinutes.setOnItemSelectedListener(null);
    }

    /**
     * Each handler rebuilds only the wheel directly below it (year rebuilds months, month rebuilds
     * days, day rebuilds hours) before reporting; the minute wheel rebuilds nothing.
     */
    private void initPickListener() {

        mWheelViewYear.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView view, Object data, int position) {
                yearIndex = Integer.parseInt((String) data);
                reInitMonthData();

                onPickedIfCan();
            }
        });

        mWheelViewMoon.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView view, Object data, int position) {

                // Maps the shown name back to its zero-based index in the full month array.
                monthIndex = getMonthIndexByMonthString((String) data);
                reInitDayData();

                onPickedIfCan();
            }
        });

        mWheelViewDay.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView view, Object data, int position) {
                // The picked time is sent after the hours are rebuilt, so the hour range it uses
                // is the new day's.
                dayIndex = Integer.parseInt((String) data);
                reInitHourData();
                onPickedIfCan();
            }
        });


        mWheelViewHour.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView view, Object data, int position) {
                if (data != null) {

                    // hourIndex becomes the hour of day, with the minimum's hour added back when
                    // the list starts there. The label set here follows the wheel position;
                    // onPickedIfCan then sets it again from the parsed hour.
                    hourIndex = getFinalTime();
                    if (position > 11) {
                        mWheelViewAmPm.setText(mContext.getResources().getString(R.string.unit_time_pm));
                    } else {
                        mWheelViewAmPm.setText(mContext.getResources().getString(R.string.unit_time_am));
                    }

                    onPickedIfCan();

                }
            }
        });


        mWheelViewMinutes.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView view, Object data, int position) {

                // The minute is read from this wheel's position inside getPickedTime, so no field
                // needs updating.
                onPickedIfCan();

            }
        });

    }


    /**
     * Turns the wheels into a timestamp: the time is written as text and parsed with the pattern
     * yyyy-MM-dd HH:mm in the default locale. mCurrentTimeStamp and the AM/PM label take the
     * parsed time first. Out of range, the stored time is clamped to the nearer bound and false is
     * returned without notifying; in range, the listener, if set, receives the time and true is
     * returned.
     */
    private boolean onPickedIfCan() {

        long time = TimeUtils.string2Millis(getPickedTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));

        mCurrentTimeStamp = time;
        reInitAmPmText(time);


        if (time < mMinimumTimeMills) {

            mCurrentTimeStamp = mMinimumTimeMills;
            setMinimumTime(mMinimumTimeMills);
            return false;
        }

        if (time > mMaximumTimeMills) {
            mCurrentTimeStamp = mMaximumTimeMills;
            setMaximumTime(mMaximumTimeMills);
            return false;
        }

        if (null != iActionSelectTimeStamp) {
            iActionSelectTimeStamp.onSelectedTimeStamp(time);
        }
        return true;
    }

    /**
     * Builds the text parsed by onPickedIfCan. The month comes from the month wheel's selected
     * entry as a 1-based number, while year, day and hour come from fields; only the minute is
     * zero-padded. For month entry index 5, day 5, hour 9 and minute position 7 the text ends in
     * -6-5 9:07.
     */
    private String getPickedTime() {
        int yearTemp = yearIndex;
        String monthTemp;
        // A selected position past the end of the list is clamped to the last entry.
        if (getMonthWheelPosition() >= mMoonArray.size()) {
            monthTemp = mMoonArray.get(mMoonArray.size() - 1);
        } else {
            monthTemp = mMoonArray.get(getMonthWheelPosition());
        }
        int monthTempIndex = mMoonArray.isEmpty() ? 0 : getMonthIndexByMonthString(monthTemp) + 1;

        int dayTemp = dayIndex;

        int hourTemp = getFinalTime();

        return yearTemp + "-" + monthTempIndex + "-" + dayTemp +
                " " + hourTemp + ":" + (mWheelViewMinutes.getSelectedItemPosition() < 10 ? ("0" + mWheelViewMinutes.getSelectedItemPosition()) : ("" + mWheelViewMinutes.getSelectedItemPosition()));
    }

    /**
     * Hours 0 to 11 of the time in the default zone show the AM text, 12 to 23 the PM text.
     */
    private void reInitAmPmText(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        String AM = mContext.getResources().getString(R.string.unit_time_am);
        String PM = mContext.getResources().getString(R.string.unit_time_pm);


        if (calendar.get(Calendar.HOUR_OF_DAY) <= 11) {
            mWheelViewAmPm.setText(AM);
        } else {
            mWheelViewAmPm.setText(PM);
        }

    }


    /**
     * A negative selected position is read as 0.
     */
    private int getMonthWheelPosition() {
        return mWheelViewMoon.getSelectedItemPosition() < 0 ? 0 : mWheelViewMoon.getSelectedItemPosition();
    }

    /**
     * Parses the day entry at the given position as a number; a negative position reads the first
     * entry.
     */
    private int getDayIndexByMonthString(int position) {
        return Integer.parseInt(mDayArray.get(position < 0 ? 0 : position));
    }

    /**
     * Matches entries against the text of hour, or of hour minus 12 above 12. For hour 15 it looks
     * for 3 and keeps the last matching entry; at or below 12 the first match wins. Returns 0 when
     * nothing matches.
     */
    private int getHourWheelPosition(List<String> hourArray, int hour) {
        if (hour > 12) {
            int resultPosition = 0;
            for (int i = 0; i < hourArray.size(); i++) {
                if (hourArray.get(i).equalsIgnoreCase((hour - 12) + "")) {
                    resultPosition = i;
                }
            }
            return resultPosition;
        } else {

            for (int i = 0; i < hourArray.size(); i++) {
                if (hourArray.get(i).equalsIgnoreCase(hour + "")) {
                    return i;
                }
            }
            return 0;
        }
    }

    /**
     * Index of the entry in the full month resource array that matches the text, ignoring case; 0
     * when none matches, the same as the first month.
     */
    private int getMonthIndexByMonthString(String position) {

        String[] mMoonArrayTemp = mContext.getResources().getStringArray(R.array.selectDateTimeMoon);

        for (int i = 0; i < mMoonArrayTemp.length; i++) {
            if (mMoonArrayTemp[i].equalsIgnoreCase(position)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Turns the hour wheel's position into an hour of day. With the minimum at hour 14, position 3
     * on the first allowed day gives 17; on later days position 3 is hour 3.
     */
    private int getFinalTime() {
        int oHourIndex = mWheelViewHour.getSelectedItemPosition();
        if (oHourIndex < 0) {
            oHourIndex = 0;
        }

        int minHour = minCalendar.get(Calendar.HOUR_OF_DAY);
        maxCalendar.get(Calendar.HOUR_OF_DAY);

        Calendar clearCalendar = Calendar.getInstance();

        clearCalendar.clear();

        long currentTime = new GregorianCalendar(yearIndex, monthIndex, dayIndex).getTimeInMillis();

        clearCalendar.setTimeInMillis(currentTime);

        // On the first allowed day the hour wheel starts at the minimum hour
        if (clearCalendar.getTimeInMillis() <= mMinimumTimeMills) {
            return minHour + oHourIndex;
        } else {
            return oHourIndex;
        }
    }


    /**
     * The fragment shows no list, so the base class's list hooks return null and load-more is off.
     */
    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }
}
