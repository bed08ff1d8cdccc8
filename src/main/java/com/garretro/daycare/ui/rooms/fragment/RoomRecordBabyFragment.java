/*
 * Loads a room's babies into a pull-to-refresh list and keeps the room screen's red dot in step
 * with their unread state. The presenter is asked for the list on first view, on every pull, and
 * whenever a screen opened with request code 10 returns. Its onRoomsBabyList callback replaces the
 * adapter data and reports the dot. Check-in switches go to the presenter with the data index, and
 * onCheckInOutSuccess writes the new state back into that row. roomId is read in initPresenter,
 * and the first load at the end of initView relies on it already being set.
 */
package com.garretro.daycare.ui.rooms.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.widget.WaveView;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.ui.baby.BabyCreateActivity;
import com.garretro.daycare.ui.baby.BabyInfoActivity;
import com.garretro.daycare.ui.chat.ChatActivity;
import com.garretro.daycare.ui.entry.entity.SleepingTimerLongEntity;
import com.garretro.daycare.ui.rooms.adapter.RoomRecordLifeAdapter;
import com.garretro.daycare.ui.rooms.contract.RoomsBabyContract;
import com.garretro.daycare.ui.rooms.listener.OnRedDotUpdateListener;
import com.garretro.daycare.ui.rooms.listener.OnSwitchCheckListener;
import com.garretro.daycare.ui.rooms.presenter.RoomsBabyPresenter;
import com.garretro.daycare.utils.HawkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.List;

/**
 * Baby page of a room: every baby with its unread-message dot, first allergy note, chat button and
 * check-in switch, behind an "add baby" header. The room screen's red dot shows while any baby
 * has an unread message.
 */
