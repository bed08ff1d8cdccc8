/*
 * Shows the same two-wheel snack picker for an infant, but the right wheel lists the foods stored
 * in the local LitePal database for one baby instead of a fixed list. initView fills the left
 * wheel from a string-array resource, wires both wheels to snackPickListener and loads the foods
 * through getBabyFoodData. Each wheel change and each add-view click pass the displayed labels,
 * not English keys. Defaults given to setDefaultSelectedContent are matched against those
 * displayed labels and applied 200 ms later.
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
import com.garretro.daycare.result.BabyFood;
import com.garretro.daycare.ui.pick.listener.ISnackPickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;

public class SelectSnacksInfantFragment extends BaseFragment {

    @BindView(R.id.wheelview_snacks_left)
    WheelView<String> wheelviewSnacksLeft;
    @BindView(R.id.wheelview_snacks_right)
    WheelView<String> wheelviewSnacksRight;
    @BindView(R.id.wheelview_snacks_add)
    ImageView wheelviewSnacksAdd;

    private List<String> mDataList1 = new ArrayList<>();
    private List<String> mDataList2 = new ArrayList<>();

    private String mDefaultSelectedEatInfo;//默认选中的
    private String mDefaultSelectedSnackName;//默认选中的

    /**
     * Receives each wheel change through onUpdateSnack and the final pair through onPickSnack.
     */
    private ISnackPickListener snackPickListener;
    /**
     * Read each time the foods are loaded, so it must be set before initView or
     * updateRightWheelViewData.
     */
    private String babyId;

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_action_select_snacks_for_infant;
    }

    @Override
    protected void initPresenter() {
        //无
    }

    @Override
    protected void lazyLoad() {

    }

    public void setDefaultSelectedContent(String defaultSelectedEatInfo, String defaultSelectedSnackName) {
        this.mDefaultSelectedEatInfo = defaultSelectedEatInfo;
        this.mDefaultSelectedSnackName = defaultSelectedSnackName;
    }

    public void setSnackPickListener(ISnackPickListener snackPickListener) {
        this.snackPickListener = snackPickListener;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    @Override
    protected void initView() {
        // Both lists are cleared so that a second initView rebuilds them instead of appending to
        // them.
        mDataList1.clear();
        mDataList2.clear();

        wheelviewSnacksAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackData();
            }
        });

        mDataList1.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.selectSnacksState)));
        // 0 marks the left wheel; the value sent is the displayed label at that position, read
        // from mDataList1.
        wheelviewSnacksLeft.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(WheelView<String> wheelView, String data, int position) {
                if (snackPickListener != null) {
                    snackPickListener.onUpdateSnack(0, mDataList1.get(position));
                }
            }
        });
        wheelviewSnacksLeft.setData(mDataList1);
        wheelviewSnacksLeft.setSelectedItemPosition(0);

        // 1 marks the right wheel; mDataList2 is read when the event arrives, so the value
        // reflects the latest reload.
        wheelviewSnacksRight.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(WheelView<String> wheelView, String data, int position) {
                if (snackPickListener != null) {
                    snackPickListener.onUpdateSnack(1, mDataList2.get(position));
                }
            }
        });

        // true applies the stored defaults once the foods are loaded.
        getBabyFoodData(true);
    }

    /**
     * Reloads the foods for the current babyId and returns the right wheel to position 0 without
     * applying the defaults again.
     */
    public void updateRightWheelViewData() {
        getBabyFoodData(false);
    }

    /**
     * Rebuilds mDataList2 from the BabyFood rows whose babyid equals babyId, in the order the
     * query returns them.
     */
    private void getBabyFoodData(boolean needSelected) {
        mDataList2.clear();

        List<BabyFood> babyFoodList = LitePal.where("babyid = ?", babyId).find(BabyFood.class);

        if (babyFoodList != null && !babyFoodList.isEmpty()) {
            String[] array = new String[babyFoodList.size()];
            for (int i = 0; i < babyFoodList.size(); i++) {
                BabyFood babyFood = babyFoodList.get(i);
                // Known food keys are matched ignoring case and shown through their string
                // resources; "Homemade" and "Homemade Food" share one label, and any other key is
                // shown as stored, so "Rice" stays "Rice".
                if ("Cereal".equalsIgnoreCase(babyFood.getFood())) {
                    array[i] = mContext.getResources().getString(R.string.snack_cereal);
                } else if ("Fish".equalsIgnoreCase(babyFood.getFood())) {
                    array[i] = mContext.getResources().getString(R.string.snack_fish);
                } else if ("Fruit".equalsIgnoreCase(babyFood.getFood())) {
                    array[i] = mContext.getResources().getString(R.string.snack_fruit);
                } else if ("Homemade Food".equalsIgnoreCase(babyFood.getFood()) || "Homemade".equalsIgnoreCase(babyFood.getFood())) {
                    array[i] = mContext.getResources().getString(R.string.snack_homemade_food);
                } else if ("Prepackaged".equalsIgnoreCase(babyFood.getFood())) {
                    array[i] = mContext.getResources().getString(R.string.snack_prepackaged);
                } else if ("Puree".equalsIgnoreCase(babyFood.getFood())) {
                    array[i] = mContext.getResources().getString(R.string.snack_puree);
                } else if ("Vegetables".equalsIgnoreCase(babyFood.getFood())) {
                    array[i] = mContext.getResources().getString(R.string.snack_vegetable);
                } else if ("Yogurt".equalsIgnoreCase(babyFood.getFood())) {
                    array[i] = mContext.getResources().getString(R.string.snack_yogurt);
                } else {
                    array[i] = babyFood.getFood();
                }
            }
            mDataList2.addAll(Arrays.asList(array));
        }
        // With no rows, the wheel gets an empty list.
        wheelviewSnacksRight.setData(mDataList2);
        wheelviewSnacksRight.setSelectedItemPosition(0);

        // Defaults are applied here even when empty: an empty eat-info or snack name maps to
        // position 0, and an unmatched one also ends at 0.
        if (needSelected) {
            int p1 = getPositionByEatInfo(mDefaultSelectedEatInfo);
            // The snack default is compared with the displayed labels, so a stored key such as
            // "Fish" matches only if it equals the label shown for it.
            int p2 = getPositionBySnacksState(mDefaultSelectedSnackName);

            // Positions are computed now against the freshly loaded list and applied 200 ms later
            // on the UI thread.
            wheelviewSnacksAdd.postDelayed(new Runnable() {//延时执行
                @Override
                public void run() {
                    wheelviewSnacksLeft.setSelectedItemPosition(p1 == -1 ? 0 : p1);
                    wheelviewSnacksRight.setSelectedItemPosition(p2 == -1 ? 0 : p2);
                }
            }, 200);
        } else {
            wheelviewSnacksRight.setSelectedItemPosition(0);
        }
    }

    /**
     * Applies the defaults again against the current lists; call it after
     * setDefaultSelectedContent once the views are bound. Both defaults must be non-empty or
     * nothing changes.
     */
    public void refreshPosition() {
        //处理默认选中的
        if (!TextUtils.isEmpty(mDefaultSelectedEatInfo) && !TextUtils.isEmpty(mDefaultSelectedSnackName)) {
            int p1 = getPositionByEatInfo(mDefaultSelectedEatInfo);
            int p2 = getPositionBySnacksState(mDefaultSelectedSnackName);

            wheelviewSnacksAdd.postDelayed(new Runnable() {//延时执行
                @Override
                public void run() {
                    wheelviewSnacksLeft.setSelectedItemPosition(p1 == -1 ? 0 : p1, true);
                    wheelviewSnacksRight.setSelectedItemPosition(p2 == -1 ? 0 : p2, true);
                }
            }, 200);
        }
    }

    public void callbackData() {
        String snackEatInfo = "";
        String snackName = "";
        // A position of -1 or an empty list leaves the value as an empty string; for example, a
        // baby with no stored foods yields an empty snack name.
        if (mDataList1 != null && !mDataList1.isEmpty() && wheelviewSnacksLeft.getSelectedItemPosition() != -1) {
            snackEatInfo = mDataList1.get(wheelviewSnacksLeft.getSelectedItemPosition());
        }
        if (mDataList2 != null && !mDataList2.isEmpty() && wheelviewSnacksRight.getSelectedItemPosition() != -1) {
            snackName = mDataList2.get(wheelviewSnacksRight.getSelectedItemPosition());
        }
        // snackPickListener must be set before the add view is clicked, because it is invoked
        // directly here.
        snackPickListener.onPickSnack(snackEatInfo, snackName);
    }

    /**
     * Compares against the displayed right-wheel labels, ignoring case, and returns the first
     * match; empty input gives 0 and no match gives -1.
     */
    private int getPositionBySnacksState(String selectSnackState) {
        if (TextUtils.isEmpty(selectSnackState)) {
            return 0;
        }

        for (int i = 0; i < mDataList2.size(); i++) {
            if (selectSnackState.equalsIgnoreCase(mDataList2.get(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Maps English, Chinese or short labels to left-wheel indexes 0-4; for example, "一半" gives 2
     * and "Refused to eat" gives 4. Empty input gives 0 and anything else gives -1.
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

    /**
     * No list or refresh layout is used, so the base class gets null and load-more stays off.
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
