/*
 * Shows an editable list of snack entries between a header with the snack time and a footer with a
 * teacher name and one photo, and tracks which part is selected. Row clicks, the time view and the
 * teacher box all write one selection code, mCurrentPosition, and pass it to the action listener.
 * External pickers then write back through setCurrentTimeMills, setTeacherName, setFragmentImg and
 * updateFoodByWhichWheelView. The update methods act on whichever row is checked. Setters called
 * before initView only store their value, and initView shows it later. getSnacksBeans returns the
 * rows with known Chinese labels rewritten in English.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.view.RoundImageView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.result.SnacksBean;
import com.garretro.daycare.ui.entry.adapter.LogSnackAdapter;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.ISnacksRemoveListener;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class EntrySnacksInfantActionFragment extends BaseFragment {
    /**
     * Filled in by the generated binding class; the header and footer views below are looked up by
     * hand in initView instead.
     */
    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;

    /**
     * fragment_teacher
     */
    SupportTextView fragmentTeacher;
    /**
     * Like the other header and footer views, this stays null until initView runs, so methods that
     * touch these views check for null first.
     */
    SupportTextView mStartTimestamp;
    RoundImageView mFragmentImg;                             //图片
    ImageView mFragmentImgRemove;                            //删除图片
    LinearLayout mTeachersContainer;

    /**
     * Handed to the adapter in initView; all later reads and writes go through
     * logSnackAdapter.getData().
     */
    private List<SnacksBean> snacksBeans = new ArrayList<>();
    private LogSnackAdapter logSnackAdapter;
    private View headerView;
    private View footerView;
    private String roomId;

    /**
     * 当前的时间戳
     */
    private long mCurrentTimestamp;

    /**
     * 选中的分类Id
     */
    private int mCurrentPosition = 0;
    private String mTeacherName;
    /**
     * Read from the fragment arguments; when present and isAllowEdit() is false, every click
     * handler returns early and the image controls are hidden.
     */
    private ActivityItemData itemData;
    /**
     * 获取用于回显的 图片Path
     */
    private String imgPath;

    @Override
    protected void initPresenter() {
        if (getArguments() != null) {
            // roomId is optional here, unlike EXTRA_INIT_DATA, which initView requires.
            roomId = getArguments().getString("roomId");
        }
    }

    @Override
    protected void initView() {
        // requireNonNull throws if the fragment was created without arguments.
        itemData = (ActivityItemData) Objects.requireNonNull(getArguments()).getSerializable("EXTRA_INIT_DATA");
        // Keeps a time stored by setCurrentTimeMills before the view existed; falls back to now
        // only when nothing was set.
        if (mCurrentTimestamp == 0)
            mCurrentTimestamp = System.currentTimeMillis();
        logSnackAdapter = new LogSnackAdapter(mContext, snacksBeans);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(logSnackAdapter);

        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(mContext, R.anim.layout_animation_fall_up);
        mRecyclerView.setLayoutAnimation(animationController);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);

        headerView = View.inflate(mContext, R.layout.include_fragment_snacks_action_layout_header_for_infant, null);
        footerView = View.inflate(mContext, R.layout.include_fragment_snacks_action_layout_footer, null);

        // The header takes adapter position 0, so data index n sits at adapter position n + 1; the
        // notify calls below add 1 for this reason.
        logSnackAdapter.setHeaderView(headerView);
        logSnackAdapter.setFooterView(footerView);

        logSnackAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.snacks_close) {

                    logSnackAdapter.getData().remove(position);
                    // Position is a data index, so the header offset is added for the adapter.
                    logSnackAdapter.notifyItemRemoved(position + 1);

                    resetCheckedData();
                    // Moves the check to the item before the removed one, or to the item that
                    // moved into its place. Example: removing index 2 of 4 checks index 1, and
                    // removing index 0 checks the former index 1. Removing the last remaining item
                    // leaves nothing checked.
                    int i = position - 1;
                    if (i >= 0) {
                        logSnackAdapter.getData().get(i).setChecked(true);
                        logSnackAdapter.notifyDataSetChanged();
                    } else if (position < logSnackAdapter.getData().size()) {
                        logSnackAdapter.getData().get(position).setChecked(true);
                        logSnackAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        logSnackAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemData != null) {
                    if (!itemData.isAllowEdit()) {
                        return;
                    }
                }
                // Non-negative values mean a list row; -1 means the time header and -2 means the
                // teacher box, as set by changeBackground.
                mCurrentPosition = position;
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                setStartTimestampSelectedState(false);

                // Clears every row so at most one row is checked, the one clicked.
                resetCheckedData();

                if (!logSnackAdapter.getData().get(position).isChecked()) {
                    logSnackAdapter.getData().get(position).setChecked(true);
                    logSnackAdapter.notifyItemChanged(position + 1);
                }
                // The listener receives the data index of the clicked row.
                if (actionListener != null)
                    actionListener.onAction(position);
            }
        });

        // These lookups run after the adapter setup, so the views stay null until here and setters
        // called earlier only store their values.
        mStartTimestamp = headerView.findViewById(R.id.fragment_current_time);
        mFragmentImg = footerView.findViewById(R.id.m_fragment_img);
        mFragmentImgRemove = footerView.findViewById(R.id.m_fragment_img_remove);

        mTeachersContainer = footerView.findViewById(R.id.m_teachers_container);
        fragmentTeacher = footerView.findViewById(R.id.fragment_teacher);

        mFragmentImg.setRadius(16);

        mFragmentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragmentImgClickListener != null)
                    mFragmentImgClickListener.onClick(v);
            }
        });
        mFragmentImgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing an empty path clears imgPath, shows the camera placeholder and hides the
                // remove button before the external listener runs.
                setFragmentImg("");
                if (mFragmentImgRemoveClickListener != null)
                    mFragmentImgRemoveClickListener.onClick(v);
            }
        });

        mStartTimestamp.setOnClickListener(v -> {
            if (itemData != null) {
                if (!itemData.isAllowEdit()) {
                    return;
                }
            }
            // -1 selects or deselects the time header.
            changeBackground(-1);
        });

        mTeachersContainer.setOnClickListener(v -> {
            if (itemData != null) {
                if (!itemData.isAllowEdit()) {
                    return;
                }
            }
            // -2 selects or deselects the teacher box.
            changeBackground(-2);
        });

        if (itemData != null) {
            // The stored snack time is in seconds, so it is multiplied by 1000 for the millisecond
            // formatter.
            setCurrentTimeMills(itemData.getSnackTime() * 1000L);
            mTeacherName = itemData.getAddUser();
            if (!TextUtils.isEmpty(itemData.getImgs())) {
                // Only the first of several comma-separated paths is shown. For example,
                // "a.jpg,b.jpg" becomes "a.jpg".
                if (itemData.getImgs().contains(",")) {
                    imgPath = itemData.getImgs().split(",")[0];
                } else {
                    imgPath = itemData.getImgs();
                }
            }
        } else {
            setCurrentTimeMills(mCurrentTimestamp);
        }
        if (!TextUtils.isEmpty(mTeacherName)) {
            setTeacherName(mTeacherName);
        }

        // In read-only mode both image controls are hidden and no image is loaded, even if imgPath
        // is set.
        if (itemData != null) {
            if (!itemData.isAllowEdit()) {
                mFragmentImg.setVisibility(View.GONE);
                mFragmentImgRemove.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(imgPath))
                    setFragmentImg(imgPath);
            }
        } else {
            if (!TextUtils.isEmpty(imgPath))
                setFragmentImg(imgPath);
        }
    }

    /**
     * Toggles the selection of the time header (-1) or the teacher box (-2). Clicking the same
     * target twice moves mCurrentPosition away from that code. Each branch resets the row checks,
     * sets both backgrounds, and then reports the code to the action listener.
     */
    private void changeBackground(int i) {
        if (i == -1) {
            if (mCurrentPosition == i) {
                mCurrentPosition = -1000;
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                setStartTimestampSelectedState(false);
                resetCheckedData();
            } else {
                mCurrentPosition = i;
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                setStartTimestampSelectedState(true);
                resetCheckedData();
            }
        } else if (i == -2) {
            if (mCurrentPosition == i) {
                mCurrentPosition = -1;
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                setStartTimestampSelectedState(false);
                resetCheckedData();
            } else {
                mCurrentPosition = i;
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                setStartTimestampSelectedState(false);
                resetCheckedData();
            }
        }

        if (actionListener != null)
            actionListener.onAction(i);
    }

    public void addAllSnack(List<SnacksBean> mSnacksBeans) {
        // No insert notification is sent here; the notifyDataSetChanged inside resetCheckedData
        // redraws the new rows, which all end up unchecked.
        logSnackAdapter.getData().addAll(mSnacksBeans);
        resetCheckedData();
        // getItemCount includes the header and footer, so count - 2 is the last data row. Example:
        // header, 3 rows and footer give 5, and position 3 is the third row.
        mRecyclerView.smoothScrollToPosition(logSnackAdapter.getItemCount() - 2);
    }

    public void addLayout(String eat, String name) {
        resetCheckedData();

        SnacksBean snacksBean = new SnacksBean();
        // Because resetCheckedData ran first, the new row becomes the only checked one, and
        // updateFoodByWhichWheelView will edit it.
        snacksBean.setChecked(true);
        snacksBean.setEatinfo(eat);
        snacksBean.setSnackName(name);
        snacksBean.setSnackTime(mCurrentTimestamp);
        logSnackAdapter.getData().add(snacksBean);
        // After the add, the list size equals the new row's adapter position, because of the
        // header offset. Example: the third row has index 2 and adapter position 3.
        logSnackAdapter.notifyItemInserted(logSnackAdapter.getData().size());
        mRecyclerView.smoothScrollToPosition(logSnackAdapter.getItemCount() - 2);
    }

    public LogSnackAdapter getLogSnackAdapter() {
        return logSnackAdapter;
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_fragment_snacks_action_layout;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }


    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }

    private IActionListener<Integer> actionListener;

    /**
     * @param i 设置时间图标的背景颜色
     */
    private void setStartTimestampSelectedState(boolean i) {
        // true gives the time view the selected drawable and false gives it the normal one,
        // matching the two drawables used for the teacher box.
        if (i) {
            mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
        } else {
            mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
        }
    }


    /**
     * 根据滚轮的数值来更新选中的食物名称
     */
    public void updateFoodByWhichWheelView(int selectedId, String str) {
        // The target is the first checked row; nothing changes when no row is checked.
        int checkedChildPosition = getCheckedChildPosition();
        if (checkedChildPosition == -1) return;
        // Any selectedId other than 0 or 1 changes no data but still refreshes the row.
        if (selectedId == 0) { // 更新吃得比如全部，部分等
            logSnackAdapter.getData().get(checkedChildPosition).setEatinfo(str);
        } else if (selectedId == 1) {// 更新食物名称
            logSnackAdapter.getData().get(checkedChildPosition).setSnackName(str);
        }
        // +1 skips the header row.
        logSnackAdapter.notifyItemChanged(checkedChildPosition + 1);
    }


    public void setCurrentTimeMills(long currentTimeMills) {
        // The value is stored even before the header view exists, so initView can display it
        // later.
        mCurrentTimestamp = currentTimeMills;
        if (mStartTimestamp != null) {
            String format1;
            // The date-time pattern comes from the device setting through TimeUtils2 and the
            // default locale.
            format1 = TimeUtils.millis2String(mCurrentTimestamp, new SimpleDateFormat(TimeUtils2.getYyyyMmDdHhMmByDevice(mContext), Locale.getDefault()));
            mStartTimestamp.setText(format1);
        }
    }

    public long getCurrentTimeMills() {
        return mCurrentTimestamp;
    }

    private OnEntryBabyPickChangeListener onEntryBabyPickChangeListener;

    public void setOnEntryBabyPickChangeListener(OnEntryBabyPickChangeListener onEntryBabyPickChangeListener) {
        this.onEntryBabyPickChangeListener = onEntryBabyPickChangeListener;
    }

    private View.OnClickListener mFragmentImgClickListener;

    public void setFragmentImgClickListener(View.OnClickListener fragmentImgClickListener) {
        mFragmentImgClickListener = fragmentImgClickListener;
    }

    private View.OnClickListener mFragmentImgRemoveClickListener;

    public void setFragmentImgRemoveClickListener(View.OnClickListener fragmentImgRemoveClickListener) {
        mFragmentImgRemoveClickListener = fragmentImgRemoveClickListener;
    }

    private ISnacksRemoveListener snacksRemoveListener;

    public void setSnacksRemoveListener(ISnacksRemoveListener snacksRemoveListener) {
        this.snacksRemoveListener = snacksRemoveListener;
    }

    public void setActionListener(IActionListener<Integer> actionListener) {
        this.actionListener = actionListener;
    }

    public void setTeacherName(String teacherName) {
        mTeacherName = teacherName;
        if (fragmentTeacher != null) {
            fragmentTeacher.setText(mTeacherName);
        }
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    public void setFragmentImg(String fragmentImg) {
        // imgPath always takes the new value, even when the views are not yet created.
        imgPath = fragmentImg;
        if (TextUtils.isEmpty(fragmentImg)) {
            // The null check covers calls made before initView. A stored path is loaded there,
            // unless the entry is read-only.
            if (mFragmentImgRemove != null) {
                mFragmentImgRemove.setVisibility(View.GONE);
                mFragmentImg.setImageResource(R.drawable.ic_photo_camera_white_24dp);
            }
        } else {
            if (mFragmentImgRemove != null) {
                mFragmentImgRemove.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(mContext, fragmentImg, mFragmentImg);
            }
        }
    }

    public String getImgPath() {
        return imgPath;
    }

    private int getCheckedChildPosition() {
        // Returns the first checked index, or -1 for an empty list or when no row is checked.
        if (!logSnackAdapter.getData().isEmpty()) {
            for (int i = 0; i < logSnackAdapter.getData().size(); i++) {
                if (logSnackAdapter.getData().get(i).isChecked()) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void resetCheckedData() {
        // The adapter is null before initView, and then this method does nothing.
        if (logSnackAdapter != null) {
            if (!logSnackAdapter.getData().isEmpty()) {
                for (int j = 0; j < logSnackAdapter.getData().size(); j++) {
                    logSnackAdapter.getData().get(j).setChecked(false);
                }
            }
            // Notifies even for an empty list, so any pending structural change also gets redrawn.
            logSnackAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @return 列表中的零食，中文的食物名称和进食量统一转换为英文(中)-->(英)
     */
    public List<SnacksBean> getSnacksBeans() {
        List<SnacksBean> mNewSnacksBeans;
        if (logSnackAdapter == null) {
            return null;
        }
        // The mapped names are written into the adapter's own items, so the displayed rows change
        // too, and the same list is returned.
        mNewSnacksBeans = logSnackAdapter.getData();
        for (int i = 0; i < mNewSnacksBeans.size(); i++) {
            // Known Chinese food names are matched case-insensitively and replaced with English
            // labels. Two different Chinese names both map to Vegetables. Any other name is left
            // as it is.
            if ("麦片".equalsIgnoreCase(mNewSnacksBeans.get(i).getSnackName())) {
                mNewSnacksBeans.get(i).setSnackName("Cereal");
            } else if ("鱼肉".equalsIgnoreCase(mNewSnacksBeans.get(i).getSnackName())) {
                mNewSnacksBeans.get(i).setSnackName("Fish");
            } else if ("水果".equalsIgnoreCase(mNewSnacksBeans.get(i).getSnackName())) {
                mNewSnacksBeans.get(i).setSnackName("Fruit");
            } else if ("自制辅食".equalsIgnoreCase(mNewSnacksBeans.get(i).getSnackName())) {
                mNewSnacksBeans.get(i).setSnackName("Homemade Food");
            } else if ("袋装辅食".equalsIgnoreCase(mNewSnacksBeans.get(i).getSnackName())) {
                mNewSnacksBeans.get(i).setSnackName("Prepackaged");
            } else if ("果蔬泥".equalsIgnoreCase(mNewSnacksBeans.get(i).getSnackName())) {
                mNewSnacksBeans.get(i).setSnackName("Puree");
            } else if ("蔬菜".equalsIgnoreCase(mNewSnacksBeans.get(i).getSnackName())) {
                mNewSnacksBeans.get(i).setSnackName("Vegetables");
            } else if ("酸奶".equalsIgnoreCase(mNewSnacksBeans.get(i).getSnackName())) {
                mNewSnacksBeans.get(i).setSnackName("Yogurt");
            } else if ("肉菜".equalsIgnoreCase(mNewSnacksBeans.get(i).getSnackName())) {
                mNewSnacksBeans.get(i).setSnackName("Meat");
            } else if ("素菜".equalsIgnoreCase(mNewSnacksBeans.get(i).getSnackName())) {
                mNewSnacksBeans.get(i).setSnackName("Vegetables");
            } else if ("主食".equalsIgnoreCase(mNewSnacksBeans.get(i).getSnackName())) {
                mNewSnacksBeans.get(i).setSnackName("Staple food");
            } else if ("汤".equalsIgnoreCase(mNewSnacksBeans.get(i).getSnackName())) {
                mNewSnacksBeans.get(i).setSnackName("Soup");
            } else if ("零食".equalsIgnoreCase(mNewSnacksBeans.get(i).getSnackName())) {
                mNewSnacksBeans.get(i).setSnackName("Snack");
            }

            // Each amount is accepted in Chinese or English and normalised to one English label.
            // Unknown values are left unchanged.
            if ("全部".equalsIgnoreCase(mNewSnacksBeans.get(i).getEatinfo()) || "All".equalsIgnoreCase(mNewSnacksBeans.get(i).getEatinfo())) {
                mNewSnacksBeans.get(i).setEatinfo("All");
            } else if ("少量".equalsIgnoreCase(mNewSnacksBeans.get(i).getEatinfo()) || "Some".equalsIgnoreCase(mNewSnacksBeans.get(i).getEatinfo())) {
                mNewSnacksBeans.get(i).setEatinfo("Some");
            } else if ("一半".equalsIgnoreCase(mNewSnacksBeans.get(i).getEatinfo()) || "About half".equalsIgnoreCase(mNewSnacksBeans.get(i).getEatinfo())) {
                mNewSnacksBeans.get(i).setEatinfo("About half");
            } else if ("大部分".equalsIgnoreCase(mNewSnacksBeans.get(i).getEatinfo()) || "Most of it".equalsIgnoreCase(mNewSnacksBeans.get(i).getEatinfo())) {
                mNewSnacksBeans.get(i).setEatinfo("Most of it");
            } else if ("不爱吃".equalsIgnoreCase(mNewSnacksBeans.get(i).getEatinfo()) || "Refused to eat".equalsIgnoreCase(mNewSnacksBeans.get(i).getEatinfo())) {
                mNewSnacksBeans.get(i).setEatinfo("Refused to eat");
            }
        }
        return mNewSnacksBeans;
    }
}
