/*
 * One baby's snack entry at one datatime, holding a list of LogSnackBeanRequest items; the list is
 * kept by reference and is null until setSnacks runs.
 */
package com.garretro.daycare.request;

import java.util.List;

public class LogSnackChildRequest {

    long datatime;
    String babyid;
    List<LogSnackBeanRequest> snacks;


    public void setDatatime(long datatime) {
        this.datatime = datatime;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    public void setSnacks(List<LogSnackBeanRequest> snacks) {
        this.snacks = snacks;
    }

}
