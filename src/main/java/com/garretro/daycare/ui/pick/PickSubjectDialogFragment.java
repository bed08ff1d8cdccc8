/*
 * Shows a bottom sheet listing subject names from every stored SubjectEntity row and hands the
 * chosen entity to an ISubjectPick listener. An edit button instead opens SubjectModifyActivity.
 * initView creates both lists, wires the buttons, then starts an asynchronous LitePal query. The
 * query's callback fills the name list in the same order as the entity list and loads the wheel.
 * Because the two lists share indexes, the wheel position selects the matching entity.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.cybetor.common.base.ui.BaseBottomSheetDialogFragment;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.SubjectEntity;
import com.garretro.daycare.ui.pick.listener.ISubjectPick;
import com.garretro.daycare.ui.rooms.SubjectModifyActivity;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class PickSubjectDialogFragment extends BaseBottomSheetDialogFragment {

    @BindView(R.id.wheel_view)
    WheelView<String> wheelView;
    @BindView(R.id.m_ok)
    ImageView OK;
    @BindView(R.id.m_edit)
    ImageView mEdit;
    private ISubjectPick subjectPick;
    private List<String> mSubjectNameList;
    /**
     * Stays empty until the query finishes, which keeps OK inert before data arrives.
     */
    private List<SubjectEntity> mSubjectEntityList;

    public void setSelectedContent(ISubjectPick subjectPick) {
        this.subjectPick = subjectPick;
    }

    @Override
    public void initConfig() {
        super.initConfig();
        // The top offset is the screen height minus default_action_height.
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
        mSubjectNameList = new ArrayList<>();
        mSubjectEntityList = new ArrayList<>();
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(SubjectModifyActivity.class);
                // The fragment may no longer be attached; getActivity then returns null and the
                // transition is skipped.
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.open_activity_to_from_y_100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100np_anim);
                }
                dismiss();
            }
        });

        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener or no subjects, OK does nothing and the sheet stays open,
                // whereas the edit button always dismisses.
                if (subjectPick != null && !mSubjectEntityList.isEmpty()) {
                    subjectPick.onSubjectPick(mSubjectEntityList.get(wheelView.getSelectedItemPosition()));
                    dismiss();
                }
            }
        });

        initData();
    }

    private void initData() {
        LitePal.findAllAsync(SubjectEntity.class).listen(new FindMultiCallback<SubjectEntity>() {
            @Override
            public void onFinish(List<SubjectEntity> list) {
                // Replaces the empty placeholder with the query result; names are appended to the
                // existing name list rather than replacing it.
                mSubjectEntityList = list;
                for (int i = 0; i < mSubjectEntityList.size(); i++) {
                    mSubjectNameList.add(mSubjectEntityList.get(i).getSubjectName());
                }
                initWheelViewData();
            }
        });
    }

    private void initWheelViewData() {
        if (mSubjectNameList == null || mSubjectNameList.isEmpty()) {
            // When there are no subjects, the wheel is removed from the layout entirely (GONE).
            wheelView.setVisibility(View.GONE);
        } else {
            wheelView.setData(mSubjectNameList);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_action_subject_pick_dialog;
    }

    @Override
    protected int getCloseViewId() {
        return -1;
    }
}
