/*
 * Shows the leave-message entry screen for one baby: an EntryLeaveMessageActionFragment in the
 * data container, and in the action container a list of preset messages, a date-time picker or a
 * teacher picker. On start it fetches the app config, stores it in Hawk, replaces the baby's
 * stored preset messages with the fetched ones and then builds the preset list; the list is built
 * even when the request fails. The middle button swaps between that list and the soft keyboard,
 * while the soft-input listener registered in initConfig keeps the icon and the list in step and
 * remembers the keyboard height. The right button is enabled only once a message and a teacher are
 * set. Tapping it saves a new ActivityItemData locally, starts a sync and returns the data time to
 * the caller.
 */
package com.garretro.daycare.ui.entry;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.api.AppApi;
import com.garretro.daycare.request.BabyHandTypeRequest;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.result.AppConfigResult;
import com.garretro.daycare.result.BabyLeaveMessage;
import com.garretro.daycare.ui.entry.contract.LogQuickNoteContract;
import com.garretro.daycare.ui.entry.fragment.EntryLeaveMessageActionFragment;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.IPlusMinus;
import com.garretro.daycare.ui.entry.presenter.LogQuickNotePresenter;
import com.garretro.daycare.ui.pick.DateTimePickerFragment;
import com.garretro.daycare.ui.pick.LeaveMessagePickFragment;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.ui.pick.listener.IPickedResult;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.utils.DBUtils;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.MainSyncUtils;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class LogLeaveMessageActivity extends BaseEntryActivity<LogQuickNotePresenter>
        implements KeyboardUtils.OnSoftInputChangedListener, IPlusMinus, IPickedResult,
        IActionListener<Integer>, IActionSelectTimeStamp, ISelectedContent, LogQuickNoteContract {

    /**
     * Action container; initView resizes it to the remembered keyboard height.
     */
    @BindView(R.id.m_action_fragment_container)
    FrameLayout mFragmentContainer;

    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;

    /**
     * Created once and reused; initLeaveMessagePick either refreshes it in place or sets it up and
     * places it.
     */
    private LeaveMessagePickFragment leaveMessagePickFragment = new LeaveMessagePickFragment();
    private PickTeacherFragment pickTeacherFragment = new PickTeacherFragment();
    private DateTimePickerFragment selectDateTimeFragment = new DateTimePickerFragment();
    private EntryLeaveMessageActionFragment entryLeaveMessageActionFragment;

    /**
     * Required intent extra, read in initView and used for the config request, the preset list
     * arguments and the saved record.
     */
    private String babyId;

    @Override
    public void initPresenter() {
        // Gives the presenter this activity as its view, for the LogQuickNoteContract callbacks.
        mPresenter.setVM(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener registered in initConfig.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        KeyboardUtils.registerSoftInputChangedListener(this, this);
    }

    /**
     * Set true only by the middle-button click that opens the keyboard; reset by the click that
     * closes it and when the keyboard reports height 0.
     */
    private boolean isKeyBoardState = false;

    @Override
    public void onSoftInputChanged(int height) {
        // Height 0 means the keyboard closed, so the preset list is shown again and the icon
        // returns to the keyboard symbol.
        if (height == 0) {
            //收起键盘
            isKeyBoardState = false;
            sheetActionMiddle.setImageResource(R.drawable.icon_keyboard);
            FragmentUtils.show(leaveMessagePickFragment);
        } else {
            // Only the first nonzero height is stored; initView reads it on later launches to size
            // the action container.
            if (HawkUtils.getKeyBoardHeight() == 0) {
                HawkUtils.setKeyBoardHeight(height);
            }
            sheetActionMiddle.setImageResource(R.drawable.icon_star);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        initClick();

        // Without a stored height the container keeps its layout height, which is the case until
        // the keyboard has opened once.
        if (HawkUtils.getKeyBoardHeight() > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    HawkUtils.getKeyBoardHeight());
            mFragmentContainer.setLayoutParams(layoutParams);
        }

        // When the intent exists but has no babyId, an IllegalArgumentException is thrown before
        // any fragment is added.
        if (getIntent() != null) {
            if (!getIntent().hasExtra("babyId")) {
                throw new IllegalArgumentException("需传入babyId字段");
            }
            babyId = getIntent().getStringExtra("babyId");
        }

        entryLeaveMessageActionFragment = EntryLeaveMessageActionFragment.newInstance();
        // This activity receives plus/minus and row-tap events from the action fragment through
        // onPlus, onMinus and onAction.
        entryLeaveMessageActionFragment.setiPlusMinus(this);
        entryLeaveMessageActionFragment.setActionListener(this);

        FragmentUtils.add(getSupportFragmentManager(),
                entryLeaveMessageActionFragment, R.id.m_data_fragment_container);

        selectDateTimeFragment.setActionSelectTimeStamp(this);
        // Picks are bounded from mDefaultMinTimeStamp to mStartTimeMills and start at
        // mStartTimeMills.
        selectDateTimeFragment.setMinimumTime(mDefaultMinTimeStamp);
        selectDateTimeFragment.setMaximumTime(mStartTimeMills);
        selectDateTimeFragment.setCurrentTimeStamp(mStartTimeMills);

        // A picked teacher goes straight into the action fragment, and the right button is
        // re-evaluated.
        pickTeacherFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                entryLeaveMessageActionFragment.setTeacherName(content);
                checkRightView();
            }
        });

        // Deferred by 200 ms instead of called directly; checkRightView reads the message and
        // teacher name from the fragment added just above.
        sheetActionRight.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkRightView();
            }
        }, 200);

        // The preset list is built only from this request's callbacks, so it appears once the
        // network call ends, on success or error.
        getAppConfigData(babyId);
    }

    private void initClick() {

        sheetActionMiddle.setImageResource(R.drawable.icon_keyboard);

        sheetActionMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the preset list and the keyboard. Closing hides the keyboard and
                // shows the list; opening hides the list, clicks the fragment's edit view, shows
                // the keyboard on it and selects the note container.
                if (isKeyBoardState) {
                    sheetActionMiddle.setImageResource(R.drawable.icon_keyboard);
                    isKeyBoardState = false;
                    FragmentUtils.show(leaveMessagePickFragment);
                    KeyboardUtils.hideSoftInput(LogLeaveMessageActivity.this);
                } else {
                    sheetActionMiddle.setImageResource(R.drawable.icon_star);
                    isKeyBoardState = true;
                    FragmentUtils.hide(leaveMessagePickFragment);
                    entryLeaveMessageActionFragment.performClickEditView();
                    KeyboardUtils.showSoftInput(entryLeaveMessageActionFragment.getEditView());
                    entryLeaveMessageActionFragment.selectNoteContainer();
                }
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
                postActivityData();
            }
        });
    }

    private void getAppConfigData(String babyId) {
        // The request names the action getAppConfig and carries the baby id.
        BabyHandTypeRequest mRequest = new BabyHandTypeRequest("getAppConfig", babyId);

        IO.getInstance().execute(AppApi.class)
                .getAppConfigData(mRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<AppConfigResult>() {
                    @Override
                    public void _onSuccess(AppConfigResult result) {
                        LogUtils.e(result.toString());
                        Hawk.put("APP_CONFIG", result);

                        List<String> leavemessageList = result.getLeavemessage();
                        final List<BabyLeaveMessage> saveList = new ArrayList<>();
                        // Old messages are deleted only when the response has at least one
                        // message; a null or empty list leaves stored rows alone and just builds
                        // the picker.
                        if (leavemessageList != null && !leavemessageList.isEmpty()) {
                            for (String leavemessage : leavemessageList) {
                                BabyLeaveMessage mModel = new BabyLeaveMessage();
                                mModel.setBabyId(babyId);
                                mModel.setLeavemessage(leavemessage);
                                saveList.add(mModel);
                            }
                            // 先清除该宝宝的旧留言，再保存新列表
                            DBUtils.deleteAllBabyLeaveMessageByBabyId(babyId, new UpdateOrDeleteCallback() {
                                @Override
                                public void onFinish(int rowsAffected) {
                                    // Saving starts only in the delete's callback, and the picker
                                    // is built from the save's callback whatever its success flag.
                                    LitePal.saveAllAsync(saveList)
                                            .listen(success -> initLeaveMessagePick());
                                }
                            });
                        } else {
                            initLeaveMessagePick();
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        // A failed request still builds the picker.
                        initLeaveMessagePick();
                    }
                });

    }

    private void initLeaveMessagePick() {
        // If already visible, as when the config is fetched again after result 1016, the fragment
        // only refreshes. Otherwise it gets this activity as its callback and the baby id as its
        // argument, then replaces whatever is in the action container.
        if (leaveMessagePickFragment.isVisible()) {
            leaveMessagePickFragment.refreshPickData();
        } else {
            leaveMessagePickFragment.setSelectedContent(this);
            Bundle mBundle = new Bundle();
            mBundle.putString("babyId", babyId);
            leaveMessagePickFragment.setArguments(mBundle);

            FragmentUtils.replace(getSupportFragmentManager(),
                    leaveMessagePickFragment, R.id.m_action_fragment_container);
        }
    }

    private void checkRightView() {
        // Enabled only when the message is non-empty and the teacher name is neither empty nor
        // "-"; e.g. message "hi" with teacher "-" stays disabled.
        if (TextUtils.isEmpty(entryLeaveMessageActionFragment.getLeaveMessage())) {
            setRightViewClickable(false);
            return;
        }
        if (TextUtils.isEmpty(entryLeaveMessageActionFragment.getTeacherName())
                || entryLeaveMessageActionFragment.getTeacherName().equalsIgnoreCase("-")) {
            setRightViewClickable(false);
            return;
        }
        setRightViewClickable(true);
    }

    /**
     * Disabled shows as half alpha and also refuses clicks.
     */
    private void setRightViewClickable(boolean clickable) {
        if (clickable) {
            sheetActionRight.setAlpha(1f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request whose result code is 1016 re-fetches the config, which then refreshes the
        // preset list; the request code is not checked.
        if (resultCode == 1016) {
            getAppConfigData(babyId);
        }
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.title_chat));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entry;
    }

    private void postActivityData() {
        ActivityItemData mItemData = new ActivityItemData();
        // Times are stored in whole seconds, so a start of 5,000,999 ms gives 5000.
        mItemData.setDataTime(mStartTimeMills / 1000);
        mItemData.setAddUser(entryLeaveMessageActionFragment.getTeacherName());
        mItemData.setAddDataTime(mStartTimeMills / 1000);
        mItemData.setTeacher(entryLeaveMessageActionFragment.getTeacherName());
        mItemData.setDataState(1);
        mItemData.setHandType("add");
        mItemData.setBabyid(babyId);
        // The decoration date is set only for a day other than today, formatted as yyyy-MM-dd in
        // the default locale.
        if (!TimeUtils.isToday(mItemData.getDataTime() * 1000L)) {
            mItemData.setDecorationTime(TimeUtils.millis2String(
                    mItemData.getDataTime() * 1000L,
                    new SimpleDateFormat("yyyy-MM-dd")));
        }

        mItemData.setNoteType(15);
        mItemData.setContent(entryLeaveMessageActionFragment.getLeaveMessage());

        // Sync, setting the result and finishing happen only after the local save succeeds. The
        // caller gets result 1014 with the data time in seconds, passed twice.
        mItemData.doSaveOrUpdateAsyncByDataTime(saved -> {
            if (!saved) {
                return;
            }

            MainSyncUtils.syncLocalData();

            // 返回传值
            long[] loggedData = {mItemData.getDataTime(), mItemData.getDataTime()};
            Intent intent = new Intent();
            intent.putExtra("loggedData", loggedData);
            setResult(1014, intent);
            finish();
        });
    }

    @Override
    public void onAction(Integer... params) {

        // A null or empty argument list is ignored.
        if (params == null || params.length <= 0) {
            return;
        }

        // Position 0 opens the date picker and 2 the teacher picker when not already showing. Any
        // other tap, or a repeat tap on an open picker, closes whichever pickers are open; opening
        // one does not close the other.
        int position = (int) params[0];

        if (position == 0 && !selectDateTimeFragment.isVisible()) {
            FragmentUtils.add(getSupportFragmentManager(),
                    selectDateTimeFragment, R.id.m_action_fragment_container,
                    R.anim.alpha_translate_in, R.anim.alpha_translate_out);
        } else if (position == 2 && !pickTeacherFragment.isVisible()) {
            FragmentUtils.add(getSupportFragmentManager(),
                    pickTeacherFragment, R.id.m_action_fragment_container,
                    R.anim.alpha_translate_in, R.anim.alpha_translate_out);
        } else {
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
        }


    }

    @Override
    public void onMinus() {
    }

    @Override
    public void onPlus() {
        // Plus events from the action fragment re-evaluate the right button; minus events change
        // nothing here.
        checkRightView();
    }

    @Override
    public void onSelectedTimeStamp(long time) {

        // Stored in the inherited mStartTimeMills, which postActivityData later turns into the
        // saved record's times.
        mStartTimeMills = time;
        entryLeaveMessageActionFragment.setCurrentTimeMills(time);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }

    @Override
    public void onSelectedContent(String content) {
        // A picked preset message becomes the note content and may enable the right button.
        entryLeaveMessageActionFragment.setNoteContent(content);
        checkRightView();
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }


    @Override
    public void onLogQuickNoteSuccess(CommonResult result) {
        // Presenter success path: shows a toast and closes. The local save path in
        // postActivityData finishes without a toast.
        ToastUtils.showLong(R.string.success);
        finish();
    }

    @Override
    public void showWaiting() {
        showLoadingView();
    }

    @Override
    public void showErrorTip(int errorCode, String error) {

    }

    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }
}
