/*
 * Wheel picker for a potty record with two linked wheels: the left one picks a type, and the right
 * one picks a state from a list that depends on that type. initView loads three string arrays from
 * resources, attaches both wheels' selection listeners, applies the initial type and state passed
 * in through the setters, and reports results through IPottyPickListener. Types are reported as
 * numbers and states as English strings. callback is the one place that turns a right-wheel
 * position into a state string, and it reads the left wheel's current position to choose the
 * mapping. The setters must be called before initView runs, because the initial values are applied
 * only there.
 */
package com.garretro.daycare.ui.pick;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.pick.listener.IPottyPickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PickPottyFragment extends BaseFragment {

    @BindView(R.id.wheel_view_1)
    WheelView<String> mWheelRight;
    @BindView(R.id.wheel_view_2)
    WheelView<String> mWheelLeft;
    /**
     * States shown on the right wheel while the left wheel is at position 1. callback reports
     * positions 0 to 2 as Normal, Looser and Watery.
     */
    private List<String> mRightList;
    /**
     * States shown on the right wheel while the left wheel is at position 0. callback reports
     * positions 0 to 3 as Wet, Bowel Movement, Diarrhea and Dry.
     */
    private List<String> mDiaperList;
    private List<String> mLeftList;
    private IPottyPickListener iPottyPickListener;
    /**
     * Label of the state to preselect. initPosition matches it case-insensitively against a
     * Chinese or an English label. When it is null or empty, callback(0) is emitted instead.
     */
    private String mDefaultInitPositionString;
    /**
     * Initial type. 10 selects left position 0 and 18 selects left position 1. Any other value is
     * passed unchanged to onPottyTypePicked.
     */
    private int mDefaultInitNoteType = 10;

    public void setPottyPickListener(IPottyPickListener iPottyPickListener) {
        this.iPottyPickListener = iPottyPickListener;
    }

    public void setInitPositionString(String mDiaperState) {
        this.mDefaultInitPositionString = mDiaperState;
    }

    public void setInitNoteType(int defaultInitNoteType) {
        this.mDefaultInitNoteType = defaultInitNoteType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_action_select_potty;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        // This screen has no list, so the base class gets null for the list, the refresh layout
        // and the adapter.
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

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        //数据准备
        mRightList = new ArrayList<>();
        mDiaperList = new ArrayList<>();
        mLeftList = new ArrayList<>();
        // Each list is copied from a string array resource. The right wheel starts on mRightList,
        // and either the left listener or initPosition swaps it to mDiaperList for the diaper
        // type.
        mLeftList.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.potty_type)));//左边数据
        mRightList.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.potty_state)));//右边数据
        mDiaperList.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.diaperState)));//另一环境的右边数据
        //左边滚轮数据
        mWheelLeft.setData(mLeftList);
        //右边滚轮数据
        mWheelRight.setData(mRightList);
        //选中监听
        mWheelLeft.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(WheelView<String> wv, String data, int position) {

                if (iPottyPickListener != null) {
                    // The type is read from the wheel's own selected position, not from the
                    // position argument: 0 reports 10 and anything else reports 18.
                    if (PickPottyFragment.this.mWheelLeft.getSelectedItemPosition() == 0) {
                        iPottyPickListener.onPottyTypePicked(10);
                    } else {
                        iPottyPickListener.onPottyTypePicked(18);
                    }
                }

                // The right wheel's data is replaced to match the new type, and then its position
                // after setData is reported again, so a type change always re-emits a state. For
                // example, if the left wheel moves to 1 and the right wheel holds 2, Watery is
                // reported.
                if (position == 0) {
                    //尿布

                    PickPottyFragment.this.mWheelRight.setData(mDiaperList);
                    callback(PickPottyFragment.this.mWheelRight.getSelectedItemPosition());
                } else {
                    //便便

                    PickPottyFragment.this.mWheelRight.setData(mRightList);
                    callback(PickPottyFragment.this.mWheelRight.getSelectedItemPosition());
                }
            }
        });

        // A change on the right wheel reports only a state. The type stays as it was last
        // reported.
        mWheelRight.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(WheelView<String> wv, String data, int position) {

                callback(position);

            }
        });

        //优先类型
        if (mDefaultInitNoteType == 10) {
            mWheelLeft.setSelectedItemPosition(0);//默认选择第一个-尿布
        } else if (mDefaultInitNoteType == 18) {
            mWheelLeft.setSelectedItemPosition(1);//默认选择第二个-释放
        } else {
            // For a type other than 10 or 18, the left wheel keeps its current position and the
            // raw value is reported as the type.
            if (iPottyPickListener != null)
                iPottyPickListener.onPottyTypePicked(mDefaultInitNoteType);
        }

        //默认选择
        if (!TextUtils.isEmpty(mDefaultInitPositionString)) {
            // When a label is preset, initPosition moves the right wheel but emits no state
            // itself. Only the empty-label branch calls callback directly.
            initPosition();
        } else {
            //默认选中第一个，手动回调结果
            callback(0);
        }

    }

    /**
     * Loads the right-wheel list that matches the initial type, then selects the index of the
     * preset label. For example, type 10 with "Dirty" loads mDiaperList and selects 1, which
     * callback reports as Bowel Movement.
     */
    private void initPosition() {
        // For a type other than 10 or 18, the right wheel keeps its current list.
        if (mDefaultInitNoteType == 10) {
            mWheelRight.setData(mDiaperList);
        } else if (mDefaultInitNoteType == 18) {
            mWheelRight.setData(mRightList);
        }

        // The first three groups follow callback's mRightList mapping and the last four follow its
        // mDiaperList mapping. A label that matches no group leaves the selection unchanged.
        if ("正常".equalsIgnoreCase(mDefaultInitPositionString)
                || "Normal".equalsIgnoreCase(mDefaultInitPositionString)) {
            mWheelRight.setSelectedItemPosition(0, false);
        } else if ("稀便".equalsIgnoreCase(mDefaultInitPositionString)
                || "Looser".equalsIgnoreCase(mDefaultInitPositionString)) {
            mWheelRight.setSelectedItemPosition(1, false);
        } else if ("水状便便".equalsIgnoreCase(mDefaultInitPositionString)
                || "Watery".equalsIgnoreCase(mDefaultInitPositionString)) {
            mWheelRight.setSelectedItemPosition(2, false);
        } else if (mDefaultInitPositionString.equalsIgnoreCase("嘘嘘")
                || mDefaultInitPositionString.equalsIgnoreCase("Wet")) {
            mWheelRight.setSelectedItemPosition(0, false);
        } else if (mDefaultInitPositionString.equalsIgnoreCase("便便")
                || mDefaultInitPositionString.equalsIgnoreCase("Bowel Movement")
                || mDefaultInitPositionString.equalsIgnoreCase("Dirty")
                || mDefaultInitPositionString.equalsIgnoreCase("B.M.")) {
            mWheelRight.setSelectedItemPosition(1, false);
        } else if (mDefaultInitPositionString.equalsIgnoreCase("拉肚子")
                || mDefaultInitPositionString.equalsIgnoreCase("Sick")
                || mDefaultInitPositionString.equalsIgnoreCase("Diarrhea")) {
            mWheelRight.setSelectedItemPosition(2, false);
        } else if (mDefaultInitPositionString.equalsIgnoreCase("干爽")
                || mDefaultInitPositionString.equalsIgnoreCase("Dry")) {
            mWheelRight.setSelectedItemPosition(3, false);
        }

    }

    /**
     * Maps a right-wheel position to a state string according to the left wheel's position. For
     * example, position 1 gives Bowel Movement when the left wheel is at 0 and Looser when it is
     * at 1. A position outside the mapped range, or a left position other than 0 or 1, reports
     * nothing.
     */
    private void callback(int position) {
        if (mWheelLeft.getSelectedItemPosition() == 0) {//尿布
            if (position == 0) {
                iPottyPickListener.onPottyStatePicked("Wet");//尿尿
            } else if (position == 1) {
                iPottyPickListener.onPottyStatePicked("Bowel Movement");//便便
            } else if (position == 2) {
                iPottyPickListener.onPottyStatePicked("Diarrhea");//拉肚子
            } else if (position == 3) {
                iPottyPickListener.onPottyStatePicked("Dry");//干爽
            }
        } else if (mWheelLeft.getSelectedItemPosition() == 1) {//释放
            if (position == 0) {
                iPottyPickListener.onPottyStatePicked("Normal");
            } else if (position == 1) {
                iPottyPickListener.onPottyStatePicked("Looser");
            } else if (position == 2) {
                iPottyPickListener.onPottyStatePicked("Watery");
            }
        }
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        // The list base class gets no paging here, and lazyLoad has nothing to load.
        return false;
    }

    @Override
    protected void lazyLoad() {

    }
}
