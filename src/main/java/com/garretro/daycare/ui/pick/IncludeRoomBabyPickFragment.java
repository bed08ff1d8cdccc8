/*
 * Shows one room's babies for picking by hosting a single HealthBabyPickFragment in a ViewPager
 * whose tab strip is hidden. initPresenter reads the room id from the arguments. initView then
 * loads that room from LitePal, builds the page, and forwards the page's change callback to the
 * listener set from outside. getBabyList gathers what each hosted page returns from getBabys, so
 * callers read the result through this fragment.
 */
package com.garretro.daycare.ui.pick;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.entity.BabyEntity;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.garretro.daycare.ui.health.fragment.HealthBabyPickFragment;
import com.garretro.daycare.utility.SimpleViewPagerAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class IncludeRoomBabyPickFragment extends BaseFragment {

    @BindView(R.id.m_title_tab)
    SlidingTabLayout mTitleTab;
    @BindView(R.id.m_view_pager)
    ViewPager mViewPager;

    /**
     * Receives the baby list each time the hosted page reports a change; if it is left null,
     * changes are dropped.
     */
    private OnEntryBabyPickChangeListener onEntryBabyPickChangeListener;

    public void setOnEntryBabyPickChangeListener(OnEntryBabyPickChangeListener onEntryBabyPickChangeListener) {
        this.onEntryBabyPickChangeListener = onEntryBabyPickChangeListener;
    }

    private String roomId;

    @Override
    protected void initPresenter() {
        // With no arguments roomId stays null; arguments without a roomId key stop the fragment
        // with an IllegalArgumentException.
        if (getArguments() != null) {
            if (!getArguments().containsKey("roomId")) {
                throw new IllegalArgumentException("请传入roomId");
            }
            roomId = getArguments().getString("roomId");
        }
    }

    ////////////////////////////////标题内容//////////////////////////////
    private String[] mTitles;

    /**
     * Pages in tab order; initTabAndRequestData fills it once and getBabyList reads it.
     */
    private List<HealthBabyPickFragment> mFragments = new ArrayList<>();

    ///////////////////////对外方法/////////////////////////////////
    public List<BabyEntity> getBabyList() {
        // Concatenates each page's babies in page order; before initView has added a page the
        // result is an empty list.
        List<BabyEntity> list = new ArrayList<>();
        for (int i = 0; i < mFragments.size(); i++) {
            list.addAll(mFragments.get(i).getBabys());
        }
        return list;
    }


    @Override
    protected void initView() {
        initTabAndRequestData();
    }


    private void initTabAndRequestData() {
        // Needs roomId from initPresenter; the first stored room with that id supplies the tab
        // title and the id passed to the child.
        RoomEntity persistRoom = LitePal.where("roomId = ?", roomId).findFirst(RoomEntity.class);

        mTitles = new String[]{persistRoom.getRoomname()};

        HealthBabyPickFragment healthBabyPickFragment = new HealthBabyPickFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", persistRoom.getRoomid());
        // The child starts checked only when the stored id matches the requested one, ignoring
        // case.
        if (roomId.equalsIgnoreCase(persistRoom.getRoomid())) {
            bundle.putBoolean("defaultChecked", true);
        }
        healthBabyPickFragment.setArguments(bundle);
        healthBabyPickFragment.setOnEntryBabyPickChangeListener(new OnEntryBabyPickChangeListener() {
            @Override
            public void onEntryBabyPickChangeListener(List<BabyEntity> babyList) {
                if (onEntryBabyPickChangeListener != null) {
                    // Forwards the child's own getBabys() rather than the callback argument.
                    onEntryBabyPickChangeListener.onEntryBabyPickChangeListener(healthBabyPickFragment.getBabys());
                }
            }
        });
        mFragments.add(healthBabyPickFragment);

        SimpleViewPagerAdapter mAdapter = new SimpleViewPagerAdapter<>(getChildFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(mAdapter);
        mTitleTab.setViewPager(mViewPager);
        // A limit equal to the page count keeps every page alive, so getBabyList can read each
        // one.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setCurrentItem(0);
        // With a single room there is one tab, so the strip is hidden.
        mTitleTab.setVisibility(View.GONE);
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
        return R.layout.include_room_baby_pick;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }


}
