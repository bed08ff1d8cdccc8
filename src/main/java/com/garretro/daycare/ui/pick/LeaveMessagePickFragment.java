/*
 * Lets the user pick one of a baby's stored leave messages from a wheel and pass it to a listener,
 * or open the screen that edits those messages. initPresenter reads the required babyId. initView
 * sizes the panel, wires the two clicks and starts the first load. initData queries LitePal
 * asynchronously and shows the six built-in English texts in the current language. On add, the
 * shown text is mapped back to English, so built-in messages reach the listener in English
 * whatever the display language. refreshPickData reruns the load.
 */
package com.garretro.daycare.ui.pick;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;
import com.garretro.daycare.result.BabyLeaveMessage;
import com.garretro.daycare.ui.entry.LogLeaveMessageModifyActivity;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.utils.HawkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class LeaveMessagePickFragment extends BaseFragment {

    @BindView(R.id.wheel_view)
    WheelView<String> wheelView;
    @BindView(R.id.m_add)
    ImageView mAdd;
    @BindView(R.id.m_edit)
    SupportTextView mEdit;
    @BindView(R.id.m_edit_container)
    LinearLayout mEditContainer;
    @BindView(R.id.m_include_sheet_action_timer_container)
    FrameLayout mIncludeSheetActionTimerContainer;

    /**
     * Receives the message chosen with the add button; when it is null, clicks do nothing.
     */
    private ISelectedContent iSelectedContent;
    private String mSelectedString;
    /**
     * Wheel texts in query order; null until the first load finishes, then replaced as a whole on
     * each load.
     */
    private List<String> mNoteList;

    public void setSelectedContent(ISelectedContent iSelectedContent) {
        this.iSelectedContent = iSelectedContent;
    }

    public String getSelectedContent() {
        return mSelectedString;
    }

    public void refreshPickData() {
        initData();
    }

    private String babyId;

    @Override
    protected void initPresenter() {
        // Fails when the arguments are missing as well as when the babyId key is missing.
        if (getArguments() == null || !getArguments().containsKey("babyId")) {
            throw new IllegalArgumentException("传入有效babyId");
        }
        babyId = getArguments().getString("babyId");
    }

    @Override
    protected void initView() {
        // Match the keyboard height, falling back to the default action height
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A stored height of 0 falls back to default_action_height_2 in whole pixels, so the panel
        // never has zero height.
        layoutParams.height = HawkUtils.getKeyBoardHeight();
        if (layoutParams.height == 0) {
            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.default_action_height_2);
        }
        mIncludeSheetActionTimerContainer.setLayoutParams(layoutParams);

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks cover a click before the asynchronous load finishes and a baby with
                // no messages, when the wheel is hidden.
                if (iSelectedContent != null && mNoteList != null && !mNoteList.isEmpty()) {
                    // The wheel was given this same list, so its selected position indexes it
                    // directly; the localized text picked here is then turned back into English.
                    String leaveMessage = mNoteList.get(wheelView.getSelectedItemPosition());
                    iSelectedContent.onSelectedContent(getLeaveMessageEnglish(leaveMessage));
                }
            }
        });
        mEditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LogLeaveMessageModifyActivity.class);
                intent.putExtra("babyId", babyId);
                // Opens the edit screen for this baby with request code 10.
                startActivityForResult(intent, 10);
            }
        });

        initData();
    }


    private void initData() {
        // Each call rebuilds mNoteList from the query result and then refreshes the wheel, so a
        // later call replaces the earlier contents.
        LitePal.where("babyId = ?", babyId).findAsync(BabyLeaveMessage.class).listen(new FindMultiCallback<BabyLeaveMessage>() {
            @Override
            public void onFinish(List<BabyLeaveMessage> t) {
                mNoteList = new ArrayList<>();
                if (t != null && !t.isEmpty()) {
                    for (int i = 0; i < t.size(); i++) {
                        String leavemessage = t.get(i).getLeavemessage();

                        // Show the built-in English messages in the current language
                        if ("Pls bring more diapers; we have less than 10 diapers".equalsIgnoreCase(leavemessage)) {
                            leavemessage = mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_less_than_10_diapers);
                        } else if ("Pls bring more diapers; we have less than 5 diapers".equalsIgnoreCase(leavemessage)) {
                            leavemessage = mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_less_than_5_diapers);
                        } else if ("Pls bring more diapers; we have 0 left".equalsIgnoreCase(leavemessage)) {
                            leavemessage = mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_0_left);
                        } else if ("Pls bring spare clothes; clothes got dirty".equalsIgnoreCase(leavemessage)) {
                            leavemessage = mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty);
                        } else if ("Pls bring spare clothes; clothes got dirty from vomit".equalsIgnoreCase(leavemessage)) {
                            leavemessage = mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty_from_vomit);
                        } else if ("Pls bring spare clothes; clothes got dirty from bowel".equalsIgnoreCase(leavemessage)) {
                            leavemessage = mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty_from_bowel);
                        }

                        mNoteList.add(leavemessage);
                    }
                }

                initWheelViewData();
            }
        });
    }


    private void initWheelViewData() {
        // INVISIBLE rather than GONE keeps the wheel's space in the layout when there is nothing
        // to show.
        if (mNoteList == null || mNoteList.isEmpty()) {
            wheelView.setVisibility(View.INVISIBLE);
        } else {
            wheelView.setVisibility(View.VISIBLE);
            wheelView.setData(mNoteList);
        }
    }

    // Maps a built-in message (English or Chinese) back to its English form
    private String getLeaveMessageEnglish(String leaveMessage) {
        // Each branch accepts the English text in any case or the exact Chinese text and returns
        // the English with fixed capitalization; e.g. "pls bring more diapers; we have 0 left"
        // becomes "Pls bring more diapers; we have 0 left". A localized wheel text maps back only
        // if the resource equals one of those two forms; otherwise the text is returned as given.
        if ("Pls bring more diapers; we have less than 10 diapers".equalsIgnoreCase(leaveMessage) || "请带些纸尿裤来，剩余不足10个".equalsIgnoreCase(leaveMessage)) {
            leaveMessage = "Pls bring more diapers; we have less than 10 diapers";
        } else if ("Pls bring more diapers; we have less than 5 diapers".equalsIgnoreCase(leaveMessage) || "请带些纸尿裤来，剩余不足5个".equalsIgnoreCase(leaveMessage)) {
            leaveMessage = "Pls bring more diapers; we have less than 5 diapers";
        } else if ("Pls bring more diapers; we have 0 left".equalsIgnoreCase(leaveMessage) || "请带些纸尿裤来，已无剩余".equalsIgnoreCase(leaveMessage)) {
            leaveMessage = "Pls bring more diapers; we have 0 left";
        } else if ("Pls bring spare clothes; clothes got dirty".equalsIgnoreCase(leaveMessage) || "请带些替换的衣服来，宝宝衣服脏了".equalsIgnoreCase(leaveMessage)) {
            leaveMessage = "Pls bring spare clothes; clothes got dirty";
        } else if ("Pls bring spare clothes; clothes got dirty from vomit".equalsIgnoreCase(leaveMessage) || "请带些替换的衣服来，宝宝吐到衣服上了".equalsIgnoreCase(leaveMessage)) {
            leaveMessage = "Pls bring spare clothes; clothes got dirty from vomit";
        } else if ("Pls bring spare clothes; clothes got dirty from bowel".equalsIgnoreCase(leaveMessage) || "请带些替换的衣服来，宝宝便便弄到衣服上了".equalsIgnoreCase(leaveMessage)) {
            leaveMessage = "Pls bring spare clothes; clothes got dirty from bowel";
        }

        return leaveMessage;
    }

    // Maps a built-in message (English or Chinese) to the localized string resource
    private String getLeaveMessageEnglish2(String leaveMessage) {
        // Matches the same way as getLeaveMessageEnglish, but a match returns the current
        // language's string resource instead of the English text.
        if ("Pls bring more diapers; we have less than 10 diapers".equalsIgnoreCase(leaveMessage) || "请带些纸尿裤来，剩余不足10个".equalsIgnoreCase(leaveMessage)) {
            leaveMessage = mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_less_than_10_diapers);
        } else if ("Pls bring more diapers; we have less than 5 diapers".equalsIgnoreCase(leaveMessage) || "请带些纸尿裤来，剩余不足5个".equalsIgnoreCase(leaveMessage)) {
            leaveMessage = mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_less_than_5_diapers);
        } else if ("Pls bring more diapers; we have 0 left".equalsIgnoreCase(leaveMessage) || "请带些纸尿裤来，已无剩余".equalsIgnoreCase(leaveMessage)) {
            leaveMessage = mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_0_left);
        } else if ("Pls bring spare clothes; clothes got dirty".equalsIgnoreCase(leaveMessage) || "请带些替换的衣服来，宝宝衣服脏了".equalsIgnoreCase(leaveMessage)) {
            leaveMessage = mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty);
        } else if ("Pls bring spare clothes; clothes got dirty from vomit".equalsIgnoreCase(leaveMessage) || "请带些替换的衣服来，宝宝吐到衣服上了".equalsIgnoreCase(leaveMessage)) {
            leaveMessage = mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty_from_vomit);
        } else if ("Pls bring spare clothes; clothes got dirty from bowel".equalsIgnoreCase(leaveMessage) || "请带些替换的衣服来，宝宝便便弄到衣服上了".equalsIgnoreCase(leaveMessage)) {
            leaveMessage = mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty_from_bowel);
        }

        return leaveMessage;
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_action_leave_message_pick;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }


}
