/*
 * Binds the home timeline of baby activity records to rows, choosing a layout by note type and
 * filling it per type: growth, sleep, snacks, diaper, pump, nursing and bottle feeding. Unit
 * labels, diaper state names, three round background drawables and the start of the current year
 * are read once in the constructor and reused by every bind. For each row, convert sets the author
 * name and decides whether to show a date header by looking at the previous row in the data list.
 * It then fills the type's fields through the formatting helpers below it and registers the
 * container and delete views as click targets.
 */
package com.garretro.daycare.ui.baby.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.TimeUtils2;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.result.SnacksBean;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.UnitConvertUtils;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class HomeAdapter extends BaseRecyclerViewAdapter<ActivityItemData> {

    /**
     * Localized unit and status labels, read once in the constructor so each bind reuses them
     * instead of looking them up again.
     */
    String mUnitHrs, mUnitKg, mUnitLbs, mUnitCm, mUnitOz, mUnitMl, mUnitMin, mUnitSec, mInProgress;
    /**
     * Diaper state names, read by index 0 to 3 in getDiaperText and getDiaperStateIcon, so the
     * resource array needs at least four entries in the order those methods expect.
     */
    String[] mDiaperStateArray;

    /**
     * Round row backgrounds; the same instance is set on every row that uses it.
     */
    Drawable mDrawableColorPrimary, mDrawableColorPrimaryDark, mDrawableColorFa7696;
    /**
     * Epoch milliseconds of midnight on the first day of the current year, used by
     * setDecorationTime to decide whether a header shows the year.
     */
    long mCurrentYearTimeMills;

    public HomeAdapter(Context context, List<ActivityItemData> data) {
        super(context, data);
        // Types 3, 12, 13 and 14 share the growth layout, so pump, nursing and bottle rows write
        // their values into the item_growth_* views.
        addItemType(3, R.layout.item_home_growth);
        addItemType(4, R.layout.item_home_sleeping);
        addItemType(5, R.layout.item_home_foods);
        addItemType(10, R.layout.item_home_diaper);
        addItemType(12, R.layout.item_home_growth);
        addItemType(13, R.layout.item_home_growth);
        addItemType(14, R.layout.item_home_growth);

        mUnitHrs = context.getResources().getString(R.string.unit_hrs);
        mUnitKg = context.getResources().getString(R.string.unit_kg);
        mUnitLbs = context.getResources().getString(R.string.unit_lbs);
        mUnitCm = context.getResources().getString(R.string.unit_cm);
        mUnitOz = context.getResources().getString(R.string.unit_oz);
        mUnitMl = context.getResources().getString(R.string.unit_ml);
        mUnitMin = context.getResources().getString(R.string.unit_time_min);
        mUnitSec = context.getResources().getString(R.string.unit_time_sec);
        mInProgress = context.getResources().getString(R.string.tip_in_progress);
        mDiaperStateArray = mContext.getResources().getStringArray(R.array.diaperState);

        mDrawableColorPrimary = context.getResources().getDrawable(R.drawable.shape_round_bg_color_primary, null);
        mDrawableColorPrimaryDark = context.getResources().getDrawable(R.drawable.shape_round_bg_color_primary_dark, null);
        mDrawableColorFa7696 = context.getResources().getDrawable(R.drawable.shape_round_bg_color_fa7696, null);

        // Built by formatting the current year as a local date-time string and parsing it in the
        // default time zone. It is computed once, so it keeps the year in which the adapter was
        // created.
        mCurrentYearTimeMills = TimeUtils.string2Millis(Calendar.getInstance().get(Calendar.YEAR) + "-01-01 00:00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void convert(BaseViewHolder helper, ActivityItemData item) {
        helper.setText(R.id.item_device_name, item.getAddUser());

        LinearLayout containerLayout = (LinearLayout) helper.getView(R.id.m_item_data_container);

        // A date header is shown only on the first row of a run with the same decoration time, so
        // rows must arrive grouped by that time. A previous row with no decoration time counts as
        // a different time.
        if (TextUtils.isEmpty(item.getDecorationTime())) {
            helper.setGone(R.id.group_time, false);
        } else {
            if (helper.getAdapterPosition() != 0) {
                // The neighbour is read from the data list by adapter position, so adapter
                // position and list index must coincide.
                ActivityItemData preItem = getData().get(helper.getAdapterPosition() - 1);
                if (!item.getDecorationTime().equals(preItem.getDecorationTime())) {
                    setDecorationTime(helper, item);
                } else {
                    helper.setGone(R.id.group_time, false);
                }
            } else {
                setDecorationTime(helper, item);
            }
        }

        // A note type with no case below gets only the author name, the date header and the click
        // targets.
        switch (item.getNoteType()) {
            case 3:
                helper.setText(R.id.item_time, item.getHwFormatTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_create_growth);
                containerLayout.setBackground(mDrawableColorFa7696);

                // Metric weight is printed as stored in kilograms, while height is truncated to
                // whole centimetres, so 75.8 shows as 75. In imperial mode UnitConvertUtils
                // converts both values and adds its own units.
                if (HawkUtils.isMetric()) {
                    helper.setText(R.id.item_growth_lbs, item.getWeight() + " " + mUnitKg);
                    helper.setText(R.id.item_growth_cm, (int) item.getHeight() + " " + mUnitCm);
                } else {
                    String lbsOz = UnitConvertUtils.kgToLbsOzWithUnit(item.getWeight());
                    String ftIn = UnitConvertUtils.cmToFtInWithUnit(item.getHeight());
                    helper.setText(R.id.item_growth_lbs, lbsOz);
                    helper.setText(R.id.item_growth_cm, ftIn);
                }
                break;
            case 4:
                helper.setText(R.id.item_time, item.getFormatStartSleepTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_create_sleep);

                // Status 0 is an unfinished sleep: dark background, in-progress title and white
                // text. Any other status shows the computed duration and the start-end range in
                // dark text, and both branches set the colours so a reused row does not keep the
                // other state's look.
                if (item.getDataStatus() == 0) {
                    containerLayout.setBackground(mDrawableColorPrimaryDark);
                    helper.setText(R.id.item_sleeping_title, mInProgress);
                    helper.setText(R.id.item_sleeping_tips, "");

                    helper.setTextColor(R.id.item_device_name, Color.WHITE);
                    helper.setTextColor(R.id.item_time, Color.WHITE);
                    helper.setTextColor(R.id.item_sleeping_title, Color.WHITE);
                } else {
                    containerLayout.setBackground(mDrawableColorPrimary);
                    helper.setText(R.id.item_sleeping_title, getSleepTime(item.getStartSleepTime(), item.getEndSleepTime()));
                    helper.setText(R.id.item_sleeping_tips, item.getFormatStartSleepTime(mContext) + " - " + item.getFormatEndSleepTime(mContext));

                    int textColor = mContext.getResources().getColor(R.color.color_bf000000);
                    helper.setTextColor(R.id.item_device_name, textColor);
                    helper.setTextColor(R.id.item_time, textColor);
                    helper.setTextColor(R.id.item_sleeping_title, textColor);
                    helper.setTextColor(R.id.item_sleeping_tips, textColor);
                }
                break;
            case 5:
                helper.setText(R.id.item_time, item.getSnackFormatTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_create_snacks);

                // Snack names are joined with commas. The second line shows the single snack's
                // amount, or a generic label when there are several.
                helper.setText(R.id.item_foods_title, getSnacks(item.getSnacks()));
                helper.setText(R.id.item_foods_tips, getSnacksAmount(item.getSnacks()));
                break;
            case 10:
                helper.setText(R.id.item_time, item.getDiaperFormatTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_create_diaper);
                // The label and the icon both come from matching the stored diaper info against
                // the state names.
                helper.setText(R.id.item_diaper_type_text, getDiaperText(item.getDiaperInfo()));
                helper.setImageResource(R.id.item_diaper_icon, getDiaperStateIcon(item.getDiaperInfo()));
                break;
            case 12:
                helper.setText(R.id.item_time, item.getPumpStartFormatTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_create_pump);
                containerLayout.setBackground(mDrawableColorPrimary);

                // Pump volume goes in the first growth field and the breast side in the second.
                helper.setText(R.id.item_growth_lbs, UnitConvertUtils.getVolWithUnit(item.getPumpVol()));
                helper.setText(R.id.item_growth_cm, getSideString(item.getSides()));
                break;
            case 13:
                helper.setText(R.id.item_time, item.getNursingStartFormatTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_create_nurse);
                // Same status rule as sleep: 0 means in progress. A finished session shows its
                // duration, handed to seconds2Hours as seconds, plus the side.
                if (item.getDataStatus() == 0) {
                    containerLayout.setBackground(mDrawableColorPrimaryDark);
                    helper.setText(R.id.item_growth_lbs, mInProgress);
                    helper.setText(R.id.item_growth_cm, "");
                    // Both branches reset all six text colours, because rows sharing the growth
                    // layout are reused across types and states.
                    setTextWhiteColor(helper);
                } else {
                    containerLayout.setBackground(mDrawableColorPrimary);
                    helper.setText(R.id.item_growth_lbs, TimeUtils2.seconds2Hours(mContext, item.getDuration(), true));
                    helper.setText(R.id.item_growth_cm, getSideString(item.getSides()));
                    setTextBlackColor(helper);
                }
                break;
            case 14:
                helper.setText(R.id.item_time, item.getStartFormatTime(mContext));
                // Automatic entries show duration, feed temperature and angle. Manual entries
                // blank those three fields so a reused row does not keep an automatic entry's
                // values.
                if (item.isAutomatic()) {
                    helper.setImageResource(R.id.item_type_image, R.drawable.icon_mia);
                    containerLayout.setBackground(mDrawableColorPrimaryDark);

                    // End minus start is passed to seconds2Hours as seconds, after a cast to int.
                    long durationTime = item.getEndTime() - item.getStartTime();
                    helper.setText(R.id.item_growth_cm, TimeUtils2.seconds2Hours(mContext, (int) durationTime, true));
                    helper.setText(R.id.item_growth_lbs_increment, UnitConvertUtils.getTempWithMetric(item.getFeedTemp()));
                    helper.setText(R.id.item_growth_cm_increment, getAngleString(item.getAngle()));
                    setTextWhiteColor(helper);
                } else {
                    helper.setImageResource(R.id.item_type_image, R.drawable.icon_create_bottle);
                    containerLayout.setBackground(mDrawableColorPrimary);
                    helper.setText(R.id.item_growth_cm, "");
                    helper.setText(R.id.item_growth_lbs_increment, "");
                    helper.setText(R.id.item_growth_cm_increment, "");
                    setTextBlackColor(helper);
                }
                // Feed volume is shown for automatic and manual bottles alike.
                helper.setText(R.id.item_growth_lbs, UnitConvertUtils.getVolWithUnit(item.getFeedVol()));
                break;
        }

        // Registers both views for item child clicks, so the listener tells an edit from a delete
        // by view id.
        helper.addOnClickListener(R.id.m_item_data_container);
        helper.addOnClickListener(R.id.delete);
    }

    /**
     * Dark text for the six text views of the shared growth layout; the counterpart of
     * setTextWhiteColor for light backgrounds.
     */
    private void setTextBlackColor(BaseViewHolder helper) {
        int textColor = mContext.getResources().getColor(R.color.color_bf000000);
        helper.setTextColor(R.id.item_device_name, textColor);
        helper.setTextColor(R.id.item_time, textColor);
        helper.setTextColor(R.id.item_growth_lbs, textColor);
        helper.setTextColor(R.id.item_growth_cm, textColor);
        helper.setTextColor(R.id.item_growth_lbs_increment, textColor);
        helper.setTextColor(R.id.item_growth_cm_increment, textColor);
    }

    private void setTextWhiteColor(BaseViewHolder helper) {
        helper.setTextColor(R.id.item_device_name, Color.WHITE);
        helper.setTextColor(R.id.item_time, Color.WHITE);
        helper.setTextColor(R.id.item_growth_lbs, Color.WHITE);
        helper.setTextColor(R.id.item_growth_cm, Color.WHITE);
        helper.setTextColor(R.id.item_growth_lbs_increment, Color.WHITE);
        helper.setTextColor(R.id.item_growth_cm_increment, Color.WHITE);
    }

    /**
     * dataTime is in seconds, hence the factor of 1000. Entries before the start of this year get
     * a year-month-day pattern and later ones a month-day pattern. setVisible is required because
     * an earlier bind of this reused row may have hidden the header.
     */
    private void setDecorationTime(BaseViewHolder helper, ActivityItemData item) {
        long timeMills = item.getDataTime() * 1000L;
        if (timeMills < mCurrentYearTimeMills) {
            helper.setText(R.id.group_time, TimeUtils2.format(timeMills, TimeUtils2.getFormatYearMonthDayString(mContext)));
        } else {
            helper.setText(R.id.group_time, TimeUtils2.format(timeMills, TimeUtils2.getFormatMoonDayString(mContext)));
        }
        helper.setVisible(R.id.group_time, true);
    }

    /**
     * Reads index 1 as minutes and index 2 as seconds of sec2HrMin's result, dropping any part
     * equal to "0" or "00". Zero gives "0" plus the seconds unit. A nonzero duration whose minute
     * and second parts are both zero, such as a whole number of hours, leaves the result empty.
     */
    private String getMinSecTimeString(int duration) {
        String result = "";

        if (duration == 0) {
            result = "0 " + mUnitSec;
        } else {
            String[] durationArray = TimeUtils2.sec2HrMin(duration);
            if (!durationArray[1].equals("00") && !durationArray[1].equals("0")) {
                if (!durationArray[2].equals("00") && !durationArray[2].equals("0")) {
                    result = durationArray[1] + " " + mUnitMin + " " + durationArray[2] + " " + mUnitSec;
                } else {
                    result = durationArray[1] + " " + mUnitMin;
                }
            } else {
                if (!durationArray[2].equals("00") && !durationArray[2].equals("0")) {
                    result = durationArray[2] + " " + mUnitSec;
                }
            }
        }

        return result;
    }

    /**
     * Both times are in seconds. They are rounded down to whole clock minutes by formatting
     * without seconds and parsing back, so the result counts minute boundaries crossed. A start at
     * 10:00:50 and an end at 10:01:10 give 60 seconds, although only 20 elapsed.
     */
    private String getSleepTime(long startSleepTime, long endSleepTime) {
        String startSleepTimeString = TimeUtils.millis2String(startSleepTime * 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
        String endSleepTimeString = TimeUtils.millis2String(endSleepTime * 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
        long sleepTime = TimeUtils.string2Millis(endSleepTimeString, new SimpleDateFormat("yyyy-MM-dd HH:mm")) - TimeUtils.string2Millis(startSleepTimeString, new SimpleDateFormat("yyyy-MM-dd HH:mm"));
        sleepTime = sleepTime / 1000;
        return getSleepTimeString(sleepTime);
    }

    /**
     * A negative duration is clamped to 0 and leftover seconds are ignored. Anything under a
     * minute still shows as 1 minute, and 5400 seconds gives hr 1 and min 30, shown as both units.
     * An exact hour omits the minutes.
     */
    private String getSleepTimeString(long duration) {
        duration = duration < 0 ? 0 : duration;
        String[] durationArray = TimeUtils2.sec2HrMin((int) (duration));
        int hr = Integer.parseInt(durationArray[0]);
        int min = Integer.parseInt(durationArray[1]);
        String result = "";
        if (hr == 0) {
            if (min == 0) {
                result = "1" + " " + mUnitMin;
            } else {
                result = min + " " + mUnitMin;
            }
        } else {
            if (min == 0) {
                result = hr + " " + mUnitHrs;
            } else {
                result = hr + " " + mUnitHrs + " " + min + " " + mUnitMin;
            }
        }
        return result;
    }

    /**
     * Angle 1 maps to the good tip and 0 to the bad tip; any other value gives an empty string.
     */
    private String getAngleString(int angle) {
        String angleString = "";
        if (angle == 1) {
            angleString = mContext.getResources().getString(R.string.tip_angel_good);
        } else if (angle == 0) {
            angleString = mContext.getResources().getString(R.string.tip_angel_bad);
        }
        return angleString;
    }

    /**
     * 获取吃辅食的量
     */
    private String getSnacksAmount(List<SnacksBean> snacksList) {
        // Null or empty input gives an empty string. More than one snack gives a generic amount
        // label, and exactly one gives its eat info as stored.
        if (snacksList == null || snacksList.isEmpty()) {
            return "";
        } else {
            if (snacksList.size() > 1) {
                return mContext.getResources().getString(R.string.tip_snacks_eat_amount);
            }
            return snacksList.get(0).getEatinfo();
        }
    }

    /**
     * Joins the snack names with commas, so names apple and rice give "apple,rice". Null or empty
     * input gives an empty string.
     */
    private String getSnacks(List<SnacksBean> snacksList) {
        StringBuilder builder = new StringBuilder();
        if (snacksList != null && !snacksList.isEmpty()) {
            for (int i = 0; i < snacksList.size(); i++) {
                builder.append(snacksList.get(i).getSnackName() + ",");
            }
            // This is true whenever the loop ran, since each name appends a comma; the substring
            // drops the trailing one.
            if (builder.length() > 0) {
                return builder.substring(0, builder.length() - 1);
            }
        }
        return builder.toString();
    }

    /**
     * Checks the state names in the order 2, 1, 3, 0 without regard to case. A match returns the
     * array's own spelling. Unmatched info is returned with its first letter upper-cased.
     */
    private String getDiaperText(String typeInfo) {
        if (mDiaperStateArray[2].equalsIgnoreCase(typeInfo)) {
            return mDiaperStateArray[2];
        } else if (mDiaperStateArray[1].equalsIgnoreCase(typeInfo)) {
            return mDiaperStateArray[1];
        } else if (mDiaperStateArray[3].equalsIgnoreCase(typeInfo)) {
            return mDiaperStateArray[3];
        } else if (mDiaperStateArray[0].equalsIgnoreCase(typeInfo)) {
            return mDiaperStateArray[0];
        } else {
            return StringUtils.upperFirstLetter(typeInfo);
        }
    }

    /**
     * Uses the same matching order as getDiaperText. Index 0 and three fixed English spellings
     * share the dark yellow icon, and unmatched info returns 0.
     */
    private int getDiaperStateIcon(String stateInfo) {
        int resId = 0;
        if (mDiaperStateArray[2].equalsIgnoreCase(stateInfo)) {
            resId = R.drawable.icon_diaper_gray;
        } else if (mDiaperStateArray[1].equalsIgnoreCase(stateInfo)) {
            resId = R.drawable.icon_diaper_yellow_light;
        } else if (mDiaperStateArray[3].equalsIgnoreCase(stateInfo)) {
            resId = R.drawable.icon_diaper_green;
        } else if (mDiaperStateArray[0].equalsIgnoreCase(stateInfo)
                || "Mixed".equalsIgnoreCase(stateInfo)
                || "Diarrhea".equalsIgnoreCase(stateInfo)
                || "Bowel Movement".equalsIgnoreCase(stateInfo)) {
            resId = R.drawable.icon_diaper_yellow_dark;
        }
        return resId;
    }

    /**
     * Side codes: 1 is left, 2 is right and 3 is both. Any other code gives an empty string.
     */
    private String getSideString(int sides) {
        String result = "";
        if (sides == 1) {
            result = mContext.getResources().getString(R.string.side_left);
        } else if (sides == 2) {
            result = mContext.getResources().getString(R.string.side_right);
        } else if (sides == 3) {
            result = mContext.getResources().getString(R.string.side_both);
        }
        return result;
    }
}
