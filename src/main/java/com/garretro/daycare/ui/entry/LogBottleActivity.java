/*
 * Lets the user log a new bottle entry for a baby, or edit an existing one, in millilitres or
 * ounces depending on isMetric. An embedded entry fragment holds the amount, time, teacher and
 * note type. Its taps open one of three picker fragments in a shared container, and each picker
 * writes its choice back into the entry fragment. The save button stays disabled until the amount
 * is above zero and a teacher is set. On save, a new water entry (note type 17) goes to the
 * presenter; edits and other types are written locally as an ActivityItemData, then a sync runs
 * and a result code is returned to the caller.
 */
package com.garretro.daycare.ui.entry;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.contract.LogWaterContract;
import com.garretro.daycare.ui.entry.fragment.EntryBottleActionFragment;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.IPlusMinus;
import com.garretro.daycare.ui.entry.presenter.LogWaterPresenter;
import com.garretro.daycare.ui.pick.DateTimePickerFragment;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.pick.SelectBottleFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.ui.pick.listener.IBottleAmountPickListener;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.MainSyncUtils;
import com.garretro.daycare.utils.UnitConvertUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.litepal.LitePal;
import org.litepal.crud.callback.SaveCallback;

public class LogBottleActivity extends BaseEntryActivity<LogWaterPresenter> implements LogWaterContract, IPlusMinus, IActionSelectTimeStamp {

    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    private EntryBottleActionFragment entryBottleActionFragment;
    /**
     * Entry being edited, passed in by the caller. Null means a new entry is being added. When
     * isAllowEdit() is false, the save button is hidden and the pickers never open.
     */
    private ActivityItemData mItemData;
    /**
     * Rebuilt on each save by postActivityData and read again by its async save callback.
     */
    private ActivityItemData mPostData;
    private SelectBottleFragment selectBottleFragment;
    /**
     * Required. It is read in initConfig and attached to every locally saved record and to the
     * presenter call.
     */
    private String babyId;

    /**
     * Its limits are set once in initView: from mDefaultMinTimeStamp up to the start time at that
     * moment. Because they are copied as primitive longs, later changes to mStartTimeMills do not
     * move the upper bound.
     */
    private DateTimePickerFragment selectDateTimeFragment = new DateTimePickerFragment();

