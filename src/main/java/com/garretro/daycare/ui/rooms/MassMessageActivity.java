/*
 * Sends one text message to a chosen set of babies in a room, with a chosen teacher name attached.
 * initConfig requires a "roomId" extra. initView wires the close and send buttons, embeds the room
 * baby picker fragment for that room, and lets the teacher row toggle a teacher picker fragment.
 * Every change to the text, the baby selection or the teacher runs checkSubmitClickable, which
 * gates the send button. Sending joins the picked baby ids and hands them to the presenter. On
 * success the activity shows a toast, sets result code 2018 and finishes.
 */
package com.garretro.daycare.ui.rooms;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.utility.BaseTitleLightModeToolbar;
import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.MassMessageResult;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.garretro.daycare.ui.pick.IncludeRoomBabyPickFragment;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.ui.rooms.contract.MassMessageContract;
import com.garretro.daycare.ui.rooms.presenter.MassMessagePresenter;

import java.util.ArrayList;
import java.util.List;

public class MassMessageActivity extends BaseActivity<MassMessagePresenter> implements MassMessageContract {

    @BindView(R.id.header_course_describe)
    SupportEditView mDescribeEditText;
    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    @BindView(R.id.m_include_sheet_action_container)
    RelativeLayout mIncludeSheetActionContainer;
    @BindView(R.id.fragment_teacher)
    SupportTextView mTeacherName;
    @BindView(R.id.m_teachers_container)
    LinearLayout mTeachersContainer;
    @BindView(R.id.m_scroll_view)
    ScrollView mScrollView;
    private IncludeRoomBabyPickFragment mIncludeRoomBabyPick;

    private String roomId;

