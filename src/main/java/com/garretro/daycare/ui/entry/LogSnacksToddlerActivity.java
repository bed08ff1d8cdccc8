/*
 * Runs the screen for logging a snack entry. A data fragment in m_data_fragment_container holds
 * the picked children, the snack rows, the teacher name, the time and a photo. One of three picker
 * sheets (snack, date-time, teacher) can open in m_action_fragment_container. Callbacks from the
 * pickers write into the data fragment and then call checkRightView, which enables the submit
 * button only when the entry is complete. Submit reads everything back from the data fragment and
 * hands it to the presenter, whose success callback closes the screen with a result.
 */
package com.garretro.daycare.ui.entry;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.utils.UriUtil;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.result.SnacksBean;
import com.garretro.daycare.ui.entry.contract.LogSnackContract;
import com.garretro.daycare.ui.entry.fragment.EntrySnacksActionFragment;
import com.garretro.daycare.ui.entry.fragment.SelectSnacksFragment;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.ISnacksRemoveListener;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.garretro.daycare.ui.entry.presenter.LogSnackPresenter;
import com.garretro.daycare.ui.pick.DateTimePickerFragment;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.ui.pick.listener.IActionSelectWhich;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.ui.pick.listener.OnSnackPickedListener;
import com.zhihu.matisse.Matisse;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class LogSnacksToddlerActivity extends BaseEntryActivity<LogSnackPresenter> implements ISnacksRemoveListener, LogSnackContract {
    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    @BindView(R.id.m_root_container)
    LinearLayout mRootContainer;

    /**
     * Holds the entry's current state. Created in initView, so any method reading it must run
     * after initView.
     */
    private EntrySnacksActionFragment mEntrySnacksActionFragment;
    /**
     * Read from the "roomId" intent extra in initConfig and passed to the data fragment as an
     * argument. It stays null when the extra is absent.
     */
    private String roomId;

    /**
     * The three picker sheets are created once and reused. Each open or close adds them to, or
     * removes them from, the same container.
     */
    private SelectSnacksFragment selectSnacksFragment = new SelectSnacksFragment();
    private DateTimePickerFragment selectDateTimeFragment = new DateTimePickerFragment();
    private PickTeacherFragment pickTeacherFragment = new PickTeacherFragment();

    ActivityItemData mItemData = null;

    /**
     * Back closes the first visible sheet in a fixed order: snacks, teacher, then date-time. Only
     * when none is visible does it leave the screen. changeFragment keeps at most one sheet open,
     * so this closes the one that is showing.
     */
    @Override
    public void onBackPressed() {
        if (selectSnacksFragment.isVisible()) {
            FragmentUtils.remove(selectSnacksFragment);
        } else if (pickTeacherFragment.isVisible()) {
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
    protected void initConfig() {
        super.initConfig();
        if (getIntent() != null && getIntent().hasExtra("roomId")) {
            roomId = getIntent().getStringExtra("roomId");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        selectDateTimeFragment.setActionSelectTimeStamp(new IActionSelectTimeStamp() {
            @Override
            public void onSelectedTimeStamp(long mStartTimeMills) {
                if (mItemData != null) {
                    // The picker reports milliseconds and the item stores seconds: 1700000000123
                    // ms becomes 1700000000.
                    mItemData.setSnackTime(mStartTimeMills / 1000);
                    if (mItemData.getDataState() != 0) {
                        mItemData.setDataTime(mStartTimeMills / 1000);
                    }

                    // A time on today's date clears the date label. Any other day gets a
                    // year-month-day label in the device locale, built from the item's stored data
                    // time converted back to milliseconds.
                    if (TimeUtils.isToday(mStartTimeMills)) {
                        mItemData.setDecorationTime("");
                    } else {
                        String FORMAT_1 = "yyyy-MM-dd";
                        SimpleDateFormat format1Sdf = new SimpleDateFormat(FORMAT_1, Locale.getDefault());
                        String time = TimeUtils.millis2String(mItemData.getDataTime() * 1000, format1Sdf);
                        mItemData.setDecorationTime(time);
                    }
                } else {
                    // Without an item, the picked time is kept on the activity's mStartTimeMills
                    // instead.
                    LogSnacksToddlerActivity.this.mStartTimeMills = mStartTimeMills;
                }
                // The data fragment is updated in both branches, so its displayed time always
                // matches the last pick.
                mEntrySnacksActionFragment.setCurrentTimeMills(mStartTimeMills);
            }
        });
        // The picker is bounded from mDefaultMinTimeStamp up to mCurrentTimeMills and opens at the
        // latter.
        selectDateTimeFragment.setMinimumTime(mDefaultMinTimeStamp);
        selectDateTimeFragment.setMaximumTime(mCurrentTimeMills);
        selectDateTimeFragment.setCurrentTimeStamp(mCurrentTimeMills);

        mEntrySnacksActionFragment = new EntrySnacksActionFragment();
        mEntrySnacksActionFragment.setSnacksRemoveListener(this);
        // The data fragment reports which sheet to open: -1 for date-time, -2 for teacher,
        // otherwise a snack row index. See changeFragment.
        mEntrySnacksActionFragment.setActionListener(new IActionListener<Integer>() {
            @Override
            public void onAction(Integer... dyModel) {
                changeFragment(dyModel[0]);
            }
        });
        // Any open sheet is closed before the album opens. The chosen image comes back through
        // onActivityResult.
        mEntrySnacksActionFragment.setFragmentImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectSnacksFragment.isVisible()) {
                    FragmentUtils.remove(selectSnacksFragment);
                } else if (pickTeacherFragment.isVisible()) {
                    FragmentUtils.remove(pickTeacherFragment);
                } else if (selectDateTimeFragment.isVisible()) {
                    FragmentUtils.remove(selectDateTimeFragment);
                }
                openAlbum();
            }
        });
        // Without an item the fragment starts at 0. An item's data time of 1700000000 s becomes
        // 1700000000000 ms.
        mEntrySnacksActionFragment.setCurrentTimeMills(mItemData==null?0:mItemData.getDataTime() * 1000);
        mEntrySnacksActionFragment.setOnEntryBabyPickChangeListener(new OnEntryBabyPickChangeListener() {
            @Override
            public void onEntryBabyPickChangeListener(List<BabyEntity> babyEntities) {
                // The pick page passes null; checkRightView reads the picked babies itself.
                checkRightView();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        mEntrySnacksActionFragment.setArguments(bundle);
        // Listeners and arguments are set before the fragment is added, so they are in place when
        // it starts.
        FragmentUtils.add(getSupportFragmentManager(), mEntrySnacksActionFragment, R.id.m_data_fragment_container);

        selectSnacksFragment.setActionSelectWhichListener(new IActionSelectWhich() {
            @Override
            public void onSelectedWhich(int position, String eatinfo) {
                mEntrySnacksActionFragment.updateFoodByWhichWheelView(position, eatinfo);
            }
        });

        selectSnacksFragment.setSelectMultipleContentListener(new OnSnackPickedListener() {
            @Override
            public void onSnackPickedData(String eatinfo, String snackName) {
                if (!TextUtils.isEmpty(eatinfo) && !TextUtils.isEmpty(snackName)) {
                    // A snack row is added only when both fields are non-empty, but the submit
                    // state is rechecked either way.
                    mEntrySnacksActionFragment.addLayout(eatinfo, snackName);
                }
                checkRightView();
            }
        });
        // Preselects the last snack of an existing item in the snack wheel.
        if (mItemData != null && mItemData.getSnacks() != null && !mItemData.getSnacks().isEmpty()) {
            SnacksBean bean=mItemData.getSnacks().get(mItemData.getSnacks().size()-1);
            selectSnacksFragment.setDefaultSelectedContent(bean.getEatinfo(),bean.getSnackName());
        }

        pickTeacherFragment.setItemData(mItemData);
        pickTeacherFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                mEntrySnacksActionFragment.setTeacherName(content);
                checkRightView();
            }
        });
        if (mItemData != null && !TextUtils.isEmpty(mItemData.getAddUser())) {
            pickTeacherFragment.setInitTeacherName(mItemData.getAddUser());
        }
        // After 500 ms the snack sheet opens on row 0. That row's values are used only if the data
        // fragment already has rows.
        sheetActionRight.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeFragment(0);
            }
        }, 500);
        // Runs at 1000 ms, after the snack sheet was opened by the 500 ms task.
        sheetActionRight.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectSnacksFragment.callbackData();
            }
        }, 1000);
        // Submit starts disabled or enabled according to the data already present.
        initClick();

        checkRightView();
    }

    /**
     * Toggles the requested sheet and removes the other two first, so the shared container never
     * stacks two sheets.
     */
    private void changeFragment(int whichType) {
        if (whichType == -1) {
            if (selectSnacksFragment.isVisible()) {
                FragmentUtils.remove(selectSnacksFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            } else {
                // The date-time sheet opens only if it was not already visible; a second request
                // closes it.
                FragmentUtils.add(getSupportFragmentManager(), selectDateTimeFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        } else if (whichType == -2) {
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            }
            if (selectSnacksFragment.isVisible()) {
                FragmentUtils.remove(selectSnacksFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            } else {
                // Seeds the teacher picker with the current name every time it opens, so it
                // reflects edits made since the last open.
                pickTeacherFragment.setInitTeacherName(mEntrySnacksActionFragment.getTeacherName());
                FragmentUtils.add(getSupportFragmentManager(), pickTeacherFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        } else {
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            // Tapping a snack row while the snack sheet is open does not close it. The wheel is
            // re-synced to that row instead.
            if (selectSnacksFragment.isVisible()) {
                //设置右边的值根据当前选择框选中的值
                if (mEntrySnacksActionFragment.getLogSnackAdapter() != null && !mEntrySnacksActionFragment.getLogSnackAdapter().getData().isEmpty()) {
                    // whichType is used directly as a list index, so callers must pass a valid row
                    // index. Row 0 reads the first snack.
                    String eatinfo = mEntrySnacksActionFragment.getLogSnackAdapter().getData().get(whichType).getEatinfo();
                    String snackName = mEntrySnacksActionFragment.getLogSnackAdapter().getData().get(whichType).getSnackName();
                    selectSnacksFragment.setDefaultSelectedContent(eatinfo, snackName);
                    selectSnacksFragment.refreshPosition();
                }

            } else {
                // When the sheet is closed, it is seeded with the tapped row's values if any rows
                // exist, then added.
                if (mEntrySnacksActionFragment.getLogSnackAdapter() != null && !mEntrySnacksActionFragment.getLogSnackAdapter().getData().isEmpty()) {
                    String eatinfo = mEntrySnacksActionFragment.getLogSnackAdapter().getData().get(whichType).getEatinfo();
                    String snackName = mEntrySnacksActionFragment.getLogSnackAdapter().getData().get(whichType).getSnackName();
                    selectSnacksFragment.setDefaultSelectedContent(eatinfo, snackName);
                }
                FragmentUtils.add(getSupportFragmentManager(), selectSnacksFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        }
    }

    private void initClick() {
        // The left button behaves like back, but calls finish directly once no sheet is open.
        sheetActionLeft.setOnClickListener(view -> {
            if (selectSnacksFragment.isVisible()) {
                FragmentUtils.remove(selectSnacksFragment);
            } else if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            } else if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            } else {
                LogSnacksToddlerActivity.this.finish();
            }
        });
        sheetActionMiddle.setVisibility(View.GONE);
        // Submit stays disabled until checkRightView enables it.
        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postActivityData();
            }
        });
    }

    /**
     * Submit is enabled only with at least one child, at least one snack and a teacher name that is
     * non-empty and not "-".
     */
    private void checkRightView() {
        List<BabyEntity> babys = mEntrySnacksActionFragment.getBabyListEntity();
        if (babys == null || babys.isEmpty()) {
            setRightViewClickable(false);
            return;
        }
        // A null snack list and an empty one both disable submit.
        if (mEntrySnacksActionFragment.getSnacksBeans() == null) {
            setRightViewClickable(false);
            return;
        }
        if (mEntrySnacksActionFragment.getSnacksBeans().size() == 0) {
            setRightViewClickable(false);
            return;
        }
        // The teacher check is the last one. It alone sets the final state, because the earlier
        // checks return early.
        if (TextUtils.isEmpty(mEntrySnacksActionFragment.getTeacherName()) || mEntrySnacksActionFragment.getTeacherName().equalsIgnoreCase("-")) {
            setRightViewClickable(false);
        } else {
            setRightViewClickable(true);
        }

    }

    /**
     * A disabled button is dimmed to half opacity and ignores taps.
     */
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
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entry;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 11) {

        } else if (requestCode == RESULT_CODE_MATISSE_CODE) {
            if (resultCode == RESULT_OK) {
                List<Uri> mSelected = Matisse.obtainResult(data);
                if (mSelected != null && mSelected.size() > 0) {
                    List<String> strings = UriUtil.getImagePathes(mContext, mSelected);
                    if (strings != null && strings.size() > 0) {
                        mEntrySnacksActionFragment.setFragmentImg(strings.get(0));
                    }
                }
            }
        }
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.log_food));
    }

    /**
     * The time is sent in seconds, for example 1700000000123 ms becomes 1700000000. The presenter
     * answers through onLogSnackSuccess or showErrorTip, with showWaiting and dismissWaiting
     * around the request.
     */
    private void postActivityData() {
        String addUser = mEntrySnacksActionFragment.getTeacherName();
        List<BabyEntity> babys = mEntrySnacksActionFragment.getBabyListEntity();
        long snackTime = mEntrySnacksActionFragment.getCurrentTimeMills() / 1000;
        List<SnacksBean> snacks = mEntrySnacksActionFragment.getSnacksBeans();
        String imgPath = mEntrySnacksActionFragment.getImgPath();
        mPresenter.addLogSnackRecord(mContext, addUser, babys, snackTime, snacks, imgPath);
    }

    /**
     * Removing a snack row can leave the list empty, so the submit state is rechecked.
     */
    @Override
    public void onSnacksRemove(SnacksBean stringLinearLayoutPair) {
        checkRightView();
    }

    /**
     * The transition is set right after finish, so every path that closes this screen gets the
     * same exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }

    /**
     * Returns result code 1014 to the caller before closing.
     */
    @Override
    public void onLogSnackSuccess(CommonResult commResult) {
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
}
