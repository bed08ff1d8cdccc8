/*
 * Contract for a toolbar host. It supplies the Toolbar and its config, receives click callbacks
 * for the left image, the title and the right image, and is handed those views to customise.
 */
package com.cybetor.common.base.callback;

import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.cybetor.common.base.config.ToolbarConfig;
import com.cybetor.common.widget.SupportTextView;

public interface IToolbar {
    Toolbar getToolbar();

    void onLeftImageClicked();

    void onTitleClicked();

    void onRightImageClicked();

    ToolbarConfig getToolbarConfig();

    void getLeftView(ImageView textView);

    void getRightView(ImageView textViewRight);

    void getTitleTextView(SupportTextView titleTextView);
}
