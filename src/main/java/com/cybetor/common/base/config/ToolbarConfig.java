/*
 * Named combinations of toolbar parts chosen per screen. The constants carry no data.
 */
package com.cybetor.common.base.config;

/**
 * Which toolbar parts are shown: back image, title and right image.
 */
public enum ToolbarConfig {
    NORMAL,
    JUST_TITLE,
    BACK_WITH_TITLE,
    RIGHT_WITH_TITLE,
    JUST_RIGHT,
    JUST_BACK
}
