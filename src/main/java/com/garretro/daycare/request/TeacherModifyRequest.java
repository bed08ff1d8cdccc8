/*
 * Body for changing a teacher's name and photo. setTeacherImg stores the string as given, so it
 * must already be Base64 text. A field left unset is null in the body.
 */
package com.garretro.daycare.request;

/**
 * The handType is fixed at "updateTeacher" (TeacherApi.HANDTYPE_TEACHER_UPDATE). The teacher is
 * selected by teacherId; teacherImg is the new photo in Base64.
 */
public class TeacherModifyRequest {

    String handType = "updateTeacher";
    String teacher;
    String teacherImg;
    String teacherId;

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setTeacherImg(String teacherImg) {
        this.teacherImg = teacherImg;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
