/*
 * Shows room record messages in a two-column grid, with a tappable header that opens
 * BabyCreateActivity for a result. initView sets up the grid, builds the adapter over the base
 * fragment's mDataList, adds the header and registers this fragment as the item and child click
 * listener. A pull on the swipe layout only sets the shared isRefreshMode flag. lazyLoad requests
 * nothing and initPresenter does nothing, so the grid shows whatever mDataList holds.
 */
package com.garretro.daycare.ui.rooms.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.base.ui.BaseFragment;
import com.blankj.utilcode.util.ActivityUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.baby.BabyCreateActivity;
import com.garretro.daycare.ui.rooms.adapter.RoomRecordMessageAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RoomRecordMessageFragment extends BaseFragment {

  /**
   * Filled from these ids by RoomRecordMessageFragment_ViewBinding and nulled again by its unbind.
   */
  @BindView(R.id.m_recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.m_swipe_refresh_layout)
  SwipeRefreshLayout mSwipeRefreshLayout;
  private RoomRecordMessageAdapter adapter;

  @Override protected void initPresenter()
  {
    
  }

  @Override protected boolean enableAdapterLoadMore()
  {
    return false;
  }

  @Override protected RecyclerView getRecyclerView()
  {
    return null;
  }

  @Override protected SmartRefreshLayout getSmartRefreshLayout()
  {
    return null;
  }

  @Override protected BaseRecyclerViewAdapter getRecyclerViewAdapter()
  {
    return null;
  }

  @Override protected void initView()
  {
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
      isRefreshMode = true;

      }
    });
    GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2) ;
    mRecyclerView.setLayoutManager(gridLayoutManager);
    // The adapter is built over the base fragment's mDataList and bound to the recycler view
    // before the header is added.
    adapter = new RoomRecordMessageAdapter(mContext, mDataList);
    adapter.bindToRecyclerView(mRecyclerView);
    View view = View.inflate(mContext, R.layout.view_add_header, null);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // dp_4 is resolved to whole pixels and used as the left, right and bottom margin. Its negative
    // becomes the top margin, which pulls the header up by the same amount. For example, if dp_4
    // resolves to 8px, the margins are 8, -8, 8, 8.
    int dimension = mContext.getResources().getDimensionPixelSize(R.dimen.dp_4);
    layoutParams.setMargins(dimension, -dimension, dimension, dimension);
    view.setLayoutParams(layoutParams);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(mContext, BabyCreateActivity.class);
        // Launched from the host activity with request code 10. startAnim is then called on that
        // host, which must be a BaseActivity, or the cast throws ClassCastException.
        ActivityUtils.startActivityForResult(getActivity(), intent, 10);
        ((BaseActivity)getActivity()).startAnim();
      }
    });

    // The header is added after bindToRecyclerView and before setAdapter. The two listener
    // registrations compile only because BaseFragment implements both adapter listener interfaces.
    adapter.addHeaderView(view);
    mRecyclerView.setAdapter(adapter);
    adapter.setOnItemChildClickListener(this);
    adapter.setOnItemClickListener(this);
  }

  @Override protected int getLayoutId()
  {
    return R.layout.fragment_record_message;
  }

  @Override protected void lazyLoad()
  {

  }
}
