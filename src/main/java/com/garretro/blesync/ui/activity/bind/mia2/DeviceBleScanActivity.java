/*
 * Scans for nearby Bluetooth LE devices whose advertised name starts with "mia2-", lists them, and
 * binds the one the user taps through the presenter. initView builds the views and starts the
 * first scan. Each matching scan result is prepended to a list shared with the adapter, and
 * pull-to-refresh clears that list and scans again. A tap stops scanning, checks the network and
 * signal strength, then calls the presenter, whose outcome comes back through the contract
 * callbacks. On success, a stored device record looked up by MAC address decides between the
 * firmware update screen and the bind success screen.
 */
package com.garretro.blesync.ui.activity.bind.mia2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.blesync.R;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.blesync.result.ble.BleItemDevice;
import com.garretro.blesync.ui.FirmWareUpdateActivity;
import com.garretro.blesync.ui.activity.bind.DeviceBindFailedActivity;
import com.garretro.blesync.ui.activity.bind.DeviceBindSuccessActivity;
import com.garretro.blesync.ui.activity.bind.DeviceChooseMiaActivity;
import com.garretro.blesync.ui.activity.bind.DeviceTurnOnActivity;
import com.garretro.blesync.ui.adapter.BleItemAdapter;
import com.garretro.blesync.ui.contract.BindMia2Contract;
import com.garretro.blesync.ui.presenter.BindMia2Presenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.inuker.bluetooth.library.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class DeviceBleScanActivity extends BaseActivity<BindMia2Presenter> implements BaseQuickAdapter.OnItemChildClickListener, BindMia2Contract {

    private BleItemAdapter mBleItemAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * The same list instance is handed to the adapter in initView, and additions and clears in
     * onScanning and onRefresh are followed by adapter notify calls so the RecyclerView keeps
     * matching it.
     */
    private List<BleItemDevice> bleDevicesList;
    private LinearLayoutManager mLinearLayoutManager;
    private LinearLayout mContainer;
    private View mChildView;
    private ImageView mGif;
    private SupportTextView mTitleView;
    private ImageView sheetLeft, sheetRight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }


    @Override
    public void initPresenter() {
        // Registers this activity as the view, so the presenter can report bind progress and
        // results through the BindMia2Contract methods below.
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        BarUtils.setStatusBarColor(mActivity, mContext.getResources().getColor(com.cybetor.common.R.color.color_ff365187));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        BarUtils.setStatusBarColor(mActivity, mContext.getResources().getColor(com.cybetor.common.R.color.color_ff365187));

        bleDevicesList = new ArrayList<>();

        mContainer = findViewById(R.id.activity_bind_container);
        sheetLeft = findViewById(R.id.sheet_action_left);
        sheetRight = findViewById(R.id.sheet_action_right);
        mTitleView = findViewById(R.id.guide_detail);
        sheetRight.setVisibility(View.GONE);

        // The list layout is inflated and appended to the bind container, so the scanning gif and
        // the swipe list both live inside it.
        mChildView = View.inflate(mContext, R.layout.layout_recycler_view, null);
        mContainer.addView(mChildView);
        mGif = mChildView.findViewById(R.id.m_gif);

        GlideUtils.loadGif(mContext, "file:///android_asset/gif_ble_scan.gif", mGif);

        mRefreshLayout = mChildView.findViewById(R.id.m_refresh_layout);
        mRecyclerView = mChildView.findViewById(R.id.m_recyclerView);


        // Pull-to-refresh restarts discovery: it cancels the running scan before clearing the
        // list, brings the gif back, and then starts a new scan.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BleManager.getInstance().cancelScan();
                bleDevicesList.clear();
                mTitleView.setText(R.string.mia2_scanning);
                mBleItemAdapter.notifyDataSetChanged();
                showDeviceList(false);
                scanBleDevice();
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mBleItemAdapter = new BleItemAdapter(mContext, bleDevicesList);
        mBleItemAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mBleItemAdapter.bindToRecyclerView(mRecyclerView);
        // The screen starts with the gif showing and the list hidden; showDeviceList(true) swaps
        // them once the first matching device is found.
        showDeviceList(false);
        initClick();
        mTitleView.setText(R.string.mia2_scanning);
        scanBleDevice();
    }

    public void initClick() {
        sheetLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, "Connect to your mia");
    }

    @Override
    public void finish() {
        super.finish();
        // Plays a custom exit transition on every close, including the back arrow set up in
        // initClick and the bind failure path.
        overridePendingTransition(com.cybetor.common.R.anim.open_activity_to_x_from100np_to0_anim, com.cybetor.common.R.anim.open_activity_to_from0_to100p_anim);
    }

    /**
     * Each scan runs for at most 30000 ms (30 s). The rule is installed before scan() so that the
     * timeout applies to this scan.
     */
    private void scanBleDevice() {
        bleDevicesList.clear();
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(30000)              // 扫描超时时间
                .build();
        //初始化扫描规则
        BleManager.getInstance().initScanRule(scanRuleConfig);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanning(BleDevice result) {
                // The first scan result ends the refresh spinner, since the new scan is now
                // delivering devices.
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);

                String name = result.getName();
                // Only names with the "mia2-" prefix are listed; null or empty names are dropped
                // by TextUtils.isEmpty before startsWith runs.
                if (!TextUtils.isEmpty(name) && name.startsWith("mia2-")) {
                    mTitleView.setText(R.string.mia2_setting_up);
                    showDeviceList(true);
                    LogUtils.e(result.getName());
                    BleItemDevice bleDevice = new BleItemDevice(result.getDevice());
                    // The last character of the name sets the bind status: a name ending in "1"
                    // gives 1, and any other final character gives 0.
                    if (name.substring(name.length() - 1).equals("1")) {// 名称最后一位为 1 时标记绑定状态
                        bleDevice.setBindStatus(1);
                    } else {
                        bleDevice.setBindStatus(0);
                    }
                    bleDevice.setDevice(result.getDevice());
                    bleDevice.setRssi(result.getRssi());
                    // The display name is "mia-" plus whatever ByteUtils.getMiaSn returns for the
                    // raw name, and the adapter rewrites this form again when it shows the row.
                    bleDevice.setDeviceName(String.format("mia-%s", ByteUtils.getMiaSn(name)));
                    bleDevice.setScanRecord(result.getScanRecord());
                    bleDevice.setTimestampNanos(result.getTimestampNanos());

                    // The newest device goes to index 0, so notifyItemInserted(0) and scrolling to
                    // the top keep the latest result in view.
                    bleDevicesList.add(0, bleDevice);
                    mBleItemAdapter.notifyItemInserted(0);
                    mRecyclerView.scrollToPosition(0);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
    }

    /**
     * Switches between the scanning gif and the device list, changing a view only when its
     * visibility differs. For example, show true with the gif VISIBLE sets the gif GONE and turns
     * a GONE refresh layout VISIBLE; show false reverses both.
     */
    private void showDeviceList(boolean show) {
        if (mGif.getVisibility() == (show ? View.VISIBLE : View.GONE))
            mGif.setVisibility(show ? View.GONE : View.VISIBLE);

        if (mRefreshLayout.getVisibility() == (show ? View.GONE : View.VISIBLE))
            mRefreshLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops discovery when the screen is no longer visible, so scanning does not run on until
        // the 30 s timeout.
        BleManager.getInstance().cancelScan();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        BleManager.getInstance().cancelScan();//连接之前，停止扫描
        // The network check comes before any bind attempt, so a tap while offline only shows an
        // alert.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            AlerterUtils.showDelayLongDismissAlerter(DeviceBleScanActivity.this, mContext.getResources().getString(R.string.internet_no));
            return;
        }
        LogUtils.e("" + adapter.getData().get(position).toString());
        int rssi = ((BleItemDevice) adapter.getData().get(position)).getRssi();
        // Signal strength gates the bind. A device at -70 is below -60 and only gets the
        // mia2_close_phone toast, while one at -55 goes on to connect.
        if (rssi < -60) {
            ToastUtils.showLong(R.string.mia2_close_phone);
        } else {
            connect((BleItemDevice) adapter.getData().get(position));
        }
    }


    public void connect(BleItemDevice bleDevice) {
        // Binding is requested with an empty first argument, the device MAC and its display name,
        // and the presenter reports the outcome through the contract methods below.
        mPresenter.bind("", bleDevice.getMac(), bleDevice.getDeviceName());
    }

    @Override
    public void showErrorTip(int errorCode, String msg) {
        // Every error code and message leads to the same connect-failed title.
        mTitleView.setText(R.string.mia2_connect_ble_fail);
    }

    @Override
    public void showWaiting() {
        showLoadingView();
    }

    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }

    @Override
    public void onBindSuccess(String macAddress) {

        // Pull-to-refresh is disabled so that a swipe cannot restart scanning while the next
        // screen is being chosen.
        mRefreshLayout.setEnabled(false);
        mTitleView.setText(R.string.mia2_connect_ble_success);

        // Looks up the stored device by MAC asynchronously; only the first match is used.
        LitePal.where("macaddress = ?", macAddress).findAsync(DeviceEntity.class).listen(new FindMultiCallback<DeviceEntity>() {
            @Override
            public void onFinish(List<DeviceEntity> allDeviceEntity) {

                // With no stored record, or no firmware info on it, the flow goes straight to the
                // bind success screen.
                if (allDeviceEntity == null || allDeviceEntity.isEmpty()) {
                    jump();
                } else {
                    DeviceEntity deviceEntity = allDeviceEntity.get(0);
                    //没有固件升级信息 就直接跳转绑定成功页
                    if (deviceEntity.getNewHardVersionInfo() == null) {
                        jump();
                    } else {
                        //有固件升级信息 检测升级状态
                        if (deviceEntity.getNewHardVersionInfo().getStatus() == 2 || deviceEntity.getNewHardVersionInfo().getStatus() == 1) {
                            // A status of 1 or 2 opens the firmware update screen with the MAC and
                            // a true flag, and closes the three bind-flow screens, this one
                            // included. Any other status goes to the success screen.
                            Intent intent = new Intent(DeviceBleScanActivity.this, FirmWareUpdateActivity.class);
                            intent.putExtra("mac", deviceEntity.getMacaddress());
                            intent.putExtra("isUpgradeSuccessGoBindSuccessPage", true);
                            ActivityUtils.startActivity(intent);
                            startAnim();
                            ActivityUtils.finishActivity(DeviceChooseMiaActivity.class);
                            ActivityUtils.finishActivity(DeviceBleScanActivity.class);
                            ActivityUtils.finishActivity(DeviceTurnOnActivity.class);
                        } else {
                            jump();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBindFailed(String mac) {
        // Opens the failure screen with a fixed product number, then closes this screen.
        Intent intent = new Intent(mContext, DeviceBindFailedActivity.class);
        intent.putExtra("mProductNumber", "F0102");
        ActivityUtils.startActivity(intent);
        startAnim();
        finish();
    }

    private void jump() {
        // Unlike the failure path, this does not finish this activity.
        Intent intent = new Intent(this, DeviceBindSuccessActivity.class);
        intent.putExtra("mProductNumber", "F0102");
        ActivityUtils.startActivity(intent);
        startAnim();
    }
}
