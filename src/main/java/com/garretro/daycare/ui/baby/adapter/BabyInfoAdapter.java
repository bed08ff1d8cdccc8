/*
 * Binds a list of ActivityItemData records to rows of a RecyclerView timeline of baby activity
 * entries such as growth, sleep, snacks, diapers, notes, pumping, feeding, water and health
 * checks. The constructor registers a layout for each type key and caches unit labels, background
 * drawables, the diaper state names and the start of the current year in milliseconds. convert
 * first fills the views every row shares (user name, click listeners, date header), then switches
 * on the note type to fill the views of that type. Private helpers turn stored labels, codes and
 * timestamps into display strings and icons. setHeaderCount must match the number of header views
 * placed above the data, because the date header logic turns adapter positions into data indices
 * with it.
 */
package com.garretro.daycare.ui.baby.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.view.CircleImageView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.result.SnacksBean;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.LanguageUtils;
import com.garretro.daycare.utils.SnackUtils;
import com.garretro.daycare.utils.UnitConvertUtils;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Each row is rebuilt from one ActivityItemData. Because view holders are recycled, every branch
 * of convert sets or clears the views it shares with other branches, such as text colours and the
 * increment fields.
 */
public class BabyInfoAdapter extends BaseRecyclerViewAdapter<ActivityItemData> {

    /**
     * Round backgrounds loaded once and shared by all rows. The primary one backs pumping, manual
     * bottle feeding, finished sleep and finished nursing rows. The dark one backs automatic
     * feeding and in-progress sleep and nursing rows. The third backs growth rows.
     */
    private Drawable mDrawableColorPrimary;
    private Drawable mDrawableColorPrimaryDark;
    private Drawable mDrawableColorFa7696;
    /**
     * Local-time milliseconds of midnight on the first day of the year the adapter was built in.
     * setDecorationTime compares against it to decide whether a header needs the year.
     */
    private long mCurrentYearTimeMills;
    /**
     * Shown in place of a duration while a sleep or nursing record has data status 0.
     */
    private String mInProgress;
    private String mUnitKg;
    private String mUnitLbs;
    private String mUnitCm;
    /**
     * The hour and minute labels build sleep durations in getSleepTimeString. The minute and
     * second labels build the text of getMinSecTimeString.
     */
    private String mUnitHrs;

    private String mUnitOz;
    private String mUnitMl;

    private String mUnitMin;
    private String mUnitSec;
    /**
     * Prefix for the temperature line of health rows (type 20).
     */
    private String mBodyTemperature;

    /**
     * Localized diaper state names from resources. getDiaperText and getDiaperStateIcon read
     * indices 0 to 3 and pair them with wet, bowel movement, diarrhea and dry in that order, so
     * the array needs at least four entries in that order.
     */
    private String[] mDiaperStateArray;
    /**
     * 头部布局数量
     */
    private int headerCount;

    /**
     * Must equal the number of header views above the first data row. convert subtracts
     * headerCount + 1 from an adapter position to reach the previous data item. It starts at 0
     * when no header is set.
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    /**
     * Registers a layout for each type key. Types -1, 3, 12, 13 and 14 share the growth layout, 5
     * and 20 share the foods layout, 10 and 18 share the diaper layout, and 15 and 19 share the
     * note layout. 4 and 17 each get their own layout. Every registered layout is expected to
     * contain the container, name, time and type-icon views that convert touches for all rows.
     */
    public BabyInfoAdapter(Context context, List<ActivityItemData> data) {
        super(context, data);
        addItemType(-1, R.layout.item_home_growth);
        addItemType(3, R.layout.item_home_growth);
        addItemType(4, R.layout.item_home_sleeping);
        addItemType(5, R.layout.item_home_foods);
        addItemType(10, R.layout.item_home_diaper);
        addItemType(12, R.layout.item_home_growth);
        addItemType(13, R.layout.item_home_growth);
        addItemType(14, R.layout.item_home_growth);
        addItemType(15, R.layout.item_home_note);
        addItemType(17, R.layout.item_record_sleep);
        addItemType(18, R.layout.item_home_diaper);
        addItemType(19, R.layout.item_home_note);
        addItemType(20, R.layout.item_home_foods);
        mUnitHrs = context.getResources().getString(R.string.unit_hrs);
        mUnitKg = context.getResources().getString(R.string.unit_kg);
        mUnitLbs = context.getResources().getString(R.string.unit_lbs);
        mUnitCm = context.getResources().getString(R.string.unit_cm);
        mUnitOz = context.getResources().getString(R.string.unit_oz);
        mUnitMl = context.getResources().getString(R.string.unit_ml);
        mUnitMin = context.getResources().getString(R.string.unit_time_min);
        mUnitSec = context.getResources().getString(R.string.unit_time_sec);
        mBodyTemperature = context.getResources().getString(R.string.temperature_body);

        mInProgress = context.getResources().getString(R.string.tip_in_progress);
        mDiaperStateArray = mContext.getResources().getStringArray(R.array.diaperState);
        // Passing a null theme loads each drawable without theme attributes. The same instance is
        // then set as the background of many rows.
        mDrawableColorPrimary = context.getResources().getDrawable(R.drawable.shape_round_bg_color_primary, null);
        mDrawableColorPrimaryDark = context.getResources().getDrawable(R.drawable.shape_round_bg_color_primary_dark, null);
        mDrawableColorFa7696 = context.getResources().getDrawable(R.drawable.shape_round_bg_color_fa7696, null);

        // For the current year Y, builds the text "Y-01-01 00:00:00" and parses it with the
        // matching pattern in the default locale and time zone. The result is Y's first instant in
        // local time, worked out once here rather than on each bind.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        String currentYearFormat = currentYear + "-01-01 00:00:00";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        mCurrentYearTimeMills = TimeUtils.string2Millis(currentYearFormat, simpleDateFormat);
    }

