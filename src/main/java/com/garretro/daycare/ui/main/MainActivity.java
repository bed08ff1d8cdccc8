/*
 * Runs the home screen: three horizontal lists of rooms, devices and teachers filled by presenter
 * callbacks, plus a repeating Bluetooth LE scan loop that keeps the device list current. Each
 * round goes delayScan, then checkPermission, then a 5-second timer, then bleScan's 5-second
 * search, whose stop or cancel arms the next round. Each matching advertisement becomes a
 * BeaconEvent, which deviceDiscovery looks up in LitePal by MAC, writes onto the adapter row and
 * the stored row, and passes to a bound BleService for syncing. A Hawk flag, set when the live
 * preview opens and cleared in onResume, pauses the loop.
 */
package com.garretro.daycare.ui.main;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.MainToolbar;
import com.cybetor.common.utils.ClientManager;
import com.cybetor.common.utils.JsonUtils;
import com.cybetor.common.view.DeniedPermissionDialog;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.daycare.R;
import com.garretro.daycare.broadcast.NetworkChangeReceiver;
import com.garretro.daycare.config.Config;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.event.BeaconEvent;
import com.garretro.daycare.module.decoration.SpaceItemDecoration;
import com.garretro.daycare.module.listener.ActivityDataSyncListener;
import com.garretro.daycare.module.sync.BleService;
import com.garretro.daycare.module.sync.BleSyncService;
import com.garretro.daycare.result.AppConfigResult;
import com.garretro.daycare.result.MainResult;
import com.garretro.daycare.ui.device.DevicesListActivity;
import com.garretro.daycare.ui.health.HealthListActivity;
import com.garretro.daycare.ui.health.LivePreviewActivity;
import com.garretro.daycare.ui.main.listener.OnSupportCheckedChangeListener;
import com.garretro.daycare.ui.rooms.RoomBabyListActivity;
import com.garretro.daycare.ui.rooms.RoomCreateActivity;
import com.garretro.daycare.ui.rooms.RoomDetailsActivity;
import com.garretro.daycare.ui.settings.SettingsActivity;
import com.garretro.daycare.ui.teachers.TeachersListActivity;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.MainSyncUtils;
import com.garretro.daycare.view.AppUpgradeDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.BleManager;
import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.umeng.message.PushAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindCallback;
import org.litepal.crud.callback.SaveCallback;

/**
 * Acts as the presenter's view through MainContract and as the connection object for binding
 * BleService.
 */
public class MainActivity extends BaseActivity<MainPresenter> implements MainContract, ServiceConnection {
    /**
     * Log tag used only for the "already running" message in startSyncMia2Data.
     */
    String Tag="care";
    //home tools
    @BindView(R.id.m_tool_box_1)
    LinearLayout mToolBox1;
    @BindView(R.id.m_tool_box_2)
    LinearLayout mToolBox2;
    @BindView(R.id.m_tool_box_3)
    LinearLayout mToolBox3;
    //recycler
    @BindView(R.id.m_room_recycler_view)
    RecyclerView mRoomsRecyclerView;
    @BindView(R.id.m_devices_recycler_view)
    RecyclerView mDevicesRecyclerView;
    @BindView(R.id.m_teachers_recycler_view)
    RecyclerView mTeachersRecyclerView;

    @BindView(R.id.m_feed_back)
    FrameLayout mFeedBack;


    @BindView(R.id.m_main_rooms_manage)
    ImageView mMainRoomsManage;
    @BindView(R.id.m_main_devices_manage)
    ImageView mMainDevicesManage;
    @BindView(R.id.m_main_teacher_manage)
    ImageView mMainTeacherManage;
    @BindView(R.id.m_icon_ble_state)
    ImageView mBleStateImage;


    /**
     * The three toolbar views are not bound by ButterKnife; they are set from the MainToolbar
     * callbacks in getIToolbar and stay null until the toolbar calls them.
     */
    SupportTextView mTitleSwitcher;
    ImageView mTitleRightView;
    ImageView mUserIcon;

    private MainRoomAdapter roomAdapter;
    private MainDeviceAdapter deviceAdapter;
    private MainTeacherAdapter teacherAdapter;

