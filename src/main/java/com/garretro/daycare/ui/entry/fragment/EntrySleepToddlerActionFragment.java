/*
 * Shows a toddler sleep entry form with start and end times, a sleep state, a teacher and a photo,
 * plus a child fragment for picking babies in a room. initView reads optional seed data from the
 * arguments, embeds the baby picker with the room id read in initPresenter, and fills both time
 * rows. initClick then wires the four rows to changeBackground, which keeps one selected row in
 * mCurrentPosition and reports each tap to the action listener. The host answers through setters:
 * setTimeStamp writes into whichever time row is selected, and the other setters store a value and
 * show it when the view is bound. Getters hand the stored values back so the host can collect the
 * entry.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.view.RoundImageView;
import com.cybetor.common.widget.SupportNestedScrollView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.FragmentUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.garretro.daycare.ui.pick.IncludeRoomBabyPickFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class EntrySleepToddlerActionFragment extends BaseFragment {

    @BindView(R.id.m_scroll_view)
    SupportNestedScrollView mScrollView;
    @BindView(R.id.fragment_icon)
    ImageView fragmentIcon;

    @BindView(R.id.sleep_start_time)
    SupportTextView mSleepStartTimeTextView;
    @BindView(R.id.sleep_end_time)
    SupportTextView mSleepEndTimeTextView;

    @BindView(R.id.m_sleep_start_time_container)
    LinearLayout mSleepStartTimeContainer;
    @BindView(R.id.m_sleep_end_time_container)
    LinearLayout mSleepEndTimeContainer;

    @BindView(R.id.sleep_start_time_tip)
    SupportTextView sleepStartTimeTip;
    @BindView(R.id.sleep_end_time_tip)
    SupportTextView sleepEndTimeTip;

    @BindView(R.id.fragment_sleep_state_content)
    SupportTextView sleepStateContent;

    @BindView(R.id.fragment_teacher)
    SupportTextView fragmentTeacher;

    @BindView(R.id.fragment_teacher_tip)
    SupportTextView fragmentTeacherTip;

    @BindView(R.id.m_sleep_status_container)
    LinearLayout mSleepStatusContainer;
    @BindView(R.id.m_teachers_container)
    LinearLayout mTeachersContainer;

    @BindView(R.id.m_fragment_img)
    RoundImageView mFragmentImg;

    /**
     * Kept apart from the views so the setters and getters still work while the bound text views
     * are null.
     */
    private String mSleepStateContent;
    private String mTeacherName;

    /**
     * Epoch milliseconds shown in the two time rows; initView seeds them from the item data or,
     * without it, both with the current time.
     */
    private long mStartTimeMills;
    private long mEndTimeMills;

    /**
     * Selected row: -1 for none, 1 start time, 2 end time, 3 sleep state, 4 teachers; setTimeStamp
     * reads it to decide which time to change.
     */
    private int mCurrentPosition = -1;

    /**
     * Created in initView; until then getBabyEntitys falls back to an empty list.
     */
    private IncludeRoomBabyPickFragment mIncludeRoomBabyPick;

    private ActivityItemData mItemData;

    private IActionListener<Integer> actionListener;

    private OnEntryBabyPickChangeListener onEntryBabyPickChangeListener;

    /**
     * Held separately so a host may set it before or after initView; the image view's own listener
     * looks it up on every tap.
     */
    private View.OnClickListener mFragmentImgClickListener;
    private String imgPath;

    private String roomId;

    /**
     * Left empty: this form loads nothing on its own.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initPresenter() {
        // roomId is forwarded to the baby picker in initView, so it has to be read before initView
        // runs.
        if(getArguments() != null){
            roomId = getArguments().getString("roomId");
        }
    }

    @Override
    protected void initView() {
        // Optional seed data for an existing entry; without this key mItemData stays null and both
        // times default to now.
        if(getArguments() != null && getArguments().containsKey("EXTRA_INIT_DATA")){
            mItemData = (ActivityItemData) getArguments().getSerializable("EXTRA_INIT_DATA");
        }
        // Rounds the photo's corners and routes its taps through mFragmentImgClickListener, which
        // may still be null here and is checked on each click.
        mFragmentImg.setRadius(16);
       mFragmentImg.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(mFragmentImgClickListener != null){
                   mFragmentImgClickListener.onClick(v);
               }
           }
       });

        mIncludeRoomBabyPick = new IncludeRoomBabyPickFragment();
        Bundle arguments = new Bundle();
        arguments.putString("roomId",roomId);
        mIncludeRoomBabyPick.setArguments(arguments);
        // The list passed in is ignored; the picker is asked again for its list and that list goes
        // to the host listener, only if one has been set.
        mIncludeRoomBabyPick.setOnEntryBabyPickChangeListener(new OnEntryBabyPickChangeListener() {
            @Override
            public void onEntryBabyPickChangeListener(List<BabyEntity> babyEntitys) {
                if(onEntryBabyPickChangeListener != null){
                    onEntryBabyPickChangeListener.onEntryBabyPickChangeListener(mIncludeRoomBabyPick.getBabyList());
                }
            }
        });
        // Adds the picker as a child fragment into its container inside this fragment's layout.
        FragmentUtils.add(getChildFragmentManager(),mIncludeRoomBabyPick,R.id.m_include_room_baby_pick_container);


        if(mItemData != null){
            mStartTimeMills = mItemData.getStartSleepTimeMills();
            mEndTimeMills = mItemData.getEndSleepTimeMills();
        }else{
            // Example: with no item data, start and end get the same instant, so both rows show
            // the same time until the host changes one.
            mStartTimeMills = mEndTimeMills = System.currentTimeMillis();
        }
        // Going through the setters rather than the fields also formats each time and shows it in
        // its text view.
        setStartTimeMills(mStartTimeMills);
        setEndTimeMills(mEndTimeMills);

        initClick();
    }

    /**
     * Goes through the click listener, so it toggles: if the start row is already selected
     * (mCurrentPosition 1), this clears the selection to -1 instead.
     */
    public void performClickSleepStartTimeContainer(){
        mSleepStartTimeContainer.performClick();
    }

    /**
     * Maps each row to its index for changeBackground: start 1, end 2, state 3, teachers 4.
     */
    private void initClick(){
       mSleepStartTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBackground(1);
            }
        });

       mSleepEndTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBackground(2);
            }
        });

       mSleepStatusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBackground(3);
            }
        });

       mTeachersContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBackground(4);
            }
        });
    }

    // Highlights the tapped container; tapping the selected one again clears the selection.
    private void changeBackground(int index){
        // Each branch gives the tapped row one drawable and the other three rows the other, or all
        // four the plain one when the row was already selected. Example: with mCurrentPosition 3,
        // tapping start sets it to 1, the start row gets the selected drawable and the state row
        // reverts; tapping start again sets -1.
        if(index == 1){
            if(mCurrentPosition == index){
                mCurrentPosition = -1;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }else{
                mCurrentPosition = index;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }
        }else if(index == 2){
            if(mCurrentPosition == index){
                mCurrentPosition = -1;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }else{
                mCurrentPosition = index;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }
        }else if(index == 3){
            if(mCurrentPosition == index){
                mCurrentPosition = -1;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }else{
                mCurrentPosition = index;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }
        }else if(index == 4){
            if(mCurrentPosition == index){
                mCurrentPosition = -1;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }else{
                mCurrentPosition = index;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
            }
        }
        // Fires on both select and deselect with the tapped row, as the infant twin does.
        if(actionListener != null){
            // The index travels as a one-element array to fit the listener's Integer type
            // parameter.
            actionListener.onAction(new Integer[]{index});
        }
    }

    public void setFragmentImgClickListener(View.OnClickListener listener){
        this.mFragmentImgClickListener = listener;
    }

    public void setActionListener(IActionListener<Integer> actionListener){
        this.actionListener = actionListener;
    }

    /**
     * Stores the text even while the view is null, as after unbinding, so getSleepStateContent
     * still returns it.
     */
    public void setSleepStateContent(String content){
        this.mSleepStateContent = content;
        if(sleepStateContent != null){
            sleepStateContent.setText(content);
        }
    }

    public String getSleepStateContent(){
        return mSleepStateContent;
    }


    public String getTeacherName() {
        return mTeacherName;
    }

    /**
     * Same pattern as setSleepStateContent: the name is kept for getTeacherName and shown only
     * when the view is bound.
     */
    public void setTeacherName(String teacherName){
        this.mTeacherName = teacherName;
        if(fragmentTeacher != null){
            fragmentTeacher.setText(teacherName);
        }
    }

    /**
     * Writes the picked time into the selected time row; with state, teachers or nothing selected
     * (3, 4 or -1) the value is dropped. Example: after tapping the end row, setTimeStamp(t) sets
     * mEndTimeMills to t and shows it.
     */
    public void setTimeStamp(long timeStamp){
        if(mCurrentPosition == 1){
            setStartTimeMills(timeStamp);
        }else if(mCurrentPosition == 2){
            setEndTimeMills(timeStamp);
        }
    }


    public long getStartTimeMills() {
        return mStartTimeMills;
    }

    public long getEndTimeMills() {
        return mEndTimeMills;
    }

    /**
     * Formats with the pattern TimeUtils2 gives for mContext; the field is updated before the null
     * check so getStartTimeMills is right even without a view.
     */
    public void setStartTimeMills(long startTimeMills) {
        this.mStartTimeMills = startTimeMills;
        String time = TimeUtils2.format(mStartTimeMills, TimeUtils2.getFormatString(mContext));
        if(mSleepStartTimeTextView != null){
            mSleepStartTimeTextView.setText(time);
        }
    }

    /**
     * Same as setStartTimeMills for the end row; neither setter compares start with end.
     */
    public void setEndTimeMills(long endTimeMills) {
        this.mEndTimeMills = endTimeMills;
        String time = TimeUtils2.format(mEndTimeMills, TimeUtils2.getFormatString(mContext));
        if(mSleepEndTimeTextView != null){
            mSleepEndTimeTextView.setText(time);
        }
    }


    /**
     * Returns the picker's current list, or a new empty list when the picker has not been created
     * yet.
     */
    public List<BabyEntity> getBabyEntitys(){
        if(mIncludeRoomBabyPick != null){
            return mIncludeRoomBabyPick.getBabyList();
        }
        return new ArrayList<>();
    }

    /**
     * This form has no list or pull-to-refresh, so the list hooks of BaseFragment return null and
     * load-more is off.
     */
    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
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

    @Override
    protected int getLayoutId() {
        return R.layout.include_fragment_sleep_action_layout;
    }

    public void setOnEntryBabyPickChangeListener(OnEntryBabyPickChangeListener onEntryBabyPickChangeListener) {
        this.onEntryBabyPickChangeListener = onEntryBabyPickChangeListener;
    }

    /**
     * A null or empty path clears the image with resource id 0; otherwise GlideUtils loads the
     * path into the round image view. The path is kept for getImgPath either way.
     */
    public void setFragmentImg(String imgPath){
        this.imgPath = imgPath;
        if(TextUtils.isEmpty(imgPath)){
            mFragmentImg.setImageResource(0);
        }else{
            GlideUtils.loadImage(mContext,imgPath,mFragmentImg);
        }
    }

    public String getImgPath(){
        return imgPath;
    }
}
