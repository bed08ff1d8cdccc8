/*
 * Gson and LitePal can both create instances through the explicit no-argument constructor. Both
 * status fields are public, so subclasses and callers can also read them directly.
 */
package com.cybetor.common.entity;

import org.litepal.crud.LitePalSupport;

/**
 * Base of every server response: resCode 0 (or 1000) means success, message explains a failure.
 * It is a LitePal model so result types that are also entities can be saved.
 */
public class CommonResult extends LitePalSupport {
    public int resCode;
    public String message;

    public CommonResult() {
    }

    public int getResCode() {
        return resCode;
    }

    public String getMessage() {
        return message;
    }
}