    /**
     * Called for each visible row. Shared views are set before the type switch, because the switch
     * returns nothing and some types (for example -1) have no case, so they only get the shared
     * fields.
     */
    @Override
    protected void convert(BaseViewHolder helper, ActivityItemData item) {
        // The cast requires the container view in every registered layout to be a LinearLayout.
        // Several types replace its background.
        LinearLayout container = (LinearLayout) helper.getView(R.id.m_item_data_container);
        helper.setText(R.id.item_device_name, item.getAddUser());

        // Taps on the container and on the delete view are reported through the adapter's child
        // click callback, not through separate listeners.
        helper.addOnClickListener(R.id.m_item_data_container);
        helper.addOnClickListener(R.id.delete);

        // An empty or null decoration time means the row never shows a date header.
        String decorationTime = item.getDecorationTime();
        if (TextUtils.isEmpty(decorationTime)) {
            helper.setGone(R.id.group_time, false);
        } else {
            // Only rows that have a data item before them compare dates. With headerCount 1,
            // adapter position 3 is data index 2, and 3 - (1 + 1) = 1 is the previous data index.
            // The first data row (position equal to headerCount) fails the test and always shows
            // its header.
            if (helper.getAdapterPosition() >= headerCount + 1) {
                // hide the date header when the previous item has the same date
                ActivityItemData item2 = getData().get(helper.getAdapterPosition() - (headerCount + 1));
                String decorationTime2 = item2.getDecorationTime();
                // A previous item with no decoration time counts as a different date. Items with
                // equal decoration times share one date header, which only the first of them
                // shows.
                if (decorationTime.equals(decorationTime2)) {
                    helper.setGone(R.id.group_time, false);
                } else {
                    setDecorationTime(helper, item);
                }
            } else {
                setDecorationTime(helper, item);
            }
        }

        // The type key decides which views are filled. Types 18, 10, 17, 20 and 5 also show the
        // first image of a comma-separated image list, or hide the cover view when there are no
        // images.
        switch (item.getNoteType()) {
            // Potty record. The label is shown in the app language, and the icon is picked from
            // the stored label.
            case 18:
                if (TextUtils.isEmpty(item.getImgs())) {
                    helper.setGone(R.id.item_cover_image_view, false);
                } else {
                    helper.setGone(R.id.item_cover_image_view, true);
                    CircleImageView coverView = helper.getView(R.id.item_cover_image_view);
                    GlideUtils.loadImage(mContext, getFirstImgByImgs(item.getImgs()), coverView);
                    helper.addOnClickListener(R.id.item_cover_image_view);
                }

                helper.setText(R.id.item_time, item.getFormatAddDataTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_potty);

                // getPottyString returns null for a null info, and an unrecognized label is shown
                // as stored.
                helper.setText(R.id.item_diaper_type_text, getPottyString(item.getInfo()));
                // The icon id is 0 when the stored label matches none of the three known potty
                // states.
                helper.setImageResource(R.id.item_diaper_icon, getPottyStateIcon(item.getInfo()));
                break;
            // Diaper record. It uses its own time field and the diaper info rather than the
            // general info field.
            case 10:
                if (TextUtils.isEmpty(item.getImgs())) {
                    helper.setGone(R.id.item_cover_image_view, false);
                } else {
                    helper.setGone(R.id.item_cover_image_view, true);
                    CircleImageView coverView = helper.getView(R.id.item_cover_image_view);
                    GlideUtils.loadImage(mContext, getFirstImgByImgs(item.getImgs()), coverView);
                    helper.addOnClickListener(R.id.item_cover_image_view);
                }

                helper.setText(R.id.item_time, item.getDiaperFormatTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_create_diaper);

                helper.setText(R.id.item_diaper_type_text, getDiaperText(item.getDiaperInfo()));
                helper.setImageResource(R.id.item_diaper_icon, getDiaperStateIcon(item.getDiaperInfo()));
                break;
            // Note record. The text is trimmed before matching because getLeaveMessageEnglish2
            // only matches whole preset messages exactly (ignoring case).
            case 15:
                helper.setText(R.id.item_time, item.getFormatAddDataTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_chat);
                helper.setText(R.id.item_foods_title, getLeaveMessageEnglish2(item.getContent().trim()));
                break;
            // Check record. Its content is shown as stored, without translation.
            case 19:
                helper.setText(R.id.item_time, item.getFormatAddDataTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_check);
                helper.setText(R.id.item_foods_title, item.getContent());
                break;
            // Growth record. The metric setting picks between kg/cm text and converted imperial
            // text.
            case 3:
                helper.setText(R.id.item_time, item.getHwFormatTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_create_growth);
                container.setBackground(mDrawableColorFa7696);

                if (HawkUtils.isMetric()) {
                    helper.setText(R.id.item_growth_lbs, item.getWeight() + " " + mUnitKg);
                    // The height is cut to a whole number, not rounded, so a height of 65.8 shows
                    // as "65" followed by the cm unit.
                    helper.setText(R.id.item_growth_cm, (int) item.getHeight() + " " + mUnitCm);
                } else {
                    String lbsOzWeight = UnitConvertUtils.kgToLbsOzWithUnit(item.getWeight());
                    String cmHeight = UnitConvertUtils.cmToFtInWithUnit(item.getHeight());
                    helper.setText(R.id.item_growth_lbs, lbsOzWeight);
                    helper.setText(R.id.item_growth_cm, cmHeight);
                }
                break;
            // Pumping record: volume with its unit, plus which side, or an empty string for
            // unknown side codes.
            case 12:
                helper.setText(R.id.item_time, item.getPumpStartFormatTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_create_pump);
                container.setBackground(mDrawableColorPrimary);

                String leftPumpMl = UnitConvertUtils.getVolWithUnit(item.getPumpVol());
                helper.setText(R.id.item_growth_lbs, leftPumpMl);
                helper.setText(R.id.item_growth_cm, getSideString(item.getSides()));
                break;
            // Feeding record. Automatic entries show duration, temperature and angle on a dark
            // background with white text. Manual entries show a milk label and clear those fields,
            // so a recycled holder does not keep values from an automatic row.
            case 14:
                helper.setText(R.id.item_time, item.getStartFormatTime(mContext));
                if (item.isAutomatic()) {
                    helper.setImageResource(R.id.item_type_image, R.drawable.icon_mia);
                    container.setBackground(mDrawableColorPrimaryDark);

                    // The gap between the item's end and start times is cast to int before
                    // formatting, so the formatter receives it as a whole number of seconds.
                    long diffTime = item.getEndTime() - item.getStartTime();
                    String diffTimeString = TimeUtils2.seconds2Hours(mContext, (int) diffTime, true);
                    helper.setText(R.id.item_growth_cm, diffTimeString);

                    String temperatureString = UnitConvertUtils.getTempWithMetric(item.getFeedTemp());
                    helper.setText(R.id.item_growth_lbs_increment, temperatureString);

                    // getAngleString maps 1 and 0 to the good and bad tips and anything else to an
                    // empty string.
                    String txtAngle = getAngleString(item.getAngle());
                    helper.setText(R.id.item_growth_cm_increment, txtAngle);
                    setTextWhiteColor(helper);
                } else {
                    helper.setImageResource(R.id.item_type_image, R.drawable.icon_create_bottle);
                    container.setBackground(mDrawableColorPrimary);

                    helper.setText(R.id.item_growth_cm, "");

                    // The manual branch shows the milk label in the field that holds the duration
                    // for automatic entries.
                    helper.setText(R.id.item_growth_cm, R.string.milk);

                    // These two fields hold the temperature and angle in automatic rows and are
                    // emptied here for reuse.
                    helper.setText(R.id.item_growth_lbs_increment, "");
                    helper.setText(R.id.item_growth_cm_increment, "");
                    setTextBlackColor(helper);
                }

                // Both feeding branches show the feed volume in the same field.
                String leftFeedVol = UnitConvertUtils.getVolWithUnit(item.getFeedVol());
                helper.setText(R.id.item_growth_lbs, leftFeedVol);


                break;
            // Sleep record. Data status 0 marks a sleep still running, which shows the in-progress
            // label with no duration.
            case 4:

                helper.setText(R.id.item_time, item.getFormatStartSleepTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_create_sleep);

                if (item.getDataStatus() == 0) {
                    container.setBackground(mDrawableColorPrimaryDark);
                    helper.setText(R.id.item_sleeping_title, mInProgress);
                    helper.setText(R.id.item_sleeping_tips, "");
                    helper.setTextColor(R.id.item_device_name, Color.WHITE);
                    helper.setTextColor(R.id.item_time, Color.WHITE);
                    helper.setTextColor(R.id.item_sleeping_title, Color.WHITE);
                } else {
                    container.setBackground(mDrawableColorPrimary);
                    // The duration is worked out at minute precision by getSleepTime. The tips
                    // line then shows the start and end times joined by " - ".
                    String sleepingTime = getSleepTime(item.getStartSleepTime(), item.getEndSleepTime());
                    helper.setText(R.id.item_sleeping_title, sleepingTime);

                    String sleepingTimes = item.getFormatStartSleepTime(mContext) + " - " + item.getFormatEndSleepTime(mContext);
                    helper.setText(R.id.item_sleeping_tips, sleepingTimes);

                    int colorRes = mContext.getResources().getColor(R.color.color_bf000000);
                    helper.setTextColor(R.id.item_device_name, colorRes);
                    helper.setTextColor(R.id.item_time, colorRes);
                    helper.setTextColor(R.id.item_sleeping_title, colorRes);
                    helper.setTextColor(R.id.item_sleeping_tips, colorRes);
                }
                break;
            // Water record, shown with the record-style layout: the volume as the title and a
            // fixed water label below it.
            case 17:
                if (TextUtils.isEmpty(item.getImgs())) {
                    helper.setGone(R.id.item_cover_image_view, false);
                } else {
                    helper.setGone(R.id.item_cover_image_view, true);
                    CircleImageView coverView = helper.getView(R.id.item_cover_image_view);
                    GlideUtils.loadImage(mContext, getFirstImgByImgs(item.getImgs()), coverView);
                    helper.addOnClickListener(R.id.item_cover_image_view);
                }

                helper.setText(R.id.item_time, item.getFormatAddDataTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_water);

                String waterVol = UnitConvertUtils.getVolWithUnit(item.getWater());
                helper.setText(R.id.item_record_title, waterVol);
                helper.setText(R.id.item_record_sub_title, R.string.water);
                break;
            // Nursing record. Data status 0 means still running; otherwise the stored duration is
            // formatted and shown with the side.
            case 13:
                helper.setText(R.id.item_time, item.getNursingStartFormatTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_create_nurse);

                if (item.getDataStatus() == 0) {
                    container.setBackground(mDrawableColorPrimaryDark);
                    helper.setText(R.id.item_growth_lbs, mInProgress);
                    helper.setText(R.id.item_growth_cm, "");
                    setTextWhiteColor(helper);
                } else {
                    container.setBackground(mDrawableColorPrimary);
                    String unitMin = TimeUtils2.seconds2Hours(mContext, item.getDuration(), true);
                    helper.setText(R.id.item_growth_lbs, unitMin);
                    helper.setText(R.id.item_growth_cm, getSideString(item.getSides()));
                    setTextBlackColor(helper);

                }
                break;
            // Health record. The stored temperature is in Celsius and is converted to Fahrenheit
            // when the metric setting is off.
            case 20:
                if (TextUtils.isEmpty(item.getImgs())) {
                    helper.setGone(R.id.item_cover_image_view, false);
                } else {
                    helper.setGone(R.id.item_cover_image_view, true);
                    CircleImageView coverView = helper.getView(R.id.item_cover_image_view);
                    GlideUtils.loadImage(mContext, getFirstImgByImgs(item.getImgs()), coverView);
                    helper.addOnClickListener(R.id.item_cover_image_view);
                }

                helper.setText(R.id.item_time, item.getFormatAddDataTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_create_doctor);
                if (HawkUtils.isMetric()) {
                    helper.setText(R.id.item_foods_title, mBodyTemperature + " " + UnitConvertUtils.getFormatCelsius(item.getBabytemp()));
                } else {
                    helper.setText(R.id.item_foods_title, mBodyTemperature + " " + UnitConvertUtils.celsiusToFahrenheit(item.getBabytemp()));
                }

                helper.setText(R.id.item_foods_tips, item.getHealthremark());
                break;
            // Snack record. The title joins all snack names, and the tips line gives one shared
            // amount or a generic label when the amounts differ.
            case 5:
                if (TextUtils.isEmpty(item.getImgs())) {
                    helper.setGone(R.id.item_cover_image_view, false);
                } else {
                    helper.setGone(R.id.item_cover_image_view, true);
                    CircleImageView coverView = helper.getView(R.id.item_cover_image_view);
                    GlideUtils.loadImage(mContext, getFirstImgByImgs(item.getImgs()), coverView);
                    helper.addOnClickListener(R.id.item_cover_image_view);
                }

                helper.setText(R.id.item_time, item.getSnackFormatTime(mContext));
                helper.setImageResource(R.id.item_type_image, R.drawable.icon_create_snacks);

                helper.setText(R.id.item_foods_title, getSnacks(item.getSnacks()));
                helper.setText(R.id.item_foods_tips, getSnacksAmount(item.getSnacks()));

                break;
        }

    }

