package com.cybetor.common.view;

import android.app.Dialog;
import android.content.Context;

import com.cybetor.common.R;

/**
 * A small spinner dialog shown while waiting for work to finish.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
