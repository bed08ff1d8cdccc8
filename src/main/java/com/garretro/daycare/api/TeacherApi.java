/*
 * Declares Retrofit calls that add, delete and update a teacher, and each one POSTs its own
 * request class to the same daycare handler path. The string constants name the three actions that
 * sit beside those calls.
 */
package com.garretro.daycare.api;

import com.cybetor.common.entity.CommonResult;
import com.garretro.daycare.request.TeacherAddRequest;
import com.garretro.daycare.request.TeacherDeleteRequest;
import com.garretro.daycare.request.TeacherModifyRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * TeacherApi
 */

public interface TeacherApi {

    /**
     * Action names for the three calls below; the note beside each call pairs it with one of
     * these, since the URL alone cannot tell them apart.
     */
    String HANDTYPE_TEACHER_ADD = "addTeacher";
    String HANDTYPE_TEACHER_DEL = "deleteTeacher";
    String HANDTYPE_TEACHER_UPDATE = "updateTeacher";

    /**
     * add a teacher
     */
    @POST("miaapi/sw/daycare/daycarehandler.ashx")//HANDTYPE_TEACHER_ADD
    Observable<CommonResult> addTeacher(@Body TeacherAddRequest request);

    /**
     * delete a teacher
     */
    @POST("miaapi/sw/daycare/daycarehandler.ashx")//HANDTYPE_TEACHER_DEL
    Observable<CommonResult> delTeacher(@Body TeacherDeleteRequest request);

    /**
     * update a teacher
     */
    @POST("miaapi/sw/daycare/daycarehandler.ashx")//HANDTYPE_TEACHER_UPDATE
    Observable<CommonResult> updateTeacher(@Body TeacherModifyRequest request);
}
