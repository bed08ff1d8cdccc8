/*
 * Adds fixed spacing around RecyclerView items. The sizes are given in dp and converted to pixels
 * once in the constructor. getItemOffsets picks the sides from the LinearLayoutManager orientation
 * and gives the last item an extra closing gap, so the list ends with a margin.
 */
package com.garretro.daycare.module.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * item间距装饰者
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int leftRight;
    private int topBottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = DensityUtil.dp2px(leftRight);
        this.topBottom = DensityUtil.dp2px(topBottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //得到布局管理器
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        //垂直布局，左右间隔为leftRight，上下为最后一项时为底部间隔
        if (manager.getOrientation() == OrientationHelper.VERTICAL) {
            //项是父布局的所有子项中的最后一项
            if (parent.getChildAdapterPosition(view) == ((LinearLayoutManager) parent.getLayoutManager()).getItemCount() - 1) {
                outRect.bottom = topBottom;
            }
            outRect.right = outRect.left = leftRight;

            outRect.top = topBottom;
        } else {
            //项是父布局的所有子项中的最后一项
            if (parent.getChildAdapterPosition(view) == ((LinearLayoutManager) parent.getLayoutManager()).getItemCount() - 1) {
                outRect.right = leftRight;
            }
            // Horizontal: each item gets top, bottom and left gaps, and only the last item also
            // gets the right gap.
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.bottom = topBottom;
        }
    }
}
