/*
 * Wraps LogSleepChildRequest entries. It shares noteType 4 with LogSleepManualAddRequest but
 * starts with handType "addTiming", which setHandType may replace.
 */
package com.garretro.daycare.request;

import java.util.List;

public class LogSleepAddRequest {
    String handType = "addTiming";

    int noteType = 4;
    String teacher;
    List<LogSleepChildRequest> data;

    public void setHandType(String handType) {
        this.handType = handType;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }


    public void setData(List<LogSleepChildRequest> data) {
        this.data = data;
    }

}
