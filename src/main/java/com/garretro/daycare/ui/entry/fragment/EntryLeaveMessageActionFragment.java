/*
 * Shows the quick-note entry panel: a start time, an editable note, and a teacher name. Three
 * regions share the focus index mFocusPosition, where 0 is the start time, 1 the note field and 2
 * the teacher row. Tapping a region that does not already hold focus moves the highlight to it and
 * reports its index to actionListener.onAction. When iPlusMinus is set, every change to the note
 * text, whether typed or appended by setNoteContent, calls its onPlus. initView hides the plus and
 * minus buttons, dims and disables the start time, fills in the current time and sets the teacher
 * name to "-", so values meant to override these must be set after initView.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.IPlusMinus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EntryLeaveMessageActionFragment extends BaseFragment {


    @BindView(R.id.fragment_current_time)
    SupportTextView mStartTimestamp;


    @BindView(R.id.fragment_time_h)
    SupportEditView fragmentTimeH;

    @BindView(R.id.m_minus)
    FrameLayout mMinus;

    @BindView(R.id.m_plus)
    FrameLayout mPlus;


    @BindView(R.id.fragment_timer_background)
    LinearLayout mTimerBackground;


    private long mCurrentTimestamp;

    @BindView(R.id.fragment_teacher)
    SupportTextView fragmentTeacher;


    @BindView(R.id.m_teachers_container)
    LinearLayout mTeachersContainer;

    private String mTeacherName;

    private IPlusMinus iPlusMinus;
    private IActionListener<Integer> actionListener;
    /**
     * Starts at 1, so the note field counts as focused at first: a first tap on it neither calls
     * selectNoteContainer nor notifies the listener.
     */
    private int mFocusPosition = 1;

    private boolean isStartTimestampClickable = true;

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_fragment_entry_quick_note_layout;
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
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView() {


        mStartTimestamp.setOnClickListener(view -> {

            // The early return stops repeat taps from re-sending onAction(0) while the start time
            // already holds focus.
            if (mFocusPosition == 0) {
                return;
            } else {
                mFocusPosition = 0;
            }

            mTimerBackground.setBackgroundResource(0);
            mTeachersContainer.setBackgroundResource(0);
            setStartTimestampSelectedState(true);
            if (actionListener != null)
                actionListener.onAction(0);
        });


        disablePlusMinus();
        // A disabled view does not deliver clicks, so the listener above only runs after a caller
        // passes true to setStartTimestampClickable.
        setStartTimestampClickable(false);
        setStartTimestampSelectedState(false);
        setCurrentTimeMills(System.currentTimeMillis());


        fragmentTimeH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectNoteContainer does not notify, so the listener call is made here, only
                // when focus actually moves.
                if (mFocusPosition != 1) {
                    selectNoteContainer();
                    if (actionListener != null)
                        actionListener.onAction(1);
                }
            }
        });

        fragmentTimeH.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Fires for each edit, including the setText in setNoteContent; the onPlus call
                // carries no information about the text.
                if (iPlusMinus != null) iPlusMinus.onPlus();
            }
        });

        mTeachersContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFocusPosition != 2) {

                    // Hides the keyboard because focus is leaving the note field for the teacher
                    // row.
                    KeyboardUtils.hideSoftInput(getActivity());

                    mFocusPosition = 2;
                    mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                    fragmentTimeH.setTextColor(mContext.getResources().getColor(R.color.color_white));

                    mStartTimestamp.setBackgroundResource(0);
                    mTimerBackground.setBackgroundResource(0);

                    if (actionListener != null)
                        actionListener.onAction(2);
                }


            }
        });


        // Runs after any earlier setTeacherName call, so a name set before initView is replaced by
        // "-".
        setTeacherName("-");


    }


    public static EntryLeaveMessageActionFragment newInstance() {
        EntryLeaveMessageActionFragment fragment = new EntryLeaveMessageActionFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("currentTimestamp", -1);
        fragment.setArguments(bundle);
        return fragment;
    }


    public void setiPlusMinus(IPlusMinus iPlusMinus) {
        this.iPlusMinus = iPlusMinus;
    }

    public void setActionListener(IActionListener<Integer> actionListener) {
        this.actionListener = actionListener;
    }

    public void setTeacherName(String mTeacherName) {
        this.mTeacherName = mTeacherName;
        if (fragmentTeacher != null) {
            fragmentTeacher.setText(mTeacherName);
        }

    }



    /**
     * Reads the live field text, trimmed of surrounding whitespace; the view must be bound, since
     * fragmentTimeH is dereferenced without a check.
     */
    public String getLeaveMessage() {
        return fragmentTimeH.getText().toString().trim();
    }

    /**
     * Returns the stored name, which is "-" after initView until setTeacherName changes it.
     */
    public String getTeacherName() {
        return mTeacherName;
    }

    /**
     * Only moves input focus to the note field; mFocusPosition and the highlights are left as they
     * are.
     */
    public void performClickEditView() {
        this.fragmentTimeH.findFocus();
        this.fragmentTimeH.requestFocus();
    }


    public View getEditView() {
        return this.fragmentTimeH;
    }

    /**
     * Null or empty input is ignored. Otherwise a recognised preset is swapped for its string
     * resource and appended to the existing note, so "Hi " plus the 0-left diaper preset gives "Hi
     * " followed by that resource's text, and the cursor moves to the end. The setText call also
     * triggers the text watcher.
     */
    public void setNoteContent(String text) {

        if (!TextUtils.isEmpty(text)) {
            text = getLeaveMessageEnglish2(text);
            text = this.fragmentTimeH.getText().toString() + text;
            this.fragmentTimeH.setText(text);
            this.fragmentTimeH.setSelection(fragmentTimeH.getText().length());
        }

    }

    public void setStartTimestampClickable(boolean isClickable) {
        this.isStartTimestampClickable = isClickable;
        if (mStartTimestamp != null) {

            // Half opacity shows the disabled state; the flag itself is stored even before the
            // view is bound.
            float alpha = isClickable ? 1.0f : 0.5f;
            mStartTimestamp.setAlpha(alpha);
            mStartTimestamp.setEnabled(isClickable);

        }

    }

    private void disablePlusMinus() {
        if (mPlus != null) {
            mPlus.setVisibility(View.GONE);
        }
        if (mMinus != null) {
            mMinus.setVisibility(View.GONE);
        }

    }

    public void setCurrentTimeMills(long thisDate) {

        // -1 marks a timestamp that must not be changed
        if (this.mCurrentTimestamp == -1) {
            return;
        }

        this.mCurrentTimestamp = thisDate;
        if (mStartTimestamp != null) {
            // Uses the device-dependent date-and-time pattern from TimeUtils2 in the default
            // locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat(TimeUtils2.getYyyyMmDdHhMmByDevice(mContext), Locale.getDefault());
            String text = TimeUtils.millis2String(this.mCurrentTimestamp, dateFormat);
            mStartTimestamp.setText(text);
        }

    }


    private void setStartTimestampSelectedState(boolean isSelected) {
        if (isSelected) {
            mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
            mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.color_white));
        } else {
            mStartTimestamp.setBackgroundResource(0);
            mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.color_ff365187));
        }


    }

    /**
     * Sets mFocusPosition to 1 and restores the note region's highlight; unlike the tap handlers
     * it does not call actionListener.
     */
    public void selectNoteContainer() {

        mFocusPosition = 1;

        setStartTimestampSelectedState(false);
        mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_dp_8_bg_color_white);
        fragmentTimeH.setTextColor(mContext.getResources().getColor(R.color.color_black));

        mTeachersContainer.setBackgroundResource(0);
    }



    // Maps a preset quick note (English or Chinese) to its localized text; other text is returned unchanged.
    private String getLeaveMessageEnglish2(String str) {


        String result = str;
        // Matching is on the whole string and ignores case, so "PLS BRING MORE DIAPERS; WE HAVE 0
        // LEFT" matches but the same text with extra spaces does not. The English and Chinese
        // forms of each preset resolve to the same resource, so the result follows the app's
        // current language.
        if ("Pls bring more diapers; we have less than 10 diapers".equalsIgnoreCase(str) || "请带些纸尿裤来，剩余不足10个".equalsIgnoreCase(str)) {

            result =  mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_less_than_10_diapers);
        } else if ("Pls bring more diapers; we have less than 5 diapers".equalsIgnoreCase(str) || "请带些纸尿裤来，剩余不足5个".equalsIgnoreCase(str)) {
            result =  mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_less_than_5_diapers);
        } else if ("Pls bring more diapers; we have 0 left".equalsIgnoreCase(str) || "请带些纸尿裤来，已无剩余".equalsIgnoreCase(str)) {
            result =  mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_0_left);
        } else if ("Pls bring spare clothes; clothes got dirty".equalsIgnoreCase(str) || "请带些替换的衣服来，宝宝衣服脏了".equalsIgnoreCase(str)) {
            result =  mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty);
        } else if ("Pls bring spare clothes; clothes got dirty from vomit".equalsIgnoreCase(str) || "请带些替换的衣服来，宝宝吐到衣服上了".equalsIgnoreCase(str)) {
            result =  mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty_from_vomit);
        } else if ("Pls bring spare clothes; clothes got dirty from bowel".equalsIgnoreCase(str) || "请带些替换的衣服来，宝宝便便弄到衣服上了".equalsIgnoreCase(str)) {
            result =  mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty_from_bowel);
        }

        return result;
    }


}
