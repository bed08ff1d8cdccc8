/*
 * Shows one baby's chat thread and lets the user send text messages or pick quick messages. The
 * thread is newest-first, and the presenter loads it page by page: page one when the screen opens,
 * and a higher page each time the user pulls down at the top. A message the user sends is saved
 * locally and shown at once, then handed to the presenter; onChatSent later finds the same row by
 * its chat id. Messages that arrive over EventBus for the same baby are inserted at the top of the
 * list and make the phone vibrate. Each exit path returns the baby id to the caller under result
 * code 2016.
 */
package com.garretro.daycare.ui.chat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.DisplayUtil;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.view.CircleImageView;
import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.WaveView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.entity.ChatEntity;
import com.garretro.daycare.event.ChatReadItEvent;
import com.garretro.daycare.module.filter.LengthLimitInputFilter;
import com.garretro.daycare.result.ChatAddResult;
import com.garretro.daycare.ui.chat.adapter.ChatAdapter;
import com.garretro.daycare.ui.chat.contract.ChatContract;
import com.garretro.daycare.ui.chat.presenter.ChatPresenter;
import com.garretro.daycare.ui.pick.LeaveMessagePickFragment;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.utils.HawkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindCallback;

public class ChatActivity extends BaseActivity<ChatPresenter> implements KeyboardUtils.OnSoftInputChangedListener, ChatContract {
    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.m_swipe_refresh_layout)
    SmartRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.m_chat_close)
    ImageView mChatClose;
    @BindView(R.id.m_chat_input)
    SupportEditView mChatInput;
    @BindView(R.id.m_chat_quick_pick)
    ImageView mChatQuickPick;
    @BindView(R.id.m_chat_send)
    ImageView mChatSend;
    @BindView(R.id.default_toolbar_left_image)
    CircleImageView defaultToolbarLeftImage;
    @BindView(R.id.m_wave_view)
    WaveView mWaveView;
    private ChatAdapter chatAdapter;
    /**
     * One fragment instance is reused for every show and hide of the quick-message picker, so
     * isVisible() reflects whether it is currently added.
     */
    private LeaveMessagePickFragment leaveMessagePickFragment = new LeaveMessagePickFragment();
    private boolean isPlayed = false;// 是否正在播放动画效果
    /**
     * Read from the "babyId" intent extra in initConfig; it stays null if the extra is absent and
     * is used as the key for every query and request here.
     */
    private String babyId;
    /**
     * Only ever reset to false, in onChatGot.
     */
    boolean isLoadingMore = false;

    @Override
    protected void onDestroy() {
        // Returns the baby id to the caller under result code 2016, the same result set by the
        // back and close paths.
        Intent intent = new Intent();
        intent.putExtra("babyId", babyId);
        setResult(2016, intent);
        super.onDestroy();
        // Pairs with the register call in initConfig so that a destroyed activity no longer
        // receives chat events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the quick-message picker if it is showing; only a second press leaves
        // the screen.
        if (leaveMessagePickFragment.isVisible()) {
            FragmentUtils.remove(leaveMessagePickFragment);
        } else {
            Intent intent = new Intent();
            intent.putExtra("babyId", babyId);
            setResult(2016, intent);
            finish();
        }
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void onPause() {
        // The keyboard listener is registered in onResume and removed here, so height callbacks
        // reach only the visible activity.
        super.onPause();
        /*注销键盘变化监听*/
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    protected void onResume() {
        super.onResume();
        /*注册键盘变化监听*/
        KeyboardUtils.registerSoftInputChangedListener(this, this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        BarUtils.setStatusBarColor(this, mContext.getResources().getColor(R.color.white));
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            babyId = getIntent().getStringExtra("babyId");
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    public void onSoftInputChanged(int height) {
        /*键盘打开*/
        if (height > 0) {
            /*键盘高度为 0，则表示未打开过*/
            if (HawkUtils.getKeyBoardHeight() == 0) {
                // Only the first height seen with the keyboard open is stored; later opens never
                // overwrite it.
                HawkUtils.setKeyBoardHeight(height);
            }
            // The layout is reversed, so position 0 is the newest message, drawn at the bottom
            // just above the input.
            mRecyclerView.smoothScrollToPosition(0);
            // An open keyboard and the picker never show together; opening the keyboard closes the
            // picker.
            FragmentUtils.remove(leaveMessagePickFragment);
            mChatQuickPick.setImageResource(R.drawable.icon_star_blue);
        } else {
            mChatQuickPick.setImageResource(R.drawable.icon_message_blue);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initClick();
        initRecyclerView();
        // Both stores are cleared of their unread flag in the background and saved only if a row
        // exists for this baby; the event posted next tells other screens the chat was read.
        LitePal.where("babyid = ?", babyId).findFirstAsync(BabyEntity.class).listen(new FindCallback<BabyEntity>() {
            @Override
            public void onFinish(BabyEntity t) {
                if (t != null) {
                    t.setUnread(false);
                    t.save();
                }
            }
        });
        LitePal.where("babyid = ?", babyId).findFirstAsync(BabyStatusEntity.class).listen(new FindCallback<BabyStatusEntity>() {
            @Override
            public void onFinish(BabyStatusEntity t) {
                if (t != null) {
                    t.setUnread(false);
                    t.save();
                }
            }
        });
        EventBus.getDefault().post(new ChatReadItEvent(babyId));

        // Unlike the two queries above, this one runs synchronously so the toolbar avatar can be
        // set before the first frame.
        BabyEntity babyEntity = LitePal.where("babyId = ?", babyId).findFirst(BabyEntity.class);
        if (babyEntity != null) {
            GlideUtils.loadBabyCoverImage(mContext, babyEntity.getImage(), defaultToolbarLeftImage);
        }
        mChatInput.setFilters(new InputFilter[]{new LengthLimitInputFilter(256)});//输入框限制256个字符
        // The first page request; onChatGot then fills the list.
        mPresenter.getChatData(babyId, mCurrentPage);
        mPresenter.getAppConfigData(babyId);
        // Run once here so that the send button starts disabled while the input is empty.
        checkInputContent();
    }

    private void initRecyclerView() {
        int color = mContext.getResources().getColor(R.color.colorPrimaryLight);
        mWaveView.setColor(color);
        mWaveView.setMaxRadius(DisplayUtil.dip2px(60.0f));
        mWaveView.setMaxRadiusRate(1.0f);

        /*滑动到顶部更新数据*/
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing refresh mode makes onChatGot append the new page after the existing
                // rows, which the reversed layout draws above them as older history.
                isRefreshMode = false;
                mCurrentPage++;
                mPresenter.getChatData(babyId, mCurrentPage);
            }
        });
        mSwipeRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
                // isPlayed keeps repeated move events from restarting the wave; it plays from the
                // first positive offset until the header returns to zero.
                if (offset > 0 && !isPlayed) {
                    isPlayed = true;
                    mWaveView.start();
                } else if (offset == 0) {
                    isPlayed = false;
                    mWaveView.stop();
                }
            }
        });

        /*RecyclerView*/
        if (chatAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            // Reverse layout with stack-from-end puts index 0 at the bottom, so the newest
            // messages sit at index 0 and older pages are appended at the end.
            linearLayoutManager.setReverseLayout(true);
            linearLayoutManager.setStackFromEnd(true);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setNestedScrollingEnabled(true);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            chatAdapter = new ChatAdapter(mContext, null);
            chatAdapter.bindToRecyclerView(mRecyclerView);
            mRecyclerView.setAdapter(chatAdapter);
            // The adapter's own load-more is off; older pages come only from the pull-down header
            // above.
            chatAdapter.setEnableLoadMore(false);
        }
    }


    private void initClick() {
        mChatInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leaveMessagePickFragment.isVisible()) {
                    FragmentUtils.remove(leaveMessagePickFragment);
                }
            }
        });
        mChatClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(ChatActivity.this);
                Intent intent = new Intent();
                intent.putExtra("babyId", babyId);
                setResult(2016, intent);
                finish();
            }
        });
        mChatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks on every edit, including the clear in addInChatList and the text set
                // by the quick-message picker.
                checkInputContent();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mChatSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*无网络*/
                if (!NetUtils.isNetworkAvailable(mContext)){
                    // Without a network the input is kept and nothing is saved or sent.
                    AlerterUtils.showDelayLongDismissAlerter(ChatActivity.this, mContext.getResources().getString(R.string.internet_no));
                    return;
                }
                addInChatList();
            }
        });
        mChatQuickPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*如果选择快捷短信的Fragment正在显示，则移除*/
                if (leaveMessagePickFragment.isVisible()) {
                    FragmentUtils.remove(leaveMessagePickFragment);
                    /*将状态切换为输入文字状态，同时显示键盘*/
                    KeyboardUtils.showSoftInput(ChatActivity.this);
                } else {
                    /*隐藏键盘*/
                    KeyboardUtils.hideSoftInput(ChatActivity.this);
                    leaveMessagePickFragment.setSelectedContent(new ISelectedContent() {
                        @Override
                        public void onSelectedContent(String english) {
                            // An empty pick is ignored; otherwise the mapped text is appended to
                            // what is already typed and the cursor moves to the end.
                            if (!TextUtils.isEmpty(english)) {
                                /*如果他是英文短信，需要切换一下*/
                                english = getLeaveMessageEnglish2(english);
                                String oldInput = mChatInput.getText().toString();
                                String content = oldInput + english;
                                mChatInput.setText(content);
                                mChatInput.setSelection(mChatInput.getText().length());
                            }
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putString("babyId", babyId);
                    // The baby id is passed as an argument each time the picker is shown.
                    leaveMessagePickFragment.setArguments(bundle);
                    FragmentUtils.add(getSupportFragmentManager(),
                            leaveMessagePickFragment,
                            R.id.m_action_fragment_container,
                            R.anim.alpha_translate_in,
                            R.anim.alpha_translate_out);
                }
            }
        });

    }

    private void refreshData() {
        mCurrentPage = 1;
        isRefreshMode = true;
        mPresenter.getChatData(babyId, mCurrentPage);
    }

    @Override
    protected IToolbar getIToolbar() {
        return null;
    }

    private void checkInputContent() {
        // The text is trimmed, so input made only of spaces keeps the button disabled at half
        // opacity.
        String input = Objects.requireNonNull(mChatInput.getText()).toString().trim();
        if (TextUtils.isEmpty(input)) {
            mChatSend.setEnabled(false);
            mChatSend.setAlpha(0.5f);
        } else {
            mChatSend.setEnabled(true);
            mChatSend.setAlpha(1.0f);
        }
    }

    /**
     * 收到消息，添加数据到列表之中
     *
     * @param chatEntity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChatMessage(ChatEntity chatEntity) {
        // Runs on the main thread because the subscription asks for MAIN, which is why it can
        // touch the adapter directly.
        LogUtils.e(chatEntity.toString());
        // Compared case-insensitively; messages for any other baby are ignored here.
        if (chatEntity.getBabyId().equalsIgnoreCase(babyId)) {
            chatAdapter.getData().add(0, chatEntity);
            chatAdapter.notifyItemInserted(0);
            mRecyclerView.smoothScrollToPosition(0);
            shakeIt();
        }
    }

    private void shakeIt(){
        //震动手机
        Vibrator vib = (Vibrator) mContext.getSystemService(mContext.VIBRATOR_SERVICE);
        if(vib != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later a 200 ms one-shot with amplitude 10 is used, a weak pulse
                // on the platform's 1 to 255 scale; older versions only take a duration.
                vib.vibrate(VibrationEffect
                        .createOneShot(200, 10));
            } else {
                vib.vibrate(200);
            }
        }
    }

    /**
     * 添加创建一个聊天内容
     */
    private void addInChatList() {
        // The untrimmed text is sent, so leading and trailing spaces are kept in the message.
        String input = Objects.requireNonNull(mChatInput.getText()).toString();
        ChatEntity chatEntity = new ChatEntity();
        // The id is the MD5 hex of the baby id and the send time; for example "b1-123456" is
        // hashed, which makes a quick repeat send for the same baby produce a different id.
        String chatId = babyId + "-" + System.currentTimeMillis();
        chatId = EncryptUtils.encryptMD5ToString(chatId);
        chatEntity.setChatId(chatId);
        // Every new message starts with send state 0.
        chatEntity.setSendState(0);
        chatEntity.setBabyId(babyId);
        chatEntity.setTeacher("");//普通老师为空
        chatEntity.setUsertype("daycare");//默认是普通老师
        // Stored in seconds; for example 123456 ms becomes 123.
        chatEntity.setAddtime(System.currentTimeMillis() / 1000);
        chatEntity.setContent(input);
        if (HawkUtils.getUserEntity() != null) {
            chatEntity.setUserimg(HawkUtils.getUserEntity().getUserimg());
            chatEntity.setAdduser(HawkUtils.getUserEntity().getSchoolname());
        }
        // Saved locally before the request, so the row exists even if sending fails.
        chatEntity.save();
        /*添加内容*/
        chatAdapter.getData().add(0, chatEntity);
        chatAdapter.notifyItemInserted(0);
        mRecyclerView.smoothScrollToPosition(0);

        // Clearing the input fires the text watcher, which disables the send button again.
        mChatInput.setText("");
        mPresenter.addChatData(chatEntity);
    }

    @Override
    public void showWaiting() {

    }

    @Override
    public void onChatGot(List<ChatEntity> list) {
        // Refresh mode replaces all rows; otherwise the page is appended as older history.
        if (isRefreshMode) {
            chatAdapter.setNewData(list);
        } else {
            chatAdapter.addData(list);
        }
        // Page one scrolls to the newest message; later pages came from the pull-down, so the
        // header's refresh is finished instead.
        if (mCurrentPage == 1) {
            mRecyclerView.smoothScrollToPosition(0);
        } else {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.finishRefresh();
            }
        }
        /*空列表，直接设置为完结*/
        if (list.isEmpty()) {
            // An empty page marks loading as ended.
            chatAdapter.loadMoreEnd(true);
        } else {
            chatAdapter.loadMoreComplete();
        }
        isRefreshMode = false;//设置不为刷新状态
        isLoadingMore = false;
    }

    @Override
    public void onQuickMessageGot() {

    }

    @Override
    public void onChatSent(ChatAddResult chatAddResult) {
        // Finds the first row whose id equals the returned one, ignoring case, sets its state to 0
        // and redraws only that row; rows with an empty id are skipped.
        for (int i = 0; i < chatAdapter.getData().size(); i++) {
            ChatEntity chatEntity = chatAdapter.getData().get(i);
            String chatId = chatEntity.getChatId();
            if (!TextUtils.isEmpty(chatId) && chatId.equalsIgnoreCase(chatAddResult.getChatId())) {
                chatAdapter.getData().get(i).setSendState(0);
                chatAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /*快捷短信转换为当前语言的文字*/
    private String getLeaveMessageEnglish2(String chineseString) {
        /*
         * 请带些纸尿裤来，剩余不足10个
         * 请带些纸尿裤来，剩余不足5个
         * 请带些纸尿裤来，已无剩余
         * 请带些替换的衣服来，宝宝衣服脏了
         * 请带些替换的衣服来，宝宝吐到衣服上了
         * 请带些替换的衣服来，宝宝便便弄到衣服上了
         * */
        String english = chineseString;
        // Each of the six quick messages matches either its English or its Chinese wording,
        // ignoring case, and is replaced by the string resource for the current language; any
        // other text is returned unchanged.
        if ("Pls bring more diapers; we have less than 10 diapers".equalsIgnoreCase(english)
                || "请带些纸尿裤来，剩余不足10个".equalsIgnoreCase(english)) {
            english = mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_less_than_10_diapers);
        } else if ("Pls bring more diapers; we have less than 5 diapers".equalsIgnoreCase(english)
                || "请带些纸尿裤来，剩余不足5个".equalsIgnoreCase(english)) {
            english = mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_less_than_5_diapers);
        } else if ("Pls bring more diapers; we have 0 left".equalsIgnoreCase(english)
                || "请带些纸尿裤来，已无剩余".equalsIgnoreCase(english)) {
            english = mContext.getResources().getString(R.string.leave_message_pls_bring_more_diaper_we_have_0_left);
        } else if ("Pls bring spare clothes; clothes got dirty".equalsIgnoreCase(english)
                || "请带些替换的衣服来，宝宝衣服脏了".equalsIgnoreCase(english)) {
            english = mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty);
        } else if ("Pls bring spare clothes; clothes got dirty from vomit".equalsIgnoreCase(english)
                || "请带些替换的衣服来，宝宝吐到衣服上了".equalsIgnoreCase(english)) {
            english = mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty_from_vomit);
        } else if ("Pls bring spare clothes; clothes got dirty from bowel".equalsIgnoreCase(english)
                || "请带些替换的衣服来，宝宝便便弄到衣服上了".equalsIgnoreCase(english)) {
            english = mContext.getResources().getString(R.string.leave_message_pls_bring_spare_clothes_clothes_got_dirty_from_bowel);
        }
        return english;
    }

    @Override
    public void showErrorTip(int code, String msg) {
        /*刷新模式下，取消刷新模式*/
        if (isRefreshMode) {
            // Refresh mode is cleared so the next page is appended rather than replacing the list.
            isRefreshMode = false;
        }
        chatAdapter.loadMoreEnd(true);
        chatAdapter.loadMoreComplete();
    }


    @Override
    public void dismissWaiting() {
        // Null-checked because the view bindings may already be cleared.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.finishRefresh();
        }
    }


}
