/*
 * Bottom sheet that asks whether to take a photo with the camera or pick one from the album. Each
 * choice dismisses the sheet and then calls the matching listener: left for camera, right for
 * album. Listeners can be set any time before the tap because they are read at click time, and an
 * unset listener means the tap only closes the sheet.
 */
package com.garretro.daycare.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class PickAlbumBottomSheetDialog extends BottomSheetDialog {

    SupportTextView fromCamera;
    SupportTextView fromAlbum;
    private View.OnClickListener mLeftClickListener, mRightClickListener;
    Context mContext;

    public PickAlbumBottomSheetDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mRightClickListener = listener;
    }

    private void init() {
        // The content must be set before findViewById, which searches the dialog's own view
        // hierarchy.
        setContentView(R.layout.dialog_pick_album);

        fromCamera = (SupportTextView) findViewById(R.id.from_camera);
        fromAlbum = (SupportTextView) findViewById(R.id.from_photos);

        fromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener can open a camera or gallery screen without
                // this sheet left above it.
                dismiss();
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick(v);
                }
            }
        });

        fromAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mRightClickListener != null) {
                    mRightClickListener.onClick(v);
                }
            }
        });
    }
}
