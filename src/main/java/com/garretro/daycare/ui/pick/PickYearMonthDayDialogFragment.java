/*
 * Shows year, month and day wheels in a bottom sheet and reports the chosen date only when the OK
 * image is tapped, after which the sheet closes. The current, minimum and maximum timestamps must
 * be set before the view is built. initView runs init, which throws if any of them is zero and
 * otherwise fills the wheels at once. Wheel changes only update yearIndex, monthIndex and dayIndex
 * and rebuild the wheels that depend on them: a year change rebuilds months and then days, and a
 * month change rebuilds days. onPicked checks the pick against the start of the minimum's day and
 * against the maximum timestamp.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;
import android.widget.ImageView;

import com.cybetor.common.base.ui.BaseBottomSheetDialogFragment;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.zyyoona7.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class PickYearMonthDayDialogFragment extends BaseBottomSheetDialogFragment {

    /**
     * Confirm button; tapping it reports the pick and dismisses the sheet.
     */
    ImageView mOk;
    /**
     * Receives the timestamp from onPicked; when it is null, the pick is only logged.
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
     * Labels currently on each wheel, refilled by the reInit methods and copied into fresh lists
     * for the wheels.
     */
    private List<String> mMoonArray;
    private List<String> mYearArray;
    private List<String> mDayArray;

    private int maxYear = 0;
    /**
     * The chosen date: yearIndex holds the calendar year value, monthIndex the zero-based Calendar
     * month and dayIndex the day of the month.
     */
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
     * The bounds as calendars, built in init before any list is filled.
     */
    private Calendar maxCalendar;
    private Calendar minCalendar;

    private WheelView<String> mWheelViewMoon;
    private WheelView<String> mWheelViewDay;
    private WheelView<String> mWheelViewYear;

    @Override
    public void initConfig() {
        super.initConfig();
        // The top offset is the screen height minus the action-height dimension, both in pixels.
        mDefaultOffset = ScreenUtils.getScreenHeight() - mContext.getResources().getDimensionPixelSize(R.dimen.default_action_height);
        setTopOffset(mDefaultOffset);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_time_ymd_select_2;
    }

    @Override
    public void onOutsideClick() {
        super.onOutsideClick();
        dismiss();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected int getCloseViewId() {
        return -1;
    }



    @Override
    protected void initView() {
        // The wheels are looked up before init, because initPickData sets their data straight
        // away.
        mWheelViewMoon = (WheelView)getRootView().findViewById(R.id.m_wheel_view_moon);
        mWheelViewDay = (WheelView)getRootView().findViewById(R.id.m_wheel_view_day);
        mWheelViewYear = (WheelView)getRootView().findViewById(R.id.m_wheel_view_year);
        mOk = (ImageView)getRootView().findViewById(R.id.m_ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed whether or not onPicked accepted the pick.
                onPicked();
                dismiss();
            }
        });

        init();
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
        // Setup stops here with an exception when the current time or either bound is still zero.
        if (mCurrentTimeStamp == 0 || mMaximumTimeMills == 0 || mMinimumTimeMills == 0){
            throw new IllegalArgumentException("需要设置当前时间/最小时间/最大时间");
        }else{
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTimeInMillis(mCurrentTimeStamp);
            currentYear = currentCalendar.get(Calendar.YEAR);
            currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
            currentMoon = currentCalendar.get(Calendar.MONTH);

            // The current date seeds the selection; the reInit methods clamp the month and the day
            // into the range.
            dayIndex = currentDay;
            yearIndex = currentYear;
            monthIndex = currentMoon;

            maxYear = maxCalendar.get(Calendar.YEAR);
            int minYear = minCalendar.get(Calendar.YEAR);
            // One label per year, inclusive: a minimum in 2020 and a maximum in 2025 give 2020 to
            // 2025. A maximum year before the minimum adds no years.
            int arraySize = maxYear - minYear + 1;
            for (int i = 0; i < arraySize; i++) {
                mYearArray.add((minYear + i) + "");
            }
            List<String> yearList = new ArrayList<>();
            if(!mYearArray.isEmpty()){
                for (int i = 0; i < mYearArray.size(); i++) {
                    yearList.add(mYearArray.get(i));
                }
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
     * Rebuilds the month wheel for yearIndex from the month-label resource. Across several years,
     * the minimum year starts at the minimum month, the maximum year stops at the maximum month,
     * and every other year lists twelve months. Within one year, only the months from the minimum
     * to the maximum are listed.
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
        // The selection is the chosen month's position in the possibly trimmed list, clamped to
        // its ends when the month is outside it.
        int monthPosition = mMoonArray.indexOf(time[monthIndex]);
        if(monthPosition < 0){
            // Example: with a minimum in March and January chosen, month 0 comes before the first
            // listed month 2, so position 0 is taken and monthIndex becomes March.
            monthPosition = monthIndex < getMonthIndexByMonthString(mMoonArray.get(0)) ? 0 : mMoonArray.size() - 1;
        }
        monthIndex = getMonthIndexByMonthString(mMoonArray.get(monthPosition));
        mWheelViewMoon.setSelectedItemPosition(monthPosition);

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
        // Local midnight of the month's last day, compared with the maximum below.
        long tMonthTimeStamp = calendar.getTimeInMillis();
        // When the chosen year and month are the minimum's, days start at the minimum day.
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
        // Uses the chosen day's position in the list, clamped to its ends when the day is outside it.
        dayPosition = mDayArray.indexOf(dayIndex + "");
        if(dayPosition < 0){
            // Example: day 31 is kept and February 2024 lists 1 to 29; 31 is not found and is not
            // before 1, so the last position is taken and dayIndex becomes 29.
            dayPosition = dayIndex < Integer.parseInt(mDayArray.get(0)) ? 0 : mDayArray.size() - 1;
        }
        dayIndex = Integer.parseInt(mDayArray.get(dayPosition));
        mWheelViewDay.setSelectedItemPosition(dayPosition);

    }
    private void initPickListener() {
        mWheelViewYear.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int i) {
                // Changing the year rebuilds the months and then the days of the chosen month.
                yearIndex = Integer.parseInt((String) o);
                reInitMonthData();
                reInitDayData();
            }
        });
        mWheelViewMoon.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int i) {
                // The label is mapped back to its zero-based month through the resource array; the
                // days are then rebuilt for that month.
                monthIndex = getMonthIndexByMonthString((String) o);
                reInitDayData();
            }
        });
        mWheelViewDay.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object o, int i) {
                // Only records the day; nothing is reported until OK is tapped.
                dayIndex = Integer.parseInt((String) o);
            }
        });
    }

    /**
     * Turns the chosen fields into local midnight of that day and hands it to the listener when it
     * lies in range. The unpadded string, such as 2024-3-5, still parses with yyyy-MM-dd because
     * hyphens separate the fields. Returns true when the pick is rejected and false when it is
     * reported.
     */
    private boolean onPicked(){
        String tDate =  yearIndex+ "-" + (monthIndex + 1) + "-" + dayIndex;
        LogUtils.e(tDate);

        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        long tempTimeStamp = TimeUtils.string2Millis(tDate,dayFormat);
        Calendar removeTime = Calendar.getInstance();
        removeTime.setTimeInMillis(tempTimeStamp);
        // The minimum is cut to midnight of its own day by formatting it and parsing it back. A
        // minimum of 10 March at 14:00 becomes 10 March 00:00, which a pick of 10 March equals, so
        // that day passes; earlier days are rejected.
        if(tempTimeStamp < TimeUtils.string2Millis(TimeUtils.millis2String(mMinimumTimeMills, dayFormat), dayFormat)){
            return true;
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
     * Linear search by text; a year that is not listed maps to the last position.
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
     * Returns 0, so it contributes no offset.
     */
    private int getMonthWheelPosition(){
        return 0;
    }

}