    /**
     * Returns the text before the first comma, for example "a.jpg,b.jpg" gives "a.jpg". A string
     * without a comma, empty or null is returned as given.
     */
    private String getFirstImgByImgs(String str) {
        if (!TextUtils.isEmpty(str) && str.contains(",")) {
            String[] split = str.split(",");
            return split[0];
        }

        return str;
    }

    /**
     * Resets the same six text views that setTextWhiteColor makes white. This way a recycled row
     * that was drawn white is drawn dark again, and both helpers must keep the same view ids.
     */
    private void setTextBlackColor(BaseViewHolder helper) {
        int colorRes = mContext.getResources().getColor(R.color.color_bf000000);
        helper.setTextColor(R.id.item_device_name, colorRes);
        helper.setTextColor(R.id.item_time, colorRes);
        helper.setTextColor(R.id.item_growth_lbs, colorRes);
        helper.setTextColor(R.id.item_growth_cm, colorRes);
        helper.setTextColor(R.id.item_growth_lbs_increment, colorRes);
        helper.setTextColor(R.id.item_growth_cm_increment, colorRes);
    }

    private void setTextWhiteColor(BaseViewHolder holder) {
        holder.setTextColor(R.id.item_device_name, Color.WHITE);
        holder.setTextColor(R.id.item_time, Color.WHITE);
        holder.setTextColor(R.id.item_growth_lbs, Color.WHITE);
        holder.setTextColor(R.id.item_growth_cm, Color.WHITE);
        holder.setTextColor(R.id.item_growth_lbs_increment, Color.WHITE);
        holder.setTextColor(R.id.item_growth_cm_increment, Color.WHITE);
    }

