/*
 * Holder for a wheel row's icon resource id and text. toString returns the text, so the wheel can
 * display the object directly.
 */
package com.garretro.daycare.ui.pick.entity;

/**
 * One wheel row: an icon and its text. The wheel shows toString(), which is the text.
 */
public class WheelViewItemEntity {

    private int iconId;
    private String content;

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Returns null while no content has been set.
        return content;
    }
}
