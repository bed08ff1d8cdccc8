/*
 * Mutable request that carries a user's settings: a reminder interval, a system-reminder flag, a
 * location, and language, unit and voice-language codes, each filled through its setter.
 */
package com.garretro.daycare.request;

public class UserConfigUpdateRequest {
    int interval;
    int isSystemRemind;
    String location;
    int language;
    int unithabit;
    int voiceLanguage;
    /**
     * Starts as "update" and has no setter, so every instance carries this value; the int fields
     * start at 0 and location at null until they are set.
     */
    String handType = "update";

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
}
