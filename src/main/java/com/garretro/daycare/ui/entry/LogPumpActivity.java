/*
 * Screen for logging a pump entry. It uses the same activity_entry layout and BaseEntryActivity as
 * the potty screen but is driven by LogWaterPresenter. initConfig reads a room id, an optional
 * record to edit and a required babyId from the intent. initView configures the date-time picker,
 * passes the record and room id to EntryPumpActionFragment as arguments, and adds that fragment to
 * the data container. The middle and right buttons end up hidden, and back and the left button
 * close a visible picker first or otherwise finish; a successful save returns result 1014.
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
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.contract.LogWaterContract;
import com.garretro.daycare.ui.entry.fragment.EntryPumpActionFragment;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.garretro.daycare.ui.entry.presenter.LogWaterPresenter;
import com.garretro.daycare.ui.pick.DateTimePickerFragment;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.pick.SelectBottleFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.zhihu.matisse.Matisse;

import java.util.List;

public class LogPumpActivity extends BaseEntryActivity<LogWaterPresenter> implements LogWaterContract {

    @BindView(R.id.sheet_action_left)
    ImageView                  sheetActionLeft;
    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right)
    ImageView                  sheetActionRight;
    /**
     * Each fragment lives as long as the activity. Back and the left button check the three
     * pickers by visibility.
     */
    private   EntryPumpActionFragment   mEntryPumpActionFragment = new EntryPumpActionFragment();
    private   DateTimePickerFragment    mDateTimePickerFragment  = new DateTimePickerFragment();
    private   PickTeacherFragment       pickTeacherFragment      = new PickTeacherFragment();
    private   SelectBottleFragment selectBottleFragment     = new SelectBottleFragment();
    private   ActivityItemData mItemData;
    private   String                    roomId;
    private   String                    babyId;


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
        if (getIntent() != null) {
            if (getIntent().hasExtra("roomId")) {
                roomId = getIntent().getStringExtra("roomId");
            }
            if (getIntent().hasExtra("EXTRA_INIT_DATA")) {
                mItemData = (ActivityItemData) getIntent().getSerializableExtra("EXTRA_INIT_DATA");
            }
            // babyId is mandatory: without the extra, setup throws IllegalArgumentException. The
            // check is skipped only when there is no intent at all.
            if (getIntent().hasExtra("babyId") ) {
                babyId = getIntent().getStringExtra("babyId");
            } else {
                throw new IllegalArgumentException("需传入babyId字段");
            }
        }

    }


    @Override
    public void onBackPressed() {
        if (pickTeacherFragment.isVisible()) {
            FragmentUtils.remove(pickTeacherFragment);
        } else if (selectBottleFragment.isVisible()) {
            FragmentUtils.remove(selectBottleFragment);
        } else if (mDateTimePickerFragment.isVisible()) {
            FragmentUtils.remove(mDateTimePickerFragment);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState) {

        // Made INVISIBLE here, then GONE in initClick. Because initClick runs next, GONE is the
        // final state.
        sheetActionMiddle.setVisibility(View.INVISIBLE);//当前界面隐藏中间按钮

        //设置点击事件
        initClick();
        //设置时间选中timeStamp的回调
        mDateTimePickerFragment.setActionSelectTimeStamp(new IActionSelectTimeStamp() {
            @Override
            public void onSelectedTimeStamp(long time) {
                // The selected time goes to the entry fragment. The check that follows only hides
                // the right button.
                mEntryPumpActionFragment.setCurrentTime(time);
                checkRightViewClickable();
            }
        });
        //设置时间的范围
        mDateTimePickerFragment.setMinimumTime(mDefaultMinTimeStamp);
        mDateTimePickerFragment.setMaximumTime(mCurrentTimeMills);
        mDateTimePickerFragment.setCurrentTimeStamp(mStartTimeMills);

        //将日志数据传递给fragment中，由fragment重新渲染数据
        Bundle entryFragmentBundle = new Bundle();
        // Arguments are set before the add below, so the entry fragment receives the record and
        // room id.
        entryFragmentBundle.putSerializable("EXTRA_INIT_DATA", mItemData);
        entryFragmentBundle.putString("roomId", roomId);
        mEntryPumpActionFragment.setArguments(entryFragmentBundle);


        //设置action选中的回调
        mEntryPumpActionFragment.setActionListener(new IActionListener<Integer>() {
            @Override
            public void onAction(Integer... params) {
            }
        });
        //跳转照片库
        mEntryPumpActionFragment.setFragmentImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the album. The chosen image comes back through onActivityResult.
                openAlbum();
            }
        });

        mEntryPumpActionFragment.setOnEntryBabyPickChangeListener(new OnEntryBabyPickChangeListener() {
            @Override
            public void onEntryBabyPickChangeListener(List<BabyEntity> selectData) {
                checkRightViewClickable();
            }
        });

        FragmentUtils.add(getSupportFragmentManager(), mEntryPumpActionFragment,
                R.id.m_data_fragment_container);



        checkRightViewClickable();
    }


    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.title_pump));
    }


    private void initClick() {
        sheetActionMiddle.setVisibility(View.GONE);
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same close-one-picker-or-finish order as onBackPressed: teacher, then bottle,
                // then time.
                if (pickTeacherFragment.isVisible()) {
                    FragmentUtils.remove(pickTeacherFragment);
                } else if (selectBottleFragment.isVisible()) {
                    FragmentUtils.remove(selectBottleFragment);
                } else if (mDateTimePickerFragment.isVisible()) {
                    FragmentUtils.remove(mDateTimePickerFragment);
                } else {
                    finish();
                }

            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 相册选图的请求码
        if (requestCode == RESULT_CODE_MATISSE_CODE && resultCode == RESULT_OK) {
            List<Uri> result = Matisse.obtainResult(data);

            if (result != null && result.size() > 0) {
                List<String> paths = UriUtil.getImagePathes(mContext, result);
                if (paths != null && paths.size() > 0) {
                    mEntryPumpActionFragment.setFragmentImg(paths.get(0));

                }


            }

        }
    }


    /**
     * Unlike the potty screen, this reads no form values. Each call hides the right button, so it
     * stays hidden after every time or baby change.
     */
    private void checkRightViewClickable() {
        sheetActionRight.setVisibility(View.GONE);
    }


    /**
     * Alpha 0.5 with disabled marks the off state; alpha 1.0 with enabled marks the on state.
     */
    private void setRightViewClickable(boolean clickable) {
        if (clickable) {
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
        // The exit animation runs after every finish, including the left button and a successful
        // save.
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }


    @Override
    public void onLogWaterSuccess(CommonResult result) {
        // Result code 1014 is returned to the launching activity before closing.
        setResult(1014);
        finish();
    }


    @Override
    public void showErrorTip(int code, String msg) {
        // On error only the loading indicator is removed. The code and msg are not displayed.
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
