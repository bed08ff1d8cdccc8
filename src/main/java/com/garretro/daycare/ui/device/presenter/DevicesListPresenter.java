/*
 * Coordinates the device list screen: it syncs devices, rooms, babies and teachers from the server
 * into LitePal tables, binds a baby to a device over the network and Bluetooth, and pushes
 * firmware to several devices over BLE at once. Results always reach the screen through mView, and
 * every callback checks it for null before use. Device data flows server → saveToLocal → local
 * tables → getDeviceList → view. An upgrade runs per mac through one callback chain: connect, MTU,
 * three notifications, a recognize write, device-driven packet writes, reconnect, version read,
 * time zone and time writes, a version check and a heartbeat. All upgrades share the parsed
 * firmware packets, a one-second timeout timer and per-mac maps of listeners and counters, which
 * clearCurrentMacInfoAndBeginNext empties before starting the next waiting device.
 */
package com.garretro.daycare.ui.device.presenter;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.cybetor.common.app.Constants;
import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CaregiverEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.utils.ByteUtil;
import com.cybetor.common.utils.FilePathUtils;
import com.cybetor.common.utils.HexUtil;
import com.cybetor.common.utils.JsonUtils;
import com.cybetor.common.utils.TimeZoneUtils;
import com.cybetor.common.utils.VersionUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.blesync.api.DeviceService;
import com.garretro.blesync.manager.ClientManager;
import com.garretro.blesync.request.DelBabyMiaRequest;
import com.garretro.blesync.request.Mia2DeviceInfoRequest;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.blesync.result.HeartResult;
import com.garretro.daycare.api.AppApi;
import com.garretro.daycare.api.BabyApi;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.request.SetBabyMiaBleRequest;
import com.garretro.daycare.result.BindMiaResult;
import com.garretro.daycare.result.MainResult;
import com.garretro.daycare.ui.device.contract.DevicesListContract;
import com.garretro.daycare.utils.HawkUtils;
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
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindCallback;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * Holds upgrade state across calls, so one presenter instance must drive every upgrade started
 * from its screen for the queues and timer to stay consistent.
 */
public class DevicesListPresenter extends BasePresenter<DevicesListContract> {

    private String TAG = "mia2-upgrade";

    /**
     * Unbinds the device from the baby on the server first; local cleanup or removal from the view
     * happens only after the server call succeeds.
     */
    public void deleteDeviceFromNet(String babyId, final DeviceEntity deviceEntity) {
        if (null != mView)
            mView.showWaiting();

        // The server uses a 17-character serial, so an 18-character sn drops its last character,
        // for example a 17-character serial plus one trailing character becomes the 17-character
        // serial.
        String sn = deviceEntity.getSn();
        if (sn.length()==18)
        {
            sn = sn.substring(0,17);
        }
        // After trimming, any "mia2" in the serial becomes "mia", so "mia2xxx" is sent as
        // "miaxxx".
        String serial = sn;
        if (sn.contains("mia2"))
            serial = sn.replace("mia2","mia");

        // Runs the request on the io scheduler and delivers the result on the main thread, so the
        // callbacks can touch the view directly.
        IO.getInstance().execute(BabyApi.class).delBabyMia(new DelBabyMiaRequest("relieve",babyId,serial))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult commonResult) {
                        // For "F0101" only the view is updated; "F0102" also needs its local row
                        // deleted and its Bluetooth link closed, which removeUselessInfo does
                        // before notifying the view.
                        if (deviceEntity.getProductNumber().equalsIgnoreCase("F0101")) {
                            if (null != mView) {
                                mView.dismissWaiting();
                                mView.onRemoveDevice(deviceEntity);
                            }
                        } else if (deviceEntity.getProductNumber().equalsIgnoreCase("F0102")) {
                            removeUselessInfo(deviceEntity);
                        }
                    }

