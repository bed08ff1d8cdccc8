/*
 * Shows today's health-check state for the babies of one room as a horizontal list, and opens a
 * check-in dialog to record a temperature for the baby a user picks. initView reads the room id,
 * builds the list and asks the presenter for today's data. The presenter answers through
 * onBabyHealthList, which swaps the adapter's rows. Tapping a row's temperature-add view fills one
 * reused CheckInDialog from that row's entity.
 */
package com.garretro.daycare.ui.health.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.utils.TimeUtils2;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.BabyCheckStateEntity;
import com.garretro.daycare.ui.health.adapter.HealthBabyListAdapter;
import com.garretro.daycare.ui.health.contract.HealthBabyListContract;
import com.garretro.daycare.ui.health.listener.OnRequestedTempData;
import com.garretro.daycare.ui.health.presenter.HealthBabyListPresenter;
import com.garretro.daycare.view.CheckInDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class HealthBabyCheckStateFragment extends BaseFragment<HealthBabyListPresenter, BabyCheckStateEntity> implements OnRequestedTempData, HealthBabyListContract, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;

    private List<BabyCheckStateEntity> babyCheckStateEntityList;
    private HealthBabyListAdapter healthListAdapter;
    /**
     * Room whose babies are requested; stays null if there are no arguments or no "roomId" key,
     * and is passed to the presenter as is.
     */
    private String roomId;

    /**
     * Built on first use and then kept, so every tap reuses the same dialog and its listeners.
     */
    private CheckInDialog checkInDialog;

    @Override
    protected void initPresenter() {
        // Registers this fragment as the presenter's view, so results come back through the
        // contract callbacks such as onBabyHealthList.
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
        }

        // The adapter must exist before refreshData, because onBabyHealthList drops results while
        // healthListAdapter is null.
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
        // Only when no bottom padding is set, adds 50px below the items; this also sets left and
        // right padding to 0. Turning off clipping lets the items scroll through the padded area.
        if (mRecyclerView.getPaddingBottom() == 0) {
            //RecyclerView底部留出50px内边距
            mRecyclerView.setPadding(0, mRecyclerView.getPaddingTop(), 0, 50);
            mRecyclerView.setClipToPadding(false);
        }

        if(healthListAdapter==null){
            // The rows are filled later by setNewData in onBabyHealthList.
            healthListAdapter = new HealthBabyListAdapter(mContext, babyCheckStateEntityList);
            healthListAdapter.bindToRecyclerView(mRecyclerView);
            healthListAdapter.setOnItemClickListener(this);
            healthListAdapter.setOnItemChildClickListener(this);
            healthListAdapter.setEnableLoadMore(false);
        }

        mRecyclerView.setAdapter(healthListAdapter);
    }

    public HealthBabyListAdapter getHealthListAdapter() {
        return healthListAdapter;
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

    /**
     * These hooks return null because the list and adapter are wired up directly in
     * initRecyclerView.
     */
    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }

    @Override
    protected BaseRecyclerViewAdapter<BabyCheckStateEntity> getRecyclerViewAdapter() {
        return null;
    }

    public void refreshData() {
        // Each request is for the current day only, using the date string from TimeUtils2.
        String today = TimeUtils2.getTodayString();
        // With no presenter, nothing is requested and the list keeps its current rows.
        if (mPresenter != null)
            mPresenter.getRoomBabyHealthData(roomId, today);
    }

    @Override
    public void onBabyHealthList(List<BabyCheckStateEntity> babyHealthList) {
        if (healthListAdapter != null) {
            healthListAdapter.setNewData(babyHealthList);
        }
    }

    @Override
    public void onSavedBabyCheckAndTemperatureData(String babyId, boolean isSuccess) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // Only the temperature-add view opens the dialog; any other child click does nothing after
        // the superclass call.
        switch (view.getId()) {
            case R.id.item_temp_add:
                // Reads id, name and image from the tapped row. Passing false for isEdit opens the
                // dialog to add a new entry.
                showCheckInDialog(healthListAdapter.getData().get(position).getBabyid(), healthListAdapter.getData().get(position).getBabyName(), healthListAdapter.getData().get(position).getImage(), false);
                break;
        }
    }

    private void showCheckInDialog(String babyId, String babyName, String babyCover, boolean isEdit) {
        if (checkInDialog == null) {
            checkInDialog = new CheckInDialog(mContext);
            checkInDialog.setOnRequestedTempData(this);
            checkInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }

        // A dialog that is still open is closed first, so it is set up again for the newly tapped
        // baby.
        if (checkInDialog.isShowing()) {
            checkInDialog.dismiss();
        }

        checkInDialog.setBabyId(babyId);
        checkInDialog.setBabyCover(babyCover);
        checkInDialog.setBabyName(babyName, isEdit);
        checkInDialog.setCancelable(true);
        // The back key closes the dialog, but a touch outside it does not.
        checkInDialog.setCanceledOnTouchOutside(false);
        checkInDialog.show();

    }

}
