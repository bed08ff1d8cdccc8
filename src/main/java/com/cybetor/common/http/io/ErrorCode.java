package com.cybetor.common.http.io;

import android.content.Context;

import com.cybetor.common.R;

/**
 * Text shown for server result codes that carry no usable message of their own.
 */
public class ErrorCode {
    public static String getError(Context context, int code) {
        return context.getString(R.string.error_code_request_failed, code);
    }
}
