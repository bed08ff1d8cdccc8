/*
 * Wraps LogSleepManualChildRequest entries under handType "add" and noteType 4, neither of which
 * has a setter; LogSleepAddRequest uses "addTiming" instead.
 */
package com.garretro.daycare.request;

import java.util.List;

public class LogSleepManualAddRequest {
    String handType = "add";

    int noteType = 4;
    String teacher;
    List<LogSleepManualChildRequest> data;

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setData(List<LogSleepManualChildRequest> data) {
        this.data = data;
    }

}
