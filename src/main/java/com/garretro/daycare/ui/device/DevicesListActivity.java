/*
 * Shows the account's devices in a pull-to-refresh list under an "Add Device" header row, and
 * keeps that list in step with presenter callbacks and Bluetooth beacon events. The adapter data
 * holds beacon-found unbound devices first and server-listed bound devices after them.
 * mBleDeviceList and mBondDeviceList mirror those two groups, so rows can be classified by MAC.
 * Row taps for picking a baby, starting a firmware update or deleting go to the presenter, whose
 * callbacks find the row by MAC and patch it. While the presenter reports an upgrade, refresh,
 * baby picking and deleting are refused and leaving needs confirmation.
 */
package com.garretro.daycare.ui.device;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.event.OnRefreshDeviceListEvent;
import com.cybetor.common.utility.BaseBackTitleSupportToolbar;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.JsonUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.widget.SupportTextView;
import com.cybetor.common.widget.WaveView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.blesync.ui.activity.bind.DeviceChooseMiaActivity;
import com.garretro.daycare.R;
import com.garretro.daycare.event.BeaconEvent;
import com.garretro.daycare.ui.device.adapter.DevicesListAdapter;
import com.garretro.daycare.ui.device.contract.DevicesListContract;
import com.garretro.daycare.ui.device.presenter.DevicesListPresenter;
import com.garretro.daycare.ui.pick.BabyPickFragment;
import com.garretro.daycare.ui.pick.listener.IBabyPick;
import com.garretro.daycare.view.TipBottomSheetDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daimajia.swipe.SwipeLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * Acts as the view side of DevicesListContract. It also receives adapter child clicks and, once
 * initConfig has registered it, EventBus events, until onDestroy unregisters it.
 */
