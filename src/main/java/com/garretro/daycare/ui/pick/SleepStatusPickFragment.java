/*
 * Offers the sleep statuses from a string resource on a single wheel and reports the chosen text
 * to an ISelectedContent. initView reads the initial text and the listener, so both must be set
 * before the view is built. At start-up one status is reported right away; after that, only a tap
 * on the add view reports the wheel's current item.
 */
package com.garretro.daycare.ui.pick;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SleepStatusPickFragment extends BaseFragment {
    @BindView(R.id.m_add)
    ImageView mAddView;
    @BindView(R.id.wheel_view)
    WheelView<String> wheelView;
    private List<String> mDataList;
    /**
     * Matched case-insensitively against the statuses. Empty or null selects and reports the first
     * one.
     */
    private String mInitData;
    private ISelectedContent iSelectedContent;

    public void setSelectedContent(ISelectedContent selectedContent) {
        iSelectedContent = selectedContent;
    }

    public void setInitData(String initData) {
        this.mInitData = initData;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_action_teacher_pick;
    }

    @Override
    protected void initView() {
        // Created fresh on each initView, so addAll in initData never stacks a second copy of the
        // statuses.
        mDataList = new ArrayList<>();
        mAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the label at the wheel's current position, so the value follows the wheel
                // rather than the start-up report.
                if (SleepStatusPickFragment.this.iSelectedContent != null) {
                    iSelectedContent.onSelectedContent(mDataList.get(wheelView.getSelectedItemPosition()));
                }
            }
        });
        initData();
    }

    private void initData() {
        String[] familyStatus = mContext.getResources().getStringArray(R.array.sleepStatus);
        mDataList.addAll(Arrays.asList(familyStatus));
        initWheelViewData();
    }

    /**
     * Picks the start position. If the list holds "Deep", init data "deep" selects it and reports
     * it. An init text with no match leaves the wheel where setData put it but still reports the
     * first status. An empty resource array hides the wheel and reports nothing.
     */
    private void initWheelViewData() {
        if (mDataList != null && !mDataList.isEmpty()) {
            wheelView.setData(mDataList);
            if (!TextUtils.isEmpty(mInitData)) {
                int i = 0;
                int index = -1;
                // Stops at the first match, so duplicate statuses resolve to the earliest index.
                for (i = 0; i < mDataList.size(); i++) {
                    if (mInitData.equalsIgnoreCase(mDataList.get(i))) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    wheelView.setSelectedItemPosition(index);
                    if (iSelectedContent != null) {
                        iSelectedContent.onSelectedContent(mDataList.get(index));
                    }
                } else {
                    if (mDataList.size() >= 1) {
                        if (iSelectedContent != null) {
                            iSelectedContent.onSelectedContent(mDataList.get(0));
                        }
                    }
                }
            } else {
                wheelView.setSelectedItemPosition(0);
                if (mDataList.size() >= 1) {
                    if (iSelectedContent != null) {
                        iSelectedContent.onSelectedContent(mDataList.get(0));
                    }
                }
            }
        } else {
            wheelView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }


}
