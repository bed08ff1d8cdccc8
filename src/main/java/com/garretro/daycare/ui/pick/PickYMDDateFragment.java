/*
 * Shows three linked wheels for year, month and day, limited to the range between a minimum and a
 * maximum timestamp, and reports each pick that falls in range to a listener. Callers set the
 * current, minimum and maximum timestamps and the listener before the view is built. initView runs
 * init at once, which turns the bounds into calendars and fills every wheel. The chosen date lives
 * in yearIndex, monthIndex and dayIndex. A year change rebuilds the month list and then the day
 * list, a month change rebuilds the day list, and every wheel change ends in onPicked. Each
 * rebuild clamps the stored month or day to an entry of its new list.
 */
package com.garretro.daycare.ui.pick;

import androidx.recyclerview.widget.RecyclerView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zyyoona7.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class PickYMDDateFragment extends BaseFragment {
    /**
     * Receives the timestamp from onPicked; when it is null, picks are only logged.
     */
    private IActionSelectTimeStamp iActionSelectTimeStamp;

    /**
     * Millisecond timestamps where zero means not set; initPickData throws if any of the three is
     * still zero, so every setter must run before initView.
     */
    private long mCurrentTimeStamp;
    private long mMinimumTimeMills = 0;
    private long mMaximumTimeMills = 0;

    /**
     * Labels currently on each wheel, cleared and refilled by the reInit methods and copied into
     * fresh lists before being handed to a wheel.
     */
    private List<String> mMoonArray;
    private List<String> mYearArray;
    private List<String> mDayArray;

    /**
     * The chosen date: yearIndex holds the calendar year value itself (such as 2024), monthIndex
     * the zero-based Calendar month and dayIndex the day of the month.
     */
    private int maxYear = 0;
    private int yearIndex = 0;
    private int monthIndex = 0;
    private int dayIndex = 0;

    /**
     * Fields of the initial timestamp, filled by initPickData; -1 until then.
     */
    private int currentDay = -1;
    private int currentYear = -1;
    private int currentMoon= -1;

    /**
     * The bounds as calendars, built in init from the millisecond fields before any list is
     * filled.
     */
    private Calendar maxCalendar;
    private Calendar minCalendar;

    private WheelView<String> mWheelViewMoon;
    private WheelView<String> mWheelViewDay;
    private WheelView<String> mWheelViewYear;

    /**
     * The picker shows no list, so load-more is off and the refresh layout, list and adapter
     * getters below return null.
     */
    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_time_ymd_select;
    }

    @Override
    protected void initView() {
        // The wheels are looked up before init, because initPickData sets their data straight
        // away.
        mWheelViewMoon = (WheelView)getRootView().findViewById(R.id.m_wheel_view_moon);
        mWheelViewDay = (WheelView)getRootView().findViewById(R.id.m_wheel_view_day);
        mWheelViewYear = (WheelView)getRootView().findViewById(R.id.m_wheel_view_year);
        init();
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }

    private void init(){
        // The bound calendars come first because initPickData and both reInit methods read them.
        minCalendar = Calendar.getInstance();
        minCalendar.setTimeInMillis(mMinimumTimeMills);

        maxCalendar = Calendar.getInstance();
        maxCalendar.setTimeInMillis(mMaximumTimeMills);

        initPickData();
        initPickListener();
    }


    public void setSelectListener(IActionSelectTimeStamp iActionSelectTimeStamp){
        this.iActionSelectTimeStamp = iActionSelectTimeStamp;
    }


    public long getCurrentTimeStamp() {
        return mCurrentTimeStamp;
    }

    public void setCurrentTimeStamp(long currentTimeStamp) {
        this.mCurrentTimeStamp = currentTimeStamp;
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

    public void setMaximumTime(long mMaximumTimeMills) {
        this.mMaximumTimeMills = mMaximumTimeMills;
    }

    private void initPickData(){
        mMoonArray = new ArrayList<>();
        mYearArray = new ArrayList<>();
        mDayArray = new ArrayList<>();
        // Setup stops here with an exception, rather than building lists from the epoch, when the
        // current time or either bound is still zero.
        if (mCurrentTimeStamp == 0 || mMaximumTimeMills == 0 || mMinimumTimeMills == 0){
            throw new IllegalArgumentException("需要设置当前时间/最小时间/最大时间");
        }else{
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTimeInMillis(mCurrentTimeStamp);
            currentYear = currentCalendar.get(Calendar.YEAR);
            currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
            currentMoon = currentCalendar.get(Calendar.MONTH);

            // The current date seeds the selection; it may lie outside the range, and the reInit
            // methods then clamp the month and the day.
            dayIndex = currentDay;
            yearIndex = currentYear;
            monthIndex = currentMoon;

            maxYear = maxCalendar.get(Calendar.YEAR);
            int minYear = minCalendar.get(Calendar.YEAR);
            // One label per year, inclusive of both ends: a minimum in 2020 and a maximum in 2025
            // give six labels, 2020 to 2025. A maximum year before the minimum gives a count of
            // zero or less, and no years are added.
            int arraySize = maxYear - minYear + 1;
            for (int i = 0; i < arraySize; i++) {
                mYearArray.add((minYear + i) + "");
            }
            List<String> yearList = new ArrayList<>();
            if(!mYearArray.isEmpty()){
                yearList.addAll(mYearArray);
            }
            mWheelViewYear.setData(yearList);
            // Selects the current year's position, or the last year when the current year is not
            // listed.
            mWheelViewYear.setSelectedItemPosition(getYearPosition(currentYear+""));

            // Months are rebuilt before days because reInitDayData reads the monthIndex that
            // reInitMonthData may clamp.
            reInitMonthData();
            reInitDayData();
        }
    }

    /**
     * Rebuilds the month wheel for yearIndex from the month-label resource, indexed by zero-based
     * month. When the range spans several years, the minimum year starts at the minimum month, the
     * maximum year stops at the maximum month, and every other year lists all twelve. Within a
     * single year, only the months from the minimum to the maximum are listed.
     */
    private void reInitMonthData(){
        int minMonth = minCalendar.get(Calendar.MONTH);
        int maxMonth = maxCalendar.get(Calendar.MONTH);
        int minYear = minCalendar.get(Calendar.YEAR);
        int maxYear = maxCalendar.get(Calendar.YEAR);
        String[] time = mContext.getResources().getStringArray(R.array.selectDateTimeMoon);
        mMoonArray.clear();
        if(maxYear - minYear > 0){
            if(minYear == yearIndex){
                for (int i = minMonth; i < 12; i++) {
                    mMoonArray.add(time[i]);
                }
            }else if(maxYear == yearIndex){
                for (int i = 0; i <= maxMonth; i++) {
                    mMoonArray.add(time[i]);
                }
            }else{
                for (int i = 0; i < 12; i++) {
                    mMoonArray.add(time[i]);
                }
            }
        }else{
            for (int i = minMonth; i < maxMonth + 1; i++) {
                mMoonArray.add(time[i]);
            }
        }

        List<String> moonList = new ArrayList<>();
        if(!mMoonArray.isEmpty()){
            for (int i = 0; i < mMoonArray.size(); i++) {
                moonList.add(mMoonArray.get(i));
            }
        }
        mWheelViewMoon.setData(moonList);
        // The position is looked up by the month's text, because the trimmed list may start after
        // January. A month outside the list falls back to its nearest end.
        int monthPosition = moonList.indexOf(time[monthIndex]);
        if(monthPosition < 0){
            // Example: with a minimum in March and January chosen, month 0 comes before the first
            // listed month 2, so position 0 is taken and monthIndex becomes March.
            monthPosition = monthIndex < getMonthIndexByMonthString(moonList.get(0)) ? 0 : moonList.size() - 1;
        }
        monthIndex = getMonthIndexByMonthString(moonList.get(monthPosition));
        // getMonthWheelPosition returns 0, so the wheel position equals monthPosition.
        mWheelViewMoon.setSelectedItemPosition(getMonthWheelPosition() + monthPosition);

    }

    /**
     * Rebuilds the day wheel for yearIndex and monthIndex, then clamps dayIndex into the new list.
     */
    private void reInitDayData(){
        Calendar calendar = Calendar.getInstance();
        calendar.clear();

        // day 0 of the next month resolves to the last day of the selected month
        GregorianCalendar thisCalender = new GregorianCalendar(yearIndex, (monthIndex + 1), 0);
        calendar.setTimeInMillis(thisCalender.getTimeInMillis());

        mDayArray.clear();
        int dayPosition = dayIndex;
        // Local midnight of the month's last day, compared with the maximum to find the month the
        // maximum falls in.
        long tMonthTimeStamp = calendar.getTimeInMillis();
        // When the chosen year and month are the minimum's, the list starts at the minimum day.
        if(yearIndex == minCalendar.get(Calendar.YEAR) && monthIndex == minCalendar.get(Calendar.MONTH)){
            int minDay = minCalendar.get(Calendar.DAY_OF_MONTH);
            int maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH);
            int minMonth = minCalendar.get(Calendar.MONTH);
            // Both bounds in the same month of the same year cap the list at the maximum day.
            if(maxCalendar.get(Calendar.MONTH)-minMonth == 0 && maxCalendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR)){
                for (int i = minDay; i <= maxDay; i++) {
                    mDayArray.add(i+"");
                }
            }else{
                // The maximum lies in a later month, so the days run from the minimum day to the
                // month's real length, for example 29 for February 2024.
                int totalDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int i = minDay; i <= totalDay; i++) {
                    mDayArray.add(i+"");
                }
            }
        }else if(tMonthTimeStamp >= mMaximumTimeMills){
            int maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH);
            for (int i = 1; i <= maxDay; i++) {
                mDayArray.add(i+"");
            }
        }else{
            int totalDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 1; i <= totalDay; i++) {
                mDayArray.add(i+"");
            }

        }
        List<String> dayList = new ArrayList<>();
        if(!mDayArray.isEmpty()){
            for (int i = 0; i < mDayArray.size(); i++) {
                dayList.add(mDayArray.get(i));
            }
        }
        mWheelViewDay.setData(dayList);
        // The position is looked up by the day's text, because the list may start after day 1. A
        // day outside the list falls back to its nearest end.
        int dayWheelPosition = dayList.indexOf(dayPosition + "");
        if(dayWheelPosition < 0){
            // Example: day 31 is kept from January and February 2024 lists 1 to 29; 31 is not
            // found and is not before 1, so the last position is taken and dayIndex becomes 29.
            dayWheelPosition = dayPosition < Integer.parseInt(dayList.get(0)) ? 0 : dayList.size() - 1;
        }
        dayIndex = Integer.parseInt(dayList.get(dayWheelPosition));
        mWheelViewDay.setSelectedItemPosition(dayWheelPosition);

    }
    private void initPickListener() {
        mWheelViewYear.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int i) {
                // The year label is parsed straight into yearIndex; months are rebuilt, then days,
                // so the reported pick uses the clamped month and day.
                yearIndex = Integer.parseInt((String) o);
                reInitMonthData();
                reInitDayData();
                onPicked();
            }
        });
        mWheelViewMoon.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int i) {
                // The label is mapped back to its zero-based month through the resource array.
                monthIndex = getMonthIndexByMonthString((String) o);
                reInitDayData();
                onPicked();
            }
        });
        mWheelViewDay.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int i) {
                dayIndex = Integer.parseInt((String) o);
                onPicked();
            }
        });
    }

    /**
     * Turns the chosen fields into a timestamp and hands it to the listener when it lies in range.
     * The string has an unpadded month and day, for example 2024-3-5. SimpleDateFormat still
     * parses it with yyyy-MM-dd because hyphens separate the fields, giving local midnight of that
     * day. Returns true when the pick is rejected and false when it is reported.
     */
    private boolean onPicked(){
        String tDate =  yearIndex+ "-" + (monthIndex + 1) + "-" + dayIndex;
        LogUtils.e(tDate);

        long tempTimeStamp = TimeUtils.string2Millis(tDate,new SimpleDateFormat("yyyy-MM-dd"));
        Calendar removeTime = Calendar.getInstance();
        removeTime.setTimeInMillis(tempTimeStamp);
        // Midnight of the minimum's own day lies before the minimum whenever the minimum has a
        // time of day. That day is still allowed and is reported as the exact minimum timestamp,
        // while any earlier day is rejected.
        if(tempTimeStamp < mMinimumTimeMills){
            if(yearIndex != minCalendar.get(Calendar.YEAR) || monthIndex != minCalendar.get(Calendar.MONTH)
                    || dayIndex != minCalendar.get(Calendar.DAY_OF_MONTH)){
                return true;
            }
            tempTimeStamp = mMinimumTimeMills;
        }
        // Midnight of the maximum's own day is not after the maximum, so that day passes.
        if(tempTimeStamp > mMaximumTimeMills){
            return true;
        }

        if(iActionSelectTimeStamp != null){
            iActionSelectTimeStamp.onSelectedTimeStamp(tempTimeStamp);
        }
        return false;
    }




    /**
     * Reads the day number at a position in the day list, treating a negative position as the
     * first.
     */
    private int getDayIndexByMonthString(int month){
        return Integer.parseInt(mDayArray.get(month >= 0 ? month : 0));
    }
    /**
     * Linear search by text; a year that is not listed maps to the last position rather than to
     * -1.
     */
    private int getYearPosition(String year){
        for (int i = 0; i < mYearArray.size(); i++) {
            if(mYearArray.get(i).equalsIgnoreCase(year)){
                return i;
            }
        }
        return mYearArray.size() -1;
    }

    /**
     * Case-insensitive lookup in the month-label resource; a label that is not found maps to 0,
     * January.
     */
    private int getMonthIndexByMonthString(String month){
        String[] time = mContext.getResources().getStringArray(R.array.selectDateTimeMoon);
        for (int i = 0; i < time.length; i++) {
            if(time[i].equalsIgnoreCase(month)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Offset added to the month wheel position; it returns 0, so it adds nothing.
     */
    private int getMonthWheelPosition(){
        return 0;
    }
}
