/*
 * Provides the screen for logging a new diaper entry for one baby, or viewing or editing an
 * existing one. An entry fragment fills the data container, and its row taps toggle one of three
 * pickers (date-time, potty, teacher) in the action container. Picker callbacks write their values
 * back into the entry fragment, and the save button is enabled only while a potty value and a real
 * teacher name are set. Saving builds a fresh ActivityItemData from the edited item or from the
 * start time and stores it asynchronously. On success it updates the baby's status for new
 * entries, syncs, and returns the logged times to the caller. Items that do not allow editing hide
 * the save button and skip the automatic picker opening.
 */
package com.garretro.daycare.ui.entry;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.utils.JsonUtils;
import com.cybetor.common.utils.UriUtil;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.fragment.EntryDiaperActionFragment;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.IPlusMinus;
import com.garretro.daycare.ui.pick.DateTimePickerFragment;
import com.garretro.daycare.ui.pick.PickPottyFragment;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.ui.pick.listener.IPickedResult;
import com.garretro.daycare.ui.pick.listener.IPottyPickListener;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.MainSyncUtils;
import com.zhihu.matisse.Matisse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindCallback;

public class LogDiaperActivity extends BaseEntryActivity implements IPlusMinus, IPickedResult, IActionSelectTimeStamp {
    /**
     * The pickers are created once and reused, and their isVisible() state is what the toggle,
     * back and cancel logic checks.
     */
    private PickPottyFragment pickPottyFragment = new PickPottyFragment();
    private EntryDiaperActionFragment entryDiaperActionFragment;
    private DateTimePickerFragment selectDateTimeFragment = new DateTimePickerFragment();
    private PickTeacherFragment pickTeacherFragment = new PickTeacherFragment();
    private String roomId;
    private String babyId;
    /**
     * The item being edited, or null for a new entry; the image and time callbacks modify it in
     * place before it is copied into the post.
     */
    private ActivityItemData mItemData;
    /**
     * Rebuilt from scratch on every save tap, so values from an earlier attempt never carry over.
     */
    ActivityItemData mPostData;

    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;

    @Override
    public void onBackPressed() {
        // Back closes only the first visible picker, checked in the order date-time, potty,
        // teacher, and leaves the screen only when none is open.
        if (selectDateTimeFragment.isVisible()) {
            FragmentUtils.remove(selectDateTimeFragment);
        } else if (pickPottyFragment.isVisible()) {
            FragmentUtils.remove(pickPottyFragment);
        } else if (pickTeacherFragment.isVisible()) {
            FragmentUtils.remove(pickTeacherFragment);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entry;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // babyId is mandatory: an intent without it makes initConfig throw
        // IllegalArgumentException, while the init data and roomId are optional.
        if (null != getIntent()) {
            if (getIntent().hasExtra("EXTRA_INIT_DATA")) {
                mItemData = (ActivityItemData) getIntent().getSerializableExtra("EXTRA_INIT_DATA");
            }
            if (getIntent().hasExtra("roomId")) {
                roomId = getIntent().getStringExtra("roomId");
            }
            if (getIntent().hasExtra("babyId")) {
                babyId = getIntent().getStringExtra("babyId");
            } else {
                throw new IllegalArgumentException("需传入babyId字段");
            }

        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initClick();

        entryDiaperActionFragment = EntryDiaperActionFragment.newDiaperInstance(mItemData);
        entryDiaperActionFragment.setActionListener(new IActionListener<Integer>() {
            @SafeVarargs
            @Override
            public final void onAction(Integer... value) {
                // The fragment reports which row was tapped: 0 for time, 1 for potty, 2 for
                // teacher, matching changeFragment.
                changeFragment(value[0].intValue());
            }
        });
        entryDiaperActionFragment.setFragmentImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open picker is closed before the album opens, checked in the order teacher,
                // potty, date-time.
                if (pickTeacherFragment.isVisible()) {
                    FragmentUtils.remove(pickTeacherFragment);
                } else if (pickPottyFragment.isVisible()) {
                    FragmentUtils.remove(pickPottyFragment);
                } else if (selectDateTimeFragment.isVisible()) {
                    FragmentUtils.remove(selectDateTimeFragment);
                }
                openAlbum();
            }
        });

