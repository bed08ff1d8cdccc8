/*
 * Shows a bottom sheet listing the teacher name of every stored TeacherEntity. On OK, it reports
 * the name under the wheel to an ISelectedContent listener and then closes. initView creates the
 * lists and wires OK, then initData runs an asynchronous LitePal query. The query's callback
 * copies getTeacher() from each row into the name list and loads the wheel. Until that callback
 * runs, the name list is empty.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.cybetor.common.base.ui.BaseBottomSheetDialogFragment;
import com.blankj.utilcode.util.ScreenUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class PickTeacherDialogFragment extends BaseBottomSheetDialogFragment {

    @BindView(R.id.m_ok)
    ImageView OK;
    @BindView(R.id.wheel_view)
    WheelView<String> wheelView;
    private ISelectedContent iSelectedContent;
    private List<String> mTeacherStringList;
    private List<TeacherEntity> mTeacherEntityList;
    private String mInitTeacherName;

    public void setSelectedContent(ISelectedContent iSelectedContent) {
        this.iSelectedContent = iSelectedContent;
    }

    public void setInitTeacherName(String mInitTeacherName) {
        this.mInitTeacherName = mInitTeacherName;
    }

    @Override
    public void initConfig() {
        super.initConfig();
        // For example, 2000 − 640 yields an offset of 1360 pixels.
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
        mTeacherEntityList = new ArrayList<>();
        mTeacherStringList = new ArrayList<>();
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, or before any names have loaded, OK only closes the sheet.
                if (iSelectedContent != null && mTeacherStringList != null && !mTeacherStringList.isEmpty()) {
                    // Reports the name string, not the entity; the index follows the query's row
                    // order.
                    iSelectedContent.onSelectedContent(mTeacherStringList.get(wheelView.getSelectedItemPosition()));
                }
                dismiss();
            }
        });

        initData();
    }

    private void initData() {
        LitePal.findAllAsync(TeacherEntity.class).listen(new FindMultiCallback<TeacherEntity>() {
            @Override
            public void onFinish(List<TeacherEntity> list) {
                // Swaps in the query result, then appends each row's name, so names and rows keep
                // the same indexes.
                mTeacherEntityList = list;
                for (int i = 0; i < mTeacherEntityList.size(); i++) {
                    mTeacherStringList.add(mTeacherEntityList.get(i).getTeacher());
                }
                initWheelViewData();
            }
        });
    }

    private void initWheelViewData() {
        if (mTeacherStringList == null || mTeacherStringList.isEmpty()) {
            // When there are no teachers, the wheel is hidden with GONE, so it takes no space.
            wheelView.setVisibility(View.GONE);
        } else {
            wheelView.setData(mTeacherStringList);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_action_teacher_pick_dialog;
    }

    @Override
    protected int getCloseViewId() {
        // Returns -1 in place of a close-view id; closing goes through OK or an outside tap.
        return -1;
    }

}
