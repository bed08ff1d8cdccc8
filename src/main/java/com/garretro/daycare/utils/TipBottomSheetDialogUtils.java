/*
 * Builds configured TipBottomSheetDialog instances and returns them. The smaller helpers build on
 * each other: getSampleSheetDialog sets only the title, getClickSheetDialog adds a right-button
 * listener, and getSheetDialog adds both button texts. getSheetDialogAllParams sets the title,
 * both texts and both listeners directly.
 */
package com.garretro.daycare.utils;

import android.content.Context;
import android.view.View;

import com.garretro.daycare.view.TipBottomSheetDialog;

public class TipBottomSheetDialogUtils {

    /**
     * 获取提示文本
     *
     * @param context
     * @param title
     * @param leftText
     * @param rightText
     * @param leftListener
     * @param rightListener
     * @return
     */

    public static TipBottomSheetDialog getSheetDialogAllParams(Context context, String title, String leftText, String rightText, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // A new dialog is created on each call; nothing is cached or reused.
        TipBottomSheetDialog removeOrSaveFaceBottomSheetDialog = new TipBottomSheetDialog(context);
        removeOrSaveFaceBottomSheetDialog.setTipTitle(title);
        removeOrSaveFaceBottomSheetDialog.setLeftText(leftText);
        removeOrSaveFaceBottomSheetDialog.setRightText(rightText);
        removeOrSaveFaceBottomSheetDialog.setLeftClickListener(leftListener);
        removeOrSaveFaceBottomSheetDialog.setRightClickListener(rightListener);
        return removeOrSaveFaceBottomSheetDialog;
    }

    /**
     * 根据相关参数创建
     *
     * @param context
     * @param title
     * @param leftText
     * @param rightText
     * @param listener
     * @return
     */

    public static TipBottomSheetDialog getSheetDialog(Context context, String title, String leftText, String rightText, View.OnClickListener listener) {
        // Only the right button gets a listener on this path; no left listener is set.
        TipBottomSheetDialog removeOrSaveFaceBottomSheetDialog = getClickSheetDialog(context, title, listener);
        removeOrSaveFaceBottomSheetDialog.setLeftText(leftText);
        removeOrSaveFaceBottomSheetDialog.setRightText(rightText);
        return removeOrSaveFaceBottomSheetDialog;
    }

    /**
     * 根据参数
     *
     * @param context
     * @param title
     * @param listener
     * @return
     */

    public static TipBottomSheetDialog getClickSheetDialog(Context context, String title, View.OnClickListener listener) {
        TipBottomSheetDialog removeOrSaveFaceBottomSheetDialog = getSampleSheetDialog(context, title);
        // The single listener goes to the right button.
        removeOrSaveFaceBottomSheetDialog.setRightClickListener(listener);
        return removeOrSaveFaceBottomSheetDialog;
    }

    /**
     * 获取简单提示
     *
     * @param context
     * @param title
     * @return
     */

    public static TipBottomSheetDialog getSampleSheetDialog(Context context, String title) {
        TipBottomSheetDialog removeOrSaveFaceBottomSheetDialog = new TipBottomSheetDialog(context);
        removeOrSaveFaceBottomSheetDialog.setTipTitle(title);
        return removeOrSaveFaceBottomSheetDialog;
    }
}
