// Stand-in for DKPlayer's TitleView: a top bar with a back button (id "back") and the title.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleView extends FrameLayout {
    private final TextView mTitle;

    public TitleView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(context);
        back.setId(Ids.id(context, "back"));
        back.setText("Back");
        back.setTextColor(Color.WHITE);
        back.setPadding(24, 24, 24, 24);
        bar.addView(back);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        bar.addView(mTitle);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
