/*
 * Hosts a sleep-record entry screen. An action fragment holds the values being edited: start and
 * end time, sleep state, teacher and image. Four picker fragments slide into a separate container
 * to change those values and push each choice back through callbacks. The intent must carry
 * babyId, and may carry roomId and an existing record. That record decides how the right sheet
 * button saves: with a record, postData saves it locally, starts a sync and closes with the logged
 * times; without one, the presenter posts the sleep record and onLogSleepSuccess closes the
 * screen.
 */
package com.garretro.daycare.ui.entry;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.garretro.daycare.ui.entry.fragment.EntryNurseActionFragment;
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
import org.litepal.crud.callback.SaveCallback;

/**
 * Acts as the view of LogSleepManualContract, so the presenter reports back through
 * onLogSleepSuccess, showErrorTip, showWaiting and dismissWaiting.
 */
public class LogNurseActivity extends BaseEntryActivity<LogSleepManualPresenter> implements LogSleepManualContract {


    /**
     * Filled by LogNurseActivity_ViewBinding. The left button closes the open picker or the
     * screen, and the right one saves.
     */
    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;

    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;

    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;

    /**
     * The only holder of the edited values; the pickers write into it and both save paths read
     * from it.
     */
    private EntryNurseActionFragment mEntryNurseActionFragment;

    private DateTimePickerFragment pickerSleepStartTimeFragment;//睡眠开始时间
    private DateTimePickerFragment pickerSleepEndTimeFragment; //睡眠结束时间
    private PickTeacherFragment pickTeacherFragment;   //选择老师
    private PickSleepStateFragment pickSleepStateFragment;  //睡眠状态

    /**
     * Record passed in as EXTRA_INIT_DATA, null when absent. When non-null, the right button saves
     * through postData and the result code becomes 1015.
     */
    private ActivityItemData mItemData;
    /**
     * Built by postData and read again inside its save callback for the teacher, the times and the
     * result extras.
     */
    private ActivityItemData mPostData;

    private String roomId;

