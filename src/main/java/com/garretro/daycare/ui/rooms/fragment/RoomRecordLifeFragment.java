/*
 * Shows one room: its status readings from the locally stored RoomEntity row, a horizontal strip
 * of the children in that room, and a paged list of activity records for the selected child.
 * Pull-to-refresh and load-more both run MainSyncUtils.syncLocalData first, and only in its
 * callback ask RecordLifePresenter for a page. isRefreshMode then tells onActivityDataResult
 * whether to replace the list or append to it. mCurrentBabyId holds the selected child; taps,
 * child list reloads, EventBus events and the edit screens all read or set it. Record edits open
 * an entry screen with request code 10, and onActivityResult uses the result code to pick a full
 * refresh, a status reload or a single-row move.
 */
package com.garretro.daycare.ui.rooms.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CaregiverEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.widget.SupportTextView;
import com.cybetor.common.widget.WaveView;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.event.ActivityDataActionEvent;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.baby.adapter.BabyInfoAdapter;
import com.garretro.daycare.ui.entry.LogBottleActivity;
import com.garretro.daycare.ui.entry.LogBottleAutomaticActivity;
import com.garretro.daycare.ui.entry.LogDiaperActivity;
import com.garretro.daycare.ui.entry.LogGrowthActivity;
import com.garretro.daycare.ui.entry.LogNurseActivity;
import com.garretro.daycare.ui.entry.LogPumpActivity;
import com.garretro.daycare.ui.entry.LogSleepInfantActivity;
import com.garretro.daycare.ui.entry.LogSleepTimerInfantActivity;
import com.garretro.daycare.ui.entry.LogSnacksInfantActivity;
import com.garretro.daycare.ui.photo.ImageDetailsActivity;
import com.garretro.daycare.ui.rooms.adapter.RoomRecordBabyProfileAdapter;
import com.garretro.daycare.ui.rooms.contract.RecordLifeContract;
import com.garretro.daycare.ui.rooms.presenter.RecordLifePresenter;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.module.listener.ActivityDataSyncListener;
import com.garretro.daycare.utils.MainSyncUtils;
import com.garretro.daycare.utils.UnitConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * Presenter results come back through the RecordLifeContract callbacks below. mPresenter,
 * mContext, mDataList, mCurrentPage and isRefreshMode are not declared here, and the methods read
 * and write them as shared paging state.
 */
public class RoomRecordLifeFragment extends BaseFragment<RecordLifePresenter, ActivityItemData> implements RecordLifeContract {
    /**
     * Index of the tapped child in the strip, kept across child list reloads; when a reload
     * returns fewer children it is left as is, and index 0 is selected instead.
     */
    private int mPickedBabyPosition = 0;

    @BindView(com.garretro.daycare.R.id.m_smart_refresh_layout) SmartRefreshLayout mSmartRefreshLayout;
    @BindView(com.garretro.daycare.R.id.m_recycler_view) RecyclerView mRecyclerView;
    @BindView(com.garretro.daycare.R.id.m_baby_recycler_view) RecyclerView mBabyRecyclerView;
    @BindView(com.garretro.daycare.R.id.m_wave_view) WaveView mWaveView;

    @BindView(com.garretro.daycare.R.id.m_temp_update_text)
    SupportTextView roomTempUpdatedAtTextView;

    @BindView(com.garretro.daycare.R.id.room_update_at_container)
    RelativeLayout roomUpdateAtContainer;

    @BindView(com.garretro.daycare.R.id.room_status_container)
    LinearLayout roomStatusContainer;

    @BindView(com.garretro.daycare.R.id.m_appbar)
    AppBarLayout mAppbar;

    @BindView(com.garretro.daycare.R.id.room_status_temperature_room)
    SupportTextView roomStatusTemperatureRoom;
    @BindView(com.garretro.daycare.R.id.room_status_temperature_outdoor)
    SupportTextView roomStatusTemperatureOutdoor;
    @BindView(com.garretro.daycare.R.id.room_status_temperature_outdoor_tip)
    SupportTextView roomStatusTemperatureOutdoorTip;
    @BindView(com.garretro.daycare.R.id.room_status_aqi)
    SupportTextView roomStatusAqi;
    @BindView(com.garretro.daycare.R.id.room_status_aqi_tip)
    SupportTextView roomStatusAqiTip;
    @BindView(com.garretro.daycare.R.id.room_status_wet) SupportTextView roomStatusWet;

