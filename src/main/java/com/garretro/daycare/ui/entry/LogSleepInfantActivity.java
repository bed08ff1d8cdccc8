package com.garretro.daycare.ui.entry;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.utils.UriUtil;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.contract.LogSleepManualContract;
import com.garretro.daycare.ui.entry.fragment.EntrySleepInfantActionFragment;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.garretro.daycare.ui.entry.presenter.LogSleepManualPresenter;
import com.garretro.daycare.ui.pick.DateTimePickerFragment;
import com.garretro.daycare.ui.pick.PickSleepStateFragment;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.MainSyncUtils;
import com.zhihu.matisse.Matisse;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindCallback;
import org.litepal.crud.callback.SaveCallback;

/**
 * Screen for entering one sleep record (start, end, sleep state, teacher, photo) for the baby in
 * extra "babyId". With an "EXTRA_INIT_DATA" item it edits that record; without one it creates a
 * new record.
 */
public class LogSleepInfantActivity extends BaseEntryActivity<LogSleepManualPresenter> implements LogSleepManualContract {

    private EntrySleepInfantActionFragment mEntrySleepInfantActionFragment = new EntrySleepInfantActionFragment();
    private DateTimePickerFragment pickerSleepStartTimeFragment = new DateTimePickerFragment();
    private DateTimePickerFragment pickerSleepEndTimeFragment = new DateTimePickerFragment();
    private PickTeacherFragment pickTeacherFragment = new PickTeacherFragment();
    private PickSleepStateFragment pickSleepStateFragment = new PickSleepStateFragment();

    private String babyId, roomId;

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000. It is the longest sleep span the
     * end picker offers and the longest span checkRightView accepts.
     */
    private long hour24 = 24 * 60 * 60 * 1000L;

    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    /**
     * The record being edited, read from the intent. Null means a new record. When it is set but
     * not editable, the screen is read-only.
     */
    private ActivityItemData mItemData;
    /**
     * The record built by postData. The save callback reads it after the save finishes, so it must
     * stay assigned until then.
     */
    private ActivityItemData mPostData;