    /**
     * The data time is in seconds and is multiplied by 1000L in long arithmetic, so large values
     * do not overflow int. Dates before the current year get a year-month-day pattern, and later
     * ones get a shorter pattern without the year. The header is made visible again because a
     * recycled holder may have hidden it.
     */
    private void setDecorationTime(BaseViewHolder helper, ActivityItemData item) {
        String str = "";
        if (item.getDataTime() * 1000L < mCurrentYearTimeMills) {
            str = TimeUtils2.format(item.getDataTime() * 1000L, TimeUtils2.getFormatYearMonthDayString(mContext));
        } else {
            str = TimeUtils2.format(item.getDataTime() * 1000L, TimeUtils2.getFormatMoonDayString(mContext));
        }
        helper.setText(R.id.group_time, str);
        helper.setVisible(R.id.group_time, true);
    }

    /**
     * Matches the stored label in its Chinese or English form, ignoring case, and returns 0 for
     * anything else, including null, since equalsIgnoreCase(null) is false.
     */
    private int getPottyStateIcon(String info) {
        if ("正常".equalsIgnoreCase(info) || "Normal".equalsIgnoreCase(info)) {
            return R.drawable.icon_potty_normal;
        } else if ("稀便".equalsIgnoreCase(info) || "Looser".equalsIgnoreCase(info)) {
            return R.drawable.icon_potty_looser;
        } else if ("水状便便".equalsIgnoreCase(info) || "Watery".equalsIgnoreCase(info)) {
            return R.drawable.icon_potty_watery;
        }

        return 0;
    }

