/*
 * Binds a BLE device to a baby by running a chain of asynchronous steps, each started from the
 * previous step's callback: Bluetooth connect, MTU request, timezone and time writes,
 * exception-info read, babyId write, server registration, then battery and version reads that feed
 * a status upload and a device-list refresh. Values collected along the way (babyId, nowLong,
 * mia2ExceptionInfo, mia2DeviceInfoReq) live in fields, so later steps and retries read what
 * earlier steps stored. When a step fails it records its position in errorStep, and the
 * CountDownHelper listener created in bind re-runs that step from onNext. The chain ends in
 * bindSuccess, in onBindFailed after a failed upload, or in showErrorTip when the helper finishes.
 */
package com.garretro.blesync.ui.presenter;

import android.util.Log;

import com.cybetor.common.app.Constants;
import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.event.OnRefreshDeviceListEvent;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportListSubscriber;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.http.manager.TokenManager;
import com.cybetor.common.utils.ByteUtil;
import com.cybetor.common.utils.CountDownHelper;
import com.cybetor.common.utils.JsonUtils;
import com.cybetor.common.utils.TimeZoneUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.blesync.api.DeviceService;
import com.garretro.blesync.manager.ClientManager;
import com.garretro.blesync.request.GetDeviceList;
import com.garretro.blesync.request.Mia2DeviceInfoRequest;
import com.garretro.daycare.request.SetBabyMiaBleRequest;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.blesync.result.DeviceListResult;
import com.garretro.blesync.result.HeartResult;
import com.garretro.daycare.result.BindMiaResult;
import com.garretro.blesync.ui.contract.BindMia2Contract;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * Every view call is guarded by a null check on mView, because callbacks can arrive after the view
 * has detached.
 */
public class BindMia2Presenter extends BasePresenter<BindMia2Contract> {
    private String babyId;
    private String mia2ExceptionInfo;
    /**
     * Wall-clock milliseconds captured once per bind; the time write and the local row's timestamp
     * both use it.
     */
    private long nowLong;
    private CountDownHelper mCountDownHelper;
    /**
     * The library makes no connect retries and gives up after 5000 ms; retries go through
     * errorStep and the count-down helper instead.
     */
    BleConnectOptions options = new BleConnectOptions.Builder()
            .setConnectRetry(0)
            .setConnectTimeout(5000)
            .build();

    /**
     * Set only once the battery read in readDeviceStatusData succeeds; the version read
     * dereferences it, so it relies on that read having happened first. saveToLocal checks for it.
     */
    Mia2DeviceInfoRequest mia2DeviceInfoReq;
    /**
     * Starts at -1, which matches no case in the onNext switch, so the listener re-runs nothing
     * until a step has failed.
     */
    private int errorStep = -1;


    /**
     * Entry point; it resets the per-bind fields and starts the chain at the connect step.
     */
    public void bind(String babyId, String mac, String sn) {
        if (mView != null) {
            mView.showWaiting();
        }
        this.babyId = babyId;
        nowLong = System.currentTimeMillis();
        // When the helper finishes, the view gets showErrorTip with code -1 and an empty message,
        // ending the attempt as a failure.
        mCountDownHelper = new CountDownHelper(20L, new CountDownHelper.CountDownListener() {
            @Override
            public void onFinish() {
                if (mView != null) {
                    mView.dismissWaiting();
                    mView.showErrorTip(-1, "");
                }
            }

            @Override
            public void onNext() {
                // The case numbers must match the errorStep values set by each step. Case 2 is
                // never set by any step here.
                switch (errorStep) {
                    case 0:
                        doConnectBle(mac, sn);
                        break;
                    case 1:
                        modifyMTU(mac, sn);
                        break;
                    case 2:
                        writeMiaTimeZone(mac, sn);
                        break;
                    case 3:
                        writeMiaTime(mac, sn);
                        break;
                    case 4:
                        readDeviceExceptionInfo(mac, sn);
                        break;
                    case 5:
                        writeBabyId(mac, sn);
                        break;
                    case 6:
                        addBabyMia(mac, sn);
                        break;
                    case 7:
                        readDeviceStatusData(mac, sn);
                        break;
                }
            }
        });
        // Started after the helper exists, because any failing step calls reTryBind, which uses
        // mCountDownHelper.
        doConnectBle(mac, sn);
    }

    /**
     * Callers set errorStep before calling this, since the onNext switch reads it to pick the step
     * to run again.
     */
    private void reTryBind(String mac) {
        mCountDownHelper.increase();
    }