    /**
     * Has no initializer, so the room adapter is built from whatever this holds when initView
     * runs. addRoomsChildView later replaces it with the same list it gives the adapter, which
     * lets click handlers index this list by adapter position.
     */
    private List<RoomEntity> mRoomListData;
    private List<DeviceEntity> mDeviceListData;
    /**
     * Database entities found during the current scan round. It is cleared in onSearchStarted,
     * added to by deviceDiscovery and read by analysisDevice to mark each device found or not
     * found.
     */
    private List<DeviceEntity> mTempScanDeviceList = new ArrayList<>();

    private List<TeacherEntity> mTeachersListData;

    @BindView(R.id.m_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;//刷新布局

    /**
     * Hands this view to the presenter so its results come back through onMainData, onRoomList and
     * the other callbacks.
     */
    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    private NetworkChangeReceiver networkChangeReceiver;

    /**
     * Registers a connectivity receiver and the Bluetooth state listener; onDestroy unregisters
     * both, so any registration added here needs a matching removal there.
     */
    @Override
    protected void initConfig() {
        super.initConfig();
        PushAgent.getInstance(this).onAppStart();
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Standard ConnectivityManager broadcast action for network changes.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(networkChangeReceiver, intentFilter);
        ClientManager.getClient().registerBluetoothStateListener(mBluetoothStateListener);
    }

    /**
     * Tears down in order: network receiver, running search, sync service, pending scan timer, the
     * BleManager instance, the bound device connection, the state listener and finally the service
     * binding.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(networkChangeReceiver);
        ClientManager.getClient().stopSearch();
        BleSyncService.getInstance().destroySyncService();
        // Disposing the pending timer stops its onComplete from starting a new bleScan after the
        // screen is gone.
        if (mScanDelayTimer != null) {
            mScanDelayTimer.dispose();
            mScanDelayTimer = null;
        }
        if (mScanDelayTimerTemp != null) {
            mScanDelayTimerTemp.dispose();
            mScanDelayTimerTemp = null;
        }
        BleManager.getInstance().destroy();
        if (mBleBinder != null) {
            mBleBinder.disconnectBle();
        }
        ClientManager.getClient().unregisterBluetoothStateListener(mBluetoothStateListener);
        // Unbinding is done only when bindService had returned true, because unbinding a
        // connection that was never bound throws IllegalArgumentException.
        if (mBleServiceIsRunning) {
            unbindService(this);
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    private DeniedPermissionDialog deniedPermissionDialog;

    /**
     * One-button information dialog built from DeniedPermissionDialog; its settings button only
     * dismisses it. The field keeps the dialog so the click listener can reach it.
     */
    private void showWaddleDialog() {
        deniedPermissionDialog = new DeniedPermissionDialog(mContext);
        deniedPermissionDialog.setTitleText(R.string.tip_show_go_waddle_web);
        deniedPermissionDialog.setGoSettingText(mContext.getResources().getString(R.string.ok_upper));
        deniedPermissionDialog.setOnGoSettingsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deniedPermissionDialog.dismiss();
            }
        });
        deniedPermissionDialog.show();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        mToolBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before opening the live preview so delayScan returns early and the loop
                // stops re-arming while the camera screen is shown; onResume clears it. A timer
                // that is already pending still calls bleScan, which does not read this flag.
                Hawk.put(Config.BLE_SCAN_STOP_WHEN_FACE_DETECTING,true);
                startActivity(LivePreviewActivity.class);
            }
        });

        mToolBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(HealthListActivity.class);
            }
        });

        mToolBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWaddleDialog();
            }
        });
        mFeedBack.setVisibility(View.GONE);


        //rooms recycler view
        LinearLayoutManager mainRoomLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mRoomsRecyclerView.setLayoutManager(mainRoomLinearLayoutManager);
        mRoomsRecyclerView.addItemDecoration(new SpaceItemDecoration(16, 0));
        roomAdapter = new MainRoomAdapter(mContext, mRoomListData);
        // Sends the room's current lock state and list position to the presenter; the row itself
        // changes only when the presenter answers through onSwitchedLockState.
        roomAdapter.setOnSupportCheckedChangeListener(new OnSupportCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
                String roomId = mRoomListData.get(position).getRoomid();
                mPresenter.setLock(mRoomListData.get(position).isLocking(), roomId, position);
            }
        });

        mRoomsRecyclerView.setAdapter(roomAdapter);
        roomAdapter.bindToRecyclerView(mRoomsRecyclerView);

        roomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Room type 0 opens the baby list for that room and any other type opens the room
                // details. Every screen started from this activity uses request code 10.
                if (roomAdapter.getData().get(position).getRoomType() == 0) {
                    Intent intent = new Intent(mContext, RoomBabyListActivity.class);
                    intent.putExtra("roomId", mRoomListData.get(position).getRoomid());
                    intent.putExtra("roomName", mRoomListData.get(position).getRoomname());
                    startActivityForResult(intent, 10);
                    startAnim();
                } else {
                    Intent intent = new Intent(mContext, RoomDetailsActivity.class);
                    intent.putExtra("roomId", mRoomListData.get(position).getRoomid());
                    intent.putExtra("roomName", mRoomListData.get(position).getRoomname());
                    startActivityForResult(intent, 10);
                    startAnim();
                }


            }
        });

        //devices recycler view
        LinearLayoutManager mainDeviceLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mDevicesRecyclerView.setLayoutManager(mainDeviceLinearLayoutManager);
        mDevicesRecyclerView.addItemDecoration(new SpaceItemDecoration(16, 0));
        deviceAdapter = new MainDeviceAdapter(mContext, mDeviceListData);
        mDevicesRecyclerView.setAdapter(deviceAdapter);
        deviceAdapter.bindToRecyclerView(mDevicesRecyclerView);
        // Any device card opens the full device list; the tapped position is not used.
        deviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, DevicesListActivity.class);
                startActivityForResult(intent, 10);
                startAnim();
            }
        });

        //teacher recycler view
        LinearLayoutManager teacherLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mTeachersRecyclerView.setLayoutManager(teacherLinearLayoutManager);
        mTeachersRecyclerView.addItemDecoration(new SpaceItemDecoration(16, 0));
        teacherAdapter = new MainTeacherAdapter(mContext, mTeachersListData);
        mTeachersRecyclerView.setAdapter(deviceAdapter);
        teacherAdapter.bindToRecyclerView(mTeachersRecyclerView);
        // Any teacher card opens the full teacher list; the tapped position is not used.
        teacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, TeachersListActivity.class);
                startActivityForResult(intent, 10);
                startAnim();
            }
        });


        mMainDevicesManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DevicesListActivity.class);
                startActivityForResult(intent, 10);
                startAnim();
            }
        });
        // The icon is visible only while Bluetooth is off. Tapping it asks for the scan
        // permissions and then asks the client to switch Bluetooth on, and mBluetoothStateListener
        // hides the icon once it is on.
        mBleStateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(mContext).runtime().permission(permissions).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        ClientManager.getClient().openBluetooth();
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                }).start();
            }
        });
        mMainRoomsManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RoomCreateActivity.class);
                startActivityForResult(intent, 10);
                startAnim();
            }
        });
        mMainTeacherManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TeachersListActivity.class);
                startActivityForResult(intent, 10);
                startAnim();
            }
        });
        //刷新设置
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getMainData();
            }
        });
        // Startup order: show cached local data, check for an app update, sync local data, set the
        // Bluetooth icon, then arm the first scan round. onResume also calls delayScan, and the
        // guard in checkPermission keeps the two calls from starting two loops.
        mPresenter.getMainLocalData();
        mPresenter.checkNewestAppVersionInfo();//检查更新apk
        // The sync state reported back is ignored here.
        MainSyncUtils.syncLocalData(new ActivityDataSyncListener() {
            @Override
            public void onActivityDataSyncState(boolean isSync) {
            }
        });//同步本地数据
        // Sets the icon once at startup after permissions are granted; later Bluetooth changes
        // reach the icon through mBluetoothStateListener.
        AndPermission.with(mContext).runtime().permission(permissions).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                //权限同意后，显示蓝牙状态
                if (ClientManager.getClient().isBluetoothOpened()) {
                    mBleStateImage.setVisibility(View.GONE);
                } else {
                    mBleStateImage.setVisibility(View.VISIBLE);
                }
            }

        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
            }
        }).start();
        delayScan();
    }

    @Override
    protected IToolbar getIToolbar() {
        // Title shows the school name of the stored user, the left icon reloads main data and the
        // right icon opens settings.
        return new MainToolbar(this) {
            public void getTitleTextView(SupportTextView tvTitle) {
                mTitleSwitcher = tvTitle;
                mTitleSwitcher.setText(HawkUtils.getUserEntity().getSchoolname());
            }

            public void getRightView(ImageView imageView) {
                super.getRightView(imageView);
                mTitleRightView = imageView;
            }

            public void onRightImageClicked() {
                super.onRightImageClicked();
                ActivityUtils.startActivity(SettingsActivity.class);
                startAnim();
            }

            public void onLeftImageClicked() {
                super.onLeftImageClicked();
                mPresenter.getMainData();
            }

            public void getLeftView(ImageView imageView) {
                super.getLeftView(imageView);
                mUserIcon = imageView;
            }
        };
    }


    @Override
    public void showErrorTip(int code, String msg) {

    }


    /**
     * A null result is ignored, and any null section leaves its list unchanged, so a partial
     * result refreshes only the sections it contains.
     */
    @Override
    public void onMainData(MainResult result) {
        if (result != null) {
            if (result.getRooms() != null) {
                addRoomsChildView(result.getRooms());
            }
            if (result.getDevices() != null) {
                addDevicesChildView(result.getDevices());
            }
            if (result.getTeachers() != null) {
                addTeachersChildView(result.getTeachers());
            }
        }
    }

    @Override
    public void onRoomList(List<RoomEntity> data) {
        addRoomsChildView(data);
    }

    @Override
    public void onDeviceList(List<DeviceEntity> data) {
        addDevicesChildView(data);
    }

    @Override
    public void onTeacherList(List<TeacherEntity> data) {
        addTeachersChildView(data);
    }

    /**
     * Writes the lock state confirmed by the presenter into the row at the position given to
     * setLock and redraws only that item.
     */
    @Override
    public void onSwitchedLockState(boolean locked, int position) {
        roomAdapter.getData().get(position).setLocking(locked);
        roomAdapter.notifyItemChanged(position);
    }

    @Override
    public void onAppUpgradeInfo(AppConfigResult.AppVersionInfoBean appVersionInfoBean) {
        showUpgradeDialog(appVersionInfoBean);
    }

    /**
     * Only status 2 shows the upgrade dialog; a null bean or any other status shows nothing.
     */
    private void showUpgradeDialog(AppConfigResult.AppVersionInfoBean appVersionInfoBean) {
        if (appVersionInfoBean == null) return;
        if (appVersionInfoBean.getStatus() == 2) {
            AppUpgradeDialog appUpgradeDialog = new AppUpgradeDialog(mContext);
            appUpgradeDialog.setAppVersionInfoBean(appVersionInfoBean);
            appUpgradeDialog.show();
        }
    }

    /**
     * add child view to rooms scrollview
     */
    private void addRoomsChildView(List<RoomEntity> rooms) {
        roomAdapter.removeAllHeaderView();
        if (rooms.size() == 0) {
            View view = getAddView();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startActivity(RoomCreateActivity.class);
                    startAnim();
                }
            });
            roomAdapter.addHeaderView(view);
        }
        mRoomListData = rooms;
        roomAdapter.setNewData(mRoomListData);
        roomAdapter.loadMoreComplete();
    }

    /**
     * add child view to device scrollView
     */
    private void addDevicesChildView(List<DeviceEntity> devices) {
        mDeviceListData = devices;
        deviceAdapter.setNewData(mDeviceListData);
        deviceAdapter.loadMoreComplete();
    }

    /**
     * add child view to teacher scrollView
     */
    private void addTeachersChildView(List<TeacherEntity> teachers) {
        mTeachersListData = teachers;
        teacherAdapter.setNewData(mTeachersListData);
        teacherAdapter.loadMoreComplete();
    }

    /**
     * get add view
     */
    private View getAddView() {
        // A fixed 180 x 260 dp card. dp2px scales by screen density, so 180 dp becomes 360 px on a
        // density 2.0 screen.
        View view = View.inflate(mContext, R.layout.item_add, null);
        int width = DensityUtil.dp2px(180);
        int height = DensityUtil.dp2px(260);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * The checks skip redundant setRefreshing calls, and the null check covers calls made before
     * the views are bound.
     */
    public void showWaiting() {
        if (mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
    }

    public void dismissWaiting() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Clears the face-detection flag so scanning resumes after returning from the live preview. It
     * arms a scan round, which is skipped if one is already running or pending, and reloads main
     * data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Hawk.put(Config.BLE_SCAN_STOP_WHEN_FACE_DETECTING,false);
        delayScan();
        mPresenter.getMainData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * True from onSearchStarted until the search stops or is cancelled; together with
     * mScanDelayTimer it makes checkPermission skip arming a second timer.
     */
    private boolean isBleSearching = false;

    /**
     * Entry point of each scan round. When the face-detection flag is set or BLE is unsupported it
     * returns without arming anything, so the loop stays stopped until something calls this again.
     */
    private void delayScan() {
        if (Hawk.get(Config.BLE_SCAN_STOP_WHEN_FACE_DETECTING, false)) return;
        if (!ClientManager.getClient().isBleSupported()) return;
        checkPermission();
    }

    /**
     * Permissions are requested again on every round; when they are denied nothing is armed and
     * the loop stops.
     */
    private void checkPermission() {
        AndPermission.with(mContext).runtime().permission(permissions).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // A running search or a pending timer blocks a new timer, so only one scan loop
                // runs at a time.
                if (!isBleSearching && mScanDelayTimer == null) {//未在扫描时、5秒后开始扫描
                    // mScanDelayTimer holds the single pending timer, which onDestroy disposes.
                    Observable.timer(5, TimeUnit.SECONDS).subscribe(delayTimer);
                }
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
            }
        }).start();
    }

    /**
     * Location permission is required for BLE scan results on Android 6 and later. BLUETOOTH and
     * BLUETOOTH_ADMIN are normal permissions granted at install time.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
    };

    /**
     * Keeps the icon visible exactly while Bluetooth is off.
     */
    BluetoothStateListener mBluetoothStateListener = new BluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            if (openOrClosed) {
                mBleStateImage.setVisibility(View.GONE);
            } else {
                mBleStateImage.setVisibility(View.VISIBLE);
            }
        }
    };

    Disposable mScanDelayTimer;
    Disposable mScanDelayTimerTemp;
    /**
     * A single Observer is reused for every round. onSubscribe stores the disposable that marks a
     * pending timer, and onComplete clears it before calling bleScan so the next delayScan can arm
     * a new timer. Observable.timer emits one 0L and then completes, so onNext has nothing to do.
     */
    private Observer<Long> delayTimer = new Observer<Long>() {

        @Override
        public void onSubscribe(Disposable d) {
            mScanDelayTimer = d;
        }

        @Override
        public void onNext(Long value) {

        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
            mScanDelayTimer = null;
            bleScan();
        }

    };

    /**
     * Runs one BLE search lasting 5000 ms. When Bluetooth is off it only re-arms the timer, so the
     * loop keeps polling every 5 s until Bluetooth is switched on. With Bluetooth on, a round is a
     * 5 s wait followed by a 5 s scan, about every 10 s.
     */
    private void bleScan() {
        if (ClientManager.getClient().isBluetoothOpened()) {
            SearchRequest request = new SearchRequest.Builder()
                    .searchBluetoothLeDevice(5000, 1).build();
            ClientManager.getClient().search(request, new SearchResponse() {
                @Override
                public void onSearchStarted() {
                    isBleSearching = true;
                    mTempScanDeviceList.clear();
                }

                @Override
                public void onDeviceFounded(SearchResult device) {
                    parseBeacon(device);
                }

                @Override
                public void onSearchStopped() {
                    // Both stop and cancel re-arm the next round and recompute which listed
                    // devices were seen during this one.
                    delayScan();
                    isBleSearching = false;
                    analysisDevice();
                }

                @Override
                public void onSearchCanceled() {
                    delayScan();
                    isBleSearching = false;
                    analysisDevice();
                }
            });
        } else {
            delayScan();
        }
    }

    /**
     * For a 4-item record with a 0xFF item, the serial number comes from item 3 and item 1's bytes
     * go into the event as its payload. Any other item count, or 4 items with no 0xFF item, gives
     * a low-version event that carries the advertised name and no payload. 0xFF is the standard
     * BLE manufacturer-specific data type.
     */
    private void parseBeacon(SearchResult device) {
        // Only advertisements whose name contains "mia2-B" or "mia-B" are handled; every other
        // scan result is dropped, as is a device with no advertised name (named "NULL").
        if (device.getName().contains("mia2-B")||device.getName().contains("mia-B")) {//设备列表里的设备
            Beacon beacon = new Beacon(device.scanRecord);
            BeaconEvent beaconEvent;
            if (beacon.mItems == null || beacon.mItems.size() != 4) {
                beaconEvent = new BeaconEvent(device.getName(), device.getAddress(), true, null);
            } else {
                boolean isBeacon = false;
                for (int i = 0; i < beacon.mItems.size(); i++) {
                    if (beacon.mItems.get(i).type == 0xFF) {
                        isBeacon = true;
                        break;
                    }
                }
                if (isBeacon) {
                    String receiverSn = getSnByByteArray(beacon.mItems.get(3).bytes);
                    beaconEvent = new BeaconEvent(receiverSn, device.getAddress(), false, beacon.mItems.get(1).bytes);
                } else {
                    beaconEvent = new BeaconEvent(device.getName(), device.getAddress(), true, null);
                }
            }
            deviceDiscovery(beaconEvent);
        }
    }

    /**
     * Marks each adapter row found when its MAC matches, ignoring case, an entry from this round,
     * otherwise not found, and redraws each row. An empty device list returns at once; an empty
     * round marks every row not found.
     */
    private void analysisDevice() {
        if (deviceAdapter.getData().size() == 0) return;
        for (int i = 0; i < deviceAdapter.getData().size(); i++) {
            int index = -1;
            for (int j = 0; j < mTempScanDeviceList.size(); j++) {
                if (deviceAdapter.getData().get(i).getMacaddress().equalsIgnoreCase(mTempScanDeviceList.get(j).getMacaddress())) {
                    index = j;
                    break;
                }
            }
            if (index != -1) {
                deviceAdapter.getData().get(i).setDeviceFind(true);
            } else {
                deviceAdapter.getData().get(i).setDeviceFind(false);
            }
            deviceAdapter.notifyItemChanged(i);
        }
    }

    /**
     * 扫描到设备
     */
    public void deviceDiscovery(final BeaconEvent beaconEvent) {

        // Asynchronous lookup of the stored device with this MAC; all the work below happens in
        // the callback.
        LitePal.where("macaddress = ?", beaconEvent.getMac())
                .findFirstAsync(DeviceEntity.class)
                .listen(new FindCallback<DeviceEntity>() {
                    @Override
                    public void onFinish(final DeviceEntity deviceEntity) {
                        // A MAC with no stored row skips all updates and only posts the event.
                        if (deviceEntity != null) {
                            mTempScanDeviceList.add(deviceEntity);
                            // The baby id is set before any posting so every subscriber receives
                            // it.
                            beaconEvent.setBabyId(deviceEntity.getBabyid());

                            // Low-version events carry no payload, so the device is only recorded
                            // for this round; its row is not updated and no sync starts.
                            if (!beaconEvent.isLowVersion()) {
                                int pos = getPositionByMac(beaconEvent.getMac());
                                // A device that is in the database but not in the current adapter
                                // list is skipped here; its event is still posted.
                                if (pos == -1) {
                                    EventBus.getDefault().post(beaconEvent);
                                    return;
                                }
                                deviceAdapter.getData().get(pos).setDeviceFind(true);
                                deviceAdapter.getData().get(pos).setTilt(beaconEvent.isTilt() ? 1 : 0);
                                deviceAdapter.getData().get(pos).setHardversion(beaconEvent.getVersion());
                                deviceAdapter.getData().get(pos).setDeviceElectricity(beaconEvent.getBatteryLevel());
                                // The new version is set on the info object before it is
                                // serialized below, so the JSON string matches the object.
                                deviceAdapter.getData().get(pos).getNewHardVersionInfo().setNewversion(beaconEvent.getVersion());
                                deviceAdapter.getData().get(pos).setDataNumber(deviceEntity.getDataNumber());
                                String newHardString = JsonUtils.toJson(deviceAdapter.getData().get(pos).getNewHardVersionInfo());
                                deviceAdapter.getData().get(pos).setNewHardVersionInfoString(newHardString);
                                deviceAdapter.getData().get(pos).setCharge(beaconEvent.isCharge());
                                // Timestamp formatted as "yyyy-MM-dd HH:mm:ss" in the default
                                // locale and time zone; the same string goes to the row and the
                                // database.
                                String time = TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
                                deviceAdapter.getData().get(pos).setTime(time);
                                deviceAdapter.notifyItemChanged(pos);
                                //同步数据
                                // Only the beacon's values go onto the stored row, so what other
                                // screens stored meanwhile (baby, upgrade state) stays.
                                deviceEntity.setTilt(beaconEvent.isTilt() ? 1 : 0);
                                deviceEntity.setHardversion(beaconEvent.getVersion());
                                deviceEntity.setDeviceElectricity(beaconEvent.getBatteryLevel());
                                deviceEntity.setNewHardVersionInfoString(newHardString);
                                deviceEntity.setCharge(beaconEvent.isCharge());
                                deviceEntity.setTime(time);
                                // Updates the rows whose MAC matches, or inserts this entity if
                                // none match.
                                deviceEntity
                                        .saveOrUpdateAsync("macaddress = ?", beaconEvent.getMac())
                                        .listen(new SaveCallback() {

                                            @Override
                                            public void onFinish(boolean success) {
                                                // isUpgrading is read from the entity loaded by the
                                                // lookup; while it is set no sync starts and only a
                                                // log line is written.
                                                if (!deviceEntity.isUpgrading()) {
                                                    startSyncMia2Data(
                                                            beaconEvent.getMac(),
                                                            beaconEvent.getDataNumber(),
                                                            beaconEvent.getVersion(),
                                                            beaconEvent.isTilt() ? 1 : 0,
                                                            beaconEvent.getBatteryLevel(),
                                                            beaconEvent.isCharge() ? 1 : 0
                                                    );//数据同步
                                                } else {
                                                    LogUtils.e(deviceEntity.getSn() + " 正在升级，暂停读取数据。");
                                                }

                                            }
                                        });
                            }
                        }
                        // Posted for every named match, found in the database or not.
                        EventBus.getDefault().post(beaconEvent);
                    }
                });

    }

    /**
     * 开始同步mia2数据
     */
    private void startSyncMia2Data(String mac, int dataNumber, String mia2FirmwareVersion, int tilt, int batteryLevel, int batteryStatus) {
        if (!mBleServiceIsRunning) {
            LogUtils.e("BleService-开始运行");
            Intent serviceLink = new Intent(this, BleService.class);
            serviceLink.putExtra("mac", mac);
            serviceLink.putExtra("dataNumber", dataNumber);
            serviceLink.putExtra("mia2FirmwareVersion", mia2FirmwareVersion);
            serviceLink.putExtra("mia2Tilt", tilt);
            serviceLink.putExtra("batteryLevel", batteryLevel);
            serviceLink.putExtra("batteryStatus", batteryStatus);
            mBleServiceIsRunning = bindService(serviceLink, this, BIND_AUTO_CREATE);
        } else {
            Log.e(Tag,"BleService-"+"正在运行");
            if (mBleBinder != null) {
                mBleBinder.sync(mac, dataNumber, mia2FirmwareVersion, tilt, batteryLevel, batteryStatus);
            }
        }
    }

    private BleService.BleBinder mBleBinder;

    /**
     * The binder is kept only when it is a BleService.BleBinder, which is the case when the
     * service runs in this process.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.e("首页BleService已启动");
        if (service instanceof BleService.BleBinder) {
            mBleBinder = (BleService.BleBinder) service;
        }
    }

    /**
     * Clearing both fields makes the next startSyncMia2Data call bind again.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        mBleServiceIsRunning = false;
        mBleBinder = null;
    }

    private boolean mBleServiceIsRunning = false;

    /**
     * Each byte is masked to 0–255 and appended as that character, so a negative byte such as -61
     * becomes char 195, and bytes 0x41 0x42 give "AB".
     */
    private String getSnByByteArray(byte[] raw) {
        StringBuilder sn = new StringBuilder();
        for (byte tem : raw) {
            sn.append(String.format("%c", 0xFF & tem));
        }
        return sn.toString();
    }

    /**
     * Returns the first row whose MAC matches, ignoring case, or -1 when the list is empty or
     * nothing matches.
     */
    private int getPositionByMac(String mac) {
        if (deviceAdapter.getData().isEmpty()) return -1;
        int pos = -1;
        for (int i = 0; i < deviceAdapter.getItemCount(); i++) {
            if (deviceAdapter.getData().get(i).getMacaddress().equalsIgnoreCase(mac)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private long exitTime = 0;

    /**
     * Back needs two presses within 2000 ms to finish. exitTime starts at 0, so the first press
     * always shows the toast and records its time. For example, a press at t followed by one at
     * t+1500 finishes, while a second press at t+2500 shows the toast again and restarts the
     * window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showLong(R.string.tip_one_more_click_exit);
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
