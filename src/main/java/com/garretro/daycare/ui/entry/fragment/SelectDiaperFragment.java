/*
 * Shows a wheel of diaper states loaded from the diaperState string array, each paired with an
 * icon chosen by matching its text against the array's own entries. The host can preset the
 * starting row by name through setInitPositionString before initView runs. minus and plus step the
 * wheel one row. On each selection the chosen row's text goes to IPickedResult.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.pick.entity.WheelViewItemEntity;
import com.garretro.daycare.ui.pick.listener.IPickedResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;

public class SelectDiaperFragment extends BaseFragment {

    @BindView(R.id.m_wheel_view_contact_2)
    WheelView<WheelViewItemEntity> mWheelView;

    private String mInitPositionString;

    public void setInitPositionString(String mInitPositionString) {
        this.mInitPositionString = mInitPositionString;
    }

    private IPickedResult iSelectedContent;

    public void setSelectedContent(IPickedResult iSelectedContent) {
        this.iSelectedContent = iSelectedContent;
    }

    private String[] mDiaperStateArray;
    private ArrayList<WheelViewItemEntity> mItemList = new ArrayList<>();

    /**
     * Steps back one row; at row 0 nothing changes.
     */
    public void minus() {
        int currentPosition = mWheelView.getSelectedItemPosition();

        int minusPosition = currentPosition - 1;

        if (minusPosition >= 0) {
            mWheelView.setSelectedItemPosition(mWheelView.getSelectedItemPosition() - 1);
        }
    }

    /**
     * Steps forward one row unless the last row is selected; for example, with four rows, position
     * 3 stays at 3.
     */
    public void plus() {
        int currentPosition = mWheelView.getSelectedItemPosition();

        int plusPosition = currentPosition + 1;

        if (plusPosition <= (mWheelView.getData().size() - 1)) {
            mWheelView.setSelectedItemPosition(mWheelView.getSelectedItemPosition() + 1);
        }
    }

    @Override
    protected void initView() {
        initData();


        mWheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<WheelViewItemEntity>() {
            @Override
            public void onItemSelected(WheelView<WheelViewItemEntity> wheelView, WheelViewItemEntity data, int position) {
                if (iSelectedContent != null) {
                    // The text is read by position from mItemList, the same list that was passed
                    // to setData.
                    iSelectedContent.onSelectedContent(mItemList.get(position).getContent());
                }
            }
        });

        // A null or empty preset name leaves the wheel on row 0.
        int initPositionIndex = 0;

        if (!TextUtils.isEmpty(mInitPositionString)) {
            initPositionIndex = getDiaperIndex(mInitPositionString);
        }

        mWheelView.setSelectedItemPosition(initPositionIndex);
    }

    private void initData() {
        // Cleared first so that running initView again does not add the rows twice.
        mItemList.clear();

        mDiaperStateArray = mContext.getResources().getStringArray(R.array.diaperState);

        for (int i = 0; i < mDiaperStateArray.length; i++) {
            WheelViewItemEntity entity = new WheelViewItemEntity();
            entity.setIconId(getDiaperStateIcon(mDiaperStateArray[i]));
            entity.setContent(mDiaperStateArray[i]);
            mItemList.add(entity);
        }

        mWheelView.setData(mItemList);
    }

    /**
     * Maps English state names to a row index, ignoring case, without reading the loaded array;
     * for example, "dirty" and "B.M." both give 1, and any unknown name gives 0.
     */
    private int getDiaperIndex(String diaper) {
        if ("Wet".equalsIgnoreCase(diaper)) {
            return 0;
        } else if ("Mixed".equalsIgnoreCase(diaper) || "Dirty".equalsIgnoreCase(diaper) || "B.M.".equalsIgnoreCase(diaper) || "Bowel Movement".equalsIgnoreCase(diaper)) {
            return 1;
        } else if ("Sick".equalsIgnoreCase(diaper) || "Diarrhea".equalsIgnoreCase(diaper)) {
            return 2;
        } else if ("Dry".equalsIgnoreCase(diaper)) {
            return 3;
        }
        return 0;
    }

    private int getDiaperPosition(String diaper) {
        if (mDiaperStateArray[2].equalsIgnoreCase(diaper)) {
            return 2;
        } else if (mDiaperStateArray[1].equalsIgnoreCase(diaper)) {
            return 1;
        } else if (mDiaperStateArray[3].equalsIgnoreCase(diaper)) {
            return 3;
        } else if (mDiaperStateArray[0].equalsIgnoreCase(diaper)) {
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Checks array entries 2, 1, 3 and 0 in that order and returns 0, meaning no icon, when none
     * matches; the array needs at least four entries or the indexing throws.
     */
    private int getDiaperStateIcon(String diaperState) {
        if (mDiaperStateArray[2].equalsIgnoreCase(diaperState)) {
            return R.drawable.icon_diaper_gray;
        } else if (mDiaperStateArray[1].equalsIgnoreCase(diaperState)) {
            return R.drawable.icon_diaper_yellow_light;
        } else if (mDiaperStateArray[3].equalsIgnoreCase(diaperState)) {
            return R.drawable.icon_diaper_green;
        } else if (mDiaperStateArray[0].equalsIgnoreCase(diaperState)) {
            return R.drawable.icon_diaper_yellow_dark;
        }
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_select_diaper;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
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
    protected boolean enableAdapterLoadMore() {
        return false;
    }
}
