/*
 * Adds a teacher by name and image string under the preset handType "addTeacher". teacher and
 * teacherImg each have a getter and setter, while handType has neither.
 */
package com.garretro.daycare.request;

public class TeacherAddRequest {

    String handType = "addTeacher";
    String teacher;
    String teacherImg;

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTeacherImg() {
        return teacherImg;
    }

    public void setTeacherImg(String teacherImg) {
        this.teacherImg = teacherImg;
    }
}
