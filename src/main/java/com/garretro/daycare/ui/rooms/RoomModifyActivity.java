/*
 * Edit screen for one room. initConfig reads the room id and current name from the intent.
 * initView wires the views, reads the stored room type from LitePal and limits the name field, and
 * Save stays enabled only while the trimmed name is non-empty. Save and delete both check the
 * network first and then go through RoomsModifyPresenter. The type is chosen in a
 * PickRoomTypeDialogFragment that writes back into roomType. The success callbacks show a toast,
 * set the result code and finish.
 */
package com.garretro.daycare.ui.rooms;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.module.filter.LengthLimitInputFilter;
import com.garretro.daycare.module.filter.NoEnterInputFilter;
import com.garretro.daycare.ui.pick.PickRoomTypeDialogFragment;
import com.garretro.daycare.ui.pick.listener.IPickInteger;
import com.garretro.daycare.ui.rooms.contract.RoomsModifyContract;
import com.garretro.daycare.ui.rooms.presenter.RoomsModifyPresenter;
import com.garretro.daycare.utils.TipBottomSheetDialogUtils;
import com.garretro.daycare.view.TipBottomSheetDialog;

import org.litepal.LitePal;

/**
 * Screen for renaming a room, changing its type or deleting it; the room comes from the "roomId"
 * and "roomName" extras. It returns 1004 after an edit (the local row is already updated) and 1002
 * after a delete.
 */
public class RoomModifyActivity extends BaseActivity<RoomsModifyPresenter> implements RoomsModifyContract {

    private SupportEditView mRoomNameEditView;
    private SupportTextView mRoomTypeTextView;
    private ImageView mNameEditViewClear;
    private SupportTextView mRemove;
    private ImageView sheetActionLeft;
    private ImageView sheetActionRight;

    private String roomId;
    private String roomName;
    /**
     * 0 means infant and 1 means toddler; the value stays 0 when no stored room matches the id.
     */
    private int roomType = 0;

    private PickRoomTypeDialogFragment pickRoomTypeDialogFragment;
    /**
     * Rebuilt on each delete tap and kept so its confirm click can dismiss it.
     */
    private TipBottomSheetDialog deleteDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rooms_modify;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        roomId = getIntent().getStringExtra("roomId");
        roomName = getIntent().getStringExtra("roomName");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRoomNameEditView = findViewById(R.id.m_room_name_edit_view);
        mRoomTypeTextView = findViewById(R.id.m_room_type_text_view);
        mNameEditViewClear = findViewById(R.id.m_name_edit_view_clear);
        mRemove = findViewById(R.id.m_remove);
        sheetActionLeft = findViewById(R.id.sheet_action_left);
        sheetActionRight = findViewById(R.id.sheet_action_right);

        // The current type is read from the stored room; the name comes with the intent.
        RoomEntity roomEntity = LitePal.where("roomid = ?", roomId).findFirst(RoomEntity.class);
        // This lookup runs synchronously before any listener is wired. A missing row leaves
        // roomType at 0, so the screen shows infant.
        if (roomEntity != null) {
            roomType = roomEntity.getRoomType();
        }

        // Clearing the text fires afterTextChanged, which disables Save.
        mNameEditViewClear.setOnClickListener(v -> mRoomNameEditView.setText(""));
        sheetActionLeft.setOnClickListener(v -> finish());
        sheetActionRight.setOnClickListener(v -> {
            // Without a network an alert is shown and nothing is sent. Otherwise the name is
            // trimmed first, e.g. "  Blue  " is sent as "Blue".
            if (!NetUtils.isNetworkAvailable(mContext)) {
                AlerterUtils.showDelayLongDismissAlerter(RoomModifyActivity.this, mContext.getResources().getString(R.string.internet_no));
            } else {
                mPresenter.modifyRoom(mRoomNameEditView.getText().toString().trim(), roomId, roomType);
            }
        });
        mRemove.setOnClickListener(v -> {
            // The same network check as Save, made before the confirmation sheet is even shown.
            if (!NetUtils.isNetworkAvailable(mContext)) {
                AlerterUtils.showDelayLongDismissAlerter(RoomModifyActivity.this, mContext.getResources().getString(R.string.internet_no));
            } else {
                showDeleteDialog();
            }
        });
        mRoomTypeTextView.setOnClickListener(v -> showPickRoomType());

        // setText also runs input filters, so the name taken from the intent below passes through
        // both filters, including the 20-character limit.
        mRoomNameEditView.setFilters(new InputFilter[]{new NoEnterInputFilter(), new LengthLimitInputFilter(20)});
        mRoomNameEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkPreReleaseContent();
            }
        });
        // The name is set after the watcher is attached, so Save follows it at once; a null name
        // gives an empty field.
        mRoomNameEditView.setText(roomName);

        reInitRoomType();
        // Makes Save reflect the initial text even if setText fired no change event.
        checkPreReleaseContent();
    }

    /**
     * Save is enabled only while the trimmed name is not empty.
     */
    private void checkPreReleaseContent() {
        boolean isClickable = !TextUtils.isEmpty(mRoomNameEditView.getText().toString().trim());
        // A disabled Save is drawn at half opacity.
        sheetActionRight.setAlpha(isClickable ? 1f : 0.5f);
        sheetActionRight.setEnabled(isClickable);
    }

    private void showPickRoomType() {
        // The picker is created once and reused; its callback updates roomType and then the label.
        if (pickRoomTypeDialogFragment == null) {
            pickRoomTypeDialogFragment = new PickRoomTypeDialogFragment();
            pickRoomTypeDialogFragment.setPickInteger(new IPickInteger() {
                @Override
                public void onPickedInteger(int value) {
                    roomType = value;
                    reInitRoomType();
                }
            });
        }
        // Show is skipped while the picker is already added to the fragment manager.
        if (!pickRoomTypeDialogFragment.isAdded()) {
            pickRoomTypeDialogFragment.show(getSupportFragmentManager(), PickRoomTypeDialogFragment.class.getSimpleName());
        }
    }

    private void reInitRoomType() {
        // Only 0 and 1 have labels, so any other value leaves the previous text in place.
        if (roomType == 0) {
            mRoomTypeTextView.setText(R.string.room_type_infant);
        } else if (roomType == 1) {
            mRoomTypeTextView.setText(R.string.room_type_toddler);
        }
    }

    private void showDeleteDialog() {
        String title = mContext.getResources().getString(R.string.room_delete_tip);
        String leftText = mContext.getResources().getString(R.string.cancel_upper_first);
        String rightText = mContext.getResources().getString(R.string.delete_confirm);
        deleteDialog = TipBottomSheetDialogUtils.getSheetDialog(mContext, title, leftText, rightText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                // The id from the intent is sent; the result arrives in onRoomDeleteSuccess, which
                // sets result 1002 and finishes.
                mPresenter.deleteRoom(roomId);
            }
        });
        deleteDialog.show();
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.room_title_edit));
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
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
    public void showErrorTip(int code, String msg) {

    }

    @Override
    public void onRoomModifySuccess() {
        ToastUtils.showLong(mContext.getResources().getString(R.string.success));
        // 1004: the callers read the new name back from the local room row.
        setResult(1004);
        finish();
    }

    @Override
    public void onRoomDeleteSuccess() {
        ToastUtils.showLong(mContext.getResources().getString(R.string.success));
        // 1002: the callers close their room screen too.
        setResult(1002);
        finish();
    }
}
