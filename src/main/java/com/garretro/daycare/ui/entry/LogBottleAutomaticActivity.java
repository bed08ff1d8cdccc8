/*
 * Hosts the screen for logging an automatic bottle entry. It reads an optional existing item and a
 * required baby id from the launching intent, places an entry fragment in the layout container,
 * and forwards picked timestamps to that fragment. The fragment holds the bottle amount, and this
 * activity reads it back for the plus/minus callbacks, the right-action state and the picker
 * positions. Presenter callbacks show and hide the loading view, and a successful save closes the
 * screen with a result code. Only the left sheet action is shown, and tapping it closes the
 * screen.
 */
package com.garretro.daycare.ui.entry;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.contract.LogWaterContract;
import com.garretro.daycare.ui.entry.fragment.EntryBottleAutomaticActionFragment;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.IPlusMinus;
import com.garretro.daycare.ui.entry.presenter.LogWaterPresenter;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogBottleAutomaticActivity extends BaseEntryActivity<LogWaterPresenter> implements LogWaterContract, IPlusMinus, IActionSelectTimeStamp, IActionListener<Integer> {

    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;

    /**
     * Created in initView. The plus, minus, time and position methods all call into it, so they
     * depend on initView having run first.
     */
    private EntryBottleAutomaticActionFragment entryBottleActionFragment;
    /**
     * Null when the intent carries no EXTRA_INIT_DATA. In that case onSelectedTimeStamp stores the
     * time in mStartTimeMills instead of on the item.
     */
    private ActivityItemData mItemData;
    private String babyId;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // A missing babyId extra stops setup with an exception. A null intent skips both reads and
        // leaves babyId null.
        if (getIntent() != null) {
            if (getIntent().hasExtra("EXTRA_INIT_DATA"))
                this.mItemData = (ActivityItemData) getIntent().getSerializableExtra("EXTRA_INIT_DATA");
            if (!getIntent().hasExtra("babyId"))
                throw new IllegalArgumentException("需传入babyId字段");
            this.babyId = getIntent().getStringExtra("babyId");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initClick();

        // mItemData may be null here, and it is passed to the fragment as it is.
        entryBottleActionFragment = EntryBottleAutomaticActionFragment.newInstance(mItemData);

        FragmentUtils.add(getSupportFragmentManager(), entryBottleActionFragment, R.id.m_data_fragment_container);
    }

    private void initClick() {
        // Only the left action stays visible. Tapping it runs the overridden finish, which plays
        // the slide-out animation.
        sheetActionMiddle.setVisibility(View.GONE);
        sheetActionRight.setVisibility(View.GONE);
        sheetActionLeft.setOnClickListener(view -> finish());
    }

    private void checkRightView()
    {
        // An amount of exactly 0 dims the right action to half opacity and disables it. Any other
        // amount restores full opacity and enables it.
        if(entryBottleActionFragment.getBottleContent() == 0)
            setRightViewClickable(false);
        else
            setRightViewClickable(true);
    }

    private void setRightViewClickable(boolean clickable)
    {
        if(clickable)
        {
            sheetActionRight.setAlpha(1.0f);
            sheetActionRight.setEnabled(true);
        }else
        {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    /**
     * 获取选择器位置，非公制时拆分为整数和小数部分
     */
    private int[] getPosition() {
        int[] position = new int[2];
        String weightConverse = entryBottleActionFragment.getBottleContent() + "";
        // A non-metric amount of 12.5 becomes the string "12.5", which splits into [12, 5]. A
        // float string always contains a dot, so 12.0 gives [12, 0]. A metric amount of 120.0
        // takes the integer part divided by 10, giving [12, 0].
        if (!isMetric) {
            String[] strings = weightConverse.split("\\.");
            position[0] = Integer.valueOf(strings[0]);
            position[1] = Integer.valueOf(strings[1]);
        } else {
            position[0] = ((int) entryBottleActionFragment.getBottleContent()) / 10;
            position[1] = 0;
        }
        return position;
    }

    @Override
    public void onPlus() {
        // Reads the amount from the fragment and passes the same value back through the fragment's
        // string setter.
        float bottleContent = entryBottleActionFragment.getBottleContent();
        entryBottleActionFragment.setBottleContent(bottleContent + "");
    }

    @Override
    public void onMinus() {
        float bottleContent = entryBottleActionFragment.getBottleContent();
        entryBottleActionFragment.setBottleContent(bottleContent + "");
    }

    @Override
    public void onSelectedTimeStamp(long timeStamp) {
        if (mItemData != null) {
            // The picker supplies milliseconds, but the item stores seconds. For example,
            // 1,700,000,000,123 ms becomes 1,700,000,000 s.
            long timeStampSecond = timeStamp / 1000;
            mItemData.setStartTime(timeStampSecond);
            // 新建条目不更新 dataTime
            if (mItemData.getDataState() != 0)
                mItemData.setDataTime(timeStampSecond);
            // A picked time on today clears the label. Any other day sets a yyyy-MM-dd label in
            // the default locale, built from dataTime converted back to milliseconds.
            if (TimeUtils.isToday(timeStamp))
                mItemData.setDecorationTime("");
            else {
                String time = TimeUtils.millis2String(mItemData.getDataTime() * 1000L, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
                mItemData.setDecorationTime(time);
            }
        } else {
            this.mStartTimeMills = timeStamp;
        }
        // The fragment receives the picked time in both branches, whether or not an item exists.
        entryBottleActionFragment.setCurrentTimeMills(timeStamp);
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.log_bottle));
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that this transition replaces the default one. The left
        // action and a successful save both close the screen through this method.
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }

    @Override
    public void onLogWaterSuccess(CommonResult commonResult) {
        // Result code 1014 is handed to the launching screen before the screen closes.
        setResult(1014);
        finish();
    }

    @Override
    public void showErrorTip(int code, String msg) {
        // An error only hides the loading view. The code and msg values are not shown to the user.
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
    public void onAction(Integer... actions) {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_entry;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }
}
