/*
 * Shows a bottom sheet with a wheel of room-type strings from the room_type array. When OK is
 * tapped, it reports the wheel's selected index to an IPickInteger listener and closes. initView
 * creates the list, wires OK, then fills the wheel through initData, so the reported index is a
 * position in the array's own order.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.cybetor.common.base.ui.BaseBottomSheetDialogFragment;
import com.blankj.utilcode.util.ScreenUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.pick.listener.IPickInteger;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PickRoomTypeDialogFragment extends BaseBottomSheetDialogFragment {

    @BindView(R.id.wheel_view)
    WheelView<String> wheelView;
    @BindView(R.id.m_ok)
    ImageView OK;
    private IPickInteger iPickInteger;
    private List<String> mRoomTypeList;

    /**
     * Optional; if it is never set, OK still closes the sheet but reports nothing.
     */
    public void setPickInteger(IPickInteger iPickInteger) {
        this.iPickInteger = iPickInteger;
    }

    @Override
    public void initConfig() {
        super.initConfig();
        // For example, a 1920-pixel screen with a default_action_height of 600 gives 1320, which
        // is passed to setTopOffset.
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
        mRoomTypeList = new ArrayList<>();
        // The position is read at tap time, so it reflects wherever the user left the wheel.
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iPickInteger != null) {
                    iPickInteger.onPickedInteger(wheelView.getSelectedItemPosition());
                }
                dismiss();
            }
        });

        initData();
    }

    private void initData() {
        String roomTypes[] = mContext.getResources().getStringArray(R.array.room_type);
        mRoomTypeList.addAll(Arrays.asList(roomTypes));
        // An empty array hides the wheel but keeps its space in the layout (INVISIBLE).
        if (mRoomTypeList == null || mRoomTypeList.isEmpty()) {
            wheelView.setVisibility(View.INVISIBLE);
        } else {
            wheelView.setData(mRoomTypeList);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_action_room_type_pick_dialog;
    }

    @Override
    protected int getCloseViewId() {
        // Returns -1 instead of a view id; the sheet closes through OK or an outside tap.
        return -1;
    }
}
