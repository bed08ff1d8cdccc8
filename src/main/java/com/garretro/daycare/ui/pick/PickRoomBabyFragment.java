/*
 * Bottom-sheet dialog that shows a grid of children and lets the user toggle which ones are
 * selected. A tap can never leave zero selected. The caller must pass the candidate list through
 * setBabyCheckableList before initView, and may also pass children to preselect, a title and a
 * callback. The selection is stored in each candidate entity's changeable state, where 1 means
 * selected. initData sets these states, the adapter draws them, and the OK button collects entries
 * with state 1 for IRoomBabyPick before dismissing the sheet.
 */
package com.garretro.daycare.ui.pick;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseBottomSheetDialogFragment;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.view.CircleImageView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.pick.listener.IRoomBabyPick;
import com.garretro.daycare.utils.HawkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PickRoomBabyFragment extends BaseBottomSheetDialogFragment {
    @BindView(R.id.m_ok)
    ImageView mOk;
    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.m_rooms_name)
    SupportTextView mBabyPickName;

    private String mTitle;
    private String roomId;
    /**
     * Candidate children. This same list backs the adapter, and the states written into its
     * entities are the selection.
     */
    private List<BabyEntity> babyEntityList;
    private PickRoomBabyAdapter pickRoomBabyAdapter;
    /**
     * Children to preselect, matched to candidates by babyid ignoring case. When it is null or
     * empty, every candidate starts selected.
     */
    private List<BabyEntity> babyCheckedIdList;
    private IRoomBabyPick iRoomBabyPick;

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setRoomBabyPickCallback(IRoomBabyPick iRoomBabyPick) {
        this.iRoomBabyPick = iRoomBabyPick;
    }

    public void setInitBabyCheckedList(List<BabyEntity> initCheckedBabyIdList) {
        babyCheckedIdList = initCheckedBabyIdList;
    }

    public void setBabyCheckableList(List<BabyEntity> babyCheckableList) {
        babyEntityList = babyCheckableList;
    }

    @Override
    public void initConfig() {
        super.initConfig();
        // Derived as screen height minus the default_action_height dimension, for example 1920 −
        // 600 = 1320 pixels.
        mDefaultOffset = ScreenUtils.getScreenHeight() -
                mContext.getResources().getDimensionPixelSize(R.dimen.default_action_height);
        setTopOffset(mDefaultOffset);

        if (getArguments() != null) {
            roomId = getArguments().getString("roomId");
        }
    }

    @Override
    public void onOutsideClick() {
        super.onOutsideClick();
        // Tapping outside closes the sheet without reporting, since onPick runs only from the OK
        // button.
        dismiss();
    }

    @Override
    protected int getCloseViewId() {
        return -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pick_room_baby;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        if (babyCheckedIdList == null)
            babyCheckedIdList = new ArrayList<>();

        if (TextUtils.isEmpty(mTitle))
            mTitle = mContext.getResources().getString(R.string.attendees);
        mBabyPickName.setText(mTitle);

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //儿童筛选列表回传 儿童列表 儿童总数

                onPick();

                dismiss();
            }
        });

        pickRoomBabyAdapter = new PickRoomBabyAdapter(mContext, babyEntityList);
        GridLayoutManager layoutManager;
        // Six columns when HawkUtils.isPad() is true, otherwise four.
        if (HawkUtils.isPad()) {
            layoutManager = new GridLayoutManager(mContext, 6);
        } else {
            layoutManager = new GridLayoutManager(mContext, 4);
        }

        mRecyclerView.setAdapter(pickRoomBabyAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
        pickRoomBabyAdapter.bindToRecyclerView(mRecyclerView);
        pickRoomBabyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // An unselected entry becomes selected at once. A selected entry is cleared only
                // if at least one other entry is also selected. For example, with two selected,
                // tapping one leaves one; tapping that last one shows the toast instead.
                if (babyEntityList.get(position).getChangeableState() == 0) {
                    //该item是未选中状态
                    babyEntityList.get(position).setChangeableState(1);
                    pickRoomBabyAdapter.notifyItemChanged(position);
                } else {
                    //该item是选中状态
                    int i = 0;
                    // Counts selected entries across the whole list. The loop is bounded by the
                    // adapter's data size, which initData set to babyEntityList.
                    for (int i1 = 0; i1 < pickRoomBabyAdapter.getData().size(); i1++) {
                        if (babyEntityList.get(i1).getChangeableState() == 1)
                            i++;
                    }
                    //判断选中状态的个数
                    if (i <= 1) {
                        ToastUtils.showLong(R.string.select_one_child_at_least);//至少选择一名儿童,无法取消
                    } else {
                        babyEntityList.get(position).setChangeableState(0);
                        pickRoomBabyAdapter.notifyItemChanged(position);
                    }
                }
            }
        });

        // initData must run after the adapter is created, because it ends by calling setNewData on
        // it.
        initData();
    }

    private void initData() {
        // Without a candidate list, building the view fails with IllegalArgumentException.
        if (babyEntityList == null) {
            throw new IllegalArgumentException("传入可选宝宝集合");
        }

        if (babyCheckedIdList == null || babyCheckedIdList.isEmpty()) {
            //选择所有
            for (int i = 0; i < babyEntityList.size(); i++) {
                babyEntityList.get(i).setChangeableState(1);
            }
        } else {
            // For each preselected child, only the first candidate with the same babyid gets state
            // 1. Unmatched ids are skipped. Candidates that match nothing keep whatever state
            // their entity already held.
            for (int i = 0; i < babyCheckedIdList.size(); i++) {
                for (int j = 0; j < babyEntityList.size(); j++) {
                    if (babyCheckedIdList.get(i).getBabyid().equalsIgnoreCase(babyEntityList.get(j).getBabyid())) {
                        babyEntityList.get(j).setChangeableState(1);
                        break;
                    }
                }

            }
        }

        pickRoomBabyAdapter.setNewData(babyEntityList);

    }

    /**
     * Collects entries with state 1 in list order and reports them with the total candidate count.
     * For example, 3 selected out of 10 gives a list of 3 and the number 10. Nothing is reported
     * when no callback is set.
     */
    private void onPick() {
        List<BabyEntity> babyEntities = new ArrayList<>();

        //筛选选中的儿童列表
        for (int i = 0; i < babyEntityList.size(); i++) {
            if (babyEntityList.get(i).getChangeableState() == 1) {
                babyEntities.add(babyEntityList.get(i));
            }
        }

        if (iRoomBabyPick != null) {
            iRoomBabyPick.onRoomPickBaby(babyEntities, babyEntityList.size());
        }
    }

    /**
     * Grid adapter with a single item type, 0, which uses the check-status layout.
     */
    private class PickRoomBabyAdapter extends BaseRecyclerViewAdapter<BabyEntity> {

        PickRoomBabyAdapter(Context context, List<BabyEntity> data) {
            super(context, data);
            addItemType(0, R.layout.item_health_baby_check_status);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, BabyEntity babyEntity) {
            //儿童 头像加载
            CircleImageView circleImageView = baseViewHolder.getView(R.id.item_temp_cover);
            GlideUtils.loadBabyCoverImage(mContext, babyEntity.getImage(), circleImageView);
            //儿童 nickName
            baseViewHolder.setText(R.id.item_temp_nickname, babyEntity.getBabyname());
            //ALPHA
            baseViewHolder.setAlpha(R.id.item_temp_cover,
                    babyEntity.getChangeableState() == 0 ? (float) 0.5 : (float) 1);
            baseViewHolder.setAlpha(R.id.item_temp_nickname,
                    babyEntity.getChangeableState() == 0 ? (float) 0.5 : (float) 1);

            //改变选中状态
            if (babyEntity.getChangeableState() == 1) {
                baseViewHolder.setGone(R.id.item_temp_cover_check, true);
            } else {
                baseViewHolder.setGone(R.id.item_temp_cover_check, false);
            }
        }
    }
}
