/*
 * Shows one room's baby health records for one day in a pull-to-refresh list. Room and date come
 * from the fragment arguments, and every load goes through the presenter's getRoomBabyHealthData;
 * results come back in onGetRoomBabyHealthList, which replaces the adapter data. An item's add
 * control opens a reused check-in dialog, and the host pushes temperature and connection status
 * into it while it is showing. A save, or a delete confirmed in a bottom sheet, makes the
 * presenter reply through a callback that reloads the list. A wave animation runs while the
 * refresh header is pulled down.
 */
package com.garretro.daycare.ui.health.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.widget.WaveView;
import com.garretro.daycare.R;
import com.garretro.daycare.result.RoomBabyHealthChildResult;
import com.garretro.daycare.ui.health.adapter.HealthListAdapter;
import com.garretro.daycare.ui.health.contract.HealthListContract;
import com.garretro.daycare.ui.health.listener.OnHealthTempDeleteListener;
import com.garretro.daycare.ui.health.listener.OnRequestedTempData;
import com.garretro.daycare.ui.health.presenter.HealthListPresenter;
import com.garretro.daycare.utils.TipBottomSheetDialogUtils;
import com.garretro.daycare.view.CheckInDialog;
import com.garretro.daycare.view.TipBottomSheetDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.List;

