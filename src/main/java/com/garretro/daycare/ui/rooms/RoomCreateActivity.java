/*
 * Screen for creating a room: the user types a name, picks a room type from a dialog, and taps the
 * right sheet action to hand both to the presenter. The save action is enabled only while the name
 * is non-empty, and this is rechecked after every edit. The roomType field is shared by the
 * pick-dialog callback, the type label and the save click, and starts at 0. The presenter reports
 * back through the contract methods at the bottom, and a successful creation returns 1003 to the
 * caller and closes the screen. Keyboard height changes resize the root container so the form fits
 * above the keyboard.
 */
package com.garretro.daycare.ui.rooms;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.module.filter.LengthLimitInputFilter;
import com.garretro.daycare.module.filter.NoEnterInputFilter;
import com.garretro.daycare.result.RoomIdResult;
import com.garretro.daycare.ui.pick.PickRoomTypeDialogFragment;
import com.garretro.daycare.ui.pick.listener.IPickInteger;
import com.garretro.daycare.ui.rooms.contract.RoomsCreateContract;
import com.garretro.daycare.ui.rooms.presenter.RoomsCreatePresenter;

public class RoomCreateActivity extends BaseActivity<RoomsCreatePresenter> implements
        KeyboardUtils.OnSoftInputChangedListener, RoomsCreateContract {

    @BindView(R.id.m_room_name_edit_view)
    SupportEditView mRoomNameEditView;

    @BindView(R.id.m_room_type_text_view)
    SupportTextView mRoomTypeTextView;
    @BindView(R.id.m_name_edit_view_clear)
    ImageView mNameEditViewClear;

    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;

    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    @BindView(R.id.m_root_container)
    LinearLayout mRootContainer;
    @BindView(R.id.m_scroll_view)
    ScrollView mScrollView;

    /**
     * Room type sent along with the name. reInitRoomType shows a label only for 0 and 1; any other
     * value leaves the label unchanged.
     */
    private int roomType = 0;

    /**
     * Created on the first tap and then reused, so the picked-value callback is attached only
     * once.
     */
    private PickRoomTypeDialogFragment pickRoomTypeDialogFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rooms_create;
    }

    @Override
    public void initPresenter() {
        // Gives the presenter this activity as its view, so it can call showWaiting,
        // dismissWaiting and onRoomCreated.
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // Makes onSoftInputChanged receive each new keyboard height.
        KeyboardUtils.registerSoftInputChangedListener(this, this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        mNameEditViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRoomNameEditView.setText("");
            }
        });

        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the name at click time. The button is enabled only for a non-empty name,
                // but a name made only of spaces still passes.
                String roomName = mRoomNameEditView.getText().toString();
                mPresenter.createRoom(roomName, roomType);
            }
        });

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
        // setFilters replaces any filters already on the view, so both filters have to be listed
        // together here.
        mRoomNameEditView.setFilters(new InputFilter[]{new NoEnterInputFilter(), new LengthLimitInputFilter(20)});

        mRoomTypeTextView.setOnClickListener(v -> {
            showPickRoomType();
        });

        // Shows the label for the default type 0 before anything is picked.
        reInitRoomType();

        // Runs once at start so the save action begins disabled while the name is empty; the
        // watcher only fires on later edits.
        checkPreReleaseContent();

    }

    /**
     * 检测发布内容
     */
    private void checkPreReleaseContent() {
        String roomName = mRoomNameEditView.getText().toString();
        // TextUtils.isEmpty checks only the length, so whitespace counts as content.
        if (TextUtils.isEmpty(roomName)) {
            setRightViewClickable(false);
        } else {
            setRightViewClickable(true);
        }
    }

    /**
     * sheetActionRight控件是否可点击
     *
     * @param isClickable
     */
    private void setRightViewClickable(boolean isClickable) {
        if (isClickable) {
            sheetActionRight.setAlpha(1f);
            sheetActionRight.setEnabled(true);
        } else {
            // Half alpha dims the action, and setEnabled(false) stops its click listener from
            // firing.
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    private void showPickRoomType() {
        if (pickRoomTypeDialogFragment == null) {
            pickRoomTypeDialogFragment = new PickRoomTypeDialogFragment();
            pickRoomTypeDialogFragment.setPickInteger(new IPickInteger() {
                @Override
                public void onPickedInteger(int value) {
                    // Stores the picked value first, so reInitRoomType and the next save click
                    // both see it.
                    roomType = value;
                    reInitRoomType();
                }
            });
        }
        // Skips show while the dialog is already added, so a fast double tap does not add it
        // twice.
        if (!pickRoomTypeDialogFragment.isAdded()) {
            pickRoomTypeDialogFragment.show(getSupportFragmentManager(), PickRoomTypeDialogFragment.class.getSimpleName());
        }
    }

    private void reInitRoomType() {
        if (roomType == 0) {
            mRoomTypeTextView.setText(R.string.room_type_infant);
        } else if (roomType == 1) {
            mRoomTypeTextView.setText(R.string.room_type_toddler);
        }
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.create_room));
    }

    @Override
    public void onSoftInputChanged(int height) {
        //监听键盘改变，调整布局

        //屏幕高度
        int screenHeight = ScreenUtils.getScreenHeight();
        //statusBar高度
        int statusBarHeight = SPUtils.getInstance().getInt("StatusBarHeight");
        //toolbar高度
        int toolBarHeight = (int) mContext.getResources().getDimension(R.dimen.toolBarHeight) + statusBarHeight;
        //虚拟按键高度
        int virtualBottomBar = 0;
        // Subtracts the keyboard height to get the height left for the layout.
        screenHeight = screenHeight - height;
        if(BarUtils.isNavBarVisible(this)) {
            virtualBottomBar = BarUtils.getNavBarHeight();
        }
        // Example: screen 2000 and keyboard 800 leave 1200. A status bar of 60 plus a toolbar
        // dimension of 140 gives 200, and a visible nav bar adds 100. The container gets 1200 -
        // 100 - 200 = 900 px.
        int mRootContainerHeight = screenHeight - virtualBottomBar - toolBarHeight;

        // If the container field is null, the computed height is dropped.
        if (mRootContainer == null) return;
        mRootContainer.getLayoutParams().height = mRootContainerHeight;
        // Setting the same params object again makes the changed height apply on the next layout
        // pass.
        mRootContainer.setLayoutParams(mRootContainer.getLayoutParams());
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
    public void onRoomCreated(RoomIdResult data) {
        ToastUtils.showLong(mContext.getResources().getString(R.string.success));
        // Returns 1003 to the launching screen before closing; the created room's data is not
        // passed on.
        setResult(1003);
        finish();
    }
}
