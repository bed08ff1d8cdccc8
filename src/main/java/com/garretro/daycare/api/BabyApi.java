/*
 * Declares Retrofit endpoints for babies, caregivers, rooms, device binding, temperature records,
 * check-in and face matching, plus string constants for hand types, sexes and history ranges. Most
 * methods post a request object as the body and many share a handler path, so the request content
 * decides the action. The daycare daycarehandler path serves room check status, temperatures, room
 * create, modify and delete, face upload and matching, and room changes. babyInfoHandler exists
 * both directly under miaapi/sw, for update, delete and device unbinding, and under daycare, for
 * check-in, adding and fetching; these are distinct paths. Every method returns an Observable of
 * its result type.
 */
package com.garretro.daycare.api;

import com.cybetor.common.entity.CommonResult;
import com.garretro.blesync.request.DelBabyMiaRequest;
import com.garretro.daycare.request.ApplyUserRequest;
import com.garretro.daycare.request.BabyAddRequest;
import com.garretro.daycare.request.BabyChangeRoomRequest;
import com.garretro.daycare.request.BabyDeleteRequest;
import com.garretro.daycare.request.BabyFaceUploadRequest;
import com.garretro.daycare.request.BabyHealthAddRequest;
import com.garretro.daycare.request.BabyInfoRequest;
import com.garretro.daycare.request.BabyRoomHealthDeleteRequest;
import com.garretro.daycare.request.BabyRoomHealthGetRequest;
import com.garretro.daycare.request.BabyUpdateRequest;
import com.garretro.daycare.request.CaregiverDeleteRequest;
import com.garretro.daycare.request.CheckInOutRequest;
import com.garretro.daycare.request.FaceDetectorRequest;
import com.garretro.daycare.request.GetRequest;
import com.garretro.daycare.request.RoomCreateRequest;
import com.garretro.daycare.request.RoomDeleteRequest;
import com.garretro.daycare.request.RoomModifyRequest;
import com.garretro.daycare.request.SetBabyMiaBleRequest;
import com.garretro.daycare.result.BabyIconResult;
import com.garretro.daycare.result.BabyIdResult;
import com.garretro.daycare.result.BabyInfoResult;
import com.garretro.daycare.result.BabyRoomHealthResult;
import com.garretro.daycare.result.BindMiaResult;
import com.garretro.daycare.result.FaceDetectedResult;
import com.garretro.daycare.result.RoomIdResult;
import com.garretro.daycare.result.RoomsBabyCheckStateResult;
import com.garretro.daycare.result.RoomsBabyResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Interface fields are implicitly public static final, so callers read these as
 * BabyApi.HANDTYPE_ADD without any instance.
 */
public interface BabyApi {
    /**
     * 第一参数类型
     */
    String HANDTYPE_GET = "get";
    String HANDTYPE_ADD = "add";
    String HANDTYPE_APPLY = "apply";
    String HANDTYPE_UPDATE = "update";
    String HANDTYPE_DEL_BABY = "deletebaby";
    String HANDTYPE_INVITATION = "invitation";
    /**
     * Kept apart from HANDTYPE_UPDATE: "updatebaby" and "update" are different strings.
     */
    String HANDTYPE_UPDATE_BABY_INFO = "updatebaby";

    /**
     * Has the same value "update" as HANDTYPE_UPDATE, so the two can't be told apart once sent.
     */
    String HANDTYPE_ADD_BABY_HEIGHT_WEIGHT = "update";
    String HANDTYPE_DEL_BABY_HEIGHT = "deleteheight";
    String HANDTYPE_DEL_BABY_WEIGHT = "deleteweight";

    /**
     * Binding sends "connect" and unbinding sends "relieve", matching bindBabyDevice and
     * delBabyMia below.
     */
    String HANDTYPE_ADD_BABY_MIA = "connect";
    String HANDTYPE_DEL_BABY_MIA = "relieve";


    String HANDTYPE_ADD_PREFS = "addpreferences";
    String HANDTYPE_GET_PREFS = "getpreferences";
    String HANDTYPE_DELETE_PREFS = "deletepreferences";



    /**
     * 性别类型 boy
     */
    String SEX_BOY = "boy";
    /**
     * 性别类型 girl
     */
    String SEX_GIRL = "girl";


    String HANDTYPE_GET_HISTORY_DAY = "day";
    String HANDTYPE_GET_HISTORY_WEEK = "week";
    String HANDTYPE_GET_HISTORY_MONTH = "month";

    String HANDTYPE_DEL_FEED_DAY = "deletebyday";
    String HANDTYPE_DEL_FEED_ITEM = "delete";

    //邀请护理人
    @POST("miaapi/sw/ApplyToOtherUser.ashx")
    Observable<CommonResult> inviteCaregiver(@Body ApplyUserRequest parameter);

