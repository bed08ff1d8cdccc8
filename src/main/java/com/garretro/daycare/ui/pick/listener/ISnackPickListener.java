/*
 * Callback contract with two events: a pick by id and name, and a name update at a list position.
 */
package com.garretro.daycare.ui.pick.listener;

public interface ISnackPickListener {

    void onPickSnack(String id, String snackName);

    void onUpdateSnack(int position, String snackName);
}
