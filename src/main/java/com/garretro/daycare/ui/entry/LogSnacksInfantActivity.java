/*
 * Logs the snacks given to one infant, either as a new record or as an edit of an existing record
 * passed in as EXTRA_INIT_DATA. The layout hosts an entry fragment (snack list, teacher, time,
 * photo) in the data container. It swaps picker fragments for snacks, date-time and teacher into
 * the action container, and changeFragment removes the other two before showing one. Each picker
 * callback writes into the entry fragment and then rechecks whether the right toolbar button may
 * be pressed. Pressing that button saves an edited record locally through postData, or sends a new
 * one through the presenter's addLogSnackRecord.
 */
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
import com.cybetor.common.utils.JsonUtils;
import com.cybetor.common.utils.UriUtil;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.result.SnacksBean;
import com.garretro.daycare.ui.entry.contract.LogSnackInfantContract;
import com.garretro.daycare.ui.entry.fragment.EntrySnacksInfantActionFragment;
import com.garretro.daycare.ui.entry.fragment.SelectSnacksFragment;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.ISnacksRemoveListener;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.garretro.daycare.ui.entry.presenter.LogSnackInfantPresenter;
import com.garretro.daycare.ui.pick.DateTimePickerFragment;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.ui.pick.listener.IActionSelectWhich;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.ui.pick.listener.OnSnackPickedListener;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.MainSyncUtils;
import com.zhihu.matisse.Matisse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registered with the entry fragment as its snack-removal listener, so each removal rechecks the
 * save button; the presenter reports back through the contract methods at the end.
 */
public class LogSnacksInfantActivity extends BaseEntryActivity<LogSnackInfantPresenter> implements ISnacksRemoveListener, LogSnackInfantContract {


    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;

    /**
     * 默认选择食物页面
     */
    private SelectSnacksFragment selectSnacksFragment = new SelectSnacksFragment();
    /**
     * Each picker is created once and reused: it is shown or hidden by adding it to or removing it
     * from the action container, so isVisible tells which one is open.
     */
    private DateTimePickerFragment selectDateTimeFragment = new DateTimePickerFragment();
    private PickTeacherFragment pickTeacherFragment = new PickTeacherFragment();
    /**
     * 食物录入页面
     */
    private EntrySnacksInfantActionFragment mEntrySnacksActionFragment;

    /**
     * babyId is required, since initConfig throws without it; roomId is only forwarded to the
     * entry fragment and may stay null.
     */
    private String roomId, babyId;
    // 修改状态下获取此 item 数据
    private ActivityItemData mItemData = null;
    /**
     * One instance, filled field by field only in postData and then saved.
     */
    private ActivityItemData mPostData = new ActivityItemData();

