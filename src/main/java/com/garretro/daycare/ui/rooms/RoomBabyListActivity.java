/*
 * Shows the babies of one room as a grid of cards and keeps those cards current while the screen
 * is open. The room id and name come from the launching intent, and the presenter loads the list
 * into a header-topped adapter. Taps on a card open chat, baby info or a log screen, all under
 * request code 10; their result codes decide whether to reload and what result this screen
 * returns. EventBus events add live sleep timers and beacon feeding states, which a repeating
 * timer and targeted row updates keep on screen. The adapter's header shifts every row position by
 * one from its data index.
 */
package com.garretro.daycare.ui.rooms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseNormalToolbar;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.utils.TimerCountDownHelper;
import com.cybetor.common.widget.SupportTextView;
import com.cybetor.common.widget.WaveView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.event.ActivityDataActionEvent;
import com.garretro.daycare.event.BeaconEvent;
import com.garretro.daycare.ui.baby.BabyCreateActivity;
import com.garretro.daycare.ui.baby.BabyInfoActivity;
import com.garretro.daycare.ui.chat.ChatActivity;
import com.garretro.daycare.ui.entry.LogBottleActivity;
import com.garretro.daycare.ui.entry.LogDiaperActivity;
import com.garretro.daycare.ui.entry.LogLeaveMessageActivity;
import com.garretro.daycare.ui.entry.LogSleepTimerInfantActivity;
import com.garretro.daycare.ui.entry.LogSnacksInfantActivity;
import com.garretro.daycare.ui.entry.entity.SleepingTimerActionEntity;
import com.garretro.daycare.ui.entry.entity.SleepingTimerList;
import com.garretro.daycare.ui.entry.entity.SleepingTimerLongEntity;
import com.garretro.daycare.ui.rooms.adapter.RoomsBabyListAdapter;
import com.garretro.daycare.ui.rooms.contract.RoomsBabyContract;
import com.garretro.daycare.ui.rooms.listener.OnSwitchCheckListener;
import com.garretro.daycare.ui.rooms.presenter.RoomsBabyPresenter;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.LanguageUtils;
import com.garretro.daycare.utils.MainSyncUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindCallback;

