/*
 * Hosts the snack-logging form for one room: a list of snack entries with a header holding a
 * timestamp and a child-pick pager, and a footer holding a photo and a teacher field. Tapping a
 * list item, the timestamp or the teacher area makes it the single highlighted target and reports
 * it to the action listener as a code: item index (0 and up), -1 for the timestamp, -2 for the
 * teacher area. Outside callers then edit the highlighted entry, add entries, set the time,
 * teacher and photo, and read everything back. The views exist only after initView, so setters
 * check for null or must be called afterwards.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.JsonUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.view.RoundImageView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.result.SnacksBean;
import com.garretro.daycare.ui.entry.adapter.LogSnackAdapter;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.ISnacksRemoveListener;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.garretro.daycare.ui.health.fragment.HealthBabyPickFragment;
import com.garretro.daycare.utility.SimpleViewPagerAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class EntrySnacksActionFragment extends BaseFragment{

    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Starts empty and is replaced by entries parsed from the init data in initView; the adapter
     * then works on this list.
     */
    private List<SnacksBean> snacksBeans = new ArrayList<>();
    private ActivityItemData itemData;
    private String roomId;
    private LogSnackAdapter logSnackAdapter;
    //header
    SupportTextView mStartTimestamp;
    private SlidingTabLayout mTitleTab;
    private ViewPager mViewPager;
    private String[] mTitles;
    private List<HealthBabyPickFragment> mFragments = new ArrayList<>();
    /**
     * Zero means no time has been set yet; initView then falls back to the current time.
     */
    private long mCurrentTimestamp;

    //footer
    RoundImageView mFragmentImg;
    ImageView mFragmentImgRemove;
    LinearLayout mTeachersContainer;
    private View headerView,footerView;
    SupportTextView fragmentTeacher;

    private String mTeacherName;
    private String imgPath;
    private OnEntryBabyPickChangeListener onEntryBabyPickChangeListener;
    private View.OnClickListener mFragmentImgClickListener;
    private ISnacksRemoveListener snacksRemoveListener;
    private IActionListener<Integer> actionListener;
    /**
     * Holds the last selection code: an item index, -1 for the timestamp, -2 for the teacher area,
     * or -1000 after the timestamp is tapped twice.
     */
    private int mCurrentPosition = 0;

    @Override
    protected void initPresenter() {
        if (getArguments() != null){
            roomId = getArguments().getString("roomId");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_fragment_snacks_action_layout;
    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() { return null; }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected void initView() {
        // Expects arguments to be present here; initPresenter also reads roomId from them.
        itemData = (ActivityItemData)(getArguments().getSerializable("EXTRA_INIT_DATA"));
        if (itemData != null && !TextUtils.isEmpty(itemData.getSnackBeans())){
            snacksBeans = JsonUtils.fromJson(itemData.getSnackBeans(), new TypeToken<List<SnacksBean>>(){}.getType());
        }
        // Keeps a time given earlier through setCurrentTimeMills, since that method stores the
        // value even before the header views exist.
        if (mCurrentTimestamp == 0){
            mCurrentTimestamp = System.currentTimeMillis();
        }
        logSnackAdapter = new LogSnackAdapter(mContext,snacksBeans);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(logSnackAdapter);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.layout_animation_fall_up);
        mRecyclerView.setLayoutAnimation(controller);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        // Header and footer are inflated here and added to the adapter. The adapter positions
        // below therefore run one higher than data indexes, because the header comes first.
        headerView = View.inflate(mContext, R.layout.include_fragment_snacks_action_layout_header, null);
        footerView = View.inflate(mContext, R.layout.include_fragment_snacks_action_layout_footer, null);
        logSnackAdapter.setHeaderView(headerView);
        logSnackAdapter.setFooterView(footerView);
        logSnackAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.snacks_close){
                    // Removes the entry whose close button was tapped. The adapter is notified at
                    // position+1 to skip the header. The highlight then moves to a neighbour.
                    logSnackAdapter.getData().remove(position);
                    logSnackAdapter.notifyItemRemoved(position+1);
                    resetCheckedData();
                    // Prefers the previous entry; otherwise picks the entry that slid into the
                    // removed slot. Example with [A,B,C]: closing index 2 checks B at index 1, and
                    // closing index 0 checks B, which is now at 0. If the list becomes empty,
                    // nothing is checked.
                    if ((position-1) >= 0){
                        logSnackAdapter.getData().get(position-1).setChecked(true);
                        logSnackAdapter.notifyDataSetChanged();
                    }else if (position < logSnackAdapter.getData().size()){
                        logSnackAdapter.getData().get(position).setChecked(true);
                        logSnackAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        logSnackAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the teacher and timestamp highlights so the tapped entry is the only one
                // marked.
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                setStartTimestampSelectedState(false);
                resetCheckedData();
                mCurrentPosition = position;
                if (!logSnackAdapter.getData().get(position).isChecked()){
                    logSnackAdapter.getData().get(position).setChecked(true);
                    logSnackAdapter.notifyItemChanged(position+1);
                }
                if (actionListener != null) {
                    // Reports the data index, not the adapter position, so callers can index
                    // getLogSnackAdapter().getData() directly.
                    actionListener.onAction(position);
                }
            }
        });

        mViewPager = headerView.findViewById(R.id.m_view_pager);
        mTitleTab = headerView.findViewById(R.id.m_title_tab);
        // Only one room tab is ever built, so the tab strip stays hidden.
        mTitleTab.setVisibility(View.GONE);
        mStartTimestamp = headerView.findViewById(R.id.fragment_current_time);

        mFragmentImg = footerView.findViewById(R.id.m_fragment_img);
        mFragmentImgRemove = footerView.findViewById(R.id.m_fragment_img_remove);
        mTeachersContainer = footerView.findViewById(R.id.m_teachers_container);
        fragmentTeacher = footerView.findViewById(R.id.fragment_teacher);
        mFragmentImgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the photo goes through setFragmentImg with an empty path, which hides
                // this button and clears the image.
                setFragmentImg("");
            }
        });
        mFragmentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragmentImgClickListener != null){
                    mFragmentImgClickListener.onClick(v);
                }
            }
        });
        mStartTimestamp.setOnClickListener(v -> changeBackground(-1));
        mTeachersContainer.setOnClickListener(v -> changeBackground(-2));
        // Fills in the header time now that mStartTimestamp exists.
        setCurrentTimeMills(mCurrentTimestamp);
        initTabAndRequestData();
    }

    private void initTabAndRequestData(){
        // Assumes a RoomEntity with this roomId is stored locally. Its name becomes the only page
        // title.
        RoomEntity room = LitePal.where("roomId = ?", roomId).findFirst(RoomEntity.class);
        mTitles = new String[]{room.getRoomname()};
        HealthBabyPickFragment fragment = new HealthBabyPickFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId",room.getRoomid());
        // Always true when the lookup matched, so the pick fragment starts with its default
        // selection on.
        if (roomId.equalsIgnoreCase(room.getRoomid())) {
            bundle.putBoolean("defaultChecked",true);
        }
        fragment.setArguments(bundle);
        // Passes the listener held at this moment, so setOnEntryBabyPickChangeListener must be
        // called before initView for the pick fragment to receive it.
        fragment.setOnEntryBabyPickChangeListener(onEntryBabyPickChangeListener);
        mFragments.add(fragment);
        SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(adapter);
        mTitleTab.setViewPager(mViewPager);
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setCurrentItem(0);
    }

    /**
     * @param position 表示 startTimeStamp = -1  teachers = -2
     */
    private void changeBackground(int position){
        // Tapping a target that is already selected turns it off; tapping it fresh selects it and
        // clears the list highlight. Example: the first tap on the timestamp sets code -1 and
        // highlights it, and a second tap sets -1000 and clears it.
        if(position == -1){
            if(mCurrentPosition == position){
                mCurrentPosition = -1000;
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                setStartTimestampSelectedState(false);
                resetCheckedData();
            }else {
                mCurrentPosition = position;
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                setStartTimestampSelectedState(true);
                resetCheckedData();
            }
        }else if(position == -2){
            if(mCurrentPosition == position){
                // Turning off the teacher area leaves the code at -1, the same value the timestamp
                // uses when selected.
                mCurrentPosition = -1;
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                setStartTimestampSelectedState(false);
                resetCheckedData();
            }else {
                mCurrentPosition = position;
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                setStartTimestampSelectedState(false);
                resetCheckedData();
            }
        }
        if (actionListener != null) {
            // Sent on both selecting and deselecting, so the listener gets the tapped code and not
            // the new state.
            actionListener.onAction(position);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Appends a new entry that becomes the only checked one. mealType goes to the eat info,
     * foodType to the snack name, and the time comes from the current header time.
     */
    public void addLayout(String mealType, String foodType) {
        resetCheckedData();
        SnacksBean bean = new SnacksBean();
        bean.setChecked(true);
        bean.setEatinfo(mealType);
        bean.setSnackName(foodType);
        bean.setSnackTime(mCurrentTimestamp);
        logSnackAdapter.getData().add(bean);
        // The new entry's adapter position equals the new list size because of the header.
        // Example: after adding a third entry the size is 3, and adapter position 3 is header plus
        // index 2.
        logSnackAdapter.notifyItemInserted(logSnackAdapter.getData().size());
        // The item count includes header and footer, so count minus 2 is the last entry. With 3
        // entries the count is 5 and the list scrolls to position 3.
        mRecyclerView.smoothScrollToPosition(logSnackAdapter.getItemCount() - 2);
    }

    public LogSnackAdapter getLogSnackAdapter(){
        return logSnackAdapter;
    }

    private void setStartTimestampSelectedState(boolean isSelected) {
        if (isSelected) {
            mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
        } else {
            mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
        }
    }

    /**
     * @param type  0 meal
     *              1 food
     */
    public void updateFoodByWhichWheelView(int type, String teacherName) {
        int position = getCheckedChildPosition();
        if (position==-1) return;

        if(type == 0){
            logSnackAdapter.getData().get(position).setEatinfo(teacherName);
        }else if(type == 1){
            logSnackAdapter.getData().get(position).setSnackName(teacherName);
        }
        logSnackAdapter.notifyItemChanged(position+1);
    }

    /**
     * Stores the time even when called before initView. The header text is formatted with the
     * device date-time pattern only once the view exists.
     */
    public void setCurrentTimeMills(long timeMills) {
        this.mCurrentTimestamp = timeMills;
        if (mStartTimestamp != null) {
            SimpleDateFormat format = new SimpleDateFormat(TimeUtils2.getYyyyMmDdHhMmByDevice(mContext), Locale.getDefault());
            String currentTime = TimeUtils.millis2String(mCurrentTimestamp, format);
            mStartTimestamp.setText(currentTime);
        }
    }

    public long getCurrentTimeMills() {
        return mCurrentTimestamp;
    }

    public void setOnEntryBabyPickChangeListener(OnEntryBabyPickChangeListener onEntryBabyPickChangeListener) {
        this.onEntryBabyPickChangeListener = onEntryBabyPickChangeListener;
    }

    public void setFragmentImgClickListener(View.OnClickListener onClickListener){
        this.mFragmentImgClickListener = onClickListener;
    }

    public void setSnacksRemoveListener(ISnacksRemoveListener onItemRemoveListener){
        this.snacksRemoveListener = onItemRemoveListener;
    }

    public void setActionListener(IActionListener<Integer> actionListener) {
        this.actionListener = actionListener;
    }

    public void setTeacherName(String teacherName){
        mTeacherName = teacherName;
        if (fragmentTeacher != null){
            fragmentTeacher.setText(teacherName);
        }
    }

    public String getTeacherName(){
        return mTeacherName;
    }

    /**
     * An empty or null path hides the remove button and clears the image; any other path is loaded
     * through Glide. Must be called after initView, because the footer views are used without a
     * null check.
     */
    public void setFragmentImg(String fragmentIma){
        imgPath = fragmentIma;
        if (TextUtils.isEmpty(fragmentIma)){
            mFragmentImgRemove.setVisibility(View.INVISIBLE);
            mFragmentImg.setImageResource(0);
        }else {
            mFragmentImgRemove.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(mContext, fragmentIma, mFragmentImg);
        }
    }

    public String getImgPath(){
        return imgPath;
    }

    /**
     * Gathers the children picked in every pick fragment into one new list; only one fragment is
     * ever added.
     */
    public List<BabyEntity> getBabyListEntity() {
        List<BabyEntity> entities = new ArrayList<>();
        for (int i=0;i<mFragments.size();i++){
            entities.addAll(mFragments.get(i).getBabys());
        }
        return entities;
    }

    /**
     * Returns the index of the first checked entry, or -1 when none is checked or the list is
     * empty.
     */
    private int getCheckedChildPosition(){
        if (!logSnackAdapter.getData().isEmpty()) {
            for (int position = 0; position < logSnackAdapter.getData().size(); position++) {
                if (logSnackAdapter.getData().get(position).isChecked()) {
                    return position;
                }
            }
        }
        return -1;
    }

    /**
     * Unchecks every entry and refreshes the whole list, even when it is empty.
     */
    private void resetCheckedData(){
        if (!logSnackAdapter.getData().isEmpty()){
            for (int i = 0; i < logSnackAdapter.getData().size(); i++) {
                logSnackAdapter.getData().get(i).setChecked(false);
            }
        }
        logSnackAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null before initView has created the adapter.
     */
    public List<SnacksBean> getSnacksBeans() {
        if(logSnackAdapter == null){
            return null;
        }
        // Works on the adapter's own entries, so the renaming below changes what the list shows as
        // well as what is returned.
        List<SnacksBean> snacksBeans = logSnackAdapter.getData();
        for (int i=0;i<snacksBeans.size();i++){
            // Known localized snack names are rewritten to fixed English names; unmatched names
            // are kept as they are.
            if ("麦片".equalsIgnoreCase(snacksBeans.get(i).getSnackName())){
                snacksBeans.get(i).setSnackName("Cereal");
            }else if ("鱼肉".equalsIgnoreCase(snacksBeans.get(i).getSnackName())){
                snacksBeans.get(i).setSnackName("Fish");
            }else if ("水果".equalsIgnoreCase(snacksBeans.get(i).getSnackName())){
                snacksBeans.get(i).setSnackName("Fruit");
            }else if ("自制辅食".equalsIgnoreCase(snacksBeans.get(i).getSnackName())){
                snacksBeans.get(i).setSnackName("Homemade Food");
            }else if ("袋装辅食".equalsIgnoreCase(snacksBeans.get(i).getSnackName())){
                snacksBeans.get(i).setSnackName("Prepackaged");
            }else if ("果蔬泥".equalsIgnoreCase(snacksBeans.get(i).getSnackName())){
                snacksBeans.get(i).setSnackName("Puree");
            }else if ("蔬菜".equalsIgnoreCase(snacksBeans.get(i).getSnackName())){
                snacksBeans.get(i).setSnackName("Vegetables");
            }else if ("酸奶".equalsIgnoreCase(snacksBeans.get(i).getSnackName())){
                snacksBeans.get(i).setSnackName("Yogurt");
            }else if ("肉菜".equalsIgnoreCase(snacksBeans.get(i).getSnackName())){
                snacksBeans.get(i).setSnackName("Meat");
            }else if ("素菜".equalsIgnoreCase(snacksBeans.get(i).getSnackName())){
                snacksBeans.get(i).setSnackName("Vegetables");
            }else if ("主食".equalsIgnoreCase(snacksBeans.get(i).getSnackName())){
                snacksBeans.get(i).setSnackName("Staple food");
            }else if ("汤".equalsIgnoreCase(snacksBeans.get(i).getSnackName())){
                snacksBeans.get(i).setSnackName("Soup");
            }else if ("零食".equalsIgnoreCase(snacksBeans.get(i).getSnackName())){
                snacksBeans.get(i).setSnackName("Snack");
            }
            // Amount labels in either language are normalised to one English label each; other
            // values are left unchanged.
            if ("全部".equalsIgnoreCase(snacksBeans.get(i).getEatinfo()) || "All".equalsIgnoreCase(snacksBeans.get(i).getEatinfo())){
                snacksBeans.get(i).setEatinfo("All");
            }else if ("少量".equalsIgnoreCase(snacksBeans.get(i).getEatinfo()) || "Some".equalsIgnoreCase(snacksBeans.get(i).getEatinfo())){
                snacksBeans.get(i).setEatinfo("Some");
            }else if ("一半".equalsIgnoreCase(snacksBeans.get(i).getEatinfo()) || "About half".equalsIgnoreCase(snacksBeans.get(i).getEatinfo())){
                snacksBeans.get(i).setEatinfo("About half");
            }else if ("大部分".equalsIgnoreCase(snacksBeans.get(i).getEatinfo()) || "Most of it".equalsIgnoreCase(snacksBeans.get(i).getEatinfo())){
                snacksBeans.get(i).setEatinfo("Most of it");
            }else if ("不爱吃".equalsIgnoreCase(snacksBeans.get(i).getEatinfo()) || "Refused to eat".equalsIgnoreCase(snacksBeans.get(i).getEatinfo())){
                snacksBeans.get(i).setEatinfo("Refused to eat");
            }
        }
        return snacksBeans;
    }
}
