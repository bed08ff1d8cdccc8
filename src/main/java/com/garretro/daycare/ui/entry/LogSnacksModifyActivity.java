/*
 * Lets the user manage a baby's custom snack list. Stored foods are read from the local LitePal
 * database into a wheel picker, a typed name can be added, and the selected one can be deleted.
 * Each add or delete is first sent through the presenter, and only when the network is available.
 * The presenter's success callback then changes the local rows, the in-memory list and the wheel.
 * The in-memory list and the wheel data are kept in the same order, so a wheel position picks the
 * matching entity. When anything changed, leaving by back or by the left action returns result
 * code 4001 to the caller.
 */
package com.garretro.daycare.ui.entry;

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
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;
import com.garretro.daycare.module.filter.LengthLimitInputFilter;
import com.garretro.daycare.module.filter.NoEnterInputFilter;
import com.garretro.daycare.result.BabyFood;
import com.garretro.daycare.ui.entry.contract.SnacksCustomContract;
import com.garretro.daycare.ui.entry.presenter.SnacksCustomPresenter;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.utils.SnackUtils;
import com.garretro.daycare.utils.TipBottomSheetDialogUtils;
import com.garretro.daycare.view.TipBottomSheetDialog;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class LogSnacksModifyActivity extends BaseEntryActivity<SnacksCustomPresenter> implements SnacksCustomContract {
    private ISelectedContent iSelectedContent;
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
    RelativeLayout mIncludeSheetActionContainer;
    @BindView(R.id.m_root_container)
    FrameLayout mRootContainer;
    @BindView(R.id.m_wheel_view_container)
    FrameLayout mWheelViewContainer;
    TipBottomSheetDialog sheetDialog;

    /**
     * Entities in the same order as the wheel's items; delete uses the wheel's selected position
     * as an index into this list.
     */
    private List<BabyFood> babyFoods;
    private String babyId;

    /**
     * Either "add" or "deleteresource", set just before each presenter request so onAddSuccess
     * knows which local change to apply.
     */
    private String mCurrentHandType;
    /**
     * Set once a local add or delete has run; decides whether 4001 is returned on leaving.
     */
    private boolean hasModified = false;

    /**
     * Listener told with an empty string after each local add or delete; it may be left null, and
     * every call site checks for that.
     */
    public void setISelectedContent(ISelectedContent iSelectedContent) {
        this.iSelectedContent = iSelectedContent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_snacks;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // babyId is required: an intent without that extra fails at once, since every query and
        // request below is scoped to it.
        if (getIntent() != null){
            if (getIntent().hasExtra("babyId")){
                babyId = getIntent().getStringExtra("babyId");
            }else{
                throw new IllegalArgumentException("需传入babyId字段");
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (hasModified) {
            setResult(4001);
        }
        super.onBackPressed();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only the left sheet action is used, as a close button that reports changes the same way
        // back does.
        sheetActionMiddle.setVisibility(View.GONE);
        sheetActionRight.setVisibility(View.GONE);
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasModified){
                    setResult(4001);
                }
                finish();
            }
        });

        // Blocks line breaks and passes 30 as the length limit, keeping a snack name on one short
        // line.
        mEditText.setFilters(new InputFilter[]{new NoEnterInputFilter(), new LengthLimitInputFilter(30)});

        babyFoods = new ArrayList<>();

        initClickEvent();

        getBabyFoodData();
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this,mContext.getResources().getString(R.string.log_snack));
    }

    private void initClickEvent() {
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String foodText = mEditText.getText().toString().trim();
                // Blank or whitespace-only input shows a prompt and sends nothing.
                if (TextUtils.isEmpty(foodText)) {
                    AlerterUtils.showDelayShortDismissAlerter(LogSnacksModifyActivity.this,
                            mContext.getResources().getString(R.string.add_new_snack_item));
                    return;
                }
                // Both add and delete need the network; without it only a notice is shown and no
                // state changes.
                if(!NetUtils.isNetworkAvailable(mContext)){
                    AlerterUtils.showDelayLongDismissAlerter(LogSnacksModifyActivity.this, mContext.getResources().getString(R.string.internet_no));
                    return;
                }

                // The type must be set before the request, since the success callback reads it to
                // choose its branch.
                mCurrentHandType = "add";
                mPresenter.updateUserEventData(foodText, 5, mCurrentHandType,babyId);
            }
        });

        mRemoveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!NetUtils.isNetworkAvailable(mContext)){
                    AlerterUtils.showDelayLongDismissAlerter(LogSnacksModifyActivity.this, mContext.getResources().getString(R.string.internet_no));
                    return;
                }
                // Delete waits for confirmation in the bottom sheet before any request is made.
                showDeleteConfirmDialog();
            }
        });
    }

    /**
     * Fills babyFoods and the wheel from the rows stored for babyId, mapping each stored food
     * through SnackUtils.getTranferName for display. The wheel container is hidden when there are
     * no rows, and the first item is selected.
     */
    private void getBabyFoodData() {
        List<BabyFood> babyFoodEntities = LitePal.where("babyid = ?", babyId).find(BabyFood.class);

        babyFoods = babyFoodEntities;
        if (babyFoods == null || babyFoods.isEmpty()) {
            mWheelViewContainer.setVisibility(View.GONE);
        } else {
            mWheelViewContainer.setVisibility(View.VISIBLE);
        }

        ArrayList dataSource = new ArrayList();
        if (!babyFoodEntities.isEmpty()){
            for (int i = 0; i < babyFoodEntities.size(); i++) {
                BabyFood babyFoodEntity = babyFoodEntities.get(i);
                String food = babyFoodEntity.getFood();
                String tranferedFoodStr = SnackUtils.getTranferName(mContext, food);
                dataSource.add(tranferedFoodStr);
            }
            mWheelViewContainer.setVisibility(View.VISIBLE);
        }else{
            mWheelViewContainer.setVisibility(View.GONE);
        }

        easyPickerView.setData(dataSource);
        easyPickerView.setSelectedItemPosition(0);
    }

    /**
     * Presenter success callback. Under "add" it stores the returned food locally. Under
     * "deleteresource" it deletes matching rows in the background, then drops the entity at the
     * wheel's current position from babyFoods and rebuilds the wheel from the rest. The delete
     * match uses SnackUtils.transferToSnackData on the returned food, the same conversion applied
     * when the request was sent.
     */
    @Override
    public void onAddSuccess(BabyFood model) {
        if (mCurrentHandType.equalsIgnoreCase("add")) {
            if(mWheelViewContainer.getVisibility() == View.GONE) { mWheelViewContainer.setVisibility(View.VISIBLE); }
            saveFoodData(model.getFood());
        } else if (mCurrentHandType.equalsIgnoreCase("deleteresource")) {
            LitePal.deleteAllAsync(BabyFood.class, "food = ? and babyid = ?", SnackUtils.transferToSnackData(model.getFood()), babyId).listen(deleteCount -> {
                hasModified = true;
                // Removing by selected position relies on babyFoods and the wheel still being in
                // the same order; for example, selection 2 removes babyFoods element 2.
                if(babyFoods!=null&&!babyFoods.isEmpty()){
                    babyFoods.remove(easyPickerView.getSelectedItemPosition());
                    ArrayList lookUpsDataSource = new ArrayList();
                    if(!babyFoods.isEmpty()) {
                        for (int i = 0; i < babyFoods.size(); i++) {
                            BabyFood babyFoodEntity = babyFoods.get(i);
                            String food = babyFoodEntity.getFood();
                            String tranferedFoodStr = SnackUtils.getTranferName(mContext, food);
                            lookUpsDataSource.add(tranferedFoodStr);
                        }
                    }
                    // Hide the wheel once the last item is gone.
                    if(lookUpsDataSource.size() == 0){
                        mWheelViewContainer.setVisibility(View.GONE);
                    }
                    easyPickerView.setData(lookUpsDataSource);
                    if (iSelectedContent != null) {
                        iSelectedContent.onSelectedContent("");
                    }
                }
            });

        }
    }

    /**
     * saveOrUpdate with the food and baby condition updates a matching row if one exists,
     * otherwise it inserts, so the same name is stored once per baby.
     */
    private void saveFoodData(String foodText) {
        hasModified = true;
        BabyFood babyFoodEntity = new BabyFood();

        babyFoodEntity.setFood(foodText);
        babyFoodEntity.setBabyId(babyId);
        babyFoodEntity.saveOrUpdate("food = ? and babyid = ?", foodText, babyId);

        mEditText.setText("");

        // Prepending to both babyFoods and the wheel data keeps their indices aligned, and
        // selecting position 0 points at the new entry.
        babyFoods.add(0, babyFoodEntity);

        ArrayList dataSource = (ArrayList) easyPickerView.getData();

        dataSource.add(0, foodText);
        easyPickerView.setData(dataSource);
        easyPickerView.setSelectedItemPosition(0);
        mWheelViewContainer.setVisibility(View.VISIBLE);

        if (iSelectedContent != null) {
            iSelectedContent.onSelectedContent("");
        }
    }

    private void showDeleteConfirmDialog() {
        String title = mContext.getResources().getString(R.string.item_snack_delete_title);
        String leftBtnContent = mContext.getResources().getString(R.string.cancel_upper);
        String rightBtnContent = mContext.getResources().getString(R.string.delete_confirm);

        // The listener passed here runs the deletion request, dismissing the sheet first.
        sheetDialog = TipBottomSheetDialogUtils.getSheetDialog(mContext, title,
                leftBtnContent, rightBtnContent, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sheetDialog.dismiss();
                        mCurrentHandType = "deleteresource";
                        // Nothing to delete when the list is empty; the type is already set, but
                        // no request is sent.
                        if(babyFoods==null || babyFoods.isEmpty())return;
                        String selectedContent = babyFoods.get(easyPickerView.getSelectedItemPosition()).getFood();
                        // The stored name is converted with transferToSnackData before sending,
                        // mirroring the conversion the success callback uses for the local delete.
                        String foodText = SnackUtils.transferToSnackData(selectedContent);
                        mPresenter.updateUserEventData(foodText, 5, mCurrentHandType,babyId);
                    }
                });
        sheetDialog.show();
    }

    @Override
    public void showErrorTip(int type, String error) {
        // Only an error of type 2000 whose message contains "exists" is shown; every other error
        // is ignored here.
        if(type == 2000 && error.contains("exists")){
            AlerterUtils.showDelayLongDismissAlerter(LogSnacksModifyActivity.this, mContext.getResources().getString(R.string.tip_snack_exists));
        }
    }

    @Override
    public void showWaiting() {
        this.showLoadingView();
    }

    @Override
    public void dismissWaiting() {
        this.dismissLoadingView();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after finish so it replaces the default exit animation.
        this.overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }
}