    /**
     * Normalizes a stored potty label to the app language. In a Chinese locale the Chinese or
     * English form maps to the Chinese label; otherwise it maps to the English one. Unmatched
     * labels come back unchanged, and null comes back as null.
     */
    private String getPottyString(String info) {
        if (info == null) {
            return null;
        }
        if (LanguageUtils.getLocalIsZhLanguage(mContext)) {
            if ("正常".equalsIgnoreCase(info) || "Normal".equalsIgnoreCase(info)) {
                return "正常";
            } else if ("稀便".equalsIgnoreCase(info) || "Looser".equalsIgnoreCase(info)) {
                return "稀便";
            } else if ("水状便便".equalsIgnoreCase(info) || "Watery".equalsIgnoreCase(info)) {
                return "水状便便";
            } else if (info.equalsIgnoreCase("嘘嘘") || info.equalsIgnoreCase("Wet")) {
                return "嘘嘘";
            } else if (info.equalsIgnoreCase("Bowel Movement")) {
                return "便便";
            } else if (info.equalsIgnoreCase("拉肚子") || info.equalsIgnoreCase("Diarrhea")) {
                return "拉肚子";
            } else if (info.equalsIgnoreCase("干爽") || info.equalsIgnoreCase("Dry")) {
                return "干爽";
            }
        } else {
            if ("正常".equalsIgnoreCase(info) || "Normal".equalsIgnoreCase(info)) {
                return "Normal";
            } else if ("稀便".equalsIgnoreCase(info) || "Looser".equalsIgnoreCase(info)) {
                return "Looser";
            } else if ("水状便便".equalsIgnoreCase(info) || "Watery".equalsIgnoreCase(info)) {
                return "Watery";
            } else if (info.equalsIgnoreCase("嘘嘘") || info.equalsIgnoreCase("Wet")) {
                return "Wet";
            } else if (info.equalsIgnoreCase("便便") || info.equalsIgnoreCase("Bowel Movement") || info.equalsIgnoreCase("B.M.")) {
                return "Bowel Movement";
            } else if (info.equalsIgnoreCase("拉肚子") || info.equalsIgnoreCase("Diarrhea")) {
                return "Diarrhea";
            } else if (info.equalsIgnoreCase("干爽") || info.equalsIgnoreCase("Dry")) {
                return "Dry";
            }
        }
        return info;
    }

