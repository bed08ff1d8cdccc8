/*
 * onCreateView inflates and binds the layout, runs the subclass hooks and wires the close view.
 * onStart works on the dialog the fragment created: it takes over outside taps and, when a top
 * offset is set, resizes the sheet and expands it. The view binding is released in onDestroy.
 */
package com.cybetor.common.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base bottom sheet. The view is built as: inflate, bind, initConfig, initPresenter, initView. The
 * sheet's top sits setTopOffset pixels below the top of the screen (0 keeps the content height); a
 * tap outside the sheet calls onOutsideClick, and the view from getCloseViewId (-1 for none)
 * closes it.
 */
public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public Context mContext;
    public int mDefaultOffset;
    /**
     * Read only in onStart. 0, the default, leaves the sheet at the height of its content.
     */
    private int mTopOffset;
    private View mRootView;
    private Unbinder mBinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        mRootView = inflater.inflate(getLayoutId(), container, false);
        // Binding comes before the init hooks, so they can use the bound views.
        mBinder = ButterKnife.bind(this, mRootView);
        initConfig();
        initPresenter();
        initView();
        // An id that is missing from the layout leaves no close listener, and no error is raised.
        if (getCloseViewId() != -1) {
            View closeView = mRootView.findViewById(getCloseViewId());
            if (closeView != null) {
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is null when the fragment shows no dialog. In that case nothing is changed.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog == null) return;
        // Setting this listener replaces Material's own handler on the area around the sheet, so
        // an outside tap runs onOutsideClick instead of that handler.
        View outside = dialog.findViewById(com.google.android.material.R.id.touch_outside);
        if (outside != null) {
            outside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOutsideClick();
                }
            });
        }
        View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null && mTopOffset > 0) {
            // On a 1920 px screen with an offset of 200, the sheet becomes 1720 px tall.
            int height = ScreenUtils.getScreenHeight() - mTopOffset;
            ViewGroup.LayoutParams params = sheet.getLayoutParams();
            params.height = height;
            sheet.setLayoutParams(params);
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
            // A peek height equal to the sheet's full height leaves no shorter collapsed stage,
            // and the sheet then opens fully expanded.
            behavior.setPeekHeight(height);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Distance in pixels from the top of the screen to the top of the sheet.
     */
    public void setTopOffset(int px) {
        // Takes effect when the dialog next starts, because onStart is where it is read.
        this.mTopOffset = px;
    }

    public View getRootView() {
        return mRootView;
    }

    public void initConfig() {
    }

    /**
     * Called on a tap outside the sheet; the sheet stays open unless a subclass closes it.
     */
    public void onOutsideClick() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBinder != null) {
            mBinder.unbind();
            mBinder = null;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initPresenter();

    protected abstract void initView();

    protected abstract int getCloseViewId();
}
