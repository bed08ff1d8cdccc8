/*
 * Callback contract taking one int action code, compared against the four constants numbered 0 to
 * 3.
 */
package com.garretro.daycare.ui.pick.listener;

public interface IActionTimerListener {

    int ACTION_TIMER_START = 0;
    int ACTION_TIMER_STOP = 1;
    int ACTION_TIMER_RESET = 2;
    int ACTION_TIMER_UPLOAD = 3;

    void onTimerAction(int actionType);

}
