/*
 * Shows one tab of health-check records per locally stored room for a chosen date, and links a BLE
 * thermometer whose readings reach the visible tab. initView parses the UUIDs, sets today's date,
 * loads rooms asynchronously to build the fragments, and starts the permission check. Once
 * permissions are granted, a stored MAC is reused or a scan runs, then a connect and a notify
 * subscription follow. Connection changes and readings are posted as OnTempBleDeviceData events
 * and handled by onEventTemperatureData on the main thread. mSelectedYmdDate and mCurrentMac are
 * the shared state linking the date and BLE paths.
 */
package com.garretro.daycare.ui.health;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseNormalToolbar;
import com.cybetor.common.utils.ClientManager;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.event.OnTempBleDeviceData;
import com.garretro.daycare.ui.health.fragment.HealthListFragment;
import com.garretro.daycare.ui.pick.PickYearMonthDayDialogFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.utility.SimpleViewPagerAdapter;
import com.garretro.daycare.utils.HawkUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

/**
 * 体检Activity
 */
public class HealthListActivity extends BaseActivity {

    @BindView(R.id.m_title_tab)
    SlidingTabLayout mTitleTab;
    @BindView(R.id.m_view_pager)
    ViewPager mViewPager;

    /**
     * One title per room, in the same order as mFragments, so the adapter pairs them by index.
     */
    private String[] mTitles;

    /**
     * Index matches the ViewPager position, so getCurrentItem() picks the visible room's fragment.
     */
    private List<HealthListFragment> mFragments = new ArrayList<>();

    private PickYearMonthDayDialogFragment pickYMDDateFragment = new PickYearMonthDayDialogFragment();

    private ImageView rightImage;
    private SupportTextView titleTextView;

    /**
     * Holds the date as "yyyy-MM-dd". Each fragment's "ymdDate" argument and the title both come
     * from it.
     */
    private String mSelectedYmdDate;