    private RoomEntity roomEntity;
    private BabyInfoAdapter babyInfoAdapter;
    /**
     * Makes the wave animation start only once per pull instead of on every header move event.
     */
    private boolean isPlayed = false;
    /**
     * Never reassigned here, so it stays 0; it is still added to every adapter position passed to
     * the notify calls.
     */
    private int mHeaderCount = 0;
    private LinearLayoutManager layoutManager;
    /**
     * Child whose records are listed; it is passed to every activity query and to each edit
     * screen.
     */
    private String mCurrentBabyId;
    /**
     * Never reassigned here, so every activity query is made with note type 0.
     */
    private int noteType = 0;
    private RoomRecordBabyProfileAdapter roomRecordBabyProfileAdapter;
    private String roomId;

    @Override
    protected int getLayoutId() {
        if(HawkUtils.isPad()) {
            return com.garretro.daycare.R.layout.fragment_record_life_root_profile_for_pad;
        }

        return com.garretro.daycare.R.layout.fragment_record_life_root_profile;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this);
        if (getArguments() != null) {
            roomId = getArguments().getString("roomId");
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void initView() {
        //刷新加载的相关监听
        initSmartRefreshLayout();

        initBabyPickRecyclerView();
        initRecyclerView();

        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the views go away keeps onActivityDataAction from calling
        // autoRefresh on a destroyed refresh layout.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initSmartRefreshLayout() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh mode plus page 1 makes onActivityDataResult replace the list rather than
                // append. The query waits for the local sync to finish, whatever its synced flag
                // says.
                isRefreshMode = true;
                mCurrentPage = 1;
                MainSyncUtils.syncLocalData(new ActivityDataSyncListener() {
                    @Override public void onActivityDataSyncState(boolean synced) {
                        mPresenter.getActivityData(mCurrentBabyId, noteType, mCurrentPage);
                        // Reloading the child list here does not loop: onGetRoomBabyHealthList
                        // only starts another refresh when the selected child changes.
                        mPresenter.getRoomBabyListData(roomId);
                    }
                });
            }
        });
        mSmartRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            // A positive offset means the header is being pulled, so the wave starts once; when
            // the header is back at offset 0 the flag is cleared so the next pull can start it
            // again.
            @Override public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset,
                                                 int headerHeight, int extendHeight) {
                //当前手指拖动的偏移量
                if (offset > 0 && !isPlayed) {
                    //开始播放动画并且不能重复开始播放
                    isPlayed = true;
                    mWaveView.start();//启动mWaveView的动画
                } else if (offset == 0) {
                    isPlayed = false;
                    //关闭mWaveView的动画
                    mWaveView.stop();
                }
            }

            @Override public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override public void onRefresh(RefreshLayout refreshLayout) {
            }
        });
    }

    private void initBabyPickRecyclerView() {
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mBabyRecyclerView.setLayoutManager(layoutManager);
        roomRecordBabyProfileAdapter = new RoomRecordBabyProfileAdapter(mContext, null);
        roomRecordBabyProfileAdapter.bindToRecyclerView(mBabyRecyclerView);
        mBabyRecyclerView.setAdapter(roomRecordBabyProfileAdapter);
        roomRecordBabyProfileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPickedBabyPosition = position;
                List<BabyEntity> oldBabyList = roomRecordBabyProfileAdapter.getData();

                // A tap on the child that is already selected (state 1) does nothing. Any other
                // tap clears every child to state 0, marks only the tapped one, and redraws the
                // strip.
                if (oldBabyList.get(position).getChangeableState() != 1) {
                    for (int i = 0; i < oldBabyList.size(); i++) {
                        roomRecordBabyProfileAdapter.getData().get(i).setChangeableState(0);
                    }
                    roomRecordBabyProfileAdapter.getData().get((position)).setChangeableState(1);
                    roomRecordBabyProfileAdapter.notifyDataSetChanged();

                    mCurrentBabyId = roomRecordBabyProfileAdapter.getData().get(position).getBabyid();

                    //刷新切换的当前小朋友的数据
                    mSmartRefreshLayout.autoRefresh();
                }
            }
        });
    }

    @Override
    public void onGetRoomBabyHealthList(List<BabyEntity> babyEntities) {
        // A null or empty child list hides the whole app bar, and the current selection is left
        // unchanged.
        if(babyEntities != null && !babyEntities.isEmpty()) {
            mAppbar.setVisibility(View.VISIBLE);
            roomRecordBabyProfileAdapter.setNewData(babyEntities);

            if (!babyEntities.isEmpty()) {
                String previousBabyId = mCurrentBabyId;
                // Keeps the earlier pick when it is still in range. For example, with
                // mPickedBabyPosition 3 and a reload of only 2 children, child 0 is marked and
                // becomes mCurrentBabyId.
                if (mPickedBabyPosition < babyEntities.size()) {
                    babyEntities.get(mPickedBabyPosition).setChangeableState(1);
                    mCurrentBabyId = babyEntities.get(mPickedBabyPosition).getBabyid();
                } else {
                    babyEntities.get(0).setChangeableState(1);
                    mCurrentBabyId = babyEntities.get(0).getBabyid();
                }
                // Loads the activity list through the refresh listener only when the chosen child
                // changed; a refresh reloads this child list itself, so an unchanged child ends here.
                if (!TextUtils.equals(previousBabyId, mCurrentBabyId)) {
                    mSmartRefreshLayout.autoRefresh();
                }
            }
        } else {
            mAppbar.setVisibility(View.GONE);
        }
    }

    /**
     * These base-class hooks return null and load-more through the base is turned off; this
     * fragment sets up its own refresh layout, lists and load-more in the methods that follow.
     */
    @Override
    protected BabyInfoAdapter getRecyclerViewAdapter() {
        return null;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    private void initRecyclerView() {
        // The adapter is built on the inherited mDataList; its empty view shows the "create
        // activity" tip when no records are loaded.
        babyInfoAdapter = new BabyInfoAdapter(mContext, mDataList);
        babyInfoAdapter.setHeaderCount(0);
        babyInfoAdapter.setEmptyView(getEmptyView(mContext.getResources().getString(R.string.tip_empty_create_life_activity)));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(babyInfoAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);

        // The fall-up layout animation is replayed by scheduleLayoutAnimation after each refresh
        // in onActivityDataResult.
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(mContext, R.anim.layout_animation_fall_up);
        mRecyclerView.setLayoutAnimation(layoutAnimationController);
        babyInfoAdapter.bindToRecyclerView(mRecyclerView);
        babyInfoAdapter.setEnableLoadMore(true);
        babyInfoAdapter.setOnItemChildClickListener(this);
        babyInfoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more clears refresh mode and moves to the next page before syncing, so the
                // result of that page is appended. A page that comes back empty ends loading.
                isRefreshMode = false;
                mCurrentPage++;
                MainSyncUtils.syncLocalData(new ActivityDataSyncListener() {
                    @Override
                    public void onActivityDataSyncState(boolean synced) {
                        mPresenter.getActivityData(mCurrentBabyId, noteType, mCurrentPage);
                    }
                });
            }
        }, mRecyclerView);
    }

    private void initData() {
        // The room row is read from the local LitePal store by roomId, and the status header is
        // drawn only when that row exists.
        roomEntity = LitePal.where("roomId = ?", roomId).findFirst(RoomEntity.class);
        if(roomEntity != null) {
            if(roomEntity.isTempDevice()) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                // updateTime is multiplied by 1000 to turn seconds into milliseconds. The 1000L
                // literal keeps the product in long arithmetic, since a seconds count near
                // 1,700,000,000 times 1000 is far beyond the int range.
                String timeStr = TimeUtils.millis2String(roomEntity.getUpdateTime()*1000L, simpleDateFormat);

                String strUpdate = mContext.getResources().getString(R.string.tip_update_at);
                roomTempUpdatedAtTextView.setText(strUpdate +" "+ timeStr);

                roomStatusAqi.setText(""+roomEntity.getRegionAQI());
                roomStatusAqiTip.setText(roomEntity.getRegionAQIInfo());

                if(HawkUtils.isMetric()) {
                    // The (int) cast drops any fraction without rounding, so a reading of 23.8
                    // shows as 23°C. Imperial units convert the stored Celsius values first and
                    // then truncate the same way.
                    roomStatusTemperatureOutdoor.setText((int) roomEntity.getRegiontemp() + "°C");
                    roomStatusTemperatureRoom.setText((int) roomEntity.getRoomTemp() + "°C");
                } else {
                    roomStatusTemperatureRoom.setText((int) UnitConvertUtils.celsiusToFahrenheitWithoutUnit(roomEntity.getRoomTemp()) + "°F");
                    roomStatusTemperatureOutdoor.setText((int) UnitConvertUtils.celsiusToFahrenheitWithoutUnit(roomEntity.getRegiontemp()) + "°F");
                }

                roomStatusTemperatureOutdoorTip.setText(roomEntity.getRegionweather());
                roomStatusWet.setText((int) roomEntity.getRoomWet() + "%");
            } else {
                // Rooms with no temperature device hide both the status block and the "updated at"
                // row.
                roomStatusContainer.setVisibility(View.GONE);
                roomUpdateAtContainer.setVisibility(View.GONE);
            }
        }

        // The child list is requested even when no room row was found.
        mPresenter.getRoomBabyListData(roomId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 is the one onItemChildClick uses to open the edit screens. Result 1014
        // reloads the whole list, while 1008, 10010 and 1009 reload the room status and child list
        // through initData.
        if (requestCode == 10 && resultCode == 1014) {

            mSmartRefreshLayout.autoRefresh();
        } else if (requestCode == 10 && (resultCode == 1008
                || resultCode == 10010 || resultCode == 1009)) {
            initData();
        } else if(requestCode == 10 &&
                resultCode == 1015
                && data != null) {
            // With result 1015, the loggedData array holds the record's original dataTime at index
            // 0 and its new dataTime at index 1.
            long[] tranferData = data.getLongArrayExtra("loggedData");
            onActivityItemDataChangeEvent(tranferData[0],tranferData[1]);
        }
    }

    private void onActivityItemDataChangeEvent(long origin_activity_data_time, long target_activity_data_time) {
        //获取要移动的数据
        ActivityItemData activityItemData = LitePal.
                where("datatime = ?",
                        "" + origin_activity_data_time).findFirst(ActivityItemData.class);

        int originPositon = getDataPositionByDataTime(origin_activity_data_time);
        if(originPositon == -1) {
            return;
        }

        // The old row is removed before calPosition runs, so the insert index is computed over the
        // list without it. A target time of 0 places the row by its original time instead.
        babyInfoAdapter.getData().remove(originPositon);
        if(target_activity_data_time != origin_activity_data_time) {
            int targetPosition = 0;
            if(target_activity_data_time == 0) {
                targetPosition = calPosition(origin_activity_data_time);
            } else {
                targetPosition = calPosition(target_activity_data_time);
            }

            babyInfoAdapter.getData().add(targetPosition, activityItemData);
            // notifyItemMoved animates the row from its old index to its new one, and
            // notifyItemChanged then rebinds it with the edited content.
            babyInfoAdapter.notifyItemMoved(originPositon + mHeaderCount, targetPosition + mHeaderCount);

            babyInfoAdapter.notifyItemChanged(targetPosition + mHeaderCount);
        } else {
            //只修改数据
            babyInfoAdapter.getData().add(originPositon, activityItemData);
            babyInfoAdapter.notifyItemChanged(originPositon + mHeaderCount);
        }
    }


    /**
     * Returns the insert index for a time in a list ordered newest first. For [100, 80, 60] and
     * time 70: index 2 (60) is not newer, index 1 (80) is newer and not last, so it returns 2,
     * giving [100, 80, 70, 60]. A time newer than every item reaches i == 0 and returns 0, and an
     * empty list also returns 0.
     */
    private int calPosition(long origin_activity_data_time) {
        if(babyInfoAdapter.getData().size() == 0) {
            return 0;
        }

        int position = -1;
        int size = babyInfoAdapter.getData().size() - 1;
        for (int i = size; i >= 0 ; i--) {
           if(origin_activity_data_time < babyInfoAdapter.getData().get(i).getDataTime()) {
               if(i != babyInfoAdapter.getData().size() - 1 ) {
                   //得找到当前大于origin_activity_data_time的Item下一个Item
                   position = i + 1;
                   return position;
               } else {
                   // The last item is newer: the tail is noted, but with two or more items the
                   // next pass finds a newer item too and returns the last index.
                   position = babyInfoAdapter.getData().size();
               }
           } else {
               if(i == 0) {
                   return 0;
               }
           }
        }

        return position;
    }

    @Override
    public void onActivityDataResult(List<ActivityItemData> dataList) {
        // In refresh mode the list is replaced, scrolled to the top and re-animated.
        // disableLoadMoreIfNotFullPage turns load-more off when the first page does not fill the
        // screen.
        if (mSmartRefreshLayout != null && isRefreshMode) {
            mSmartRefreshLayout.finishRefresh();

            babyInfoAdapter.setNewData(dataList);
            mRecyclerView.smoothScrollToPosition(0);
            mRecyclerView.scheduleLayoutAnimation();
            babyInfoAdapter.disableLoadMoreIfNotFullPage();
        }

        // This check sees isRefreshMode as it was on entry, so a refresh result is never appended
        // as well. An empty page marks the end of loading, and any other page lets another
        // load-more happen.
        if (babyInfoAdapter != null && !isRefreshMode) {
            babyInfoAdapter.addData(dataList);

            if (dataList.isEmpty()) {
                babyInfoAdapter.loadMoreEnd();

            } else {
                babyInfoAdapter.loadMoreComplete();
            }
        }

        // The flag is cleared after every result, so a later result is appended unless a new
        // refresh sets it again.
        isRefreshMode = false;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);

        ActivityItemData activityItemData = babyInfoAdapter.getData().get(position);
        // The delete button only acts on records with isAllowEdit. It closes the swipe row without
        // animation and asks the presenter to delete; the row leaves the list in
        // onActivityDeletedSuccess or onActivityDeletedFailed.
        if (view.getId() == R.id.delete) {
            if(activityItemData.isAllowEdit()) {
                SwipeLayout sl = (SwipeLayout) babyInfoAdapter.getViewByPosition(mRecyclerView, position, R.id.m_main_list_item_swipe);
                if (sl != null) sl.close(false);
                mPresenter.deleteActivityItemData(babyInfoAdapter.getData().get(position));
            } else {
                ToastUtils.showLong(R.string.tip_can_not_edit_data_entered_by_parent);
            }
        } else if (view.getId() == R.id.item_cover_image_view) {
            Intent intent = new Intent(mContext, ImageDetailsActivity.class);
            // The detail screen gets a one-element url array made from the record's getImgs value.
            intent.putExtra("urls", new String[]{babyInfoAdapter.getData().get(position).getImgs()});
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_INIT_DATA", activityItemData);
            intent.putExtra("babyId", mCurrentBabyId);
            intent.putExtra("roomId", roomId);
            // Any other child view opens the editor for the note type. Type 4 with status 0 opens
            // the sleep timer screen and passes its start time. Bottle types 14 and 17 split on
            // isAutomatic, and any unlisted type sets intent to null so the toast below shows.
            if(activityItemData.getNoteType() == 4) {
                //sleep
                if(activityItemData.getDataStatus() == 0) {
                    intent.setClass(mContext, LogSleepTimerInfantActivity.class);
                    intent.putExtra("dataTime", activityItemData.getStartSleepTimeMills());
                } else {
                    intent.setClass(mContext, LogSleepInfantActivity.class);
                }
            } else if(activityItemData.getNoteType() == 3) {
                intent.setClass(mContext, LogGrowthActivity.class);
            } else if(activityItemData.getNoteType() == 5) {
                intent.setClass(mContext, LogSnacksInfantActivity.class);
            } else if(activityItemData.getNoteType() == 10
                    || activityItemData.getNoteType() == 18) {
                intent.setClass(mContext, LogDiaperActivity.class);
            } else if(activityItemData.getNoteType() == 12) {//PUMP
                intent.setClass(mContext, LogPumpActivity.class);
            } else if(activityItemData.getNoteType() == 13) {//NURSE
                intent.setClass(mContext, LogNurseActivity.class);
            } else if(activityItemData.getNoteType() == 14
                    || activityItemData.getNoteType() == 17) {//BOTTLE
                if(activityItemData.isAutomatic()) {
                    intent.setClass(mContext, LogBottleAutomaticActivity.class);
                } else {
                    intent.setClass(mContext, LogBottleActivity.class);
                }
            } else {
                intent = null;
            }

            if(intent != null && intent.getComponent() != null && !TextUtils.isEmpty(intent.getComponent().getClassName())) {
                // Starting with request code 10 routes the editor's result to onActivityResult.
                startActivityForResult(intent, 10);
                Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.open_activity_to_from_y_100p_to_y_0_anim,
                        R.anim.open_activity_to_from_y_0_to_y_100np_anim);
            } else {
                //此处需要文案：暂不支持修改此类型数据
                ToastUtils.showLong("此处需要文案：暂不支持修改此类型数据");
            }
        }
    }

    @Override
    public void onActivityDeletedSuccess(ActivityItemData activityItemData, CommonResult result) {
        // The local row is deleted by dataTime, the same key used to find the adapter row.
        LitePal.deleteAll(ActivityItemData.class, "datatime = ?", "" + activityItemData.getDataTime());
        removeItem(activityItemData);
    }

    @Override
    public void onActivityDeletedFailed(ActivityItemData activityItemData) {
        // On failure the row is still taken out of the list, but the local LitePal row is kept.
        removeItem(activityItemData);
    }

    private void removeItem(ActivityItemData activityItemData) {
        int pos = getDataPositionByDataTime(activityItemData.getDataTime());
        if(pos != -1) {
            babyInfoAdapter.getData().remove(pos);
        }

        // When the last record is removed the list gets a full redraw; otherwise the row removal
        // is animated, and the two rows that now sit at pos and pos + 1 are rebound.
        if (babyInfoAdapter.getData().size() == 0) {
            babyInfoAdapter.notifyDataSetChanged();
        } else {
            babyInfoAdapter.notifyItemRemoved(pos);
            babyInfoAdapter.notifyItemRangeChanged(pos, 2);
        }
    }

    /**
     * dataTime serves as the row key here: the first row with a matching time wins, and -1 means
     * no row has it.
     */
    private int getDataPositionByDataTime(long dataTime) {
        for (int i = 0; i < babyInfoAdapter.getData().size(); i++) {
            if(dataTime == babyInfoAdapter.getData().get(i).getDataTime()) {
               return i;
            }
        }

        return -1;
    }

    /**
     * The contract also reports a single child and its caregivers; this screen does not use them,
     * so both callbacks do nothing.
     */
    @Override
    public void onBabyEntity(BabyEntity babyEntity) {

    }

    @Override
    public void onCareGiverList(List<CaregiverEntity> caregiverEntities) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityDataAction(ActivityDataActionEvent activityDataActionEvent) {
        if (activityDataActionEvent.getAction() == ActivityDataActionEvent.ADD) {
            // Only an ADD event for the current child (ids compared ignoring case) refreshes the
            // list, and only while page 1 is the last page loaded, so a list already scrolled into
            // later pages is not reset.
            if (activityDataActionEvent.getBabyId().equalsIgnoreCase(mCurrentBabyId) && mCurrentPage == 1) {
                mSmartRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    public void showErrorTip(int code, final String msg) {
        // Ends a pending refresh spinner and clears refresh mode, so the next result is not
        // treated as a refresh. The alert appears only when the network check fails.
        if(isRefreshMode) {
            isRefreshMode = false;
            mSmartRefreshLayout.finishRefresh();
        }

        if (!NetUtils.isNetworkAvailable(mContext)) {
           AlerterUtils.showDelayLongDismissAlerter(getActivity(), mContext.getResources().getString(R.string.internet_no));
        }
    }

    /**
     * No progress indicator is shown while the presenter works, so these two callbacks do nothing.
     */
    @Override
    public void showWaiting() {

    }

    @Override
    public void dismissWaiting() {

    }
}
