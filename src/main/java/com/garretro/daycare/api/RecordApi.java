/*
 * Declares Retrofit calls for daycare records, and each one POSTs a request object as the body to
 * a path relative to the client's base URL. Each call returns an RxJava Observable of the parsed
 * reply, and nothing is sent until that Observable is subscribed. Many calls share a path: the six
 * record-add calls use one activity handler, and image upload plus teach create, delete and get
 * use one subject handler. For those shared paths, only the body type and its contents tell the
 * server which action is meant.
 */
package com.garretro.daycare.api;

import com.cybetor.common.entity.CommonResult;
import com.garretro.daycare.request.LogMilkAddRequest;
import com.garretro.daycare.request.LogPottyAddRequest;
import com.garretro.daycare.request.LogSleepAddRequest;
import com.garretro.daycare.request.LogSleepManualAddRequest;
import com.garretro.daycare.request.LogSnackAddRequest;
import com.garretro.daycare.request.LogWaterAddRequest;
import com.garretro.daycare.request.RecordAnalysisImageRequest;
import com.garretro.daycare.request.RecordTeachAddRequest;
import com.garretro.daycare.request.RecordTeachDeleteRequest;
import com.garretro.daycare.request.RecordTeachGetRequest;
import com.garretro.daycare.request.RoomHandTypeRequest;
import com.garretro.daycare.result.RecordAnalysisImageResult;
import com.garretro.daycare.result.RecordTeachGetResult;
import com.garretro.daycare.result.RoomBabySleepTimerResult;
import com.garretro.daycare.result.VideoResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RecordApi {


    /**
     * The six add*Record calls below all post to this activity handler, so the request class
     * passed in is what separates milk, water, snack, potty, sleep and manual sleep records.
     */
    @POST("miaapi/sw/daycare/ActivitieHandler.ashx")
    Observable<CommonResult> addMultipleMilkRecord(@Body LogMilkAddRequest request);

    @POST("miaapi/sw/daycare/ActivitieHandler.ashx")
    Observable<CommonResult> addMultipleWaterRecord(@Body LogWaterAddRequest request);

    @POST("miaapi/sw/daycare/ActivitieHandler.ashx")
    Observable<CommonResult> addMultipleSnackRecord(@Body LogSnackAddRequest request);

    @POST("miaapi/sw/daycare/ActivitieHandler.ashx")
    Observable<CommonResult> addMultiplePottyRecord(@Body LogPottyAddRequest request);

    @POST("miaapi/sw/daycare/ActivitieHandler.ashx")
    Observable<CommonResult> addMultipleSleepRecord(@Body LogSleepAddRequest request);

    @POST("miaapi/sw/daycare/ActivitieHandler.ashx")
    Observable<CommonResult> addMultipleSleepManualRecord(@Body LogSleepManualAddRequest request);

    /**
     * Shares the subject handler path with the teach record calls, but its reply is parsed as an
     * image analysis result, not a generic result.
     */
    @POST("miaapi/sw/daycare/subjecthandler.ashx")
    Observable<RecordAnalysisImageResult> uploadImage(@Body RecordAnalysisImageRequest request);


    /**
     * Takes a raw OkHttp RequestBody, which Retrofit sends without conversion, so the caller sets
     * the video's media type and bytes.
     */
    @POST("miaapi/sw/daycare/VideoHandler.ashx")
    Observable<VideoResult> uploadVideo(@Body RequestBody mur);

    /**
     * Create, delete and get of teach records all post to the subject handler; only the body type
     * differs.
     */
    @POST("miaapi/sw/daycare/subjecthandler.ashx")
    Observable<CommonResult> createTeachRecord(@Body RecordTeachAddRequest request);

    @POST("miaapi/sw/daycare/subjecthandler.ashx")
    Observable<CommonResult> deleteTeachRecord(@Body RecordTeachDeleteRequest request);


    // get baby sleep data
    @POST("miaapi/sw/daycare/daycarehandler.ashx")
    Observable<RoomBabySleepTimerResult> getRoomBabySleepTimerDataRecord(@Body RoomHandTypeRequest request);

    /**
     * Unlike create and delete, this parses the reply into a teach record result.
     */
    @POST("miaapi/sw/daycare/subjecthandler.ashx")
    Observable<RecordTeachGetResult> getTeachRecord(@Body RecordTeachGetRequest request);

}
