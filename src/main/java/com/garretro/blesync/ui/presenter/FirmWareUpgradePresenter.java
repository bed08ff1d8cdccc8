/*
 * Updates a BLE device's firmware and then refreshes what the app knows about the device. The
 * image file is downloaded (or reused when offline), read into memory and cut into 240-byte
 * packets. The code then connects, raises the MTU, subscribes to FFC2, FFC1 and FFC5 in that order
 * and sends a 22-byte identify header. After that, each FFC5 notification asks for the next
 * packet, which is written to FFC2. When the device reports completion, the code reconnects, reads
 * the software revision, updates the local LitePal row, writes time zone and time, checks the
 * version and posts a heartbeat. upGrade must be called first because it creates the timer handler
 * and retry helper that every later step and cancelUpgrade use.
 */
package com.garretro.blesync.ui.presenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cybetor.common.app.Constants;
import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.utils.ByteUtil;
import com.cybetor.common.utils.CountDownHelper;
import com.cybetor.common.utils.FilePathUtils;
import com.cybetor.common.utils.HexUtil;
import com.cybetor.common.utils.TimeZoneUtils;
import com.cybetor.common.utils.VersionUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.blesync.api.DeviceService;
import com.garretro.blesync.manager.ClientManager;
import com.garretro.blesync.request.Mia2DeviceInfoRequest;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.blesync.result.HeartResult;
import com.garretro.blesync.ui.contract.FirmWareContract;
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
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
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
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * <pre>
 *     desc   : 固件升级逻辑：
 *                  1.下载OAD(失败--上报错误码)
 *                  2.解析OAD文件(失败--上报错误码)
 *                  3.连接蓝牙 获取服务server(失败--重试)
 *                  4.修改mtu(失败--重试)
 *                  5.订阅FFC2notify(失败--重试)
 *                  6.订阅FFC1notify(失败--重试)
 *                  7.订阅FFC5notify(失败--重试)
 *                  8.OAD升级镜像识别(失败--重试)
 *                  9.上传固件OAD文件(失败--上报错误码)
 *                  10.OAD完成(失败--上报错误码)
 *                  11.读取mia版本信息(失败--重试)
 *                  12.成功
 * </pre>
 */
public class FirmWareUpgradePresenter extends BasePresenter<FirmWareContract> {

               /**
                * Collects the version read back from the device and the time written to it; it is
                * serialized with Gson as the heartbeat body, and cancelUpgrade replaces it with a
                * fresh instance.
                */
               private Mia2DeviceInfoRequest heartRequest = new Mia2DeviceInfoRequest();
               /**
                * Entity passed to upGrade; it supplies the target version in onUpgradeComplete and
                * the charge, power and sn fields of the heartbeat.
                */
               private DeviceEntity mDeviceEntity;
    /**
     * Address used by every connect, notify, read, write and disconnect call, and as the key for
     * the LitePal query and update.
     */
    private String mac;
    private String TAG = "mia2-upgrade";

    private String otaFilePath;
    private String otaFileName;
    private String oadFilePath;

               /**
                * Watchdog on the main looper. Message 1 is a one-second tick that reschedules
                * itself, and five ticks in a row without a reset of timeCount end the upgrade with
                * code -2.
                */
               private Handler timerHandler;
               /**
                * Tick counter for the watchdog; delayWrite sets it back to 0 before each packet
                * write, so the limit is only reached when no packet has been requested for about
                * five seconds.
                */
               private int timeCount = 0;

    /**
     * Image bytes carried per packet. Adding the 4-byte index gives 240 bytes, which fits the
     * 241-byte write payload allowed by the 244 MTU requested in modifyMTU (MTU minus the 3-byte
     * ATT header).
     */
    private final static int EACH_PACKAGE_SIZE = 236;

