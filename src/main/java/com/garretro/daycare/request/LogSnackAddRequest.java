/*
 * Top of a three-level snack log: it holds per-baby LogSnackChildRequest entries, each holding
 * LogSnackBeanRequest items, plus photos and a teacher, under handType "add" and noteType 5.
 */
package com.garretro.daycare.request;

import java.util.List;

public class LogSnackAddRequest {

    String[] photos;
    String     handType = "add";
    int noteType = 5;
    String teacher;
    List<LogSnackChildRequest> data;

    public void setPhotos(String[] photos) {
        this.photos = photos;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setData(List<LogSnackChildRequest> data) {
        this.data = data;
    }

}
