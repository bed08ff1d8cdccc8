/*
 * Shows one baby's profile header (photo, name, age, allergy, room, caregivers) above a paged,
 * pull-to-refresh list of that baby's logged activity entries. Taps route to the edit, delete,
 * image-detail, printing, invite and profile screens. initView and refreshData first push local
 * data to the server through MainSyncUtils, then ask the presenter for the baby and a page of
 * entries; these come back through onBabyEntity, onCareGiverList and onActivityDataResult.
 * mCurrentPage and isRefreshMode decide whether a page replaces or extends the list. Child screens
 * use request code 10, and their outcome is gathered in RESULT_CODE and handed to the caller on
 * back.
 */
package com.garretro.daycare.ui.baby;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CaregiverEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.manager.TokenManager;
import com.cybetor.common.utility.BaseBackTitleToolbar;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.view.CircleImageView;
import com.cybetor.common.widget.SupportTextView;
import com.cybetor.common.widget.WaveView;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.event.ActivityDataActionEvent;
import com.garretro.daycare.module.listener.ActivityDataSyncListener;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.baby.adapter.BabyCaregiverAdapter;
import com.garretro.daycare.ui.baby.adapter.BabyInfoAdapter;
import com.garretro.daycare.ui.baby.contract.BabyInfoContract;
import com.garretro.daycare.ui.baby.presenter.BabyInfoPresenter;
import com.garretro.daycare.ui.entry.LogBottleActivity;
import com.garretro.daycare.ui.entry.LogDiaperActivity;
import com.garretro.daycare.ui.entry.LogGrowthActivity;
import com.garretro.daycare.ui.entry.LogNurseActivity;
import com.garretro.daycare.ui.entry.LogPumpActivity;
import com.garretro.daycare.ui.entry.LogSleepInfantActivity;
import com.garretro.daycare.ui.entry.LogSleepTimerInfantActivity;
import com.garretro.daycare.ui.entry.LogSnacksInfantActivity;
import com.garretro.daycare.ui.photo.ImageDetailsActivity;
import com.garretro.daycare.ui.settings.PrinterActivity;
import com.garretro.daycare.utils.DateUtils2;
import com.garretro.daycare.utils.MainSyncUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daimajia.swipe.SwipeLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class BabyInfoActivity extends BaseActivity<BabyInfoPresenter> implements BabyInfoContract, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.m_swipe_refresh_layout)
    SmartRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.m_wave_view)
    WaveView mWaveView;
    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;
    //需要处理的所有已登记数据
    private List<ActivityItemData> mDataList;

    /**
     * Holds the activity entries in list order, newest dataTime first; every position lookup and
     * move below works on its getData() list.
     */
    private BabyInfoAdapter babyInfoAdapter;
    private View mHeaderView;
    /**
     * Guards the wave animation so a pull starts it only once; it is cleared again when the header
     * returns to offset 0.
     */
    private boolean isPlayed = false;

    private String babyId;
    private String roomId;
    /**
     * Loaded from LitePal in initView and replaced whenever the presenter delivers a fresh entity;
     * the invite click reads its name.
     */
    private BabyEntity babyEntity;

    /**
     * Sent with every getActivityData call; nothing in this class changes it, so all entry types
     * are requested.
     */
    private int noteType = 0;//0:全部  3:成长  4：睡觉 5:加餐  10：大便尿
    private List<CaregiverEntity> mCaregiverList;
    private BabyCaregiverAdapter babyCaregiverAdapter;

    /**
     * Number of header rows ahead of the data rows; data indexes are shifted by this when
     * notifying the adapter.
     */
    private int mHeaderCount = 1;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // Both ids come from the launching intent and must be present before initView queries
        // LitePal and the presenter with them.
        babyId = getIntent().getStringExtra("babyId");
        roomId = getIntent().getStringExtra("roomId");
        // Registration here is paired with unregister in onDestroy so onActivityDataAction stops
        // receiving events once the screen is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_info;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    private ImageView mPrinter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reads the locally stored baby first so the header buttons have an entity before the
        // presenter answers.
        babyEntity = LitePal.where("babyId = ?", babyId).findFirst(BabyEntity.class);
        mHeaderView = View.inflate(mContext, R.layout.activity_baby_list_header, null);
        // Full-width layout params are set explicitly because the header is inflated without a
        // parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeaderView.setLayoutParams(params);

        mPrinter = mHeaderView.findViewById(R.id.m_printer);
        mPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(mContext, PrinterActivity.class);
                    // The baby id is URL-encoded with UTF-8 before going into the query string; if
                    // the encoding throws, the stack trace is printed and no screen opens.
                    String bid = URLEncoder.encode(babyId, "utf-8");
                    // The report is on the server IO talks to (setting "daycare.server.url").
                    String server = IO.getInstance().getServerUrl();
                    // The language query value is "2" when the default locale's display language
                    // matches the compared string and "1" otherwise; the rest of the URL is
                    // identical.
                    if ("中文".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
                        i.putExtra("url", String.format("%sBabyWorldHandler/index?bid=%s&accessToken=%s&language=%s", server, bid, TokenManager.getAccessToken(), "2"));
                    } else {
                        i.putExtra("url", String.format("%sBabyWorldHandler/index?bid=%s&accessToken=%s&language=%s", server, bid, TokenManager.getAccessToken(), "1"));
                    }
                    // All child screens share request code 10, and onActivityResult tells their
                    // outcomes apart by result code alone.
                    startActivityForResult(i, 10);
                    startAnim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        mHeaderView.findViewById(R.id.m_baby_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BabyModifyActivity.class);
                intent.putExtra("babyId", babyId);
                // Falls back to an empty room id when the local lookup found no baby.
                intent.putExtra("roomId", babyEntity != null ? babyEntity.getRoomId() : "");
                startActivityForResult(intent, 10);
                startAnim();
            }
        });
        mHeaderView.findViewById(R.id.m_caregivers_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CareInviteActivity.class);
                intent.putExtra("babyId", babyId);
                intent.putExtra("babyName", babyEntity.getBabyname());
                startActivityForResult(intent, 10);
                startAnim();
            }
        });
        RecyclerView caregiversRecyclerView = mHeaderView.findViewById(R.id.m_caregivers_recycler_view);
        babyCaregiverAdapter = new BabyCaregiverAdapter(mContext, mCaregiverList);
        babyCaregiverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, CaregiverProfileActivity.class);
                intent.putExtra("babyId", babyId);
                // Name and role are read from the caregiver adapter's current data at the tapped
                // position, so they reflect the last onCareGiverList update.
                intent.putExtra("caregiverName", babyCaregiverAdapter.getData().get(position).getCaregiverName());
                intent.putExtra("caregiverRole", babyCaregiverAdapter.getData().get(position).getCaregiverRole());
                startActivityForResult(intent, 10);
                startAnim();
            }
        });
        caregiversRecyclerView.setAdapter(babyCaregiverAdapter);
        caregiversRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // bindToRecyclerView attaches the BaseQuickAdapter to its list so it can find item views.
        babyCaregiverAdapter.bindToRecyclerView(caregiversRecyclerView);

        //列表
        babyInfoAdapter = new BabyInfoAdapter(mContext, mDataList);
        // Tells the adapter one header row precedes the data; this matches the single header view
        // added below.
        babyInfoAdapter.setHeaderCount(1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(babyInfoAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.layout_animation_fall_up);
        mRecyclerView.setLayoutAnimation(controller);
        babyInfoAdapter.bindToRecyclerView(mRecyclerView);
        // The header is added after binding, so it becomes adapter position 0 and data index i
        // shows at adapter position i + 1.
        babyInfoAdapter.addHeaderView(mHeaderView);
        babyInfoAdapter.setEnableLoadMore(true);
        babyInfoAdapter.setOnItemChildClickListener(this);
        // Load-more switches to append mode and advances the page before asking for it, so page 2,
        // 3, and so on are added to the existing rows.
        babyInfoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefreshMode = false;
                mCurrentPage++;
                mPresenter.getActivityData(babyId, noteType, mCurrentPage);
            }
        }, mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        mSwipeRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // A positive offset means the header is being pulled; isPlayed keeps repeated move
                // callbacks from restarting the wave.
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

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }
        });

        //同步本地数据 服务器
        MainSyncUtils.syncLocalData(new ActivityDataSyncListener() {
            @Override
            public void onActivityDataSyncState(boolean success) {
                //拉取数据
                mPresenter.getBabyEntity(babyId, roomId);
                mPresenter.getActivityData(babyId, noteType, mCurrentPage);
            }
        });
    }

    /**
     * -1 means nothing was changed here; any other value is passed to setResult when leaving so
     * the caller can react.
     */
    private int RESULT_CODE = -1;

    /**
     * Resets to page 1 in replace mode, so the next onActivityDataResult swaps in the first page
     * instead of appending.
     */
    private void refreshData() {
        mCurrentPage = 1;
        isRefreshMode = true;
        mDataList = null;
        //同步本地数据 服务器
        MainSyncUtils.syncLocalData(new ActivityDataSyncListener() {
            @Override
            public void onActivityDataSyncState(boolean success) {
                //拉取数据
                mPresenter.getBabyEntity(babyId, roomId);
                mPresenter.getActivityData(babyId, noteType, mCurrentPage);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an edit the baby is reread from LitePal because its room may have changed; the new
        // roomId is then used to refetch.
        if (requestCode == 10 && resultCode == 10010) {//修改宝宝资料
            RESULT_CODE = 10010;
            BabyEntity babyEntity = LitePal.where("babyid = ?", babyId).findFirst(BabyEntity.class);
            roomId = babyEntity.getRoomId();
            mPresenter.getBabyEntity(babyId, roomId);
        } else if (requestCode == 10 && resultCode == 1009) {//删除宝宝
            RESULT_CODE = 1009;
            // A deletion is passed straight to the caller and this screen closes, since the baby
            // it shows no longer exists.
            setResult(RESULT_CODE);
            finish();
        } else if (requestCode == 10 && resultCode == 1017) {//删除发送的宝宝邀请
            mPresenter.getBabyEntity(babyId, roomId);
        } else if (requestCode == 10 && resultCode == 1016) {//已发送邀请
            mPresenter.getBabyEntity(babyId, roomId);
        } else if (requestCode == 10 && resultCode == 1015) {//编辑登记的数据
            RESULT_CODE = 1015;
            if (data != null) {
                // The returned array holds the old and the new timestamp at indexes 0 and 1; they
                // are used to find and re-place the edited row.
                long[] timeArray = data.getLongArrayExtra("loggedData");
                onActivityItemDataChangeEvent(timeArray[0], timeArray[1]);
            }
        }
    }

    // 	 {原时间戳  新时间戳}   //{当前时间戳  当前时间戳}
    //如果已修改记录的时间记录位置（即排序是乱的），需要把此条记录 移动到该已编辑时间对应的正确位置
    //取 原时间戳 在哪，新时间戳在哪
    public void onActivityItemDataChangeEvent(long oldTimeStamp, long newTimeStamp) {
        // dataTime acts as the record's key: the edited record is read back from LitePal by its
        // old timestamp.
        ActivityItemData changeItemData = LitePal.where("datatime = ?", "" + oldTimeStamp).findFirst(ActivityItemData.class);
        int oldPosition = getDataPositionByDataTime(oldTimeStamp);
        if (oldPosition == -1) {
            return;
        }
        // The row is removed before calPosition runs, so the new slot is worked out against the
        // list without it.
        babyInfoAdapter.getData().remove(oldPosition);
        if (newTimeStamp != oldTimeStamp) {//1、时间被修改 2、没有被修改
            int newPosition = 0;
            if (newTimeStamp == 0) {//可用于do not know
                // A new timestamp of 0 re-places the row using its old timestamp.
                newPosition = calPosition(oldTimeStamp);
            } else {
                newPosition = calPosition(newTimeStamp);
            }
            babyInfoAdapter.getData().add(newPosition, changeItemData);
            // Adapter positions add mHeaderCount to data indexes; with the header, data index 2
            // moving to 0 is notified as 3 to 1.
            babyInfoAdapter.notifyItemMoved(oldPosition + mHeaderCount, newPosition + mHeaderCount);
            babyInfoAdapter.notifyItemChanged(newPosition + mHeaderCount);
        } else {
            // Unchanged time: the refreshed record goes back to the same index and only that row
            // is rebound.
            babyInfoAdapter.getData().add(oldPosition, changeItemData);
            babyInfoAdapter.notifyItemChanged(oldPosition + mHeaderCount);
        }
    }

    /**
     * Finds the insert index for a timestamp in a list sorted newest first, scanning from the
     * oldest row upward.
     */
    private int calPosition(long timeStamp) {
        if (babyInfoAdapter.getData().size() == 0) {
            return 0;
        }
        int newPosition = -1;
        // Example with times [500, 400, 300, 200] and 350: indexes 3 and 2 are not newer, index 1
        // (400) is, so 2 is returned and 350 lands between 400 and 300.
        for (int i = babyInfoAdapter.getData().size() - 1; i >= 0; i--) {
            if (timeStamp < babyInfoAdapter.getData().get(i).getDataTime()) {
                if (i != babyInfoAdapter.getData().size() - 1) {
                    //有下一条,插到它后面
                    return i + 1;
                }
                //最后一条,数据不足15条时排在最后,否则继续比较
                if (babyInfoAdapter.getData().size() < 15) {
                    newPosition = babyInfoAdapter.getData().size() - 1;
                }
            } else if (i == 0) {
                // Reaching index 0 without any newer row means the timestamp is the newest and
                // goes to the top.
                return 0;
            }
        }

        return newPosition;
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseBackTitleToolbar(this, mContext.getResources().getString(R.string.profile)) {
            @Override
            public void onLeftImageClicked() {
                // The toolbar back arrow hands any recorded change to the caller just as
                // onBackPressed does.
                if (RESULT_CODE != -1) {
                    setResult(RESULT_CODE);
                }
                finish();
                super.onLeftImageClicked();
            }
        };
    }

    @Override
    public void onActivityDataResult(List<ActivityItemData> dataList) {
        // Refresh mode replaces the rows with the first page; otherwise the page is appended after
        // the rows already shown.
        if (isRefreshMode) {
            babyInfoAdapter.setNewData(dataList);
        } else {
            babyInfoAdapter.addData(dataList);
        }
        // An empty page ends load-more with the end view hidden; a non-empty page lets another
        // load-more fire.
        if (dataList.isEmpty()) {
            babyInfoAdapter.loadMoreEnd(true);
        } else {
            babyInfoAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        if (RESULT_CODE != -1) {
            setResult(RESULT_CODE);
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityDataAction(ActivityDataActionEvent event) {
        // Only ADD actions trigger a full refresh; other actions are ignored here.
        if (event.getAction() == ActivityDataActionEvent.ADD) {
            refreshData();
        }
    }

    @Override
    public void onBabyEntity(BabyEntity babyEntity) {
        this.babyEntity = babyEntity;
        setHeaderData(babyEntity);
    }

    @Override
    public void onCareGiverList(List<CaregiverEntity> caregiverList) {
        this.mCaregiverList = caregiverList;
        // The caregiver adapter was built with a null list in initView, and setNewData gives it
        // its first data here.
        babyCaregiverAdapter.setNewData(mCaregiverList);
    }

    @Override
    public void onActivityDeletedSuccess(ActivityItemData data, CommonResult result) {
        // 1013 records that an entry was deleted so the caller learns of the change when this
        // screen closes.
        RESULT_CODE = 1013;
        //here should update DB
        LitePal.deleteAll(ActivityItemData.class, "datatime = ?", "" + data.getDataTime());
        removeItem(data);
    }

    @Override
    public void onActivityDeletedFailed(ActivityItemData data) {
        // The row is removed from the list even when the server delete fails.
        removeItem(data);
    }

    private void removeItem(ActivityItemData data) {
        int position = getDataPositionByDataTime(data.getDataTime());
        if (position != -1) {
            babyInfoAdapter.getData().remove(position);
        }
        if (babyInfoAdapter.getData().size() != 0) {
            // Adds 1 for the header row; rebinding two rows from there refreshes the row that
            // moved up into the gap and the one after it.
            babyInfoAdapter.notifyItemRemoved(position + 1);
            babyInfoAdapter.notifyItemRangeChanged(position + 1, 2);
        } else {
            // When the list becomes empty, a full redraw is used instead of a positional removal.
            babyInfoAdapter.notifyDataSetChanged();
        }
    }

    private void setHeaderData(BabyEntity babyEntity) {
        CircleImageView mBabyCover = mHeaderView.findViewById(R.id.m_baby_cover);
        GlideUtils.loadBabyCoverImage(mContext, babyEntity.getImage(), mBabyCover);
        SupportTextView mBabyName = mHeaderView.findViewById(R.id.m_baby_name);
        mBabyName.setText(babyEntity.getBabyname());
        SupportTextView mBabyAge = mHeaderView.findViewById(R.id.m_baby_age);
        mBabyAge.setText(DateUtils2.getBabyDayAge(mContext, babyEntity.getBday()));
        SupportTextView mBabyAllergy = mHeaderView.findViewById(R.id.m_baby_allergy);
        SupportTextView mBabyRoomName = mHeaderView.findViewById(R.id.m_baby_room_name);
        // The allergy line is shown only when allergy text exists and is hidden otherwise, so an
        // old value never lingers.
        if (!TextUtils.isEmpty(babyEntity.getAllergyInfo())) {
            mBabyAllergy.setVisibility(View.VISIBLE);
            mBabyAllergy.setText(mContext.getResources().getString(R.string.baby_allergy) + ": " + babyEntity.getAllergyInfo());
        } else {
            mBabyAllergy.setVisibility(View.GONE);
        }
        // The room name comes from the local RoomEntity table; when no row matches, the room text
        // keeps whatever it held.
        RoomEntity roomEntity = LitePal.where("roomId = ?", babyEntity.getRoomId()).findFirst(RoomEntity.class);
        if (null != roomEntity) {
            // A room named "Default Room" in any letter case shows the localized default-room
            // string instead of the stored name.
            if ("Default Room".equalsIgnoreCase(roomEntity.getRoomname())) {
                mBabyRoomName.setText(R.string.default_room);
            } else {
                mBabyRoomName.setText(roomEntity.getRoomname());
            }
        }
    }

    @Override
    public void showErrorTip(int count, String body) {
        // After an error the next page result appends rather than replaces.
        isRefreshMode = false;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void showWaiting() {
        if (mSwipeRefreshLayout != null) {
            // Plays only the load-more animation while a request runs; dismissWaiting ends both
            // refresh and load-more.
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
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position is a data index; the header is added only where a view is looked up below.
        ActivityItemData itemData = babyInfoAdapter.getData().get(position);
        if (view.getId() == R.id.delete) {// 删除
            // Entries not marked allowEdit cannot be deleted; the user sees a toast instead.
            if (itemData.isAllowEdit()) {
                // The swipe row is closed at once before deleting so a recycled view is not left
                // open.
                SwipeLayout swipeLayout = (SwipeLayout) babyInfoAdapter.getViewByPosition(mRecyclerView, position + 1, R.id.m_main_list_item_swipe);
                if (swipeLayout != null) {
                    swipeLayout.close(false);
                }
                mPresenter.deleteActivityItemData(babyInfoAdapter.getData().get(position));
            } else {
                ToastUtils.showLong(R.string.tip_can_not_edit_data_entered_by_parent);
            }
        } else if (view.getId() == R.id.item_cover_image_view) {// 图片详情
            Intent intent = new Intent(mContext, ImageDetailsActivity.class);
            // The entry's image value is sent as a one-element url array.
            String[] urls = new String[]{babyInfoAdapter.getData().get(position).getImgs()};
            intent.putExtra("urls", urls);
            startActivity(intent);
        } else {// 编辑数据
            Intent intent = new Intent();
            intent.putExtra("EXTRA_INIT_DATA", itemData);
            intent.putExtra("babyId", babyId);
            intent.putExtra("roomId", roomId);
            // A sleep entry with status 0 opens the timer screen with its start time; other sleep
            // entries open the plain sleep form.
            if (itemData.getNoteType() == 4) {//睡觉
                if (itemData.getDataStatus() == 0) {
                    intent.setClass(mContext, LogSleepTimerInfantActivity.class);
                    intent.putExtra("dataTime", itemData.getStartSleepTimeMills());
                } else {
                    intent.setClass(mContext, LogSleepInfantActivity.class);
                }
            } else if (itemData.getNoteType() == 3) {//成长
                intent.setClass(mContext, LogGrowthActivity.class);
            } else if (itemData.getNoteType() == 5) {//加餐
                intent.setClass(mContext, LogSnacksInfantActivity.class);
            } else if (itemData.getNoteType() == 10 || itemData.getNoteType() == 18) {
                intent.setClass(mContext, LogDiaperActivity.class);
            } else if (itemData.getNoteType() == 12) {//吸奶
                intent.setClass(mContext, LogPumpActivity.class);
            } else if (itemData.getNoteType() == 13) {//亲喂
                intent.setClass(mContext, LogNurseActivity.class);
            } else if (itemData.getNoteType() == 14 || itemData.getNoteType() == 17) {
                intent.setClass(mContext, LogBottleActivity.class);
                intent.putExtra("isAutomatic", itemData.isAutomatic());
            } else {
                // Unknown note types clear the intent so the check below shows the unsupported
                // toast and opens nothing.
                intent = null;
            }
            if (intent == null || intent.getComponent() == null || TextUtils.isEmpty(intent.getComponent().getClassName())) {
                ToastUtils.showLong("此处需要文案：暂不支持修改此类型数据");
            } else {
                // Uses request code 10 so a returned 1015 reaches onActivityResult and re-places
                // the edited row.
                startActivityForResult(intent, 10);
                overridePendingTransition(R.anim.open_activity_to_from_y_100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100np_anim);
            }
        }
    }

    /**
     * Linear search for the first row whose dataTime equals the given value; -1 when no row
     * matches, which callers check before removing.
     */
    private int getDataPositionByDataTime(long dataTime) {
        for (int i = 0; i < babyInfoAdapter.getData().size(); i++) {
            if (dataTime == babyInfoAdapter.getData().get(i).getDataTime()) {
                return i;
            }
        }
        return -1;
    }
}
