/*
 * Binds each BabyStatusEntity in the list to one child card showing name, photo, allergy tip and
 * four activity panels for diaper, bottle, snacks and sleep. The constructor reads resources and
 * the device's 24-hour and language settings once, so convert can reuse them every time a row is
 * bound. convert fills each panel from the entity and calls the private helpers to format sleep
 * durations, pick the allergy note and rebuild the diaper and snack icon strips. Each row's switch
 * reports toggles to an optional OnSwitchCheckListener with the row position. The entity's showing
 * flag sets that switch and the panel overlays without firing the listener.
 */
package com.garretro.daycare.ui.rooms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.view.CircleImageView;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.ui.rooms.listener.OnSwitchCheckListener;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.LanguageUtils;
import com.garretro.daycare.utils.UnitConvertUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.kyleduo.switchbutton.SwitchButton;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RoomsBabyListAdapter extends BaseRecyclerViewAdapter<BabyStatusEntity> {
    /**
     * Loaded from the diaperState array resource. getDiaperStateIcon reads indexes 0 to 3, so the
     * array needs at least four entries.
     */
    private String[] mDiaperStateArray;

    /**
     * Date pattern used with SimpleDateFormat for every last-update time shown in a row.
     */
    private String timeFormat;
    private boolean isTime24Unit; //is time 24 unit
    private boolean isZh; //is language zh
    private boolean isMetric;

    /**
     * Optional; while it is null, switch toggles are ignored.
     */
    private OnSwitchCheckListener switchCheckListener;
    public void setSwitchCheckListener(OnSwitchCheckListener switchCheckListener) {
        this.switchCheckListener = switchCheckListener;
    }

    /**
     * Registers item type 0 with the item_child_list layout, then caches settings and strings. A
     * change to the 24-hour setting or language after construction shows only in a newly built
     * adapter.
     */
    public RoomsBabyListAdapter(Context context, List<BabyStatusEntity> list) {
        super(context, list);
        addItemType(0, R.layout.item_child_list);

        isMetric = HawkUtils.isMetric();
        mDiaperStateArray = mContext.getResources().getStringArray(R.array.diaperState);
        isTime24Unit = DateFormat.is24HourFormat(mContext);
        isZh = LanguageUtils.getLocalIsZhLanguage(mContext);
        // On a 24-hour device the pattern is "HH:mm", so a 13:05 record shows as "13:05".
        // Otherwise the short pattern comes from TimeUtils2.
        timeFormat = isTime24Unit ? "HH:mm" : TimeUtils2.getFormatShortString(mContext);
        allergy = mContext.getResources().getString(R.string.baby_allergy);

        // Unit suffixes that getFormatSleepLong appends to hour and minute counts.
        h = mContext.getResources().getString(R.string.h);
        min = mContext.getResources().getString(R.string.min);
    }

    @Override
    protected void convert(BaseViewHolder helper, BabyStatusEntity item) {
        helper.setText(R.id.item_baby_name, item.getBabyName());
        CircleImageView babyCover = helper.getView(R.id.m_baby_cover);
        GlideUtils.loadBabyCoverImage(mContext, item.getBabyImg(), babyCover);

        // 过敏原 Tips 更新
        String allergyContent = getAllergyContent(item);
        // A null or empty allergy note hides the tip view. Otherwise the tip is shown as the
        // localized allergy label, a colon, then the note text.
        if (TextUtils.isEmpty(allergyContent)) {
            helper.setGone(R.id.item_baby_tips, false);
        } else {
            helper.setGone(R.id.item_baby_tips, true);
            helper.setText(R.id.item_baby_tips, allergy + ": " + allergyContent);
        }

        //1.// DIAPER Last Update Time 更新
        if (item.getLastDiaperTime() != 0) {
            // Entity times are seconds, while millis2String takes milliseconds. Multiplying by
            // 1000L makes the product a long, so 1700000000 becomes 1700000000000 without int
            // overflow. A zero time means no record and shows "-".
            long diaperTime = item.getLastDiaperTime() * 1000L;
            helper.setText(R.id.item_baby_diaper_time, TimeUtils.millis2String(diaperTime, new SimpleDateFormat(timeFormat, Locale.getDefault())));
        } else {
            helper.setText(R.id.item_baby_diaper_time, "-");
        }

        // 2.// BOTTLE Last Update Time 更新
        if (item.getLastFeedTime() != 0) {
            long feedTime = item.getLastFeedTime() * 1000L;
            helper.setText(R.id.item_baby_bottle_time, TimeUtils.millis2String(feedTime, new SimpleDateFormat(timeFormat, Locale.getDefault())));
        } else {
            helper.setText(R.id.item_baby_bottle_time, "-");
        }

        // 3.// SNACKS Last Update Time 更新
        if (item.getLastFoodTime() != 0) {
            long foodTime = item.getLastFoodTime() * 1000L;
            helper.setText(R.id.item_baby_snacks_time, TimeUtils.millis2String(foodTime, new SimpleDateFormat(timeFormat, Locale.getDefault())));
        } else {
            helper.setText(R.id.item_baby_snacks_time, "-");
        }

        // 4.// BOTTLE 是否为动画 更新
        ImageView m_baby_bottle_cover = (ImageView) helper.getView(R.id.m_baby_bottle_cover);
        // Both branches set the background and the image because row views are reused. Feeding
        // shows the dark accent panel and the animated asset GIF; otherwise the static bottle icon
        // is shown.
        if (item.isFeeding()) { //feeding
            helper.setBackgroundRes(R.id.item_baby_bottle_container, R.drawable.shape_round_corner_accent_dark);
            GlideUtils.loadGif(mContext, "file:///android_asset/gif_feeding.gif", m_baby_bottle_cover);
        } else {
            helper.setBackgroundRes(R.id.item_baby_bottle_container, R.drawable.shape_round_corner_0fc0db);
            GlideUtils.loadImage(mContext, R.drawable.icon_bottle, m_baby_bottle_cover);
        }

        // 5.// SLEEP 今日总睡眠时间 更新
        if (item.getSleepTotalMinute() != 0) {
            helper.setText(R.id.item_baby_sleep_time_long, getFormatSleepLong(item));
        } else {
            helper.setText(R.id.item_baby_sleep_time_long, "-");
        }

        // 6. // SLEEP Amount 更新
        if(item.getSleepCount() > 0) {
            helper.setText(R.id.item_baby_sleep_amount, item.getSleepCount()+"");
        } else {
            helper.setText(R.id.item_baby_sleep_amount, "");
        }

        // 7. // SLEEP 是否为动画 更新
        ImageView m_baby_sleep_cover = (ImageView) helper.getView(R.id.m_baby_sleep_cover);
        // While sleeping, the time field shows the running duration from getSleepDuration, in
        // seconds, instead of the clock time of the last sleep. The label also switches from
        // "last" to "began".
        if (item.isSleeping()) {//sleeping
            helper.setText(R.id.item_baby_sleep_last, mContext.getResources().getString(R.string.began));
            helper.setBackgroundRes(R.id.item_baby_sleep_container, R.drawable.shape_round_corner_accent_dark);
            GlideUtils.loadGif(mContext, "file:///android_asset/gif_sleeping.gif", m_baby_sleep_cover);
            helper.setText(R.id.item_baby_sleep_time, getParseTimer(item.getSleepDuration()));//update 秒
        } else {//not sleep
            if (item.getLastSleepTime() != 0) { //LAST SLEEP 更新
                long sleepTime = item.getLastSleepTime() * 1000L;
                helper.setText(R.id.item_baby_sleep_time, TimeUtils.millis2String(sleepTime, new SimpleDateFormat(timeFormat, Locale.getDefault())));
            } else { //no time
                helper.setText(R.id.item_baby_sleep_time, "-");
            }
            helper.setText(R.id.item_baby_sleep_last, mContext.getResources().getString(R.string.last));
            helper.setBackgroundRes(R.id.item_baby_sleep_container, R.drawable.shape_round_corner_0fc0db);
            GlideUtils.loadImage(mContext, R.drawable.icon_sleep, m_baby_sleep_cover);
        }

        // 8.// DIPER Amount 更新
        if (item.getDiaperDatas() != null && item.getDiaperDatas().size() > 0) {
            helper.setText(R.id.item_baby_diaper_amount, item.getDiaperDatas().size() + "");
        } else {
            helper.setText(R.id.item_baby_diaper_amount, "");
        }

        // 9.// DIPER State 更新
        FlexboxLayout diaperImgContainer = (FlexboxLayout) helper.getView(R.id.item_baby_diaper_status);
        // Rebuilds the icon strip for this row, capped at eight icons.
        showDiaperIcons(item, diaperImgContainer);

        // 10.// BOTTLE 今日总奶量 更新
        if (item.getFinshFeedVol() != 0) {
            // The volume is cast to float and formatted with its unit by UnitConvertUtils. Zero
            // shows "-".
            helper.setText(R.id.item_baby_bottle_total, UnitConvertUtils.getVolWithUnit((float) item.getFinshFeedVol()));
        } else {
            helper.setText(R.id.item_baby_bottle_total, "-");
        }

        // 11.// BOTTLE Amount 更新
        if (item.getFinshFeedCount() != 0) {
            helper.setText(R.id.item_baby_bottle_amount, item.getFinshFeedCount() + "");
        } else {
            helper.setText(R.id.item_baby_bottle_amount, "");
        }

        // 12.// SNACKS Amount 更新
        if (item.getFoodCount() != 0) {
            helper.setText(R.id.item_baby_snacks_amount, item.getFoodCount() + "");
        } else {
            helper.setText(R.id.item_baby_snacks_amount, "");
        }

        // 13.// SNACKS State 更新
        FlexboxLayout snacksImgContainer = (FlexboxLayout) helper.getView(R.id.item_baby_snacks_status);
        showSnackIcons(item, snacksImgContainer);

        SwitchButton switchBtn = helper.getView(R.id.settings_notifications_switch_view);
        // The listener is replaced on each bind. It reads the position when the toggle happens, so
        // a reused holder reports the row it currently shows.
        switchBtn.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if(switchCheckListener != null){
                switchCheckListener.onSwitchCheckChange(helper.getAdapterPosition(), isChecked);
            }
        });

        //----------------------------------------------------------------------------------
        if (item.getIsShowing() != 1) {
            helper.setBackgroundRes(R.id.m_item_sleep_cover, R.drawable.shape_round_corner_black_cover_transparent_half);
            helper.setBackgroundRes(R.id.m_item_diaper_cover, R.drawable.shape_round_corner_black_cover_transparent_half);
            helper.setBackgroundRes(R.id.m_item_bottle_cover, R.drawable.shape_round_corner_black_cover_transparent_half);
            helper.setBackgroundRes(R.id.m_item_snack_cover, R.drawable.shape_round_corner_black_cover_transparent_half);

            switchBtn.setCheckedImmediatelyNoEvent(false);
        } else {
            helper.setBackgroundRes(R.id.m_item_sleep_cover, R.drawable.shape_round_corner_black_cover_transparent);
            helper.setBackgroundRes(R.id.m_item_diaper_cover, R.drawable.shape_round_corner_black_cover_transparent);
            helper.setBackgroundRes(R.id.m_item_bottle_cover, R.drawable.shape_round_corner_black_cover_transparent);
            helper.setBackgroundRes(R.id.m_item_snack_cover, R.drawable.shape_round_corner_black_cover_transparent);

            switchBtn.setCheckedImmediatelyNoEvent(true);
        }

        // Taps on these child views are passed to the adapter's item-child click handling, so the
        // host screen decides what each panel does.
        helper.addOnClickListener(R.id.m_baby_cover);
        helper.addOnClickListener(R.id.m_item_root_container);
        helper.addOnClickListener(R.id.item_baby_sleep_container);
        helper.addOnClickListener(R.id.item_baby_diaper_container);
        helper.addOnClickListener(R.id.item_baby_bottle_container);
        helper.addOnClickListener(R.id.item_baby_snacks_container);
        helper.addOnClickListener(R.id.item_baby_note_container);
        helper.addOnClickListener(R.id.item_message);
    }

    //--------------------------------------------------------------------------------------------------------------------
    //声明一次
    private String h, min;
    /**
     * 获取今日总睡觉时间(时分)
     */
    private String getFormatSleepLong(BabyStatusEntity item) {
        // A negative total returns "-"; convert never calls this with zero.
        if(item.getSleepTotalMinute() < 0) {
            return "-";
        }
        // Total minutes are turned into seconds for sec2HrMin, whose first two string parts are
        // parsed as hours and minutes.
        String[] sleepTime = TimeUtils2.sec2HrMin(item.getSleepTotalMinute() * 60);
        int h = Integer.parseInt(sleepTime[0]);
        int min = Integer.parseInt(sleepTime[1]);

        //根据h/min 组合字符串
        String sleepTimeFormat = "";
        // With hours 2 and minutes 15 the result is "2" + h + " 15" + min. With hours 1 and
        // minutes 0 it is "1" + h. With 24 or more hours only the hours are shown. With 0 hours
        // only the minutes are shown, for example "45" + min.
        if (h > 0 && h < 24) {//h min
            if (min != 0) {//xx h xx min
                sleepTimeFormat = h + this.h +" "+ min + this.min;
            } else {//xx h
                sleepTimeFormat = h + this.h;
            }
        } else if (h >= 24) { //24 h
            sleepTimeFormat = h + this.h;
        } else if (h == 0) { //00:00
            sleepTimeFormat = min + this.min;
        }
        return sleepTimeFormat;
    }

    /**
     * 格式化正在睡眠中的时长
     */
    private String getParseTimer(int seconds) {
        // Takes seconds directly and also parses the third part as seconds. Unlike
        // getFormatSleepLong, it reads the suffix strings from resources on every call.
        String[] sleepTime = TimeUtils2.sec2HrMin(seconds);//单位：s
        int h = Integer.parseInt(sleepTime[0]);
        int min = Integer.parseInt(sleepTime[1]);
        int second = Integer.parseInt(sleepTime[2]);

        //根据h/min 组合字符串
        String sleepTimeFormat = "";
        // When hours are between 1 and 23, minutes are always shown, even when they are 0, so
        // hours 1 and minutes 0 give "1" + h + " 0" + min. From 24 hours on, the text stays at
        // "24" + h. Under an hour it shows minutes and seconds, for example "2" + min + " 5" +
        // seconds.
        if (h > 0 && h < 24) {//h min
            sleepTimeFormat = h + mContext.getResources().getString(R.string.h) +" "+ min + mContext.getResources().getString(R.string.min);
        } else if (h >= 24) { //24 h
            sleepTimeFormat = "24" + mContext.getResources().getString(R.string.h);
        } else if (h == 0) { //00:00
            sleepTimeFormat = min + mContext.getResources().getString(R.string.min) +" "+ second+ mContext.getResources().getString(R.string.seconds);
        }
        return sleepTimeFormat;
    }

    //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    //声明一次
    private String allergy;

    /**
     * 获取宝宝过敏原
     */
    private String getAllergyContent(BabyStatusEntity item) {
        // Returns the message of the first note whose type is 1, in list order. It returns null
        // when there is no such note or no list, and convert treats null as no tip.
        if (item.getNotedatas() != null && item.getNotedatas().size() > 0) {
            for (int i = 0; i < item.getNotedatas().size(); i++) {
                if (item.getNotedatas().get(i).getNoteType() == 1) {
                    return item.getNotedatas().get(i).getNoteMessage();
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 获取宝宝备注
     */
    private String getNoteContent(BabyStatusEntity item) {
        // Same search as getAllergyContent, but for the first note of type 3.
        if (item.getNotedatas() != null && item.getNotedatas().size() > 0) {
            for (int i = 0; i < item.getNotedatas().size(); i++) {
                if (item.getNotedatas().get(i).getNoteType() == 3) {
                    return item.getNotedatas().get(i).getNoteMessage();
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 设置snacks ImageConatiner
     */
    private void showSnackIcons(BabyStatusEntity item, FlexboxLayout container) {
        // The container is reused across rows, so it is cleared first; without this, icons from
        // earlier binds would pile up. A null list leaves the strip empty.
        container.removeAllViews();
        int maximum = 8;
        if (item.getFooddatas() != null) {
            // Shows at most eight icons: 11 records give 8 icons and 3 records give 3.
            if (item.getFooddatas().size() < maximum) {
                maximum = item.getFooddatas().size();
            }
            for (int i = 0; i < maximum; i++) {
                ImageView imageView = getImageView();
                imageView.setImageResource(R.drawable.icon_create_snacks);
                container.addView(imageView);
            }
        }
    }

    /**
     * 设置diaper ImageConatiner
     */
    private void showDiaperIcons(BabyStatusEntity item, FlexboxLayout container) {
        // Cleared for the same reuse reason as the snack strip. The first eight diaper records, in
        // list order, each get an icon chosen from the record's diaper info.
        container.removeAllViews();
        int maximum = 8;
        if (item.getDiaperDatas() != null) {
            if (item.getDiaperDatas().size() < maximum) {
                maximum = item.getDiaperDatas().size();
            }
            for (int i = 0; i < maximum; i++) {
                ImageView imageView = getImageView();
                imageView.setImageResource(getDiaperStateIcon(item.getDiaperDatas().get(i).getDiaperInfo()));
                container.addView(imageView);
            }
        }
    }

    /**
     * Builds a 16dp square icon. The 2dp value is applied as padding on every side, so the image
     * draws in the inner 12dp.
     */
    private ImageView getImageView() {
        ImageView imageView = new ImageView(mContext);
        int width = DensityUtil.dp2px(16);
        int margin = DensityUtil.dp2px(2);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, width);
        imageView.setLayoutParams(layoutParams);
        imageView.setPadding(margin, margin, margin, margin);
        return imageView;
    }

    /**
     * Compares the value, ignoring case, against the localized array entries and English words.
     * Index 3 or "Dry" gives gray, index 0 or "Wet" gives light yellow, index 2, "Sick" or
     * "Diarrhea" gives green, and index 1 and the remaining words give dark yellow. The checks run
     * in that order, so the first match wins. A null or unmatched value returns 0.
     */
    private int getDiaperStateIcon(String value) {
        if (mDiaperStateArray[3].equalsIgnoreCase(value) || "Dry".equalsIgnoreCase(value)) {
            return R.drawable.icon_diaper_gray;
        } else if (mDiaperStateArray[0].equalsIgnoreCase(value) || "Wet".equalsIgnoreCase(value)) {
            return R.drawable.icon_diaper_yellow_light;
        } else if (mDiaperStateArray[2].equalsIgnoreCase(value) || "Sick".equalsIgnoreCase(value) || "Diarrhea".equalsIgnoreCase(value)) {
            return R.drawable.icon_diaper_green;
        } else if (mDiaperStateArray[1].equalsIgnoreCase(value) || "Mixed".equalsIgnoreCase(value) || "Dirty".equalsIgnoreCase(value) || "B.M.".equalsIgnoreCase(value) || "Bowel Movement".equalsIgnoreCase(value)) {
            return R.drawable.icon_diaper_yellow_dark;
        }
        return 0;
    }
}
