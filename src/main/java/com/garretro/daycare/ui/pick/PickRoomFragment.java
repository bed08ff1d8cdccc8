/*
 * Single-wheel picker that lists every stored RoomEntity by name and reports the chosen room's id
 * through ISelectedContent. initView starts an asynchronous LitePal query. When the query
 * finishes, the names are copied into a parallel string list, and initWheelViewData fills the
 * wheel, attaches the listener and preselects the row whose name matches the one given through
 * setInitRoomName.
 */
package com.garretro.daycare.ui.pick;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class PickRoomFragment extends BaseFragment {

    @BindView(R.id.wheel_view)
    WheelView<String> wheelView;
    /**
     * Rooms from the database and their names in the same order, so a wheel position indexes both
     * lists.
     */
    List<RoomEntity> mRoomEntityList;
    List<String> mRoomStringList;
    private ISelectedContent iSelectedContent;
    private String mInitRoomName;

    public void setSelectedContent(ISelectedContent iSelectedContent) {
        this.iSelectedContent = iSelectedContent;
    }

    public void setInitRoomName(String mInitRoomName) {
        this.mInitRoomName = mInitRoomName;
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_action_teacher_pick;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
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
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        mRoomEntityList = new ArrayList<>();
        mRoomStringList = new ArrayList<>();
        initData();
    }

    private void initData() {

        // The wheel stays unfilled until onFinish runs. The query result replaces mRoomEntityList,
        // and its names are appended to mRoomStringList in order.
        LitePal.findAllAsync(RoomEntity.class).listen(new FindMultiCallback<RoomEntity>() {
            @Override
            public void onFinish(List<RoomEntity> t) {
                mRoomEntityList = t;

                for (int i = 0; i < mRoomEntityList.size(); i++) {
                    mRoomStringList.add(mRoomEntityList.get(i).getRoomname());
                }

                initWheelViewData();
            }
        });

    }

    private void initWheelViewData() {
        // With no rooms, the wheel is made INVISIBLE, so it keeps its layout space, and no
        // listener is attached.
        if (mRoomStringList != null && !mRoomStringList.isEmpty()) {
            wheelView.setData(mRoomStringList);
            wheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<String>() {
                @Override
                public void onItemSelected(WheelView<String> wv, String data, int position) {
                    if (iSelectedContent != null) {
                        // The position is mapped back to the entity list, so the room id is
                        // reported rather than the displayed name.
                        iSelectedContent.onSelectedContent(mRoomEntityList.get(position).getRoomid());
                    }
                }
            });

            //优先显示位置
            if (TextUtils.isEmpty(mInitRoomName)) {
                //默认选择第一个
                wheelView.setSelectedItemPosition(0);
            } else {
                //遍历，找到默认选择对象则选中
                for (int i = 0; i < mRoomStringList.size(); i++) {
                    // Matching ignores case. If no name matches, no selection call is made.
                    if (mInitRoomName.equalsIgnoreCase(mRoomStringList.get(i))) {
                        wheelView.setSelectedItemPosition(i);
                        break;
                    }
                }
            }
        } else {
            wheelView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void lazyLoad() {

    }
}