    @Override
    public void onBackPressed() {
        // Back closes an open picker first, checking snacks, then teacher, then date-time; only
        // when none is visible does the activity itself go back.
        if (selectSnacksFragment.isVisible()) {
            FragmentUtils.remove(selectSnacksFragment);
        } else if(pickTeacherFragment.isVisible()) {
            FragmentUtils.remove(pickTeacherFragment);

        } else if (selectDateTimeFragment.isVisible()) {
            FragmentUtils.remove(selectDateTimeFragment);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entry;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // With a null intent nothing is read and no exception is thrown; otherwise a missing
        // babyId throws, while roomId and the init data are optional.
        if (getIntent() != null) {
            if(getIntent().hasExtra("roomId")) {
                roomId = getIntent().getStringExtra("roomId");
            }
            if (getIntent().hasExtra("EXTRA_INIT_DATA")) {
                mItemData = (ActivityItemData) getIntent().getSerializableExtra("EXTRA_INIT_DATA");
            }
            if(getIntent().hasExtra("babyId")) {
                babyId = getIntent().getStringExtra("babyId");
            } else {
                throw new IllegalArgumentException("需传入babyId字段");
            }
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        sheetActionMiddle.setVisibility(View.GONE);
        // click
        initClick();

        // The picker reports milliseconds, and the record stores seconds: 1,700,000,000,123 ms
        // becomes 1,700,000,000.
        selectDateTimeFragment.setActionSelectTimeStamp(new IActionSelectTimeStamp() {
            @Override
            public void onSelectedTimeStamp(long mStartTimeMills) {
                // 修改状态
                if (mItemData != null) {
                    // In edit mode snackTime always follows the picker, dataTime only when
                    // dataState is not 0, and the yyyy-MM-dd decoration date is then rebuilt from
                    // dataTime.
                    mItemData.setSnackTime(mStartTimeMills / 1000);
                    if (mItemData.getDataState() != 0) {
                        mItemData.setDataTime(mStartTimeMills / 1000);
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String decorationTime = TimeUtils.millis2String(mItemData.getDataTime() * 1000L, simpleDateFormat);
                    mItemData.setDecorationTime(decorationTime);
                } else {
                    // 赋值
                    LogSnacksInfantActivity.this.mStartTimeMills = mStartTimeMills;
                }
                // The fragment's copy is what postActivityData later reads for a new record.
                mEntrySnacksActionFragment.setCurrentTimeMills(mStartTimeMills);
            }
        });
        // The picker is limited to the range from the inherited minimum timestamp up to now, and
        // starts at now.
        selectDateTimeFragment.setMinimumTime(mDefaultMinTimeStamp);
        selectDateTimeFragment.setMaximumTime(mCurrentTimeMills);
        selectDateTimeFragment.setCurrentTimeStamp(mCurrentTimeMills);
        mEntrySnacksActionFragment = new EntrySnacksInfantActionFragment();
        mEntrySnacksActionFragment.setSnacksRemoveListener(this);
        // Only the first argument is used: -1 toggles the time picker, -2 the teacher picker, and
        // any other value is a snack index.
        mEntrySnacksActionFragment.setActionListener(new IActionListener<Integer>() {
            @Override
            public void onAction(Integer... t) {
                changeFragment(t[0]);
            }
        });
        // fragment图片移除事件
        mEntrySnacksActionFragment.setFragmentImgRemoveClickListener(v -> {
            // In edit mode the photo is marked deleted and both photo fields are emptied, so
            // postData copies that state into the saved record.
            if (mItemData != null) {
                mItemData.setDeleteimg(true);
                mItemData.setPhotosString("");
                mItemData.setImgs("");
            }
        });

        // fragment图片点击事件
        mEntrySnacksActionFragment.setFragmentImgClickListener(v -> {
            // Any open picker is closed before the album opens; its result comes back in
            // onActivityResult.
            if (selectSnacksFragment.isVisible()) {
                FragmentUtils.remove(selectSnacksFragment);
            } else if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            } else if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            }
            openAlbum();

        });

        mEntrySnacksActionFragment.setOnEntryBabyPickChangeListener(new OnEntryBabyPickChangeListener() {
            @Override
            public void onEntryBabyPickChangeListener(List<BabyEntity> babies) {
                // Any non-empty baby list enables the button at once, without the snack and
                // teacher checks of checkRightView.
                if (babies == null || babies.isEmpty()) {
                    setRightViewClickable(false);
                } else {
                    setRightViewClickable(true);
                }
            }
        });
        // The init data may be null here, which the fragment receives for a new record.
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putSerializable("EXTRA_INIT_DATA", mItemData);
        mEntrySnacksActionFragment.setArguments(bundle);
        FragmentUtils.add(getSupportFragmentManager(), mEntrySnacksActionFragment, R.id.m_data_fragment_container);
        selectSnacksFragment.setCallBackWhenFirstInit(false);

        selectSnacksFragment.setActionSelectWhichListener(new IActionSelectWhich() {
            @Override
            public void onSelectedWhich(int selectedWhich, String selectedCurrentData) {

                // Wheel movements in the snack picker are forwarded to the entry fragment as they
                // happen.
                mEntrySnacksActionFragment.updateFoodByWhichWheelView(selectedWhich, selectedCurrentData);

            }
        });

        selectSnacksFragment.setSelectMultipleContentListener(new OnSnackPickedListener() {
            @Override
            public void onSnackPickedData(String amount, String snackname) {
                // Each picked snack is appended as a new row before the button is rechecked.
                mEntrySnacksActionFragment.addLayout(amount,snackname);
                checkRightView();
            }
        });

        // The picker is preset to the last snack of the existing record: with 3 snacks, size-1
        // picks index 2.
        if (mItemData != null && mItemData.getSnacks() != null && !mItemData.getSnacks().isEmpty()) {
            int size = mItemData.getSnacks().size();
            SnacksBean snacksBean = mItemData.getSnacks().get(size-1);
            selectSnacksFragment.setDefaultSelectedContent(snacksBean.getEatinfo(), snacksBean.getSnackName());
        }

        pickTeacherFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String selectedValue) {
                mEntrySnacksActionFragment.setTeacherName(selectedValue);
                checkRightView();
            }
        });

        if (mItemData != null) {



            // The teacher picker starts at the record's addUser.
            pickTeacherFragment.setInitTeacherName(mItemData.getAddUser());
            // Posted with a 200 ms delay on the button's message queue, so the existing snacks are
            // added only after initView has returned.
            sheetActionRight.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<SnacksBean> beans = mItemData.getSnacks();
                    if(beans == null || beans.isEmpty())return;
                    mEntrySnacksActionFragment.addAllSnack(beans);
                }
            }, 200);

        } else {
            // 当为新增的时候
            String lastSelectedTeacher = HawkUtils.getLastSelectedTeacher();
            // For a new record the teacher saved by the last successful postData is reused, when
            // one exists.
            if (!TextUtils.isEmpty(lastSelectedTeacher)) {
                pickTeacherFragment.setInitTeacherName(lastSelectedTeacher);
            }
        }

        // The snack picker opens by itself for a new record, and for an editable existing record
        // that has no snacks.
        if (mItemData != null) {
            if(mItemData.isAllowEdit()) {
                if (mItemData.getSnacks() == null || mItemData.getSnacks().isEmpty()) {
                    checkDelay();
                }
            }
        } else {
            checkDelay();
        }

    }

    /**
     * Three steps run in a fixed order by their delays: open the snack picker at 500 ms, ask it to
     * report its current selection at 1000 ms, and recheck the button last at 1100 ms so the check
     * comes after that report.
     */
    private void checkDelay() {
        sheetActionRight.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With an empty snack list, changeFragment(0) looks up no row and only opens the
                // picker.
                changeFragment(0);
            }
        }, 500);
        sheetActionRight.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectSnacksFragment.callbackData();
            }
        }, 1000);
        sheetActionRight.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkRightView();
            }
        }, 1100);
    }

    private void getBabyFood() {

        // The answer arrives in onGetBabyFood through the contract.
        mPresenter.getAppConfigData(babyId);

    }

    @Override
    public void onGetBabyFood(List<String> foodPickFirst) {
        // The snack picker is added here directly, without closing the other pickers first.
        FragmentUtils.add(getSupportFragmentManager(), selectSnacksFragment,
                R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);

        // This runs after the 400 ms callback below; if the picker is still visible at 800 ms,
        // changeFragment(0) only repositions it on row 0, and only when rows exist.
        sheetActionMiddle.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeFragment(0);
            }
        }, 800);
        sheetActionMiddle.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectSnacksFragment.callbackData();
            }
        }, 400);
    }

    /**
     *
     * @param index -1 切换时间选择，-2 切换老师选择，其他为食物下标
     */
    private void changeFragment(int index) {
        // Time mode is a toggle: the other pickers close, and the date-time picker closes if open,
        // otherwise opens.
        if (index == -1) {
            if (selectSnacksFragment.isVisible()) {
                FragmentUtils.remove(selectSnacksFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            } else {
                FragmentUtils.add(getSupportFragmentManager(), selectDateTimeFragment,
                        R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        } else if(index == -2) {
            // Teacher mode toggles the same way, and seeds the picker with the teacher currently
            // shown in the entry fragment before opening it.
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            } if (selectSnacksFragment.isVisible()) {
                FragmentUtils.remove(selectSnacksFragment);
            }

            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            } else {
                // Seeding on each open keeps the picker in step with a name set earlier through
                // its own callback.
                pickTeacherFragment.setInitTeacherName(mEntrySnacksActionFragment.getTeacherName());

                FragmentUtils.add(getSupportFragmentManager(), pickTeacherFragment,
                        R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        } else {
            // Snack mode: an open snack picker is only moved to that row's values, and a closed
            // one is seeded with them and then opened.
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }

            if (selectSnacksFragment.isVisible()) {

                // The row lookup runs only when the adapter exists and has rows, and index must
                // then lie inside that list or get throws; index 1 with 3 rows reads the second
                // row.
                if (!(mEntrySnacksActionFragment.getLogSnackAdapter() == null
                        || mEntrySnacksActionFragment.getLogSnackAdapter().getData().isEmpty())) {

                    String eatinfo = mEntrySnacksActionFragment.getLogSnackAdapter().getData().get(index).getEatinfo();
                    String snackname = mEntrySnacksActionFragment.getLogSnackAdapter().getData().get(index).getSnackName();
                    selectSnacksFragment.setDefaultSelectedContent(eatinfo, snackname);
                    selectSnacksFragment.refreshPosition();
                }
            } else {
                if (!(mEntrySnacksActionFragment.getLogSnackAdapter() == null
                        || mEntrySnacksActionFragment.getLogSnackAdapter().getData().isEmpty())) {

                    String eatinfo = mEntrySnacksActionFragment.getLogSnackAdapter().getData().get(index).getEatinfo();
                    String snackname = mEntrySnacksActionFragment.getLogSnackAdapter().getData().get(index).getSnackName();
                    selectSnacksFragment.setDefaultSelectedContent(eatinfo, snackname);
                }
                FragmentUtils.add(getSupportFragmentManager(), selectSnacksFragment,
                        R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        }
    }

    private void initClick() {
        // A record that may not be edited gets neither the right nor the middle button, nor their
        // listeners; the left button still works.
        if (mItemData != null && !mItemData.isAllowEdit()) {
            sheetActionRight.setVisibility(View.GONE);
            sheetActionMiddle.setVisibility(View.GONE);
        } else {
            // mEdit
            sheetActionMiddle.setOnClickListener(v -> {
                // Opens the snack editing screen with request code 10.
                Intent intent = new Intent(mContext, LogSnacksModifyActivity.class);
                intent.putExtra("babyId", babyId);
                startActivityForResult(intent, 10);
                overridePendingTransition(R.anim.open_activity_to_from_y_100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100np_anim);
            });
            // right
            sheetActionRight.setOnClickListener(v -> {
                // An existing record is saved locally through postData; a new one goes to the
                // presenter.
                if (mItemData != null) {
                    postData();
                } else {
                    postActivityData();
                }

            });
        }

        // The left button acts like back, but finishes the activity itself instead of calling
        // super.onBackPressed.
        sheetActionLeft.setOnClickListener(v -> {
            if (selectSnacksFragment.isVisible()) {
                FragmentUtils.remove(selectSnacksFragment);
            } else if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            } else if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            } else {
                finish();
            }

        });
    }

    /**
     * The button is enabled only when the snack list is non-null and non-empty and a teacher is
     * set that is neither empty nor "-".
     */
    private void checkRightView() {
        if (mEntrySnacksActionFragment.getSnacksBeans() == null ) {
            setRightViewClickable(false);
        } else {

            if (mEntrySnacksActionFragment.getSnacksBeans().size() == 0) {
                setRightViewClickable(false);
                return;
            }
            if (TextUtils.isEmpty(mEntrySnacksActionFragment.getTeacherName()) ||
                    mEntrySnacksActionFragment.getTeacherName().equalsIgnoreCase("-")) {
                setRightViewClickable(false);
                return;
            }
            setRightViewClickable(true);
        }
    }

    /**
     * A disabled button is drawn at half opacity and ignores clicks.
     */
    private void setRightViewClickable(boolean clickable) {
        if (clickable) {
            sheetActionRight.setAlpha(1f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The image picker result. Only the first selected path is kept.
        if (requestCode == RESULT_CODE_MATISSE_CODE) { //图片选择返回
            if (resultCode == RESULT_OK) { //选择的数据
                // A cancelled picker, or an empty selection or path list, leaves everything
                // unchanged.
                List<Uri> selectList = Matisse.obtainResult(data);
                if (selectList != null && selectList.size() > 0) {
                    List<String> filePath = UriUtil.getImagePathes(mContext, selectList);
                    if (filePath != null && filePath.size() > 0) {
                        //如果图片为修改页的图片，则需要替换其图片信息
                        if (mItemData != null) {
                            // A new photo in edit mode replaces both photo fields and clears the
                            // deleted flag that a prior removal may have set.
                            mItemData.setPhotosString(filePath.get(0));
                            mItemData.setDeleteimg(false);
                            mItemData.setImgs(filePath.get(0));
                        }
                        mEntrySnacksActionFragment.setFragmentImg(filePath.get(0));
                    }
                }
            }
        }
    }

    @Override
    protected IToolbar getIToolbar() {
        // The toolbar title comes from the log_food string resource.
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.log_food));
    }

    /**
     * 提交数据
     */
    private void postData() {
        // The one teacher name is stored both as addUser and as teacher.
        mPostData.setAddUser(mEntrySnacksActionFragment.getTeacherName());
        mPostData.setTeacher(mEntrySnacksActionFragment.getTeacherName());

        mPostData.setNoteType(5);
        // 需要传入当前宝宝的 babyid
        mPostData.setBabyid(babyId);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // In edit mode this computed date is not used, and the record keeps the decoration date
        // already set by the time callback.
        String mDecorationTime = TimeUtils.millis2String(mPostData.getDataTime() * 1000L, simpleDateFormat);
        //YYYY-MM-DD
        mPostData.setDecorationTime(mItemData == null ? mDecorationTime : mItemData.getDecorationTime());

        // 会存在三种情况：
        if (mItemData != null) {// 修改数据
            // Edit mode keeps the record's own times; dataState 1 stays a local add, and any other
            // state, such as 0 or 2, becomes state 2 with handType update.
            mPostData.setDataTime(mItemData.getDataTime());
            mPostData.setAddDataTime(mItemData.getAddDataTime());
            if (mItemData.getDataState() == 1) {
                // 1 未上传至服务器的数据
                // 提交新增数据
                mPostData.setDataState(1);
                mPostData.setHandType("add");
            } else {
                // 2 来自服务器的数据
                // 更新提交数据
                mPostData.setDataState(2);
                mPostData.setHandType("update");
            }
            // These values were kept up to date by the time and image callbacks in initView and
            // onActivityResult.
            mPostData.setSnackTime(mItemData.getSnackTime());
            mPostData.setPhotosString(mItemData.getPhotosString());
            mPostData.setImgs(mItemData.getImgs());
            mPostData.setDeleteimg(mItemData.isDeleteimg());
        } else {
            // 3 点击新增数据
            // 提交新增数据
            mPostData.setDataTime(mStartTimeMills / 1000L);
            mPostData.setAddDataTime(mStartTimeMills / 1000L);
            mPostData.setDataState(1);
            mPostData.setHandType("add");
            mPostData.setSnackTime(mStartTimeMills / 1000L);
        }

        // 处理 snacks
        String fastFoodJsonData = JsonUtils.toJson(mEntrySnacksActionFragment.getSnacksBeans());
        // The snacks are stored twice, as a JSON string and as the list itself.
        mPostData.setSnackBeans(fastFoodJsonData);
        mPostData.setSnacks(mEntrySnacksActionFragment.getSnacksBeans());

        // If the save reports false nothing more happens and the screen stays open for another
        // try.
        mPostData.doSaveOrUpdateAsyncByDataTime(result -> {
            if (!result) {
                return;
            }
            // On success the teacher is remembered for the next new record and a sync of local
            // data is started.
            HawkUtils.setLastSelectedTeacher(mPostData.getAddUser());
            MainSyncUtils.syncLocalData();
            // Both values are in seconds, returned under loggedData with result 1015 for an edit
            // and 1014 for a new record.
            long[] loggedData = new long[]{
                    mPostData.getDataTime(),
                    mPostData.getSnackTime()
            };
            Intent intent = new Intent();
            intent.putExtra("loggedData", loggedData);
            if(mItemData != null) {
                setResult(1015, intent);
            } else {
                setResult(1014, intent);
            }
            finish();

        });

    }

    private void postActivityData() {
        String teacherName = mEntrySnacksActionFragment.getTeacherName();
        long timeMills = mEntrySnacksActionFragment.getCurrentTimeMills();
        List<SnacksBean> snacksBeans = mEntrySnacksActionFragment.getSnacksBeans();
        String imgPath = mEntrySnacksActionFragment.getImgPath();

        // The presenter takes a list of babies, so the one babyId is wrapped in a one-element
        // list.
        List<String> babyIds = new ArrayList<>();
        babyIds.add(babyId);
        // The fragment keeps the time in milliseconds, and it is sent in seconds; the result
        // returns through onLogSnackSuccess or showErrorTip.
        mPresenter.addLogSnackRecord(mContext, teacherName, babyIds, timeMills / 1000, snacksBeans, imgPath);
    }

    @Override
    public void onSnacksRemove(SnacksBean snacksBean) {
        // Removing the last snack thus disables the button again.
        checkRightView();
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation is applied after each finish, including the ones from postData and
        // onLogSnackSuccess.
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }

    @Override
    public void onLogSnackSuccess(CommonResult result) {
        // Unlike postData, this returns 1014 without a data intent, so the caller gets no
        // loggedData.
        setResult(1014);
        finish();
    }

    @Override
    public void showErrorTip(int errorCode, String msg) {
        // An error only hides the loading view; msg is not shown and the screen stays open.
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
