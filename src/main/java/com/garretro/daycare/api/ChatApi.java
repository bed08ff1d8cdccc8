/*
 * Declares Retrofit endpoints for messages: fetching and adding one-to-one chat entries, and
 * adding, deleting, re-adding and fetching group messages. All six methods post to the same
 * LeaveMessageHandler path, so the server distinguishes the action only by the request body type
 * and content.
 */
package com.garretro.daycare.api;

import com.cybetor.common.entity.CommonResult;
import com.garretro.daycare.request.ChatAddRequest;
import com.garretro.daycare.request.ChatGetRequest;
import com.garretro.daycare.request.GroupChatAddRequest;
import com.garretro.daycare.request.GroupChatDeleteRequest;
import com.garretro.daycare.request.GroupChatGetRequest;
import com.garretro.daycare.request.GroupChatReaddRequest;
import com.garretro.daycare.result.ChatAddResult;
import com.garretro.daycare.result.ChatGetResult;
import com.garretro.daycare.result.MassMessageResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChatApi {
    /***********************************************    Chat     *********************************************************************/

    @POST("miaapi/sw/daycare/LeaveMessageHandler.ashx")
    Observable<ChatGetResult> getChatData(@Body ChatGetRequest parameter);

    /**
     * Adding a one-to-one message returns ChatAddResult, while the group writes below only report
     * status.
     */
    @POST("miaapi/sw/daycare/LeaveMessageHandler.ashx")
    Observable<ChatAddResult> addChatData(@Body ChatAddRequest parameter);

    /**
     * Group add, delete and re-add all return only a CommonResult status.
     */
    @POST("miaapi/sw/daycare/LeaveMessageHandler.ashx")
    Observable<CommonResult> addGroupChatData(@Body GroupChatAddRequest parameter);


    @POST("miaapi/sw/daycare/LeaveMessageHandler.ashx")
    Observable<CommonResult> deleteGroupChatData(@Body GroupChatDeleteRequest parameter);

    @POST("miaapi/sw/daycare/LeaveMessageHandler.ashx")
    Observable<CommonResult> readdGroupChatData(@Body GroupChatReaddRequest parameter);

    /**
     * Group messages come back as MassMessageResult, a different type from the one-to-one
     * ChatGetResult.
     */
    @POST("miaapi/sw/daycare/LeaveMessageHandler.ashx")
    Observable<MassMessageResult> getGroupChatData(@Body GroupChatGetRequest parameter);

}
