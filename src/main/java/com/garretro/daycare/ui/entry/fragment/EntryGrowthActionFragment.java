/*
 * Shows the entry panel for a growth record: a formatted record time, weight and height values,
 * and a teacher name. getLayoutId reads the metric flag from HawkUtils and keeps it in isMetric,
 * which initView later reads to decide whether the ounces and inches views are looked up by id.
 * Callers can push values through the setters at any time. Each setter stores the string in a
 * field and writes it to its view only when that view is already bound, and initView copies the
 * stored non-empty values onto the views once they exist. The getters return those stored strings
 * rather than reading the views back.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.utils.HawkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EntryGrowthActionFragment extends BaseFragment {


    @BindView(R.id.fragment_current_time)
    SupportTextView mCurrentTimeView;

    @BindView(R.id.m_growth_weight_pounds)
    SupportTextView mGrowthWeightPounds;

    /**
     * Not bound by ButterKnife; initView fills it only when isMetric is true, so on the other
     * layout it stays null and every write to it is guarded by a null check.
     */
    private SupportTextView mGrowthWeightOunces;


    @BindView(R.id.m_growth_height_feet)
    SupportTextView mGrowthHeightFeet;

    private SupportTextView mGrowthHeightInches;


    /**
     * Zero means no time has been set yet; initView then replaces it with the current time.
     */
    private long mCurrentTimestamp;

    @BindView(R.id.fragment_teacher)
    SupportTextView fragmentTeacher;

    /**
     * Shown as "-" when null or empty, in which case initView also stores "-" back into this
     * field.
     */
    private String mTeacherName;

    private IActionListener<Integer> actionListener;

    /**
     * Selected values live in these fields so a setter called before the views exist is not lost;
     * initView copies the stored values onto the views.
     */
    private String mPoundsSelected = "";
    private String mOuncesSelected = "";
    private String mFeetSelected = "";
    private String mInchesSelected = "";
    private boolean isMetric= false;

    private boolean isStartTimeSelect = false;

    @BindView(R.id.m_fragment_growth_action_weight_container)
    LinearLayout mFragmentGrowthActionWeightContainer;


    @BindView(R.id.m_fragment_growth_action_height_container)
    LinearLayout mFragmentGrowthActionHeightContainer;


    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected int getLayoutId() {

        // Cached here because initView reads it again, after inflation, to choose which extra
        // views to look up.
        isMetric = HawkUtils.isMetric();

        return isMetric ? R.layout.include_growth_metric_action_fragment : R.layout.include_growth_action_fragment;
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

        // For example, if setCurrentTimeMills(t) ran before the view was created, t is nonzero and
        // is kept; otherwise the record defaults to now.
        if (mCurrentTimestamp == 0) {
            mCurrentTimestamp  = System.currentTimeMillis();
        }

        // Needed because a call made before binding stored the timestamp but could not write the
        // text while mCurrentTimeView was null.
        setCurrentTimeMills(mCurrentTimestamp);


        // the metric layout has the extra ounces/inches fields, which are not bound by ButterKnife
        if (isMetric) {

            mGrowthWeightOunces =   getRootView().findViewById(R.id.m_growth_weight_ounces);
            mGrowthHeightInches = getRootView().findViewById(R.id.m_growth_height_inches);


        }


        // Values set before the views existed are restored here; ounces and inches only when the
        // metric views were found.
        if (!TextUtils.isEmpty(mFeetSelected)) {
            mGrowthHeightFeet.setText(mFeetSelected);
        }

        if (!TextUtils.isEmpty(mPoundsSelected)) {
            mGrowthWeightPounds.setText(mPoundsSelected);
        }

        if (mGrowthWeightOunces != null && !TextUtils.isEmpty(mOuncesSelected)) {
            mGrowthWeightOunces.setText(mOuncesSelected);
        }

        if (mGrowthHeightInches != null && !TextUtils.isEmpty(mInchesSelected)) {
            mGrowthHeightInches.setText(mInchesSelected);
        }


        if(TextUtils.isEmpty(mTeacherName)) {
            mTeacherName = "-";
        }
        fragmentTeacher.setText(mTeacherName);

    }



    private void setStartTimestampSelectedState(boolean isSelected) {
        if (isSelected) {
            mCurrentTimeView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
            mCurrentTimeView.setTextColor(mContext.getResources().getColor(R.color.color_white));
        } else {
            mCurrentTimeView.setBackgroundResource(0);
            mCurrentTimeView.setTextColor(mContext.getResources().getColor(R.color.color_ff365187));
        }


    }


    public void setActionListener(IActionListener<Integer> actionListener) {
        this.actionListener = actionListener;
    }

    public void setTeacherName(String mTeacherName) {
        this.mTeacherName = mTeacherName;
        // Before binding only the field is updated; initView shows it later.
        if ( fragmentTeacher != null) {
            fragmentTeacher.setText(mTeacherName);
        }
    }

    public String getPoundsSelected() {
        return mPoundsSelected;
    }

    public String getOuncesSelected() {
        return mOuncesSelected;
    }

    public String getFeetSelected() {
        return mFeetSelected;
    }

    public String getInchesSelected() {
        return mInchesSelected;
    }

    /**
     * Stores the value so getPoundsSelected and initView see it even when this is called before
     * the views exist.
     */
    public void setPoundsSelected(String poundsSelected) {
        mPoundsSelected = poundsSelected;
        if (mGrowthWeightPounds != null) {
            mGrowthWeightPounds.setText(poundsSelected);
        }
    }

    /**
     * On the non-metric layout the ounces view is never looked up, so the value is only stored and
     * returned by getOuncesSelected.
     */
    public void setOuncesSelected(String ouncesSelected) {
        mOuncesSelected = ouncesSelected;
        if (mGrowthWeightOunces != null) {
            mGrowthWeightOunces.setText(ouncesSelected);
        }
    }

    public void setFeetSelected(String feetSelected) {
        mFeetSelected =feetSelected;
        if (mGrowthHeightFeet != null) {
            mGrowthHeightFeet.setText(mFeetSelected);
        }
    }

    public void setInchesSelected(String inchesSelected) {
        mInchesSelected = inchesSelected;
        if (mGrowthHeightInches!= null) {
            mGrowthHeightInches.setText(inchesSelected);
        }
    }

    /**
     * Always records the timestamp; the text is formatted only when the view is bound, using the
     * device-dependent pattern from TimeUtils2 and the default locale.
     */
    public void setCurrentTimeMills(long thisDate) {
        this.mCurrentTimestamp = thisDate;
        if (mCurrentTimeView != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(TimeUtils2.getFormatString(mContext), Locale.getDefault());
            String text = TimeUtils.millis2String(this.mCurrentTimestamp, dateFormat);
            // Lowercases the day-period marker, so a formatted "10:30 PM" becomes "10:30 pm"; the
            // patterns contain no regex metacharacters, so replaceAll acts as a plain text
            // replace.
            text = text.replaceAll("PM","pm").replaceAll("AM","am");
            mCurrentTimeView.setText(text);
        }

    }

}
