/*
 * A teacher row that LitePal stores and that a list adapter shows. getItemType always returns 0,
 * so all teachers are one kind of item. The fields are filled through setters, and lookups go
 * either by teacherId or by the name.
 */
package com.garretro.daycare.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.crud.LitePalSupport;

/**
 * A teacher of the daycare. Stored through LitePal (queried by "teacherId = ?" and
 * "teacher = ?"); teacher is the name.
 */
public class TeacherEntity extends LitePalSupport implements MultiItemEntity {

    private String teacherId;
    /**
     * This field holds the name, and lookups by name use it, so two teachers with the same name
     * match the same query.
     */
    private String teacher;
    private String teacherImg;

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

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

    @Override
    public int getItemType() {
        return 0;
    }
}