                    @Override
                    public void _onError(int code, String error) {
                        if (null != mView) {
                            mView.dismissWaiting();
                            mView.showErrorTip(code, error);
                        }
                    }
                });
    }

    /**
     * Deletes every stored row with this mac asynchronously, then disconnects the device so no
     * link outlives its row, and only then tells the view.
     */
    private void removeUselessInfo(final DeviceEntity deviceEntity) {
        // Mac comparison is by exact string; saveDeviceToLocal stores macs upper-cased, so the
        // entity passed in must carry the same casing.
        LitePal.deleteAllAsync(DeviceEntity.class, "macaddress = ?", deviceEntity.getMacaddress())
                .listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected)
                    {
                        // Called after the delete finishes, whatever the number of rows removed,
                        // including zero.
                        ClientManager.getClient().disconnect(deviceEntity.getMacaddress());
                        LogUtils.e("删除了" + rowsAffected + "个设备，mac = " + deviceEntity.getMacaddress());

                        if (null != mView)
                        {
                            mView.dismissWaiting();
                            mView.onRemoveDevice(deviceEntity);
                        }
                    }
                });
    }

    /**
     * Fetches the main data set from the server; on success the result is written locally and the
     * list is then read back from the tables, so the view always shows stored data rather than the
     * raw response.
     */
    public void getDeviceListFromNet() {
        if (null != mView)
            mView.showWaiting();

        IO.getInstance().execute(AppApi.class).getMainData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new SupportSubscriber<MainResult>() {

                    @Override
                    public void _onError(int code, String error)
                    {
                        if (null != mView) {
                            mView.showErrorTip(code, error);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onSuccess(MainResult data) {
                        // The waiting indicator stays up here; getDeviceList, called once saving
                        // ends, dismisses it.
                        saveToLocal(data);
                    }
                });
    }

    /**
     * Replaces the three local tables in a fixed order on the io thread: devices, then babies and
     * rooms, then teachers. The emitted integers only mark progress and are ignored.
     */
    private void saveToLocal(final MainResult result) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // Runs before saveBabyToLocal, so icons copied inside it come from the babies
                // stored by the previous sync; getDeviceList later re-copies icons from the fresh
                // baby rows.
                saveDeviceToLocal(result);
                e.onNext(0);
                saveBabyToLocal(result);
                e.onNext(1);
                saveTeachersToLocal(result);
                e.onNext(2);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                    }

                    // A failure part way still reloads the list, so the view shows whatever tables
                    // were already replaced.
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e);
                        getDeviceList();
                    }

                    // Reads the tables back so the view receives rows with icons joined from the
                    // newly saved babies.
                    @Override
                    public void onComplete() {
                        getDeviceList();
                    }
                });
    }

    /**
     * Clears the teacher table even when the response has no teachers, so an empty or null list
     * leaves the table empty.
     */
    private void saveTeachersToLocal(MainResult result) {
        LitePal.deleteAll(TeacherEntity.class);
        if (result != null && result.getTeachers() != null) {
            LitePal.saveAll(result.getTeachers());
        }
    }

    /**
     * Rewrites the device table from the response: copies each baby's image onto its devices,
     * records the newest firmware info seen, serializes version info for storage and upper-cases
     * macs.
     */
    private void saveDeviceToLocal(MainResult result) {
        LitePal.deleteAll(DeviceEntity.class);
        // Read before the device list is checked, so the join uses whatever babies are stored at
        // this moment; baby ids match case-insensitively.
        List<BabyEntity> babyEntityList = LitePal.findAll(BabyEntity.class);
        if (result != null && result.getDevices() != null) {
            for (int i = 0; i < babyEntityList.size(); i++) {
                for (int j = 0; j < result.getDevices().size(); j++) {
                    if (babyEntityList.get(i).getBabyid().equalsIgnoreCase(result.getDevices().get(j).getBabyid())) {
                        result.getDevices().get(j).setBabyIcon(babyEntityList.get(i).getImage());
                    }
                }
            }

            // Keeps in HawkUtils the newest firmware info across all devices; upGrade prefers that
            // download address over the device's own.
            for (int i = 0; i < result.getDevices().size(); i++) {
                // Devices without version info or with an empty version string are skipped and
                // never replace the stored newest version.
                if (result.getDevices().get(i).getNewHardVersionInfo() != null && !TextUtils.isEmpty(result.getDevices().get(i).getNewHardVersionInfo().getNewversion())) {
                    if (HawkUtils.getNewestHardVersion() != null) {
                        if (VersionUtils.compareWithLong(HawkUtils.getNewestHardVersion().getNewversion(), result.getDevices().get(i).getNewHardVersionInfo().getNewversion())) {
                            HawkUtils.setNewestHardVersion(result.getDevices().get(i).getNewHardVersionInfo());
                        }
                    } else {
                        HawkUtils.setNewestHardVersion(result.getDevices().get(i).getNewHardVersionInfo());
                    }
                }
                // The version bean is stored as a JSON string column alongside the object, so it
                // survives the database round trip.
                String newHardVersionInfoString = JsonUtils.toJson(result.getDevices().get(i).getNewHardVersionInfo());
                result.getDevices().get(i).setNewHardVersionInfoString(newHardVersionInfoString);
                // Upper-casing keeps later "macaddress = ?" lookups consistent with macs written
                // by the upgrade and bind paths.
                result.getDevices().get(i).setMacaddress(result.getDevices().get(i).getMacaddress().toUpperCase());
            }
            LitePal.saveAll(result.getDevices());
        }
    }

    /**
     * Replaces rooms, then babies and caregivers, tying each baby to its room id and each
     * caregiver to its baby id before saving.
     */
    private void saveBabyToLocal(MainResult result) {
        LitePal.deleteAll(RoomEntity.class);
        if (result != null && result.getRooms() != null) {
            LitePal.saveAll(result.getRooms());
            // Babies and caregivers are cleared only when the response has rooms; a null room list
            // leaves the old babies and caregivers in place while the room table is emptied.
            LitePal.deleteAll(CaregiverEntity.class);
            LitePal.deleteAll(BabyEntity.class);
            for (int i = 0; i < result.getRooms().size(); i++) {
                RoomEntity room = result.getRooms().get(i);
                if (room.getBabys() != null) {
                    for (int j = 0; j < room.getBabys().size(); j++) {
                        // Room id is set on the shared baby object before saving, so the saved
                        // baby row carries its room link.
                        room.getBabys().get(j).setRoomId(room.getRoomid());
                        BabyEntity entity = room.getBabys().get(j);
                        if (entity.getCaregiverlist() != null) {
                            List<CaregiverEntity> caregiverEntities = new ArrayList<>();
                            List<CaregiverEntity> caregiverEntityList = entity.getCaregiverlist();
                            for (int k = 0; k < caregiverEntityList.size(); k++) {
                                CaregiverEntity caregiverEntity = caregiverEntityList.get(k);
                                // Each caregiver gets its baby's id so caregivers can be found per
                                // baby after saving.
                                caregiverEntity.setBabyId(entity.getBabyid());
                                caregiverEntities.add(caregiverEntity);
                            }
                            if (caregiverEntities.size() > 0) {
                                LitePal.saveAll(caregiverEntities);
                            }
                        }
                    }
                    LitePal.saveAll(room.getBabys());
                }
            }
        }
    }

    /**
     * Loads all stored devices, then all babies, copies each baby's image onto devices with the
     * same baby id, and hands the list to the view.
     */
    public void getDeviceList() {
        if (mView != null)
            mView.showWaiting();

        // The baby query is nested inside the device callback, so both lists are complete when the
        // join runs.
        LitePal.findAllAsync(DeviceEntity.class).listen(new FindMultiCallback<DeviceEntity>() {
            @Override
            public void onFinish(final List<DeviceEntity> allDeviceEntity) {
                LitePal.findAllAsync(BabyEntity.class).listen( new FindMultiCallback<BabyEntity>() {
                    @Override
                    public void onFinish(List<BabyEntity> allBabyEntity) {
                        // Nested loops compare every baby with every device; several devices of
                        // one baby all get its image.
                        for (int i=0;i<allBabyEntity.size();i++)
                        {
                            for (int j=0;j<allDeviceEntity.size();j++)
                            {
                                if (allBabyEntity.get(i).getBabyid().equalsIgnoreCase(allDeviceEntity.get(j).getBabyid()))
                                {
                                    allDeviceEntity.get(j).setBabyIcon(allBabyEntity.get(i).getImage());
                                }
                            }
                        }

                        if (null != mView) {
                            mView.dismissWaiting();
                            mView.onDevicesListData(allDeviceEntity);
                        }
                    }
                });
            }
        });
    }

    //------------------------------------------------------------绑定相关

    public void bindBabyMia(String babyid, String mac, String miaSn)
    {
        // Binding is a chain: server bind, then a Bluetooth read of firmware and battery, then a
        // heartbeat upload, then a local save; the waiting indicator stays up until the last step
        // or a failure.
        String timeZone = TimeZoneUtils.getTimeZone();
        if (mView != null)
            mView.showWaiting();

        Log.e("deviceInfo", "connectSuccess:devName mac: " + mac + "  miasn: " + miaSn + "  babyid:  " + babyid + "  timezone:  " + timeZone);
        // The request carries the phone's time zone, the serial, the baby id and the mac in that
        // order of constructor arguments.
        IO.getInstance().execute(BabyApi.class).bindBabyDevice(new SetBabyMiaBleRequest(timeZone, miaSn, babyid, mac)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new SupportSubscriber<BindMiaResult>() {

                    @Override
                    public void _onSuccess(BindMiaResult bindMiaResult) {
                        LogUtils.e("mia2-bind:bind成功，sn：" + miaSn + ", bindMiaResult：" + bindMiaResult.toString());
                        // Only a successful server bind reaches the Bluetooth step; a failed bind
                        // dismisses the waiting indicator and reports onBabyBondFail.
                        bindConnectBle(babyid, mac, miaSn);
                    }

                    @Override
                    public void _onError(int status, String description) {
                        LogUtils.e(status + " : " + description);
                        if (null != mView)
                        {
                            mView.dismissWaiting();
                            mView.onBabyBondFail();
                        }
                    }
                });
    }

    /**
     * Reads the firmware version and battery from the device to fill the heartbeat request. Every
     * failure branch still disconnects and continues to the heartbeat with the fields gathered so
     * far, so a Bluetooth failure never stops the bind.
     */
    private void bindConnectBle(String babyid, String macaddress, String deviceID) {
            final Mia2DeviceInfoRequest heartRequest = new Mia2DeviceInfoRequest();
            heartRequest.setMacaddress(macaddress);
            heartRequest.setDeviceID(deviceID);
        Log.e(TAG, "开始连接蓝牙：" + macaddress);
        ClientManager.getClient().connect(macaddress, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // Code 0 is the success code for connect, read and write responses throughout this
                // class.
                if (code == 0)
                {
                    Log.e(TAG, "开始读取设备固件信息：" + macaddress);
                    // The firmware string is read first; the battery read is nested inside its
                    // callback, so the two reads never overlap on the link.
                    ClientManager.getClient().read(macaddress, Constants.Ble.DEVICE_INFORMATION, Constants.Ble.SOFTWARE_REVISION_STRING, new BleReadResponse() {
                        @Override
                        public void onResponse(int code, byte[] data) {
                            if (code == 0) {
                                String softVersion = new String(data);
                                heartRequest.setHardVer(softVersion);
                                Log.e(TAG, "开始读取设备电量信息：" + macaddress);
                                // Battery data comes from the device status service; its first
                                // byte is the level and its second the charging flag.
                                ClientManager.getClient().read(macaddress, Constants.Ble.SERVICE_DEVICE_STATUS, Constants.Ble.SERVICE_DEVICE_BATTERY, new BleReadResponse() {
                                    @Override
                                    public void onResponse(int code, byte[] data) {
                                        if (code == 0) {
                                            // Each value is read from one byte, so the level
                                            // ranges 0 to 255 and the flag is true only when the
                                            // byte equals 1.
                                            long battery = ByteUtil.getLong(data, 0, 1, false);
                                            long isCharing = ByteUtil.getLong(data, 1, 1, false);
                                            boolean booleanIsCharing = false;
                                            if (isCharing == 1)
                                                booleanIsCharing = true;
                                            // Converts the level to float through its decimal
                                            // string, so a level of 87 becomes 87.0.
                                            float nowPower = Float.parseFloat(String.valueOf(battery));

                                            // The device time sent in the heartbeat is the phone's
                                            // current time, not a value read from the device.
                                            String deviceTime = TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy-MM-dd hh:mm:ss"));
                                            LogUtils.e("mia2-bind:读取设备基本信息", "电池电量：        " + battery, "是否充电：        " + isCharing, "是否充电(bool)：  " + booleanIsCharing, "电池电量(float) ：" + nowPower);
                                            heartRequest.setNowPower(nowPower);
                                            heartRequest.setCharge(booleanIsCharing);
                                            heartRequest.setDeviceTime(deviceTime);
                                            LogUtils.e(heartRequest.toString());
                                        }

                                        // Disconnecting and dropping listeners before the
                                        // heartbeat frees the link, whether or not the battery
                                        // read succeeded.
                                        ClientManager.getClient().disconnect(macaddress);
                                        ClientManager.getClient().clearListeners(macaddress);
                                        bindSuccessAndUploadHeartData(heartRequest,babyid);
                                    }
                                });
                            } else {
                                // Firmware read failed, so the heartbeat goes out with only mac
                                // and serial set.
                                ClientManager.getClient().disconnect(macaddress);
                                ClientManager.getClient().clearListeners(macaddress);
                                bindSuccessAndUploadHeartData(heartRequest,babyid);
                            }
                        }
                    });
                }
                else
                {
                    // Connection failed after the retries in options, so the heartbeat goes out
                    // with only mac and serial set.
                    ClientManager.getClient().disconnect(macaddress);
                    ClientManager.getClient().clearListeners(macaddress);
                    bindSuccessAndUploadHeartData(heartRequest,babyid);
                }
            }
        });
    }

    /**
     * Sends the collected device info as a heartbeat; its result carries the server's firmware
     * version and download address used for the local device row.
     */
    private void bindSuccessAndUploadHeartData(final Mia2DeviceInfoRequest heartRequest,String babyid) {
        LogUtils.e(heartRequest.toString());
        Gson gson = new Gson();
        String s = gson.toJson(heartRequest);
        // The request object is turned into a Gson JsonObject because doHeart takes a JsonObject
        // rather than the request type.
        JsonObject obj = new JsonParser().parse(s).getAsJsonObject();
        IO.getInstance().execute(DeviceService.class).doHeart(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<HeartResult>() {
                    @Override
                    public void _onSuccess(HeartResult heartResult) {
                        LogUtils.e(heartResult.toString());
                        // The server version info from the heartbeat is what later upgrades
                        // compare against.
                        bindUpdateLocalDeviceData(heartRequest, heartResult, babyid);
                    }

                    // A heartbeat failure reports a failed bond even though the server bind
                    // already succeeded, and no local row is written.
                    @Override
                    public void _onError(int code, String error) {
                        LogUtils.e("心跳失败：" + code + "--" + error);
                        if (null != mView)
                        {
                            mView.dismissWaiting();
                            mView.onBabyBondFail();
                        }
                    }
                });
    }

    /**
     * Builds a fresh local device row from the bind data and saves it, then reports the bond to
     * the view.
     */
    private void bindUpdateLocalDeviceData(final Mia2DeviceInfoRequest heartRequest, HeartResult heartResult, String babyid) {
        final String mac = heartRequest.getMacaddress();
        // Looks up the baby only for its name and image, which are copied onto the new row.
        LitePal.where("babyId = ?", babyid).findFirstAsync(BabyEntity.class).listen(new FindCallback<BabyEntity>() {
            @Override
            public void onFinish(BabyEntity babyEntity) {
                // Fields not taken from the request are fixed: not upgrading, product "F0102",
                // type 0 and data number 0.
                final DeviceEntity dev = new DeviceEntity();
                dev.setUpgrading(false);
                dev.setMacaddress(mac);
                dev.setProductNumber("F0102");
                dev.setDeviceType(0);
                dev.setDataNumber(0);
                dev.setSn(heartRequest.getDeviceID());
                dev.setDeviceElectricity((int) heartRequest.getNowPower());
                dev.setHardversion(heartRequest.getHardVer());
                // Device name is the mac and firmware version joined by a colon, the same form
                // updateLocalDeviceData writes after an upgrade.
                dev.setDeviceName(heartRequest.getMacaddress() + ":" + heartRequest.getHardVer());
                dev.setBabyName(babyEntity.getBabyname());
                dev.setBabyIcon(babyEntity.getImage());
                dev.setBabyid(babyid);
                // Server version info from the heartbeat is stored both as an object and as a JSON
                // string, matching how saveDeviceToLocal stores it.
                DeviceEntity.NewHardVersionInfoBean hardinfo = new DeviceEntity.NewHardVersionInfoBean();
                hardinfo.setNewversion(heartResult.getHardServerVer());
                hardinfo.setDownloadAddress(heartResult.getDownloadAddress());
                dev.setNewHardVersionInfo(hardinfo);
                dev.setNewHardVersionInfoString(JsonUtils.toJson(hardinfo));
                LogUtils.e(dev.toString());
                // saveOrUpdate keyed on the mac replaces an existing row for the same device
                // instead of adding a duplicate.
                dev.saveOrUpdateAsync("macaddress = ?", heartRequest.getMacaddress()).listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        if (null != mView) {
                            mView.dismissWaiting();
                            mView.onBabyBond(dev);
                        }
                    }
                });
            }
        });
    }

    //------------------------------------------------------------升级相关

    private static final int EACH_PACKAGE_SIZE = 236;

    /**
     * Holds the interval subscription shared by all running upgrades; it is set in observer's
     * onSubscribe and read by startTimer to avoid starting a second interval.
     */
    private Disposable letUpgradeTimer;      //设备升级时判断超时的定时器
    /**
     * A device whose counter in letTransformTimeOutTimer reaches this many ticks of the one-second
     * interval fails with STEP_ERROR_TIME_OUT.
     */
    private int timeOutCount = 50;           //超时时间，单位：秒
    /**
     * retry allows this many retries plus one before failing: the counter starts at 0 and fails
     * only once it exceeds 15, so the seventeenth failure ends the upgrade.
     */
    private int retryCount = 15;             //升级重试次数
    /**
     * True while the firmware file downloads; upGrade then parks further macs in mUpgradeQueue
     * instead of starting another download.
     */
    private boolean isDownloadingOTAFile = false;

    /**
     * Retry count per mac, created at 0 by preUpgrade and shared by every step of that device's
     * chain.
     */
    private HashMap<String, Integer> letRetry;
    /**
     * Seconds since the last packet write per mac; -1 means the timeout is not counting, as before
     * the first packet and after the finish command.
     */
    private HashMap<String, Integer> letTransformTimeOutTimer;
    /**
     * Each map below caches one callback per mac, created on first use, so retries reuse the same
     * object; clearCurrentMacInfoAndBeginNext removes the entries so a later upgrade of that mac
     * builds new ones.
     */
    private HashMap<String, BleConnectResponse> letConnectListener;
    private HashMap<String, BleMtuResponse> letMtuListener;
    private HashMap<String, BleNotifyResponse> letFFC2Listener;
    private HashMap<String, BleNotifyResponse> letFFC1Listener;
    private HashMap<String, BleNotifyResponse> letFFC5Listener;
    private HashMap<String, BleWriteResponse> letRecognizeListener;
    private HashMap<String, BleWriteResponse> letFinishListener;
    private HashMap<String, BleWriteResponse> letFinish2Listener;
    private HashMap<String, BleConnectResponse> letReconnectListener;
    private HashMap<String, BleReadResponse> letPreReadInfoListener;
    private HashMap<String, BleReadResponse> letReadInfoListener;
    private HashMap<String, BleWriteResponse> letTimeZoneListener;
    private HashMap<String, BleWriteResponse> letTimeListener;
    /**
     * Per-mac device info filled during the upgrade, with the version read after reboot and the
     * time written, then sent as the heartbeat.
     */
    private HashMap<String, Mia2DeviceInfoRequest> letHeartRequest;

    /**
     * The download directory is emptied before every download, so it should hold nothing but the
     * firmware file.
     */
    private String otaFilePath = FilePathUtils.getOTAFileStoragePath();
    private String oadFilePath = otaFilePath + "/oad.bin";

    /**
     * Firmware split into packets, each a 4-byte index followed by data; shared by all devices
     * being upgraded.
     */
    private List<byte[]> listBinPack; //文件拆包
    /**
     * Whole firmware image; null means it must be read again, and cancelUpgrade sets it so the
     * next upgrade reloads the file.
     */
    private byte[] mOADByte;  //bin文件的字节数组
    /**
     * Reused 22-byte buffer for the recognize write; sendRecognize fills every byte each time.
     */
    private final byte[] mOADBuffer = new byte[22];

    /**
     * At most seven devices upgrade at once; further requests wait in mMacTempQueue.
     */
    private int macConnectCount = 7;    //同时升级的设备个数上限
    /**
     * Macs whose connection waits for the firmware download; analysisOADFile connects them once
     * parsing succeeds.
     */
    private List<String> mUpgradeQueue = new ArrayList<>();
    /**
     * Macs with an active upgrade; its size is checked against macConnectCount and isUpgrading
     * reports whether it is empty.
     */
    private List<String> mMacQueue = new ArrayList<>();
    /**
     * Devices waiting for a free slot, taken in order by upgradeNextQueued.
     */
    private List<DeviceEntity> mMacTempQueue = new ArrayList<>();
    /**
     * Number of packets in listBinPack, used as the progress denominator.
     */
    private int lastPack;
    /**
     * Ticks once a second on the main thread and advances each counting device's timeout, failing
     * devices whose counter reaches timeOutCount.
     */
    private Observer observer = new Observer<Long>() {

        @Override
        public void onSubscribe(Disposable d) {
            letUpgradeTimer = d;
        }

        @Override
        public void onNext(Long aLong) {
            // The map is null until the first upgrade creates it in preUpgrade.
            if (letTransformTimeOutTimer != null)
            {
                // Iterates over a copy of the keys because clearCurrentMacInfoAndBeginNext removes
                // entries while the loop runs.
                for (String mac : new ArrayList<>(letTransformTimeOutTimer.keySet())) {
                    // Skips macs removed earlier in the same pass, for example by a failure
                    // cleared from another device.
                    if (!letTransformTimeOutTimer.containsKey(mac)) {
                        continue;
                    }
                    int transformTime = 0;
                    if (letTransformTimeOutTimer != null && letTransformTimeOutTimer.get(mac) != null) {
                        transformTime = letTransformTimeOutTimer.get(mac);
                    }
                    // -1 means the device is not in the packet phase, so its counter is left
                    // alone.
                    if (transformTime != -1) {
                        // With timeOutCount 50, a device whose last packet went out 50 ticks ago
                        // is failed here; any packet write in delayWrite resets its counter to 0.
                        if (transformTime >= timeOutCount) {
                            clearCurrentMacInfoAndBeginNext(mac);
                            if (null != mView)
                                mView.onUpgradeFailed(mac, DevicesListContract.STEP_ERROR_TIME_OUT);
                        } else {
                            // Counts up from the value set by delayWrite, so a counter at 12
                            // becomes 13 after this tick.
                            transformTime++;
                            letTransformTimeOutTimer.put(mac, transformTime);
                        }
                    }
                    LogUtils.e(aLong + "秒, 第" + transformTime + "次");
                }
            }
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * Used for the first connect of both binding and upgrading: five connect retries with a
     * 10-second timeout each.
     */
    private BleConnectOptions options = new BleConnectOptions.Builder()
            .setConnectRetry(5)      //设置连接失败重试次数
            .setConnectTimeout(10000)   //设置连接超时时间
            .build();

    /**
     * Reports only active upgrades; devices waiting in mMacTempQueue while mMacQueue is empty do
     * not count.
     */
    public boolean isUpgrading() {
        return !mMacQueue.isEmpty();
    }

    /**
     * Starts one device's upgrade or queues it. When a slot is free it sets up per-mac state, then
     * connects at once if the firmware is already parsed, waits for a running download, or starts
     * a download.
     */
    public void upGrade(DeviceEntity entity) {
        // With seven active devices the eighth is queued and shown as STEP_WAITING until a slot
        // frees up.
        if (mMacQueue.size() >= macConnectCount) {
            mMacTempQueue.add(entity);
            if (null != mView)
                mView.onUpgradeProgress(entity.getMacaddress(), DevicesListContract.STEP_WAITING);
        } else
        {
            // A mac already active is ignored, so a second tap does not start a parallel chain for
            // the same device.
            if (mMacQueue.contains(entity.getMacaddress()))
            {
                LogUtils.e(entity.getSn() + ", 正在升级中");
            }
            else
            {
                preUpgrade(entity.getMacaddress());
                mMacQueue.add(entity.getMacaddress());

                if (null != mView)
                    mView.onUpgradeProgress(entity.getMacaddress(), 0);

                // Both the image and the packets must be present; otherwise the file is downloaded
                // or read again.
                if (mOADByte != null && mOADByte.length > 0 && listBinPack != null && listBinPack.size() > 0) {
                    doConnectBle(entity.getMacaddress());
                } else {
                    // Another device is already downloading the file, so this mac joins
                    // mUpgradeQueue and is connected when parsing finishes.
                    if (isDownloadingOTAFile) {
                        mUpgradeQueue.add(entity.getMacaddress());
                    } else {
                        // The newest version recorded during sync is preferred; the device's own
                        // download address is used only when no stored address exists.
                        DeviceEntity.NewHardVersionInfoBean newHardVersionInfo = HawkUtils.getNewestHardVersion();
                        if (newHardVersionInfo != null && !TextUtils.isEmpty(newHardVersionInfo.getDownloadAddress())) {
                            downloadOTAFile(entity.getMacaddress(), newHardVersionInfo.getDownloadAddress());
                        } else {
                            downloadOTAFile(entity.getMacaddress(), entity.getNewHardVersionInfo().getDownloadAddress());
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates all per-mac maps together on first use, then seeds this mac's heartbeat request, an
     * idle timeout of -1 and a retry count of 0.
     */
    private void preUpgrade(String mac) {
        // Only letConnectListener is tested because all maps are always created together here.
        if (letConnectListener == null) {
            letRetry = new HashMap<>();
            letTransformTimeOutTimer = new HashMap<>();
            letConnectListener = new HashMap<>();
            letMtuListener = new HashMap<>();
            letFFC2Listener = new HashMap<>();
            letFFC1Listener = new HashMap<>();
            letFFC5Listener = new HashMap<>();
            letRecognizeListener = new HashMap<>();
            letFinishListener = new HashMap<>();
            letFinish2Listener = new HashMap<>();
            letReconnectListener = new HashMap<>();
            letPreReadInfoListener = new HashMap<>();
            letReadInfoListener = new HashMap<>();
            letTimeZoneListener = new HashMap<>();
            letTimeListener = new HashMap<>();
            letHeartRequest = new HashMap<>();
        }
        // Existing entries are kept, so state for a mac already present is not reset.
        if (!letHeartRequest.containsKey(mac)) {
            letHeartRequest.put(mac, new Mia2DeviceInfoRequest());
        }

        // -1 keeps the timer from counting this mac until its first packet write.
        if (!letTransformTimeOutTimer.containsKey(mac)) {
            letTransformTimeOutTimer.put(mac, -1);
        }

        // A count already present carries over; clearCurrentMacInfoAndBeginNext removes it when an
        // upgrade ends.
        if (!letRetry.containsKey(mac)) {
            letRetry.put(mac, 0);
        }
    }

    /**
     * Takes the oldest waiting device and passes it through upGrade, which again checks the slot
     * limit.
     */
    private void upgradeNextQueued() {
        if (mMacTempQueue.size() > 0) {
            DeviceEntity entity = mMacTempQueue.remove(0);
            upGrade(entity);
        }
    }

    /**
     * Starts the one-second interval only when none is running, so several devices reaching the
     * packet phase share one timer.
     */
    private void startTimer() {
        // The subscription reaches letUpgradeTimer through observer's onSubscribe, so it is
        // non-null only after the first start.
        if (letUpgradeTimer == null) {
            Observable.interval(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers
                    .mainThread()).subscribe(observer);
        } else {
            if (letUpgradeTimer.isDisposed()) {
                Observable.interval(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers
                        .mainThread()).subscribe(observer);
            }
        }
    }

    /**
     * Sets a device's timeout counter: 0 restarts counting from the latest packet, -1 stops
     * counting.
     */
    private void updateTransformTime(String mac, int time) {
        if (letTransformTimeOutTimer != null) {
            letTransformTimeOutTimer.put(mac, time);
        }
    }

    /**
     * Drops the mac from the timeout map and stops the shared timer if no device remains in it.
     */
    private void removeTimerListener(String mac) {
        if (letTransformTimeOutTimer != null)
            letTransformTimeOutTimer.remove(mac);
        disposeTimer();
    }

    /**
     * Stops the timer only when no device remains in the timeout map, or when the map was never
     * created.
     */
    private void disposeTimer() {
        if (letTransformTimeOutTimer != null) {
            if (letTransformTimeOutTimer.keySet().size() == 0) {
                cancelTimeoutTimer();
            }
        } else {
            cancelTimeoutTimer();
        }
    }

    /**
     * Disposing ends the interval; startTimer later sees it disposed and subscribes a new one.
     */
    private void cancelTimeoutTimer() {
        if (letUpgradeTimer != null && !letUpgradeTimer.isDisposed())
            letUpgradeTimer.dispose();
    }

    /**
     * Counts a failure for this mac and repeats the step that failed, or fails the upgrade once
     * the count has passed retryCount.
     */
    private void retry(String mac, int code) {
        if (letRetry.containsKey(mac) && letRetry.get(mac) != null) {
            // Failures one to sixteen are retried; at the seventeenth the stored count is 16,
            // which exceeds 15, and the device is failed.
            if (letRetry.get(mac) > retryCount) {
                clearCurrentMacInfoAndBeginNext(mac);
                if (null != mView)
                    mView.onUpgradeFailed(mac, code);

            } else {
                // The count rises before the retry runs, so every failed step of the chain, not
                // only one step type, uses up the same budget.
                letRetry.put(mac, letRetry.get(mac) + 1);   //重试次数自增
                // Each code restarts at a point where the chain can resume; the following
                // callbacks then continue the normal sequence from there.
                switch (code) {
                    case DevicesListContract.STEP_ERROR_BLE_WRITE_TIME: // 写时间错误回调
                        writeMiaTime(mac);
                        break;
                    case DevicesListContract.STEP_ERROR_BLE_WRITE_TIME_ZONE: // 写时区错误回调
                        writeMiaTimeZone(mac);
                        break;
                    case DevicesListContract.STEP_ERROR_BLE_READ_INFO: // 读版本号失败回调
                        connectBluetoothAndReadMia2SoftVersion(mac);
                        break;
                    case DevicesListContract.STEP_ERROR_BLE_RECONNECTED_FAILED: // 重启连接出错回调
                        connectBluetoothAndReadMia2SoftVersion(mac);
                        break;
                    // All three notification failures restart at FFC2, so the notifications are
                    // re-enabled in their fixed order FFC2, FFC1, FFC5.
                    case DevicesListContract.STEP_ERROR_BLE_FFC5: // 打开FFC5通知错误回调
                        openFFC2Notify(mac);
                        break;
                    case DevicesListContract.STEP_ERROR_BLE_FFC2: // 打开FFC2通知错误回调
                        openFFC2Notify(mac);
                        break;
                    case DevicesListContract.STEP_ERROR_BLE_FFC1: // 打开FFC1通知错误回调
                        openFFC2Notify(mac);
                        break;
                    case DevicesListContract.STEP_ERROR_BLE_MTU: // 修改MTU错误回调
                        modifyMTU(mac);
                        break;
                    case DevicesListContract.STEP_ERROR_BLE_CONNECTED_FAILED: // 连接设备错误回调
                        doConnectBle(mac);
                        break;
                    // Unknown codes still use up a retry but start no step.
                    default:
                        break;
                }
            }
        } else {
            // Reached when the mac has no retry entry, for example after its state was already
            // cleared.
            LogUtils.e("已达到最大重试次数，" + mac);
            clearCurrentMacInfoAndBeginNext(mac);
            if (null != mView)
                mView.onUpgradeFailed(mac, code);
        }
    }

    /**
     * Stops every upgrade: ends the timer, marks every active device as not upgrading in the
     * database, disconnects each device in the timeout map and resets all queues and maps.
     */
    public void cancelUpgrade() {
        if (letUpgradeTimer != null && !letUpgradeTimer.isDisposed())
        {
            letUpgradeTimer.dispose();
        }
        // One asynchronous update per active mac; the callbacks only complete the update and
        // report nothing.
        if (!mMacQueue.isEmpty()) {
            for (int i=0;i<mMacQueue.size();i++)
            {
                ContentValues values = new ContentValues();
                values.put("isUpgrading", false);
                LitePal.updateAllAsync(DeviceEntity.class, values, "macaddress = ?", mMacQueue.get(i))
                        .listen(new UpdateOrDeleteCallback() {
                            @Override
                            public void onFinish(int rowsAffected) {
                            }
                        });
            }
        }
        // Macs in the timeout map are the ones with upgrade state, so these are the links closed
        // here.
        if (letTransformTimeOutTimer != null)
        {
            for (String key : letTransformTimeOutTimer.keySet()) {
                ClientManager.getClient().disconnect(key);
                ClientManager.getClient().clearListeners(key);
            }
        }
        // Clearing the image makes the next upGrade download or read the file again rather than
        // reuse this one.
        mOADByte = null;
        clearAllData();
    }

    /**
     * Empties the per-mac maps and all three queues without disconnecting anything; cancelUpgrade
     * disconnects before calling it.
     */
    private void clearAllData() {
        // Only letRetry is checked because preUpgrade creates every map together.
        if (letRetry != null) {
            letRetry.clear();
            letTransformTimeOutTimer.clear();
            letConnectListener.clear();
            letMtuListener.clear();
            letFFC2Listener.clear();
            letFFC1Listener.clear();
            letFFC5Listener.clear();
            letRecognizeListener.clear();
            letFinishListener.clear();
            letFinish2Listener.clear();
            letReconnectListener.clear();
            letReadInfoListener.clear();
            letPreReadInfoListener.clear();
            letTimeZoneListener.clear();
            letTimeListener.clear();
            letHeartRequest.clear();
        }
        mMacQueue.clear();
        mMacTempQueue.clear();
        mUpgradeQueue.clear();
    }

    /**
     * Ends one device's upgrade, whether it succeeded or failed: disconnects it, forgets all its
     * per-mac state, clears its database upgrading flag, stops the timer if idle and starts the
     * next waiting device.
     */
    private void clearCurrentMacInfoAndBeginNext(String mac) {
        ClientManager.getClient().disconnect(mac);
        // Removing the mac from the active queue first frees its slot, so upgradeNextQueued below
        // can start another device.
        mMacQueue.remove(mac);
        if (letRetry != null)
            letRetry.remove(mac);
        if (letTransformTimeOutTimer != null)
            letTransformTimeOutTimer.remove(mac);
        if (letConnectListener != null) {
            letConnectListener.remove(mac);
        }
        if (letMtuListener != null) {
            letMtuListener.remove(mac);
        }
        if (letFFC2Listener != null)
            letFFC2Listener.remove(mac);
        if (letFFC1Listener != null)
            letFFC1Listener.remove(mac);
        if (letFFC5Listener != null)
            letFFC5Listener.remove(mac);
        if (letRecognizeListener != null)
            letRecognizeListener.remove(mac);
        if (letFinishListener != null) {
            letFinishListener.remove(mac);
        }
        if (letFinish2Listener != null) {
            letFinish2Listener.remove(mac);
        }
        if (letReconnectListener != null) {
            letReconnectListener.remove(mac);
        }
        if (letPreReadInfoListener != null) {
            letPreReadInfoListener.remove(mac);
        }
        if (letReadInfoListener != null)
            letReadInfoListener.remove(mac);
        if (letTimeZoneListener != null)
            letTimeZoneListener.remove(mac);
        if (letTimeListener != null)
            letTimeListener.remove(mac);
        if (letHeartRequest != null)
            letHeartRequest.remove(mac);
        // Clears the stored isUpgrading flag asynchronously; the flag is not awaited before the
        // next device starts.
        updateLocalDeviceUpgrading(mac);
        disposeTimer();
        // Only one waiting device is started per finished device, keeping the active count at or
        // under macConnectCount.
        upgradeNextQueued();
    }

    /** A failed upgrade leaves the queue (the next waiting device starts) and is reported. */
    private void failUpgrade(String mac, int code) {
        clearCurrentMacInfoAndBeginNext(mac);
        if (null != mView) {
            mView.dismissWaiting();
            mView.onUpgradeFailed(mac, code);
        }
    }

    /**
     * Gets the firmware file to oadFilePath and parses it. Offline, a file left from an earlier
     * download is reused; online, the directory is emptied and the file downloaded again.
     */
    private void downloadOTAFile(final String mac, String url) {
        // Without a network and without a cached file the upgrade fails with code -1.
        if (!NetworkUtils.isConnected()) {
            if (FileUtils.isFileExists(oadFilePath)) {
                analysisOADFile(mac);
            } else{
                failUpgrade(mac, -1);
            }
            return;
        }
        // Deleting first ensures the parsed file is the one downloaded now, not an older image.
        FileUtils.deleteAllInDir(otaFilePath);
        if (null != mView)
            mView.onUpgradeProgress(mac, DevicesListContract.STEP_OAD_DOWNLOADING);

        // Set before the address check so upGrade calls arriving during the download queue up;
        // every exit below resets it.
        isDownloadingOTAFile = true;
        String address = url;
        if (TextUtils.isEmpty(address)) {
            isDownloadingOTAFile = false;
            failUpgrade(mac, DevicesListContract.STEP_ERROR_DOWNLOAD_URL_EMPTY);
            return;
        }

        // FileDownloader must be set up with a context before getImpl is used.
        FileDownloader.setup(mContext);
        LogUtils.e("固件下载地址：" + address);
        if (TextUtils.isEmpty(address))
        {
            if (null != mView)
                mView.onUpgradeFailed(mac, 1);
            isDownloadingOTAFile = false;
            clearCurrentMacInfoAndBeginNext(mac);
            return;
        }

        // Downloads straight to oadFilePath; only completion and error are handled, other
        // callbacks just log or do nothing.
        FileDownloader.getImpl().create(address).setPath(oadFilePath).setListener(
                new FileDownloadListener()
                {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {

                    }

                    // Callback of the download library; the flag is cleared before parsing so
                    // devices tapped afterwards follow the already-parsed path.
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.e(TAG, "固件下载完成");
                        if (null != mView)
                            mView.onUpgradeProgress(mac, 1);

                        isDownloadingOTAFile = false;
                        analysisOADFile(mac);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    // A failed download fails this mac and every mac waiting on it with code -1.
                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LogUtils.e(task.getFilename());
                        isDownloadingOTAFile = false;
                        // The waiting list is copied and emptied before failing, so devices
                        // started by failUpgrade's queue advance are not failed too.
                        List<String> waiting = new ArrayList<>(mUpgradeQueue);
                        mUpgradeQueue.clear();
                        failUpgrade(mac, -1);
                        for (String queueMac : waiting) {
                            failUpgrade(queueMac, -1);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        LogUtils.e(task.getFilename());
                    }
                }).start();
    }

    /**
     * Reads the downloaded file into mOADByte, splits it into packets, and connects this mac and
     * every mac waiting in mUpgradeQueue.
     */
    private void analysisOADFile(String mac) {
        Log.e(TAG, "正在解析固件包");
        try {
            if (null != mView)
                mView.onUpgradeProgress(mac,2);

            // Progress step 2 is shown before reading; any IOException is only printed and leaves
            // the device active.
            mOADByte = readFile();
            listBinPack = splitBinPack();
            // An empty image gives no packets, so the upgrade fails with -3 instead of connecting.
            if (mOADByte == null || listBinPack.isEmpty()) {
                failUpgrade(mac, -3);
            } else {
                doConnectBle(mac);
                // All waiting devices share the same parsed packets and connect in parallel.
                for (String queueMac : mUpgradeQueue) {
                    doConnectBle(queueMac);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole firmware file into memory in 1024-byte chunks; returns null when the path is
     * not a regular file.
     */
    private byte[] readFile() throws IOException {
        File file = new File(oadFilePath);
        // The output buffer starts at the file length, so it rarely grows while reading.
        if (file.isFile()) {
            ByteArrayOutputStream output = new ByteArrayOutputStream((int) file.length());
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                int size;
                byte[] buffer = new byte[1024];
                // read returns -1 at end of file; each chunk writes only the bytes actually read.
                while (-1 != (size = in.read(buffer, 0, 1024))) {
                    output.write(buffer, 0, size);
                }
                return output.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                output.close();
            }
        }
        return null;
    }

    /**
     * Splits mOADByte into packets of up to 236 data bytes, each prefixed by its index in 4 bytes,
     * lowest byte first, and records the count in lastPack.
     */
    private List<byte[]> splitBinPack() {
        //文件拆包
        int size = EACH_PACKAGE_SIZE; //每次传输的大小
        List<byte[]> binPack = new ArrayList<>();
        // For a 1000-byte image: 1000 / 236 gives 4 full packets and a remainder of 56, so
        // lastPack becomes 5 and the last packet holds 56 data bytes, 60 bytes in all.
        int rem = this.mOADByte.length % size;
        int packet = this.mOADByte.length / size;
        // When the length divides evenly, rem is set to the full size so the last packet is a full
        // one; 944 bytes give 4 packets of 240 bytes.
        this.lastPack = packet;
        if (rem != 0) {
            this.lastPack = packet + 1;
        } else {
            rem = size;
        }
        // Every packet except the last has 240 bytes, which fits the 244-byte MTU requested in
        // modifyMTU.
        for (int index = 0; index < this.lastPack; index++) {
            byte[] pack;
            if (index == this.lastPack - 1) {
                pack = new byte[rem + 4]; // 前4字节为包序号
            } else {
                pack = new byte[size + 4];
            }
            // Index 300 becomes bytes 0x2C, 0x01, 0x00, 0x00.
            pack[0] = (byte) (index & 0xFF);
            pack[1] = (byte) (index >> 8 & 0xFF);
            pack[2] = (byte) (index >> 16 & 0xFF);
            pack[3] = (byte) (index >> 24 & 0xFF);
            // Full packets copy 236 bytes from offset index × 236; the last copies only the
            // remainder.
            if (index < this.lastPack - 1) {
                System.arraycopy(mOADByte, index * size, pack, 4, size);
            } else {
                System.arraycopy(mOADByte, index * size, pack, 4, rem);
            }
            binPack.add(pack);
        }
        return binPack;
    }

    /**
     * Starts the upgrade chain for a mac; the cached connect listener carries on to the MTU
     * request.
     */
    private void doConnectBle(final String mac) {
        Log.e(TAG, "开始连接蓝牙：" + mac);
        ClientManager.getClient().connect(mac, options, getConnectListener(mac));
    }

    /**
     * On success moves on to modifyMTU; on failure counts a retry, which reconnects through
     * doConnectBle.
     */
    private BleConnectResponse getConnectListener(final String mac) {
        if (!letConnectListener.containsKey(mac)) {
            letConnectListener.put(mac, new BleConnectResponse() {
                @Override
                public void onResponse(int code, BleGattProfile data) {
                    if (code == 0) {
                        Log.e(TAG, "蓝牙连接上：mac = " + mac);
                        modifyMTU(mac);
                    } else {
                        retry(mac, DevicesListContract.STEP_ERROR_BLE_CONNECTED_FAILED);    //连接失败
                        Log.e(TAG, "蓝牙连接失败：" + code);
                    }
                }
            });
        }
        return letConnectListener.get(mac);
    }

    /**
     * Requests a 244-byte MTU so a 240-byte packet fits in one write; success moves on to FFC2
     * notifications.
     */
    private void modifyMTU(final String mac) {
        ClientManager.getClient().requestMtu(mac, 244, getMtuListener(mac));
    }

    private BleMtuResponse getMtuListener(final String mac) {
        if (!letMtuListener.containsKey(mac)) {
            letMtuListener.put(mac, new BleMtuResponse() {
                @Override
                public void onResponse(int code, Integer data) {
                    if (code == 0) {
                        Log.e(TAG, "mtu修改成功：mac = " + mac);
                        openFFC2Notify(mac);
                    } else {
                        retry(mac, DevicesListContract.STEP_ERROR_BLE_MTU);
                        Log.e(TAG, "request mtu failed");
                    }
                }
            });
        }
        return letMtuListener.get(mac);
    }

    /**
     * Turns on FFC2 notifications first; the notification step chain continues in order to FFC1
     * and FFC5.
     */
    private void openFFC2Notify(final String mac) {
        UUID service = Constants.Ble.OAD_SERVICE;
        UUID characteristic = Constants.Ble.OAD_FFC2;
        ClientManager.getClient().notify(mac, service, characteristic, getFFC2Listener(mac));
    }

    /**
     * FFC2 notifications are only logged; its response callback advances to FFC1 or retries from
     * FFC2.
     */
    private BleNotifyResponse getFFC2Listener(final String mac) {
        if (!letFFC2Listener.containsKey(mac)) {
            letFFC2Listener.put(mac, new BleNotifyResponse() {
                @Override
                public void onNotify(UUID service, UUID character, byte[] value) {
                    Log.d("mia2FFC2", " FFC2 notify " + value.length + "  value:  " + HexUtil.encodeHexStr(value));
                }

                @Override
                public void onResponse(int code) {
                    if (code == 0) {
                        Log.e(TAG, "FFC2已打开：mac = " + mac);
                        openFFC1Notify(mac);
                    } else {
                        retry(mac, DevicesListContract.STEP_ERROR_BLE_FFC2);
                    }
                }
            });
        }
        return letFFC2Listener.get(mac);
    }

    /**
     * Turns on FFC1 notifications, which carry the device's answer to the recognize write.
     */
    private void openFFC1Notify(final String mac) {
        UUID service = Constants.Ble.OAD_SERVICE;
        UUID characteristic = Constants.Ble.OAD_FFC1;
        ClientManager.getClient().notify(mac, service, characteristic, getFFC1Listener(mac));
    }

    /**
     * Once enabled, moves on to FFC5; each FFC1 notification carries the result of the recognize
     * write.
     */
    private BleNotifyResponse getFFC1Listener(final String mac) {
        if (!letFFC1Listener.containsKey(mac)) {
            letFFC1Listener.put(mac, new BleNotifyResponse() {
                @Override
                public void onNotify(UUID service, UUID character, byte[] value) {
                    // The whole notification is read as one number, so any non-zero byte fails the
                    // upgrade.
                    long code = ByteUtil.getLong(value, 0, value.length, false);
                    Log.d(TAG, " FFC1 notify " + value.length + " value: " + ByteUtil.getLong(value, 0, value.length, false));
                    if (code == 0) {
                        // A result of 0 makes the code write the bytes from ByteUtil.setLong(3, 1,
                        // false) to FFC5, after which the device requests packets through FFC5
                        // notifications.
                        byte[] data = ByteUtil.setLong(3, 1, false);
                        ClientManager.getClient().write(mac, service, Constants.Ble.OAD_FFC5, data, getFinishListener(mac));
                        startTimer();
                    } else {
                        // A non-zero result fails at once, without using the retry budget.
                        failUpgrade(mac, DevicesListContract.STEP_ERROR_BLE_FFC1);
                    }
                }

                @Override
                public void onResponse(int code) {
                    if (code == 0) {
                        Log.e(TAG, "FFC1已打开：mac = " + mac);
                        openFFC5Notify(mac);
                    } else {
                        retry(mac, DevicesListContract.STEP_ERROR_BLE_FFC1);
                        Log.d("mia2FFC1", " FFC1 notify connect failed");
                    }
                }
            });
        }
        return letFFC1Listener.get(mac);
    }

    /**
     * Turns on FFC5 notifications, through which the device asks for each packet and signals the
     * end.
     */
    private void openFFC5Notify(final String mac) {
        UUID service = Constants.Ble.OAD_SERVICE;
        UUID characteristic = Constants.Ble.OAD_FFC5;
        ClientManager.getClient().notify(mac, service, characteristic, getFFC5Listener(mac));
    }

    /**
     * Every FFC5 notification goes to uploadFirmware; enabling it successfully triggers the
     * recognize write.
     */
    private BleNotifyResponse getFFC5Listener(final String mac) {
        if (!letFFC5Listener.containsKey(mac)) {
            letFFC5Listener.put(mac, new BleNotifyResponse() {
                @Override
                public void onNotify(UUID service, UUID character, byte[] value) {
                    String valueStr = HexUtil.encodeHexStr(value);

                    // Packet writes are driven only by these requests, one packet per
                    // notification.
                    uploadFirmware(mac, value);

                    Log.e(TAG, "数据：valueStr = " + valueStr);
                }

                @Override
                public void onResponse(int code) {
                    // The recognize write is sent only after all three notifications are on, so
                    // the device's answer on FFC1 is not missed.
                    if (code == 0) {// 订阅成功
                        sendRecognize(mac);
                        Log.e(TAG, "FFC5已打开, mac=" + mac);
                    } else {
                        retry(mac, DevicesListContract.STEP_ERROR_BLE_FFC5);
                        Log.e(TAG, "FFC5 notify subs failed");
                    }
                }
            });
        }
        return letFFC5Listener.get(mac);
    }

    /**
     * Builds the 22-byte recognize block from the start of the firmware image; the image must be
     * at least 36 bytes long.
     */
    private void sendRecognize(String mac) {
        // 从固件头中取出识别信息，写入FFC1
        System.arraycopy(mOADByte, 0, mOADBuffer, 0, 8);
        // Header bytes 12 and 13 of the image go to buffer positions 8 and 9.
        System.arraycopy(mOADByte, 8 + 4, mOADBuffer, 8, 1);
        System.arraycopy(mOADByte, 9 + 4, mOADBuffer, 9, 1);
        // Then image bytes 16–19, 24–27 and 32–35 fill positions 10–13, 14–17 and 18–21,
        // completing all 22 bytes.
        System.arraycopy(mOADByte, 12 + 4, mOADBuffer, 10, 4);
        System.arraycopy(mOADByte, 20 + 4, mOADBuffer, 14, 4);
        System.arraycopy(mOADByte, 28 + 4, mOADBuffer, 18, 4);
        ClientManager.getClient().write(mac, Constants.Ble.OAD_SERVICE, Constants.Ble.OAD_FFC1, mOADBuffer, getFinishListener(mac));
    }

    /**
     * Shared by the recognize write, the FFC5 start command and every packet write; it only logs,
     * since progress comes from FFC5 notifications, not write acknowledgements.
     */
    private BleWriteResponse getFinishListener(final String mac) {
        if (!letFinishListener.containsKey(mac)) {
            letFinishListener.put(mac, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
                    Log.e(TAG,  mac + " == " + code);
                }
            });
        }
        return letFinishListener.get(mac);
    }

    /**
     * Handles one FFC5 notification. The first byte selects the kind, the second the action, and
     * bytes 2–5 hold the index of the packet requested.
     */
    private void uploadFirmware(final String mac, byte[] value) {
        // At least two bytes are needed because the first four hex characters are taken below.
        if (value == null || value.length < 2) {
            return;
        }
        int len = value.length;
        String valueStr = HexUtil.encodeHexStr(value);
        String twoStr = valueStr.substring(0, 2);
        String fourStr = valueStr.substring(2, 4);
        Log.e("upgrade", "twoStr = " + twoStr + " , fourStr = " + fourStr);

        // With fewer than six bytes the index stays 0, so a short request asks for packet 0.
        long count = 0;//计算PackId
        // Bytes 2–5 are read as a 4-byte value by ByteUtil.getLong.
        if (len >= 6)
        {
            ByteUtil.getLong(value, 0, 1, false);
            ByteUtil.getLong(value, 1, 1, false);
            count = ByteUtil.getLong(value, 2, 4, false);
        }
        long counter_check = ByteUtil.getLong(value, 0, 1, false);
        long counter_check1 = ByteUtil.getLong(value, 1, value.length - 1, false);
        // A first byte of 04 is ignored; 12 carries either a packet request or the end marker;
        // anything else fails the upgrade with -2.
        if (twoStr.equals("04")) {
            // 04 无需处理
        } else if (twoStr.equals("12")) {
            // On the end marker, timeout counting stops and the bytes from ByteUtil.setLong(4, 1,
            // false) are written to FFC5; its write response starts the post-upgrade check.
            if (fourStr.equalsIgnoreCase("0e")) {   //发送结束标志
                // -1 stops the timer from failing the device while it handles the finish command.
                updateTransformTime(mac, -1);
                ClientManager.getClient().write(mac, Constants.Ble.OAD_SERVICE, Constants.Ble.OAD_FFC5, ByteUtil.setLong(4, 1, false), getFinish2Listener(mac));
                LogUtils.e(TAG, " send finish  0e  finish  0e");
            } else if (fourStr.equals("00")) {  //发送升级数据
                // A request outside 0..packets-1 fails with -2 rather than writing a wrong packet.
                if (listBinPack == null || count < 0 || count >= listBinPack.size()) {
                    failUpgrade(mac, -2);
                    return;
                }
                // Progress is index / packet count × 100, rounded half up: index 2 of 5 packets
                // gives 40, index 3 of 7 gives 42.857…, shown as 43.
                BigDecimal dd = new BigDecimal((float) count / lastPack * 100.0F);
                dd = dd.setScale(0, BigDecimal.ROUND_HALF_UP);
                if (null != mView)
                    mView.onProgress(mac, dd.intValue());
                // The packet is written after a short delay rather than inside the notification
                // callback.
                delayWrite(mac, (int) count);
                Log.e("固件升级", "百分比: " + dd.intValue() + " , count: " + count );
            } else {    //出错
                failUpgrade(mac, -2);
            }
        } else {
            failUpgrade(mac, -2);
        }
    }

    /**
     * Waits 20 ms on the main thread, then writes the requested packet to FFC2 and restarts the
     * device's timeout count.
     */
    private void delayWrite(final String mac, final int packIndex) {
        Observable.timer(20, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Bounds are checked again when the delay ends, since the packet list is
                        // read at that moment.
                        if (listBinPack == null || packIndex < 0 || packIndex >= listBinPack.size()) {
                            return;
                        }
                        // Resetting to 0 starts a fresh 50-second window for the device's next
                        // request.
                        updateTransformTime(mac, 0);
                        ClientManager.getClient().write(mac, Constants.Ble.OAD_SERVICE, Constants.Ble.OAD_FFC2, listBinPack.get(packIndex), getFinishListener(mac));
                    }
                });
    }

    /**
     * Handles the response to the finish command: the device leaves the timeout map and, 5 seconds
     * later, is reconnected to check its new version.
     */
    private BleWriteResponse getFinish2Listener(final String mac) {
        if (!letFinish2Listener.containsKey(mac)) {
            letFinish2Listener.put(mac, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
                    // Runs on any response code, so the version check follows even when the finish
                    // write reports an error.
                    removeTimerListener(mac);
                    // The 5-second wait comes before the reconnect, and it is never cancelled by
                    // cancelUpgrade.
                    Observable.timer(5000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Long>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Long aLong) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onComplete() {
                                    connectBluetoothAndReadMia2SoftVersion(mac);
                                }
                            });
                }
            });
        }
        return letFinish2Listener.get(mac);
    }

    /**
     * Shows STEP_CHECKING and reconnects after the firmware transfer; success leads to the version
     * read.
     */
    private void connectBluetoothAndReadMia2SoftVersion(final String mac) {
        Log.e(TAG, "connecting Bluetooth");
        if (null != mView) {
            mView.dismissWaiting();
            mView.onUpgradeProgress(mac, DevicesListContract.STEP_CHECKING);
        }
        // This local options object shadows the field: one connect retry instead of five, same
        // 10-second timeout.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(1)  //设置连接失败重试次数
                .setConnectTimeout(10000)   //设置连接超时时间
                .build();
        ClientManager.getClient().connect(mac, options, getReconnectListener(mac));
    }

    /**
     * On success reads the firmware version; on failure counts a retry, which reconnects through
     * this same method.
     */
    private BleConnectResponse getReconnectListener(final String mac) {
        if (!letReconnectListener.containsKey(mac)) {
            letReconnectListener.put(mac, new BleConnectResponse() {
                @Override
                public void onResponse(int code, BleGattProfile data) {
                    if (code == 0) {
                        Log.e(TAG, "reconnect successful");
                        readVersionInfo(mac);
                    } else {
                        retry(mac, DevicesListContract.STEP_ERROR_BLE_RECONNECTED_FAILED);
                        Log.e(TAG, "reconnect failed");
                    }
                }
            });
        }
        return letReconnectListener.get(mac);
    }

    /**
     * Reads the firmware version string from the device information service; the result goes into
     * the mac's heartbeat request.
     */
    private void readVersionInfo(String mac) {
        ClientManager.getClient().read(mac, Constants.Ble.DEVICE_INFORMATION, Constants.Ble.SOFTWARE_REVISION_STRING, getReadInfoListener(mac));
    }

    /**
     * Success stores the version and updates the local row; failure disconnects, waits 3 seconds
     * and retries through retry.
     */
    private BleReadResponse getReadInfoListener(final String mac) {
        if (!letReadInfoListener.containsKey(mac)) {
            letReadInfoListener.put(mac, new BleReadResponse() {
                @Override
                public void onResponse(int code, byte[] data) {
                    if (code == 0) {
                        // The request exists because preUpgrade created it when this upgrade
                        // started.
                        Mia2DeviceInfoRequest heartRequest = letHeartRequest.get(mac);
                        heartRequest.setHardVer(new String(data));
                        letHeartRequest.put(mac, heartRequest);
                        LogUtils.e(mac, heartRequest.getHardVer());
                        updateLocalDeviceData(mac);
                    } else {
                        // Disconnecting first lets the retry make a fresh connection through
                        // connectBluetoothAndReadMia2SoftVersion.
                        ClientManager.getClient().disconnect(mac);
                        Log.e(TAG, "读取版本信息失败，3S后重试一次, " + mac);
                        // The 3-second timer runs before the retry is counted, so the retry budget
                        // is charged only when the timer fires.
                        Observable.timer(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Long>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(Long aLong) {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.e(TAG, "开始重试, " + mac);
                                        retry(mac, DevicesListContract.STEP_ERROR_BLE_READ_INFO);
                                    }
                                });
                    }
                }
            });
        }
        return letReadInfoListener.get(mac);
    }

    /**
     * Writes the version read from the device into the local row and clears its upgrading flag,
     * then starts the time zone write.
     */
    private void updateLocalDeviceData(final String mac) {
        LitePal.where("macaddress = ?", mac).findFirstAsync(DeviceEntity.class).listen(new FindCallback<DeviceEntity>() {
            @Override
            public void onFinish(final DeviceEntity deviceEntity) {
                // Without a local row for the mac nothing is updated and the time zone write does
                // not start.
                if (deviceEntity != null) {
                    deviceEntity.setUpgrading(false);
                    deviceEntity.setHardversion(letHeartRequest.get(mac).getHardVer());
                    deviceEntity.setDeviceName(mac + ":" + letHeartRequest.get(mac).getHardVer());
                    LogUtils.e(deviceEntity.toString());
                    deviceEntity.updateAllAsync("macaddress = ?", mac).listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {
                            Log.e(TAG, "更新本地MiaVersion成功:更新了" + rowsAffected + "条数据");
                            Log.e(TAG, deviceEntity.toString());

                            // The time zone write starts only after the row is saved, so
                            // onUpgradeComplete later reads the updated row.
                            writeMiaTimeZone(mac);
                        }
                    });
                }
            }
        });
    }

    /**
     * Writes the phone's UTC offset, in seconds, to the device's status service.
     */
    private void writeMiaTimeZone(final String macaddress) {
        // getGmtTimeZone must return a whole number of hours for parseInt to succeed: "8" gives
        // 28800 and "-5" gives -18000.
        int timezone = Integer.parseInt(TimeZoneUtils.getGmtTimeZone()) * 3600;

        // The offset goes out as a 4-byte value produced by ByteUtil.setLong.
        byte[] timezoneData = ByteUtil.setLong(timezone, 4, false);
        ClientManager.getClient().write(macaddress, Constants.Ble.SERVICE_DEVICE_STATUS, Constants.Ble.FFA9, timezoneData, getTimeZoneListener(macaddress));
    }

    /**
     * Success moves on to writing the time; failure retries this write through retry.
     */
    private BleWriteResponse getTimeZoneListener(final String mac) {
        if (!letTimeZoneListener.containsKey(mac)) {
            letTimeZoneListener.put(mac, new BleWriteResponse() {
                @Override
                public void onResponse(final int code) {
                    LogUtils.e("mia2:写入时区成功，sn：" + mac);
                    if (code == 0)
                        writeMiaTime(mac);
                    else
                        retry(mac, DevicesListContract.STEP_ERROR_BLE_WRITE_TIME_ZONE);
                }
            });
        }
        return letTimeZoneListener.get(mac);
    }

    /**
     * Writes the current time in seconds from TimeZoneUtils as a 4-byte value to the system time
     * characteristic.
     */
    private void writeMiaTime(final String mac) {
        // Seconds, not milliseconds, keep the value within 4 bytes; it is multiplied by 1000 again
        // for the log and heartbeat string.
        final long systemCurrentTime = TimeZoneUtils.getCurrentTimeSeconds();
        byte[] bytes = ByteUtil.setLong(systemCurrentTime, 4, false);
        ClientManager.getClient().write(mac, Constants.Ble.SERVICE_DEVICE_STATUS, Constants.Ble.CHARACTER_SYSTEM_TIME, bytes, getTimeListener(systemCurrentTime, mac));
    }

    /**
     * The time passed here is captured when the cached listener is first built for the mac.
     */
    private BleWriteResponse getTimeListener(final long systemCurrentTime, final String mac) {
        if (!letTimeListener.containsKey(mac)) {
            letTimeListener.put(mac, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
                    if (code == 0) {
                        // The written time is formatted in 24-hour form and stored for the
                        // heartbeat.
                        String deviceTime = TimeUtils.millis2String(systemCurrentTime * 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
                        Mia2DeviceInfoRequest request = letHeartRequest.get(mac);
                        request.setDeviceTime(deviceTime);
                        letHeartRequest.put(mac, request);
                        LogUtils.e("mia2-bind:写入时间成功，mac：" + mac + ", " + "systemCurrentTime:" + systemCurrentTime);

                        onUpgradeComplete(mac);
                    } else {
                        retry(mac, DevicesListContract.STEP_ERROR_BLE_WRITE_TIME);
                        LogUtils.e("write mia time 出错");
                    }
                }
            });
        }
        return letTimeListener.get(mac);
    }

    /**
     * Checks the version read back from the device against the server version stored for its row;
     * the upgrade counts as done only when the device is at least that new.
     */
    private void onUpgradeComplete(final String mac) {
        // Posts to the UI thread before querying, so the LitePal callback and view updates start
        // from the main thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LitePal.where("macaddress = ?", mac).findFirstAsync(DeviceEntity.class).listen(new FindCallback<DeviceEntity>() {
                    @Override
                    public void onFinish(DeviceEntity deviceEntity) {
                        // The stored newest version comes from the device row, which sync and bind
                        // both fill.
                        String newversion = deviceEntity.getNewHardVersionInfo().getNewversion();
                        String hardVer = letHeartRequest.get(mac).getHardVer();
                        long longNew = VersionUtils.version2long(newversion);
                        long longNow = VersionUtils.version2long(hardVer);

                        // Both strings become numbers through VersionUtils.version2long; equal
                        // numbers count as success.
                        if (longNow >= longNew) {
                            uploadHeartData(deviceEntity, mac);
                            if (null != mView) {
                                mView.onUpgradeProgress(mac,4);
                                mView.dismissWaiting();
                            }
                        } else {
                            // A device still reporting an older version fails with -4 and leaves
                            // the active queue.
                            failUpgrade(mac, -4);
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears the stored isUpgrading flag for one mac without waiting for the result.
     */
    private void updateLocalDeviceUpgrading(String mac) {
        ContentValues values = new ContentValues();
        values.put("isUpgrading", false);
        LitePal.updateAllAsync(DeviceEntity.class, values, "macaddress = ?", mac)
                .listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                    }
                });
    }

    /**
     * Sends a final heartbeat for the upgraded device, filling charge, power and serial from its
     * stored row, and ends the device's upgrade either way.
     */
    private void uploadHeartData(final DeviceEntity entity, final String mac) {
        Mia2DeviceInfoRequest request = letHeartRequest.get(mac);
        request.setCharge(entity.isCharge());
        request.setMacaddress(entity.getMacaddress());
        request.setNowPower(entity.getDeviceElectricity());
        request.setDeviceID(entity.getSn());

        LogUtils.e(request.toString());

        Gson gson = new Gson();
        String s = gson.toJson(request);
        JsonObject obj = new JsonParser().parse(s).getAsJsonObject();

        // The request is converted to a JsonObject, as in the bind path, because doHeart takes
        // that type.
        IO.getInstance().execute(DeviceService.class).doHeart(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<HeartResult>() {
                    @Override
                    public void _onSuccess(HeartResult heartResult) {
                        LogUtils.e(heartResult.toString());
                        // State is cleared before the view is told, so the next waiting device has
                        // already started when onUpgradeComplete runs.
                        clearCurrentMacInfoAndBeginNext(mac);
                        if (null != mView)
                            mView.onUpgradeComplete(mac);
                    }

                    @Override
                    public void _onError(int code, String error) {
                        LogUtils.e("心跳失败：" + code + "--" + error);
                        // A heartbeat failure is logged only; the device is still reported as
                        // upgraded because the version check already passed.
                        clearCurrentMacInfoAndBeginNext(mac);
                        if (null != mView)
                            mView.onUpgradeComplete(mac);
                    }
                });
    }
}
