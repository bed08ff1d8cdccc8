/*
 * Callback contract delivering a snack type string and a snack name string.
 */
package com.garretro.daycare.ui.pick.listener;

public interface OnSnackPickedListener {

    void onSnackPickedData(String snackType, String snackName);
}
