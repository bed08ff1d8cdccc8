/*
 * Bottom sheet that loads all BabyEntity rows from LitePal asynchronously and shows their names on
 * a wheel. On OK it passes the entity at the wheel's selected position to the IBabyPick callback.
 * The entity list and the name list are filled in the same order, so one index serves both. The
 * sheet sits at a top offset of screen height minus one action height, and closes on outside
 * clicks and on OK.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;
import android.widget.ImageView;

import com.cybetor.common.base.ui.BaseBottomSheetDialogFragment;
import com.cybetor.common.entity.BabyEntity;
import com.blankj.utilcode.util.ScreenUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.pick.listener.IBabyPick;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

/**
 * Bottom sheet that lists the names of all stored babies on a wheel and returns the chosen baby
 * through IBabyPick.
 */
public class BabyPickFragment extends BaseBottomSheetDialogFragment {

    private WheelView<String> wheelView;
    private ImageView OK;
    private IBabyPick iBabyPick;
    private List<BabyEntity> mBabyEntityList;
    private List<String> mBabyNameList;

    public void setBabyPick(IBabyPick iBabyPick) {
        this.iBabyPick = iBabyPick;
    }

    @Override
    public void initConfig() {
        super.initConfig();
        // The top offset is the screen height less the action height dimension; e.g. a 2000 px
        // screen and a 160 px action height give 1840.
        mDefaultOffset = ScreenUtils.getScreenHeight() - mContext.getResources().getDimensionPixelSize(R.dimen.default_action_height);
        setTopOffset(mDefaultOffset);
    }

    /**
     * 外部点击界面关闭弹窗
     */
    @Override
    public void onOutsideClick() {
        super.onOutsideClick();
        dismiss();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        wheelView = getRootView().findViewById(R.id.wheel_view);
        OK = getRootView().findViewById(R.id.m_ok);
        // These lists stay empty until the query returns, so an OK tap before then finds nothing
        // to pick and the isEmpty check skips the callback.
        mBabyEntityList = new ArrayList<>();
        mBabyNameList = new ArrayList<>();
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported while the list is empty or still loading; the sheet closes
                // either way.
                if (iBabyPick != null && !mBabyEntityList.isEmpty()) {
                    iBabyPick.onPickBaby(mBabyEntityList.get(wheelView.getSelectedItemPosition()));
                }
                dismiss();
            }
        });

        LitePal.findAllAsync(BabyEntity.class).listen(new FindMultiCallback<BabyEntity>() {
            @Override
            public void onFinish(List<BabyEntity> list) {
                // The query result replaces the empty placeholder, after which OK can report a
                // baby.
                mBabyEntityList = list;
                // Names are added in entity order, so the wheel position indexes both lists.
                for (BabyEntity entity : mBabyEntityList) {
                    mBabyNameList.add(entity.getBabyname());
                }
                if (mBabyNameList.isEmpty()) {
                    // INVISIBLE keeps the wheel's space in the layout; with no babies, OK only
                    // closes the sheet.
                    wheelView.setVisibility(View.INVISIBLE);
                } else {
                    wheelView.setData(mBabyNameList);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_action_baby_pick_dialog;
    }

    @Override
    protected int getCloseViewId() {
        // -1 is returned as the close view id, so this sheet closes only through OK and outside
        // clicks.
        return -1;
    }
}
