/*
 * Shows the teachers in a pull-to-refresh list, with a tappable header row for adding one, and
 * keeps the list in step with the presenter. initPresenter wires the presenter to this view.
 * initView then builds the list and asks the presenter for teachers, and results come back through
 * onTeachersListData, onDeleteTeacherSuccess and showErrorTip. The add and edit screens are both
 * opened with request code 10. Any of three result codes from them reloads the list and is
 * remembered in RESULT_CODE, so leaving by back or by the toolbar passes it on to the caller.
 */
package com.garretro.daycare.ui.teachers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseBackTitleToolbar;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.widget.SupportTextView;
import com.cybetor.common.widget.WaveView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.ui.teachers.adapter.TeachersListAdapter;
import com.garretro.daycare.ui.teachers.contract.TeachersListContract;
import com.garretro.daycare.ui.teachers.presenter.TeachersListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.List;

public class TeachersListActivity extends BaseActivity<TeachersListPresenter>
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, TeachersListContract {


    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.m_swipe_refresh_layout)
    SmartRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.m_wave_view)
    WaveView mWaveView;

    private TeachersListAdapter adapter;
    private List<TeacherEntity> mDataList;

    /**
     * Lets the wave animation start once per pull: it is set when the header first moves and
     * cleared when the header returns to offset 0.
     */
    private boolean isPlayed = false;
    /**
     * True while a pull-to-refresh load is running; it is cleared when data or an error comes
     * back.
     */
    private boolean isRefreshMode = false;

    /**
     * -1 means no child screen has reported a change; otherwise it holds the last result code
     * taken in onActivityResult.
     */
    private int RESULT_CODE = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teachers_list;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Pulling down reloads the whole list through the presenter; dismissWaiting or
        // showErrorTip stops the refresh indicator.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefreshMode = true;
                mPresenter.getTeachersList();
            }
        });
        mSwipeRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // An offset above zero starts the wave once per pull; an offset of exactly zero
                // means the header has closed, so the wave stops and the next pull may start it
                // again.
                if (offset > 0 && !isPlayed) {
                    isPlayed = true;
                    if (mWaveView != null) {
                        mWaveView.start();
                    }
                } else if (offset == 0) {
                    isPlayed = false;
                    if (mWaveView != null) {
                        mWaveView.stop();
                    }
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }

        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        // mDataList is not filled here; rows arrive later through setNewData in
        // onTeachersListData.
        adapter = new TeachersListAdapter(mContext, mDataList);
        View headerView = View.inflate(mContext, R.layout.view_add_header, null);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.default_margin);
        // The negative top margin pulls the add header up by one default margin, while the left,
        // right and bottom margins stay.
        llParams.setMargins(margin, -margin, margin, margin);
        headerView.setLayoutParams(llParams);
        SupportTextView headerAdd = headerView.findViewById(R.id.m_header_add);
        headerAdd.setText(mContext.getResources().getString(R.string.teacher_create));
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeachersListActivity.this, TeacherCreateActivity.class);
                // Request code 10 is shared with the edit screen, so onActivityResult handles both
                // screens the same way.
                ActivityUtils.startActivityForResult(TeachersListActivity.this, intent, 10);
                TeachersListActivity.this.startAnim();
            }
        });
        // The header takes adapter position 0, which is why onDeleteTeacherSuccess adds one before
        // notifying.
        adapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.disableLoadMoreIfNotFullPage();

        mPresenter.getTeachersList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each of the three accepted result codes reloads the list and is kept for the caller; any
        // other result, or another request code, changes nothing.
        if (requestCode == 10 && resultCode == 1006) {
            RESULT_CODE = 1006;
            mPresenter.getTeachersList();
        } else if (requestCode == 10 && resultCode == 1007) {
            RESULT_CODE = 1007;
            mPresenter.getTeachersList();
        } else if (requestCode == 10 && resultCode == 1005) {
            RESULT_CODE = 1005;
            mPresenter.getTeachersList();
        }
    }

    @Override
    public void onBackPressed() {
        // The remembered result is passed on only when a child screen reported one; otherwise the
        // default back behaviour runs.
        if (RESULT_CODE != -1) {
            setResult(RESULT_CODE);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseBackTitleToolbar(this, mContext.getResources().getString(R.string.teachers)) {

            @Override
            public void onLeftImageClicked() {
                // Mirrors onBackPressed: the remembered result is set only when one exists, then
                // the screen finishes.
                if (RESULT_CODE != -1) {
                    TeachersListActivity.this.setResult(RESULT_CODE);
                }
                TeachersListActivity.this.finish();
                super.onLeftImageClicked();
            }
        };
    }

    /**
     * Left empty; row taps arrive as child clicks on m_root instead, because the adapter registers
     * that id.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.delete) {
            // Delete is refused offline with an alert, so the presenter is called only when a
            // network is available.
            if (!NetUtils.isNetworkAvailable(mContext)) {
                AlerterUtils.showDelayLongDismissAlerter(this, mContext.getResources().getString(R.string.internet_no));
                return;
            }
            // position is used directly as an index into the data list, with no offset for the
            // header.
            TeacherEntity teacherEntity = this.adapter.getData().get(position);
            // Both the id and the name go to the presenter, and the name comes back in
            // onDeleteTeacherSuccess to locate the row.
            mPresenter.deleteTeacher(teacherEntity.getTeacherId(), teacherEntity.getTeacher());
        } else if (view.getId() == R.id.m_root) {
            Intent intent = new Intent(mContext, TeacherModifyActivity.class);
            intent.putExtra("teacherId", this.adapter.getData().get(position).getTeacherId());
            startActivityForResult(intent, 10);
            startAnim();
        }
    }

    @Override
    public void onTeachersListData(List<TeacherEntity> list) {
        // A null list leaves the current rows in place, but the refresh flag is still cleared.
        if (list != null) {
            adapter.setNewData(list);
            mRecyclerView.scheduleLayoutAnimation();
            adapter.loadMoreComplete();
        }
        this.isRefreshMode = false;
    }

    @Override
    public void onDeleteTeacherSuccess(String teacher) {
        // The row is found by name rather than by id, so when several names match ignoring case,
        // the first one is removed.
        int position = getPositionByName(teacher);
        if (position != -1) {
            adapter.getData().remove(position);
        }
        // shift past the header view
        position += 1;
        // Example: deleting data index 2 notifies adapter position 3, because the header sits at
        // 0; when the last teacher is removed, the whole set is refreshed instead.
        if (adapter.getData().size() != 0) {
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, position + 1);
        } else {
            adapter.notifyDataSetChanged();
        }
        ToastUtils.showLong(mContext.getResources().getString(R.string.success));
        // Sets the result directly without touching RESULT_CODE; if RESULT_CODE is set later,
        // onBackPressed replaces this result with it.
        setResult(1005);
    }

    /**
     * Returns the first index whose teacher name matches ignoring case, or -1 when none matches or
     * the list is empty.
     */
    private int getPositionByName(String nameTeacher) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (nameTeacher.equalsIgnoreCase(adapter.getData().get(i).getTeacher())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void showErrorTip(int stringId, String msg) {
        // An error ends any pull-to-refresh, so the header does not stay open.
        this.isRefreshMode = false;
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void showWaiting() {
        if (mSwipeRefreshLayout != null) {
            // The busy state reuses the layout's load-more animation; dismissWaiting finishes both
            // refresh and load-more, so either indicator closes.
            mSwipeRefreshLayout.autoLoadMoreAnimationOnly();
        }
    }

    @Override
    public void dismissWaiting() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.finishRefresh();
            mSwipeRefreshLayout.finishLoadMore();
        }
    }
}
