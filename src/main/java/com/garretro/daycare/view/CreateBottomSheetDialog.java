/*
 * Bottom sheet that shows four create options and a close view, all fading in with a shared
 * animation resource each time it is shown. The views are looked up on the first show only. At
 * that point every view in ids, close included, gets a listener that dismisses the sheet and then
 * forwards the click to the one listener set by setClickListener. The receiver can tell the views
 * apart by id.
 */
package com.garretro.daycare.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.garretro.daycare.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class CreateBottomSheetDialog extends BottomSheetDialog {
    private View mCloseView;
    private View mRootView;
    private int screenHeight;
    private View[] mItemView;//控件本身
    private ArrayList<Animation> mViewAnimation = new ArrayList<>();//动画集合
    /**
     * Index order here matches mItemView and mViewAnimation, and it is the order in which the
     * animations are paired with views.
     */
    private int[] ids = {
            R.id.dialog_create_1,
            R.id.dialog_create_2,
            R.id.dialog_create_3,
            R.id.dialog_create_4,
            R.id.dialog_create_close
    };
    private View.OnClickListener onClickListener;

    public CreateBottomSheetDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public CreateBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        screenHeight = ScreenUtils.getScreenHeight();
        mRootView = getLayoutInflater().inflate(R.layout.dialog_home_create, null);
        setContentView(mRootView);

        mCloseView = mRootView.findViewById(R.id.dialog_create_close);

        // Once the sheet is shown, this listener is replaced by the one set in show(), which also
        // forwards the close click.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void show() {
        super.show();

        // Runs on the first show only. Later shows reuse the same views and Animation objects.
        if (mItemView == null || mItemView.length == 0) {
            mItemView = new View[ids.length];
            for (int i = 0; i < ids.length; i++) {
                mItemView[i] = mRootView.findViewById(ids[i]);

                mItemView[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses before forwarding, so the receiver runs with the sheet already
                        // closing.
                        dismiss();
                        if (onClickListener != null) {
                            onClickListener.onClick(v);
                        }
                    }
                });

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_create_animation);
                // Keeps each view in the animation's end state after it finishes.
                animation.setFillAfter(true);
                mViewAnimation.add(animation);
            }
        }
        // Starts the animations 50 ms after the sheet is shown. mViewAnimation holds one entry per
        // id, so every index is valid in mItemView.
        mRootView.postDelayed(() -> {
            for (int i = 0; i < mViewAnimation.size(); i++) {
                mItemView[i].startAnimation(mViewAnimation.get(i));
            }
        }, 50);
    }

    /**
     * Receives the clicked view, including the close view.
     */
    public void setClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
