/*
 * An event that carries only the id of the baby whose chat was opened; the id is fixed at
 * construction and has no setter.
 */
package com.garretro.daycare.event;

/**
 * Posted when the chat of a baby has been opened, so its unread mark can be cleared.
 */
public class ChatReadItEvent {

    private String babyId;

    public ChatReadItEvent(String babyId) {
        this.babyId = babyId;
    }

    public String getBabyId() {
        return babyId;
    }
}
