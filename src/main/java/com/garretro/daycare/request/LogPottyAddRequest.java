/*
 * Wraps LogPottyChildRequest entries, a photos array and a teacher under handType "add". Unlike
 * the other log wrappers here, its noteType of 18 can be changed through setNoteType.
 */
package com.garretro.daycare.request;

import java.util.List;

public class LogPottyAddRequest {
    String[] photos;

    String handType = "add";
    int noteType = 18;
    String teacher;
    List<LogPottyChildRequest> data;

    /**
     * Stores the caller's array itself, so later edits to that array show up here; photos stays
     * null if this setter is never called.
     */
    public void setPhotos(String[] photos) {
        this.photos = photos;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setData(List<LogPottyChildRequest> data) {
        this.data = data;
    }

}
