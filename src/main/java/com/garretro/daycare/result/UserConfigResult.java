/*
 * Holds user settings: a reminder interval, a system remind flag, a location, and language, unit
 * and voice language codes. Two boolean checks are derived from those codes.
 */
package com.garretro.daycare.result;

import com.cybetor.common.app.Constants;
import com.cybetor.common.entity.CommonResult;

public class UserConfigResult extends CommonResult {
    int interval;
    int isSystemRemind;
    String location;

    // 2中文
    int language = 1;
    // 2米制
    int unithabit = 1;
    /**
     * Starts at 1 like language and unithabit, and no helper in this class interprets it.
     */
    int voiceLanguage = 1;

    /**
     * True only when unithabit equals Constants.UNIT_METRIC; with the default unithabit of 1, the
     * result depends on that constant's value.
     */
    public boolean isMetric() {
        return unithabit == Constants.UNIT_METRIC;
    }

    /**
     * Compares language with the literal 2, so the default of 1 gives false, and so does any other
     * value, 0 or 3 alike.
     */
    public boolean isZH() {
        return language == 2;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getIsSystemRemind() {
        return isSystemRemind;
    }

    public void setIsSystemRemind(int isSystemRemind) {
        this.isSystemRemind = isSystemRemind;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getUnithabit() {
        return unithabit;
    }

    public void setUnithabit(int unithabit) {
        this.unithabit = unithabit;
    }

    public int getVoiceLanguage() {
        return voiceLanguage;
    }

    public void setVoiceLanguage(int voiceLanguage) {
        this.voiceLanguage = voiceLanguage;
    }

    @Override
    public String toString() {
        return "UserConfigResult{" +
                "interval=" + interval +
                ", isSystemRemind=" + isSystemRemind +
                ", location='" + location + '\'' +
                ", language=" + language +
                ", unithabit=" + unithabit +
                ", voiceLanguage=" + voiceLanguage +
                '}';
    }
}
