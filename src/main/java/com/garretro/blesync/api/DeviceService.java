/*
 * Declares the Retrofit HTTP endpoints for checking a device's online state, pairing a device,
 * downloading the device list and sending Bluetooth heartbeats. Every method returns an RxJava
 * Observable, so no request is sent until a caller subscribes.
 */
package com.garretro.blesync.api;

import com.garretro.blesync.request.BindMiaReq;
import com.garretro.blesync.request.GetDeviceList;
import com.garretro.blesync.result.DeviceListResult;
import com.garretro.blesync.result.HeartResult;
import com.garretro.daycare.result.BindMiaResult;
import com.garretro.blesync.result.wifi.GetWifiStatusResult;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DeviceService {

    @GET("sys/")
    Observable<GetWifiStatusResult> getMia1OnlineState();

    /**
     * The two pairing calls pass the access token as a query parameter, separately from the
     * request body.
     */
    @POST("miaapi/sw/Mia2AppDevicePair.ashx")
    Observable<BindMiaResult> setBabyMiaBle(@Body JsonObject jsonObject, @Query("accessToken") String accessToken);

    @POST("miaapi/sw/AppDevicePair.ashx")
    Observable<BindMiaResult> checkMiaPair(@Body BindMiaReq bindMiaReq, @Query("accessToken") String accessToken);

    @POST("miaapi/sw/v4/DownLoadDeviceInfo.ashx")
    Observable<DeviceListResult> getDevicesListData(@Body GetDeviceList getDeviceList);

    @POST("miaapi/sw/v4/BluetoothDeviceHeartbeat.ashx")
    Observable<HeartResult> doHeart(@Body JsonObject jsonObject);

}
