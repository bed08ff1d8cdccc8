/*
 * Shows the growth entry screen: an EntryGrowthActionFragment sits in the data container, and
 * tapping its rows opens or closes a date-time picker or a teacher picker in the action container.
 * initConfig reads the intent extras before initView builds the screen. When an existing
 * ActivityItemData was passed, initView prefills the action fragment from it; otherwise it seeds
 * the teacher picker with the last teacher saved through HawkUtils. Picked times come back through
 * onSelectedTimeStamp into the edited item or into mStartTimeMills, and the teacher picker writes
 * names straight into the action fragment. Back presses and the left sheet button close an open
 * picker before leaving the screen.
 */
package com.garretro.daycare.ui.entry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.fragment.EntryGrowthActionFragment;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.IPlusMinus;
import com.garretro.daycare.ui.pick.DateTimePickerFragment;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.ui.pick.listener.IPickedResult;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.utils.HawkUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 登记生长发育
 */
public class LogGrowthActivity extends BaseEntryActivity implements IPlusMinus, IPickedResult, IActionSelectTimeStamp {

    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;

    /**
     * Item passed in for editing. It is null when a new record is being logged, which decides how
     * initView prefills and where onSelectedTimeStamp stores a picked time.
     */
    private ActivityItemData mItemData;
    /**
     * Both pickers are created once with the activity and reused. Add and remove toggle them in
     * the same action container, and isVisible tells which one is showing.
     */
    private DateTimePickerFragment selectDateTimeFragment = new DateTimePickerFragment();
    private PickTeacherFragment pickTeacherFragment = new PickTeacherFragment();
    private EntryGrowthActionFragment entryGrowthActionFragment;

    private String roomId;
    private String babyId;

    @Override
    public void onBackPressed() {

        // Closes the date picker first, then the teacher picker, and leaves the screen only when
        // neither is showing, so each back press undoes one open picker.
        if (selectDateTimeFragment.isVisible()) {
            FragmentUtils.remove(selectDateTimeFragment);
        } else {
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    protected void initConfig() {
        super.initConfig();

        // When the intent exists, babyId is mandatory and its absence throws
        // IllegalArgumentException before any view is built; the item data and roomId are
        // optional.
        if (getIntent() != null) {
            if (getIntent().hasExtra("EXTRA_INIT_DATA")) {
                mItemData = (ActivityItemData) getIntent().getSerializableExtra("EXTRA_INIT_DATA");
            }
            if (getIntent().hasExtra("roomId")) {
                roomId = getIntent().getStringExtra("roomId");
            }
            if (!getIntent().hasExtra("babyId")) {
                throw new IllegalArgumentException("需传入babyId字段");
            }
            babyId = getIntent().getStringExtra("babyId");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        initClick();

        // The action fragment reports the tapped row as the first Integer; changeFragment acts on
        // positions 0 and 3 only, and other positions do nothing.
        entryGrowthActionFragment = new EntryGrowthActionFragment();
        entryGrowthActionFragment.setActionListener(new IActionListener<Integer>() {
            @Override
            public void onAction(Integer... params) {
                int position = params[0];
                changeFragment(position);
            }
        });

        FragmentUtils.add(getSupportFragmentManager(),
                entryGrowthActionFragment, R.id.m_data_fragment_container);

        // The picker is bounded from mDefaultMinTimeStamp up to mStartTimeMills and opens on
        // mStartTimeMills, so no time later than the start time can be picked.
        selectDateTimeFragment.setActionSelectTimeStamp(this);
        selectDateTimeFragment.setMinimumTime(mDefaultMinTimeStamp);
        selectDateTimeFragment.setMaximumTime(mStartTimeMills);
        selectDateTimeFragment.setCurrentTimeStamp(mStartTimeMills);

        pickTeacherFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                entryGrowthActionFragment.setTeacherName(content);
                checkRightView();
            }
        });

        // Stored item times are in seconds and the fragment takes milliseconds, so a data time of
        // 5 becomes 5000.
        if (mItemData != null) {
            entryGrowthActionFragment.setPoundsSelected("" + mItemData.getWeight());
            entryGrowthActionFragment.setFeetSelected("" + mItemData.getHeight());
            entryGrowthActionFragment.setCurrentTimeMills(mItemData.getDataTime() * 1000L);
            entryGrowthActionFragment.setTeacherName(mItemData.getAddUser());
        } else {
            // For a new record the last teacher goes to the picker, not to the action fragment,
            // and only when a non-empty name was saved.
            String lastTeacherName = HawkUtils.getLastSelectedTeacher();
            if (!TextUtils.isEmpty(lastTeacherName)){
                pickTeacherFragment.setInitTeacherName(lastTeacherName);
            }
        }

        checkRightView();
    }

    private void initClick() {

        // The middle button is hidden on this screen.
        sheetActionMiddle.setVisibility(View.GONE);

        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same one-layer-at-a-time order as onBackPressed, but the last step
                // calls finish, which plays the slide-out animation.
                if (selectDateTimeFragment.isVisible()) {
                    FragmentUtils.remove(selectDateTimeFragment);
                } else if (pickTeacherFragment.isVisible()) {
                    FragmentUtils.remove(pickTeacherFragment);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onPlus() {
    }

    @Override
    public void onMinus() {
    }

    private void changeFragment(int position) {

        // Each position toggles its own picker: the other picker is removed first so the two never
        // share the container, then this one is removed if showing or added with the
        // fade-translate animation.
        if (position == 0) {
            // 时间
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            } else {
                FragmentUtils.add(getSupportFragmentManager(),
                        selectDateTimeFragment, R.id.m_action_fragment_container,
                        R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        } else if (position == 3) {
            // 登记人
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            } else {
                FragmentUtils.add(getSupportFragmentManager(),
                        pickTeacherFragment, R.id.m_action_fragment_container,
                        R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        }

    }

    private void checkRightView() {
        // Hides the right button unconditionally, so the calls after initView and after each
        // teacher pick leave it hidden.
        sheetActionRight.setVisibility(View.GONE);
    }

    private void setRightViewClickable(boolean clickable) {
        if (clickable) {
            sheetActionRight.setAlpha(1f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.title_growth));
    }

    @Override
    public void onSelectedTimeStamp(long time) {
        // When editing, the picked time is stored in seconds, e.g. 5000 ms becomes 5. The diaper
        // time is always updated, the data time only when the data state is not 0, and the
        // decoration date is formatted from the data time as it stands afterwards, so with state 0
        // it keeps the old date.
        if (mItemData != null) {
            mItemData.setDiaperTime(time / 1000);
            if (mItemData.getDataState() != 0) {
                mItemData.setDataTime(time / 1000);
            }
            String date = TimeUtils.millis2String(mItemData.getDataTime() * 1000L,
                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
            mItemData.setDecorationTime(date);
        } else {
            // For a new record the time is kept in the inherited mStartTimeMills, in milliseconds.
            mStartTimeMills = time;
        }

        // The action fragment gets the raw millisecond value in both cases.
        entryGrowthActionFragment.setCurrentTimeMills(time);
    }

    @Override
    public void onSelectedContent(String content) {
        checkRightView();
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-down transition is set right after super.finish, so every path that calls
        // finish uses it.
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim,
                R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entry;
    }
}
