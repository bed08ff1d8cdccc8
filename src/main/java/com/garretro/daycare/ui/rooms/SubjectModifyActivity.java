/*
 * Lets the user keep a list of named subjects, shown in a wheel picker and mirrored in local
 * LitePal rows. initData fills the wheel from the stored SubjectEntity rows. The add button checks
 * the typed name and the network, sends an add request, and on success saves the entity with its
 * server id and puts it at the top of the list. The remove button checks the network and opens a
 * confirmation sheet; confirming sends a delete for the selected entry's id, and on success that
 * entry is removed locally and the wheel is rebuilt. Both requests show the loading view until
 * they succeed or fail.
 */
package com.garretro.daycare.ui.rooms;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;
import com.garretro.daycare.api.AppApi;
import com.garretro.daycare.entity.SubjectEntity;
import com.garretro.daycare.module.filter.LengthLimitInputFilter;
import com.garretro.daycare.module.filter.NoEnterInputFilter;
import com.garretro.daycare.request.SubjectAddRequest;
import com.garretro.daycare.request.SubjectDeleteRequest;
import com.garretro.daycare.result.SubjectAddResult;
import com.garretro.daycare.ui.entry.BaseEntryActivity;
import com.garretro.daycare.ui.pick.listener.ISubjectPick;
import com.garretro.daycare.utils.TipBottomSheetDialogUtils;
import com.garretro.daycare.view.TipBottomSheetDialog;
import com.zyyoona7.wheel.WheelView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class SubjectModifyActivity extends BaseEntryActivity {

    @BindView(R.id.wheelview_snacks)
    WheelView<String> easyPickerView;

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
    RelativeLayout mIncludeSheetActionContainer;
    @BindView(R.id.m_root_container)
    FrameLayout mRootContainer;
    @BindView(R.id.m_wheel_view_container)
    FrameLayout mWheelViewContainer;

    /**
     * Kept as a field so the confirm listener built in showLogOutDialog can dismiss the same sheet
     * it belongs to.
     */
    TipBottomSheetDialog sheetDialog;
    private ISubjectPick subjectPick;

    /**
     * Kept parallel to the wheel's data: index i here is the entity whose name sits at wheel
     * position i, so a wheel position can be used directly as a list index.
     */
    private List<SubjectEntity> subjectEntityList;

    private String mCurrentHandType;

    public void setSelectedContent(ISubjectPick subjectPick) {
        this.subjectPick = subjectPick;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_snacks;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only the left sheet action stays visible, and it closes the screen through the
        // overridden finish().
        sheetActionMiddle.setVisibility(View.GONE);
        sheetActionRight.setVisibility(View.GONE);
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Typed input passes through NoEnterInputFilter, then LengthLimitInputFilter with a limit
        // of 30.
        mEditText.setFilters(new InputFilter[]{new NoEnterInputFilter(), new LengthLimitInputFilter(30)});
        subjectEntityList = new ArrayList<>();
        initClickEvent();
        initData();
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.log_snack));
    }

    private void initClickEvent() {
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a name made only of spaces counts as empty and is
                // rejected before any request.
                String subjectName = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(subjectName)) {
                    AlerterUtils.showDelayShortDismissAlerter(SubjectModifyActivity.this, mContext.getResources().getString(R.string.add_new_snack_item));
                    return;
                }
                // The network check comes before addSubject, so no loading view appears when the
                // device is offline.
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    AlerterUtils.showDelayLongDismissAlerter(SubjectModifyActivity.this, mContext.getResources().getString(R.string.internet_no));
                    return;
                }
                addSubject(subjectName);
            }
        });

        mRemoveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    AlerterUtils.showDelayLongDismissAlerter(SubjectModifyActivity.this, mContext.getResources().getString(R.string.internet_no));
                    return;
                }
                showLogOutDialog();
            }
        });
    }

    private void initData() {
        // The list is replaced by every stored row, in the order LitePal returns them, and the
        // names are copied in that same order to keep the indexes aligned.
        subjectEntityList = LitePal.findAll(SubjectEntity.class);
        ArrayList<String> dataList = new ArrayList<>();
        if (subjectEntityList == null || subjectEntityList.isEmpty()) {
            mWheelViewContainer.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < subjectEntityList.size(); i++) {
                dataList.add(subjectEntityList.get(i).getSubjectName());
            }
            mWheelViewContainer.setVisibility(View.VISIBLE);
        }
        // setData runs even when nothing is stored, so the wheel is set to an empty list while its
        // container is hidden.
        easyPickerView.setData(dataList);
    }

    public void addSubject(final String subjectName) {
        showWaiting();
        SubjectAddRequest request = new SubjectAddRequest(subjectName);
        IO.getInstance().execute(AppApi.class)
                .addUserEventSubjectData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<SubjectAddResult>() {
                    @Override
                    public void _onSuccess(SubjectAddResult o) {
                        if (mWheelViewContainer.getVisibility() == View.GONE) {
                            mWheelViewContainer.setVisibility(View.VISIBLE);
                        }
                        // The new entity takes the id from the server result and is saved before
                        // it is inserted at index 0 here and in the wheel. For example, [A, B]
                        // becomes [C, A, B], and selecting position 0 points at C in both lists.
                        SubjectEntity subjectEntity = new SubjectEntity();
                        subjectEntity.setSubjectName(subjectName);
                        subjectEntity.setSubjectId(o.getSubjectId());
                        subjectEntity.save();
                        subjectEntityList.add(0, subjectEntity);
                        // The cast holds because every setData call in this class passes an
                        // ArrayList.
                        ArrayList<String> data = (ArrayList<String>) easyPickerView.getData();
                        data.add(0, subjectEntity.getSubjectName());
                        easyPickerView.setData(data);
                        easyPickerView.setSelectedItemPosition(0);
                        mEditText.setText("");
                        mWheelViewContainer.setVisibility(View.VISIBLE);
                        dismissWaiting();
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        // The tip is shown before the loading view is hidden; the typed text is
                        // kept so the user can edit it.
                        showErrorTip(code, msg);
                        dismissWaiting();
                    }
                });
    }

    public void deleteSubject(final String subjectId) {
        showWaiting();
        SubjectDeleteRequest request = new SubjectDeleteRequest(subjectId);
        IO.getInstance().execute(AppApi.class)
                .deleteUserEventSubjectData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult o) {
                        // This removes every local row with this subjectId, not only the first
                        // match.
                        LitePal.deleteAll(SubjectEntity.class, "subjectId = ?", subjectId);
                        // The entry is removed by the wheel's current selected position, the same
                        // index the dialog used to read subjectId. The names are then rebuilt from
                        // the list.
                        subjectEntityList.remove(easyPickerView.getSelectedItemPosition());
                        ArrayList<String> dataList = new ArrayList<>();
                        if (subjectEntityList != null) {
                            for (int i = 0; i < subjectEntityList.size(); i++) {
                                dataList.add(subjectEntityList.get(i).getSubjectName());
                            }
                        }
                        // When the last entry is deleted, the wheel container is hidden, the same
                        // as when initData finds no rows.
                        if (dataList.isEmpty()) {
                            mWheelViewContainer.setVisibility(View.GONE);
                        } else {
                            mWheelViewContainer.setVisibility(View.VISIBLE);
                        }
                        easyPickerView.setData(dataList);
                        dismissWaiting();
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        // A failed delete only hides the loading view; the local data and the
                        // wheel are left unchanged.
                        dismissWaiting();
                    }
                });
    }

    private void showLogOutDialog() {
        String title = mContext.getResources().getString(R.string.item_snack_delete_title);
        String cancelStr = mContext.getResources().getString(R.string.cancel_upper);
        String confirm = mContext.getResources().getString(R.string.delete_confirm);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
                // The wheel position is used as an index into subjectEntityList, which relies on
                // the two lists staying aligned.
                String subjectId = subjectEntityList.get(easyPickerView.getSelectedItemPosition()).getSubjectId();
                deleteSubject(subjectId);
            }
        };
        sheetDialog = TipBottomSheetDialogUtils.getSheetDialog(mContext, title, cancelStr, confirm, clickListener);
        sheetDialog.show();
    }

    public void showErrorTip(int code, String message) {
        // A tip appears only for code 2000 with a message containing "exists"; any other error
        // code or message shows nothing.
        if (code == 2000 && message.contains("exists")) {
            AlerterUtils.showDelayLongDismissAlerter(SubjectModifyActivity.this, mContext.getResources().getString(R.string.tip_snack_exists));
        }
    }

    public void showWaiting() {
        showLoadingView();
    }

    public void dismissWaiting() {
        dismissLoadingView();
    }

    @Override
    public void finish() {
        super.finish();
        // The custom transition is set right after super.finish(), so every way of closing this
        // screen, including the left sheet action, uses these exit animations.
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }


}