public class DevicesListActivity extends BaseActivity<DevicesListPresenter> implements DevicesListContract, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.m_swipe_refresh_layout)
    SmartRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.m_wave_view)
    WaveView mWaveView;
    private DevicesListAdapter devicesListAdapter;
    private List<DeviceEntity> mDataList;
    /**
     * Created on the first baby-area tap and reused afterwards, keeping the same IBabyPick
     * listener.
     */
    private BabyPickFragment babyPickFragment;
    /**
     * Baby chosen in the last pick; onBabyBond copies its id, name and image into an already-bound
     * row.
     */
    private BabyEntity tempBabyEntity;
    /**
     * Row entity from the most recent child click of any kind, even one that was then refused;
     * later pick, upgrade and delete steps all act on it.
     */
    private DeviceEntity tempDeviceEntity;
    /**
     * Both dialogs are rebuilt on every show; the fields only let the click listeners dismiss
     * them.
     */
    private TipBottomSheetDialog deleteDialog;
    private TipBottomSheetDialog finishDialog;
    // 监听拖动
    private boolean isPlayed = false;
    private boolean isRefreshMode = false;
    /**
     * True while onBabyBond rearranges rows, so onDeviceDiscovery drops beacons instead of editing
     * the data mid-move.
     */
    private boolean isDeviceMoving = false;
    /**
     * Result to hand back on exit: -1 means nothing to report, 1011 follows a finished upgrade and
     * 1012 a removal.
     */
    private int RESULT_CODE = -1;
    /**
     * Unbound devices learned from beacons, one entity per MAC, in the same order as the top rows
     * of the adapter data.
     */
    private List<DeviceEntity> mBleDeviceList;
    /**
     * Copy of the last server list, used to tell bound MACs from unbound ones in beacon handling.
     */
    private List<DeviceEntity> mBondDeviceList;

    @Override
    public void initPresenter() {
        // Gives the presenter this activity as the target of its callbacks.
        mPresenter.setVM(this);
    }

    @Override
    protected void onDestroy() {
        // Stops any running upgrade and unregisters from EventBus, balancing the register call in
        // initConfig.
        super.onDestroy();
        mPresenter.cancelUpgrade();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean enableSwipeBack() {
        // Turns off swipe-to-close, so the exits left in this class are the toolbar arrow and
        // back, both of which check for a running upgrade.
        return false;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // Registers before any view is built, so beacon and refresh events are delivered from the
        // start.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_devices_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The side lists must exist before the first load at the end of this method, because
        // onDevicesListData and beacon events use them.
        mBleDeviceList = new ArrayList<>();
        mBondDeviceList = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull during an upgrade is refused, and finishRefresh is called so the header
                // does not keep spinning.
                if (mPresenter.isUpgrading()) {
                    ToastUtils.showLong(R.string.tip_firmware_update_do_not_action);
                    mSwipeRefreshLayout.finishRefresh();
                    return;
                }
                DevicesListActivity.this.isRefreshMode = true;
                // The reply comes back through onDevicesListData on success or showErrorTip on
                // failure; both end refresh mode.
                mPresenter.getDeviceListFromNet();
            }
        });
        // Only onHeaderMoving does work here; it drives the wave animation while the header is
        // pulled.
        mSwipeRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // isPlayed starts the wave once per pull. For offsets 10, 30 and 55 only the 10
                // event starts it, and a return to offset 0 stops it and re-arms the start.
                if (offset > 0 && !isPlayed) {
                    isPlayed = true;
                    if (null != mWaveView) {
                        mWaveView.start();
                    }
                } else if (offset == 0) {
                    isPlayed = false;
                    if (null != mWaveView) {
                        mWaveView.stop();
                    }
                }
            }
        });
        // Change animations are off because beacons and upgrade progress call notifyItemChanged
        // often. The cast holds for RecyclerView's default animator.
        SimpleItemAnimator sim = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        sim.setSupportsChangeAnimations(false);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        devicesListAdapter = new DevicesListAdapter(mContext, mDataList);
        View headerView = View.inflate(mContext, R.layout.view_add_header, null);
        // The header sits at adapter position 0; all row lookups below add 1 for it.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SupportTextView tvHeader = headerView.findViewById(R.id.m_header_add);
        tvHeader.setText("Add Device");
        // Adds a device through the pairing wizard (its first screen also links to the store).
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 is the one onActivityResult checks for the pairing result.
                ActivityUtils.startActivityForResult(DevicesListActivity.this, new Intent(mContext, DeviceChooseMiaActivity.class), 10);
                DevicesListActivity.this.startAnim();
            }
        });
        devicesListAdapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(devicesListAdapter);
        // The two-argument getViewByPosition calls in the upgrade callbacks need the adapter bound
        // to this RecyclerView.
        devicesListAdapter.bindToRecyclerView(mRecyclerView);
        // 设置动画
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(mContext, R.anim.layout_animation_fall_up);
        // onDevicesListData replays this animation with scheduleLayoutAnimation each time a list
        // arrives.
        mRecyclerView.setLayoutAnimation(animation);
        // Lister
        devicesListAdapter.setOnItemChildClickListener(this);
        devicesListAdapter.setOnItemClickListener(this);
        devicesListAdapter.disableLoadMoreIfNotFullPage();
        // First load when the screen opens; its reply also comes back through onDevicesListData.
        mPresenter.getDeviceList();
    }

    @Override
    protected IToolbar getIToolbar() {
        // The back arrow follows the same rules as onBackPressed: confirm during an upgrade,
        // otherwise pass on any pending result and close.
        return new BaseBackTitleSupportToolbar(this, mContext.getResources().getString(R.string.devices)) {
            @Override
            public void onLeftImageClicked() {
                if (mPresenter.isUpgrading()) {
                    showFinishDialog();
                } else {
                    if (RESULT_CODE != -1) {
                        setResult(RESULT_CODE);
                    }
                    DevicesListActivity.this.finish();
                    super.onLeftImageClicked();
                }
            }
        };
    }

    @Override
    public void onBabyBondFail() {

    }

    /**
     * The outcome depends on where the tapped device was. If it was already bound, the row keeps
     * its place and only takes the picked baby's details. If it was a beacon-found unbound row, it
     * moves into the bound group. Example: unbound rows at data 0–2, binding the one at 1. The BLE
     * list shrinks to 2, so prePosition 1 and nextPosition 2. The row is removed at 1 and the
     * presenter's entity is inserted at 2, just after the remaining unbound rows. With the header
     * offset this is notifyItemMoved(2, 3), then a change for adapter rows 3 and 4.
     */
    @Override
    public void onBabyBond(DeviceEntity deviceEntity) {
        isDeviceMoving = true;
        if (null != tempDeviceEntity) {
            int mPositionOnBleDeviceList = getPositionByMacOnBleDeviceList(tempDeviceEntity.getMacaddress());
            if (mPositionOnBleDeviceList == -1) {
                // Result 1011 is set at once here. An exit that later finds RESULT_CODE set calls
                // setResult again with that value.
                setResult(1011);
                isDeviceMoving = false;
                // 在已绑定的列表中
                int mPosition = getPositionByMac(tempDeviceEntity.getMacaddress());
                if (mPosition != -1) {
                    devicesListAdapter.getData().get(mPosition).setBabyid(tempBabyEntity.getBabyid());
                    devicesListAdapter.getData().get(mPosition).setBabyName(tempBabyEntity.getBabyname());
                    devicesListAdapter.getData().get(mPosition).setBabyIcon(tempBabyEntity.getImage());
                    devicesListAdapter.notifyDataSetChanged();
                }
            } else {// 在未绑定的列表中
                int position = getPositionByMacOnBleDeviceList(deviceEntity.getMacaddress());
                if (position != -1) {
                    mBleDeviceList.remove(position);
                }
                // The newly bound device joins the front of the bond list, so later beacons for it
                // take the bound-row path.
                mBondDeviceList.add(0, deviceEntity);

                int prePosition = getPositionByMac(deviceEntity.getMacaddress());

                int nextPosition = mBleDeviceList.size();
                // 从未绑定搬到已绑定上
                devicesListAdapter.getData().remove(prePosition);
                devicesListAdapter.getData().add(nextPosition, deviceEntity);
                devicesListAdapter.notifyItemMoved(prePosition + 1, nextPosition + 1);
                devicesListAdapter.notifyItemChanged(nextPosition + 1);
                devicesListAdapter.notifyItemChanged(nextPosition + 1 + 1);
                isDeviceMoving = false;
                setResult(1011);
            }
        }
    }

    @Override
    public void onUpgradeProgress(String mac, int progress) {
        // Row lookup runs on the adapter data and adds 1 for the header. getViewByPosition gives
        // null for rows not laid out, so those labels are not touched.
        int mPosition = getPositionByMac(mac);
        if (mPosition != -1) {
            // progress here is a stage code, not a percentage: downloading, waiting and checking
            // select a status text and any other value leaves the label unchanged.
            SupportTextView upgrade = (SupportTextView) devicesListAdapter.getViewByPosition(mPosition + 1, R.id.item_device_firmware_update);
            if (null != upgrade) {
                if (progress == STEP_OAD_DOWNLOADING) {
                    upgrade.setText(mContext.getResources().getString(R.string.preparing));
                } else if (progress == STEP_WAITING) {
                    upgrade.setText(mContext.getResources().getString(R.string.waiting));
                } else if (progress == STEP_CHECKING) {
                    upgrade.setText(mContext.getResources().getString(R.string.checking));
                }
            }
        }
    }

    @Override
    public void onProgress(String mac, int progress) {
        // Writes the percentage straight into the visible label; for example 42 shows as "42%".
        // The row's entity is not changed.
        int mPosition = getPositionByMac(mac);
        if (mPosition != -1) {
            SupportTextView upgrade = (SupportTextView) devicesListAdapter.getViewByPosition(mPosition + 1, R.id.item_device_firmware_update);
            if (null != upgrade) {
                upgrade.setText(progress + "%");
            }
        }
    }

    @Override
    public void onUpgradeComplete(String mac) {
        // Set before the lookup, so an exit reports 1011 even if the MAC is no longer in the list.
        RESULT_CODE = 1011;
        // 本地更改后的版本号
        int mPosition = getPositionByMac(mac);
        if (mPosition != -1) {
            // The offered new version becomes the current one; for example a newversion of 1.2.0
            // makes the label read "v1.2.0".
            devicesListAdapter.getData().get(mPosition).setHardversion(devicesListAdapter.getData().get(mPosition).getNewHardVersionInfo().getNewversion());
            devicesListAdapter.notifyItemChanged(mPosition + 1);
            // 直接更新列表中显示的版本号
            SupportTextView viewByPosition = (SupportTextView) devicesListAdapter.getViewByPosition(mPosition + 1, R.id.item_device_firmware_version);
            SupportTextView upgrade = (SupportTextView) devicesListAdapter.getViewByPosition(mPosition + 1, R.id.item_device_firmware_update);
            if (null != viewByPosition) {
                // The visible views are also set directly, so the version text and the hidden
                // update label show even before the rebind runs.
                viewByPosition.setText("v" + devicesListAdapter.getData().get(mPosition).getHardversion());
                upgrade.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onUpgradeFailed(String mac, int errorCode) {
        // An empty download link is reported as such; other codes restore the "update" label so
        // the user can retry.
        if (errorCode == STEP_ERROR_DOWNLOAD_URL_EMPTY) {
            ToastUtils.showLong("download url is empty.");
        } else {
            // 升级 失败
            int mPosition = getPositionByMac(mac);
            if (mPosition != -1) {
                SupportTextView upgrade = (SupportTextView) devicesListAdapter.getViewByPosition(mPosition + 1, R.id.item_device_firmware_update);

                if (null != upgrade) {
                    upgrade.setText(mContext.getResources().getString(R.string.update));
                }
            }
        }
    }

    @Override
    public void onDevicesListData(List<DeviceEntity> deviceEntities) {
        // A full reload drops every beacon-found row. All listed devices count as bound until new
        // beacons add unbound ones again.
        mBleDeviceList.clear();
        mBondDeviceList.clear();
        // Set data.
        mBondDeviceList.addAll(deviceEntities);
        // The adapter takes the server list as its new data, while the bond list keeps its own
        // copy of the same entities.
        devicesListAdapter.setNewData(deviceEntities);
        mRecyclerView.scheduleLayoutAnimation();
        devicesListAdapter.loadMoreComplete();
        isRefreshMode = false;
    }


    @Override
    public void showErrorTip(int code, String error) {
        // Only the refresh state is reset; the code and message are not shown to the user here.
        isRefreshMode = false;

        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void showWaiting() {
        if (null != mSwipeRefreshLayout) {
            // The load-more footer animation serves as the busy indicator. dismissWaiting ends
            // both it and any pull refresh.
            mSwipeRefreshLayout.autoLoadMoreAnimationOnly();
        }
    }

    @Override
    public void dismissWaiting() {
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.finishRefresh();
            mSwipeRefreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pairing screen started from the header, returning 1011, triggers a reload.
        // Other results leave the list as it is.
        if (requestCode == 10 && resultCode == 1011) {
            mSwipeRefreshLayout.finishRefresh();
            mPresenter.getDeviceList();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position from the adapter counts data rows only, with no header.
        // getData().get(position) needs no offset, but view lookups below do.
        tempDeviceEntity = devicesListAdapter.getData().get(position);
        if (view.getId() == R.id.item_device_baby_container || view.getId() == R.id.item_device_baby_cover
                || view.getId() == R.id.item_device_baby_name) {
            // Choosing a baby is refused during an upgrade, so a bind cannot overlap it.
            if (mPresenter.isUpgrading()) {
                ToastUtils.showLong(R.string.tip_firmware_update_do_not_action);
                return;
            }
            if (null == babyPickFragment) {
                babyPickFragment = new BabyPickFragment();
                babyPickFragment.setBabyPick(babyPick);
            }
            // isAdded keeps a quick second tap from showing the same fragment twice.
            if (!babyPickFragment.isAdded()) {
                babyPickFragment.show(getSupportFragmentManager(), BabyPickFragment.class.getSimpleName());
            }
        } else if (view.getId() == R.id.item_device_firmware_update) {
            // Starting an upgrade only needs the network. The presenter is expected to handle a
            // second request while one is running.
            if (!NetUtils.isNetworkAvailable(mContext)) {
                AlerterUtils.showDelayLongDismissAlerter(DevicesListActivity.this, mContext.getResources().getString(R.string.internet_no));
                return;
            }
            updateLocalDeviceUpgrading(tempDeviceEntity.getMacaddress());
        } else if (view.getId() == R.id.delete) {
            // 列表首项为头部视图，适配器位置需 +1
            SwipeLayout swipeLayout = (SwipeLayout) devicesListAdapter.getViewByPosition(mRecyclerView, position + 1, R.id.m_swipe_layout);
            // The swipe row is closed before the checks, so it does not stay open when deletion is
            // then refused.
            if (null != swipeLayout) {
                swipeLayout.close(false);
            }
            if (mPresenter.isUpgrading()) {
                ToastUtils.showLong(R.string.tip_firmware_update_do_not_action);
                return;
            }
            if (!NetUtils.isNetworkAvailable(mContext)) {
                AlerterUtils.showDelayLongDismissAlerter(DevicesListActivity.this, mContext.getResources().getString(R.string.internet_no));
                return;
            }
            showDeleteDialog();
        }
    }

    /**
     * The confirm button deletes the entity in tempDeviceEntity when it is clicked, not when the
     * dialog opened. Success comes back through onRemoveDevice.
     */
    private void showDeleteDialog() {
        String tip = mContext.getResources().getString(R.string.device_delete);
        String leftString = mContext.getResources().getString(R.string.cancel_upper_first);
        String rightString = mContext.getResources().getString(R.string.remove_upper_first);
        deleteDialog = new TipBottomSheetDialog(mContext);
        deleteDialog.setTipTitle(tip);
        deleteDialog.setLeftText(leftString);
        deleteDialog.setRightText(rightString);
        deleteDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                mPresenter.deleteDeviceFromNet(tempDeviceEntity.getBabyid(), tempDeviceEntity);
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
    public void onRemoveDevice(DeviceEntity deviceEntity) {
        // 1012 is recorded even when the MAC is no longer found in either list.
        RESULT_CODE = 1012;
        int mPosition = getPositionByMac(deviceEntity.getMacaddress());
        int p = getPositionByMacOnBondList(deviceEntity.getMacaddress());
        if (p != -1) {
            mBondDeviceList.remove(p);
        }
        if (mPosition != -1) {
            // Example: data index 3 is removed as adapter row 4, then rows from 2 are asked to
            // rebind over a count of 4.
            devicesListAdapter.getData().remove(mPosition);
            devicesListAdapter.notifyItemRemoved(mPosition + 1);
            devicesListAdapter.notifyItemRangeChanged(mPosition - 1, mPosition + 1);
        }
    }

    IBabyPick babyPick = new IBabyPick() {
        @Override
        public void onPickBaby(BabyEntity entity) {
            tempBabyEntity = entity;
            // Picking the baby already shown on the row, with names compared ignoring case, sends
            // no request.
            if (!TextUtils.isEmpty(tempDeviceEntity.getBabyName())) {
                if (tempDeviceEntity.getBabyName().equalsIgnoreCase(entity.getBabyname())) {
                    return;
                }
            }
            // The serial number is normalised before binding. An 18-character value is cut to its
            // first 17 characters, then any "mia2" becomes "mia".
            String serviceDeviceNumber = tempDeviceEntity.getSn();
            if (serviceDeviceNumber.length() == 18) {
                serviceDeviceNumber = serviceDeviceNumber.substring(0, serviceDeviceNumber.length() - 1);
            }
            if (serviceDeviceNumber.contains("mia2")) {
                serviceDeviceNumber = serviceDeviceNumber.replace("mia2", "mia");
            }
            // The reply comes back through onBabyBond or onBabyBondFail on this activity.
            mPresenter.bindBabyMia(entity.getBabyid(), tempDeviceEntity.getMacaddress(), serviceDeviceNumber);
        }
    };

    /**
     * Shown when leaving during an upgrade. Leave passes on any pending result and finishes, and
     * Cancel keeps the screen and the upgrade.
     */
    private void showFinishDialog() {
        String tip = mContext.getResources().getString(R.string.tip_firmware_update_finish_confirm);
        String leftString = mContext.getResources().getString(R.string.cancel_upper_first);
        String rightString = mContext.getResources().getString(R.string.leave_upper_first);
        finishDialog = new TipBottomSheetDialog(mContext);
        finishDialog.setTipTitle(tip);
        finishDialog.setLeftText(leftString);
        finishDialog.setRightText(rightString);
        finishDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDialog.dismiss();
                if (RESULT_CODE != -1) {
                    setResult(RESULT_CODE);
                }
                DevicesListActivity.this.finish();
            }
        });
        finishDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDialog.dismiss();
            }
        });
        finishDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back during an upgrade asks first. Otherwise any recorded result is set before the
        // default back handling closes the screen.
        if (mPresenter.isUpgrading()) {
            showFinishDialog();
        } else {
            if (RESULT_CODE != -1) {
                setResult(RESULT_CODE);
            }
            super.onBackPressed();
        }
    }

    /**
     * Marks the row as upgrading, writes the same flag to every stored DeviceEntity row with this
     * MAC, and starts the upgrade only once that write has finished. The upgrade target is read
     * from tempDeviceEntity when the write completes, not from the mac argument.
     */
    private void updateLocalDeviceUpgrading(String mac) {
        int mPosition = getPositionByMac(mac);
        if (mPosition != -1) {
            devicesListAdapter.getData().get(mPosition).setUpgrading(true);
            devicesListAdapter.notifyItemChanged(mPosition + 1);
        }
        // 更新本地数据
        ContentValues values = new ContentValues();
        values.put("isUpgrading", true);


        LitePal.updateAllAsync(DeviceEntity.class, values, "macaddress = ?", mac).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                mPresenter.upGrade(tempDeviceEntity);

            }
        });
    }

    /** Posted when the pairing wizard has stored a newly bound device. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeviceList(OnRefreshDeviceListEvent event) {
        // Reloads the list when the event arrives, in the same way as the first load.
        mPresenter.getDeviceList();
    }

    /**
     * Each beacon either refreshes a bound row or adds an unbound row the first time its MAC is
     * seen. Later beacons from an unbound device are ignored, so its row keeps its first values.
     * Nothing is done while a bind is rearranging rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceDiscovery(BeaconEvent beaconEntity) {
        if (isDeviceMoving) {
            return;
        }
        // 判断是否有小宝宝绑定
        int position = getPositionByMacOnBondList(beaconEntity.getMac());
        if (position != -1) {//更新绑定后的设备
            // Bound rows are left alone during any upgrade, so beacon values do not overwrite
            // upgrade state.
            if (!mPresenter.isUpgrading()) {
                int mPosition = getPositionByMac(beaconEntity.getMac());
                if (mPosition != -1) {
                    // A low-version beacon only clears the stored version. Otherwise charge, data
                    // count, battery, version and tilt are copied, with tilt stored as 1 or 0.
                    if (beaconEntity.isLowVersion()) {
                        devicesListAdapter.getData().get(mPosition).setHardversion("");
                    } else {
                        devicesListAdapter.getData().get(mPosition).setCharge(beaconEntity.isCharge());
                        devicesListAdapter.getData().get(mPosition).setDataNumber(beaconEntity.getDataNumber());
                        devicesListAdapter.getData().get(mPosition).setDeviceElectricity(beaconEntity.getBatteryLevel());
                        devicesListAdapter.getData().get(mPosition).setHardversion(beaconEntity.getVersion());
                        devicesListAdapter.getData().get(mPosition).setTilt(beaconEntity.isTilt() ? 1 : 0);
                    }
                    // The version info is serialised into its string field after every update, so
                    // the entity holds both forms.
                    String string = JsonUtils.toJson(devicesListAdapter.getData().get(mPosition).getNewHardVersionInfo());
                    devicesListAdapter.getData().get(mPosition).setNewHardVersionInfoString(string);
                    devicesListAdapter.notifyItemChanged(mPosition + 1);
                }
            }

        } else {
            int position1 = getPositionByMacOnBleDeviceList(beaconEntity.getMac());
            if (position1 == -1) {
                DeviceEntity deviceEntity = new DeviceEntity();
                deviceEntity.setTilt(beaconEntity.isTilt() ? 1 : 0);
                deviceEntity.setHardversion(beaconEntity.getVersion());
                deviceEntity.setSn(beaconEntity.getSn());
                deviceEntity.setDataNumber(beaconEntity.getDataNumber());
                deviceEntity.setMacaddress(beaconEntity.getMac());
                deviceEntity.setDeviceElectricity(beaconEntity.getBatteryLevel());
                // A new device's offered version starts equal to its current version.
                deviceEntity.getNewHardVersionInfo().setNewversion(beaconEntity.getVersion());
                deviceEntity.setNewHardVersionInfoString(JsonUtils.toJson(deviceEntity.getNewHardVersionInfo()));
                deviceEntity.setCharge(beaconEntity.isCharge());
                deviceEntity.setDeviceType(1);
                mBleDeviceList.add(deviceEntity);

                // 更新未绑定列表的设备
                devicesListAdapter.getData().add(0, deviceEntity);
                devicesListAdapter.notifyItemInserted(1);
                if (devicesListAdapter.getData().size() > 1) {
                    devicesListAdapter.notifyItemChanged(1 + 1);
                }
            }
        }
    }

    /**
     * The three lookups scan their list in order and compare MACs ignoring case. They return the
     * first matching index, or -1 when nothing matches or the list is empty. This one returns an
     * adapter data index, so callers add 1 for adapter view calls.
     */
    private int getPositionByMac(String mac) {
        if (!devicesListAdapter.getData().isEmpty()) {
            for (int n = 0; n < devicesListAdapter.getData().size(); n++) {
                DeviceEntity deviceEntity = devicesListAdapter.getData().get(n);
                if (deviceEntity.getMacaddress().equalsIgnoreCase(mac)) {
                    return n;
                }
            }
        }
        return -1;
    }

    /**
     * Index into the bond-list copy; it is used only to classify a MAC and to keep that list in
     * step.
     */
    private int getPositionByMacOnBondList(String mac) {
        if (!mBondDeviceList.isEmpty()) {
            for (int n = 0; n < mBondDeviceList.size(); n++) {
                DeviceEntity deviceEntity = mBondDeviceList.get(n);
                if (deviceEntity.getMacaddress().equalsIgnoreCase(mac)) {
                    return n;
                }
            }
        }
        return -1;
    }

    /**
     * Index into the beacon-found list. onBabyBond uses it both to pick the bind path and to
     * remove the moved device.
     */
    private int getPositionByMacOnBleDeviceList(String mac) {
        if (!mBleDeviceList.isEmpty()) {
            for (int n = 0; n < mBleDeviceList.size(); n++) {
                DeviceEntity deviceEntity = mBleDeviceList.get(n);
                if (deviceEntity.getMacaddress().equalsIgnoreCase(mac)) {
                    return n;
                }
            }
        }
        return -1;
    }
}
