/*
 * Pulls feeding records from Bluetooth bottle devices one device at a time, uploads them to the
 * server and writes them into the local activity and baby-status tables. sync queues device MACs,
 * and readNextMiaData takes the next one, loads its stored DeviceEntity row and compares the
 * stored record count with the count the device reported. When the device holds more records, the
 * code reads scale factor K from FFA4 and enables FFD2 notifications. It then writes the wanted
 * record number to FFD3 and parses each notification that comes back, until the two counts meet.
 * The device is then disconnected, the cached records are uploaded and stored, the new count is
 * saved, and the next queued MAC is handled. All callbacks read the shared mCurrentMac and
 * mCurrentDeviceInfo at the moment they fire, so only one device is processed at a time.
 */
package com.garretro.daycare.module.sync;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.cybetor.common.app.Constants;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.utils.ByteUtil;
import com.cybetor.common.utils.HexUtil;
import com.cybetor.common.utils.SupportLinkedList;
import com.cybetor.common.utils.VersionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.blesync.manager.ClientManager;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.daycare.api.ActivityApi;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.entity.FeedEntity;
import com.garretro.daycare.entity.FeedTempData;
import com.garretro.daycare.event.ActivityDataActionEvent;
import com.garretro.daycare.request.UploadFeedDataRequest;
import com.garretro.daycare.result.ActivityItemData;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.ListUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class BleSyncService {
    /**
     * Response objects are cached per MAC, so repeated reads, notifies and writes for a device
     * reuse one instance; destroySyncService walks this map to unregister FFD2 notifications.
     */
    private HashMap<String, BleNotifyResponse> mFFD2ListenerSets;
    private HashMap<String, BleReadResponse> mReadKListenerSets;
    private HashMap<String, BleWriteResponse> mFFD3ListenerSets;

    private HashMap<String, Integer> mLocalDataNumberSets;//当前mac中从本地app中获取的dataNumber
    private HashMap<String, Integer> mCountSets;//当前mac对应的从解封包中获取的dataNumber
    private HashMap<String, Float> mKSets;//当前mac对应的刻度值
    private HashMap<String, List<FeedEntity>> mFeedDataSets;//当前mac对应喂奶数据

    /**
     * Stored row for mCurrentMac; parseFeedData reads its baby id and hardware version, and the
     * upload reads its serial number.
     */
    private DeviceEntity mCurrentDeviceInfo;
    /**
     * Null or empty means idle: sync then starts work at once, and readNextMiaData sets it to ""
     * when the queue drains.
     */
    private String mCurrentMac;//当前对mac地址进行数据传输业务处理
    private SupportLinkedList mSupportLinkedList;//需要读取MIA数据的队列

    private final String VERSION_HAS_WEIGHT = "1.0.35";//当MIA的固件版本超过这个之后才新增开始和结束时的重量

    private static BleSyncService bleSyncService;

    public BleSyncService() {

    }

    /**
     * Lazily creates one shared instance on first call, so queue and per-device maps persist
     * across sync calls.
     */
    public static BleSyncService getInstance() {
        if (bleSyncService == null) {
            bleSyncService = new BleSyncService();
        }
        return bleSyncService;
    }

    /**
     * Runs once, from the first sync call, because sync checks mSupportLinkedList for null before
     * touching any map.
     */
    private void initSyncService() {
        mLocalDataNumberSets = new HashMap<>();
        mCountSets = new HashMap<>();
        mKSets = new HashMap<>();
        mReadKListenerSets = new HashMap<>();
        mFFD3ListenerSets = new HashMap<>();
        mFFD2ListenerSets = new HashMap<>();
        mFeedDataSets = new HashMap<>();
        mSupportLinkedList = new SupportLinkedList();
    }

    /**
     * When idle, a nonzero count starts processing and a zero count just disconnects the device.
     * When busy, the MAC is only queued with its count, and the running chain reaches it through
     * readNextMiaData.
     */
    void sync(String mac, int dataNumber) {
        if (mSupportLinkedList == null) {
            initSyncService();
        }
        if (TextUtils.isEmpty(mCurrentMac)) {
            if (dataNumber != 0) {
                LogUtils.e("启动SyncService");
                init(mac, dataNumber);
            } else {
                ClientManager.getClient().disconnect(mac);
            }
        } else {
            // A MAC already waiting is ignored, so its first reported count stays in mCountSets.
            if (!mSupportLinkedList.contains(mac)) {
                //不在队列中，则进入队列等待处理
                mSupportLinkedList.enQueue(mac);
                mCountSets.put(mac, dataNumber);
            } else {
                LogUtils.e("BleSync, mac重复了，已过滤");
            }
        }
    }

    /**
     * Unregisters FFD2 notifications for every MAC that ever had a listener, then drops all cached
     * feed lists; queue and counters are left as they are.
     */
    public void destroySyncService() {
        LogUtils.e("BleSync----onDestroy");
        if (mFFD2ListenerSets != null) {
            // ble 取消所有监听
            for (String macAddress : mFFD2ListenerSets.keySet()) {
                ClientManager.getClient().removeNotify(macAddress, Constants.Ble.SERVICE_BABY_ID, Constants.Ble.FFD2, mFFD2ListenerSets.get(macAddress));
            }
        }

        clearFeedDataCache(null);
    }

    /**
     * 清空缓存的喂奶数据
     */
    private void clearFeedDataCache(String mac) {
        // Empties the whole map, not just one device's entry; lists already handed to an upload or
        // transfer keep their contents.
        if (mFeedDataSets != null) {
            mFeedDataSets.clear();
        }
    }

    //初始化
    private void init(String mac, int dataNumber) {
        if (mac == null || TextUtils.isEmpty(mac)) {
            LogUtils.e("BleSyncService需有mac地址才能工作");
            return;
        }

        //新设备信息入队列
        if (!mSupportLinkedList.contains(mac) && !mac.equalsIgnoreCase(mCurrentMac)) {
            mSupportLinkedList.enQueue(mac);
            //将在线的服务进行数据缓存
            mCountSets.put(mac, dataNumber);
            readNextMiaData();
        }
    }

    /**
     * Moves the chain to the next device; each path in the code ends by calling this again or by
     * leaving the queue empty.
     */
    private void readNextMiaData() {
        if (!mSupportLinkedList.isEmpty()) {
            mCurrentMac = mSupportLinkedList.deQueue();
            // The lookup is asynchronous, so mCurrentMac is already switched to the new device
            // before its row arrives.
            LitePal.where("macaddress = ?", mCurrentMac).findFirstAsync(DeviceEntity.class).listen(new FindCallback<DeviceEntity>() {
                @Override
                public void onFinish(DeviceEntity t) {
                    // A MAC with no stored device row is skipped without connecting logic and the
                    // next one is tried.
                    if (t == null || TextUtils.isEmpty(t.getMacaddress())) {
                        LogUtils.e("蓝牙读取服务在本地没有查询到mac对应的设备信息");
                        readNextMiaData();
                    } else {
                        mCurrentDeviceInfo = t;
                        // The stored count is taken from the database each time, so a count saved
                        // by uploadLocalDataNumber is the starting point of the next sync.
                        mLocalDataNumberSets.put(mCurrentMac, mCurrentDeviceInfo.getDataNumber());

                        //判断本地的dataNumber和ble的dataNumber大小
                        Integer localDataNumber = mLocalDataNumberSets.get(mCurrentMac);
                        Integer bleDataNumber = mCountSets.get(mCurrentMac);
                        if (localDataNumber != null && bleDataNumber != null) {
                            // Reading starts only when the device reports more records, e.g.
                            // stored 5 and reported 8; equal or smaller counts skip the device.
                            if (localDataNumber < bleDataNumber) {
                                readData();
                            } else {
                                readNextMiaData();
                            }
                        }
                    }
                }

            });
        } else {
            // Marks the service idle so the next sync call starts immediately instead of only
            // queueing.
            mCurrentMac = "";
            LogUtils.e("BleSyncService工作完成");
        }
    }

    /**
     * Shared by all devices; it is reset after a success and after giving up.
     */
    private int ReadKValueTimes = 10;//读取K的次数防止死循环
    /**
     * K is read once per MAC per service lifetime; later syncs of the same device go straight to
     * notifications.
     */
    private void readData() {
        if (mKSets.containsKey(mCurrentMac)) {
            openFFD2Notify();
        } else {
            readKValue();
        }
    }

    /**
     * Reads characteristic FFA4 of the device-status service; the answer arrives in
     * getReadKResponse.
     */
    private void readKValue() {
        if (!mReadKListenerSets.containsKey(mCurrentMac)) {
            mReadKListenerSets.put(mCurrentMac, getReadKResponse());
        }
        ClientManager.getClient().read(mCurrentMac, Constants.Ble.SERVICE_DEVICE_STATUS, Constants.Ble.FFA4,
                mReadKListenerSets.get(mCurrentMac));
    }

    private BleReadResponse getReadKResponse() {
        return new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                // The payload is parsed as decimal text, e.g. bytes of "0.0123" give k = 0.0123. A
                // missing payload stores 0, which makes parseFeedData use its fixed formula.
                if (code == 0) {
                    ReadKValueTimes = 10;
                    if (data != null) {
                        float k = Float.parseFloat(new String(data));
                        mKSets.put(mCurrentMac, k);
                    } else {
                        mKSets.put(mCurrentMac, 0.0f);
                    }
                    openFFD2Notify();
                } else {
                    LogUtils.e("bleservice：读取K失败2");
                    // The retry budget is reset after a successful read and when it runs out. Once
                    // it is used up, the current device is disconnected and skipped, and the next
                    // queued device is handled.
                    ReadKValueTimes--;
                    // Starting from 10, each failure decrements first, so reads are retried while
                    // the counter is 9 down to 0. That makes 11 failed reads in total before the
                    // device is dropped.
                    if (ReadKValueTimes >= 0) {
                        readKValue();
                    } else {
                        ReadKValueTimes = 10;
                        ClientManager.getClient().clearListeners(mCurrentMac);
                        ClientManager.getClient().disconnect(mCurrentMac);
                        readNextMiaData();
                    }
                }
            }
        };
}

    /**
     * Enables FFD2 notifications on the baby service; the first record request is sent from
     * onResponse once this succeeds.
     */
    private void openFFD2Notify() {
        if (!mFFD2ListenerSets.containsKey(mCurrentMac)) {
            mFFD2ListenerSets.put(mCurrentMac, getFFD2Notify());
        }
        ClientManager.getClient().notify(mCurrentMac, Constants.Ble.SERVICE_BABY_ID,
                    Constants.Ble.FFD2, mFFD2ListenerSets.get(mCurrentMac));
    }

    /**
     * The request loop: every notification, even one parseFeedData ignores, triggers
     * readFeedDatByDataNumber to ask for the next record.
     */
    private BleNotifyResponse getFFD2Notify() {
        return new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                // The feed list for the current MAC is created on the first notification and grows
                // by one per valid record.
                if (!mFeedDataSets.containsKey(mCurrentMac)) {
                    ArrayList<FeedEntity> entities = new ArrayList<>();
                    mFeedDataSets.put(mCurrentMac, entities);
                }
                //数据解析
                parseFeedData(value, mFeedDataSets.get(mCurrentMac));
                readFeedDatByDataNumber();
            }

            @Override
            public void onResponse(int code) {
                LogUtils.e("bleService：--->ffd2打开"
                        + (code == 0 ? "成功" : "失败") + "了");
                // A failed enable only logs, and no record request is sent for that device.
                if (code == 0) {
                    readFeedDatByDataNumber();
                }
            }
        };
    }

    //通过dataNumber做读取判断条件
    private void readFeedDatByDataNumber() {
        // Decides the next step after each answer by comparing the stored count with the device
        // count.
        Integer localDataNumber = mLocalDataNumberSets.get(mCurrentMac);
        Integer bleDataNumber = mCountSets.get(mCurrentMac);

        if (localDataNumber == null || bleDataNumber == null) {
            return;
        }

        // Example: stored 5, device 8. Record 6 is requested and the stored count becomes 6, then
        // 7 and 8 follow. When the reply to 8 arrives the counts are equal and the equal branch
        // runs.
        if (localDataNumber < bleDataNumber) {//若dataNumber比ble的小，则向ble发起读取喂奶数据
            LogUtils.e(mCurrentMac,"local dataNumber(" + localDataNumber + ") < mia2 dataNumber(" + bleDataNumber + "), 开始读取喂养记录");
            //整合数据进行ble读取，返回后进行读取处理
            writeBleDataNumber();

            //++处理并更新本地localDataNumber
            mLocalDataNumberSets.put(mCurrentMac, ++localDataNumber);
        } else if (localDataNumber > bleDataNumber) {
            // When the stored count is ahead of the device, counting restarts from zero and record
            // 1 is requested.
            mLocalDataNumberSets.put(mCurrentMac, 0);
            writeBleDataNumber();
        } else {//若dataNumber大小相等无需读取，则查看缓存中是否有待发送数据
            //关闭监听 断开连接
            ClientManager.getClient().clearListeners(mCurrentMac);
            ClientManager.getClient().disconnect(mCurrentMac);

            // Records gathered in this session are uploaded; with none, the chain moves straight
            // on to the next device.
            List<FeedEntity> feedEntities = mFeedDataSets.get(mCurrentMac);
            if (!ListUtils.isEmpty(feedEntities)) {//有缓存数据则进行上传
                LogUtils.e(mCurrentMac, "读取到" + feedEntities.size() + "条数据，准备上传");
                uploadFeedData(mFeedDataSets.get(mCurrentMac));
            } else {
                readNextMiaData();
                LogUtils.e(mCurrentMac, "未读取到喂养数据，暂不上传");
            }
        }
    }

    //向ble写入要读取的dataNumber
    private void writeBleDataNumber() {
        // Requests record number stored count + 1 as a two-byte value, using the same ByteUtil
        // flag as the parser.
        byte[] requestDataNum = ByteUtil.setLong(mLocalDataNumberSets.get(mCurrentMac) + 1, 2, false);
        if (!mFFD3ListenerSets.containsKey(mCurrentMac)) {
            mFFD3ListenerSets.put(mCurrentMac, getWriteResponse());
        }
        ClientManager.getClient().write(mCurrentMac, Constants.Ble.SERVICE_BABY_ID, Constants.Ble.FFD3,
                requestDataNum, mFFD3ListenerSets.get(mCurrentMac));
    }

    /**
     * Only logs; progress depends on the FFD2 notification that follows, not on this result.
     */
    private BleWriteResponse getWriteResponse() {
        return new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                LogUtils.e("写入FFD3："
                        + (code == 0 ? "成功" : "失败"));
            }
        };
    }


    //对ble的数据进行解析fixFeedData
    private void parseFeedData(byte[] data, List<FeedEntity> feedEntities) {
        HexUtil.encodeHexStr(data);
        // Packet layout read below: bytes 0-1 record number, 2-5 start and 6-9 end time in
        // seconds, 12-13 temperature, 14 angle flag, 16-19 volume sum, and 20-27 start and end
        // weight.
        int dataNumber = (int) ByteUtil.getLong(data, 0, 2, false); // 0~2
        // Record numbers 0 and 65535 add nothing to the list, though the notify handler still
        // requests the next record.
        if (dataNumber == 0 || dataNumber == 65535) return;

        long startTime = ByteUtil.getLong(data, 2, 4, false); //2~6
        long endTime = ByteUtil.getLong(data, 6, 4, false);//6~10

        LogUtils.e("开始时间：" + startTime + " , " + TimeUtils.millis2String(startTime * 1000),
                "结束时间：" + endTime + " , " + TimeUtils.millis2String(endTime * 1000));

        //本次喂奶的水温
        int temp = (int) ByteUtil.getLong(data, 12, 2, false); // 12~14
        // Raw value times 0.02 gives kelvin, then minus 273.15 and truncation give Celsius, e.g.
        // 15500 gives 310 - 273.15 = 36.85, stored as 36. A raw 0 stays 0.
        int brewTemp = temp == 0 ? 0 : (int) (temp * 0.02 - 273.15);//  开氏温度(K) = 摄氏度(℃) + 273.15

        //喂养时的角度
        int feedIsRight = (int) ByteUtil.getLong(data, 14, 1, false); // 14~15

        //喂养量，需要通过k换算,如果成功拿到k则用k计算，否则用2000000/8388607/256/0.7用此公式计算
        int decodeSum = (int) ByteUtil.getLong(data, 16, 4, false); // 16~20
        // K is always present here because notifications are only enabled after it is stored.
        float k = mKSets.get(mCurrentMac);
        int feedVol = 0;

        if (k > 0) {
            feedVol = (int) (decodeSum * k);
        } else {
            // Without a positive K, e.g. a sum of 1000000 gives 2e12 / 8388607 ≈ 238418.6, / 256 ≈
            // 931.3, / 0.7 ≈ 1330.5, stored as 1330.
            feedVol = (int) (decodeSum * 2000000.0 / 8388607 / 256 / 0.7);
        }

        int startWeight = 0, endWeight = 0;
        // Weights are decoded only when VersionUtils.compareWithLong accepts the stored hardware
        // version against VERSION_HAS_WEIGHT; otherwise both stay 0.
        if (VersionUtils.compareWithLong(VERSION_HAS_WEIGHT, getMiaHardVersion())) {
            // Any exception while reading the weight bytes leaves both weights at 0 and keeps the
            // record.
            try {
                // 获取start 和end 的weight
                int rawStartWeight = (int) ByteUtil.getLong(data, 20, 4, false);
                int rawEndWeight = (int) ByteUtil.getLong(data, 24, 4, false);
                startWeight = (k > 0) ? (int) (rawStartWeight * k) : (int) (rawStartWeight * 2000000.0 / 8388607 / 256 / 0.7);
                endWeight = (k > 0) ? (int) (rawEndWeight * k) : (int) (rawEndWeight * 2000000.0 / 8388607 / 256 / 0.7);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        // Each record is tied to the baby linked to the device row loaded in readNextMiaData.
        String babyId = mCurrentDeviceInfo.getBabyid();

        FeedEntity feedData = new FeedEntity();
        feedData.setEndtime(endTime);
        feedData.setStarttime(startTime);
        feedData.setFeedVol(feedVol);  //计算方法需要提供k值  喂养量
        feedData.setBrewtemp(brewTemp);
        feedData.setDataNumber(dataNumber);
        feedData.setBabyid(babyId);
        //喂养时角度是否正确  0代表true  1代表false
        feedData.setAngleIsRight(feedIsRight);
        feedData.setStartWeight(startWeight);
        feedData.setEndWeight(endWeight);

        LogUtils.e(feedData.toString());
        feedEntities.add(feedData);
        Log.e("FFF", this.mCurrentMac + "：对应的sets=" + feedEntities.size());
    }

    /**
     * mia硬件版本
     */
    private String getMiaHardVersion() {
        // Reads from the current device row, which is set before any notification is handled.
        return mCurrentDeviceInfo.getHardversion();
    }

    //上传喂奶数据
    private void uploadFeedData(List<FeedEntity> feedEntities) {
        // The request carries the device serial number and all records read in this session.
        String deviceId = mCurrentDeviceInfo.getSn();
        UploadFeedDataRequest uploadFeedDataRequest = new UploadFeedDataRequest(deviceId, feedEntities);
        Log.e("FFF", "从蓝牙获取到的数据是" + uploadFeedDataRequest.toString() + " deviceID: " + deviceId);
        // The network call runs on an IO thread and its result is handled on the main thread.
        IO.getInstance().execute(ActivityApi.class)
                .uploadFeedData(uploadFeedDataRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult response) {
                        // The local tables are written only after the server accepts the records.
                        transferToActivityData(feedEntities);
                    }

                    @Override
                    public void _onError(int errorCode, String error) {
                        LogUtils.e("FFF", " 上传失败:" + error);
                        // On failure the request is kept in FeedTempData and the records are still
                        // written locally, so the chain goes on.
                        saveMiaDataPath();
                    }
                });
    }

    //真正去同步数据
    private void transferToActivityData(final List<FeedEntity> feedEntities) {
        // With nothing to store, the saved count is still updated and the next device handled.
        if (feedEntities == null || feedEntities.isEmpty()) {
            onUploadSuccess();
            return;
        }

        final List<ActivityItemData> activityEntityList = new ArrayList<>();

        // Start times of all records, in list order, sent with the event so listeners know which
        // entries were added.
        final long[] datatimes = new long[feedEntities.size()];

        for (int i = 0; i < feedEntities.size(); i++) {

            FeedEntity feedEntity = feedEntities.get(i);

            datatimes[i] = feedEntity.getStarttime();

            // Each record becomes a bottle entry marked automatic, with its start time as the
            // entry time. The device angle flag is inverted, so 0 becomes 1.
            ActivityItemData activityItemData = new ActivityItemData();

            activityItemData.setDataState(0);
            activityItemData.setBabyid(feedEntity.getBabyid());

            // Records not from today get a yyyy-MM-dd label of their start day, e.g. start second
            // 1700000000 gives that day in the device time zone.
            if (!TimeUtils.isToday(feedEntity.getStarttime() * 1000)) {
                activityItemData.setDecorationTime(TimeUtils.millis2String(feedEntity.getStarttime() * 1000, new SimpleDateFormat("yyyy-MM-dd")));
            }

            activityItemData.setAddDataTime(feedEntity.getStarttime());
            activityItemData.setDataTime(feedEntity.getStarttime());
            activityItemData.setAutomatic(true);

            String deviceSN = this.mCurrentDeviceInfo.getSn();
            // Shortens the serial shown as the adding user, e.g. "mia-A0012AB34" becomes
            // "mia-AB34" and a "mia-B" serial ending in "CD56" becomes "mia2-CD56".
            if (deviceSN.startsWith("mia-A")) {
                deviceSN = "mia-" + deviceSN.substring(deviceSN.length() - 4);
            } else if (deviceSN.startsWith("mia-B")) {
                deviceSN = "mia2-" + deviceSN.substring(deviceSN.length() - 4);
            }

            activityItemData.setAddUser(deviceSN);

            activityItemData.setNoteType(ActivityItemData.NOTE_TYPE_BOTTLE);

            //0代表是正确，1代表非正确
            activityItemData.setAngle(feedEntity.getAngleIsRight() == 0 ? 1 : 0);

            activityItemData.setStartTime(feedEntity.getStarttime());
            activityItemData.setEndTime(feedEntity.getEndtime());
            activityItemData.setFeedVol(feedEntity.getFeedVol());
            activityItemData.setFeedTemp(feedEntity.getBrewtemp());

            activityEntityList.add(activityItemData);
        }//解析来自MIA的数据

        // The event captures the current MAC and baby id now, before the database work switches
        // threads.
        final ActivityDataActionEvent actionEvent = new ActivityDataActionEvent();
        actionEvent.setDataTime(datatimes);
        actionEvent.setMac(mCurrentMac);
        actionEvent.setBabyId(mCurrentDeviceInfo.getBabyid());
        actionEvent.setAction(ActivityDataActionEvent.ADD);


        // Status rows and activity rows are written on an IO thread; the main thread gets
        // completion.
        Observable.create((ObservableOnSubscribe<ActivityItemData>) emitter -> {//存储活动到数据库

            for (int i = 0; i < activityEntityList.size(); i++) {//更新已喂数量、总量和上次喂奶时间
                String babyid = activityEntityList.get(i).getBabyid();
                // The status row is looked up for each record (and started when the baby has none).
                // The feed count is incremented and the volume added to the day's total. The last
                // feed time is overwritten by each record in turn, so the last record wins.
                BabyStatusEntity babyStatusEntity = LitePal.where("babyid = ?", babyid).findFirst(BabyStatusEntity.class);
                if (babyStatusEntity == null) {
                    babyStatusEntity = new BabyStatusEntity();
                    babyStatusEntity.setBabyid(babyid);
                }

                babyStatusEntity.setFinshFeedCount(babyStatusEntity.getFinshFeedCount() + 1);
                babyStatusEntity.setFinshFeedVol(babyStatusEntity.getFinshFeedVol() + activityEntityList.get(i).getFeedVol());
                babyStatusEntity.setLastFeedTime(activityEntityList.get(i).getDataTime());

                // Matches the row by baby id, so a baby with no status row gets one inserted.
                babyStatusEntity.saveOrUpdate("babyid = ?", babyid);
            }

            for (ActivityItemData data : activityEntityList) {
                // Keyed on start time and note type, so reading the same record again replaces the
                // stored bottle entry instead of adding a copy.
                data.saveOrUpdate("datatime = ? and notetype = ?", data.getDataTime() + "", data.getNoteType() + "");
                emitter.onNext(data);
            }

            LogUtils.e("saveOrUpdate:" + activityEntityList.size() + "条数据");

            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ActivityItemData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ActivityItemData activityItemData) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Listeners are told only after every row is saved, then the sync of this
                        // device is finished.
                        EventBus.getDefault().post(actionEvent);

                        onUploadSuccess();
                    }
                });
    }

    /**
     * Finishes one device: saves its count, drops cached records, and the save callback moves on
     * to the next queued MAC.
     */
    private void onUploadSuccess() {
        uploadLocalDataNumber();

        // Runs before the asynchronous count update returns, so the next device starts with an
        // empty cache.
        clearFeedDataCache(mCurrentMac);

        LogUtils.e("同步完成，" + mCurrentMac);
    }

    private void uploadLocalDataNumber() {
        if (mCountSets.containsKey(mCurrentMac)) {
            ContentValues values = new ContentValues();
            // Stores the count the device reported, e.g. 8, so the next sync of this MAC starts
            // after record 8.
            values.put("datanumber", mCountSets.get(mCurrentMac));
            LitePal.updateAllAsync(DeviceEntity.class, values, "macaddress = ?", mCurrentMac).listen(new UpdateOrDeleteCallback() {
                @Override
                public void onFinish(int rowsAffected) {
                    Log.e("FFF", "更新本地DataNumber成功:" + "更新了" + rowsAffected + "条数据");
                    // Only reached after the update returns, which keeps devices strictly one
                    // after another.
                    readNextMiaData();
                }
            });
        }
    }

    /**
     * Keeps a failed upload as JSON with the current time in seconds and tag "UploadFeedData".
     */
    private void saveMiaDataPath() {
        final List<FeedEntity> feedEntities = mFeedDataSets.get(mCurrentMac);
        // Serializes the same request shape the upload sent, built from the current serial and
        // cached records.
        String json = new Gson().toJson(new UploadFeedDataRequest(mCurrentDeviceInfo.getSn(), feedEntities));
        new FeedTempData(System.currentTimeMillis() / 1000, null, 0L,
                0L, json, "UploadFeedData").saveAsync().listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {
                LogUtils.e("数据同步失败：MiaDataPath数据已经缓存到本地");
                // The list was captured above, so clearing the map here does not empty what
                // transferToActivityData receives.
                clearFeedDataCache(mCurrentMac);//（需要）在上传完成后才能清空缓存
                transferToActivityData(feedEntities);
            }
        });
    }
}
