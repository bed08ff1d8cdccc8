/*
 * Wraps a list of LogMilkChildRequest entries with one teacher name, under handType "add" and
 * noteType 14, neither of which has a setter.
 */
package com.garretro.daycare.request;

import java.util.List;

public class LogMilkAddRequest {
    String handType = "add";

    int noteType = 14;
    String teacher;
    List<LogMilkChildRequest> data;

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setData(List<LogMilkChildRequest> data) {
        this.data = data;
    }

}
