/*
 * Body naming a teacher to delete by both name and id, each set through its own setter; a value
 * left unset is null.
 */
package com.garretro.daycare.request;

/**
 * The handType is fixed at "deleteTeacher" (TeacherApi.HANDTYPE_TEACHER_DEL).
 */
public class TeacherDeleteRequest {

    String handType = "deleteTeacher";
    String teacher;
    String teacherId;

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
