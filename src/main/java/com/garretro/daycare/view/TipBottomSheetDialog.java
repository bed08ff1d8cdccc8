/*
 * Builds a bottom sheet with a title and two buttons from its layout in the constructor, so the
 * setters can be used as soon as it exists. Each button looks up its listener when clicked, so a
 * listener set after show still applies. Texts and listeners are independent and can be set in any
 * order.
 */
package com.garretro.daycare.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A question with two answers. A button without a listener just closes the sheet; a button with
 * one calls it, and the listener decides whether to dismiss.
 */
public class TipBottomSheetDialog extends BottomSheetDialog {

    /**
     * These views are found once in init; the layout must contain all three ids as SupportTextView
     * views.
     */
    private SupportTextView mTitle, mLeft, mRight;
    private View.OnClickListener mLeftClickListener, mRightClickListener;

    public TipBottomSheetDialog(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * This runs from the constructor, so the content view and click wiring exist before any setter
     * or show.
     */
    private void init() {
        setContentView(R.layout.dialog_tip_bottom_sheet);

        mTitle = (SupportTextView) findViewById(R.id.tip_sheet_title);
        mLeft = (SupportTextView) findViewById(R.id.tip_sheet_left);
        mRight = (SupportTextView) findViewById(R.id.tip_sheet_right);

        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener fully replaces the default close, so a listener that wants the
                // sheet gone must call dismiss itself.
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightClickListener != null) {
                    mRightClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * The setters only change text and can be called before or after show.
     */
    public void setTipTitle(String title) {
        mTitle.setText(title);
    }

    public void setLeftText(String text) {
        mLeft.setText(text);
    }

    public void setRightText(String text) {
        mRight.setText(text);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mRightClickListener = listener;
    }
}