    private PickTeacherFragment pickTeacherFragment = new PickTeacherFragment();

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // An intent without babyId ends creation with IllegalArgumentException. EXTRA_INIT_DATA is
        // optional, and its presence selects edit mode.
        if (getIntent() != null) {
            if (getIntent().hasExtra("EXTRA_INIT_DATA")) {
                mItemData = (ActivityItemData) getIntent().getSerializableExtra("EXTRA_INIT_DATA");
            }
            if (getIntent().hasExtra("babyId")) {
                babyId = getIntent().getStringExtra("babyId");
            } else {
                throw new IllegalArgumentException("需传入babyId字段");
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initClick();
        entryBottleActionFragment = EntryBottleActionFragment.newInstance(mItemData);
        entryBottleActionFragment.setPlusMinusListener(this);
        entryBottleActionFragment.setStartTimestampClickable(true);
        if (mItemData != null)
            entryBottleActionFragment.setNoteType(mItemData.getNoteType());

        // Taps on the entry fragment arrive here with a picker index. For an entry that may not be
        // edited they are dropped, so no picker opens.
        entryBottleActionFragment.setActionListener(new IActionListener<Integer>() {

            @Override
            public void onAction(Integer... objects) {
                if (mItemData != null && !mItemData.isAllowEdit()) {
                    return;
                }
                changeFragment(objects[0]);
            }
        });
        FragmentUtils.add(getSupportFragmentManager(), entryBottleActionFragment, R.id.m_data_fragment_container);

        selectDateTimeFragment.setActionSelectTimeStamp(this);
        selectDateTimeFragment.setMinimumTime(mDefaultMinTimeStamp);
        selectDateTimeFragment.setMaximumTime(mStartTimeMills);
        selectDateTimeFragment.setCurrentTimeStamp(mStartTimeMills);
        selectBottleFragment = new SelectBottleFragment();
        selectBottleFragment.setBottleAmountPickListener(new IBottleAmountPickListener() {
            @Override
            public void onBottleAmountPicked(float bottleAmount) {
                // The picked float is passed on as text, so 120.0f becomes "120.0". The save
                // button state is then checked again.
                entryBottleActionFragment.setBottleContent(bottleAmount + "");
                checkRightView();
            }

            @Override
            public void onNoteTypePicked(int noteType) {
                entryBottleActionFragment.setNoteType(noteType);
            }


        });

        pickTeacherFragment.setItemData(mItemData);
        pickTeacherFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String selectedContent) {
                entryBottleActionFragment.setTeacherName(selectedContent);
                checkRightView();
            }
        });

        // When editing, the bottle picker starts from the stored millilitre value passed through
        // getVolWithoutUnit: water for note type 17, feed volume otherwise. A new entry instead
        // reuses the last teacher stored by an earlier successful save.
        if (mItemData != null) {
            //编辑的时候，奶瓶容量转化成单位
            if (mItemData.getNoteType() == 17) {
                selectBottleFragment.setInitPositionString(UnitConvertUtils.getVolWithoutUnit(mItemData.getWater()) + "");
            } else {
                selectBottleFragment.setInitPositionString(UnitConvertUtils.getVolWithoutUnit(mItemData.getFeedVol()) + "");
            }
            selectBottleFragment.setInitNoteType(mItemData.getNoteType());
            pickTeacherFragment.setInitTeacherName(mItemData.getAddUser());
        } else {
            String lastTeacherName = HawkUtils.getLastSelectedTeacher();
            if (!TextUtils.isEmpty(lastTeacherName)) {
                pickTeacherFragment.setInitTeacherName(lastTeacherName);
                entryBottleActionFragment.setTeacherName(lastTeacherName);
            }
        }
        // For a new or editable entry, the fragment's special container is tapped in code after
        // 800 ms, and the save state is checked after 1000 ms. Both are posted instead of run here
        // because the fragment added above is committed asynchronously.
        if (mItemData == null || mItemData.isAllowEdit()) {
            sheetActionMiddle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    entryBottleActionFragment.performClickSpecialContainer();
                }
            }, 800);
            sheetActionRight.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkRightView();
                }
            }, 1000);
        }

    }

    private void initClick() {
        // The middle action is never shown on this screen.
        sheetActionMiddle.setVisibility(View.GONE);
        if (mItemData != null && !mItemData.isAllowEdit()) {
            sheetActionRight.setVisibility(View.GONE);
        } else {
            sheetActionRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //编辑的时候保存记录
                    if (mItemData != null) {
                        postActivityData();
                    } else {
                        //添加，如果NoteType是饮水类型,保存到饮水。否则，保存记录
                        if (entryBottleActionFragment.getNoteType() == 17) {
                            String name = entryBottleActionFragment.getTeacherName();
                            long starttime = mStartTimeMills / 1000;
                            String bottleContent = entryBottleActionFragment.getBottleContent() + "";
                            int bottleAmount;
                            if (isMetric) {
                                bottleAmount = (int) Float.parseFloat(bottleContent);
                            } else {
                                //转化成ml
                                bottleAmount = UnitConvertUtils.ozToMl(Float.parseFloat(bottleContent));
                            }
                            mPresenter.addLogWaterRecord2(name, babyId, starttime, bottleAmount);
                        } else
                            postActivityData();
                    }
                }
            });
        }

        // The left action closes the screen without saving.
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Index 0 toggles the time picker, 1 the bottle picker and 2 the teacher picker, all in
     * m_action_fragment_container. The other two pickers are removed first, so at most one is
     * shown, and choosing the same index again closes it. Any other index does nothing.
     */
    private void changeFragment(int index) {
        if (index == 0) {
            if (selectBottleFragment.isVisible()) {
                FragmentUtils.remove(selectBottleFragment);
            }

            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }

            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            } else {
                FragmentUtils.add(getSupportFragmentManager(), selectDateTimeFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        } else if (index == 1) {
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            if (selectBottleFragment.isVisible()) {
                FragmentUtils.remove(selectBottleFragment);
            } else {
                FragmentUtils.add(getSupportFragmentManager(), selectBottleFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        } else if (index == 2) {
            if (selectBottleFragment.isVisible()) {
                FragmentUtils.remove(selectBottleFragment);
            }
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            } else {
                FragmentUtils.add(getSupportFragmentManager(), pickTeacherFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        }
    }

    /**
     * Saving is enabled only when the amount is non-zero and the teacher name is neither empty nor
     * "-".
     */
    private void checkRightView() {
        if (entryBottleActionFragment.getBottleContent() == 0) {
            setRightViewClickable(false);
            return;
        }
        if (entryBottleActionFragment != null) {
            LogUtils.e("bottleTeacherName:" + entryBottleActionFragment.getTeacherName());
            if (TextUtils.isEmpty(entryBottleActionFragment.getTeacherName()) || entryBottleActionFragment.getTeacherName().equalsIgnoreCase("-")) {
                setRightViewClickable(false);
            } else {
                setRightViewClickable(true);
            }
        } else {
            setRightViewClickable(false);
        }
    }

    /**
     * A disabled save button stays visible at half opacity.
     */
    private void setRightViewClickable(boolean isClickable) {
        if (isClickable) {
            sheetActionRight.setAlpha(1f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    /**
     * Derives the picker position from the current amount. In ounces the text is split at the
     * decimal point, so 3.5 gives {3, 5}. In millilitres it counts tens with no fraction, so 120
     * gives {12, 0}.
     */
    private int[] getPosition() {
        int[] position = new int[2];
        String bottleContent = entryBottleActionFragment.getBottleContent() + "";
        if (!isMetric) {
            String[] strings = bottleContent.split("\\.");
            position[0] = Integer.valueOf(strings[0]);
            position[1] = Integer.valueOf(strings[1]);
        } else {
            position[0] = ((int) entryBottleActionFragment.getBottleContent()) / 10;
            position[1] = 0;
        }
        return position;
    }

    /**
     * Metric steps are 10 ml up to 300; ounce steps are 0.5 up to 10.9. So from 10.5 the step to
     * 11.0 is refused. A refused step leaves the picker untouched but still writes the same amount
     * back.
     */
    @Override
    public void onPlus() {
        float bottleContent = entryBottleActionFragment.getBottleContent();
        //+ml,单位：ml
        if (isMetric) {
            float mlContent = bottleContent + 10;
            if (!(mlContent > 300)) {
                bottleContent = mlContent;
                selectBottleFragment.plusMinus(getPosition());
            }
        } else {
            //+oz,单位:0.5oz
            double ozContent = bottleContent + 0.5;
            if (!(ozContent > 10.9)) {
                bottleContent = (float) ozContent;
                selectBottleFragment.plusMinus(getPosition());
            }
        }
        entryBottleActionFragment.setBottleContent(bottleContent + "");
    }

    /**
     * The amount never drops below 0. Ounces are scaled by ten and truncated before subtracting,
     * so 3.5 gives 35 − 5 = 30, which is 3.0, and the value stays at one decimal. Any value under
     * 0.5 becomes 0.
     */
    @Override
    public void onMinus() {
        float bottleContent = entryBottleActionFragment.getBottleContent();
        float result;
        //-ml
        if (isMetric) {
            result = bottleContent - 10;
            if (result < 0) {
                result = 0;
            }
            selectBottleFragment.plusMinus(getPosition());
        } else {
            //-oz
            if (bottleContent - 0.5 < 0) {
                result = 0;
            } else {
                result = ((int) (bottleContent * 10) - 5) / 10f;
            }
            selectBottleFragment.plusMinus(getPosition());
        }
        entryBottleActionFragment.setBottleContent(result + "");
    }


    /**
     * An edit keeps the stored times, automatic flag, angle and feed temperature. An entry still
     * in data state 1 stays an "add"; any other state becomes state 2 with "update". A new entry
     * takes its times in seconds from mStartTimeMills, with angle 1, feed temperature 38 and end
     * time 0.
     */
    private void postActivityData() {
        mPostData = new ActivityItemData();
        if (mItemData != null) {
            mPostData.setDataTime(mItemData.getDataTime());
            mPostData.setAddDataTime(mItemData.getAddDataTime());
            if (mItemData.getDataState() == 1) {
                mPostData.setDataState(1);
                mPostData.setHandType("add");
            } else {
                mPostData.setDataState(2);
                mPostData.setHandType("update");
            }
            mPostData.setAutomatic(mItemData.isAutomatic());
            mPostData.setAngle(mItemData.getAngle());
            mPostData.setFeedTemp(mItemData.getFeedTemp());
            mPostData.setStartTime(mItemData.getStartTime());
            mPostData.setEndTime(mItemData.getEndTime());
        } else {
            mPostData.setDataTime(mStartTimeMills / 1000);
            mPostData.setAddDataTime(mStartTimeMills / 1000);
            mPostData.setDataState(1);
            mPostData.setHandType("add");
            mPostData.setAutomatic(false);
            mPostData.setAngle(1);
            mPostData.setFeedTemp(38);
            mPostData.setStartTime(mStartTimeMills / 1000);
            mPostData.setEndTime(0L);
        }

        // Teacher and amount come from the entry fragment for both edits and new entries, so
        // picker changes apply in either case. The amount is stored in whole millilitres.
        mPostData.setBabyid(babyId);
        mPostData.setAddUser(entryBottleActionFragment.getTeacherName());
        mPostData.setTeacher(entryBottleActionFragment.getTeacherName());
        int bottleAmount;
        if (isMetric)
            bottleAmount = (int) entryBottleActionFragment.getBottleContent();
        else
            bottleAmount = UnitConvertUtils.ozToMl(entryBottleActionFragment.getBottleContent());
        // Note type 17 fills only the water amount. Other types fill the feed volume, and a start
        // time of 0 falls back to dataTime.
        if (entryBottleActionFragment.getNoteType() == 17) {
            mPostData.setWater(bottleAmount);
        } else {
            //编辑
            if (mPostData.getStartTime() == 0) {
                mPostData.setStartTime(mPostData.getDataTime());
            }
            mPostData.setFeedVol(bottleAmount);
        }
        // dataTime is in seconds, so it is scaled to milliseconds before formatting. An edit keeps
        // its own decoration time; only a new entry uses this yyyy-MM-dd string.
        String currentDate = TimeUtils.millis2String(mPostData.getDataTime() * 1000, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        mPostData.setDecorationTime(mItemData != null ? mItemData.getDecorationTime() : currentDate);
        mPostData.setNoteType(entryBottleActionFragment.getNoteType());
        mPostData.doSaveOrUpdateAsyncByDataTime(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {
                // After the save finishes, the teacher is remembered, a new record updates the
                // baby status, and a sync starts. The caller gets dataTime and startTime with
                // result 1015 for an edit or 1014 for an add. A failed save leaves the screen open.
                if (!success) {
                    return;
                }
                HawkUtils.setLastSelectedTeacher(mPostData.getAddUser());
                //新增记录时更新宝宝状态
                if (mItemData == null) {
                    updateBabyStatusEntity();
                }
                MainSyncUtils.syncLocalData();
                Intent intent = new Intent();
                intent.putExtra("loggedData", new long[]{mPostData.getDataTime(), mPostData.getStartTime()});
                if (mItemData != null)
                    setResult(1015, intent);
                else
                    setResult(1014, intent);
                finish();
            }
        });
    }

    private void updateBabyStatusEntity() {
        // This raises the feed count by one, adds this record's volume to the day's total and
        // replaces the last feed time with this record's. For a water record, getFeedVol() may
        // not hold the logged amount.
        LitePal.where("babyid = ?", babyId).findFirstAsync(BabyStatusEntity.class).listen(babyStatusEntity -> {
            babyStatusEntity.setFinshFeedCount(babyStatusEntity.getFinshFeedCount() + 1);
            babyStatusEntity.setFinshFeedVol(babyStatusEntity.getFinshFeedVol() + mPostData.getFeedVol());
            babyStatusEntity.setLastFeedTime(mPostData.getDataTime());
            babyStatusEntity.saveOrUpdate("babyid = ?", babyId);
        });
    }

    /**
     * When editing, the picked time is written into mItemData in seconds, and postActivityData
     * later copies it from there. dataTime follows the picked time only when the data state is
     * non-zero. The decoration date is cleared when the time is today; otherwise it is formatted
     * from dataTime. For a new entry only mStartTimeMills changes, kept in milliseconds.
     */
    @Override
    public void onSelectedTimeStamp(long timeStamps) {
        if (mItemData != null) {
            long timeStampsInSec = timeStamps / 1000;
            mItemData.setStartTime(timeStampsInSec);
            if (mItemData.getDataState() != 0) {
                mItemData.setDataTime(timeStampsInSec);
            }
            if (TimeUtils.isToday(timeStamps)) {
                mItemData.setDecorationTime("");
            } else {
                String timeStampsStr = TimeUtils.millis2String(mItemData.getDataTime() * 1000, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
                mItemData.setDecorationTime(timeStampsStr);
            }
        } else {
            mStartTimeMills = timeStamps;
        }
        this.entryBottleActionFragment.setCurrentTimeMills(timeStamps);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entry;
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.log_bottle));
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    /**
     * Every close path, including the left action and both success paths, plays these exit
     * animations.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }


    /**
     * Result 1014 here carries no loggedData extra, unlike the local save path.
     */
    @Override
    public void onLogWaterSuccess(CommonResult result) {
        setResult(1014);
        finish();
    }


    /**
     * Only the loading view is hidden; the screen stays open.
     */
    @Override
    public void showErrorTip(int errorCode, String error) {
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