    /**
     * Back closes the top picker first, checking in the same order as the left sheet button. The
     * activity closes only when no picker is showing.
     */
    @Override
    public void onBackPressed() {
        if (pickSleepStateFragment.isVisible()) {
            FragmentUtils.remove(pickSleepStateFragment);
        } else if (pickTeacherFragment.isVisible()) {
            FragmentUtils.remove(pickTeacherFragment);
        } else if (pickerSleepEndTimeFragment.isVisible()) {
            FragmentUtils.remove(pickerSleepEndTimeFragment);
        } else if (pickerSleepStartTimeFragment.isVisible()) {
            FragmentUtils.remove(pickerSleepStartTimeFragment);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entry;
    }


    @Override
    protected void initConfig() {
        super.initConfig();

        // Extras are read here, before initView. initView puts roomId and mItemData into the
        // fragment arguments and picker setup.
        if (getIntent() != null) {
            if (getIntent().hasExtra("roomId")) {
                roomId = getIntent().getStringExtra("roomId");
            }

            if (getIntent().hasExtra("EXTRA_INIT_DATA")) {
                mItemData = (ActivityItemData) getIntent().getSerializableExtra("EXTRA_INIT_DATA");
            }
            if (getIntent().hasExtra("babyId")) {
                babyId = getIntent().getStringExtra("babyId");
            } else {
                // A missing babyId throws at once. Every save and status update is keyed on it.
                throw new IllegalArgumentException("需传入babyId字段");
            }
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        sheetActionMiddle.setImageResource(R.drawable.icon_action_timer);

        initClick();

        // Both pickers send their value through the same setTimeStamp call, so the action fragment
        // alone decides which field the value goes to.
        pickerSleepStartTimeFragment.setActionSelectTimeStamp(new IActionSelectTimeStamp() {
            @Override
            public void onSelectedTimeStamp(long timeStamp) {


                mEntrySleepInfantActionFragment.setTimeStamp(timeStamp);
                checkRightView();
            }
        });
        pickerSleepEndTimeFragment.setActionSelectTimeStamp(new IActionSelectTimeStamp() {
            @Override
            public void onSelectedTimeStamp(long timeStamp) {


                mEntrySleepInfantActionFragment.setTimeStamp(timeStamp);
                checkRightView();
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putSerializable("EXTRA_INIT_DATA", mItemData);

        mEntrySleepInfantActionFragment.setArguments(bundle);
        mEntrySleepInfantActionFragment.setActionListener(new IActionListener<Integer>() {
            @Override
            public void onAction(Integer... params) {
                // In read-only mode, taps on fields never open a picker.
                if (mItemData != null && !mItemData.isAllowEdit()) {
                    return;
                }
                // params[0] picks the picker: 1 start time, 2 end time, 3 sleep state, 4 teacher.
                // See changeFragment.
                changeFragment(params[0]);
            }
        });
        mEntrySleepInfantActionFragment.setFragmentImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });

        mEntrySleepInfantActionFragment.setOnEntryBabyPickChangeListener(new OnEntryBabyPickChangeListener() {
            @Override
            public void onEntryBabyPickChangeListener(List<BabyEntity> babyEntityList) {
                // The right button is enabled only while at least one baby is picked. An empty or
                // null list disables it.
                if (babyEntityList != null && !babyEntityList.isEmpty()) {
                    setRightViewClickable(true);
                } else {
                    setRightViewClickable(false);
                }
            }
        });

        FragmentUtils.add(getSupportFragmentManager(), mEntrySleepInfantActionFragment, R.id.m_data_fragment_container);

        pickSleepStateFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                mEntrySleepInfantActionFragment.setSleepStateContent(content);
            }
        });

        pickTeacherFragment.setItemData(mItemData);
        pickTeacherFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                mEntrySleepInfantActionFragment.setTeacherName(content);

                // A new teacher choice can make the form valid or invalid, so the button state is
                // checked again.
                checkRightView();
            }
        });


        // When editing, the shown name is the record's add user. The teacher picker starts from
        // the teacher if the record is editable, otherwise from the add user. New records fall
        // back to the last teacher saved.
        if (mItemData != null) {
            mEntrySleepInfantActionFragment.setTeacherName(mItemData.getAddUser());

            if (mItemData.isAllowEdit()) {
                pickTeacherFragment.setInitTeacherName(mItemData.getTeacher());
            } else {
                pickTeacherFragment.setInitTeacherName(mItemData.getAddUser());
            }
        } else {
            String lastSelectedTeacher = HawkUtils.getLastSelectedTeacher();
            if (!TextUtils.isEmpty(lastSelectedTeacher)) {
                mEntrySleepInfantActionFragment.setTeacherName(lastSelectedTeacher);
            }
        }


        // Sets the right button's first state from the times and teacher set so far.
        checkRightView();

        // Read-only records stop here, so the start picker never opens by itself.
        if (mItemData != null && !mItemData.isAllowEdit()) {
            return;
        }

        // Opens the start time picker 800 ms after setup, once the action fragment is likely laid
        // out.
        sheetActionMiddle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEntrySleepInfantActionFragment.performClickSleepStartTimeContainer();
            }
        }, 800L);
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.log_sleep));
    }

    /**
     * Toggles the picker for one field. It first removes any other picker, so at most one shows in
     * the action container. Tapping the same field again closes it. Values of which other than 1–4
     * do nothing.
     */
    private void changeFragment(int which) {
        if (which == 1) {
            if (pickSleepStateFragment.isVisible()) {
                FragmentUtils.remove(pickSleepStateFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            if (pickerSleepEndTimeFragment.isVisible()) {
                FragmentUtils.remove(pickerSleepEndTimeFragment);
            }


            if (!pickerSleepStartTimeFragment.isVisible()) {
                long startMils = mEntrySleepInfantActionFragment.getStartTimeMills();
                // The start can be anywhere from the base class minimum up to now.
                long minimum = mDefaultMinTimeStamp;
                long maximum = System.currentTimeMillis();


                pickerSleepStartTimeFragment.setMinimumTime(minimum);
                pickerSleepStartTimeFragment.setMaximumTime(maximum);
                pickerSleepStartTimeFragment.setCurrentTimeStamp(startMils);
                FragmentUtils.add(getSupportFragmentManager(), pickerSleepStartTimeFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(pickerSleepStartTimeFragment);
            }

        } else if (which == 2) {
            if (pickSleepStateFragment.isVisible()) {
                FragmentUtils.remove(pickSleepStateFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            if (pickerSleepStartTimeFragment.isVisible()) {
                FragmentUtils.remove(pickerSleepStartTimeFragment);
            }

            if (!pickerSleepEndTimeFragment.isVisible()) {
                // The end is limited to at most 24 hours after the start, and never later than
                // mCurrentTimeMills. Example: a start 10 hours before mCurrentTimeMills caps the
                // end at mCurrentTimeMills, not at start plus 24 hours.
                long maxiTime = mEntrySleepInfantActionFragment.getStartTimeMills() + hour24;

                if (maxiTime > mCurrentTimeMills) {
                    maxiTime = mCurrentTimeMills;
                }

                // The end can never come before the start.
                long minimum = mEntrySleepInfantActionFragment.getStartTimeMills();

                pickerSleepEndTimeFragment.setMinimumTime(minimum);
                pickerSleepEndTimeFragment.setMaximumTime(maxiTime);
                pickerSleepEndTimeFragment.setCurrentTimeStamp(mEntrySleepInfantActionFragment.getEndTimeMills());

                FragmentUtils.add(getSupportFragmentManager(), pickerSleepEndTimeFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(pickerSleepEndTimeFragment);
            }
        } else if (which == 3) {
            if (pickerSleepEndTimeFragment.isVisible()) {
                FragmentUtils.remove(pickerSleepEndTimeFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            if (pickerSleepStartTimeFragment.isVisible()) {
                FragmentUtils.remove(pickerSleepStartTimeFragment);
            }


            if (!pickSleepStateFragment.isVisible()) {
                pickSleepStateFragment.setInitContent(mEntrySleepInfantActionFragment.getSleepStateContent());
                FragmentUtils.add(getSupportFragmentManager(), pickSleepStateFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(pickSleepStateFragment);
            }
        } else if (which == 4) {
            if (pickerSleepEndTimeFragment.isVisible()) {
                FragmentUtils.remove(pickerSleepEndTimeFragment);
            }
            if (pickSleepStateFragment.isVisible()) {
                FragmentUtils.remove(pickSleepStateFragment);
            }
            if (pickerSleepStartTimeFragment.isVisible()) {
                FragmentUtils.remove(pickerSleepStartTimeFragment);
            }

            if (!pickTeacherFragment.isVisible()) {
                pickTeacherFragment.setInitTeacherName(mEntrySleepInfantActionFragment.getTeacherName());

                FragmentUtils.add(getSupportFragmentManager(), pickTeacherFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);

            } else {
                FragmentUtils.remove(pickTeacherFragment);
            }
        }
    }

    private void initClick() {
        // Read-only mode hides save and timer, so only the left button (close) stays active.
        if (mItemData != null && !mItemData.isAllowEdit()) {
            sheetActionRight.setVisibility(View.GONE);
            sheetActionMiddle.setVisibility(View.GONE);
        } else {
            sheetActionMiddle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            sheetActionRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An existing record is saved locally through postData. A new record goes
                    // through the presenter.
                    if (mItemData != null) {
                        postData();
                    } else {
                        postActivityData();
                    }
                }
            });

        }
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickSleepStateFragment.isVisible()) {
                    FragmentUtils.remove(pickSleepStateFragment);
                } else if (pickTeacherFragment.isVisible()) {
                    FragmentUtils.remove(pickTeacherFragment);
                } else if (pickerSleepEndTimeFragment.isVisible()) {
                    FragmentUtils.remove(pickerSleepEndTimeFragment);
                } else if (pickerSleepStartTimeFragment.isVisible()) {
                    FragmentUtils.remove(pickerSleepStartTimeFragment);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Builds and saves a record locally, then syncs and returns the result. Times are stored in
     * seconds, so milliseconds are divided by 1000.
     */
    private void postData() {
        mPostData = new ActivityItemData();

        if (mItemData != null) {
            mPostData.setDataTime(mItemData.getDataTime());
            mPostData.setAddDataTime(mItemData.getAddDataTime());
            // A record still in state 1 stays an "add" even when edited. Any other state becomes
            // an "update" with state 2.
            if (mItemData.getDataState() == 1) {
                mPostData.setDataState(1);
                mPostData.setHandType("add");
            } else {
                mPostData.setDataState(2);
                mPostData.setHandType("update");
            }

            mPostData.setStartSleepTime(mEntrySleepInfantActionFragment.getStartTimeMills() / 1000);
            mPostData.setEndSleepTime(mEntrySleepInfantActionFragment.getEndTimeMills() / 1000);

        } else {
            // A new record takes its data and add times from mStartTimeMills.
            // doSaveOrUpdateAsyncByDataTime keys on the data time.
            mPostData.setDataTime(mStartTimeMills / 1000);
            mPostData.setAddDataTime(mStartTimeMills / 1000);
            mPostData.setDataState(1);
            mPostData.setHandType("add");

            mPostData.setStartSleepTime(mEntrySleepInfantActionFragment.getStartTimeMills() / 1000);
            mPostData.setEndSleepTime(mEntrySleepInfantActionFragment.getEndTimeMills() / 1000);
        }

        mPostData.setBabyid(babyId);

        mPostData.setAddUser(mEntrySleepInfantActionFragment.getTeacherName());
        // Note type 4 is the type this screen uses for sleep records.
        mPostData.setNoteType(4);
        mPostData.setDataStatus(1);


        String decorationTimeStr;

        // getDataTime is in seconds, so it is multiplied by 1000 before formatting as yyyy-MM-dd.
        // An edited record keeps its own decoration time.
        String decorationTime = TimeUtils.millis2String(mPostData.getDataTime() * 1000, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        decorationTimeStr = mItemData != null ? mItemData.getDecorationTime() : decorationTime;

        mPostData.setDecorationTime(decorationTimeStr);
        mPostData.doSaveOrUpdateAsyncByDataTime(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {
                // A failed save leaves the screen open.
                if (!success) {
                    return;
                }
                HawkUtils.setLastSelectedTeacher(mPostData.getAddUser());


                // Only new records add to the baby's sleep count. Editing must not count the same
                // sleep twice.
                if (mItemData == null) {
                    updateBabyStatusEntity();
                }

                MainSyncUtils.syncLocalData();

                Intent intent = new Intent();
                // Returns {data time, sleep start} in seconds. Result code 1015 means an edit and
                // 1014 means a new record.
                intent.putExtra("loggedData", new long[]{mPostData.getDataTime(), mPostData.getStartSleepTime()});
                if (mItemData != null) {
                    setResult(1015, intent);
                } else {
                    setResult(1014, intent);
                }
                finish();
            }
        });
    }


    /**
     * Adds one to the baby's sleep count and sets its last sleep time, without waiting. It uses
     * mPostData, so it must run after postData has set it.
     */
    private void updateBabyStatusEntity() {
        LitePal.where("babyid = ?", babyId)
                .findFirstAsync(BabyStatusEntity.class)
                .listen(new FindCallback<BabyStatusEntity>() {
                    @Override
                    public void onFinish(BabyStatusEntity babyStatusEntity) {
                        babyStatusEntity.setSleepCount(babyStatusEntity.getSleepCount() + 1);
                        babyStatusEntity.setLastSleepTime(mPostData.getDataTime());
                        babyStatusEntity.saveOrUpdate("babyid = ?", babyId);
                    }
                });
    }

    private void postActivityData() {
        // Times are sent in seconds. The presenter reports back through onLogSleepSuccess or
        // showErrorTip.
        long startTime = mEntrySleepInfantActionFragment.getStartTimeMills() / 1000;
        long endTime = mEntrySleepInfantActionFragment.getEndTimeMills() / 1000;
        String teacher = mEntrySleepInfantActionFragment.getTeacherName();

        mPresenter.addLogSleepRecord2(teacher, babyId, startTime, endTime);
    }

    /**
     * Save needs an end no earlier than the start, a span of at most 24 hours, and a teacher name
     * that is not empty and not "-". A span of exactly 24 hours passes.
     */
    private void checkRightView() {
        if (mEntrySleepInfantActionFragment.getEndTimeMills() < mEntrySleepInfantActionFragment.getStartTimeMills() || mEntrySleepInfantActionFragment.getEndTimeMills() - mEntrySleepInfantActionFragment.getStartTimeMills() > hour24) {//时间结束小于时间开始，不能继续操作
            setRightViewClickable(false);
        } else if (TextUtils.isEmpty(mEntrySleepInfantActionFragment.getTeacherName()) || mEntrySleepInfantActionFragment.getTeacherName().equalsIgnoreCase("-")){
            setRightViewClickable(false);
        } else {
            setRightViewClickable(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the album picker
        if (requestCode == RESULT_CODE_MATISSE_CODE) {
            if (resultCode == RESULT_OK) {
                List<Uri> uriList = Matisse.obtainResult(data);
                if (uriList != null && uriList.size() > 0) {
                    List<String> imageFilePathList = UriUtil.getImagePathes(mContext, uriList);
                    if (imageFilePathList != null && imageFilePathList.size() > 0) {
                        mEntrySleepInfantActionFragment.setFragmentImg(imageFilePathList.get(0));
                    }
                }
            }
        }
    }


    /**
     * A disabled button shows at half opacity.
     */
    private void setRightViewClickable(boolean flag) {
        if (flag) {
            sheetActionRight.setAlpha(1f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    public void finish() {
        // The transition must be set after super.finish() to replace the default exit animation.
        super.finish();
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }

    @Override
    public void onLogSleepSuccess(CommonResult commonResult) {
        // The presenter path returns 1014 with no "loggedData" extra, unlike postData.
        setResult(1014);
        finish();
    }

    @Override
    public void showErrorTip(int code, String message) {
        // Only hides the loading view. The user sees no message and the screen stays open.
        dismissLoadingView();
    }

    @Override
    public void showWaiting() {
        showLoadingView();
    }

    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }

}
