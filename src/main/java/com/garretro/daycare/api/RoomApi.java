/*
 * Declares one Retrofit call that POSTs a room request to the daycare handler to lock a room, and
 * returns the generic result once the Observable is subscribed.
 */
package com.garretro.daycare.api;

import com.cybetor.common.entity.CommonResult;
import com.garretro.daycare.request.RoomHandTypeRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * RoomApi
 */

public interface RoomApi {

    @POST("miaapi/sw/daycare/daycarehandler.ashx")
    Observable<CommonResult> lockRoom(@Body RoomHandTypeRequest request);
}