    /**
     * Whole image file in memory, filled by analysisOADFile; sendRecognize reads its header bytes
     * and splitBinPack slices it.
     */
    private byte[] mOADByte;
    /**
     * Packets in block order, so the block number the device asks for is used directly as the list
     * index.
     */
    private List<byte[]> listBinPack;
    /**
     * Number of packets, set by splitBinPack and used as the denominator of the progress
     * percentage.
     */
    private int lastPack;
    /**
     * Reusable identify payload written to FFC1 by sendRecognize.
     */
    private final byte[] mOADBuffer = new byte[22];

               /**
                * Fixes the single download target as the OTA storage directory plus "/oad.bin";
                * downloadOTAFile, readFile and the offline check all use this one path.
                */
               public FirmWareUpgradePresenter() {
        otaFilePath = FilePathUtils.getOTAFileStoragePath();
        otaFileName = "oad.bin";
        oadFilePath = otaFilePath + '/' + otaFileName;
    }

    /**
     * Step that the retry helper's onNext runs again. Values 0–5, 7 and 8 map to steps; -1 (set by
     * cancelUpgrade) and 6 fall into the default branch and do nothing.
     */
    private int retryStep = -1;

    /**
     * Records which step failed and then calls increase on the helper. After cancelUpgrade the
     * helper is null, so failures that arrive later still record a step but schedule nothing.
     */
    private void retry(int retryStep) {
        this.retryStep = retryStep;
        if (mRetryCountDownHelper != null) {
            mRetryCountDownHelper.increase();
        }
    }

    private CountDownHelper mRetryCountDownHelper;

    /**
     * Tears the upgrade down: nulling the helper stops retries, dropping the image bytes and
     * request discards per-run data, and removing message 1 stops the watchdog before
     * disconnecting. timerHandler is only created in upGrade, so this must not run before upGrade.
     */
    public void cancelUpgrade() {
        mRetryCountDownHelper = null;
        mOADByte = null;
        heartRequest = new Mia2DeviceInfoRequest();
        retryStep = -1;
        timerHandler.removeMessages(1);
        ClientManager.getClient().disconnect(mac);
    }

               /******************************************** 开始固件升级逻辑 *************************************************/