    /**
     * Refilled by the picker's change listener, but checkSubmitClickable and addGroupMessageData
     * both overwrite it with the picker's getBabyList() result before reading it. Those two
     * methods therefore always act on the picker's current list.
     */
    private List<BabyEntity> mBabyCheckedList;
    /**
     * Created once with the activity and reused, so every toggle of the teacher row adds or
     * removes this same instance.
     */
    private PickTeacherFragment pickTeacherFragment = new PickTeacherFragment();
    /**
     * Shown in the teacher row until a teacher is picked. It is sent unchanged as "-" if the user
     * never picks one.
     */
    private String teacherName = "-";


    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mass_message;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // Without a "roomId" extra the activity throws. The id is needed both for the picker
        // fragment's arguments and for the send call.
        if (getIntent().hasExtra("roomId"))
            roomId = getIntent().getStringExtra("roomId");
        else
            throw new IllegalArgumentException("传入roomId");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Created before any listener is registered, because the baby picker listener calls
        // clear() on it.
        mBabyCheckedList = new ArrayList<>();

        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sheetActionLeft.setRotation(0);
        sheetActionMiddle.setVisibility(View.GONE);
        mIncludeSheetActionContainer.setBackgroundColor(Color.TRANSPARENT);
        // The send button. Its enabled state and alpha are set only by checkSubmitClickable, so a
        // disabled button ignores taps.
        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGroupMessageData();
            }
        });
        mDescribeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every text change so the send button follows the text as it is typed or
                // deleted.
                checkSubmitClickable();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The picker reads the room id from its arguments under the key "roomId", so it loads
        // babies for the same room this activity was opened for.
        mIncludeRoomBabyPick = new IncludeRoomBabyPickFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        mIncludeRoomBabyPick.setArguments(bundle);
        mIncludeRoomBabyPick.setOnEntryBabyPickChangeListener(new OnEntryBabyPickChangeListener() {
            @Override
            public void onEntryBabyPickChangeListener(List<BabyEntity> babyEntities) {
                mBabyCheckedList.clear();
                // A null list from the picker is treated as "no babies picked", which keeps the
                // send button disabled.
                if (babyEntities != null)
                    mBabyCheckedList.addAll(babyEntities);
                checkSubmitClickable();
            }
        });
        FragmentUtils.add(getSupportFragmentManager(), mIncludeRoomBabyPick, R.id.m_include_room_baby_pick_container);

        // The picked name replaces the "-" default and is shown in the row. The recheck does not
        // depend on the name, because checkSubmitClickable looks only at babies and text.
        pickTeacherFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String name) {
                teacherName = name;
                mTeacherName.setText(teacherName);
                checkSubmitClickable();
            }
        });
        mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
        mTeacherName.setText(teacherName);
        mTeachersContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle on the fragment's visibility. If visible, the fragment is
                // removed and the row gets its normal background. Otherwise the keyboard is
                // hidden, the fragment is added with its animations, and the row gets the
                // highlighted background.
                if (pickTeacherFragment.isVisible()) {
                    FragmentUtils.remove(pickTeacherFragment);
                    mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                } else {
                    // The scroll runs 500 ms later and uses the row's top position at that moment,
                    // so the teacher row ends up at the top of the scroll view.
                    mScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.scrollTo(0, mTeachersContainer.getTop());
                        }
                    }, 500L);
                    KeyboardUtils.hideSoftInput(MassMessageActivity.this);

                    FragmentUtils.add(getSupportFragmentManager(), pickTeacherFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
                    mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                }

            }
        });
        // Sets the starting state. The text is empty at this point, so the send button starts
        // disabled whatever the picker returns.
        checkSubmitClickable();
    }

    /**
     * Enables the send button at full alpha only when the picker returns a non-null, non-empty
     * list and the text is not empty; otherwise it is disabled at half alpha. The text is checked
     * untrimmed. For example, "  " has length 2, so it enables sending, but addGroupMessageData
     * trims it and sends "".
     */
    private void checkSubmitClickable() {
        mBabyCheckedList = mIncludeRoomBabyPick.getBabyList();
        String message = mDescribeEditText.getText().toString();
        if (mBabyCheckedList == null || mBabyCheckedList.isEmpty() || TextUtils.isEmpty(message)) {
            sheetActionRight.setEnabled(false);
            sheetActionRight.setAlpha(0.5f);
        } else {
            sheetActionRight.setEnabled(true);
            sheetActionRight.setAlpha(1.0f);
        }
    }

    /**
     * Joins the picked baby ids with commas, adding the separator before every entry except the
     * first. For example, ids a, b and c give "a,b,c", and a single id x gives "x".
     */
    private void addGroupMessageData() {
        mBabyCheckedList = mIncludeRoomBabyPick.getBabyList();
        String msgContent = mDescribeEditText.getText().toString().trim();
        StringBuilder nameBuilder = new StringBuilder();
        StringBuilder idBuilder = new StringBuilder();
        // A null or empty list leaves the id string as "", and the call below still runs. Only the
        // disabled send button stops this method from being reached in that state.
        if (mBabyCheckedList != null && !mBabyCheckedList.isEmpty())
            for (int i = 0; i < mBabyCheckedList.size(); i++) {
                BabyEntity entity = mBabyCheckedList.get(i);
                if (i > 0) {
                    nameBuilder.append(",");
                    idBuilder.append(",");
                }
                nameBuilder.append(entity.getBabyname());
                idBuilder.append(entity.getBabyid());
            }
        // The presenter receives the room id, the teacher name (possibly "-"), the trimmed text
        // and the comma-joined ids.
        mPresenter.sendMassMessageData(roomId, teacherName, msgContent, idBuilder.toString());
    }

    /**
     * Left empty: this activity reacts only to send success, errors and the waiting state.
     */
    @Override
    public void onGetGroupMessage(List<MassMessageResult.MassMessageChildResult> results) {

    }

    @Override
    public void onSendMassMessageSuccess() {
        ToastUtils.showLong(R.string.success);
        // Result code 2018 is returned with no data intent, so the launching screen can only tell
        // from the code that a message was sent.
        setResult(2018);
        finish();
    }

    @Override
    public void onReSendMassMessageSuccess() {

    }

    @Override
    public void onDeleteMassMessageSuccess(long roomId) {

    }

    /**
     * Errors only hide the loading view and show no message. The screen stays open with its text
     * and picks intact.
     */
    @Override
    public void showErrorTip(int code, String msg) {
        dismissLoadingView();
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
    protected IToolbar getIToolbar() {
        // The toolbar title comes from a string resource, so it follows the device language.
        String title = mContext.getResources().getString(R.string.title_mass_message);
        return new BaseTitleLightModeToolbar(this, title);
    }

}
