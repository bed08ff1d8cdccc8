/*
 * Shows play/stop and restart controls for a timer and reports start, stop and reset to an
 * IActionTimerListener. The timer counts as running while mTimerStartTimeStamp is nonzero. The
 * fragment never sets a real start time itself, so callers supply it through the "dataTime"
 * argument or setStartTimeStamp. initView derives the button states from the arguments. After
 * that, taps or host calls such as stopTimer, setTimerMode and setDisableTimerRunning change the
 * icon, enabled flags and alpha together.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.pick.listener.IActionTimerListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SelectTimerFragment extends BaseFragment {

    @BindView(R.id.sheet_action_timer_play)
    ImageView sheetActionTimerPlay;
    @BindView(R.id.sheet_action_timer_restart_container)
    LinearLayout mRestartContainer;
    @BindView(R.id.sheet_action_timer_restart)
    ImageView sheetActionTimerRestart;
    @BindView(R.id.sheet_action_timer_restart_text)
    SupportTextView sheetActionTimerRestartText;

    /**
     * Zero means not running; any other value makes a play tap stop the timer.
     */
    private long mTimerStartTimeStamp;
    private IActionTimerListener mActionListener;

    public void setActionListener(IActionTimerListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_sheet_action_timer;
    }

    @Override
    protected void initView() {
        // A nonzero "dataTime" shows the stop icon and enables restart. Missing arguments or a
        // missing key leave the timer idle.
        if (getArguments() != null) {
            if (getArguments().containsKey("dataTime")) {
                mTimerStartTimeStamp = getArguments().getLong("dataTime");
            }
        }

        if (mTimerStartTimeStamp != 0) {
            sheetActionTimerPlay.setImageResource(R.drawable.icon_stop);
            setRestartEnable(true);
        } else {
            sheetActionTimerPlay.setImageResource(R.drawable.icon_start);
            setRestartEnable(false);
        }

        // Checked after the running state so that a stopped session wins: play is greyed and
        // disabled with the start icon, while restart stays usable. Only the key's presence
        // matters, not its value.
        if (getArguments() != null) {
            if (getArguments().containsKey("isHadStop")) {
                sheetActionTimerPlay.setEnabled(false);
                sheetActionTimerPlay.setAlpha(0.3f);
                sheetActionTimerPlay.setImageResource(R.drawable.icon_start);
                setRestartEnable(true);
            }
        }

        sheetActionTimerPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTimer();
            }
        });
        mRestartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTimer();
            }
        });
    }

    /**
     * Keeps the restart icon, text and container in step: enabled at full opacity, or disabled at
     * 0.3 alpha.
     */
    private void setRestartEnable(boolean enable) {
        sheetActionTimerRestart.setEnabled(enable);
        sheetActionTimerRestartText.setEnabled(enable);
        mRestartContainer.setEnabled(enable);
        mRestartContainer.setAlpha(enable ? 1f : 0.3f);
        sheetActionTimerRestartText.setAlpha(enable ? 1f : 0.3f);
        sheetActionTimerRestart.setAlpha(!enable ? 0.3f : 1f);
    }

    public void setStartTimeStamp(long startTimeStamp) {
        mTimerStartTimeStamp = startTimeStamp;
    }

    public long getStartTime() {
        return mTimerStartTimeStamp;
    }

    /**
     * Clears a set start time and shows the stop icon in that case; restart is enabled either way.
     */
    public void setTimerMode() {
        if (mTimerStartTimeStamp != 0) {
            mTimerStartTimeStamp = 0;
            sheetActionTimerPlay.setImageResource(R.drawable.icon_stop);
        }
        setRestartEnable(true);
    }

    /**
     * Returns the controls to idle: play is enabled with the start icon, RESET is sent, and
     * restart is disabled.
     */
    private void resetTimer() {
        mTimerStartTimeStamp = 0;
        sheetActionTimerPlay.setEnabled(true);
        sheetActionTimerPlay.setAlpha(1f);
        sheetActionTimerPlay.setImageResource(R.drawable.icon_start);
        if (mActionListener != null) {
            mActionListener.onTimerAction(IActionTimerListener.ACTION_TIMER_RESET);
        }
        setRestartEnable(false);
    }

    /**
     * The null check lets this run before the views are bound or after they are cleared, as in
     * stopTimer; the other methods here assume bound views.
     */
    public void setDisableTimerRunning() {
        mTimerStartTimeStamp = 0;
        if (sheetActionTimerPlay != null) {
            sheetActionTimerPlay.setEnabled(false);
            sheetActionTimerPlay.setAlpha(0.3f);
            sheetActionTimerPlay.setImageResource(R.drawable.icon_start);
        }
    }

    /**
     * Clears the start time and disables play, but leaves restart as it is so a reset is still
     * possible. needToCallback false updates the state without sending STOP.
     */
    public void stopTimer(boolean needToCallback) {
        mTimerStartTimeStamp = 0;
        // The sheet may be closed (views unbound) when a screen's save stops the timer.
        if (sheetActionTimerPlay != null) {
            sheetActionTimerPlay.setEnabled(false);
            sheetActionTimerPlay.setAlpha(0.3f);
            sheetActionTimerPlay.setImageResource(R.drawable.icon_start);
        }
        if (mActionListener != null && needToCallback) {
            mActionListener.onTimerAction(IActionTimerListener.ACTION_TIMER_STOP);
        }
    }

    public void doTimer() {
        if (mTimerStartTimeStamp != 0) {
            // timer is running, stop it
            stopTimer(true);
        } else {//timer set default,first time to startTimer
            // The start time stays 0 here. Until the host sets it with setStartTimeStamp, another
            // tap takes this branch again and sends START again.
            mTimerStartTimeStamp = 0;
            if (mActionListener != null) {
                mActionListener.onTimerAction(IActionTimerListener.ACTION_TIMER_START);
            }
            setRestartEnable(true);
            sheetActionTimerPlay.setImageResource(R.drawable.icon_stop);
        }
    }

    /**
     * This fragment shows no list, so load-more is off and no adapter, recycler or refresh layout
     * is given to the base class.
     */
    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }
}
