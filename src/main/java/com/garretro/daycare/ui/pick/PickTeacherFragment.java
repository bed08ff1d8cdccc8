/*
 * Embeds a wheel of teacher names read from every stored TeacherEntity row. Each time the wheel
 * settles on an item, it reports the current name to an ISelectedContent listener. initView only
 * creates the lists and starts an asynchronous LitePal query. The query's callback fills the
 * names, loads the wheel, attaches the listener and then applies the initial name. After loading,
 * the listener is told a starting value at once: the matching name, or otherwise the first one.
 */
package com.garretro.daycare.ui.pick;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class PickTeacherFragment extends BaseFragment {

    @BindView(R.id.wheel_view)
    WheelView<String> wheelView;
    private ActivityItemData mItemData;
    private ISelectedContent iSelectedContent;
    private List<String> mTeacherStringList;
    private List<TeacherEntity> mTeacherEntityList;
    /**
     * Read only in the load callback, so it must be set before the query finishes.
     */
    private String mInitTeacherName;

    public void setItemData(ActivityItemData mItemData) {
        this.mItemData = mItemData;
    }

    public void setSelectedContent(ISelectedContent iSelectedContent) {
        this.iSelectedContent = iSelectedContent;
    }

    public void setInitTeacherName(String mInitTeacherName) {
        this.mInitTeacherName = mInitTeacherName;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        // Both lists exist before the query starts, so the callback can append to the name list.
        mTeacherEntityList = new ArrayList<>();
        mTeacherStringList = new ArrayList<>();
        initData();
    }

    @Override
    protected void lazyLoad() {

    }

    private void initData() {
        LitePal.findAllAsync(TeacherEntity.class).listen(new FindMultiCallback<TeacherEntity>() {
            @Override
            public void onFinish(List<TeacherEntity> list) {
                mTeacherEntityList = list;
                for (int i = 0; i < mTeacherEntityList.size(); i++) {
                    // Names are appended in query row order, so index i matches row i.
                    mTeacherStringList.add(mTeacherEntityList.get(i).getTeacher());
                }
                initWheelViewData();
            }
        });
    }

    private void initWheelViewData() {
        if (mTeacherStringList == null || mTeacherStringList.isEmpty()) {
            // When there are no teachers, the wheel keeps its space but is hidden, and nothing is
            // reported.
            wheelView.setVisibility(View.INVISIBLE);
        } else {
            wheelView.setData(mTeacherStringList);
            // The listener passes the wheel's own data string straight through.
            wheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
                @Override
                public void onItemSelected(WheelView<String> view, String data, int position) {
                    if (iSelectedContent != null) {
                        iSelectedContent.onSelectedContent(data);
                    }
                }
            });
            // For a null or empty initial name, select index 0 and report the first name.
            if (TextUtils.isEmpty(mInitTeacherName)) {
                wheelView.setSelectedItemPosition(0);
                if(mTeacherStringList.size() >=1 && iSelectedContent !=null){
                    iSelectedContent.onSelectedContent(mTeacherStringList.get(0));
                }
            } else {
                // -1 marks no match. The loop stops at the first case-insensitive match, so "ann"
                // matches "Ann" at index 3 ahead of any later duplicate.
                int selectedPosition = -1;
                for (int i = 0; i < mTeacherStringList.size(); i++) {
                    if (mInitTeacherName.equalsIgnoreCase(mTeacherStringList.get(i))) {
                        selectedPosition = i;
                        break;
                    }
                }
                if (selectedPosition != -1) {
                    wheelView.setSelectedItemPosition(selectedPosition);
                    if (iSelectedContent != null) {
                        iSelectedContent.onSelectedContent(mTeacherStringList.get(selectedPosition));
                    }
                } else {
                    // For an unknown initial name, the wheel is not moved, but the first name is
                    // still reported.
                    if(mTeacherStringList.size() >=1 && iSelectedContent !=null){
                        iSelectedContent.onSelectedContent(mTeacherStringList.get(0));
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_action_teacher_pick;
    }

    /**
     * Supplies no refresh layout, recycler view or adapter, and disables load-more.
     */
    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

}