    private String babyId;
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000 = 86,400,000), the widest span the end-time
     * picker allows after the start.
     */
    private long hour24 = (long) 24 * 60 * 60 * 1000;

    /**
     * Creates every fragment once, so these fields are never null and the same instances are
     * reused each time a picker reopens.
     */
    public LogNurseActivity(){
        mEntryNurseActionFragment = new EntryNurseActionFragment();
        pickerSleepStartTimeFragment =new DateTimePickerFragment();
        pickerSleepEndTimeFragment = new DateTimePickerFragment();
        pickTeacherFragment = new PickTeacherFragment();
        pickSleepStateFragment = new PickSleepStateFragment();
    }


    @Override
    public void onBackPressed() {
        if (pickSleepStateFragment.isVisible()) {
            FragmentUtils.remove(pickSleepStateFragment);
        } else
        if (pickTeacherFragment.isVisible()) {
            FragmentUtils.remove(pickTeacherFragment);
        } else
        if (pickerSleepEndTimeFragment.isVisible()) {
            FragmentUtils.remove(pickerSleepEndTimeFragment);
        } else
        if (pickerSleepStartTimeFragment.isVisible()) {
            FragmentUtils.remove(pickerSleepStartTimeFragment);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initPresenter() {
        // Hands this activity to the presenter as its view, so presenter results reach the
        // contract methods below.
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // The checks run only when there is an intent. roomId and EXTRA_INIT_DATA are optional and
        // stay null when absent.
        if (getIntent() != null) {
            if (getIntent().hasExtra("roomId")) {
                roomId = getIntent().getStringExtra("roomId");
            }

            if (getIntent().hasExtra("EXTRA_INIT_DATA")) {
                mItemData = (ActivityItemData) getIntent().getSerializableExtra("EXTRA_INIT_DATA");
            }

            // A missing babyId throws IllegalArgumentException during setup.
            if (!getIntent().hasExtra("babyId")) {
                throw new IllegalArgumentException("需传入babyId字段");
            }
            babyId = getIntent().getStringExtra("babyId");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        sheetActionMiddle.setImageResource(R.drawable.icon_action_timer);
        initClick();

        ///1.  设置开始时间
        pickerSleepStartTimeFragment.setActionSelectTimeStamp(new IActionSelectTimeStamp() {
            @Override
            public void onSelectedTimeStamp(long timeStamp) {
                mEntryNurseActionFragment.setTimeStamp(timeStamp);
            }
        });

        ///2.   设置结束时间
        pickerSleepEndTimeFragment.setActionSelectTimeStamp(new IActionSelectTimeStamp() {
            @Override
            public void onSelectedTimeStamp(long timeStamp) {
                mEntryNurseActionFragment.setTimeStamp(timeStamp);
            }
        });

        // Arguments are set before the fragment is added, so it already has roomId and the
        // existing record when it is created.
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putSerializable("EXTRA_INIT_DATA", mItemData);
        mEntryNurseActionFragment.setArguments(bundle);
        // The action fragment reports the tapped field as args[0]. changeFragment maps 1 to start
        // time, 2 to end time, 3 to sleep state and 4 to teacher.
        mEntryNurseActionFragment.setActionListener(new IActionListener<Integer>() {
            @Override
            public void onAction(Integer... args) {
                changeFragment(args[0]);
            }
        });
        mEntryNurseActionFragment.setFragmentImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlbum();
            }
        });
        mEntryNurseActionFragment.setOnEntryBabyPickChangeListener(new OnEntryBabyPickChangeListener() {
            @Override
            public void onEntryBabyPickChangeListener(List<BabyEntity> entityList) {
                // A null or empty baby list dims the save button to half alpha and disables it;
                // any selection restores it.
                if (entityList == null || entityList.isEmpty()) {
                    setRightViewClickable(false);
                } else {
                    setRightViewClickable(true);
                }
            }
        });


        // The picker fragments use the separate action container, so opening or closing a picker
        // leaves this fragment in place.
        FragmentUtils.add(getSupportFragmentManager(), mEntryNurseActionFragment, R.id.m_data_fragment_container);


        // Picker choices flow straight into the action fragment rather than being kept here.
        pickSleepStateFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                mEntryNurseActionFragment.setSleepStateContent(content);
            }
        });
        // The teacher picker also gets the existing record, and choosing a teacher re-runs
        // checkRightView.
        pickTeacherFragment.setItemData(mItemData);
        pickTeacherFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                mEntryNurseActionFragment.setTeacherName(content);
                checkRightView();
            }
        });

        checkRightView();
    }


    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.title_nurse));
    }

    /**
     * Opens one picker per action. The other three are removed first, then the picker for the
     * action opens if hidden or closes if shown, so a second tap on the same field closes it.
     * Values other than 1 to 4 change nothing.
     */
    private void changeFragment(int action) {
        if (action == 1) {

            if (pickSleepStateFragment.isVisible()) {
                FragmentUtils.remove(pickSleepStateFragment);
            }

            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }


            if (pickerSleepEndTimeFragment.isVisible()) {
                FragmentUtils.remove(pickerSleepEndTimeFragment);
            }

            // The start time may range from mDefaultMinTimeStamp up to the current clock, and the
            // picker opens on the start currently held.
            if (!pickerSleepStartTimeFragment.isVisible()) {
                long startTime = mEntryNurseActionFragment.getStartTimeMills();
                long minTime = mDefaultMinTimeStamp;
                long maxTime = System.currentTimeMillis();

                pickerSleepStartTimeFragment.setMinimumTime(minTime);
                pickerSleepStartTimeFragment.setMaximumTime(maxTime);
                pickerSleepStartTimeFragment.setCurrentTimeStamp(startTime);

                FragmentUtils.add(getSupportFragmentManager(), pickerSleepStartTimeFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(pickerSleepStartTimeFragment);
            }


        } else if (action == 2) {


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

                // The end time is bounded below by the start and above by the earlier of start
                // plus one day and mCurrentTimeMills. For example, a start of 1,000,000 gives
                // 87,400,000; if mCurrentTimeMills is 50,000,000 the maximum is 50,000,000,
                // otherwise it is 87,400,000.
                long minTime =  mEntryNurseActionFragment.getStartTimeMills() + hour24;
                long maxTime = minTime > mCurrentTimeMills ? mCurrentTimeMills : minTime;

                long startTime = mEntryNurseActionFragment.getStartTimeMills();

                pickerSleepEndTimeFragment.setMinimumTime(startTime);
                pickerSleepEndTimeFragment.setMaximumTime(maxTime);
                // Opens on the end time currently held.
                pickerSleepEndTimeFragment.setCurrentTimeStamp(mEntryNurseActionFragment.getEndTimeMills());

                FragmentUtils.add(getSupportFragmentManager(), pickerSleepEndTimeFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(pickerSleepEndTimeFragment);
            }
        } else if (action == 3) {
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
                // Seeded with the current state text, so the picker shows the present choice when
                // it opens.
                pickSleepStateFragment.setInitContent(mEntryNurseActionFragment.getSleepStateContent());
                FragmentUtils.add(getSupportFragmentManager(), pickSleepStateFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(pickSleepStateFragment);
            }


        } else if (action == 4) {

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
                // Seeded with the current teacher name, so the picker shows the present choice
                // when it opens.
                pickTeacherFragment.setInitTeacherName(mEntryNurseActionFragment.getTeacherName());
                FragmentUtils.add(getSupportFragmentManager(), pickTeacherFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(pickTeacherFragment);
            }

        }
    }


    private void initClick() {

        // Hides the middle button, which initView gave an icon just before calling this method.
        sheetActionMiddle.setVisibility(View.GONE);
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same close order as onBackPressed. With no picker open, the left button
                // finishes the screen without saving.
                if (pickSleepStateFragment.isVisible()) {
                    FragmentUtils.remove(pickSleepStateFragment);
                } else
                if (pickTeacherFragment.isVisible()) {
                    FragmentUtils.remove(pickTeacherFragment);
                } else
                if (pickerSleepEndTimeFragment.isVisible()) {
                    FragmentUtils.remove(pickerSleepEndTimeFragment);
                } else
                if (pickerSleepStartTimeFragment.isVisible()) {
                    FragmentUtils.remove(pickerSleepStartTimeFragment);
                } else {
                    finish();
                }

            }
        });

        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing record is saved through postData; otherwise the times and teacher go
                // to the presenter.
                if (mItemData != null) {
                    postData();
                } else {
                    postActivityData();
                }
            }
        });

    }

    private void postData() {

        // A fresh object is built on each call. It copies the record's times rather than editing
        // mItemData itself.
        mPostData = new ActivityItemData();

        if (mItemData != null) {
            mPostData.setDataTime(mItemData.getDataTime());
            mPostData.setAddDataTime(mItemData.getAddDataTime());
            // State 1 keeps the entry as an add; any other state is saved as an update with state
            // 2.
            if (mItemData.getDataState() == 1) {
                mPostData.setDataState(1);
                mPostData.setHandType("add");
            } else {
                mPostData.setDataState(2);
                mPostData.setHandType("update");
            }


            // Milliseconds from the action fragment are stored as whole seconds, so 90,500 ms
            // becomes 90 s.
            mPostData.setStartSleepTime(mEntryNurseActionFragment.getStartTimeMills() / 1000L);
            mPostData.setEndSleepTime(mEntryNurseActionFragment.getEndTimeMills() / 1000L);
        } else {
            mPostData.setDataTime(mStartTimeMills / 1000L);
            mPostData.setAddDataTime(mStartTimeMills / 1000L);
            mPostData.setDataState(1);
            mPostData.setHandType("add");

            mPostData.setStartSleepTime(mEntryNurseActionFragment.getStartTimeMills() / 1000L);
            mPostData.setEndSleepTime(mEntryNurseActionFragment.getEndTimeMills() / 1000L);
        }


        mPostData.setBabyid(babyId);
        mPostData.setAddUser(mEntryNurseActionFragment.getTeacherName());
        // Note type 4 and data status 1 are the same for every entry saved here.
        mPostData.setNoteType(4);
        mPostData.setDataStatus(1);

        // The fallback day label converts the data time back to milliseconds and formats it as
        // yyyy-MM-dd in the device locale. A passed-in record keeps its own label.
        String defaultDecorationTime = TimeUtils.millis2String(mPostData.getDataTime() * 1000L, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        mPostData.setDecorationTime(mItemData != null ? mItemData.getDecorationTime() : defaultDecorationTime);
        // The callback runs without checking success. It stores the teacher as the last selected
        // one, updates the baby status when there is no record, starts a sync and closes the
        // screen.
        mPostData.doSaveOrUpdateAsyncByDataTime(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {
                HawkUtils.setLastSelectedTeacher(mPostData.getAddUser());
                if (mItemData == null) {
                    updateBabyStatusEntity();
                }
                MainSyncUtils.syncLocalData();
                Intent intent = new Intent();
                // The caller gets the data time and start sleep time, in seconds, under
                // loggedData. 1015 marks an edited record and 1014 a new one.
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

    private void updateBabyStatusEntity() {
        // Looks up the first status row for this baby asynchronously. Once it loads, its sleep
        // count rises by one, the last sleep time becomes the saved data time, and the row is
        // written back under the same babyid condition.
        LitePal.where("babyid = ?", babyId).findFirstAsync(BabyStatusEntity.class).listen(babyStatusEntity -> {
            babyStatusEntity.setSleepCount(babyStatusEntity.getSleepCount() + 1);
            babyStatusEntity.setLastSleepTime(mPostData.getDataTime());
            babyStatusEntity.saveOrUpdate("babyid = ?", babyId);
        });
    }

    private void postActivityData() {

        // The presenter receives the times in seconds, using the same conversion as postData.
        long startTime = mEntryNurseActionFragment.getStartTimeMills() / 1000L;
        long endTime = mEntryNurseActionFragment.getEndTimeMills() / 1000L;
        String teacherName = mEntryNurseActionFragment.getTeacherName();

        mPresenter.addLogSleepRecord2(teacherName, babyId, startTime, endTime);
    }


    private void checkRightView() {
        sheetActionRight.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // image picker result
        if (requestCode == RESULT_CODE_MATISSE_CODE && resultCode == RESULT_OK) {
            List<Uri> imgs = Matisse.obtainResult(data);
            if (imgs != null && imgs.size() > 0) {
                List<String> paths = UriUtil.getImagePathes(mContext, imgs);
                if (paths != null && paths.size() > 0) {
                   mEntryNurseActionFragment.setFragmentImg(paths.get(0));
                }
            }
        }
    }

    private void setRightViewClickable(boolean clickable) {
        if (clickable) {
            // Full alpha with the button enabled, or half alpha with it disabled, so the state is
            // both shown and enforced.
            sheetActionRight.setAlpha(1.0f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }



    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the left button and both save paths, so each exit gets
        // the same slide animation.
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }



    @Override
    public void onLogSleepSuccess(CommonResult result) {

        // The presenter path closes with 1014 and no data, unlike postData, which attaches
        // loggedData.
        setResult(1014);
        finish();
    }

    @Override
    public void showErrorTip(int code, String msg) {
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

    @Override
    protected boolean enableSwipeBack() {
        // Swipe-back is off, so leaving goes through back or the left button and their picker
        // handling.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entry;
    }
}