    /**
     * 1. 准备 下载文件
     *
     */
    public void upGrade(DeviceEntity deviceEntity, String url) {
        // Kept in fields because the rest of the chain runs in BLE and network callbacks that
        // receive no parameters from here.
        mDeviceEntity = deviceEntity;
        mac = deviceEntity.getMacaddress();

        timerHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 1 is the tick; any message 0 is ignored so it cannot advance the
                // counter.
                if (msg.what == 0) {
                    return;
                }
                timeCount++;
                LogUtils.e("timeCount = " + timeCount);
                // Example: the start command is written and ticks run at 1 s, 2 s, 3 s, 4 s; if no
                // packet request resets the count, the fifth tick removes pending ticks, zeroes
                // the counter and reports -2.
                if (timeCount == 5) {
                    timerHandler.removeMessages(1);
                    timeCount = 0;
                    Log.d(TAG, "------Timer is done");
                    if (mView != null) {
                        mView.dismissWaiting();
                        mView.onUpgradeFailed(-2, "");
                    }
                } else {
                    timerHandler.sendEmptyMessageDelayed(1, 1000L);
                }
            }
        };

        // The helper is built with 20L. Its onNext callback re-runs the step stored in retryStep
        // and its onFinish reports failure -1, so all retryable steps share one budget for the
        // whole run.
        mRetryCountDownHelper = new CountDownHelper(20L, new CountDownHelper.CountDownListener() {
            @Override
            public void onNext() {
                switch (retryStep) {
                    case 0:
                        doConnectBle();
                        break;

                    case 1:
                        modifyMTU();
                        break;

                    case 2:
                        openFFC2Notify();
                        break;

                    case 3:
                        openFFC1Notify();
                        break;

                    case 4:
                        openFFC5Notify();
                        break;

                    case 5:
                        sendRecognize();
                        break;

                    // Steps 7 (reconnect failed) and 8 (version read failed) both restart from
                    // connecting, because readVersionInfo needs a fresh connection after the
                    // disconnect in mReadRes.
                    case 7:
                        connectBluetoothAndReadMia2SoftVersion();
                        break;

                    case 8:
                        connectBluetoothAndReadMia2SoftVersion();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onFinish() {
                if (mView != null) {
                    mView.dismissWaiting();
                    mView.onUpgradeFailed(-1, "");
                }

            }
        });

        // Starts the chain; every later step is triggered from the previous step's callback.
        downloadOTAFile(url);


    }

               /**
                *  * 1. 下载更新固件: 如果下载失败或超时,提示更新失败
                *
                */
    private void downloadOTAFile(String url) {
        boolean conn = NetworkUtils.isConnected();
        // When offline, no download happens and a file left from an earlier run at oadFilePath is
        // reused; without one the upgrade fails with -5.
        if (conn) {
            // Clears the OTA directory so that a failed or partial download cannot leave an old
            // image that the offline path or readFile would pick up.
            FileUtils.deleteAllInDir(otaFilePath);

            if (mView != null) {
                // Stage numbers sent to the view: 0 download started, 1 download done, 2 parsing,
                // 3 reconnecting after transfer, 4 finished.
                mView.onUpgradeProgress(0);
            }
            // The downloader must be set up with a context before getImpl creates a task.
            FileDownloader.setup(mContext);
            LogUtils.e("固件下载地址：" + url);
            FileDownloader.getImpl().create(url)
                    .setPath(oadFilePath)
                    .setListener(new FileDownloadListener() {

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // Only completed continues the chain; pending, progress, paused and
                            // warn do nothing.
                            if (mView != null) {
                                mView.onUpgradeProgress(1);
                            }
                            analysisOADFile();
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // A download error ends the upgrade with the same code -5 used for a
                            // missing offline file.
                            if (mView != null) {
                                mView.dismissWaiting();
                                mView.onUpgradeFailed(-5, "");
                            }
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    }).start();

        } else {
            boolean exists = FileUtils.isFileExists(oadFilePath);
            if (exists) {
                analysisOADFile();
            } else {
                if (mView != null) {
                    mView.dismissWaiting();
                    mView.onUpgradeFailed(-5, "");
                }
            }
        }
    }


               /**
                * 2. 解析OAD升级文件
                */
    private void analysisOADFile() {
        try {
            if (mView != null) {
                mView.onUpgradeProgress(2);
            }
            // readFile returns null when the path is not a regular file. An empty file gives an
            // empty packet list, because 0 bytes produce lastPack 0. Both cases end with -3 before
            // any Bluetooth work starts.
            mOADByte = readFile();
            listBinPack = mOADByte != null ? splitBinPack() : new ArrayList<byte[]>();
            if (mOADByte == null || listBinPack.isEmpty()) {
                if (mView != null) {
                    mView.dismissWaiting();
                    mView.onUpgradeFailed(-3, "");
                }
                return;
            }
            // Bluetooth work starts only once every packet is prepared, so the upload can answer
            // device requests without further file access.
            doConnectBle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


               /**
                *  * 3. 连接蓝牙, 如果连接失败/超时,重试<p>
                */
    BleConnectOptions options = new BleConnectOptions.Builder()
            .setConnectRetry(0)
            .setConnectTimeout(5000)
            .build();

    /**
     * Uses the shared options (no automatic retry, 5000 ms timeout), so each failed attempt comes
     * straight back here and is repeated through retry(0).
     */
    private void doConnectBle() {

        ClientManager.getClient().connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                if (code == 0) {
                    modifyMTU();
                } else {
                    retry(0);
                    Log.e(TAG, "蓝牙连接失败：" + code);
                }
            }
        });

    }

               /**
                *  * 4. 修改MTU
                *
                */
    private void modifyMTU() {

        // Asks for an MTU of 244 so each 240-byte packet fits one write. Subscriptions start only
        // after this succeeds, and a failure repeats this step through retry(1).
        ClientManager.getClient().requestMtu(mac, 244, new BleMtuResponse() {
            @Override
            public void onResponse(int code, Integer data) {
                if (code == 0) {
                    // 请求成功
                    openFFC2Notify();
                } else {
                    retry(1);
                    Log.e(TAG, "request mtu failed");
                }
            }
        });

    }

    /**
     * 5. 开启ffc2监听
     */
    private void openFFC2Notify() {
        // The three subscriptions are chained through their response callbacks: FFC2 success opens
        // FFC1, FFC1 success opens FFC5, and FFC5 success sends the identify header. Each failure
        // retries only its own step (2, 3, 4).
        ClientManager.getClient().notify(mac, Constants.Ble.OAD_SERVICE, Constants.Ble.OAD_FFC2, mNotifyFFC2Rsp);
    }

    /**
     * 6. 开启FFC1监听
     */
    private void openFFC1Notify() {
        ClientManager.getClient().notify(mac, Constants.Ble.OAD_SERVICE, Constants.Ble.OAD_FFC1, mNotifyC1Rsp);
    }

    /**
     * 7. 开启FFC5监听
     */
    private void openFFC5Notify() {
        ClientManager.getClient().notify(mac, Constants.Ble.OAD_SERVICE, Constants.Ble.OAD_FFC5, mNotifyC5Rsp);
    }

    /**
     * Subscribed to before the others; its notifications are only logged and do not drive the
     * transfer.
     */
    private final BleNotifyResponse mNotifyFFC2Rsp = new BleNotifyResponse() {
        @Override
        public void onResponse(int code) {
            if (code == 0) {
                openFFC1Notify();
            } else {
                retry(2);
            }
        }

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            Log.d("mia2FFC2", " FFC2 notify " + value.length + "  value:  " + HexUtil.encodeHexStr(value));
        }
    };

    private final BleNotifyResponse mNotifyC1Rsp = new BleNotifyResponse() {
        @Override
        public void onResponse(int code) {
            if (code == 0) {
                Log.d("mia2FFC1", " FFC1 notify connect successful");
                openFFC5Notify();
            } else {
                retry(3);
                Log.d("mia2FFC1", " FFC1 notify connect failed");
            }
        }

        // Handles the reply to the identify header. The whole value is read as one number through
        // ByteUtil.getLong. If it is 0, the value 3 is encoded into one byte and written to FFC5,
        // and the watchdog starts. Any other value schedules step 5, which sends the identify
        // header again.
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            long aByte = ByteUtil.getLong(value, 0, value.length, false);
            Log.d("mia2FFC1", " FFC1 notify " + value.length + " value: " + ByteUtil.getLong(value, 0, value.length, false));
            if (aByte == 0) {
                byte[] sendC1 = ByteUtil.setLong(3L, 1, false);
                ClientManager.getClient().write(mac, service, Constants.Ble.OAD_FFC5, sendC1, mWriteRes);
                timerHandler.sendEmptyMessageDelayed(1, 1000L);
            } else {
                retry(5);
            }
        }
    };

    private final BleNotifyResponse mNotifyC5Rsp = new BleNotifyResponse() {
        @Override
        public void onResponse(int code) {
            // Without an activity the callback returns before looking at code, so the chain stops
            // here with no retry and no failure report.
            if (getActivity() == null) {
                return;
            }
              getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      if(mView != null){
                          mView.dismissWaiting();
                      }
                  }
              });

            if (code == 0) {
                sendRecognize();
                Log.d(TAG, "FFC5 notify subs successful");
            } else {
                retry(4);
                Log.d(TAG, "FFC5 notify subs failed");
            }
        }

        // Every FFC5 notification is a status or packet request from the device, and
        // uploadFirmware decides the next write from it.
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            String valueStr = HexUtil.encodeHexStr(value);
            //上传固件
            uploadFirmware(value);
            Log.d(TAG, " valueStr: " + valueStr);
        }
    };

    /**
     * 8. 识别升级判断OAD镜像
     */
    private void sendRecognize() {
        /******** OAD Image Identify *****/
        System.arraycopy(mOADByte, 0, mOADBuffer, 0, 8);
        // Copies header fields into the 22-byte buffer: bytes 0–7 to 0–7, byte 12 to 8, byte 13 to
        // 9, bytes 16–19 to 10–13, 24–27 to 14–17 and 32–35 to 18–21. The image must be at least
        // 36 bytes, or arraycopy throws.
        System.arraycopy(mOADByte, 12, mOADBuffer, 8, 1);
        System.arraycopy(mOADByte, 13, mOADBuffer, 9, 1);
        System.arraycopy(mOADByte, 16, mOADBuffer, 10, 4);
        System.arraycopy(mOADByte, 24, mOADBuffer, 14, 4);
        System.arraycopy(mOADByte, 32, mOADBuffer, 18, 4);
        ClientManager.getClient().write(mac, Constants.Ble.OAD_SERVICE, Constants.Ble.OAD_FFC1, mOADBuffer, mWriteRes);
    }


    /**
     * Shared by the identify header, the start command and every packet write. Success is silent,
     * because progress comes from notifications; any non-zero code stops the watchdog and reports
     * -2.
     */
    BleWriteResponse mWriteRes = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            if (code != 0) {
                timerHandler.removeMessages(1);
                if (mView != null) {
                    mView.dismissWaiting();
                    mView.onUpgradeFailed(-2, "");
                }
            }
        }
    };


    /**
     * 9. 发送oad : 处理设备返回的信息，更新界面显示内容，如果错误提示更新失败
     *
     */
    private void uploadFirmware(byte[] value) {

        // The first byte is read as a two-character hex string (twoStr) and the second as another
        // (fourStr), so a notification must carry at least two bytes. When there are six or more
        // bytes, bytes 2–5 are the requested block number.
        int blockNumber = value.length;
        String valueStr = HexUtil.encodeHexStr(value);

        String twoStr = valueStr.substring(0, 2);
        String fourStr = valueStr.substring(2, 4);
        Log.e("upgrade", "twoStr = " + twoStr + " , fourStr = " + fourStr);

        long count = 0;

        if (blockNumber >= 6) {
            ByteUtil.getLong(value, 0, 1, false);
            ByteUtil.getLong(value, 1, 1, false);
            count = ByteUtil.getLong(value, 2, 4, false);
        }
        ByteUtil.getLong(value, 0, 1, false);
        ByteUtil.getLong(value, 1, value.length - 1, false);



        // First byte 0x04 is ignored; it neither advances the transfer nor resets the watchdog.
        if (twoStr.equals("04")) {
            return;
        }

        if (twoStr.equals("12")) {
            // 0x12 followed by 0x0e means the device wants no more blocks. The watchdog is stopped
            // and the value 4 is written to FFC5 with finishWrite, which starts the verification
            // phase.
            if (fourStr.equalsIgnoreCase("0e")) {
                timerHandler.removeMessages(1);
                byte[] sendC1 = ByteUtil.setLong(4L, 1, false);
                ClientManager.getClient().write(mac, Constants.Ble.OAD_SERVICE, Constants.Ble.OAD_FFC5, sendC1, finishWrite);
                LogUtils.e("mia2ffc2", " send finish  " + "0e" + "  finish  " + "0e");

            } else if (fourStr.equals("00")) {
                // The float cast avoids integer division. Example: count 50 with lastPack 200
                // gives 25.0, so 25%; count 199 gives 99.5, which HALF_UP rounds to 100.
                BigDecimal decimal = new BigDecimal((float)count/lastPack * 100);
                int percent = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                if(mView != null){
                    mView.onProgress(percent);
                }
                // The requested block number is used directly as the list index, so it must be
                // below lastPack. Packets with fewer than six bytes leave count at 0 and resend
                // packet 0.
                delayWrite((int) count);
                Log.e("固件升级", "百分比: " + percent +
                        "count: " + count
                );
            } else {
                // Any 0x12 status other than 0x00 or 0x0e, or any first byte other than 0x04 or
                // 0x12, ends the upgrade with -2.
                if (mView != null) {
                    mView.dismissWaiting();
                    mView.onUpgradeFailed(-2, "");
                }

            }
        } else {
            if (mView != null) {
                mView.dismissWaiting();
                mView.onUpgradeFailed(-2, "");
            }

        }
    }

    /**
     * Waits 20 ms, then on the main thread resets the watchdog counter and writes the packet to
     * FFC2. Write errors reach mWriteRes, while the next request arrives as another FFC5
     * notification.
     */
    private void delayWrite(final int count){
        Observable.timer(20L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        timeCount = 0;
                        ClientManager.getClient().write(mac, Constants.Ble.OAD_SERVICE, Constants.Ble.OAD_FFC2, listBinPack.get(count), mWriteRes);
                    }
                });
    }

    /**
     * Runs whatever the result code of the finish write is. It shows the waiting state, waits 5 s
     * and then reconnects to read the version.
     */
    BleWriteResponse finishWrite = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {


            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(mView != null){
                                        mView.showWaiting();
                                    }
                                }
                            });

                        Observable.timer(5000L, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Long>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Long value) {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {
                                        connectBluetoothAndReadMia2SoftVersion();
                                    }
                                });

        }
    };


    /**
     * 11. 连接蓝牙,读蓝牙版本
     *
     */
    private void connectBluetoothAndReadMia2SoftVersion() {

        // Reports stage 3 and connects with the same one-shot 5 s options; a failed connection
        // schedules step 7.
        Log.e(TAG, "connecting Bluetooth");

        if (mView != null) {
            mView.dismissWaiting();
            mView.onUpgradeProgress(3);
        }

        ClientManager.getClient().connect(mac, options, new BleConnectResponse() {

            @Override
            public void onResponse(int code, BleGattProfile data) {
                if (code == 0) {
                    //读取版本信息
                    Log.e(TAG, "connect successful");
                    readVersionInfo();
                } else {
                    //连接失败
                    retry(7);
                    Log.e(TAG, "connect failed");
                }
            }

        });

    }

    /**
     * * 12. 读版本:获取mia版本信息
     *
     */
    private void readVersionInfo() {
        LogUtils.e(mac);
                    // Reads the software revision characteristic of the device information
                    // service; the result goes to mReadRes.
                    ClientManager.getClient().read(
                            mac,
                            Constants.Ble.DEVICE_INFORMATION,
                            Constants.Ble.SOFTWARE_REVISION_STRING,
                            mReadRes);

    }
               /**
                *  * 读取版本信息
                */
    BleReadResponse mReadRes = new BleReadResponse() {
        @Override
        public void onResponse(int code, byte[] data) {
            if (code == 0) {

                // The raw bytes are decoded with the platform default charset, and the resulting
                // string is later both the stored version and the value compared against the
                // target version.
                heartRequest.setHardVer(new String(data));


                LogUtils.e(mac, data.length, heartRequest.getHardVer());

                updateLocalDeviceData();

            } else {
                // On a failed read the code disconnects, waits 3 s and schedules step 8, which
                // reconnects and reads again.
                ClientManager.getClient().disconnect(mac);
                Log.e("mia2softVersion", "读取版本信息失败，3S后重试一次");

                Observable.timer(3000L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Long value) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {
                                // 读取失败重试读取一遍版本信息
                                retry(8);
                            }
                        });
            }
        }
    };


    /**
     * * 17. 更新本地数据库信息
     */
    private void updateLocalDeviceData() {

        // Loads the rows for this mac asynchronously, changes the first one, and writes its
        // version and name ("mac:version") to every row with that mac. The time zone write only
        // starts after the update finishes.
        LitePal.where("macaddress = ?", mac).findAsync(DeviceEntity.class).listen(new FindMultiCallback<DeviceEntity>() {
            @Override
            public void onFinish(List<DeviceEntity> deviceList) {
                if (deviceList != null && !deviceList.isEmpty()) {

                    DeviceEntity deviceInfo = deviceList.get(0);


                    deviceInfo.setHardversion(heartRequest.getHardVer());
                    // 设置deviceName
                    deviceInfo.setDeviceName(mac + ":" + heartRequest.getHardVer());

                    deviceInfo.updateAllAsync("macaddress = ?", mac).listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {
                            Log.e("FFF", "更新本地MiaVersion成功:更新了" + rowsAffected + "条数据");
                            Log.e("FFF", deviceInfo.toString());
                            // 更新本地数据库成功,写入时区
                            writeMiaTimeZone();
                        }
                    });
                } else {
                    // With no local row the chain ends after a toast: no time is written and
                    // neither success nor failure reaches the view.
                    ToastUtils.showLong("本地未找到当前设备：mac = " + mac);
                }
            }
        });


    }

    /**
     * 15. 写入时区
     */
    private void writeMiaTimeZone() {

        // Example: an offset string of "8" gives 28800 seconds and "-5" gives -18000; the value is
        // encoded into 4 bytes for FFA9.
        int offsetHours = Integer.parseInt(TimeZoneUtils.getGmtTimeZone());

        long offsetSeconds = offsetHours * 3600;

        byte[] offsetBytes = ByteUtil.setLong(offsetSeconds, 4, false);

        ClientManager.getClient().write(mac, Constants.Ble.SERVICE_DEVICE_STATUS, Constants.Ble.FFA9, offsetBytes, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                // The result code is not checked here, so writeMiaTime always follows.
                LogUtils.e("mia2:写入时区成功，sn：" + mac);
                // 写入时间
                writeMiaTime();
            }

        });
    }

    private void writeMiaTime() {

        // Current time in seconds, encoded into 4 bytes like the offset; the same value is
        // multiplied by 1000 below to format the device time stored in the heartbeat.
        final long systemCurrentTime = TimeZoneUtils.getCurrentTimeSeconds();

        byte[] systemCurrentTimeBytes = ByteUtil.setLong(systemCurrentTime, 4, false);

        ClientManager.getClient().write(mac, Constants.Ble.SERVICE_DEVICE_STATUS, Constants.Ble.CHARACTER_SYSTEM_TIME, systemCurrentTimeBytes, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == 0) {
                    String systemCurrentTimeString = TimeUtils.millis2String(systemCurrentTime * 1000L, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
                    // 设备当前时间
                    heartRequest.setDeviceTime(systemCurrentTimeString);
                    LogUtils.e("mia2-bind:写入时间成功，mac：" + mac + ", systemCurrentTime:" + systemCurrentTime);
                    // 设备升级完成
                    onUpgradeComplete();
                } else {
                    LogUtils.e("write mia time 出错");
                    if (mView != null) {
                        mView.dismissWaiting();
                        mView.onUpgradeFailed(-2, "");
                    }
                }
            }
        });
    }

               /**
                *  * 18.升级完成
                */
    private void onUpgradeComplete() {
        // Runs on the UI thread. The target version from the entity and the version read back are
        // converted with VersionUtils.version2long. Success needs the read version to be equal to
        // or above the target; a lower version reports -4.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String newversion = mDeviceEntity.getNewHardVersionInfo().getNewversion();
                String hardVer = heartRequest.getHardVer();

                long needVersion = VersionUtils.version2long(newversion); // 需要更新到的版本

                long newestVersion = VersionUtils.version2long(hardVer);

                if (newestVersion >= needVersion) {
                    if (mView != null) {
                        uploadHeartData();
                        mView.onUpgradeProgress(4);
                        mView.dismissWaiting();

                    }
                } else {
                    if (mView != null) {
                        mView.dismissWaiting();
                        mView.onUpgradeFailed(-4, "");
                    }
                }
            }
        });

    }

               /**
                *  * 19. 发送心跳信息到服务器
                */
    private void uploadHeartData() {
                   // Fills the remaining heartbeat fields from the entity passed to upGrade. The
                   // request is serialized to JSON and parsed back into a JsonObject for doHeart.
                   heartRequest.setCharge(mDeviceEntity.isCharge());
                   heartRequest.setNowPower(mDeviceEntity.getDeviceElectricity());
                   heartRequest.setDeviceID(mDeviceEntity.getSn());

                   String json = new Gson().toJson(heartRequest);
                   JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                   IO.getInstance().execute(DeviceService.class).doHeart(jsonObject)
                           .subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(new SupportSubscriber<HeartResult>() {
                               @Override
                               public void _onSuccess(HeartResult s) {
                                   LogUtils.e(s.toString());
                                   // The response object is stored under this key. Both success
                                   // and error call onUpgradeComplete, so a failed heartbeat never
                                   // fails the upgrade.
                                   Hawk.put("FIRMWARE_DOWNLOAD_URL", s);
                                   mView.onUpgradeComplete(mac);
                               }

                               @Override
                               public void _onError(int code, String msg) {

                                   LogUtils.e("心跳失败");
                                   mView.onUpgradeComplete(mac);
                               }
                           });
    }


               /******************************************** 结束固件升级逻辑 *************************************************/


               /******************************************  公共方法  ********************************************************/

    private List<byte[]> splitBinPack() {

        // Example: a 1000-byte image gives 4 full slices with 56 bytes left, so lastPack is 5:
        // packets 0–3 are 240 bytes and packet 4 is 60. A 944-byte image has no remainder, so
        // leftOver becomes 236 and lastPack is 4, all 240 bytes.
        List<byte[]> binPacks = new ArrayList<>();

        int commandPacketNum = mOADByte.length / EACH_PACKAGE_SIZE;
        int leftOver = mOADByte.length % EACH_PACKAGE_SIZE;

        lastPack = commandPacketNum;
        if (leftOver != 0) {
            lastPack = commandPacketNum + 1;
        } else {
            leftOver = EACH_PACKAGE_SIZE;
        }
        for (int i = 0; i < lastPack; i++) {
            byte[] binPack;
            if (i == lastPack - 1) {
                binPack = new byte[leftOver + 4];
            } else {
                binPack = new byte[240];
            }

            // Bytes 0–3 carry the packet index in little-endian order, followed by the image slice
            // starting at byte 4.
            binPack[0] = (byte) (i & 0xff);
            binPack[1] = (byte) ((i >> 8) & 0xff);
            binPack[2] = (byte) ((i >> 16) & 0xff);
            binPack[3] = (byte) ((i >> 24) & 0xff);
            if (i < (lastPack - 1)) {
                System.arraycopy(mOADByte, i * EACH_PACKAGE_SIZE, binPack, 4, EACH_PACKAGE_SIZE);
            } else {
                System.arraycopy(mOADByte, i * EACH_PACKAGE_SIZE, binPack, 4, leftOver);
            }
            binPacks.add(binPack);
        }
        return binPacks;
    }

    /**
     * Returns null when the path is not a regular file. Otherwise it reads the file in 1 KB chunks
     * into a buffer sized to the file length, and rethrows any read error after printing it.
     */
    private byte[] readFile() throws IOException {

        File file = new File(oadFilePath);
        if (file.isFile()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
            BufferedInputStream in = null;


            try {
                in = new BufferedInputStream(new FileInputStream(file));
                int buf_size = 1024;
                byte[] buffer = new byte[buf_size];
                int len;
                while (-1 != (len = in.read(buffer, 0, buf_size))) {
                    bos.write(buffer, 0, len);
                }
                return bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();

                throw e;
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bos.close();
            }

        }

        return null;

    }
}