    /**
     * @param time seconds
     */
    private String getMinSecTimeString(int time) {
        // Zero is handled before splitting so the result reads as zero seconds instead of an empty
        // string.
        if (time == 0) {
            return "0 " + mUnitSec;
        }
        // Uses index 1 as minutes and index 2 as seconds, and treats "0" and "00" as zero. Minutes
        // and seconds are joined when both are non-zero, and the result is empty when both are
        // zero.
        String[] timeHrsMinSec = TimeUtils2.sec2HrMin(time);
        if (!timeHrsMinSec[1].equals("00") && !timeHrsMinSec[1].equals("0")) {
            if (!timeHrsMinSec[2].equals("00") && !timeHrsMinSec[2].equals("0")) {
                return timeHrsMinSec[1] + " " + mUnitMin + " " + timeHrsMinSec[2] + " " + mUnitSec;
            } else {
                return timeHrsMinSec[1] + " " + mUnitMin;
            }
        } else {
            if (!timeHrsMinSec[2].equals("00") && !timeHrsMinSec[2].equals("0")) {
                return timeHrsMinSec[2] + " " + mUnitSec;
            } else {
                return "";
            }
        }
    }


    /**
     * Both second timestamps are formatted to minute precision and parsed back, which drops their
     * seconds. The difference is therefore whole minutes: a start of 10:00:50 and an end of
     * 10:30:10 become 10:00 and 10:30, which is 1800 seconds.
     */
    private String getSleepTime(long startTime, long endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String startTimeFormat = TimeUtils.millis2String(startTime * 1000, simpleDateFormat);
        String endTimeFormat = TimeUtils.millis2String(endTime * 1000, simpleDateFormat);

        long mills = TimeUtils.string2Millis(endTimeFormat, simpleDateFormat) - TimeUtils.string2Millis(startTimeFormat, simpleDateFormat);

        long sleepSeconds = mills / 1000;
        return getSleepTimeString(sleepSeconds);
    }

