/*
 * Declares Retrofit endpoints for a baby's activity records: adding or updating diaper and other
 * activity entries, deleting one, listing history and uploading feed data. Each call returns an
 * Observable and sends the given request object as the POST body.
 */
package com.garretro.daycare.api;

import com.cybetor.common.entity.CommonResult;
import com.garretro.daycare.request.ActivityAddUpdateDiaperRequest;
import com.garretro.daycare.request.ActivityItemDeleteRequest;
import com.garretro.daycare.request.GetUserActivityDataListRequest;
import com.garretro.daycare.request.UploadFeedDataRequest;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.result.ActivityItemList;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ActivityApi {

    /**
     * This and the next two methods post to the same handler path, so the server tells them apart
     * by the body sent.
     */
    @POST("miaapi/sw/v4/ActivitieHandler.ashx")
    Observable<CommonResult> postBabyDiaperActivityData(@Body ActivityAddUpdateDiaperRequest req);

    @POST("miaapi/sw/v4/ActivitieHandler.ashx")
    Observable<CommonResult> postBabyActivityData(@Body ActivityItemData req);

    @POST("miaapi/sw/v4/ActivitieHandler.ashx")
    Observable<CommonResult> deleteBabyActivityData(@Body ActivityItemDeleteRequest req);

    /**
     * History is served from the daycare path rather than the v4 handler used for edits.
     */
    @POST("miaapi/sw/daycare/HistoryActivities.ashx")
    Observable<ActivityItemList> getBabyActivityDataList(@Body GetUserActivityDataListRequest req);

    @POST("miaapi/sw/v4/UploadFeedData.ashx")
    Observable<CommonResult> uploadFeedData(@Body UploadFeedDataRequest req);
}