    /**
     * The part name carries a filename: Retrofit writes it inside name="...", so the embedded
     * quotes yield name="file"; filename="image.jpg" and the server receives the body as a file
     * named image.jpg. The baby id goes in the query string, not in a part.
     */
    @Multipart
    @POST("miaapi/sw/uploadimg.ashx")
    Observable<BabyIconResult> uploadBabyIcon(@Part("file\"; filename=\"image.jpg\"") RequestBody file,
                                              @Query("babyid") String babyid);

    /**
     * Device binding has its own path and returns BindMiaResult instead of CommonResult.
     */
    @POST("miaapi/sw/BluetoothDevicePairApp.ashx")
    Observable<BindMiaResult> bindBabyDevice(@Body SetBabyMiaBleRequest req);

    /**
     * 更新宝宝信息
     */
    @POST("miaapi/sw/babyInfoHandler.ashx")
    Observable<CommonResult> updateBabyInfo(@Body BabyUpdateRequest parameter);

    /**
     * 删除宝宝
     */
    @POST("miaapi/sw/babyInfoHandler.ashx")
    Observable<CommonResult> delBaby(@Body BabyDeleteRequest parameter);


    /**
     * 解除宝宝设备绑定
     */
    @POST("miaapi/sw/babyInfoHandler.ashx")
    Observable<CommonResult> delBabyMia(@Body DelBabyMiaRequest parameter);

    /**
     * Caregiver deletion uses its own handler path, apart from the shared baby and room paths.
     */
    @POST("miaapi/sw/CaregiverHandler.ashx")
    Observable<CommonResult> deleteCaregiver(@Body CaregiverDeleteRequest parameter);

    /**
     * 获取房间宝宝列表
     */
    @POST("miaapi/sw/daycare/GetData.ashx")
    Observable<RoomsBabyResult> getRoomsBabyList(@Query("roomid") String roomId);

    /***********************************************    DayCare     *********************************************************************/

    /**
     * 获取房间宝宝签到状态
     */
    @POST("miaapi/sw/daycare/daycarehandler.ashx")
    Observable<RoomsBabyCheckStateResult> getRoomBabyCheckStatusData(@Body GetRequest parameter);

    /**
     * 签到/签退
     */
    @POST("miaapi/sw/daycare/babyInfoHandler.ashx")
    Observable<CommonResult> checkInOut(@Body CheckInOutRequest parameter);

    /**
     * 提交宝宝体温
     */
    @POST("miaapi/sw/daycare/daycarehandler.ashx")
    Observable<CommonResult> submitBabyTemp(@Body BabyHealthAddRequest parameter);

    /**
     * 获取房间宝宝体温
     */
    @POST("miaapi/sw/daycare/daycarehandler.ashx")
    Observable<BabyRoomHealthResult> getRoomBabyTempData(@Body BabyRoomHealthGetRequest parameter);

    /**
     * 删除宝宝体温记录
     */
    @POST("miaapi/sw/daycare/daycarehandler.ashx")
    Observable<CommonResult> deleteRoomBabyTempData(@Body BabyRoomHealthDeleteRequest parameter);

    /**
     * 添加宝宝
     */
    @POST("miaapi/sw/daycare/babyInfoHandler.ashx")
    Observable<BabyIdResult> addBaby(@Body BabyAddRequest parameter);

    /**
     * 获取宝宝信息
     */
    @POST("miaapi/sw/daycare/babyInfoHandler.ashx")
    Observable<BabyInfoResult> getBabyInfo(@Body BabyInfoRequest parameter);

    /**
     * 创建房间
     */
    @POST("miaapi/sw/daycare/daycarehandler.ashx")
    Observable<RoomIdResult> addRoom(@Body RoomCreateRequest parameter);

    /**
     * 修改房间
     */
    @POST("miaapi/sw/daycare/daycarehandler.ashx")
    Observable<CommonResult> updateRoom(@Body RoomModifyRequest parameter);

    /**
     * 删除房间
     */
    @POST("miaapi/sw/daycare/daycarehandler.ashx")
    Observable<CommonResult> deleteRoom(@Body RoomDeleteRequest parameter);

    // 注册接口，上传人脸信息
    @POST("miaapi/sw/daycare/daycarehandler.ashx")
    Observable<CommonResult> uploadBabyFace(@Body BabyFaceUploadRequest parameter);

    // 比对接口，上传用户照片，返回相似的人脸信息
    @POST("miaapi/sw/daycare/daycarehandler.ashx")
    Observable<FaceDetectedResult> findSimilarFace(@Body FaceDetectorRequest parameter);


    /**
     * 更换宝宝房间
     */
    @POST("miaapi/sw/daycare/daycarehandler.ashx")
    Observable<CommonResult> changeBabyRoom(@Body BabyChangeRoomRequest parameter);
}