public class RoomRecordBabyFragment extends BaseFragment<RoomsBabyPresenter, BabyStatusEntity>
        implements RoomsBabyContract {

    /**
     * Views of the fragment layout; they are found in initView and are null until then.
     */
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private WaveView mWaveView;

    /**
     * Holds the baby rows plus one header view: data indices leave the header out, and adapter
     * positions count it.
     */
    private RoomRecordLifeAdapter adapter;
    private String roomId;
    /**
     * True while the wave runs for the current pull, so start is called once per pull rather than
     * on every header move.
     */
    private boolean isPlayed = false;
    /**
     * Receives whether any baby has unread messages; it is optional, so every use checks for null.
     */
    private OnRedDotUpdateListener onRedDotUpdateListener;

    public void setOnRedDotUpdateListener(OnRedDotUpdateListener onRedDotUpdateListener) {
        this.onRedDotUpdateListener = onRedDotUpdateListener;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this);
        // The arguments must be present and hold a "roomId" string; a missing key leaves roomId
        // null for every load.
        roomId = getArguments().getString("roomId");
    }

    @Override
    protected void initView() {
        mRecyclerView = getRootView().findViewById(R.id.m_recycler_view);
        mSwipeRefreshLayout = getRootView().findViewById(R.id.m_swipe_refresh_layout);
        mWaveView = getRootView().findViewById(R.id.m_wave_view);

        // A pull reloads the whole list; the refresh animation ends in dismissWaiting or
        // showErrorTip.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.getRoomsBabyListData(roomId);
            }
        });
        mSwipeRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset,
                                       int headerHeight, int maxDragHeight) {
                // offset is the header's pull distance: the first positive value starts the wave,
                // and only a full return to 0 stops it and rearms the flag, so offsets 5, 40, 0
                // give one start and one stop.
                if (offset > 0 && !isPlayed) {
                    isPlayed = true;
                    mWaveView.start();
                } else if (offset == 0) {
                    isPlayed = false;
                    mWaveView.stop();
                }
            }
        });

        // One column on phones, two on tablets.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, HawkUtils.isPad() ? 2 : 1));
        // The adapter starts over mDataList, but setNewData later swaps its list, so rows are
        // always read through adapter.getData().
        adapter = new RoomRecordLifeAdapter(mContext, mDataList);
        adapter.setSwitchCheckListener(new OnSwitchCheckListener() {
            // isOpen becomes 1 for check-in and 0 for check-out; the row itself changes only when
            // onCheckInOutSuccess comes back with the same position.
            @Override
            public void onSwitchCheckChange(int position, boolean isOpen) {
                // The adapter reports the data index (the header is already taken off).
                mPresenter.checkInOut(position, adapter.getData().get(position).getBabyid(), isOpen ? 1 : 0);
            }
        });
        adapter.bindToRecyclerView(mRecyclerView);

        // The adapter takes the header count from the header layout, so the header must be there.
        View header = View.inflate(mContext, R.layout.view_add_header, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_4);
        // The negative top margin pulls the header up by dp_4, while the sides and bottom get dp_4
        // of space.
        params.setMargins(margin, -margin, margin, margin);
        header.setLayoutParams(params);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BabyCreateActivity.class);
                intent.putExtra("roomId", roomId);
                // Request code 10 is shared with the info and chat screens, so onActivityResult
                // reloads after any of them.
                startActivityForResult(intent, 10);
                ((BaseActivity) getActivity()).startAnim();
            }
        });
        // Only this one header is added, so getHeaderLayoutCount is 1 and data index 0 sits at
        // adapter position 1.
        adapter.addHeaderView(header);
        mRecyclerView.setAdapter(adapter);
        // Row taps and child-view taps come to this fragment with data indices, which are used
        // directly on getData.
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        // First load; the result arrives in onRoomsBabyList.
        mPresenter.getRoomsBabyListData(roomId);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // Tapping a row opens that baby's info screen.
        startBabyActivity(BabyInfoActivity.class, position);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // Of the row's child views, only the message button reacts here, and it opens the chat.
        if (view.getId() == R.id.item_message) {
            startBabyActivity(ChatActivity.class, position);
        }
    }

    private void startBabyActivity(Class<?> activityClass, int position) {
        // position is a data index, so no header offset is taken off; both target screens get the
        // baby id and the room id.
        BabyStatusEntity entity = adapter.getData().get(position);
        Intent intent = new Intent(mContext, activityClass);
        intent.putExtra("babyId", entity.getBabyid());
        intent.putExtra("roomId", roomId);
        startActivityForResult(intent, 10);
        ((BaseActivity) getActivity()).startAnim();
    }

    /**
     * Any result of a screen opened here, or forwarded by the room screen, reloads the babies.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code and data are ignored: coming back from any request-10 screen, even after a
        // cancel, reloads the list.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            mPresenter.getRoomsBabyListData(roomId);
        }
    }

    @Override
    public void onRoomsBabyList(List<BabyStatusEntity> babyList) {
        // setNewData replaces all rows, and the loop stops at the first unread baby. For an empty
        // or all-read list hasUnread stays false, and that false is still reported so the dot is
        // hidden.
        adapter.setNewData(babyList);
        boolean hasUnread = false;
        for (BabyStatusEntity entity : adapter.getData()) {
            if (entity.isUnread()) {
                hasUnread = true;
                break;
            }
        }
        if (onRedDotUpdateListener != null) {
            onRedDotUpdateListener.onShowRedDotView(hasUnread);
        }
    }

    @Override
    public void onCheckInOutSuccess(int position, boolean isCheckIn) {
        // setIsShowing stores 1 for checked in and 0 for checked out. The header count is added
        // for the redraw, so data index 2 with one header redraws adapter position 3.
        adapter.getData().get(position).setIsShowing(isCheckIn ? 1 : 0);
        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
        ToastUtils.showShort(R.string.success);
    }

    @Override
    public void onSleepingEntityList(List<SleepingTimerLongEntity> list) {

    }

    @Override
    public void showErrorTip(int code, String msg) {
        // Ending the refresh on errors too keeps the pull header from staying open after a failed
        // load.
        mSwipeRefreshLayout.finishRefresh();
    }

    @Override
    public void showWaiting() {

    }

    @Override
    public void dismissWaiting() {
        // Each finished request closes a pull-to-refresh that may be showing.
        mSwipeRefreshLayout.finishRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_baby;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected boolean enableAdapterLoadMore() {
        // No paging: each load replaces the whole list.
        return false;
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
    protected BaseRecyclerViewAdapter<BabyStatusEntity> getRecyclerViewAdapter() {
        return null;
    }
}