        entryDiaperActionFragment.setFragmentImgRemoveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an existing item, removal only sets the delete flag and blanks both image
                // fields, which postActivityData later copies; a new entry has no item to flag.
                if (null != mItemData) {
                    mItemData.setDeleteimg(true);
                    mItemData.setPhotosString("");
                    mItemData.setImgs("");
                }
            }
        });

        FragmentUtils.add(getSupportFragmentManager(), entryDiaperActionFragment, R.id.m_data_fragment_container);

        //日期时间选择
        selectDateTimeFragment.setActionSelectTimeStamp(this);
        // The time picker is bounded between the default minimum and the start time, and opens at
        // the start time, so a later moment cannot be chosen.
        selectDateTimeFragment.setMinimumTime(mDefaultMinTimeStamp);
        selectDateTimeFragment.setMaximumTime(mStartTimeMills);
        selectDateTimeFragment.setCurrentTimeStamp(mStartTimeMills);

        //Potty 状态选择
        pickPottyFragment.setPottyPickListener(new IPottyPickListener() {
            @Override
            public void onPottyStatePicked(String potty) {
                entryDiaperActionFragment.setPotty(potty);
            }

            @Override
            public void onPottyTypePicked(int noteType) {
                entryDiaperActionFragment.setPottyNoteType(noteType);
            }
        });
        //老师选择
        pickTeacherFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                entryDiaperActionFragment.setTeacherName(content);
                checkRightView();
            }
        });

        //数据初始化设置
        if (mItemData != null) {
            // Note type 10 keeps its text in diaperInfo and other types in info, mirroring how
            // postActivityData writes them, so the potty picker reopens on the stored value.
            String info = mItemData.getNoteType() == 10 ? mItemData.getDiaperInfo() : mItemData.getInfo();
            pickPottyFragment.setInitPositionString(info);
            pickPottyFragment.setInitNoteType(mItemData.getNoteType());

            //如果内容允许编辑，则填入teacher,否则填入添加人
            if (mItemData.isAllowEdit()) {
                pickTeacherFragment.setInitTeacherName(mItemData.getTeacher());
            } else {
                pickTeacherFragment.setInitTeacherName(mItemData.getAddUser());
            }
        } else {
            // A new entry starts with the wet label and note type 10, and reuses the teacher
            // remembered from the last successful save when one exists.
            String info = mContext.getResources().getString(R.string.wet);

            entryDiaperActionFragment.setPotty(info);
            pickPottyFragment.setInitPositionString(info);
            pickPottyFragment.setInitNoteType(10);

            String lastTeacher = HawkUtils.getLastSelectedTeacher();
            if (!TextUtils.isEmpty(lastTeacher)) {
                pickTeacherFragment.setInitTeacherName(lastTeacher);
            }
        }

        // Read-only items stop here, so the auto click and the delayed save-button check below
        // never run for them.
        if (mItemData != null && !mItemData.isAllowEdit()) {
            return;
        }
        // The auto click runs after 800 ms and the save-button check after 1000 ms, so the check
        // sees whatever state the click leaves.
        sheetActionMiddle.postDelayed(new Runnable() {
            @Override
            public void run() {
                entryDiaperActionFragment.performClickSpecialContainer();
            }
        }, 800);

        sheetActionRight.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkRightView();
            }
        }, 1000);

    }

    private void initClick() {
        // Read-only items lose the save button entirely; the middle button is always hidden, and
        // the left button acts as cancel.
        if (mItemData != null && !mItemData.isAllowEdit()) {
            sheetActionRight.setVisibility(View.GONE);
        } else {
            sheetActionRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postActivityData();
                }
            });
        }

        sheetActionMiddle.setVisibility(View.GONE);

        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel behaves like back: it closes the first visible picker and finishes only
                // when none is open.
                if (selectDateTimeFragment.isVisible()) {
                    FragmentUtils.remove(selectDateTimeFragment);
                } else if (pickPottyFragment.isVisible()) {
                    FragmentUtils.remove(pickPottyFragment);
                } else if (pickTeacherFragment.isVisible()) {
                    FragmentUtils.remove(pickTeacherFragment);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Each flag closes the other two pickers and then toggles its own, so tapping the same row
     * twice opens and then closes it; flags other than 0, 1 and 2 do nothing.
     */
    private void changeFragment(int flag) {
        if (flag == 0) {
            //时间选择
            if (pickPottyFragment.isVisible()) {
                FragmentUtils.remove(pickPottyFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            } else {
                FragmentUtils.add(getSupportFragmentManager(), selectDateTimeFragment, R.id.m_action_fragment_container,
                        R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }

        } else if (flag == 1) {
            //便便选择
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            if (pickPottyFragment.isVisible()) {
                FragmentUtils.remove(pickPottyFragment);
            } else {
                FragmentUtils.add(getSupportFragmentManager(), pickPottyFragment, R.id.m_action_fragment_container,
                        R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        } else if (flag == 2) {
            //老师选择
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            }
            if (pickPottyFragment.isVisible()) {
                FragmentUtils.remove(pickPottyFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            } else {
                FragmentUtils.add(getSupportFragmentManager(), pickTeacherFragment, R.id.m_action_fragment_container,
                        R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        }
    }

    /**
     * Enables saving only when the potty is non-empty and the teacher is neither empty nor "-".
     * For example, potty "Dry" with teacher "-" leaves the button dimmed.
     */
    private void checkRightView() {
        if (mItemData != null && !mItemData.isAllowEdit()) {
            sheetActionRight.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(entryDiaperActionFragment.getPotty())) {
            setRightViewClickable(false);
        } else if (TextUtils.isEmpty(entryDiaperActionFragment.getTeacherName()) || (entryDiaperActionFragment.getTeacherName().equalsIgnoreCase("-"))) {
            setRightViewClickable(false);
        } else {
            setRightViewClickable(true);
        }
    }

    /**
     * A disabled button is drawn at half opacity and stops taking clicks.
     */
    private void setRightViewClickable(boolean isEnable) {
        if (isEnable) {
            sheetActionRight.setAlpha(1.0f);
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
    protected IToolbar getIToolbar() {
        BaseTitleToolbar toolbar = new BaseTitleToolbar(this, mContext.getResources().getString(R.string.log_diaper));
        return toolbar;
    }

    @Override
    public void onPlus() {
    }

    @Override
    public void onMinus() {

    }

    private void postActivityData() {
        // For an edit, times and images come from the item; for a new entry, every time is the
        // start time converted to seconds, for example 90500 ms becomes 90 s.
        mPostData = new ActivityItemData();
        if (mItemData != null) {
            mPostData.setDataTime(mItemData.getDataTime());
            mPostData.setAddDataTime(mItemData.getAddDataTime());

            // An item whose state is 1 is posted again as an add in state 1; any other state turns
            // into an update in state 2.
            if (mItemData.getDataState() == 1) {
                mPostData.setDataState(1);
                mPostData.setHandType("add");
            } else {
                mPostData.setDataState(2);
                mPostData.setHandType("update");
            }
            mPostData.setDiaperTime(mItemData.getDiaperTime());
            mPostData.setPhotosString(mItemData.getPhotosString());
            mPostData.setImgs(mItemData.getImgs());
            mPostData.setDeleteimg(mItemData.isDeleteimg());
        } else {
            mPostData.setDataTime(mStartTimeMills / 1000L);
            mPostData.setAddDataTime(mStartTimeMills / 1000L);
            mPostData.setDataState(1);
            mPostData.setHandType("add");
            mPostData.setDiaperTime(mStartTimeMills / 1000L);
        }

        // The teacher name picked in the fragment fills both the adding user and the teacher
        // fields.
        mPostData.setAddUser(entryDiaperActionFragment.getTeacherName());
        mPostData.setTeacher(entryDiaperActionFragment.getTeacherName());

        int noteType = entryDiaperActionFragment.getNoteType();
        mPostData.setNoteType(noteType);

        mPostData.setBabyid(babyId);

        // The decoration string is the yyyy-MM-dd day of dataTime in the device locale, but only
        // new entries use it; edits keep the item's own value, which onSelectedTimeStamp
        // refreshes.
        String decorationStr = TimeUtils.millis2String(mPostData.getDataTime() * 1000L,
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        mPostData.setDecorationTime(mItemData == null ? decorationStr : mItemData.getDecorationTime());

        // For note type 10, a diaper time of 0 falls back to dataTime and the mapped label goes
        // into diaperInfo; other note types write it into info instead.
        if (noteType == 10) {
            if (mPostData.getDiaperTime() == 0) {
                mPostData.setDiaperTime(mPostData.getDataTime());
            }
            mPostData.setDiaperInfo(getDiaperBySelectedContent());
        } else {
            mPostData.setInfo(getDiaperBySelectedContent());
        }

        LogUtils.e(mPostData.toString());
        // Runs after a successful save; a failed save leaves the screen open. Only new entries
        // update the baby's status. The result code is 1015 for an edit and 1014 for a new entry,
        // and loggedData carries [dataTime, diaperTime] in seconds.
        mPostData.doSaveOrUpdateAsyncByDataTime(success -> {
            if (!success) {
                return;
            }
            if (mItemData == null) {
                updateBabyStatusEntity(mPostData.getDiaperInfo(), mPostData.getDiaperTime());
            }

            // Remembering the teacher here seeds the teacher picker for the next new entry.
            HawkUtils.setLastSelectedTeacher(mPostData.getAddUser());
            MainSyncUtils.syncLocalData();

            long[] loggedData = new long[]{
                    mPostData.getDataTime(),
                    mPostData.getDiaperTime()
            };
            Intent intent = new Intent();
            intent.putExtra("loggedData", loggedData);
            if (mItemData != null)
                LogDiaperActivity.this.setResult(1015, intent);
            else
                LogDiaperActivity.this.setResult(1014, intent);
            LogDiaperActivity.this.finish();
        });
    }

    /**
     * Finds the first status row for this baby asynchronously, replaces its diaper list with a
     * one-element list holding the new state, and saves the row back under the same babyid
     * condition.
     */
    private void updateBabyStatusEntity(String diaperState, long diaperTime) {
        LitePal.where("babyid = ?", babyId)
                .findFirstAsync(BabyStatusEntity.class)
                .listen(new FindCallback<BabyStatusEntity>() {
                    @Override
                    public void onFinish(BabyStatusEntity t) {
                        BabyStatusEntity.DiaperDatasBean diaperDatasBean = new BabyStatusEntity.DiaperDatasBean();
                        diaperDatasBean.setDiaperInfo(diaperState);
                        List<BabyStatusEntity.DiaperDatasBean> diaperDatasBeans = new ArrayList<>();
                        // The stored list is rebuilt rather than appended to, so it only ever
                        // holds the latest state.
                        diaperDatasBeans.add(0, diaperDatasBean);
                        t.setDiaperDatasString(JsonUtils.toJson(diaperDatasBeans));

                        // -1 is treated as "no time", leaving the previous last diaper time
                        // untouched.
                        if (diaperTime != -1) {
                            t.setLastDiaperTime(diaperTime);
                        }

                        t.saveOrUpdate("babyid = ?", babyId);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first image selected in the album is used.
        if (requestCode == RESULT_CODE_MATISSE_CODE && resultCode == Activity.RESULT_OK) {
            final List<Uri> selected = Matisse.obtainResult(data);
            if (selected != null && selected.size() > 0) {
                // Picked URIs are turned into file paths first, and nothing changes if that yields
                // no path.
                List<String> filePaths = UriUtil.getImagePathes(mContext, selected);
                if (filePaths != null && filePaths.size() > 0) {
                    if (null != mItemData) {
                        // Setting a path also clears the delete flag, undoing an earlier image
                        // removal on the same item.
                        mItemData.setPhotosString(filePaths.get(0));
                        mItemData.setDeleteimg(false);
                        mItemData.setImgs(filePaths.get(0));
                    }
                    entryDiaperActionFragment.setFragmentImg(filePaths.get(0));
                }
            }
        }
    }

    /**
     * For an edit, the diaper time always becomes the picked second, while dataTime changes only
     * when the item's state is not 0. The decoration day is then recomputed from dataTime. For a
     * new entry, the start time is replaced instead, and postActivityData reads it.
     */
    @Override
    public void onSelectedTimeStamp(long timeStampMills) {
        if (mItemData != null) {
            // The millisecond stamp is truncated to seconds, for example 90500 ms becomes 90.
            long newDateTime = timeStampMills / 1000L;
            mItemData.setDiaperTime(newDateTime);

            if (mItemData.getDataState() != 0) {
                mItemData.setDataTime(newDateTime);
            }
            String decorationStr = TimeUtils.millis2String(mItemData.getDataTime() * 1000L,
                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
            mItemData.setDecorationTime(decorationStr);
        } else {
            mStartTimeMills = timeStampMills;
        }

        entryDiaperActionFragment.setCurrentTimeMills(timeStampMills);
    }

    /**
     * Maps the fragment's potty label, compared case-insensitively in either Chinese or English,
     * to an English key. For example, "b.m." becomes "Bowel Movement". Labels without a match,
     * such as "Dry", are returned unchanged, and the "Normal" default is always overwritten by
     * some branch.
     */
    private String getDiaperBySelectedContent() {
        String result = "Normal";
        if ("正常".equalsIgnoreCase(entryDiaperActionFragment.getPotty()) || "Normal".equalsIgnoreCase(entryDiaperActionFragment.getPotty())) {
            result = "Normal";
        } else if ("稀便".equalsIgnoreCase(entryDiaperActionFragment.getPotty()) || "Looser".equalsIgnoreCase(entryDiaperActionFragment.getPotty())) {
            result = "Looser";
        } else if ("水状便便".equalsIgnoreCase(entryDiaperActionFragment.getPotty()) || "Watery".equalsIgnoreCase(entryDiaperActionFragment.getPotty())) {
            result = "Watery";
        } else if ("嘘嘘".equalsIgnoreCase(entryDiaperActionFragment.getPotty())) {
            result = "Wet";
        } else if ("便便".equalsIgnoreCase(entryDiaperActionFragment.getPotty())
                || "Bowel Movement".equalsIgnoreCase(entryDiaperActionFragment.getPotty())
                || "B.M.".equalsIgnoreCase(entryDiaperActionFragment.getPotty())) {
            result = "Bowel Movement";
        } else if ("拉肚子".equalsIgnoreCase(entryDiaperActionFragment.getPotty())) {
            result = "Diarrhea";
        } else if ("干爽".equalsIgnoreCase(entryDiaperActionFragment.getPotty())) {
            result = "Dry";
        } else {
            result = entryDiaperActionFragment.getPotty();
        }
        return result;
    }

    @Override
    public void onSelectedContent(String content) {
        // "B.M." in any case is stored as "Bowel Movement", so the abbreviation never reaches the
        // fragment.
        if (content.equalsIgnoreCase("B.M.")){
            entryDiaperActionFragment.setPotty("Bowel Movement");
        }else {
            entryDiaperActionFragment.setPotty(content);
        }

        checkRightView();
    }

    @Override
    public void finish() {
        super.finish();
        // The slide transition also plays when finishing from cancel and from a successful save,
        // since both call finish.
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim,
                R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }
}
