/*
 * Shows one room's mass messages as a paged list and lets the user refresh, page, resend, delete
 * or compose. Pull-to-refresh and the adapter's load-more both call the presenter's
 * getMassMessageData with roomId and mCurrentPage, and isRefreshMode tells onGetGroupMessage
 * whether to replace or append the page that comes back. Row actions open a popup; resend and
 * delete send the row's addTime to the presenter, and a delete reported as successful removes the
 * row found by that addTime. The floating button opens MassMessageActivity for a result, and a
 * matching result reloads the list. roomId must be supplied as an intent extra.
 */
package com.garretro.daycare.ui.rooms;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseBackTitleToolbar;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.DisplayUtil;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.widget.WaveView;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.MassMessageResult;
import com.garretro.daycare.ui.rooms.adapter.MassMessageAdapter;
import com.garretro.daycare.ui.rooms.contract.MassMessageContract;
import com.garretro.daycare.ui.rooms.presenter.MassMessagePresenter;
import com.garretro.daycare.view.TipBottomSheetDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

public class MassMessageListActivity extends BaseActivity<MassMessagePresenter> implements MassMessageContract {

    @BindView(R.id.m_fab)
    FloatingActionButton mFab;
    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.m_swipe_refresh_layout)
    SmartRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.m_wave_view)
    WaveView mWaveView;

    /**
     * Read once from the intent and sent with every presenter request, and passed on to the
     * compose screen.
     */
    private String roomId;
    private MassMessageAdapter mMassMessageAdapter;
    /**
     * Makes the wave start only once per pull; it is rearmed when the header returns to offset 0.
     */
    private boolean isPlayed = false;
    /**
     * Rebuilt on every delete request and kept in a field so its own click listeners can dismiss
     * it.
     */
    private TipBottomSheetDialog deleteDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mass_message_list;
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
    protected void initConfig() {
        super.initConfig();
        // Only the presence of the key is checked, so an intent without it throws
        // IllegalArgumentException and the screen cannot open without a room.
        if (getIntent().hasExtra("roomId")) {
            roomId = getIntent().getStringExtra("roomId");
        } else {
            throw new IllegalArgumentException("传入roomId");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mMassMessageAdapter = new MassMessageAdapter(mContext, new ArrayList<>());
        mMassMessageAdapter.setEnableLoadMore(true);
        mMassMessageAdapter.setEmptyView(getEmptyView());
        // Load-more advances mCurrentPage before the request, so the presenter receives the next
        // page number, and clears isRefreshMode so the result is appended.
        mMassMessageAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 上拉加载
                isRefreshMode = false;
                mCurrentPage++;
                mPresenter.getMassMessageData(roomId, mCurrentPage);//LoadMore

            }
        }, mRecyclerView);

        // Only the row's more button reacts; other child clicks fall through to the default case.
        mMassMessageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_mass_message_more:
                        showPop(view, position);
                        break;
                    default:
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(mMassMessageAdapter);

        // Caps the wave radius at 60 dp converted to pixels.
        mWaveView.setMaxRadius(DisplayUtil.dip2px(60));
        mWaveView.setMaxRadiusRate(1f);
        // Refresh goes back to page 1 and sets isRefreshMode so the result replaces the list
        // instead of being appended.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                //下拉刷新
                isRefreshMode = true;
                mCurrentPage = 1;
                mPresenter.getMassMessageData(roomId, mCurrentPage);//refresh

            }
        });
        mSwipeRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                if (offset > 0 && !isPlayed) {
                    isPlayed = true;
                    if (mWaveView != null) {
                        mWaveView.start();
                    }
                } else if (offset == 0) {
                    isPlayed = false;
                    if (mWaveView != null)
                        mWaveView.stop();
                }
            }
        });
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MassMessageActivity.class);
                intent.putExtra("roomId", roomId);
                // Request code 10 is what onActivityResult checks before reloading the list after
                // composing.
                startActivityForResult(intent, 10);

                startAnim();
            }
        });

        // Goes through the same onRefresh listener, so page 1 loads when the screen opens.
        mSwipeRefreshLayout.autoRefresh();
    }

    /**
     * Builds a fresh popup below the tapped more button each time; both listeners capture
     * position, so they act on the row index as it was when the popup opened.
     */
    private void showPop(View view, int position) {

        // 一个自定义的布局，作为显示的内容
        View contentView = View.inflate(mContext, R.layout.popup_window_mass_message_more, null);
        PopupWindow popupWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // 设置好参数之后再show
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        contentView.findViewById(R.id.m_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                showDeleteDialog(position);
            }
        });

        contentView.findViewById(R.id.m_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The row is identified to the presenter by its addTime, not by its list position.
                MassMessageResult.MassMessageChildResult childResult = mMassMessageAdapter.getData().get(position);
                long addTime = childResult.getAddtime();
                mPresenter.resendMassMessageData(roomId, addTime);
            }
        });
    }

    /**
     * Asks for confirmation in a bottom sheet; confirming checks connectivity first and only shows
     * an alert when offline, otherwise it sends the row's addTime for deletion.
     */
    private void showDeleteDialog(int position) {
        String rightText = mContext.getResources().getString(R.string.tip_remove_mass_message);
        String left = mContext
                .getResources()
                .getString(R.string.cancel_upper_first);
        String right = mContext
                .getResources()
                .getString(R.string.delete_confirm);
        deleteDialog = new TipBottomSheetDialog(mContext);
        deleteDialog.setTipTitle(rightText);
        deleteDialog.setLeftText(left);
        deleteDialog.setRightText(right);
        deleteDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    AlerterUtils.showDelayLongDismissAlerter(MassMessageListActivity.this, mContext.getResources().getString(R.string.internet_no));
                } else {
                    MassMessageResult.MassMessageChildResult childResult = mMassMessageAdapter.getData().get(position);
                    long addTime = childResult.getAddtime();
                    mPresenter.deleteMassMessageData(roomId, addTime);
                }
            }
        });
        deleteDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2018 from request 10 reloads; any other result, such as a cancel,
        // leaves the list as it is.
        if (requestCode == 10 && resultCode == 2018) {
            mSwipeRefreshLayout.autoRefresh();
        }
    }

    @Override
    protected IToolbar getIToolbar() {
        String musicTitle = mContext.getResources().getString(R.string.title_mass_message);
        return new BaseBackTitleToolbar(this, musicTitle);
    }

    @Override
    public void onSendMassMessageSuccess() {

    }

    @Override
    public void onReSendMassMessageSuccess() {// 往未回应的家长重发群发信息
        ToastUtils.showLong(R.string.tip_re_sent_to_unresponsive_parents);
    }

    @Override
    public void onDeleteMassMessageSuccess(long addTime) {// 移除列表一项
        // Looks the row up by addTime instead of trusting a position, since the list may have
        // changed while the request was running; with no match the lookup gives -1 and nothing is
        // removed.
        int position = getPositionByAddTime(addTime);
        if (position != -1) {
            //移除对应位置并触发动画
            mMassMessageAdapter.remove(position);
        }
    }

    /**
     * Linear scan returning the first index whose addtime equals the argument, or -1; with
     * addtimes [500, 420, 300], 420 gives 1 and 100 gives -1.
     */
    private int getPositionByAddTime(long addTime) {
        for (int i = 0; i < mMassMessageAdapter.getData().size(); i++) {
            MassMessageResult.MassMessageChildResult result = mMassMessageAdapter.getData().get(i);
            if (result.getAddtime() == addTime) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void showErrorTip(int tipId, String s) {

    }

    @Override
    public void onGetGroupMessage(List<MassMessageResult.MassMessageChildResult> list) {

        // A refresh result replaces the data and clears the flag; a load-more result is appended
        // after the rows already shown.
        if (isRefreshMode) {
            mMassMessageAdapter.setNewData(list);
            isRefreshMode = false;
        } else {
            mMassMessageAdapter.addData(list);
        }
        // A page shorter than 15 rows ends paging: 9 rows calls loadMoreEnd(true) and no further
        // page is requested, while exactly 15 calls loadMoreComplete so the next scroll asks for
        // mCurrentPage + 1.
        if (list.size() < 15) {
            mMassMessageAdapter.loadMoreEnd(true);
        } else {
            mMassMessageAdapter.loadMoreComplete();
        }

    }


    /**
     * Inflates the shared empty/error layout and swaps its tip for the prompt to create a mass
     * message; the adapter shows it while its data is empty.
     */
    private View getEmptyView() {

        View includeEmpty = View.inflate(this, R.layout.view_empty_error, null);
        TextView errorTip = includeEmpty.findViewById(R.id.view_empty_error_tip);
        String error = mContext.getResources().getString(R.string.tip_empty_create_mass_message);
        errorTip.setText(error);
        return includeEmpty;
    }

    @Override
    public void showWaiting() {
        if (null != mSwipeRefreshLayout) {
            // Plays only the load-more animation of the refresh layout as the waiting indicator,
            // without starting a real load.
            mSwipeRefreshLayout.autoLoadMoreAnimationOnly();
        }
    }


    @Override
    public void dismissWaiting() {
        if (null != mSwipeRefreshLayout) {
            // The refresh and load-more indicators are finished here; the adapter's load-more
            // state is settled in onGetGroupMessage.
            mSwipeRefreshLayout.finishRefresh();
            mSwipeRefreshLayout.finishLoadMore();
        }
    }

}