    /**
     * 操作流程：
     * 连接设备 ->  修改MTU  ->  写入时区  -> 写入时间  -> 读取设备异常信息  ->  写入BabyId  ->  绑定设备  ->  获取设备信息上传  ->  通知app绑定结果
     */
    private void doConnectBle(String mac, String sn) {
        // A failed connect is retried through errorStep like the other steps.
        ClientManager.getClient().connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // Code 0 is the success code for this and every later BLE callback; only then does
                // the chain move on to the MTU request.
                if (code == 0) {
                    modifyMTU(mac, sn);
                } else {
                    errorStep = 0;
                    reTryBind(mac);
                }
            }
        });
    }

    private void modifyMTU(String mac, String sn) {
        // Requests an MTU of 244 on the open connection; a failure retries only this request and
        // does not reconnect.
        ClientManager.getClient().requestMtu(mac, 244, new BleMtuResponse() {
            @Override
            public void onResponse(int code, Integer data) {
                if (code == 0) {
                    LogUtils.e("mia2-bind:修改mtu成功，sn：" + sn);
                    writeMiaTimeZone(mac, sn);
                } else {
                    errorStep = 1;
                    reTryBind(mac);
                    Log.e("mia2MTU", "request mtu failed");
                }
            }
        });
    }

    private void writeMiaTimeZone(String mac, String sn) {
        // The GMT offset string is parsed as whole hours and converted to seconds, e.g. 8 gives 8
        // * 3600 = 28800, passed to ByteUtil.setLong with length 4; a string that is not a plain
        // integer makes Integer.parseInt throw NumberFormatException.
        byte[] value = ByteUtil.setLong(Integer.parseInt(TimeZoneUtils.getGmtTimeZone()) * 3600, 4, false);
        ClientManager.getClient().write(mac, Constants.Ble.SERVICE_DEVICE_STATUS, Constants.Ble.FFA9, value, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                LogUtils.e("mia2-bind:写入时区成功，sn：" + sn);
                writeMiaTime(mac, sn);
            }
        });
    }


    private void writeMiaTime(String mac, String sn) {
        // Epoch seconds derived from nowLong rather than the current clock, so a retry writes the
        // same time as the first attempt.
        long systemCurrentTime = nowLong / 1000;
        // For example, nowLong 1700000000123 ms gives 1700000000 s, and ByteUtil.setLong encodes
        // it with length 4.
        byte[] value = ByteUtil.setLong(systemCurrentTime, 4, false);
        ClientManager.getClient().write(mac, Constants.Ble.SERVICE_DEVICE_STATUS, Constants.Ble.CHARACTER_SYSTEM_TIME, value, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    LogUtils.e("mia2-bind:写入时间成功，sn：" + sn + ", systemCurrentTime:" + systemCurrentTime);
                    readDeviceExceptionInfo(mac, sn);
                } else {
                    errorStep = 3;
                    reTryBind(mac);
                    LogUtils.e("write mia time 出错");
                }
            }
        });
    }


    private void readDeviceExceptionInfo(String mac, String sn) {
        ClientManager.getClient().read(mac, Constants.Ble.SERVICE_DEVICE_STATUS, Constants.Ble.FFA1, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                if (code == 0) {
                    // The first two bytes of the read value are decoded as one number and kept as
                    // a decimal string, for use later in the status upload.
                    mia2ExceptionInfo = ByteUtil.getLong(data, 0, 2, false) + "";
                    LogUtils.e("mia2-bind:读取异常信息成功，sn：" + sn + ", 读取到异常信息：" + mia2ExceptionInfo);
                    writeBabyId(mac, sn);
                } else {
                    errorStep = 4;
                    LogUtils.e("DeviceInfoActivity：读取mia2异常信息失败");
                    reTryBind(mac);
                }
            }
        });
    }

    private void writeBabyId(String mac, String sn) {
        String babyId2 = ByteUtil.getBabyidString20Bits(babyId);
        // String.getBytes() with no argument uses the platform default charset, UTF-8 on Android.
        byte[] value = babyId2.getBytes();

        ClientManager.getClient().write(mac, Constants.Ble.SERVICE_BABY_ID, Constants.Ble.CHARACTER_BABY_ID, value, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                LogUtils.e("mia2-bind:写入babyId成功，sn：" + sn + ", babyId2：" + babyId2);
                if (code == 0) {
                    addBabyMia(mac, sn);
                } else {
                    errorStep = 5;
                    reTryBind(mac);
                }
            }
        });
    }


    private void addBabyMia(String mac, String sn) {
        String timezone = TimeZoneUtils.getTimeZone();
        String token = TokenManager.getTokenInfo().getAccessToken();
        // Reached after the babyId write.
        Log.e("deviceInfo", "connectSuccess:" + "devName mac: " + mac + "  miasn: " + sn + "  babyid:  " + babyId + "  timezone:  " + timezone);
        // The request object goes through a Gson string and back into a JsonObject because
        // setBabyMiaBle takes a JsonObject; the access token is passed separately.
        String requJson = new Gson().toJson(new SetBabyMiaBleRequest(timezone, sn, babyId, mac));
        JsonObject paramsObj = new JsonParser().parse(requJson).getAsJsonObject();
        // Work runs on the io scheduler and results arrive on the Android main thread, so the
        // callbacks below can touch mView directly.
        IO.getInstance().execute(DeviceService.class).setBabyMiaBle(paramsObj, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<BindMiaResult>() {
                    @Override
                    public void _onSuccess(BindMiaResult bindMiaResult) {
                        LogUtils.e("mia2-bind:bind成功，sn：" + sn + ", bindMiaResult：" + bindMiaResult.toString());
                        // If the status read fails, the flow falls through to getDeviceList.
                        readDeviceStatusData(mac, sn);
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        LogUtils.e(code + " : " + msg);
                        errorStep = 6;
                        // A server error makes the retry post this registration again; the BLE
                        // writes before it are not repeated.
                        reTryBind(mac);
                    }
                });
    }

    private void readDeviceStatusData(String mac, String sn) {
        // Declared before the battery read but passed to a read only after mia2DeviceInfoReq has
        // been assigned in that read's callback.
        BleReadResponse bleReadResponse = new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                if (code == 0) {
                    // The revision bytes are turned into a string with the platform default
                    // charset and stored as the request's hardware version before the upload.
                    String hardVer = new String(data);
                    mia2DeviceInfoReq.setHardVer(hardVer);
                    LogUtils.e("mia2-bind:读取设备固件版本", "固件版本：" + hardVer);
                    doMia2DeviceInfo(mac, mia2DeviceInfoReq, sn);
                } else {
                    // A failed version read ends the chain through bindSuccess, skipping the
                    // status upload and the device-list refresh.
                    errorStep = 7;
                    LogUtils.e("读取固件版本失败");
                    bindSuccess(mac, sn);
                }

            }
        };
        // The battery value is read first because its callback builds mia2DeviceInfoReq, and only
        // after that does it chain the software revision read.
        ClientManager.getClient().read(mac, Constants.Ble.SERVICE_DEVICE_STATUS, Constants.Ble.SERVICE_DEVICE_BATTERY, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                if (code == 0) {
                    // Byte 0 holds the battery level and byte 1 the charging flag.
                    long battery = ByteUtil.getLong(data, 0, 1, false);
                    long isCharge = ByteUtil.getLong(data, 1, 1, false);

                    float bat_bef;
                    boolean isCharge_bool;

                    // Only the value 1 counts as charging; any other byte value gives false.
                    if (isCharge == 1) {
                        isCharge_bool = true;
                    } else {
                        isCharge_bool = false;
                    }

                    // The long becomes a float through its decimal text, e.g. 87 gives "87" and
                    // then 87.0f.
                    bat_bef = Float.parseFloat(String.valueOf(battery));

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // The bind time sent to the server is taken now, at read time, unlike nowLong,
                    // which was fixed when bind started.
                    long bindTime = System.currentTimeMillis();
                    String bindTimes = TimeUtils.millis2String(bindTime, simpleDateFormat); //绑定时间
                    LogUtils.e("mia2-bind:读取设备基本信息",
                            "电池电量：        " + battery,
                            "是否充电：        " + isCharge,
                            "是否充电(bool)：  " + isCharge_bool,
                            "电池电量(float) ：" + bat_bef);

                    // Arguments are positional; the hardware version starts empty and is filled
                    // from the revision read before the upload.
                    mia2DeviceInfoReq = new Mia2DeviceInfoRequest(
                            sn,
                            bat_bef,//用户设备电池电量
                            null,//本地上次加密广播ID
                            null,//本地上次UTC时间
                            bindTimes,//绑定时间
                            26, //发射功率
                            mia2ExceptionInfo, //设备异常信息,
                            isCharge_bool,  //设备充电状态
                            "",//设备硬件版本,空
                            0, //版本类型,0
                            false, //色温校正标志,空
                            mac //蓝牙mac
                    );
                    LogUtils.e(mia2DeviceInfoReq.toString());

                    // The revision is read from the standard Device Information service, while
                    // battery and exception data come from the device-status service.
                    ClientManager.getClient().read(mac, Constants.Ble.DEVICE_INFORMATION, Constants.Ble.SOFTWARE_REVISION_STRING, bleReadResponse);
                } else {
                    LogUtils.e("读取mia信息失败");
                    // mia2DeviceInfoReq is still null on this path, so saveToLocal skips the local
                    // row if the list request also fails.
                    getDeviceList(mac, sn);
                }
            }
        });
    }

    private void doMia2DeviceInfo(String mac, Mia2DeviceInfoRequest mia2DeviceInfoRequest, String sn) {
        String requJson = new Gson().toJson(mia2DeviceInfoRequest);
        JsonObject paramsObj = new JsonParser().parse(requJson).getAsJsonObject();
        IO.getInstance().execute(DeviceService.class).doHeart(paramsObj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<HeartResult>() {
                    @Override
                    public void _onSuccess(HeartResult heartResult) {
                        LogUtils.e(heartResult.toString());
                        // The whole HeartResult is stored in Hawk under this key; the chain then
                        // refreshes the device list.
                        Hawk.put("FIRMWARE_DOWNLOAD_URL", heartResult);
                        getDeviceList(mac, sn);
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        // An upload error reports the bind as failed to the view right away
                        // instead of calling reTryBind.
                        errorStep = 7;
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onBindFailed(mac);
                        }

                    }
                });
    }

    private void getDeviceList(String mac, String sn) {
        IO.getInstance().execute(DeviceService.class).getDevicesListData(new GetDeviceList("get"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportListSubscriber<DeviceListResult>() {
                    @Override
                    public void _onSuccess(DeviceListResult deviceListResult) {
                        // Every stored DeviceEntity row is deleted before the server list is
                        // saved; the save starts only in the delete callback, so the delete cannot
                        // remove the new rows.
                        LitePal.deleteAllAsync(DeviceEntity.class).listen(new UpdateOrDeleteCallback() {
                            @Override
                            public void onFinish(int rowsAffected) {
                                List<DeviceEntity> deviceEntities = new ArrayList<>();
                                // An empty or null list leaves the table empty after the delete,
                                // and an empty list is still saved so that bindSuccess is reached.
                                if (deviceListResult.getData() != null && !deviceListResult.getData().isEmpty()) {
                                    for (int i = 0; i < deviceListResult.getData().size(); i++) {
                                        DeviceEntity d = deviceListResult.getData().get(i);
                                        String macAddress = d.getMacaddress();
                                        // The dot check runs first, so only one separator kind is
                                        // replaced, e.g. "AA-BB-CC" becomes "AA:BB:CC".
                                        if (macAddress.contains(".")) {
                                            macAddress = macAddress.replaceAll("\\.", ":");
                                        } else if (macAddress.contains("-")) {
                                            macAddress = macAddress.replaceAll("-", ":");
                                        }
                                        d.setMacaddress(macAddress);
                                        // The nested version info is stored as a JSON string field
                                        // alongside the row.
                                        d.setNewHardVersionInfoString(JsonUtils.toJson(d.getNewHardVersionInfo()));
                                        deviceEntities.add(d);
                                    }
                                }
                                LitePal.saveAllAsync(deviceEntities).listen(new SaveCallback() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        // Reached whether the save succeeded or not, so a storage
                                        // failure still reports the bind as successful.
                                        bindSuccess(mac, sn);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        // When the list request fails, a single row is written from the data
                        // collected during this bind instead of the server list.
                        saveToLocal(mac, sn);
                    }
                });
    }

    private void saveToLocal(String mac, String sn) {
        // Without the upload request there is nothing to build a row from, so the flow finishes as
        // a success with no row written.
        if (mia2DeviceInfoReq == null) {
            bindSuccess(mac, sn);
            return;
        }
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.setBabyid(babyId);
        deviceEntity.setHardversion(mia2DeviceInfoReq.getHardVer());
        deviceEntity.setCharge(mia2DeviceInfoReq.isCharge());
        deviceEntity.setDeviceElectricity((int) mia2DeviceInfoReq.getNowPower());
        // The device name joins the MAC and the hardware version with a colon.
        deviceEntity.setDeviceName(mia2DeviceInfoReq.getMacaddress() + ":" + mia2DeviceInfoReq.getHardVer());
        deviceEntity.setMacaddress(mia2DeviceInfoReq.getMacaddress());
        deviceEntity.setProductNumber("F0102");
        // The row's time is formatted from nowLong, the moment bind started.
        deviceEntity.setTime(TimeUtils.millis2String(nowLong, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())));
        deviceEntity.setSn(mia2DeviceInfoReq.getDeviceID());

        // Updates the existing row whose macaddress matches, or inserts a new one, so a repeated
        // bind of the same device keeps a single row.
        deviceEntity.saveOrUpdateAsync("macaddress = ?", deviceEntity.getMacaddress()).listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {
                bindSuccess(mac, sn);
            }
        });
    }

    private void bindSuccess(String mac, String sn) {
        // Listeners refresh their device lists before the BLE link is dropped and the view is
        // told.
        EventBus.getDefault().post(new OnRefreshDeviceListEvent());
        ClientManager.getClient().disconnect(mac);
        if (mView != null) {
            mView.dismissWaiting();
            mView.onBindSuccess(mac);
        }
    }

}
