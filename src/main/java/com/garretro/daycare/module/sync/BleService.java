/*
 * Syncs nearby beacon devices one at a time over Bluetooth LE, using a FIFO queue of BeaconEvent
 * entries filled by onBind and BleBinder.sync. initNext pulls the next entry, compares its
 * advertised data count with the stored DeviceEntity, and either skips it or starts a callback
 * chain. The chain runs connect, MTU request, time-zone write, time write and exception read, then
 * uploads a heartbeat and hands the device to BleSyncService. Every failure in the chain
 * disconnects and calls initNext, so the queue keeps draining. mCurrentMac, mBeaconEvent,
 * mCurrentDeviceInfo and heartRequest hold the state of the one device in progress and are
 * overwritten per device.
 */
package com.garretro.daycare.module.sync;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.cybetor.common.app.Constants;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.utils.ByteUtil;
import com.cybetor.common.utils.SuperLinkedList;
import com.cybetor.common.utils.TimeZoneUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.blesync.api.DeviceService;
import com.garretro.blesync.manager.ClientManager;
import com.garretro.blesync.request.Mia2DeviceInfoRequest;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.blesync.result.HeartResult;
import com.garretro.daycare.event.BeaconEvent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class BleService extends Service {
    BleBinder bleBinder = new BleBinder();
    /**
     * Pending beacons waiting for their turn; created in onCreate, so it exists before onBind
     * enqueues into it.
     */
    private SuperLinkedList<BeaconEvent> mLinkedList;
    private BeaconEvent mBeaconEvent;
    /**
     * Empty string means no device is being processed; sync uses this to decide whether to kick
     * off initNext.
     */
    private String mCurrentMac = "";
    /**
     * One notify response per MAC, so disconnectBLE can pass the very same object to removeNotify
     * that was registered.
     */
    private HashMap<String, BleNotifyResponse> mFFD5ListenerSets;
    /**
     * A single request object reused for every device; doConnectBle and exceptionListener
     * overwrite its fields before each upload.
     */
    private Mia2DeviceInfoRequest heartRequest = new Mia2DeviceInfoRequest();
    private DeviceEntity mCurrentDeviceInfo;

    /**
     * Builds a BeaconEvent from the binding intent's extras (missing ints default to 0), queues it
     * and immediately calls initNext, which dequeues the head of the queue.
     */
    @Override
    public IBinder onBind(Intent intent) {
        BeaconEvent ledBeaconEvent = new BeaconEvent();
        String beaconMac = intent.getStringExtra("mac");
        String beaconVer = intent.getStringExtra("mia2FirmwareVersion");
        int dataNumber = intent.getIntExtra("dataNumber", 0);
        int tilt = intent.getIntExtra("mia2Tilt", 0);
        int batteryLevel = intent.getIntExtra("batteryLevel", 0);
        int batteryStatus = intent.getIntExtra("batteryStatus", 0);

        ledBeaconEvent.setMac(beaconMac);
        ledBeaconEvent.setTilt(tilt);
        ledBeaconEvent.setBatteryStatus(batteryStatus);
        ledBeaconEvent.setBatteryLevel(batteryLevel);
        ledBeaconEvent.setDataNumber(dataNumber);
        ledBeaconEvent.setVersion(beaconVer);

        mLinkedList.enQueue(ledBeaconEvent);
        initNext();
        return bleBinder;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLinkedList = new SuperLinkedList<>();
        mFFD5ListenerSets = new HashMap<>();
    }

    /**
     * Binder handed to clients so they can queue further devices or drop the current connection.
     */
    public class BleBinder extends Binder {
        //开始同步 Mia2数据
        public void sync(String mac, int dataNumber, String ledVersion, int tilt, int batteryLevel, int batteryStatus) {
            // Duplicate check scans only queued entries, comparing MACs case-insensitively; the
            // device currently in progress has already been dequeued and is not matched here.
            boolean isExitsQueue = false;
            if (!mLinkedList.isEmpty()) {
                for (int i = 0; i < mLinkedList.size(); i++) {
                    BeaconEvent queueData = mLinkedList.get(i);
                    String queueMac = queueData.getMac();
                    if (queueMac.equalsIgnoreCase(mac)) {
                        isExitsQueue = true;
                        break;
                    }
                }
            }
            if (!isExitsQueue) {
                BeaconEvent ledBeaconEvent = new BeaconEvent();
                ledBeaconEvent.setMac(mac);
                ledBeaconEvent.setTilt(tilt);
                ledBeaconEvent.setBatteryStatus(batteryStatus);
                ledBeaconEvent.setBatteryLevel(batteryLevel);
                ledBeaconEvent.setDataNumber(dataNumber);
                ledBeaconEvent.setVersion(ledVersion);
                mLinkedList.enQueue(ledBeaconEvent);
                // Only start processing when idle; if a device is in progress, its chain ends in
                // initNext, which will pick this entry up.
                if (TextUtils.isEmpty(mCurrentMac)) {
                    initNext();
                }
            } else {
                LogUtils.e(mac + "：正在队列中");
            }
        }

        public void disconnectBle() {
            disconnectBLE();

        }
    }


    /**
     * Tearing down the service also shuts down the BleSyncService singleton that readFeedData
     * hands devices to.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BleSyncService.getInstance().destroySyncService();

    }


    /**
     * 1.初始化传递的Beacon对象
     * 2.判断是否需要读取数据，如果需要则去连接蓝牙，否则--》初始化下一位
     * 3.读取数据并上传，然后初始化下一位
     */
    private void initNext() {
        // Queue drained: reset the per-device state so mCurrentMac reads as idle for the next sync
        // call.
        if (mLinkedList.isEmpty()) {
            mCurrentMac = "";
            mBeaconEvent = null;
            mCurrentDeviceInfo = null;
            return;
        }
        // The database lookup runs asynchronously, so mBeaconEvent and mCurrentMac must be set
        // before it and stay untouched until its callback finishes.
        mBeaconEvent = mLinkedList.deQueue();
        mCurrentMac = mBeaconEvent.getMac();

        //local
        LitePal.where("macaddress = ?", mCurrentMac).findFirstAsync(DeviceEntity.class).listen(new FindCallback<DeviceEntity>() {
            @Override
            public void onFinish(DeviceEntity deviceEntity) {
                if (deviceEntity != null) {
                    mCurrentDeviceInfo = deviceEntity;
                    // Example: stored 10, advertised 12 means new records, so connect; stored 15,
                    // advertised 3 means the device counter restarted, so the stored count is
                    // reset to 0 and saved before connecting; equal counts skip to the next
                    // device.
                    if (mCurrentDeviceInfo.getDataNumber() < mBeaconEvent.getDataNumber()) {
                        //连接蓝牙读取数据
                        doConnectBle();
                    } else if (mCurrentDeviceInfo.getDataNumber() > mBeaconEvent.getDataNumber()) {
                        //重置计数后连接蓝牙读取数据
                        mCurrentDeviceInfo.setDataNumber(0);
                        mCurrentDeviceInfo.save();
                        doConnectBle();
                    } else {
                        Log.e("BleService", "BleService-DataNumber为最新，无需读取数据");
                        initNext();
                    }
                } else {
                    Log.e("BleService", "BleService-未找到此设备：" + mCurrentMac);
                    initNext();
                }
            }
        });

    }

    /**
     * Fills the heartbeat request from the stored entity (serial, hardware version) and the beacon
     * (charge flag, battery level) before connecting, so the later upload has them.
     */
    private void doConnectBle() {
        //连接蓝牙
        //准备参数
        LogUtils.e("开始连接mac = " + mCurrentMac);
        heartRequest.setMacaddress(mCurrentMac);
        heartRequest.setDeviceID(mCurrentDeviceInfo.getSn());
        heartRequest.setCharge(mBeaconEvent.isCharge());
        heartRequest.setHardVer(mCurrentDeviceInfo.getHardversion());
        heartRequest.setNowPower(mBeaconEvent.getBatteryLevel());

        ClientManager.getClient().connect(mCurrentMac, options, macConnectListener);
    }


    /**
     * Up to 2 connection retries, each with a 5000 ms timeout.
     */
    BleConnectOptions options = new BleConnectOptions.Builder()
            .setConnectRetry(2)
            .setConnectTimeout(5000)
            .build();

    BleConnectResponse macConnectListener = new BleConnectResponse() {
        @Override
        public void onResponse(int code, BleGattProfile data) {
            // Code 0 is success; any other code drops listeners, disconnects and moves on so one
            // unreachable device does not stall the queue.
            if (code == 0) {
                // 连接成功
                modifyMTU();
            } else {
                ClientManager.getClient().clearListeners(mCurrentMac);
                ClientManager.getClient().disconnect(mCurrentMac);
                initNext();
                LogUtils.e("蓝牙连接失败：" + code);
            }
        }
    };

    //修改MTU
    private void modifyMTU() {
        // Requests MTU 0x00f4 on the connected device; the result decides whether the chain
        // continues.
        ClientManager.getClient().requestMtu(mCurrentMac, 0x00f4, mtuListener);
    }

    //请求新的MTU的回调
    BleMtuResponse mtuListener = (i, i1) -> {
        if (i == 0) {
            // 成功
            LogUtils.e("mia2-bind:修改mtu成功，mac：" + mCurrentMac);
            writeMiaTimeZone();
        } else {
            ClientManager.getClient().clearListeners(mCurrentMac);
            ClientManager.getClient().disconnect(mCurrentMac);
            initNext();
            Log.e("mia2MTU", "request mtu failed");
        }
    };

    //写时区
    private void writeMiaTimeZone() {
        // The GMT offset string is parsed as whole hours and converted to seconds, e.g. "8" gives
        // 8 * 60 * 60 = 28800.
        int currentTime_TimeZoneSeconds = Integer.parseInt(TimeZoneUtils.getGmtTimeZone()) * 60 * 60;
        byte[] timeZoneBytes;
        // Packed into 4 bytes by ByteUtil before writing to the FFA9 characteristic.
        timeZoneBytes = ByteUtil.setLong(currentTime_TimeZoneSeconds, 4, false);
        ClientManager.getClient().write(mCurrentMac, Constants.Ble.SERVICE_DEVICE_STATUS, Constants.Ble.FFA9, timeZoneBytes, timeZoneListener);
    }

    //写入时区的回调
    BleWriteResponse timeZoneListener = new BleWriteResponse() {
        @Override
        public void onResponse(int i) {
            // Recomputes the offset only for the log line; the chain goes on to writing the time
            // whatever result code arrives here.
            int currentTime_TimeZoneSeconds = Integer.parseInt(TimeZoneUtils.getGmtTimeZone()) * 60 * 60;
            LogUtils.e("mia2-bind:写入时区成功，mac：" + mCurrentMac + ", 时区:" + currentTime_TimeZoneSeconds);
            writeMiaTime();
        }
    };

    /**
     * Writes the current time in seconds, as returned by TimeZoneUtils, as 4 bytes to the
     * system-time characteristic.
     */
    private void writeMiaTime() {
        byte[] timeBytes;
        long systemCurrentTime = TimeZoneUtils.getCurrentTimeSeconds();
        timeBytes = ByteUtil.setLong(systemCurrentTime, 4, false);
        ClientManager.getClient().write(mCurrentMac, Constants.Ble.SERVICE_DEVICE_STATUS, Constants.Ble.CHARACTER_SYSTEM_TIME, timeBytes, timeListener);
    }

    //写当前时间的回调
    BleWriteResponse timeListener = i -> {
        // Only a successful time write leads to reading the exception info; failure disconnects
        // and advances the queue.
        if (i == 0) {
            long systemCurrentTime = TimeZoneUtils.getCurrentTimeSeconds();
            LogUtils.e("mia2-bind:写入时间成功，mac：" + mCurrentMac + ", systemCurrentTime:" + systemCurrentTime);
            readDeviceExceptionInfo();
        } else {
            ClientManager.getClient().clearListeners(mCurrentMac);
            ClientManager.getClient().disconnect(mCurrentMac);
            initNext();
            LogUtils.e("write mia time 出错");
        }
    };


    private void readDeviceExceptionInfo() {
        ClientManager.getClient().read(mCurrentMac, Constants.Ble.SERVICE_DEVICE_STATUS, Constants.Ble.FFA1, exceptionListener);
    }

    //读取异常信息项回调
    BleReadResponse exceptionListener = (code, data) -> {
        if (code == 0) {
            // The first 2 bytes of the read value are taken as a number and sent as its decimal
            // string, e.g. a value of 5 becomes "5".
            long exceptionData = ByteUtil.getLong(data, 0, 2, false);
            String exceptionMessage = exceptionData + "";
            heartRequest.setDeviceMessage(exceptionMessage);
            LogUtils.e("mia2-bind:读取异常信息成功，mac：" + mCurrentMac + ", 读取到异常信息：" + exceptionMessage);
            // The heartbeat upload is asynchronous, so readFeedData starts right away without
            // waiting for the server.
            uploadHeartData();
            readFeedData();
        } else {
            ClientManager.getClient().clearListeners(mCurrentMac);
            ClientManager.getClient().disconnect(mCurrentMac);
            initNext();
            LogUtils.e("DeviceInfoActivity：读取mia2异常信息失败");
        }
    };

    /**
     * Hands the device and its advertised data count to BleSyncService, then releases this service
     * to the next queued device.
     */
    private void readFeedData() {
        BleSyncService.getInstance().sync(mCurrentMac, mBeaconEvent.getDataNumber());
        initNext();
    }

    /**
     * Registers the cached or newly created FFD5 notify response for the current MAC under the
     * baby-ID service.
     */
    private void openFfd5Notify() {
        if (!mFFD5ListenerSets.containsKey(mCurrentMac)) {
            mFFD5ListenerSets.put(mCurrentMac, getFFD5Notify(mCurrentMac));
        }
        ClientManager.getClient().notify(mCurrentMac, Constants.Ble.SERVICE_BABY_ID, Constants.Ble.FFD5, mFFD5ListenerSets.get(mCurrentMac));
    }

    /**
     * The MAC is captured per listener, so decoded notifications are tagged with the device that
     * sent them even after mCurrentMac moves on.
     */
    private BleNotifyResponse getFFD5Notify(String mMac) {
        return new BleNotifyResponse() {
            @Override
            public void onResponse(int code) {
                //打开状态回调
                LogUtils.e("FFD5--->打开状态=" + code);
                // Once the notify open result arrives, with any code, a heartbeat upload is
                // triggered.
                uploadHeartData();
            }

            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                // 获取数据回调
                decodeIsFeedingData(mMac, value);
            }
        };
    }

    /**
     * Decodes one FFD5 notification and logs it; only status 2 is decoded, while status 3 and
     * every other value return early.
     */
    private void decodeIsFeedingData(String mMac, byte[] value) {
        long status = ByteUtil.getLong(value, 0, 1, false);
        if (status == 3) {
            return;
        }
        if (status != 2) {
            return;
        }
        // Fixed byte offsets: 2 angle, 3 cover, 4 tilt, 11 lock, 14–15 temperature, 16–19 start
        // time in seconds.
        long readDegree = ByteUtil.getLong(value, 2, 1, false);
        int readIsCover = (int) ByteUtil.getLong(value, 3, 1, false);
        int readIsTilt = (int) ByteUtil.getLong(value, 4, 1, false);
        int readLockElectric = (int) ByteUtil.getLong(value, 11, 1, false);
        long readTemperature = ByteUtil.getLong(value, 14, 2, false);
        //需要0.02*kelvin读取值-开尔文
        double degreeUnit = 0.02;
        float temperatureFloat;//摄氏度
        if (readTemperature == 0) {
            temperatureFloat = 0;
        } else {
            // Raw value is in 0.02 K units, e.g. 15000 * 0.02 = 300 K, minus 273.15 gives 26.85
            // °C; a raw 0 is reported as 0 rather than −273.15.
            temperatureFloat = (float) (readTemperature * degreeUnit - 273.15);
        }
        // Seconds are multiplied by 1000 because TimeUtils.millis2String expects milliseconds.
        long beginTime = ByteUtil.getLong(value, 16, 4, false);
        String eatTimeStr = TimeUtils.millis2String(1000 * beginTime);
        Log.e("ffd5", "FFD5--->status=" + status + " ,mac=" + mMac + " ,角度=" + readDegree
                + " ,遮盖=" + readIsCover + " ,倾斜=" + readIsTilt +
                " ,温度=" + temperatureFloat + " ,开始时间=" + eatTimeStr);
    }

    /**
     * Saves the heartbeat fields locally for the device's MAC, then posts the same request to the
     * server.
     */
    private void uploadHeartData() {
        String dateTime = TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault()));
        LogUtils.e("读取mia2设备基本信息", "电池电量        ：" + heartRequest.getNowPower()
                , "是否充电(bool)  ：" + heartRequest.isCharge()
                , "硬件版本(float) ：" + heartRequest.getHardVer()
                , "设备序列(float) ：" + heartRequest.getDeviceID());

        //保存数据
        ContentValues contentValues = new ContentValues();
        // Only hardware version, charge flag and battery level are updated; dataNumber and other
        // columns keep their stored values.
        contentValues.put("hardversion", heartRequest.getHardVer());
        contentValues.put("charge", heartRequest.isCharge());
        contentValues.put("deviceElectricity", heartRequest.getNowPower());

        //save local
        LitePal.updateAllAsync(DeviceEntity.class, contentValues, "macaddress = ?", heartRequest.getMacaddress()).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                // Re-reads the row after the update just to log how many rows changed and the
                // stored dataNumber.
                LitePal.where("macaddress = ?", heartRequest.getMacaddress()).findFirstAsync(DeviceEntity.class).listen(new FindCallback<DeviceEntity>() {
                    @Override
                    public void onFinish(DeviceEntity deviceEntity) {
                        LogUtils.e("更新了" + rowsAffected + "行设备信息, dataNumber = " + deviceEntity.getDataNumber());
                    }
                });
            }
        });

        //心跳上报服务器
        String heartJson = new Gson().toJson(heartRequest);
        // Gson serialises the request, and the JSON is parsed back into a JsonObject because
        // doHeart takes that type.
        JsonObject asJsonObject = new JsonParser().parse(heartJson).getAsJsonObject();
        // The network call runs on the IO scheduler and the result callbacks run on the Android
        // main thread.
        IO.getInstance().execute(DeviceService.class)
                .doHeart(asJsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<HeartResult>() {
                    @Override
                    public void _onSuccess(HeartResult result) {
                        //缓存下载链接
                        LogUtils.e(result.toString());
                        // The whole HeartResult is stored in Hawk under this key for later
                        // firmware download use.
                        Hawk.put("FIRMWARE_DOWNLOAD_URL", result);
                    }

                    @Override
                    public void _onError(int code, String error) {
                        LogUtils.e("心跳失败");
                    }
                });
    }

    /**
     * Does nothing when idle; otherwise disconnects the current MAC and, if an FFD5 listener was
     * cached for it, unregisters and forgets it.
     */
    public void disconnectBLE() {
        if (!TextUtils.isEmpty(mCurrentMac)) {
            LogUtils.e("断开蓝牙:" + mCurrentMac);
            ClientManager.getClient().disconnect(mCurrentMac);
            // The cached listener must be passed to removeNotify because the notification was
            // registered with that same object.
            if (mFFD5ListenerSets.containsKey(mCurrentMac)) {
                ClientManager.getClient().removeNotify(mCurrentMac, Constants.Ble.SERVICE_BABY_ID, Constants.Ble.FFD5, mFFD5ListenerSets.get(mCurrentMac));
                mFFD5ListenerSets.remove(mCurrentMac);
            }
        }
    }
}
