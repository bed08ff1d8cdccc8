/*
 * Wraps LogWaterChildRequest entries with a teacher under handType "add" and noteType 17, neither
 * of which has a setter.
 */
package com.garretro.daycare.request;

import java.util.List;

public class LogWaterAddRequest {

    String handType = "add";
    int noteType = 17;
    String teacher;
    List<LogWaterChildRequest> data;

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setData(List<LogWaterChildRequest> data) {
        this.data = data;
    }

}
