/*
 * Shows a two-wheel picker for a snack entry: the left wheel lists how much was eaten and the
 * right wheel the kind of snack, both filled from string-array resources. initView loads the
 * wheels, builds fixed English tables whose indexes line up with the wheel positions, and wires
 * the listeners. Each wheel change goes to iActionSelectWhich as an English value, and a click on
 * the add view sends both English values to onSnackPickedListener through callbackData. Default
 * labels, English or Chinese, given to setDefaultSelectedContent are turned into positions and
 * applied 200 ms later by refreshPosition.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.pick.listener.IActionSelectWhich;
import com.garretro.daycare.ui.pick.listener.OnSnackPickedListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 点心种类&进食情况
 */
public class SelectSnacksFragment extends BaseFragment {

    @BindView(R.id.wheelview_snacks_left)
    WheelView<String> wheelviewSnacksLeft;
    @BindView(R.id.wheelview_snacks_right)
    WheelView<String> wheelviewSnacksRight;
    @BindView(R.id.wheelview_snacks_add)
    ImageView wheelviewSnacksAdd;

    /**
     * Display labels for the left and right wheels; their order must match mEatInfoArray and
     * mSnackNameArray, because a wheel position is used directly as an index into those arrays.
     */
    private List<String> mDataList1 = new ArrayList<>();
    private List<String> mDataList2 = new ArrayList<>();

    private String[] mEatInfoArray;//就餐情况数组（英文）
    private String[] mSnackNameArray;//就餐种类数组（英文）
    /**
     * Chinese names in the same order as mSnackNameArray, used only to map a Chinese default label
     * to a position.
     */
    private String[] mSnackNameCnArray;//就餐种类数组（中文）

