/*
 * Embeds a wheel of sleep-state strings from the sleep_type array and reports each selection, as
 * text, to an ISelectedContent listener. initView attaches the wheel listener, loads the array,
 * then applies the initial value. With no initial value it reports the first entry straight away;
 * otherwise it moves the wheel to the first entry equal to it, ignoring case. Set the listener and
 * the initial value before initView runs, since both are read there.
 */
package com.garretro.daycare.ui.pick;

import android.text.TextUtils;
import android.view.View;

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

public class PickSleepStateFragment extends BaseFragment {

    @BindView(R.id.wheel_view)
    WheelView<String> wheelView;
    private ISelectedContent iSelectedContent;
    private List<String> mStringList;
    private String mInitContent;

    public void setSelectedContent(ISelectedContent iSelectedContent) {
        this.iSelectedContent = iSelectedContent;
    }

    /**
     * Read once in initView; later calls do not move the wheel.
     */
    public void setInitContent(String mInitContent) {
        this.mInitContent = mInitContent;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        mStringList = new ArrayList<>();
        wheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(WheelView<String> view, String data, int position) {
                if (iSelectedContent != null) {
                    // Looks the text up in mStringList by position; this is the same list handed
                    // to setData, so it matches data.
                    iSelectedContent.onSelectedContent(mStringList.get(position));
                }
            }
        });
        initData();
        // A null initial value and an empty one are treated alike here.
        if (TextUtils.isEmpty(mInitContent)) {
            if (iSelectedContent != null) {
                iSelectedContent.onSelectedContent(mStringList.get(0));
            }
        } else {
            for (int i = 0; i < mStringList.size(); i++) {
                // For example, an initial value "deep" matches a list entry "Deep" at index 2, so
                // the wheel moves to 2. With no match, the wheel stays where setData placed it and
                // nothing is reported here.
                if (mStringList.get(i).equalsIgnoreCase(mInitContent)) {
                    wheelView.setSelectedItemPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void lazyLoad() {

    }

    private void initData() {
        String[] sleepStates = mContext.getResources().getStringArray(R.array.sleep_type);
        mStringList.addAll(Arrays.asList(sleepStates));
        if (mStringList == null || mStringList.isEmpty()) {
            wheelView.setVisibility(View.INVISIBLE);
        } else {
            wheelView.setData(mStringList);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_action_teacher_pick;
    }

    /**
     * Supplies no refresh layout, recycler view or adapter to the base class, and load-more is
     * off.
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