    /**
     * Negative spans are clamped to 0 before splitting. A span under one minute still shows as "1"
     * minute so a short sleep never reads zero, and whole hours leave out the minute part. Indices
     * 0 and 1 must hold numeric text because they are parsed as ints.
     */
    private String getSleepTimeString(long s) {
        String[] hrMin = TimeUtils2.sec2HrMin((int) (s < 0 ? 0 : s));
        int hours = Integer.parseInt(hrMin[0]);
        int mins = Integer.parseInt(hrMin[1]);

        if (hours == 0) {
            if (mins == 0) {
                return 1 + " " + mUnitMin;
            }
            return mins + " " + mUnitMin;
        } else {
            if (mins == 0) {
                return hours + " " + mUnitHrs;
            }
            return hours + " " + mUnitHrs + " " + mins + " " + mUnitMin;
        }
    }

    /**
     * Only 1 and 0 have a tip string; any other angle code gives an empty string.
     */
    private String getAngleString(int angle) {
        String txtAngle = "";
        if (angle == 1) {
            txtAngle = mContext.getResources().getString(R.string.tip_angel_good);
        } else if (angle == 0) {
            txtAngle = mContext.getResources().getString(R.string.tip_angel_bad);
        }
        return txtAngle;
    }

    /**
     * Null or empty lists give "". With several snacks, the first amount is compared to each one
     * ignoring case: "Some" and "some" count as the same and give the translated "some" label,
     * while "Some" and "All" give the generic amount tip. A single snack is formatted directly.
     */
    private String getSnacksAmount(List<SnacksBean> snacks) {
        String amount;
        if (snacks == null || snacks.isEmpty()) {
            amount = "";
        } else if (snacks.size() > 1) {
            boolean isSame = true;
            String eatinfo = snacks.get(0).getEatinfo();
            for (int i = 0; i < snacks.size(); i++) {
                SnacksBean snacksBean = snacks.get(i);
                if (!eatinfo.equalsIgnoreCase(snacksBean.getEatinfo())) {
                    isSame = false;
                }
            }

            if (isSame) {
                amount = getFormatEatInfo(eatinfo);
            } else {
                amount = mContext.getResources().getString(R.string.tip_snacks_eat_amount);
            }
        } else {
            String eatinfo = snacks.get(0).getEatinfo();
            amount = getFormatEatInfo(eatinfo);
        }
        return amount;
    }

    /**
     * Maps the five known English amount labels, ignoring case, to resource strings. Any other
     * text, including already localized text, is returned as stored.
     */
    private String getFormatEatInfo(String eatinfo) {
        String amount = "";

        if ("Refused to eat".equalsIgnoreCase(eatinfo)) {
            amount = mContext.getResources().getString(R.string.refused_to_eat);
        } else if ("Some".equalsIgnoreCase(eatinfo)) {
            amount = mContext.getResources().getString(R.string.some);
        } else if ("About half".equalsIgnoreCase(eatinfo)) {
            amount = mContext.getResources().getString(R.string.about_half);
        } else if ("Most of it".equalsIgnoreCase(eatinfo)) {
            amount = mContext.getResources().getString(R.string.most_of_it);
        } else if ("All".equalsIgnoreCase(eatinfo)) {
            amount = mContext.getResources().getString(R.string.all);
        } else {
            amount = eatinfo;
        }

        return amount;
    }

    /**
     * Joins the translated snack names with "&" and drops the last separator, so snacks A and B
     * give "A&B". A null or empty list gives "".
     */
    private String getSnacks(List<SnacksBean> snacks) {
        StringBuilder sb = new StringBuilder();
        if (snacks != null && !snacks.isEmpty()) {
            for (int i = 0; i < snacks.size(); i++) {
                SnacksBean snacksBean = snacks.get(i);
                sb.append(SnackUtils.getTranferName(mContext, snacksBean.getSnackName()));
                sb.append("&");
            }

            if (sb.length() > 0) {
                sb = sb.replace(sb.length() - 1, sb.length(), "");
            }
        }
        return sb.toString();
    }

