package com.cybetor.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.cybetor.common.R;
import com.cybetor.common.widget.SupportTextView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet with a message and one action button, e.g. to open the app settings after a
 * permission was refused. The button runs the given listener; closing is up to the caller.
 */
public class DeniedPermissionDialog extends BottomSheetDialog {
    private SupportTextView mTitle;
    private SupportTextView mGoSettings;

    public DeniedPermissionDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_denied_permission);
        mTitle = (SupportTextView) findViewById(R.id.m_denied_permission_title);
        mGoSettings = (SupportTextView) findViewById(R.id.m_denied_permission_go_settings);
    }

    public void setTitleText(int resId) {
        mTitle.setText(resId);
    }

    public void setGoSettingText(String text) {
        mGoSettings.setText(text);
    }

    public void setOnGoSettingsClickListener(View.OnClickListener listener) {
        mGoSettings.setOnClickListener(listener);
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }
}