public class RoomBabyListActivity extends BaseActivity<RoomsBabyPresenter>
    implements RoomsBabyContract, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.m_swipe_refresh_layout)
    SmartRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.m_wave_view)
    WaveView mWaveView;

    /**
     * Chooses the grid width in initView: one column when false, two when true.
     */
    boolean isPad = true;
    private RoomsBabyListAdapter adapter;
    private String roomId;
    private String roomName;
    /**
     * The empty list handed to the adapter at creation; later loads replace the adapter's data
     * through setNewData.
     */
    private List<BabyStatusEntity> mDataList;
    // 是否播放动画
    private boolean isPlayed = false;
    private boolean isZh;

    // 房间名称
    private SupportTextView mTitleTextView;
    private ImageView mRightView;

    /**
     * Result to hand back on leaving; -1 means nothing changed, so the default back behaviour runs
     * and no result is set.
     */
    private int RESULT_CODE = -1;

    // 默认房间
    String mDefaultRoom;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected IToolbar getIToolbar() {
        // The toolbar callbacks save the title and right icon views into fields, which initConfig
        // and initView then use.
        return new BaseNormalToolbar(this, "") {
            @Override
            public void getTitleTextView(SupportTextView titleTextView) {
                super.getTitleTextView(titleTextView);
                mTitleTextView = titleTextView;
            }

            @Override
            public void getRightView(ImageView iconRightView) {
                super.getRightView(iconRightView);
                mRightView = iconRightView;
                // Pads the edit icon by 20 dp on each side, which enlarges its touch area without
                // changing the drawable.
                int margin = DensityUtil.dp2px(20);
                mRightView.setPadding(margin, margin, margin, margin);
                mRightView.setImageResource(R.drawable.icon_modify_blue_dark);
            }

            @Override
            public void onLeftImageClicked() {
                // Returns the stored result only if a child screen or a check-in changed
                // something.
                if (RESULT_CODE != -1) {
                    RoomBabyListActivity.this.setResult(RESULT_CODE);

                }
                RoomBabyListActivity.this.finish();
                super.onLeftImageClicked();
            }

            @Override
            public void onRightImageClicked() {
                super.onRightImageClicked();
                // Opens the room editor under request code 10; a 1004 result from it triggers the
                // title reload in onActivityResult.
                Intent intent = new Intent(RoomBabyListActivity.this.mContext, RoomModifyActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("roomName", roomName);
                RoomBabyListActivity.this.startActivityForResult(intent, 10);
                RoomBabyListActivity.this.startAnim();
            }
        };
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // 注册订阅者
        EventBus.getDefault().register(this);

        // Registered before the intent checks, so a missing extra throws while this object is
        // subscribed.
        isPad = HawkUtils.isPad();
        mDataList = new ArrayList<>();

        // Both extras are required; a missing one fails fast instead of loading a list for a null
        // room.
        if (!getIntent().hasExtra("roomId")) {
            throw new IllegalArgumentException("需传入roomId");
        }

        if (!getIntent().hasExtra("roomName")) {
            throw new IllegalArgumentException("需传入roomName");
        }

        roomId = getIntent().getStringExtra("roomId");
        roomName = getIntent().getStringExtra("roomName");

        // mTitleTextView must already be set by the toolbar's getTitleTextView callback, or this
        // line throws a NullPointerException.
        mTitleTextView.setText(roomName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rooms_baby_list;
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {

        mDefaultRoom = mContext.getResources().getString(R.string.default_room);

        // The stored "default room" name, compared ignoring case, is shown as the localized string
        // and its edit icon is hidden, so only that room loses the rename entry.
        if (roomName.equalsIgnoreCase("default room")) {
            mTitleTextView.setText(mDefaultRoom);
            mRightView.setVisibility(View.INVISIBLE);
        }

        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull reloads the whole room list through the same presenter call as the first
                // load.
                isRefreshMode = true;
                mPresenter.getRoomsBabyListData(roomId);
            }
        });

        mSwipeRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset,
                int headerHeight, int extendHeight) {

                // isPlayed makes the wave start once per pull, although this callback fires for
                // every pixel the header moves; it is reset and the wave stopped only when the
                // header fully returns to offset 0.
                if (offset > 0 && !isPlayed) {
                    isPlayed = true;
                    if (mWaveView != null) {
                        mWaveView.start();
                    }
                } else if (offset == 0) {
                    isPlayed = false;
                    if (mWaveView != null) {
                        mWaveView.stop();
                    }
                }
            }
        });

        isZh = LanguageUtils.getLocalIsZhLanguage(mContext);
        // Example: isPad false gives spanCount 1, a single column; true gives 2.
        int spanCount = !isPad ? 1 : 2;
        GridLayoutManager manager = new GridLayoutManager(mContext, spanCount);
        mRecyclerView.setLayoutManager(manager);
        adapter = new RoomsBabyListAdapter(mContext, mDataList);
        adapter.setSwitchCheckListener(new OnSwitchCheckListener() {
            @Override
            public void onSwitchCheckChange(int position, boolean isChecked) {
                // position counts the header row, so data index is position - 1: the first baby
                // card is position 1 and data index 0.
                String babyid = adapter.getData().get(position - 1).getBabyid();
                // The switch state maps to 1 for checked and 0 for unchecked; the presenter
                // reports back through onCheckInOutSuccess.
                mPresenter.checkInOut(position, babyid, isChecked ? 1 : 0);
            }
        });
        // Binding attaches the adapter to the RecyclerView, so the adapter can later find row
        // views through getViewByPosition for the live sleep timer.
        adapter.bindToRecyclerView(mRecyclerView);

        View view = View.inflate(mContext, R.layout.view_add_header, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_4);
        // The negative top margin pulls the add card up by dp_4 while the other sides keep the
        // same spacing.
        params.setMargins(margin, -margin, margin, margin);
        view.setLayoutParams(params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates a baby in this room; request code 10 makes onActivityResult reload the
                // list when it returns.
                Intent intent = new Intent(mContext, BabyCreateActivity.class);

                intent.putExtra("roomId", roomId);
                ActivityUtils.startActivityForResult(RoomBabyListActivity.this, intent, 10);
                startAnim();
            }
        });

        adapter.addHeaderView(view);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);

        // The first load runs only after the adapter, header and listeners exist, so the result
        // has somewhere to go.
        getRoomBabyData();

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        // Captured before the animation so that onAnimationEnd tests the check-in state of the
        // card as it was at tap time.
        final BabyStatusEntity babyStatusEntity = this.adapter.getData().get(position);

        // The message button opens chat at once; every other child view first plays the press
        // animation below.
        if (view.getId() == R.id.item_message) {
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("babyId", this.adapter.getData().get(position).getBabyid());
            intent.putExtra("roomId", this.adapter.getData().get(position).getRoomid());
            startActivityForResult(intent, 10);
            startAnim();
        } else {
            // 卡片动画
            if (scaleAnimation == null) {
                // Built once and reused; it shrinks the card to 99% around its centre for 100 ms,
                // a slight press effect.
                scaleAnimation =
                    new ScaleAnimation(1.0f, 0.99f, 1.0f, 0.99f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(100);
            }
            // The listener is replaced on every tap, so the end callback always uses the view and
            // position of the latest tap.
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The cover or the card body opens baby details whatever the check-in state.
                    if (view.getId() == R.id.m_baby_cover || view.getId() == R.id.m_item_root_container) {
                        Intent intent = new Intent(mContext, BabyInfoActivity.class);
                        intent.putExtra("babyId", RoomBabyListActivity.this.adapter.getData().get(position).getBabyid());
                        intent.putExtra("roomId", RoomBabyListActivity.this.adapter.getData().get(position).getRoomid());
                        startActivityForResult(intent, 10);
                        startAnim();
                    } else if (babyStatusEntity != null && babyStatusEntity.getIsShowing() == 1) {
                        Intent intent = null;
                        if (view.getId() == R.id.item_baby_sleep_container) {
                            intent = new Intent(mContext, LogSleepTimerInfantActivity.class);
                            // The sleep screen gets the running sleep start in milliseconds as
                            // dataTime.
                            long dataTime =
                                RoomBabyListActivity.this.adapter.getData().get(position).getSleepingTimeStampMills();
                            intent.putExtra("dataTime", dataTime);
                        } else if (view.getId() == R.id.item_baby_diaper_container) {
                            intent = new Intent(mContext, LogDiaperActivity.class);
                        } else if (view.getId() == R.id.item_baby_bottle_container) {
                            intent = new Intent(mContext, LogBottleActivity.class);
                        } else if (view.getId() == R.id.item_baby_snacks_container) {
                            intent = new Intent(mContext, LogSnacksInfantActivity.class);
                        } else if (view.getId() == R.id.item_baby_note_container) {
                            intent = new Intent(mContext, LogLeaveMessageActivity.class);
                        }

                        intent.putExtra("roomId", RoomBabyListActivity.this.adapter.getData().get(position).getRoomid());
                        intent.putExtra("babyId", RoomBabyListActivity.this.adapter.getData().get(position).getBabyid());
                        startActivityForResult(intent, 10);
                        // Log screens slide in vertically, not with the standard transition that
                        // startAnim applies to the others.
                        overridePendingTransition(R.anim.open_activity_to_from_y_100p_to_y_0_anim,
                            R.anim.open_activity_to_from_y_0_to_y_100np_anim);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(scaleAnimation);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child screen is started with request code 10, so the result code alone picks the
        // branch. Codes 1009, 10010, 1014 and 1008 reload and record 1009; 1009 also sets the
        // result at once.
        if (requestCode == 10 && resultCode == 1009) {

            RESULT_CODE = 1009;
            getRoomBabyData();
            setResult(1009);

        } else if (requestCode == 10 && resultCode == 10010) {
            RESULT_CODE = 1009;
            getRoomBabyData();
        } else if (requestCode == 10 && resultCode == 1014) {
            RESULT_CODE = 1009;
            getRoomBabyData();
        } else if (requestCode == 10 && resultCode == 1002) {
            // A 1002 result passes 1002 straight to the caller and closes this screen without a
            // reload.
            RESULT_CODE = 1009;
            setResult(1002);
            finish();
        } else if (requestCode == 10 && resultCode == 1004) {
            // 房间名称修改
            RESULT_CODE = 1004;

            // A rename is read back from the local LitePal database by room id, asynchronously;
            // the title updates when the query finishes, and later renames use the new name.
            LitePal.where("roomid = ?", roomId).findFirstAsync(RoomEntity.class).listen(new FindCallback<RoomEntity>() {
                @Override
                public void onFinish(RoomEntity roomEntity) {
                    roomName = roomEntity.getRoomname();
                    mTitleTextView.setText(roomName);
                }
            });
        } else if (requestCode == 10 && resultCode == 1008) {
            RESULT_CODE = 1009;
            getRoomBabyData();
        } else if (requestCode == 10 && resultCode == 1013) {
            // 1013 reloads like the others but keeps 1013 as this screen's result instead of 1009.
            RESULT_CODE = 1013;
            getRoomBabyData();
        } else if (requestCode == 10) {
            // Any other result for request code 10 only reloads the list; RESULT_CODE stays
            // unchanged.
            getRoomBabyData();
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the toolbar's left icon: a recorded change is returned before closing.
        if (RESULT_CODE != -1) {
            setResult(RESULT_CODE);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    /**
     * Every reload goes through the presenter by room id; results arrive in onRoomsBabyList and,
     * for sleep timers, onSleepingEntityList.
     */
    private void getRoomBabyData() {
        mPresenter.getRoomsBabyListData(roomId);
    }

    private boolean isRefreshMode = false;

    @Override
    public void showErrorTip(int code, String msg) {
        // Ends the pull-to-refresh header on failure so it does not keep spinning.
        isRefreshMode = false;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void showWaiting() {
        if (mSwipeRefreshLayout != null) {
            // Shows only the load-more animation; no load-more request is made.
            mSwipeRefreshLayout.autoLoadMoreAnimationOnly();
        }
    }

    @Override
    public void dismissWaiting() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.finishRefresh();
            mSwipeRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRoomsBabyList(List<BabyStatusEntity> entityList) {

        // Replaces all card data; the header view stays, so row positions remain data index + 1.
        adapter.setNewData(entityList);

        if (mRecyclerView != null) {
            // Replays the RecyclerView layout animation so a reload is visible as the cards enter.
            mRecyclerView.scheduleLayoutAnimation();
            adapter.disableLoadMoreIfNotFullPage();
            adapter.loadMoreComplete();
        }
    }

    /**
     * Running sleep timers, one entry per START event or per entity from the presenter; a START
     * for a baby already listed adds a second entry, and each removal below drops only the first
     * match.
     */
    private List<SleepingTimerLongEntity> timerLongEntityList;

    @Override
    public void onSleepingEntityList(List<SleepingTimerLongEntity> entities) {
        // A non-empty list replaces the timers and starts or resumes ticking; an empty or null
        // list only stops a running timer.
        if (entities != null && entities.size() > 0) {
            timerLongEntityList = entities;
            doTimer();
        } else {
            if (entities != null) {
                entities.clear();
            }
            if (mTimerCountDownHelper != null && mTimerCountDownHelper.isRunning()) {
                mTimerCountDownHelper.rxCloseTimer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册订阅者
        EventBus.getDefault().unregister(this);
        // Stops the tick so the heartbeat does not keep updating views of a destroyed screen.
        if (mTimerCountDownHelper != null && mTimerCountDownHelper.rxIsRunning()) {
            mTimerCountDownHelper.rxCloseTimer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityDataAction(ActivityDataActionEvent event) {
        // Only ADD events trigger a reload; other actions are ignored here.
        if (event.getAction() == ActivityDataActionEvent.ADD) {
            mPresenter.getRoomsBabyListData(roomId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSleepingTimerActionEntity(SleepingTimerActionEntity entity) {
        if (timerLongEntityList == null) {
            timerLongEntityList = new ArrayList<>();
        }
        // UPLOAD, STOP and RESET all drop the first timer of this baby, compared ignoring case;
        // UPLOAD, RESET and START also start a local data sync, STOP does not.
        if (entity.getAction() == SleepingTimerActionEntity.ACTION_UPLOAD) {
            MainSyncUtils.syncLocalData();

            // 从计时列表中删除该宝宝
            for (int i = 0; i < timerLongEntityList.size(); i++) {
                if (timerLongEntityList.get(i).getBabyId().equalsIgnoreCase(entity.getBabyId())) {
                    timerLongEntityList.remove(i);
                    break;
                }
            }
        } else if (entity.getAction() == SleepingTimerActionEntity.ACTION_STOP) {
            // 从计时列表中删除该宝宝
            for (int i = 0; i < timerLongEntityList.size(); i++) {
                if (timerLongEntityList.get(i).getBabyId().equalsIgnoreCase(entity.getBabyId())) {
                    timerLongEntityList.remove(i);
                    break;
                }
            }
        } else if (entity.getAction() == SleepingTimerActionEntity.ACTION_RESET) {
            MainSyncUtils.syncLocalData();

            for (int i = 0; i < timerLongEntityList.size(); i++) {
                if (timerLongEntityList.get(i).getBabyId().equalsIgnoreCase(entity.getBabyId())) {
                    timerLongEntityList.remove(i);
                    break;
                }
            }
        } else if (entity.getAction() == SleepingTimerActionEntity.ACTION_START) {

            MainSyncUtils.syncLocalData();

            // 添加到计时列表 保存起始时间以及已过时长
            SleepingTimerLongEntity timerEntity = new SleepingTimerLongEntity();
            long startTime = entity.getStartTime();
            // Elapsed whole seconds since the start, truncated: a start 90,500 ms ago gives 90.
            long sleepDuration = (System.currentTimeMillis() - startTime) / 1000;

            timerEntity.setStartTime(startTime);
            timerEntity.setDuration(sleepDuration);
            timerEntity.setBabyId(entity.getBabyId());
            timerLongEntityList.add(timerEntity);

        }

        // Runs after every action, so removing the last timer stops the ticker and adding one
        // starts it.
        doTimer();
    }

    private TimerCountDownHelper mTimerCountDownHelper;

    /**
     * Created once and reused; an empty or null list stops it instead. The first argument -1 is
     * passed to TimerCountDownHelper as shown.
     */
    public void doTimer() {
        if (timerLongEntityList != null && timerLongEntityList.size() > 0) {

            if (mTimerCountDownHelper == null) {
                mTimerCountDownHelper =
                    new TimerCountDownHelper(-1, new TimerCountDownHelper.TimerCountDownListener() {
                        @Override
                        public void onHeartBeat() {
                            // On each tick every timer advances, its card is found by start time,
                            // the card data gets the new duration, and the text view is updated if
                            // that row is on screen.
                            for (int i = 0; i < timerLongEntityList.size(); i++) {
                                timerLongEntityList.get(i).setIncreaseDuration();
                                int position =
                                    getPositionByTimerStamp(timerLongEntityList.get(i).getStartTime());
                                if (position != -1) {
                                    adapter.getData()
                                        .get(position).setSleepDuration((int)timerLongEntityList.get(i).getDuration());
                                    // The data index is shifted by one for the header row to find
                                    // the adapter row view.
                                    View view = adapter.getViewByPosition(position + 1, R.id.item_baby_sleep_time);
                                    if (view != null) {
                                        SupportTextView supportTextView = (SupportTextView)view;
                                        supportTextView
                                            .setText(getParseTimer((int)timerLongEntityList.get(i).getDuration()));
                                    }
                                }
                            }

                            // Posts the whole timer list after each tick so other subscribers see
                            // the same durations.
                            EventBus.getDefault().post(new SleepingTimerList(timerLongEntityList));
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                mTimerCountDownHelper.rxRun();
            } else {
                // A stopped helper is restarted instead of being replaced, so only one ticker
                // exists.
                if (!mTimerCountDownHelper.isRunning()) {
                    mTimerCountDownHelper.rxRun();
                }
            }
        } else {
            if (mTimerCountDownHelper != null) {
                mTimerCountDownHelper.rxCloseTimer();
            }
        }
    }

    private String getParseTimer(int timer) {
        String[] result = TimeUtils2.sec2HrMin(timer);
        int hour = Integer.parseInt(result[0]);
        int min = Integer.parseInt(result[1]);
        int sec = Integer.parseInt(result[2]);

        String unitHourValue = mContext.getResources().getString(R.string.h);
        String unitMinute = mContext.getResources().getString(R.string.min);
        String unitSeconds = mContext.getResources().getString(R.string.seconds);

        // With a split of hour 1, min 5 the text is "1" + h unit + " 5" + min unit; any hour of 24
        // or more shows just "24" + h unit; hour 0 shows minutes and seconds; a negative hour
        // gives "".
        String unitHour = (hour > 0 && hour < 24) ? (hour + unitHourValue + " " + min + unitMinute) : ((hour >= 24) ?
            (24 + unitHourValue) : ((hour == 0) ? (min + unitMinute + " " + sec + unitSeconds) : ""));

        return unitHour;
    }

    private int getPositionByTimerStamp(long timerStamp) {

        for (int i = 0; i < adapter.getData().size(); i++) {
            // Card timestamps are seconds while timer start times are milliseconds, so 1,000 s
            // matches a start of 1,000,000 ms; the first match wins, or -1 when none.
            if (adapter.getData().get(i).getSleepingTimeStamp() * 1000L == timerStamp) {
                return i;
            }
        }

        return -1;
    }

    private ScaleAnimation scaleAnimation = null;

    @Override
    public void onCheckInOutSuccess(final int position, boolean isChecked) {
        // Records 10010 so that leaving returns it; onActivityResult never records this value
        // itself.
        RESULT_CODE = 10010;
        // position is the adapter position from the switch callback, so the data index is position
        // - 1 while the redraw uses position itself.
        adapter.getData().get(position - 1).setIsShowing(isChecked ? 1 : 0);
        adapter.notifyItemChanged(position);
        ToastUtils.showShort(R.string.success);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceDiscovery(BeaconEvent beaconEvent) {
        // Beacons without a baby id or flagged low version are ignored.
        if (TextUtils.isEmpty(beaconEvent.getBabyId()) || beaconEvent.isLowVersion()) {
            return;
        }

        int position = getDataPositionByBabyId(beaconEvent.getBabyId());
        if (position != -1) {
            // The row is redrawn only when the tilt state differs from the stored feeding flag, so
            // repeated identical beacons cost nothing; the adapter row is data index + 1.
            if (adapter.getData().get(position).isFeeding() != beaconEvent.isTilt()) {
                adapter.getData().get(position).setFeeding(beaconEvent.isTilt());
                adapter.notifyItemChanged(position + 1);
            }
        }
    }

    /**
     * Returns the data index, not the adapter position, of the first baby whose id matches
     * ignoring case; -1 when the list is empty or there is no match.
     */
    private int getDataPositionByBabyId(String babyId) {
        if (!adapter.getData().isEmpty()) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getBabyid().equalsIgnoreCase(babyId)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