    private String mDefaultSelectedEatInfo;//默认选中的
    private String mDefaultSelectedSnackName;//默认选中的

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_action_select_snacks;
    }

    @Override
    protected void initPresenter() {
        //无
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * When true, initView moves both wheels to position 0 after setting their data; it must be set
     * before initView runs to have any effect.
     */
    private boolean isCallBackWhenFirstInit = true;//第一次初始化成功后是否返回数据

    public void setCallBackWhenFirstInit(boolean isCallBackWhenFirstInit) {
        this.isCallBackWhenFirstInit = isCallBackWhenFirstInit;
    }

    /**
     * Stores the labels to preselect; they take effect on the next refreshPosition, which initView
     * calls, and both must be non-empty or no preselection happens.
     */
    public void setDefaultSelectedContent(String defaultSelectedEatInfo, String defaultSelectedSnackName) {
        this.mDefaultSelectedEatInfo = defaultSelectedEatInfo;
        this.mDefaultSelectedSnackName = defaultSelectedSnackName;
    }

    @Override
    protected void initView() {
        mDataList1.clear();
        // Clearing first keeps the wheels from doubling their items if initView runs again.
        mDataList1.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.selectSnacksState)));

        mDataList2.clear();
        mDataList2.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.selectSnacks)));

        //英文
        mEatInfoArray = new String[5];
        // Indexes 0-4 match the left wheel positions and the values getPositionByEatInfo returns.
        mEatInfoArray[0] = "All";
        mEatInfoArray[1] = "Most of it";
        mEatInfoArray[2] = "About half";
        mEatInfoArray[3] = "Some";
        mEatInfoArray[4] = "Refused to eat";
        //英文
        mSnackNameArray = new String[7];
        // Index i names the same snack as mSnackNameCnArray[i] and right-wheel position i.
        mSnackNameArray[0] = "Fruit";
        mSnackNameArray[1] = "Meat";
        mSnackNameArray[2] = "Vegetables";
        mSnackNameArray[3] = "Staple food";
        mSnackNameArray[4] = "Soup";
        mSnackNameArray[5] = "Snack";
        mSnackNameArray[6] = "Yogurt";
        //中文
        mSnackNameCnArray = new String[7];
        mSnackNameCnArray[0] = "水果";
        mSnackNameCnArray[1] = "肉菜";
        mSnackNameCnArray[2] = "素菜";
        mSnackNameCnArray[3] = "主食";
        mSnackNameCnArray[4] = "汤";
        mSnackNameCnArray[5] = "零食";
        mSnackNameCnArray[6] = "酸奶";


        wheelviewSnacksAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackData();
            }
        });

        // Listeners are attached before setData, so any selection the wheels report during setup
        // already reaches iActionSelectWhich; 0 marks the left wheel, and the value sent is the
        // English label at that position, not the displayed text.
        wheelviewSnacksLeft.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(WheelView<String> wheelView, String data, int position) {
                if (iActionSelectWhich != null) {
                    iActionSelectWhich.onSelectedWhich(0, mEatInfoArray[position]);
                }
            }
        });

        // 1 marks the right wheel; for example, position 6 sends "Yogurt".
        wheelviewSnacksRight.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(WheelView<String> wheelView, String data, int position) {
                if (iActionSelectWhich != null) {
                    iActionSelectWhich.onSelectedWhich(1, mSnackNameArray[position]);
                }
            }
        });

        wheelviewSnacksLeft.setData(mDataList1);//静态数据
        wheelviewSnacksRight.setData(mDataList2);//静态数据

        if (isCallBackWhenFirstInit) {
            wheelviewSnacksLeft.setSelectedItemPosition(0);
            wheelviewSnacksRight.setSelectedItemPosition(0);
        }

        // Runs after setData so that the delayed selection lands on filled wheels; it does nothing
        // unless both defaults are set.
        refreshPosition();
    }

    /**
     * 刷新wheelview的position
     */
    public void refreshPosition() {
        //处理默认选中的
        if (!TextUtils.isEmpty(mDefaultSelectedEatInfo) && !TextUtils.isEmpty(mDefaultSelectedSnackName)) {
            // Needs initView to have run, since the lookup reads mSnackNameArray and the delayed
            // task uses the bound views; -1, meaning no match, falls back to position 0.
            int p1 = getPositionByEatInfo(mDefaultSelectedEatInfo);
            int p2 = getPositionBySnacksType(mDefaultSelectedSnackName);

            // p1 and p2 are captured now, and the wheels are moved 200 ms later on the UI thread
            // through the add view's queue.
            wheelviewSnacksAdd.postDelayed(new Runnable() {//延时执行
                @Override
                public void run() {
                    wheelviewSnacksLeft.setSelectedItemPosition(p1 == -1 ? 0 : p1, false);
                    wheelviewSnacksRight.setSelectedItemPosition(p2 == -1 ? 0 : p2, false);
                }
            }, 200);
        }

    }

    /**
     * Tries the English names first, then the Chinese ones, ignoring case; for example, "yogurt"
     * gives 6 and "汤" gives 4. Empty input gives 0, and no match gives -1.
     */
    private int getPositionBySnacksType(String selectSnackName) {
        if (TextUtils.isEmpty(selectSnackName)) {
            return 0;
        }

        for (int i = 0; i < mSnackNameArray.length; i++) {
            if (selectSnackName.equalsIgnoreCase(mSnackNameArray[i])) {
                return i;
            }
        }

        for (int i = 0; i < mSnackNameCnArray.length; i++) {
            if (selectSnackName.equalsIgnoreCase(mSnackNameCnArray[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Maps an English label, its Chinese form or a short alias to a left-wheel index; for example,
     * "HALF" gives 2 and "most" gives 1. Empty input gives 0 and anything else gives -1, which
     * refreshPosition turns into 0.
     */
    private int getPositionByEatInfo(String selectEatInfo) {
        if (TextUtils.isEmpty(selectEatInfo)) {
            return 0;
        }

        if (selectEatInfo.equalsIgnoreCase("All")
                || selectEatInfo.equalsIgnoreCase("全部")) {
            return 0;
        } else if (selectEatInfo.equalsIgnoreCase("Most of it")
                || selectEatInfo.equalsIgnoreCase("大部分")
                || selectEatInfo.equalsIgnoreCase("most")) {
            return 1;
        } else if (selectEatInfo.equalsIgnoreCase("About half")
                || selectEatInfo.equalsIgnoreCase("一半")
                || selectEatInfo.equalsIgnoreCase("half")) {
            return 2;
        } else if (selectEatInfo.equalsIgnoreCase("Some")
                || selectEatInfo.equalsIgnoreCase("少量")) {
            return 3;
        } else if (selectEatInfo.equalsIgnoreCase("Refused to eat")
                || selectEatInfo.equalsIgnoreCase("不爱吃")) {
            return 4;
        }

        return -1;
    }

    public void callbackData() {
        String eatInfo = "";
        String snackName = "";

        // Returns without a callback when initView has not yet filled the arrays or the views are
        // unbound.
        if (mEatInfoArray == null
                || mSnackNameArray == null
                || wheelviewSnacksLeft == null
                || wheelviewSnacksRight == null) {
            return;
        }

        //当前选中就餐情况（英文）
        eatInfo = mEatInfoArray[wheelviewSnacksLeft.getSelectedItemPosition()];
        //当前选中就餐种类（英文）
        snackName = mSnackNameArray[wheelviewSnacksRight.getSelectedItemPosition()];

        // Sends English values whatever language the wheels display; for example, left position 3
        // and right position 4 send ("Some", "Soup").
        if (onSnackPickedListener != null) {
            onSnackPickedListener.onSnackPickedData(eatInfo, snackName);
        }
    }

    /**
     * 点心就餐种类&情况数据选中监听
     */
    private OnSnackPickedListener onSnackPickedListener;

    public void setSelectMultipleContentListener(OnSnackPickedListener onSnackPickedListener) {
        this.onSnackPickedListener = onSnackPickedListener;
    }

    /**
     * 左右滚轮选中的监听
     */
    private IActionSelectWhich iActionSelectWhich;

    public void setActionSelectWhichListener(IActionSelectWhich iActionSelectWhich) {
        this.iActionSelectWhich = iActionSelectWhich;
    }

    /**
     * No list, adapter or refresh layout is used, so the base class gets null and load-more stays
     * off.
     */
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
