/*
 * Lets a user keep a per-baby list of leave messages: typed text is added, and the entry selected
 * on the wheel is removed after a confirmation dialog. Both actions go first to the presenter,
 * with the pending mode kept in mCurrentHandType; the local LitePal table and the wheel change
 * only when the presenter calls onAddSuccess. The babyId extra read in initConfig scopes every
 * query. Stored rows sit in babyLeaveMessageList in the same order as the wheel entries, so a
 * wheel position indexes that list.
 */
package com.garretro.daycare.ui.entry;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.module.filter.NoEnterInputFilter;
import com.garretro.daycare.result.BabyLeaveMessage;
import com.garretro.daycare.ui.entry.contract.QuickNoteModifyContract;
import com.garretro.daycare.ui.entry.presenter.QuickNoteModifyPresenter;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.TipBottomSheetDialogUtils;
import com.garretro.daycare.view.TipBottomSheetDialog;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class LogLeaveMessageModifyActivity extends BaseEntryActivity<QuickNoteModifyPresenter> implements QuickNoteModifyContract, KeyboardUtils.OnSoftInputChangedListener {

    @BindView(R.id.wheelview_snacks)
    WheelView easyPickerView;

    @BindView(R.id.wheelview_title)
    SupportTextView textView;

    @BindView(R.id.m_remove)
    ImageView mRemoveView;

    @BindView(R.id.m_add)
    ImageView mAdd;

    @BindView(R.id.m_edit_text)
    EditText mEditText;

    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;

    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;

    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;

    @BindView(R.id.m_include_sheet_action_container)
    RelativeLayout mSheetActionContainer;

    @BindView(R.id.m_wheel_view_container)
    FrameLayout mWheelViewContainer;


    private String babyId;// 宝宝Id

    /**
     * Mode of the last request sent to the presenter, "add" or "deleteresource". onAddSuccess
     * reads it to choose between saving and deleting, so it must be set before each
     * updateUserEventData call.
     */
    private String mCurrentHandType;

    TipBottomSheetDialog sheetDialog;

    /**
     * Rows in wheel order; deletion reads and removes entries by the wheel's selected position, so
     * the list and the wheel data must always change together.
     */
    private List<BabyLeaveMessage> babyLeaveMessageList;

    /**
     * Set after any local add or delete; it decides whether leaving the screen reports result code
     * 1016.
     */
    private boolean hasModified = false;

    /**
     * Optional listener; after each local add or delete it receives an empty string.
     */
    private  ISelectedContent iSelectedContent;

    public void setISelectedContent(ISelectedContent iSelectedContent) {
        this.iSelectedContent = iSelectedContent;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initConfig, so keyboard changes stop reaching this
        // activity once it is destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // A missing babyId extra is rejected at once; with no intent at all, babyId stays null.
        if (getIntent() != null) {
            if (getIntent().hasExtra("babyId")) {
                babyId = getIntent().getStringExtra("babyId");

            } else {
                throw new IllegalArgumentException("需传入babyId字段");
            }
        }
        KeyboardUtils.registerSoftInputChangedListener(this, this);
    }

    @Override
    public void onBackPressed() {
        // The caller receives 1016 only when something was added or deleted; otherwise the default
        // result stays.
        if (hasModified) {
            setResult(1016);
        }
        super.onBackPressed();
    }

    @Override
    public void onSoftInputChanged(int height) {
        // The bottom action container is resized to sit above the keyboard. With a keyboard 800 px
        // tall and a 56 px toolbar its height becomes 856 px; when the keyboard hides (height 0)
        // it shrinks back to 56 px.
        int toolbarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.toolBarHeight);
        FrameLayout.LayoutParams params;
        if (height > 0) {
            // 记录键盘高度
            HawkUtils.setKeyBoardHeight(height);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height + toolbarHeight);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight);
        }
        // Bottom gravity anchors the container to the bottom edge, so the extra height extends
        // upward over the keyboard area.
        params.gravity = Gravity.BOTTOM;
        mSheetActionContainer.setLayoutParams(params);
    }

    @Override
    protected void initView(Bundle bundle) {
        // Only the left action is used; it closes the screen with the same result rule as
        // onBackPressed.
        sheetActionMiddle.setVisibility(View.GONE);
        sheetActionRight.setVisibility(View.GONE);
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasModified) {
                    setResult(1016);
                }
                finish();
            }
        });
        mEditText.setFilters(new InputFilter[]{new NoEnterInputFilter()});
        // Click handlers are wired before data loads; loadLeaveMessages then replaces this list
        // with the stored rows.
        babyLeaveMessageList = new ArrayList<>();
        initClickEvent();
        loadLeaveMessages();
    }

    @Override
    protected IToolbar getIToolbar() {
        IToolbar iToolbar = new BaseTitleToolbar(this, mContext.getResources().getString(R.string.title_chat));
        return iToolbar;
    }

    private void initClickEvent() {
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is empty after trimming, so it shows a hint and sends
                // nothing.
                String message = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(message)) {
                    AlerterUtils.showDelayShortDismissAlerter(LogLeaveMessageModifyActivity.this, mContext.getResources().getString(R.string.add_new_snack_item));
                    return;
                }

                // The network check comes before the mode is set, so an offline tap leaves
                // mCurrentHandType unchanged.
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    AlerterUtils.showDelayLongDismissAlerter(LogLeaveMessageModifyActivity.this, mContext.getResources().getString(R.string.internet_no));
                    return;
                }
                mCurrentHandType = "add";
                // Nothing is stored yet; the row and the wheel entry are added only in
                // onAddSuccess. The 15 is passed through unchanged, as in the delete path.
                mPresenter.updateUserEventData(message, 15, mCurrentHandType, babyId);
            }
        });

        mRemoveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before the dialog opens, so an offline user never sees the confirmation.
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    AlerterUtils.showDelayLongDismissAlerter(LogLeaveMessageModifyActivity.this, mContext.getResources().getString(R.string.internet_no));
                    return;
                }
                showDeleteConfirmDialog();
            }
        });
    }

    // 获取已录入的宝宝留言数据
    private void loadLeaveMessages() {
        // Reads the stored rows for this baby; the result replaces the list from initView and sets
        // the order the wheel data below follows.
        List<BabyLeaveMessage> savedMessages = LitePal.where("babyid = ?", babyId).find(BabyLeaveMessage.class);
        this.babyLeaveMessageList = savedMessages;
        List<String> list = new ArrayList<>();
        if (savedMessages != null && !savedMessages.isEmpty()) {
            for (int i = 0; i < savedMessages.size(); i++) {
                // The wheel shows a localized label for known preset messages and the stored text
                // otherwise; babyLeaveMessageList keeps the stored text.
                list.add(getLeaveMessageEnglish2(savedMessages.get(i).getLeavemessage()));
            }
            mWheelViewContainer.setVisibility(View.VISIBLE);
        } else {
            mWheelViewContainer.setVisibility(View.GONE);
        }
        easyPickerView.setData((List) list);
        easyPickerView.setSelectedItemPosition(0);
        if (savedMessages!=null && !savedMessages.isEmpty()) {
            mWheelViewContainer.setVisibility(View.VISIBLE);
        } else {
            mWheelViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAddSuccess(BabyLeaveMessage leaveMessage) {
        // The mode chosen before the request decides the local action; any other value does
        // nothing.
        if (mCurrentHandType.equalsIgnoreCase("add")) {
            if (mWheelViewContainer.getVisibility() == View.GONE) {
                mWheelViewContainer.setVisibility(View.VISIBLE);
            }
            saveLeaveMessage(leaveMessage.getLeavemessage());
        } else if (mCurrentHandType.equalsIgnoreCase("deleteresource")) {
            // Rows are matched by message text and babyId; the in-memory list and the wheel are
            // updated only in the callback, after the delete completes.
            LitePal.deleteAllAsync(BabyLeaveMessage.class, "leavemessage = ? and babyid = ?", leaveMessage.getLeavemessage(), babyId).listen(rowsAffected -> {
                hasModified = true;
                if (babyLeaveMessageList != null && !babyLeaveMessageList.isEmpty()) {
                    // Removes the entry at the wheel's current position, relying on the shared
                    // order, then rebuilds the wheel from the remaining rows' stored text; for
                    // example, rows [A, B, C] with B selected leave [A, C].
                    babyLeaveMessageList.remove(easyPickerView.getSelectedItemPosition());
                    List<String> list = new ArrayList<>();
                    if (!babyLeaveMessageList.isEmpty()) {
                        for (int i = 0; i < babyLeaveMessageList.size(); i++) {
                            list.add(babyLeaveMessageList.get(i).getLeavemessage());
                        }
                    }
                    // An empty result hides the wheel container, as loadLeaveMessages does for an
                    // empty table.
                    if (list.size() == 0) {
                        mWheelViewContainer.setVisibility(View.GONE);
                    }
                    easyPickerView.setData((List) list);
                    if (iSelectedContent != null) {
                        iSelectedContent.onSelectedContent("");
                    }
                }
            });
        }
    }

    private void saveLeaveMessage(String leaveMessage) {
        hasModified = true;
        BabyLeaveMessage babyLeaveMessage = new BabyLeaveMessage();
        babyLeaveMessage.setLeavemessage(leaveMessage);
        babyLeaveMessage.setBabyId(babyId);
        // With these conditions, saveOrUpdate updates an existing row with the same text for this
        // baby instead of inserting another.
        babyLeaveMessage.saveOrUpdate("leavemessage = ? and babyid = ?", leaveMessage, babyId);
        mEditText.setText("");

        // The new entry goes to index 0 of both the row list and the wheel data to keep positions
        // aligned: wheel [A, B] plus C becomes [C, A, B], with C selected.
        babyLeaveMessageList.add(0, babyLeaveMessage);
        List<String> data = easyPickerView.getData();
        data.add(0, leaveMessage);
        easyPickerView.setData((List) data);
        easyPickerView.setSelectedItemPosition(0);
        mWheelViewContainer.setVisibility(View.VISIBLE);
        if (iSelectedContent != null) {
            iSelectedContent.onSelectedContent("");
        }
    }

    @Override
    public void showErrorTip(int code, String responseContent) {
        // Only code 2000 with a response containing "exists" shows a message; every other error is
        // ignored here.
        switch (code) {
            case 2000:
                if (responseContent.contains("exists")) {
                    AlerterUtils.showDelayLongDismissAlerter(this, mContext.getResources().getString(R.string.tip_quick_note_exists));

                }

                break;
            default:
        }
    }

    @Override
    public void showWaiting() {
        showLoadingView();
    }

    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }

    /**
     * Maps six preset messages to localized string resources; each matches, ignoring case, either
     * its English wording or its escaped alternative literal. Any other text is returned
     * unchanged, and null comes back as null because equalsIgnoreCase(null) is false.
     */
    private String getLeaveMessageEnglish2(String leaveMessageItemName) {
        String realName;
        if ("Pls bring more diapers; we have less than 10 diapers".equalsIgnoreCase(leaveMessageItemName)
                ||
                "\u8bf7\u5e26\u4e9b\u7eb8\u5c3f\u88e4\u6765\uff0c\u5269\u4f59\u4e0d\u8db310\u4e2a".equalsIgnoreCase(leaveMessageItemName)) {
            realName = mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_less_than_10_diapers);
        } else if ("Pls bring more diapers; we have less than 5 diapers".equalsIgnoreCase(leaveMessageItemName)
                ||
                "\u8bf7\u5e26\u4e9b\u7eb8\u5c3f\u88e4\u6765\uff0c\u5269\u4f59\u4e0d\u8db35\u4e2a".equalsIgnoreCase(leaveMessageItemName)) {
            realName = mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_less_than_5_diapers);
        } else if ("Pls bring more diapers; we have 0 left".equalsIgnoreCase(leaveMessageItemName)
                ||
                "\u8bf7\u5e26\u4e9b\u7eb8\u5c3f\u88e4\u6765\uff0c\u5df2\u65e0\u5269\u4f59".equalsIgnoreCase(leaveMessageItemName)) {
            realName = mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_0_left);
        } else if ("Pls bring spare clothes; clothes got dirty".equalsIgnoreCase(leaveMessageItemName)
                ||
                "\u8bf7\u5e26\u4e9b\u66ff\u6362\u7684\u8863\u670d\u6765\uff0c\u5b9d\u5b9d\u8863\u670d\u810f\u4e86".equalsIgnoreCase(leaveMessageItemName)) {
            realName = mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty);
        } else if ("Pls bring spare clothes; clothes got dirty from vomit".equalsIgnoreCase(leaveMessageItemName)
                ||
                "\u8bf7\u5e26\u4e9b\u66ff\u6362\u7684\u8863\u670d\u6765\uff0c\u5b9d\u5b9d\u5410\u5230\u8863\u670d\u4e0a\u4e86".equalsIgnoreCase(leaveMessageItemName)) {
            realName = mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty_from_vomit);
        } else if ("Pls bring spare clothes; clothes got dirty from bowel".equalsIgnoreCase(leaveMessageItemName)
                ||
                "\u8bf7\u5e26\u4e9b\u66ff\u6362\u7684\u8863\u670d\u6765\uff0c\u5b9d\u5b9d\u4fbf\u4fbf\u5f04\u5230\u8863\u670d\u4e0a\u4e86".equalsIgnoreCase(leaveMessageItemName)) {
            realName = mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty_from_bowel);
        } else {
            realName = leaveMessageItemName;
        }
        return realName;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_snacks;
    }

    private void showDeleteConfirmDialog() {
        String tipContent = mContext.getResources().getString(R.string.item_snack_delete_title);
        String btnLeftTxt = mContext.getResources().getString(R.string.cancel_upper);
        String btnRightTxt = mContext.getResources().getString(R.string.delete_confirm);

        sheetDialog = TipBottomSheetDialogUtils.getSheetDialog(mContext, tipContent, btnLeftTxt, btnRightTxt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog and requests deletion of the message at the wheel's selected
                // position; with an empty list only the mode changes and no request is sent.
                sheetDialog.dismiss();
                mCurrentHandType = "deleteresource";
                if (babyLeaveMessageList != null && !babyLeaveMessageList.isEmpty()) {
                    String leaveMessage = babyLeaveMessageList.get(easyPickerView.getSelectedItemPosition()).getLeavemessage();
                    mPresenter.updateUserEventData(leaveMessage, 15, mCurrentHandType, babyId);
                }
            }
        });
        sheetDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the back-button path, so each exit uses the same
        // animation pair.
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }
}
