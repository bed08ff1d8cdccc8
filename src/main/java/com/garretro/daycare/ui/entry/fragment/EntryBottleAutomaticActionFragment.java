/*
 * Displays a bottle entry's time and amount with its unit, plus a water or milk subtitle set by
 * the host. newInstance puts the item in the arguments, initConfig reads it, and initView shows
 * its feed volume and time, or only the current time when there is no item. Unlike the editable
 * fragment above, it installs no click handlers and no focus state.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.UnitConvertUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EntryBottleAutomaticActionFragment extends BaseFragment {

    /**
     * Milliseconds of the time last shown. It starts at 0, so the first setCurrentTimeMills call
     * is stored.
     */
    private long mCurrentTimestamp;
    private String mUnit;

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_fragment_entry_bottle_automatic_layout;
    }

    @Override
    protected void initPresenter() {

    }

    @BindView(R.id.fragment_current_time)
    SupportTextView mStartTimestamp;
    private final static String INIT_ITEM_DATA = "INIT_ITEM_DATA";
    private ActivityItemData mItemData = null;

    @Override
    public void initConfig() {
        super.initConfig();
        if (getArguments() != null && getArguments().containsKey(INIT_ITEM_DATA)) {
            mItemData = (ActivityItemData) getArguments().getSerializable(INIT_ITEM_DATA);
        }
    }

    @Override
    protected void initView() {
        // The unit must be resolved before setBottleContent below, because that method appends it.
        if (HawkUtils.isMetric()) {
            mUnit = mContext.getResources().getString(R.string.unit_ml);
        } else {
            mUnit = mContext.getResources().getString(R.string.unit_oz);
        }
        if (mItemData != null) {
            // Reads the feed volume whatever the note type is. With no item the amount title keeps
            // its layout text.
            setBottleContent(UnitConvertUtils.getVolWithoutUnit(mItemData.getFeedVol()));
            // Seconds times 1000L gives milliseconds as a long, for example 90 becomes 90000.
            setCurrentTimeMills(mItemData.getDataTime() * 1000L);
        } else {
            setCurrentTimeMills(System.currentTimeMillis());
        }
    }

    public void setCurrentTimeMills(long mills) {
        // Calls are ignored while the stored value is -1, which the 0 start value never is.
        if (mCurrentTimestamp == -1) return;
        this.mCurrentTimestamp = mills;
        if (mStartTimestamp != null) {
            String result = TimeUtils.millis2String(mCurrentTimestamp, new SimpleDateFormat(TimeUtils2.getYyyyMmDdHhMmByDevice(mContext), Locale.getDefault()));
            mStartTimestamp.setText(result);
        }
    }

    @BindView(R.id.fragment_timer_title)
    SupportTextView mFragmentTimerTitle;

    @BindView(R.id.fragment_timer_sub_title)
    SupportTextView mFragmentSubTitle;

    /**
     * 生成新实例
     */
    public static EntryBottleAutomaticActionFragment newInstance(ActivityItemData itemData) {
        EntryBottleAutomaticActionFragment fragment = new EntryBottleAutomaticActionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(INIT_ITEM_DATA, itemData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }

    private String bottleContent;

    public void setBottleContent(String bottleContent) {
        this.bottleContent = bottleContent;
        if (!TextUtils.isEmpty(bottleContent)) {
            // No truncation here: "4.5" shows as "4.5 " plus the unit whatever the unit system.
            // The title view must already be bound.
            mFragmentTimerTitle.setText(bottleContent + " " + mUnit);
        }
    }

    /**
     * Throws NullPointerException when no amount was ever set, for example when there is no item,
     * and NumberFormatException for non-numeric text.
     */
    public float getBottleContent() {
        return Float.parseFloat(bottleContent);
    }

    private int noteType = 17;

    public int getNoteType() {
        return noteType;
    }

    /**
     * Only 17 and 14 relabel the subtitle. initView does not reapply the stored value, so a call
     * made before binding changes only what getNoteType returns.
     */
    public void setNoteType(int noteType) {
        this.noteType = noteType;
        if (mFragmentSubTitle != null) {
            if (noteType == 17) {
                mFragmentSubTitle.setText(R.string.water);
            } else if (noteType == 14) {
                mFragmentSubTitle.setText(R.string.milk);
            }
        }
    }
}