public class HealthListFragment extends BaseFragment<HealthListPresenter, RoomBabyHealthChildResult>
        implements OnRequestedTempData, HealthListContract, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.m_swipe_refresh_layout)
    SmartRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.m_wave_view)
    WaveView mWaveView;
    private HealthListAdapter healthListAdapter;
    private List<RoomBabyHealthChildResult> babyHealthEntityList;
    /**
     * Query keys for every load, read from the "roomId" and "ymdDate" arguments and changed only
     * by setNewSelectedData and reInitData.
     */
    private String ymdDate, roomId;
    /**
     * Created on first use in showCheckInDialog and reused afterwards, so the setters below do
     * nothing before the first item tap.
     */
    private CheckInDialog checkInDialog;

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_list;
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return true;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this);
    }

    /**
     * Marks that the wave has started for the current pull, so start is called once per pull and
     * not on every header move.
     */
    private boolean isPlayed = false;

    @Override
    protected void initView() {
        if (getArguments() != null) {
            roomId = getArguments().getString("roomId");
            ymdDate = getArguments().getString("ymdDate");
        }
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadTodayData();
            }
        });
        mSwipeRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // Any positive offset starts the wave once; when the header returns to offset 0
                // the wave stops and the flag resets for the next pull.
                if (offset > 0 && isPlayed == false) {
                    isPlayed = true;
                    mWaveView.start();
                } else if (offset == 0) {
                    isPlayed = false;
                    mWaveView.stop();
                }
            }
        });
        initRecyclerView();
        loadTodayData();
    }

    public void setNewSelectedData(String ymdDate) {
        // Reloads only when the date differs, ignoring case, so picking the current date again
        // sends no request. The argument must not be null, because the comparison is called on it.
        if (ymdDate.equalsIgnoreCase(this.ymdDate) == false) {
            this.ymdDate = ymdDate;
            loadTodayData();
        }
    }

    public void setTemperatureData(float temperature) {
        if (checkInDialog != null && checkInDialog.isShowing()) {
            checkInDialog.setBabyTemp(temperature);
        }
    }

    /**
     * Status 2 shows the "connected" text; any other value, such as 0 or 1, shows "searching".
     */
    public void setCheckInDialogBleStatus(int status) {
        if (checkInDialog != null && checkInDialog.isShowing()) {
            checkInDialog.setCheckInBleStatus(status == 2 ? mContext.getResources().getString(R.string.connected) : mContext.getResources().getString(R.string.searching));
        }
    }

    /**
     * Rereads both keys from the arguments, replacing any date set by setNewSelectedData, and then
     * reloads.
     */
    public void reInitData() {
        if (getArguments() != null) {
            roomId = getArguments().getString("roomId");
            ymdDate = getArguments().getString("ymdDate");
        }
        loadTodayData();
    }

    private void loadTodayData() {
        mPresenter.getRoomBabyHealthData(roomId, ymdDate);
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
    protected HealthListAdapter getRecyclerViewAdapter() {
        return null;
    }

    private void initRecyclerView() {
        LinearLayoutManager linear = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.layout_animation_fall_up);
        linear.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutAnimation(controller);
        mRecyclerView.setLayoutManager(linear);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        // Only when the list has no bottom padding: it gets 50 pixels at the bottom and none at
        // the sides, and with clipping turned off the last item can scroll above that gap.
        if (mRecyclerView.getPaddingBottom() == 0) {
            mRecyclerView.setPadding(0, mRecyclerView.getPaddingTop(), 0, 50);
            mRecyclerView.setClipToPadding(false);
        }
        // The adapter and its listeners are made only once, while the empty view and the adapter
        // are set again on every call.
        if (healthListAdapter == null) {
            healthListAdapter = new HealthListAdapter(mContext, babyHealthEntityList);
            healthListAdapter.setOnHealthTempDeleteListener(new OnHealthTempDeleteListener() {
                @Override
                public void onDeleteTemp(String babyId, float babyTemp, long addDate) {
                    showDeleteDialog(babyId, babyTemp, addDate);
                }
            });
            healthListAdapter.bindToRecyclerView(mRecyclerView);
            healthListAdapter.setOnItemClickListener(this);
            healthListAdapter.setOnItemChildClickListener(this);
            healthListAdapter.setEnableLoadMore(false);
        }
        healthListAdapter.setEmptyView(getEmptyView(mContext.getResources().getString(R.string.tip_empty_create_mass_message)));
        mRecyclerView.setAdapter(healthListAdapter);
    }

    @Override
    public void onGetRoomBabyHealthList(List<RoomBabyHealthChildResult> resultList) {
        if (healthListAdapter != null) {
            healthListAdapter.setNewData(resultList);
            healthListAdapter.loadMoreEnd(true);
        }
    }

    @Override
    public void onDeletedBabyHealthData() {
        loadTodayData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        switch (view.getId()) {
            case R.id.item_temp_add:
                // The position indexes the adapter's current data, and that row's baby id and
                // image are passed to the dialog.
                showCheckInDialog(healthListAdapter.getData().get(position).getBabyid(),
                        healthListAdapter.getData().get(position).getBabyimg());
                break;
        }
    }

    private TipBottomSheetDialog sheetDialog;

    /**
     * Registers the fragment as the dialog's OnRequestedTempData, so a save ends in
     * onSavedBabyCheckAndTemperatureData and the list reloads. A dialog that is already open is
     * dismissed before it is filled again for the new baby.
     */
    private void showCheckInDialog(String babyId, String babyCover) {
        if (checkInDialog == null) {
            checkInDialog = new CheckInDialog(mContext);
            checkInDialog.setOnRequestedTempData(HealthListFragment.this);
            checkInDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });
        }
        if (checkInDialog.isShowing()) {
            checkInDialog.dismiss();
        }
        checkInDialog.setBabyId(babyId);
        checkInDialog.setBabyCover(babyCover);
        checkInDialog.setGoneTipContainer();
        // The back key can close the dialog, but a touch outside it cannot.
        checkInDialog.setCancelable(true);
        checkInDialog.setCanceledOnTouchOutside(false);
        checkInDialog.show();
    }

    private void showDeleteDialog(final String babyId, final float babyTemp, final long addDate) {
        String tip = mContext.getResources().getString(R.string.tip_remove_photo);
        String cancelText = mContext.getResources().getString(R.string.cancel_upper);
        String confirmText = mContext.getResources().getString(R.string.delete_confirm);
        // Only the confirm button gets this listener. The delete uses the record's addDate and
        // babyId, and its result comes back through onDeletedBabyHealthData, which reloads the
        // list.
        sheetDialog = TipBottomSheetDialogUtils.getSheetDialog(mContext, tip, cancelText, confirmText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HealthListFragment.this.sheetDialog.dismiss();
                // delete baby temperature by addDate
                mPresenter.deleteBabyHealthData(addDate, babyId);
            }
        });
        sheetDialog.show();
    }

    @Override
    public void showErrorTip(int status, String message) {
        isRefreshMode = false;
        if (mSwipeRefreshLayout != null) {
            // Closes the refresh header so a failed load does not leave the spinner running.
            mSwipeRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void showWaiting() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.autoLoadMoreAnimationOnly();
        }
    }

    @Override
    public void dismissWaiting() {
        if (mSwipeRefreshLayout != null) {
            // Both are finished because showWaiting starts the load-more animation while a pull
            // starts the refresh.
            mSwipeRefreshLayout.finishRefresh();
            mSwipeRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onSavedBabyCheckAndTemperatureData(String babyId, boolean isHaveThisBabyCheckin) {
        loadTodayData();
    }
}
