/*
 * Walks a phone through setting up a Mia1 device. It first talks HTTP to the device's own server
 * to scan for Wi-Fi networks and to send the chosen network and password. It then polls the
 * backend until the device reports it is paired, and finally rebuilds the local DeviceEntity table
 * from the server's device list. Device calls run on plain threads and hand results back through
 * activity.runOnUiThread. Backend calls run through RxJava, working on the io scheduler and
 * observing on the main thread. Every view call checks mView for null, because the view may detach
 * while a request is still running.
 */
package com.garretro.blesync.ui.presenter;

import android.text.TextUtils;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportListSubscriber;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.http.manager.TokenManager;
import com.cybetor.common.utils.JsonUtils;
import com.cybetor.common.utils.TimeZoneUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.blesync.api.DeviceService;
import com.garretro.blesync.request.BindMiaReq;
import com.garretro.blesync.request.GetDeviceList;
import com.garretro.blesync.request.SetWifiRequest;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.blesync.result.DeviceListResult;
import com.garretro.daycare.result.BindMiaResult;
import com.garretro.blesync.result.wifi.WiFiInfo;
import com.garretro.blesync.result.wifi.WiFiListInfo;
import com.garretro.blesync.ui.contract.TransferToMiaContract;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.litepal.LitePal;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class TransferToMiaPresenter extends BasePresenter<TransferToMiaContract> {

    /**
     * Upper bound on pairing checks. The counter is raised before it is compared, so there are at
     * most 30 requests with a 5 s wait between each, giving 29 waits (about 145 s) plus request
     * time.
     */
    private int sDefaultPairCheckNum = 30;
    /**
     * Shared by bindMia1 and every retry it schedules. It is reset to 0 when a pair is found and
     * when the limit is reached.
     */
    private int checkPairNum = 0;

    /**
     * The Mia1's own web server on its hotspot network; the system property "daycare.mia1.url"
     * (e.g. "http://127.0.0.1:8081/") points it elsewhere.
     */
    private static String miaHotspotUrl() {
        return System.getProperty("daycare.mia1.url", "http://192.168.10.1/");
    }

    /**
     * Shows the waiting state, then GETs sys/scan on a background thread and parses the JSON into
     * a WiFiInfo list for the view. Any exception leads to error code -2003. The finally block
     * always posts dismissWaiting, and it is queued after the result or error runnable.
     */
    public void getWifiByMia(final BaseActivity activity) {
        if (mView != null) {
            mView.showWaiting();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(miaHotspotUrl() + "sys/scan");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5 * 1000);
                    conn.connect();
                    InputStream inStream;
                    // A non-200 reply still has its error body read and parsed. A body that
                    // doesn't fit WiFiListInfo ends in the catch block.
                    if (conn.getResponseCode() == 200) {
                        inStream = new BufferedInputStream(conn.getInputStream());
                    } else {
                        inStream = new BufferedInputStream(conn.getErrorStream());
                    }
                    byte[] data = read(inStream);
                    // Decodes with the platform default charset.
                    String result = new String(data);
                    LogUtils.e(result);
                    Gson gson = new Gson();
                    Type getWifiInfo = new TypeToken<WiFiListInfo>() {
                    }.getType();
                    // Gson fills WiFiListInfo, whose networks hold positional Object arrays that
                    // parseResultData unpacks.
                    WiFiListInfo info = gson.fromJson(result, getWifiInfo);
                    final List<WiFiInfo> wiFiInfoList = parseResultData(info);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null) {
                                mView.onGetMiaWiFiListData(wiFiInfoList);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null) {
                                mView.showErrorTip(-2003, "");
                            }
                        }
                    });
                } finally {
                    activity.runOnUiThread(new Runnable() {
                                               @Override
                                               public void run() {
                                                   if (mView != null) {
                                                       mView.dismissWaiting();
                                                   }
                                               }
                                           }
                    );
                }
            }
        }).start();


    }

    /**
     * Drains the stream to end-of-stream in 1024-byte chunks into memory, then closes it. Each
     * write uses only len bytes, so the stale tail of the buffer from a short read is never
     * copied.
     */
    private byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = in.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        in.close();
        return outStream.toByteArray();
    }

    /**
     * Each network entry is read by position: 0 ssid, 1 bssid, 2 security, 3 channel, 4 rssi, 5
     * nf. Gson turns JSON numbers held as Object into Double, so each number goes through its
     * string form into double2Int. A null info or null networks list gives an empty list, not
     * null.
     */
    private List<WiFiInfo> parseResultData(WiFiListInfo info) {
        List<WiFiInfo> wiFiInfoList = new ArrayList<>();
        if (info != null) {
            if (info.getNetworks() != null) {
                for (int i = 0; i < info.getNetworks().size(); i++) {
                    Object[] datas = info.getNetworks().get(i);
                    WiFiInfo data = new WiFiInfo();
                    data.setSsid((String) datas[0]);
                    data.setBssid((String) datas[1]);
                    data.setSecurity(double2Int("" + datas[2]));
                    data.setChannel(double2Int("" + datas[3]));
                    data.setRssi(double2Int("" + datas[4]));
                    data.setNf(double2Int("" + datas[5]));
                    wiFiInfoList.add(data);
                }
                LogUtils.e(wiFiInfoList.toString());
            }
        }
        return wiFiInfoList;
    }

    /**
     * Truncates toward zero, so "6.0" gives 6 and "-71.0" gives -71. Text that isn't numeric
     * throws NumberFormatException, which reaches the catch in getWifiByMia and shows -2003.
     */
    private int double2Int(String str) {
        double source = Double.parseDouble(str);
        return (int) source;
    }

    /**
     * Checks the input before any network work. A missing SSID or an empty password shows a toast
     * and returns without calling the device, so a network with no password cannot be sent.
     */
    public void sendWifiInfo2Mia(final BaseActivity activity, final WiFiInfo mWifiInfo, final String pwd) {
        if (mWifiInfo == null || TextUtils.isEmpty(mWifiInfo.getSsid())) {
            ToastUtils.showLong("Wifi名字是空的");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showLong("密码是空的");
            return;
        }

        // Carries SSID, security, channel and password from the scanned entry. The same object is
        // serialized on the worker thread.
        final SetWifiRequest setWifiReq = new SetWifiRequest(mWifiInfo.getSsid(), mWifiInfo.getSecurity(), mWifiInfo.getChannel(), pwd, 1);
        LogUtils.e(setWifiReq.toString());
        if (mView != null) {
            mView.showWaiting();
        }
        new Thread(new Runnable() {


            @Override
            public void run() {
                BufferedReader reader = null;
                try {
                    URL url = new URL(miaHotspotUrl() + "sys/network");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(5 * 1000);
                    conn.setDoOutput(true);// 允许对外输出数据
                    conn.setDoInput(true);// 允许从外部获取数据
                    conn.setUseCaches(false);// 不使用缓存
                    // The JSON body is written after connect, using the default charset from
                    // getBytes(). Reading the response code afterwards is what completes the
                    // exchange.
                    conn.connect();
                    Gson gson = new Gson();
                    String json = gson.toJson(setWifiReq);
                    OutputStream os = conn.getOutputStream();
                    os.write(json.getBytes());
                    os.flush();
                    os.close();
                    // On 200 only the first response line is logged. The password is stored in
                    // Hawk under the SSID as its key. The success callback does not dismiss the
                    // waiting state here, while both failure paths dismiss it before showing
                    // -2003.
                    if (conn.getResponseCode() == 200) {
                        // 取得输入流，获得后台返回的响应数据
                        reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        LogUtils.e(reader.readLine());
                        Hawk.put(mWifiInfo.getSsid(), pwd);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mView != null) {
                                    mView.onSendWiFiData2MiaSuccess();
                                }
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mView != null) {
                                    mView.dismissWaiting();
                                    mView.showErrorTip(-2003, "");
                                }
                            }
                        });
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mView != null) {
                                mView.dismissWaiting();
                                mView.showErrorTip(-2003, "");
                            }
                        }
                    });
                } finally {
                    // The reader exists only on the 200 path, so it is closed only then. The
                    // output stream was already closed after writing.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();


    }

    /**
     * Asks the backend whether the device with this serial is paired. The serial has every double
     * quote and backslash stripped, so "\"AB12\"" becomes AB12. If pair is empty, or the call
     * errors, it retries through reCheckPair until the limit is reached, then shows -2001. If a
     * pair is found and exisituser is empty, it goes on to getDeviceList. If exisituser is set, it
     * shows -2002.
     */
    public void bindMia1(final String babyId, final String miasn) {
        String userToken = TokenManager.getTokenInfo().getAccessToken();
        String timeZone = TimeZoneUtils.getTimeZone();
        // Retries pass the already-stripped serial back in, and stripping it again changes
        // nothing.
        final String finalMiasn = miasn.replace("\"", "").replace("\\", "");
        final BindMiaReq bindMiaReq = new BindMiaReq(timeZone, finalMiasn, babyId);
        IO.getInstance().execute(DeviceService.class).checkMiaPair(bindMiaReq, userToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SupportSubscriber<BindMiaResult>() {
            @Override
            public void _onSuccess(BindMiaResult bindMiaResult) {
                if (TextUtils.isEmpty(bindMiaResult.pair)) {
                    checkPairNum++;
                    if (checkPairNum < sDefaultPairCheckNum) {
                        reCheckPair(babyId, finalMiasn);
                    } else {
                        checkPairNum = 0;
                        if (mView != null) {
                            mView.showErrorTip(-2001, "pair is null");
                            mView.dismissWaiting();
                        }
                    }
                } else {
                    checkPairNum = 0;
                    if (TextUtils.isEmpty(bindMiaResult.exisituser)) {
                        getDeviceList();
                    } else {
                        if (mView != null) {
                            mView.showErrorTip(-2002, "");
                            mView.dismissWaiting();
                        }
                    }
                }
            }

            @Override
            public void _onError(int i, String s) {
                // Errors count against the same limit as empty-pair answers, so the two cases
                // together allow at most 30 checks.
                checkPairNum++;
                if (checkPairNum < sDefaultPairCheckNum) {
                    reCheckPair(babyId, finalMiasn);
                } else {
                    checkPairNum = 0;
                    if (mView != null) {
                        mView.showErrorTip(-2001, s);
                        mView.dismissWaiting();
                    }
                }


            }
        });
    }

    /**
     * Observable.timer emits once after 5 s and then completes. Only onComplete acts, calling
     * bindMia1 again on the main thread with the same arguments.
     */
    private void reCheckPair(final String babyId, final String miasn) {
        Observable.timer(5000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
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
                bindMia1(babyId, miasn);
            }
        });
    }

    /**
     * Replaces the local device table with the server's list. saveAllAsync runs inside the
     * deleteAllAsync callback, so the new rows are written only after the old ones are gone and
     * cannot be wiped by the delete. onBind2MiaSuccess fires once the save finishes, whether or
     * not it succeeded.
     */
    private void getDeviceList() {
        if (mView != null) {
            mView.showWaiting();
        }
        IO.getInstance().execute(DeviceService.class).getDevicesListData(new GetDeviceList("get")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SupportListSubscriber<DeviceListResult>() {
            @Override
            public void _onSuccess(final DeviceListResult deviceListResult) {
                LitePal.deleteAllAsync(DeviceEntity.class).listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                        List<DeviceEntity> entities = new ArrayList<>();
                        if (null != deviceListResult.getData() && !deviceListResult.getData().isEmpty()) {
                            for (int i = 0; i < deviceListResult.getData().size(); i++) {
                                DeviceEntity result1 = deviceListResult.getData().get(i);

                                String currentMacAddress = result1.getMacaddress();

                                // Only the first separator type found is rewritten: "AA.BB.CC"
                                // becomes "AA:BB:CC" and "AA-BB-CC" becomes "AA:BB:CC". The dot is
                                // escaped because replaceAll takes a regex.
                                if (currentMacAddress.contains(".")) {
                                    currentMacAddress = currentMacAddress.replaceAll("\\.", ":");
                                } else if (currentMacAddress.contains("-")) {
                                    currentMacAddress = currentMacAddress.replaceAll("-", ":");
                                }
                                result1.setMacaddress(currentMacAddress);
                                // The nested version info is also kept as a JSON string on the
                                // entity, next to the object it came from.
                                result1.setNewHardVersionInfoString(JsonUtils.toJson(result1.getNewHardVersionInfo()));
                                entities.add(result1);
                            }

                        }

                        // An empty or null server list still reaches this point with no entities,
                        // so the table ends up empty and success is still reported.
                        LitePal.saveAllAsync(entities).listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                if (mView != null) {
                                    mView.dismissWaiting();
                                    mView.onBind2MiaSuccess();
                                }
                            }
                        });
                    }
                });


            }

            @Override
            public void _onError(int errcode, String message) {
                if (mView != null) {
                    mView.dismissWaiting();
                    mView.showErrorTip(errcode, message);
                }
            }
        });
    }


    /**
     * Treats the value as a frequency in MHz and tests it against exclusive bounds. For example,
     * 5180 returns true, while 2437 returns false, and so do 4900 and 5900 themselves.
     */
    public static boolean is5GHz(int channel) {
        //check the frequency is >4900 and <5900 to check the a band
        if (channel > 4900 && channel < 5900)
            return true;
        return false;
    }

}
