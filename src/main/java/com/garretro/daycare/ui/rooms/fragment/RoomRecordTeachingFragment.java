/*
 * Lists a room's teaching records and opens a detail screen when one is tapped. initPresenter
 * attaches this fragment to RecordTeachingPresenter and reads roomId. initView sets up the
 * pull-to-refresh layout, the wave animation and the list adapter, then requests the current page,
 * so it relies on initPresenter having run first. The presenter answers through
 * onRecordTeachingData, showErrorTip, showWaiting and dismissWaiting. The shared isRefreshMode
 * flag decides whether a delivery replaces the adapter data or goes through the base fragment's
 * normal success handling.
 */
package com.garretro.daycare.ui.rooms.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.widget.WaveView;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RecordTeachingEntity;
import com.garretro.daycare.ui.rooms.RecordTeachingDetailsActivity;
import com.garretro.daycare.ui.rooms.adapter.RoomRecordTeachingAdapter;
import com.garretro.daycare.ui.rooms.contract.RecordTeachingContract;
import com.garretro.daycare.ui.rooms.presenter.RecordTeachingPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.List;

public class RoomRecordTeachingFragment extends BaseFragment<RecordTeachingPresenter, RecordTeachingEntity>
    implements RecordTeachingContract {

  @BindView(R.id.m_recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.m_swipe_refresh_layout) SmartRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.m_wave_view) WaveView mWaveView;

  /**
   * Set once in initPresenter from the "roomId" argument and sent with every teaching-record
   * request. If the bundle lacks that key, getString yields null and that null is what gets sent.
   */
  private String roomId;

  private List<RecordTeachingEntity> recordTeachingEntityList;
  private RoomRecordTeachingAdapter adapter;
  /**
   * True once the wave animation has been started for the current pull. It keeps onHeaderMoving
   * from calling start on every movement event.
   */
  private boolean isPlayed = false;


  @Override protected void initPresenter() {
    mPresenter.setVM(this);
    // A fragment created without an arguments bundle fails here with IllegalArgumentException; a
    // bundle that merely lacks the key does not fail.
    if (getArguments() == null) {
      throw new IllegalArgumentException("需要roomId参数");
    }
    roomId = getArguments().getString("roomId");
  }

  @Override protected boolean enableAdapterLoadMore() {
    return false;
  }

  @Override protected RecyclerView getRecyclerView() {
    return null;
  }

  @Override protected SmartRefreshLayout getSmartRefreshLayout() {
    return null;
  }

  @Override protected BaseRecyclerViewAdapter<RecordTeachingEntity> getRecyclerViewAdapter() {
    return null;
  }

  @Override protected void initView() {
    mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(RefreshLayout refreshLayout) {
        refreshData();
      }
    });
    mSwipeRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener(){
      @Override public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        // Starts the wave once, when the header first moves down (offset above 0). It stops the
        // wave when the header is back at 0 and clears isPlayed so the next pull starts it again.
        // For example, offsets 5, 20, 40 start it once at 5, and offset 0 stops it. The null
        // checks cover the field being cleared by unbind.
        if (offset > 0 && !isPlayed) {
          isPlayed = true;
          if (mWaveView != null)
            mWaveView.start();
        } else if (offset == 0) {
          isPlayed = false;
          if (mWaveView != null)
            mWaveView.stop();
        }
      }

    });
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    // Turns off change animations, so updated rows are not cross-faded. The cast relies on the
    // recycler view's item animator being a SimpleItemAnimator, which the default animator is.
    SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
    itemAnimator.setSupportsChangeAnimations(false);
    adapter = new RoomRecordTeachingAdapter(mContext, recordTeachingEntityList);
    adapter.bindToRecyclerView(mRecyclerView);
    mRecyclerView.setAdapter(adapter);
    adapter.setOnItemChildClickListener(this);
    adapter.setOnItemClickListener(this);
    // Shows the tip string whenever the adapter has no items.
    adapter.setEmptyView(getEmptyView(mContext.getResources().getString(R.string.tip_empty_create_teach_record)));
    // The first request uses mCurrentPage as the base fragment holds it and does not enter refresh
    // mode, so its result goes through resetStateWhenLoadDataSuccess.
    mPresenter.getTeachRecordData(roomId, mCurrentPage);
  }

  private void refreshData() {
    // Setting the flag before the request makes the next onRecordTeachingData replace the adapter
    // contents with page 1.
    isRefreshMode = true;
    mCurrentPage = 1;
    mPresenter.getTeachRecordData(roomId, mCurrentPage);
  }

  @Override protected void lazyLoad() {

  }

  @Override public void onRecordTeachingData(List<RecordTeachingEntity> recordTeachingEntities) {
    // In refresh mode the whole list is replaced; otherwise the base fragment's success handling
    // receives the page. The flag is cleared either way, so a later delivery is not mistaken for a
    // refresh.
    if (isRefreshMode) {
      adapter.setNewData(recordTeachingEntities);
    } else {
      resetStateWhenLoadDataSuccess(recordTeachingEntities);
    }
    isRefreshMode = false;
  }

  @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    super.onItemClick(adapter, view, position);
    // Reads the tapped record from this fragment's adapter field, not from the adapter parameter,
    // and passes its subjectdataid to the detail screen.
    RecordTeachingEntity recordTeachingEntity = this.adapter.getData().get(position);
    String subjectdataid = recordTeachingEntity.getSubjectdataid();
    Intent intent = new Intent(mContext, RecordTeachingDetailsActivity.class);
    intent.putExtra("subjectdataid", subjectdataid);
    // Request code 10 is the one onActivityResult checks for.
    startActivityForResult(intent, 10);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // For request 10, either result code 3001 or 3002 triggers a full refresh from page 1. Any
    // other result, including a cancelled one, leaves the list as it is.
    if (requestCode == 10 && resultCode == 3001) {
      refreshData();
    } else if (requestCode == 10 && resultCode == 3002) {
      refreshData();
    }
  }

  /**
   * On a failure the refresh flag is dropped, so the next delivery is not treated as a refresh,
   * and the pull-down spinner is stopped.
   */
  @Override public void showErrorTip(int method, String msg) {
    isRefreshMode = false;
    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.finishRefresh();
    }
  }

  @Override public void showWaiting() {
    // Plays only the load-more animation, without triggering a load callback.
    if (mSwipeRefreshLayout != null)
      mSwipeRefreshLayout.autoLoadMoreAnimationOnly();
  }

  @Override public void dismissWaiting() {
    // Ends both the refresh state and the load-more state, since showWaiting may have started the
    // load-more animation.
    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.finishRefresh();
      mSwipeRefreshLayout.finishLoadMore();
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_record_teaching;
  }
}
