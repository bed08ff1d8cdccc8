/*
 * Shows the babies of one room as a horizontal list in which a tap toggles each baby's selection.
 * initView reads the room id and a default-selection flag from the arguments, builds the list and
 * asks the presenter for the babies. The presenter answers through onBabyPickList. Selection lives
 * in each entity's changeableState, where 1 means selected. onItemClick flips it and notifies the
 * registered listener, and callers read the current choice with getBabys.
 */
package com.garretro.daycare.ui.health.fragment;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.entity.BabyEntity;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.garretro.daycare.ui.health.adapter.HealthBabyPickAdapter;
import com.garretro.daycare.ui.health.contract.HealthBabyPickContract;
import com.garretro.daycare.ui.health.listener.OnRequestedTempData;
import com.garretro.daycare.ui.health.presenter.HealthBabyPickPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HealthBabyPickFragment extends BaseFragment<HealthBabyPickPresenter, BabyEntity> implements OnRequestedTempData, HealthBabyPickContract, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;
    private List<BabyEntity> babyCheckStateEntityList;
    private HealthBabyPickAdapter healthBabyPickAdapter;
    private String roomId;

    /**
     * Passed to the presenter with the room id. It is false unless the arguments set
     * "defaultChecked".
     */
    private boolean defaultChecked = false;

    /**
     * Told after every toggle, so a host can re-read getBabys; may be null.
     */
    private OnEntryBabyPickChangeListener onEntryBabyPickChangeListener;

    public void setOnEntryBabyPickChangeListener(OnEntryBabyPickChangeListener onEntryBabyPickChangeListener) {
        this.onEntryBabyPickChangeListener = onEntryBabyPickChangeListener;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_baby_list;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            roomId = getArguments().getString("roomId");
            // Both values must be read before refreshData, which sends them to the presenter.
            defaultChecked = getArguments().getBoolean("defaultChecked", false);
        }

        initRecyclerView();

        //刷新宝贝列表
        refreshData();
    }

    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.layout_animation_fall_up);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutAnimation(controller);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        // Only when no bottom padding is set, adds 50px below the items and sets left and right
        // padding to 0. Turning off clipping lets the last item scroll into the padding.
        if (mRecyclerView.getPaddingBottom() == 0) {
            //RecyclerView底部留出50px内边距
            mRecyclerView.setPadding(0, mRecyclerView.getPaddingTop(), 0, 50);
            mRecyclerView.setClipToPadding(false);
        }

        // The adapter must exist before onBabyPickList runs, because that callback uses it without
        // a null check.
        if(healthBabyPickAdapter==null){
            healthBabyPickAdapter = new HealthBabyPickAdapter(mContext, babyCheckStateEntityList);
            healthBabyPickAdapter.bindToRecyclerView(mRecyclerView);
            healthBabyPickAdapter.setOnItemClickListener(this);
            healthBabyPickAdapter.setOnItemChildClickListener(this);
            healthBabyPickAdapter.setEnableLoadMore(false);
        }

        mRecyclerView.setAdapter(healthBabyPickAdapter);
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return true;
    }

    @Override
    public void showWaiting() {

    }

    @Override
    public void dismissWaiting() {

    }

    @Override
    public void showErrorTip(int code, String msg) {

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
    protected BaseRecyclerViewAdapter<BabyEntity> getRecyclerViewAdapter() {
        return null;
    }

    public void refreshData() {
        // Unlike the check-state list, this request carries no date.
        mPresenter.getRoomBabyData(roomId, defaultChecked);
    }

    @Override
    public void onBabyPickList(List<BabyEntity> babyPickList) {
        // Replaces all rows. Each entity's changeableState, as set by the presenter, decides which
        // babies show as selected.
        healthBabyPickAdapter.setNewData(babyPickList);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Toggles selection: 0 becomes 1, and any other value becomes 0, so a state of 2 also
        // becomes 0.
        if (healthBabyPickAdapter.getData().get(position).getChangeableState() == 0) {
            healthBabyPickAdapter.getData().get(position).setChangeableState(1);
        } else {
            healthBabyPickAdapter.getData().get(position).setChangeableState(0);
        }

        // Redraws only the tapped row, not the whole list.
        healthBabyPickAdapter.notifyItemChanged(position);

        if (onEntryBabyPickChangeListener != null) {
            // Passes null, so the listener only learns that something changed and must call
            // getBabys for the selection.
            onEntryBabyPickChangeListener.onEntryBabyPickChangeListener(null);
        }
    }

    /**
     * Returns a new list of the entities whose state is 1, in adapter order. For states [1, 0, 1],
     * it returns the first and third. It is empty when no baby is selected.
     */
    public List<BabyEntity> getBabys() {
        List<BabyEntity> list = new ArrayList<>();
        for (int i = 0; i < healthBabyPickAdapter.getData().size(); i++) {
            if (healthBabyPickAdapter.getData().get(i).getChangeableState() == 1) {
                list.add(healthBabyPickAdapter.getData().get(i));
            }
        }

        return list;
    }

    @Override
    public void onSavedBabyCheckAndTemperatureData(String babyId, boolean isSuccess) {

    }

}
