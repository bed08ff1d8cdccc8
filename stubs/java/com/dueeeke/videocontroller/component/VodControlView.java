// Stand-in for DKPlayer's VodControlView: a bottom bar with the play position, a seek bar, the total time
// (id "total_time") and a full-screen button (id "fullscreen").
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class VodControlView extends FrameLayout {

    public VodControlView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView current = new TextView(context);
        current.setText("00:00");
        current.setTextColor(Color.WHITE);
        bar.addView(current);
        bar.addView(new SeekBar(context), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView total = new TextView(context);
        total.setId(Ids.id(context, "total_time"));
        total.setText("00:00");
        total.setTextColor(Color.WHITE);
        bar.addView(total, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView fullscreen = new TextView(context);
        fullscreen.setId(Ids.id(context, "fullscreen"));
        fullscreen.setText("Full screen");
        fullscreen.setTextColor(Color.WHITE);
        bar.addView(fullscreen, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
