/*
 * Models a snack entry with a time, a name, eating info and a selection flag. It can be saved
 * through LitePal, passed as Serializable and shown in a multi-item list adapter.
 */
package com.garretro.daycare.result;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class SnacksBean extends LitePalSupport implements Serializable, MultiItemEntity {

    private long snackTime;
    private String snackName;
    private String eatinfo;
    /**
     * Selection state for lists, false until setChecked is called; toString leaves it out.
     */
    private boolean isChecked =false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public long getSnackTime() {
        return snackTime;
    }

    public void setSnackTime(long snackTime) {
        this.snackTime = snackTime;
    }

    public String getSnackName() {
        return snackName;
    }

    public void setSnackName(String snackName) {
        this.snackName = snackName;
    }

    public String getEatinfo() {
        return eatinfo;
    }

    public void setEatinfo(String eatinfo) {
        this.eatinfo = eatinfo;
    }

    @Override
    public String toString() {
        return "SnacksBean{" +
                "snackTime=" + snackTime +
                ", snackName='" + snackName + '\'' +
                ", eatinfo='" + eatinfo + '\'' +
                '}';
    }

    /**
     * Returns 0 for every instance, so all snacks share one adapter item type.
     */
    @Override
    public int getItemType() {
        return 0;
    }

}