    /**
     * Tests dry, wet, diarrhea and bowel movement in that order. Each accepts the localized array
     * entry or the listed English aliases, ignoring case, and returns the matching resource
     * string. Anything else is returned with its first letter in upper case.
     */
    private String getDiaperText(String diaperState) {
        if (mDiaperStateArray[3].equalsIgnoreCase(diaperState) || "Dry".equalsIgnoreCase(diaperState)) {
            return mContext.getResources().getString(R.string.dry);
        } else if (mDiaperStateArray[0].equalsIgnoreCase(diaperState) || "Wet".equalsIgnoreCase(diaperState)) {
            return mContext.getResources().getString(R.string.wet);
        } else if (mDiaperStateArray[2].equalsIgnoreCase(diaperState) || "Sick".equalsIgnoreCase(diaperState) || "Diarrhea".equalsIgnoreCase(diaperState)) {
            return mContext.getResources().getString(R.string.diarrhea);
        } else if (mDiaperStateArray[1].equalsIgnoreCase(diaperState) || "Mixed".equalsIgnoreCase(diaperState) || "Dirty".equalsIgnoreCase(diaperState) || "B.M.".equalsIgnoreCase(diaperState) || "Bowel Movement".equalsIgnoreCase(diaperState)) {
            return mContext.getResources().getString(R.string.bm);
        }

        return StringUtils.upperFirstLetter(diaperState);
    }

    /**
     * Uses the same tests in the same order as getDiaperText, so the text and icon of a row agree.
     * Both methods must change together. Unmatched states give icon id 0.
     */
    private int getDiaperStateIcon(String diaperState) {
        if (mDiaperStateArray[3].equalsIgnoreCase(diaperState) || "Dry".equalsIgnoreCase(diaperState)) {
            return R.drawable.icon_diaper_gray;
        } else if (mDiaperStateArray[0].equalsIgnoreCase(diaperState) || "Wet".equalsIgnoreCase(diaperState)) {
            return R.drawable.icon_diaper_yellow_light;
        } else if (mDiaperStateArray[2].equalsIgnoreCase(diaperState) || "Sick".equalsIgnoreCase(diaperState) || "Diarrhea".equalsIgnoreCase(diaperState)) {
            return R.drawable.icon_diaper_green;
        } else if (mDiaperStateArray[1].equalsIgnoreCase(diaperState) || "Mixed".equalsIgnoreCase(diaperState) || "Dirty".equalsIgnoreCase(diaperState) || "B.M.".equalsIgnoreCase(diaperState) || "Bowel Movement".equalsIgnoreCase(diaperState)) {
            return R.drawable.icon_diaper_yellow_dark;
        }

        return 0;
    }

    /**
     * Side codes 1, 2 and 3 map to left, right and both. Any other code gives an empty string,
     * which leaves the side field blank.
     */
    private String getSideString(int sides) {
        String sideString = "";
        if (sides == 1) {
            sideString = mContext.getResources().getString(R.string.side_left);
        } else if (sides == 2) {
            sideString = mContext.getResources().getString(R.string.side_right);
        } else if (sides == 3) {
            sideString = mContext.getResources().getString(R.string.side_both);
        }

        return sideString;
    }

    /**
     * Recognizes each preset parent message whether it was saved in English or Chinese, matching
     * the whole text ignoring case, and replaces it with the resource string for the current
     * language. Free-text messages are returned unchanged.
     */
    private String getLeaveMessageEnglish2(String content) {
        if ("Pls bring more diapers; we have less than 10 diapers".equalsIgnoreCase(content)
                || "请带些纸尿裤来，剩余不足10个".equalsIgnoreCase(content)) {
            content = mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_less_than_10_diapers);
        } else if ("Pls bring more diapers; we have less than 5 diapers".equalsIgnoreCase(content)
                || "请带些纸尿裤来，剩余不足5个".equalsIgnoreCase(content)) {
            content = mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_less_than_5_diapers);
        } else if ("Pls bring more diapers; we have 0 left".equalsIgnoreCase(content)
                || "请带些纸尿裤来，已无剩余".equalsIgnoreCase(content)) {
            content = mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_0_left);
        } else if ("Pls bring spare clothes; clothes got dirty".equalsIgnoreCase(content)
                || "请带些替换的衣服来，宝宝衣服脏了".equalsIgnoreCase(content)) {
            content = mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty);
        } else if ("Pls bring spare clothes; clothes got dirty from vomit".equalsIgnoreCase(content)
                || "请带些替换的衣服来，宝宝吐到衣服上了".equalsIgnoreCase(content)) {
            content = mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty_from_vomit);
        } else if ("Pls bring spare clothes; clothes got dirty from bowel".equalsIgnoreCase(content)
                || "请带些替换的衣服来，宝宝便便弄到衣服上了".equalsIgnoreCase(content)) {
            content = mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty_from_bowel);
        }
        return content;
    }
}