    /**
     * Filled only by the scan callback with devices whose name matches, and cleared before each
     * new scan.
     */
    private List<SearchResult> mBluetoothDeviceList;
    private String permissions[] = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN
    };

    private final String BLE_SERVICE = "000018f0-0000-1000-8000-00805f9b34fb";
    private final String BLE_CHARACTERISTIC = "00002af0-0000-1000-8000-00805f9b34fb";

    /**
     * Set from the stored MAC or the strongest scan hit. Every client call uses it, and onDestroy
     * acts only when it is non-empty.
     */
    private String mCurrentMac;
    private UUID UUID_SERVICE;
    private UUID UUID_CHARACTERISTIC;

    /**
     * Unregisters the status listener, removes the notify subscription, disconnects and clears
     * listeners, but only when a device was chosen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (!TextUtils.isEmpty(mCurrentMac)) {
            ClientManager.getClient().unregisterConnectStatusListener(mCurrentMac, bleConnectStatusListener);
            ClientManager.getClient().removeNotify(mCurrentMac, UUID_SERVICE, UUID_CHARACTERISTIC, bleNotifyResponse);
            ClientManager.getClient().disconnect(mCurrentMac);
            ClientManager.getClient().clearListeners(mCurrentMac);
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_list;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    /**
     * Registration here pairs with the unregister in onDestroy; without it onEventTemperatureData
     * never runs.
     */
    @Override
    protected void initConfig() {
        super.initConfig();
        //初始化EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open date picker; the activity finishes only when no picker is
        // visible.
        if (pickYMDDateFragment != null && pickYMDDateFragment.isVisible()) {
            FragmentUtils.remove(pickYMDDateFragment);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBluetoothDeviceList = new ArrayList<>();//搜到的蓝牙列表

        UUID_SERVICE = UUID.fromString(BLE_SERVICE);
        UUID_CHARACTERISTIC = UUID.fromString(BLE_CHARACTERISTIC);

        mSelectedYmdDate = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        titleTextView.setText(mContext.getResources().getString(R.string.health_check) + mSelectedYmdDate);

        queryLocalRoom();
        initPickYMDFragment();
        checkPermission();
    }

    /**
     * 查询本地班级表信息
     */
    private void queryLocalRoom() {
        // The query runs off the main thread, so the tabs appear only once onFinish delivers the
        // room list.
        LitePal.findAllAsync(RoomEntity.class).listen(new FindMultiCallback<RoomEntity>() {
            @Override
            public void onFinish(List<RoomEntity> roomList) {
                initTabAndRequestData(roomList);
            }
        });
    }

    /**
     * 跟据班级信息，创建Tab和页面信息，并请求数据
     *
     * @param roomEntityList 本地班级表信息
     */
    private void initTabAndRequestData(List<RoomEntity> roomEntityList) {
        // Each room yields a title and a fragment whose arguments are its roomId and the current
        // date. An empty list leaves the pager without pages.
        mTitles = new String[roomEntityList.size()];
        for (int i = 0; i < roomEntityList.size(); i++) {
            mTitles[i] = roomEntityList.get(i).getRoomname();
            HealthListFragment fragment = new HealthListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("roomId", roomEntityList.get(i).getRoomid());
            bundle.putString("ymdDate", mSelectedYmdDate);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(adapter);
        //设置viewPager的离屏加载数量，刚好等于viewPager页面的大小
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A newly selected page gets the current date pushed to it, because a date change
                // reloads only the page that was visible.
                mFragments.get(position).setNewSelectedData(mSelectedYmdDate);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTitleTab.setViewPager(mViewPager);
    }

    /**
     * 初始化年月日选择器
     */
    private void initPickYMDFragment() {
        // The picker starts at now and allows dates up to one year ahead and back to 2010-01-01.
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        pickYMDDateFragment.setCurrentTimeStamp(calendar.getTimeInMillis());

        calendar.add(Calendar.YEAR, 1);
        pickYMDDateFragment.setMaximumTime(calendar.getTimeInMillis());

        long dateMinimumTimeStamp = TimeUtils.string2Millis("2010-01-01", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        pickYMDDateFragment.setMinimumTime(dateMinimumTimeStamp);

        pickYMDDateFragment.setSelectListener(new IActionSelectTimeStamp() {
            @Override
            public void onSelectedTimeStamp(long selectedTimeStamp) {
                reInitChildData(selectedTimeStamp);
            }
        });
    }

    /**
     * 跟新选中日期，并刷新数据
     *
     * @param selectedTimeStamp 选择器返回的日期：毫秒为单位
     */
    private void reInitChildData(long selectedTimeStamp) {
        // The picked millis are reformatted to "yyyy-MM-dd", for the title and for the arguments
        // of every fragment.
        mSelectedYmdDate = TimeUtils.millis2String(selectedTimeStamp, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        titleTextView.setText(mContext.getResources().getString(R.string.health_check) + mSelectedYmdDate);

        for (int i = 0; i < mFragments.size(); i++) {
            if (mFragments.get(i).getArguments() != null) {
                Bundle bundle = new Bundle();
                // The argument bundle is rebuilt rather than edited, keeping roomId (or "" if
                // missing) and replacing only ymdDate.
                bundle.putString("roomId", mFragments.get(i).getArguments().getString("roomId", ""));
                bundle.putString("ymdDate", mSelectedYmdDate);
                mFragments.get(i).setArguments(bundle);
            }
        }

        // Only the visible fragment reloads now; the others pick up the date through
        // onPageSelected when shown.
        if (!mFragments.isEmpty()) {
            mFragments.get(mViewPager.getCurrentItem()).reInitData();
        }
    }

    /**
     * 显示年月日选择器
     */
    private void showPickDateFragment() {
        if (pickYMDDateFragment != null) {
            pickYMDDateFragment
                    .show(getSupportFragmentManager(), PickYearMonthDayDialogFragment.class.getSimpleName());
        }
    }

    /**
     * 接收体温设备事件，包括连接状态改变事件和通知返回的温度值信息
     *
     * @param data 连接状态和温度值
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTemperatureData(OnTempBleDeviceData data) {
        // Only status 2, the value this class treats as connected, is forwarded. The 0.0
        // temperatures posted with status changes fail the temperature > 0 test, so only readings
        // from notify reach setTemperatureData.
        if (data.getBleConnectChangeStatus() == 2 && !mFragments.isEmpty()) {
            mFragments.get(mViewPager.getCurrentItem()).setCheckInDialogBleStatus(data.getBleConnectChangeStatus());

            float temperature = data.getTemperature();
            if (temperature > 0) {
                mFragments.get(mViewPager.getCurrentItem()).setTemperatureData(temperature);
            }
        }
    }


    @Override
    protected IToolbar getIToolbar() {
        // Captures the title view for later updates, and uses the right image as the button that
        // opens the date picker.
        return new BaseNormalToolbar(this, "体检记录") {
            @Override
            public void getRightView(ImageView imageView) {
                super.getRightView(imageView);
                rightImage = imageView;
                rightImage.setImageResource(R.drawable.icon_staggered);
            }

            @Override
            public void onRightImageClicked() {
                super.onRightImageClicked();
                showPickDateFragment();
            }

            @Override
            public void getTitleTextView(SupportTextView textView) {
                super.getTitleTextView(textView);
                titleTextView = textView;
            }
        };
    }

    //第一步：检查是否有相应的权限
    private void checkPermission() {
        // On grant, scanning starts. On denial, the page closes if any permission is always
        // denied; otherwise the request repeats until granted or always denied.
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Permissions are allowed.
                        searchBleDevice();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Permissions are not allowed.
                        if (AndPermission.hasAlwaysDeniedPermission(HealthListActivity.this, permissions)) {
                            // These permissions are always denied, close the page.
                            finish();
                        } else {
                            // These permissions are denied, re-request.
                            checkPermission();
                        }
                    }
                })
                .start();
    }

    //第二步：获取权限后搜索蓝牙
    private void searchBleDevice() {
        // A MAC saved from an earlier connect skips scanning completely.
        String temperatureDeviceMac = HawkUtils.getTemperatureDeviceMac();
        if (!TextUtils.isEmpty(temperatureDeviceMac)) {//存储了上次连接成功的蓝牙
            mCurrentMac = temperatureDeviceMac;
            connectBle();
        } else {//第一次没有存储体温的Mac地址，开始搜索蓝牙
            if (mBluetoothDeviceList != null) {
                mBluetoothDeviceList.clear();
            }
            //搜索5s，搜索1次
            SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(5000, 1).build();
            ClientManager.getClient().search(request, new SearchResponse() {
                @Override
                public void onSearchStarted() {
                    LogUtils.e("开始搜索");
                }

                @Override
                public void onDeviceFounded(SearchResult device) {
                    // Scan hits are kept only when the name equals "bf4030" ignoring case; a null
                    // name never matches.
                    if ("bf4030".equalsIgnoreCase(device.getName())) {//想要的蓝牙
                        mBluetoothDeviceList.add(device);
                    }
                }

                @Override
                public void onSearchStopped() {
                    LogUtils.e("搜索停止");
                    // Both a normal stop and a cancel go to the same check, so either one can lead
                    // to a rescan or a connect.
                    checkAndResearchBle();
                }

                @Override
                public void onSearchCanceled() {
                    LogUtils.e("搜索取消");
                    checkAndResearchBle();
                }
            });
        }
    }

    //第三步：若没搜搜到想要的蓝牙，继续搜索搜索，搜到了，则选择信号最好的蓝牙连接
    private void checkAndResearchBle() {
        // With no match, another scan is scheduled on the pager's handler after 2000 ms. This
        // repeats until a device is found.
        if (mBluetoothDeviceList == null || mBluetoothDeviceList.isEmpty()) {
            LogUtils.e("搜索继续");
            if (mViewPager != null) mViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchBleDevice();
                }
            }, 2000);
        } else {
            //选择连接rssi最好的mac地址
            mCurrentMac = getMacForHighRssiDevice();
            connectBle();
        }
    }

    /**
     * 选择搜到的rssi最好的设备，并返回设备mac
     *
     * @return mac string
     */
    private String getMacForHighRssiDevice() {
        // Picks the index of the strongest signal, with ties keeping the earlier device. For rssi
        // -70, -55, -60 the result is index 1.
        int finalPosition = 0;

        if (mBluetoothDeviceList.size() > 0) {
            int rssi = mBluetoothDeviceList.get(0).rssi;
            for (int i = 1; i < mBluetoothDeviceList.size(); i++) {
                if (mBluetoothDeviceList.get(i).rssi > rssi) {
                    finalPosition = i;
                    rssi = mBluetoothDeviceList.get(i).rssi;
                }
            }
        }

        // The caller guarantees the list is non-empty, because index 0 is read even when no device
        // was scanned.
        return mBluetoothDeviceList.get(finalPosition).getAddress();
    }

    /**
     * 连接状态监听
     */
    private BleConnectStatusListener bleConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            LogUtils.e("status:", status);
            EventBus.getDefault().post(new OnTempBleDeviceData(status, 0.0F));
            setBleIcon(status == 2, true);
        }
    };

    /**
     * 第四步：连接ble
     */
    private void connectBle() {
        // The MAC is saved before connecting, so later launches reuse it. If the client already
        // reports status 2, no connect is started.
        HawkUtils.setTemperatureDeviceMac(mCurrentMac);
        LogUtils.e("ble连接success: " + mCurrentMac);
        if (ClientManager.getClient().getConnectStatus(mCurrentMac) != 2) {
            ClientManager.getClient().registerConnectStatusListener(mCurrentMac, bleConnectStatusListener);
            ClientManager.getClient().connect(mCurrentMac, ClientManager.getBleConnectOptions(), bleConnectResponse);
        }
    }

    /**
     * 连接response
     */
    private BleConnectResponse bleConnectResponse = new BleConnectResponse() {
        @Override
        public void onResponse(int code, BleGattProfile profile) {
            LogUtils.e("code", code);
            setBleIcon(code == 0, false);
        }
    };

    /**
     * 发送Ble连接状态事件：连接时打开通知监听，未连接时按需延时重连
     *
     * @param isNotifyConnected     是否连接
     * @param isNotifyConnectStatus 未连接时是否重连
     */
    private void setBleIcon(boolean isNotifyConnected, boolean isNotifyConnectStatus) {
        // When connected, it posts status 2 and opens notify. Otherwise it posts 0 and, if asked,
        // schedules a reconnect.
        if (isNotifyConnected) {
            EventBus.getDefault().post(new OnTempBleDeviceData(2, 0.0F));
            openNotify();
            LogUtils.e("ble连接success");
        } else {
            EventBus.getDefault().post(new OnTempBleDeviceData(0, 0.0F));
            LogUtils.e("连接失败");
            if (isNotifyConnectStatus) {
                // The reconnect reports through bleConnectResponse, whose failures do not
                // reschedule, so each status change allows at most one delayed retry.
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("正尝试重新连接温度设备...");
                        ClientManager.getClient().connect(mCurrentMac, ClientManager.getBleConnectOptions(), bleConnectResponse);
                    }
                }, 2000);
            }
        }
    }

    //notify监听
    BleNotifyResponse bleNotifyResponse = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            //返回的数据 xx,xx,xx,xx 例如1b,00,96,86--->温度：((0x00*256)+0x96)/10=15.0℃
            float value1 = Integer.parseInt(
                    (Integer.toHexString(value[1]).length() == 1 ? "0" + Integer.toHexString(value[1]) : Integer.toHexString(value[1])) +
                            String.format("%02x", value[2] & 0xFF)
                    , 16) / 10f;
            LogUtils.e("温度：" + value1);
            // The current connect status goes with each reading, so onEventTemperatureData drops
            // readings while the client reports anything other than 2.
            int bleStatus = ClientManager.getClient().getConnectStatus(mCurrentMac);
            EventBus.getDefault().post(new OnTempBleDeviceData(bleStatus, value1));
        }

        @Override
        public void onResponse(int code) {
            // A failed subscription schedules a fresh connect after 2000 ms. A successful connect
            // then reopens notify through setBleIcon.
            if (code == 0) {
                LogUtils.e("notify成功");
            } else {
                LogUtils.e("notify失败");
                if (mViewPager != null) mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("正尝试重新连接温度设备...");
                        ClientManager.getClient().connect(mCurrentMac, ClientManager.getBleConnectOptions(), bleConnectResponse);
                    }
                }, 2000);
            }
        }
    };

    //notify
    private void openNotify() {
        // Called only from setBleIcon once the connection is reported, because subscribing needs
        // an open connection.
        ClientManager.getClient().notify(mCurrentMac, UUID_SERVICE, UUID_CHARACTERISTIC, bleNotifyResponse);
    }
}
